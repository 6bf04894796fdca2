/*
 * Groups the app's server addresses, relative endpoint paths and action names as string constants.
 * Full addresses point at the store, upload, help and media services. Names such as
 * CS_TEST_LESSON_DOWN or ACTION_GET_PUSH_MESSAGES are action tags sent as the request's action,
 * not addresses.
 */
package com.raltadex.accentz2.http;

/**
 * URL常量池
 */
public class UrlConstants {

    public final static String KOUYU100_CUSTOMERSERVICE = "http://www7.53kf.com/m.php?cid=YOUR_CID&arg=YOUR_ARG&style=1&tfrom=55";
    /**
     * Holds only the host and path of the customer-service address, with no scheme or query, so it
     * can be compared against a loaded address.
     */
    public final static String KOUYU100_CUSTOMERSERVICE_FLAG = "www7.53kf.com/m.php";

    public static final String WEBURL = "http://estore.shop.example/estore/webinterface/webcall.action";
    // 第2套接口版本号
    public static final String APPID = "42";
    public static final String WEBURLNEW = "http://estore.shop.example/webinterface/webcall.action";
    public static final String WEBURLMP3 = "http://estore.shop.example/estore/upload/upload!uploadMp3Record3.action";

    public static final String NEWURL = "/webinterface/webcall.action?";

    public static final String ALIPAY_NOTIFY_URL = "/appCallback.action";

    public static final String SHOOL_LOGO = "http://static2.learnapp.example/";

    public static final String SERVERURL = "http://estore.shop.example/estore/webinterface/webcall.action";
    public static final String DOWNWEBURL = "http://estore.shop.example/estore/webinterface/webcall.action";

    public static final String REGISTERURL = "http://reg.learnapp.example/";

    public static final String URL_WEIXIN = "http://weixin.learnapp.example/";

    /**
     * This constant is null, so callers must not dereference it.
     */
    public static final String SCHOOL_URL_TEST = null;
    public static final String PAITDAID_UP_URL = "http://img2txt.learnapp.example/Img2TxtService";

    /**
     * The constants from here down are action names rather than addresses.
     */
    public static final String CS_TEST_LESSON_DOWN = "getExamUrlV5";
    public static final String PHONE_HOMEWORRK_ONE = "getHomeWorks5PayV5";
    public static final String INTERF_LISTENSCORE = "listenScore3";
    public static final String SPEAKER_UPLOAD_URL = "http://examscore.learnapp.example/learnapp_examscore/SimplUploadFileServlet";

    public static final String INTERT_DICTATION_UPLOAD = "listenScore_v2";

    public static final String INTERF_SHOWPICTURES = "showCarouselPicture";

    public static final String INTERF_MULTISCORE = "multiScoreV5";
    // 配音课程接口定义
    public static final String INTERF_FINDDUBBINGWORK_HWLIST = "findDubbingWorkList";
    public static final String INTERF_FINDDUBBINGWORK_VIDEOINFO = "showDubbingInfo";

    // 第2套接口action
    public static final String ACTION_GET_PUSH_MESSAGES = "getMessageInfoForPhone";
    public static final String ACTION_READ_PUSH_MESSAGES = "updateMessageReadStatusForPhone";
    public static final String ACTION_EXIT_PUSH_MESSAGES = "updateMessageSendTypeByExitStatus";
    public static final String ACTION_GET_PK_MESSAGES = "findW2mDemandMessages";

    // 帮助页面
    public static final String HELP = "http://www.learnapp.example/apphelp/page/index.html";

    /**
     * The same endpoint path as NEWURL, without the trailing "?". WEBURL4_2 repeats it without the
     * leading slash, for bases that already end in "/".
     */
    public final static String WEBURL4 = "/webinterface/webcall.action";
    public final static String WEBURL4_2 = "webinterface/webcall.action";
    

    public static final String PC_TASK = "http://www.learnapp.example/apphelp/page/pct/ct.html";

    // 翻听回传地址
    public static final String FANTING_RECORD_UPLOAD = "http://media.learnapp.example/video/uploadFileToOssFST.action";
}
