/*
 * Result of assigning homework, whose getMesssage returns Chinese text. 0 means success, 1 class
 * not found, 2 course not found, 3 assignment failure, and any other code a data error. The result
 * accessors only delegate to Result.
 */
package com.raltadex.accentz2.data.result;

public class SaveHomeworkResult extends Result{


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
                msg = "布置作业成功";
                break;
            case 1:
                msg = "班级不存在";
                break;
            case 2:
                msg = "课程不存在";
                break;
            case 3:
                msg = "布置作业失败";
                break;
            default:
                msg = "数据异常";
                break;
        }
        return msg;
    }
}
