package com.raltadex.accentz2.data.result;

/**
 * Filled from the login response; public field names are kept as they stand.
 */
public class LoginUser {

    /** token */
    public String token;
    /** 用户id */
    public long userId;
    /** 用户别名 */
    public String alias;
    /** 姓名 */
    public String realName;
    /** 班级别名 (3一1班)*/
    public String cls;
    /** 学校域名*/
    public String domain;
    /** 学校名 */
    public String domainName;
    /** 登录结果 */
    public int result;
    /** 用户类型 老师或者学生或者为老师学生请求接口使用*/
    public int userType;
    /** 老师所在班级id 学生登录班级id */
    public String className;
    /**
     * imSwitch=1时 IM可用 imSwitch=0时 IM功能关闭
     */
    public int imSwitch = 1;
    /**
     * 学生端最终状态为2 老师端最终状态为3
     * */
    public String customType;

    public GraduateUser[] graduate;
    //服务器是否实现了支付中心功能 0：表示没有实现1：表示已经实现
    public int payCenter;
    //1：点通用户
    public int domainType;
    public int schoolType;
    public int classTrail;
    public String parentsTelephone;

    /**
     * 用户是否绑定手机号/邮箱
     * 0-没有绑定 1-绑定
     */
    public int isBinding = 0;

    public class GraduateUser {
        public String alias;
        public String className;
    }
}
