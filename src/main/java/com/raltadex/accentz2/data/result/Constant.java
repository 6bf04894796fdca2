/*
 * Collects app-wide constants: storage paths under the external storage root, preference and
 * broadcast key strings, and small integer codes that tell apart voice outcomes, organisation
 * modes, screens and editing steps. Because it extends BundleKey, any class implementing it also
 * sees every bundle key. The path constants are computed once, when the interface is first
 * initialised.
 */
package com.raltadex.accentz2.data.result;

import android.os.Environment;

import java.io.File;

public interface Constant extends BundleKey {

    public final static String APP_NAME="<<tt>>";
    /**
     * Resolves to the external storage root, the platform separator and 'tt'; the cache, voice and
     * update folders below append their names to it with '/'.
     */
    public final static String APP_PATH = Environment
            .getExternalStorageDirectory().getPath() + File.separator
            + "tt";
    // 数据库备份文件夹
    public final static String DATA_BACKUP = "data_backup";
    // 公共数据的库名
    public static final String ACCENTZ = "accentz";
    //保存公共信息目录名字
    public static final String APP_INFO = "_app_info_";
    public static final String APP_FIRST_RUN = "_app_first_run_";
    public static final String APP_VERSION = "app_version";
    // 缓存图片的目录
    public final static String FILE_EXTENDS = APP_PATH + "/imageCache";
    public final static String VOICE_EXTENDS = APP_PATH + "/voice";
    /**
     * Built like APP_PATH plus 'tt/update', so on a '/'-separated filesystem it names the same
     * folder as UPDATE_EXTENDS.
     */
    public static final String DATA_APK_DOWNLOAD = Environment
            .getExternalStorageDirectory().getPath() + File.separator
            + "tt/update";
    // 保存更新文件的目录
    public final static String UPDATE_EXTENDS = APP_PATH + "/update";
    public final static String WEB_URL = "http://my.app.example//webinterface/webcall.action";
    public final static String NOTIFY_CLOSE_APP = "close_app";
    //	用于提示录音结束和取消的广播信息
    public final static String NOTIFY_VOICE_DONE = "notify_voice_done";
    public final static String NOTIFY_VOICE_CANCEL = "notify_voice_cancel";
    public final static String NOTIFY_VOICE_FAIL = "notify_voice_fail";
    //  录音结束
    public final static int VOICE_DONE = 1;
    //录音取消
    public final static int VOICE_CANCEL = 2;
    //异常终止
    public final static int VOICE_FAIL = 3;
    //机构id,当以学校为例时，则指schoolid
    public final static String TEA_ID = "tea_id";
    public final static int MODE_SCHOOL = 1;//以学校为单位
    public final static int MODE_CLASS = 2;//当以班级为例时，则指classid


    /**
     * The integer groups overlap: 1 is MODE_SCHOOL, MODE_GET_HOMEWORKS, ACTIVITY_ASSIGN_HOMEWORK
     * and EDIT_START_DATE alike, so a code only has meaning together with the group it came from.
     */
    public final static int MODE_GET_HOMEWORKS = 1;//获取作业
    public final static int MODE_ASSIGN_HOMEWORK = 0;//布置作业
    public final static int ACTIVITY_ASSIGN_HOMEWORK = 1;//布置作业
    public final static int ACTIVITY_CHECK_HOMEWORK = 2;//检查作业
    public final static int ACTIVITY_STAGE_REPORT = 3;//阶段报告
    public final static int ACTIVITY_CLASS_DYNAMICS = 4;//班级动态
    public final static int ACTIVITY_PERSON_VOICE = 5;//个人录音
    // 以下几个变量在区别步骤时使用
    //	用于区别行为的key
    public final static int MODE_BOOK = 3;
    /**
     * With MODE_BOOK=3 these step codes run from 3 to 8, continuing after MODE_SCHOOL=1 and
     * MODE_CLASS=2, so they never collide with those two.
     */
    public final static int MODE_LESSON = 4;
    public final static int MODE_ORDERBY = 5;
    public final static int MODE_PROVINCE = 6;
    public final static int MODE_CLASS_GET_HWR = 7;
    public final static int MODE_CITY = 8;

    public final static int EDIT_START_DATE = 1;
    public final static int EDIT_END_DATE = 2;
    public final static int EDIT_END_DATE_ASSIG_HWR = 3;
    public static final String USER = "user";
    public static final String USER_HAS_LOGIN = "has_login";
    public static final String USER_AUTOLOGIN = "auto_login";
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "user_pwd";


    public static final String FOWLLOW_AUDITIONS_TYPE="fowllow_auditions_follow_sen_item";
    public static final String FOWLLOW_AUDITIONS_TYPE_KS="KS";
    public static final String FOWLLOW_AUDITIONS_TYPE_TD="TD";

    public static final String USER_ID = "user_id";
    public static final String MAC_ADDRESS = "mac_address";
}
