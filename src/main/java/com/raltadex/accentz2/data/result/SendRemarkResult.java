/*
 * Result of sending a message, whose getMesssage maps the code to Chinese text. 0 means delivered,
 * 1 an invalid logged-in user id, 2 a missing target user, 3 a delivery error, and any other code
 * a data error.
 */
package com.raltadex.accentz2.data.result;

public class SendRemarkResult extends Result{


    @Override
    public int getResult() {
        return super.getResult();
    }

    @Override
    public void setResult(int result) {
        super.setResult(result);
    }

    public String getMesssage() {
        String msg;
        switch (getResult()) {
            case 0:
                msg = "消息投递成功";
                break;
            case 1:
                msg = "登录用户id无效";
                break;
            case 2:
                msg = "不存在给定的留言对象用户";
                break;
            case 3:
                msg = "消息投递异常";
                break;
            default:
                msg = "数据异常";
                break;
        }
        return msg;
    }

}
