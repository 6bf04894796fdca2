/*
 * Result of submitting data, whose getMesssage maps the result code to a Chinese message. 1 means
 * success, 0 and 3 mean submission failure, and 2 or any other code means a data error. The
 * overrides only delegate to Result.
 */
package com.raltadex.accentz2.data.result;

public class SaveHWResult extends Result {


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
                msg = "提交数据失败";
                break;
            case 1:
                msg = "提交数据成功";
                break;
            case 2:
                msg = "数据异常";
                break;
            case 3:
                msg = "提交数据失败";
                break;
            default:
                msg = "数据异常";
                break;
        }
        return msg;
    }

}
