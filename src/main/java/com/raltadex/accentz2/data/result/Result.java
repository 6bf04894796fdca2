/*
 * Base outcome of a server request, extended by the typed results. It holds an error flag, an
 * error code and message, an update flag, a total count and a result code that subclasses turn
 * into messages. Static instances carry the fixed codes 995 to 999 with messages for common HTTP
 * and login failures.
 */
package com.raltadex.accentz2.data.result;

/**
 * Http请求结果shell，标记成功或失败，如果失败封装错误信息； 标记是否再次请求了服务器上的内容；
 *
 */
public class Result {
    public static final int ERR_CODE_HTTP_HOST = 999;
    public static final String ERR_STR_HTTP_HOST = "http host exception";
    public static final int ERR_CODE_HTTP_TIMEOUT = 998;
    public static final String ERR_STR_HTTP_TIMEOUT = "http timeout exception";
    public static final int ERR_CODE_HTTP_UNKNOW = 997;
    public static final String ERR_STR_HTTP_UNKNOW = "http unknow exception";
    public static final int ERR_CODE_FAIL_LOGIN = 996;
    public static final String ERR_STR_FAIL_LOGIN = "login faild";
    public static final int ERR_CODE_HTTP_ERR_HAS_CACHE = 995;
    public static final String ERR_STR_HTTP_ERR_HAS_CACHE = "http err but has cache";


    public static final int SUCC = 0;
    public static final int FAIL = 1;

    /**
     * Defaults to -1 rather than 0, so an unset error does not read as SUCC.
     */
    private int error = -1;

    private int errorCode;

    private String errorMsg;

    private int isUpdated;

    private int totalCount;

    private int result;

    /**
     * These shared instances can be changed through the setters, and a change is then seen by
     * every caller that uses the same instance.
     */
    public static Result httpHostError = new Result(ERR_CODE_HTTP_HOST, ERR_STR_HTTP_HOST);

    public static Result httpTimeOutError = new Result(ERR_CODE_HTTP_TIMEOUT, ERR_STR_HTTP_TIMEOUT);

    public static Result httpUnknowError = new Result(ERR_CODE_HTTP_UNKNOW, ERR_STR_HTTP_UNKNOW);

    public static Result loginError = new Result(ERR_CODE_FAIL_LOGIN, ERR_STR_FAIL_LOGIN);

    public static Result httpErrHasCache = new Result(ERR_CODE_HTTP_ERR_HAS_CACHE, ERR_STR_HTTP_ERR_HAS_CACHE);


    public Result() {
    }

    /**
     * Sets only the code and message; error stays -1 and the int fields stay 0.
     */
    public Result(int code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }


    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMsg = errorMessage;
    }

    /**
     * Only the value 1 counts as updated; 0, 2 or any other value returns false.
     */
    public boolean isUpdated() {
        return isUpdated == 1;
    }

    public void setIsUpdated(int isUpdated) {
        this.isUpdated = isUpdated;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

}
