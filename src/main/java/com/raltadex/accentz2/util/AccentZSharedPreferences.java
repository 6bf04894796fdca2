/*
 * Stores the app's user, school, lesson and practice settings in Android SharedPreferences through
 * static getter/setter pairs, and each write is made synchronously with commit(). There are two
 * lazily cached stores: the main "accentz" file, opened by ensureInit, and a "backUp" file, opened
 * by ensureInit2, which resetSharedPreferences never clears. Accessors call the matching ensure
 * method before they touch a store, so the first call creates the handle and later calls reuse it.
 * resetSharedPreferences reads a chosen set of values, wipes the main file and writes that set
 * back. isOutOfDate clears day-scoped book records when the stored day of year differs from
 * today's.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raltadex.accentz2.http.UrlConstants;
import com.raltadex.kouyu.R;

import java.util.Calendar;

/**
 * Has only static members, and all of its state lives in the two cached SharedPreferences fields.
 * Every method therefore runs statically and takes a Context that is used only when a store has
 * not been opened yet.
 */
public class AccentZSharedPreferences {
	/**
	 * Callers can pass public key constants to the generic accessors that take a key argument,
	 * such as setStringValue, getIsShow and setIntSharedPreInfo. Private constants can be reached
	 * only through their own methods in this class.
	 */
	public static final String READ_GUIDE = "read_guide";
	public static final String SHOW_REASULT_DIALOG = "show_realut_dialog";
	private static final String RECORD_NOTICE = "record_notice";
	/**
	 * A string key. DEFAULT_HOMEWORKID_LESSSON below gives "0" as the default a caller can pass
	 * with it to getStringValue.
	 */
	public static final String HOMEWORKID_LESSSON="homeWorkId_lessson";
	public static final String CUSTOM_TYPE="customType";
	public static final String CODUBBING_ID="coDubbing_id";//趣配音id
	public static final String READ_FONT_SIZE="read_fontSize";//阅读字体大小
	public static final String HAS_BOOK_STEPALL="has_book_stepall";
	public static final String HAS_BOOK_CHANGED="has_book_changed";//教材是否更换
	/**
	 * The four *_NAME_ID keys hold int values written through setIntSharedPreInfo and read through
	 * getIntSharedPreInfo, whose default is -1. resetSharedPreferences reads and rewrites all
	 * four, so the chosen province, city, area and school survive a reset.
	 */
	public static final String PROVINCE_NAME_ID="province_name_id";//选择省
	public static final String CITY_NAME_ID="city_name_id";//选择市
	public static final String SCHOOL_NAME_ID="school_name_id";//选择校
	public static final String AREA_NAME_ID="area_name_id";//选择区
	/**
	 * LOGIN_NAME and LOGIN_PWD are kept apart from USER_NAME and USER_PWD. resetSharedPreferences
	 * uses the stored version code to decide which pair supplies the login values after a wipe.
	 */
	public static final String LOGIN_NAME="login_name";
	public static final String LOGIN_PWD="login_pwd";
	private static final String HEAD_URL="user_head_url";
	private static final String AlarmTime="alarm_time";
	private static final String OpenAppTime="open_app_time";
	/**
	 * resetSharedPreferences reads this key with a default of "5" and writes it back after the
	 * wipe. clearFeedbackState removes it.
	 */
	public static final String DICTATION_AWORDTIMES="dictation_AWordTimes";
	private static final String HuanXindenglu="huanxindenglu";
	/**
	 * A string default that callers can pass to getStringValue together with HOMEWORKID_LESSSON.
	 * No method in this class reads that key itself.
	 */
	public static final String DEFAULT_HOMEWORKID_LESSSON="0";
	private static final String CLASS_TRIAL_STATE="class_trial_State";
	private static final String WordHwResul="word_hw_result";
	private static final String SHOW_HELP="show_help";
	/**
	 * The key text ends with a space, so lookups must use this constant and not a retyped literal.
	 */
	public static final String USER_CLASSNAME="user_className ";
	public static final String CODE_PUSH_MESSAGE="code_push_message";
	public static final String ISFRISTOPEN_MYGRADES="isFristOpen_myGrades";
	/**
	 * CHOOSEN_BOOK_ID and CHOOSEN_LESSON_ID hold long values. Their getters fall back to 59 and
	 * 896, and resetSharedPreferences carries both across the wipe.
	 */
	private static final String CHOOSEN_BOOK_ID = "book_id";
	private static final String AUDITIONS_BOOK_ID = "auditions_book_id";
	private static final String CHOOSEN_LESSON_ID = "lesson_id";
	private static final String TIME_RESLUT = "time_reslut";
	private static final String FOWLLOW_HOMEWORK_ID = "fowllow_homework_id";
	private static final String FTIME_RESLUT = "ftime_reslut";
	private static final String HOLIDAY_HOMEWORK = "holiday_homework";
	private static final String AUDITIONS_LESSON_ID = "auditions_lesson_id";
	private static final String DOWNOWN_LESSON_ID_L = "lesson_id_down";
	private static final String CHOOSEN_SENTENCE_ID = "sentence_id";
	private static final String LESSON_NAME = "lesson_name";
	private static final String BOOK_NAME = "book_name";
	/**
	 * MY_BOOK, TODAY_RECOMMEND and ONLINE_STORE name "@"-joined record lists built by
	 * saveBooksRecord. isOutOfDate removes all three when the day changes.
	 */
	private static final String MY_BOOK = "my_book";
	public static final String TODAY_RECOMMEND = "recommend";
	public static final String ONLINE_STORE = "online_store";
	/**
	 * Holds Calendar.DAY_OF_YEAR, a value from 1 to 366. getDayOfYear returns -1 when the key is
	 * absent, and -1 never equals a real day, so the first isOutOfDate call always reports a
	 * change.
	 */
	private static final String DAY_OF_YEAR = "day_of_year";
	private static final String STU_NAME = "stu_name";
	private static final String CLASSTYPE = "classType";
	private static final String HW_ID = "hw_id";
	private static final String DOMAIN_NAME = "domain_name";
	private static final String DOMAIN_D = "domain_d";
	private static final String CLASS_ID = "class_id";
	private static final String STU_ID = "stu_id";
	private static final String TRIAL_STATE = "trial_State";
	private static final String BOOK_RESLUT = "book_reslut";
	// 检测学生是否注册
	private static final String IS_REGISTERED = "is_registered";
	// App第一次启动标志位
	private static final String FIRST_RUN = "first_run";
	// 检测是否绑定mac地址
	private static final String IS_CHECK = "is_check";
	// 年中的周数
	private static final String WEEK_OF_YEAR = "week_of_year";
	// mac地址
	private static final String MAC_ADDRESS = "mac_address";
	// 网络接口返回的用户信息
	private static final String WEB_RESPONSE = "web_response";
	// 学校信息
	private static final String SCHOOL_RESPONSE = "school_response";
	// 区域信息
	private static final String AREA_RESPONSE = "area_response";
	/**
	 * The public setters write the FanTing download keys only to the backup file. The private
	 * getters read the main file, and resetSharedPreferences copies any non-empty main-file value
	 * into the backup file before the wipe.
	 */
	private static final String FANTING_DOWNLOAD_JSON = "fanting_download_json";
	private static final String FANTING_DOWNLOAD_ID = "fanting_download_id";
	// 用户输入的省，市，校，学校
	private static final String PROVINCE_NAME = "province_name";
	// 用户输入的省，市，校，学校
	private static final String CITY_NAME = "city_name";
	// 用户输入的省，市，校，学校
	private static final String CITY_ID = "city_id";
	// 用户输入的省，市，校，学校
	private static final String SCHOOL_NAME = "school_name";
	//用户输入的省，市，校，学校，区
	private static final String AREA_NAME = "area_name";
	// 用户输入的省，市，校，学校
	private static final String SCHOOL_ID = "school_id";
	// 用户输入的老师网址
	private static final String SCHOOL_URL = "school_url";
	// 老师布置的作业
	private static final String PC_HOMEWORK = "pc_homework";
	// 用户注册的信息
	private static final String USER_NAME = "user_name";
	private static final String USER_PWD = "user_pwd";
	// 模式评测：严格拒绝，语调纠错
	private static final String SCRECET_MODEL = "model_screcet";
	// 评测通过最低得分
	private static final String PASS_SCORE = "success_score";
	// 默认开始按钮
	private static final String DEFULT_START = "defult_start";
	/**
	 * The boolean behind setPaylistThirdIdStatus and getPaylistThirdIdStatus, read with a default
	 * of false.
	 */
	private static final String HAVE_VALUE = "have_value";
	//版本信息
	private static final String VERSION_CODE = "version_code";
	// 课程编号
	private static final String CHOOSEN_LESSON_ID_L = "lesson_id_l";
	// 声音效果
	private static final String SOUND_EFFECT = "sound_effect";
	// 显示模式
	private static final String DISPLAY_MODEL = "display_model";
	
	private static final String BOOK_LIST_ID = "book_list_id";
	
	private static final String REMIND_STUDY="remind_study";

	/**
	 * Handle to the main "accentz" file, created on first use by ensureInit.
	 * resetSharedPreferences clears this store.
	 */
	private static SharedPreferences mSharedPreferences;
	/**
	 * Handle to the "backUp" file, created on first use by ensureInit2. No method here clears it,
	 * so its values outlast resetSharedPreferences.
	 */
	private static SharedPreferences mSharedPreferences2;
	
	private static final String CHOOSEN_BOOK_ID_L = "BOOK_id_l";
	private static final String FIRST_THEME = "first_json";
	/**
	 * The key text matches the constant's own name. getisTingliorG falls back to "1".
	 */
	private static final String isTingliorG = "isTingliorG";
	private static final String FANTING_AUDIO_POSITION = "fanting_audio_position";
	// 智能模式
	private static final String MODE_CODE = "MODE_CODE";
	// 智能模式：是否开启口语
	private static final String MODE_SPEAK_STATE = "MODE_SPEAK_STATE";
	//登录方式
	public static final String BINDING_LOGIN="bingding_login";
	private static final String SINGTHISHI="singthishi";
	private static final String BOOKINFO="bookinfo";
	private static final String CIBIAOINFO="cibiaoinfo";
	private static final String CIBIAOINFOBOOK="cibiaoinfobook";
	/**
	 * Holds the same key text as CIBIAOINFOBOOK, so both constants address one entry. When
	 * clearFeedbackState removes CIBIAOINFOBOOK, it deletes the value written by
	 * setCibiaoBookInfoSeclectID.
	 */
	private static final String CIBIAOINFOBOOKID="cibiaoinfobook";
	private static final String CIBIAOINFOBOOKIDTY="cibiaoinfobookty";
	public static final String AUDITIONGAME_COUNT="auditionGameCount";
	private static final String RightllSmallType2="RightllSmallType2";
	private static final String CIBIAOINFOID="cibiaoinfoid";
	private static final String BORDER_VERSION_CODE="border_version_code";
	private static final String HomepicJson="HomepicJson";
	private static final String SDCARD="SDCARD";
	private static final String TwoMinutesHomeJson="TwoMinutHomeJson";
	private static final String LEARNING_WORDS_JSON = "learning_words_json";
	
	private static final String REVIEW_WORDS_JSON ="review_words_json";
	//IAP支付标志位
	private static final String IAP_PAY_TYPE ="iap_paytype";
	
	private static final String INTERFOW="interfow";
	private static final String SCHOOl_TYPE="school_type";
	private static final String DOMAINTYPE="domainType";
	private static final String MSID="msid";
	
	private static final String BEI_SONG = "beisongmode";
	private static final String NOPAY_MODE = "nopay_mode";
	private static final String ALIAS = "alias";
	private static final String ParentsTelephone  = "parentsTelephone";
	private static final String FREE_HAND = "free_hand";
	//游戏页面，学习时长更新
	private static final String CURRENT_TIME  = "current_time";
	private static final String GAME_CURRENT_TIME  = "game_current_time";

	/**
	 * Opens the main file only while the cached handle is null. Later calls ignore the Context
	 * argument, so the Context matters only on the first call and must not be null then.
	 */
	private static void ensureInit(Context context) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences("accentz", Context.MODE_PRIVATE);
		}
	}

	// 备份用的配置，重置时不会被清空
	private static void ensureInit2(Context context) {
		// Uses the same lazy pattern as ensureInit, but for the separate "backUp" file, which
		// resetSharedPreferences does not clear.
		if (mSharedPreferences2 == null) {
			mSharedPreferences2 = context.getSharedPreferences("backUp", Context.MODE_PRIVATE);
		}
	}

	public static void setAlias(Context context, String Domain) {
		ensureInit(context);
		// commit() writes synchronously and returns whether the write succeeded. Here the result
		// is dropped, as it is in most setters of this class.
		mSharedPreferences.edit().putString(ALIAS, Domain).commit();
	}
	
	public static String getAlias(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(ALIAS, "");
	}
	
	
	/**
	 * Stores the given value under the CLASSTYPE key. getGradeNum returns "" until this has been
	 * called.
	 */
	public static void setGradeNum(Context context, String classType) {
		ensureInit(context);
		mSharedPreferences.edit().putString(CLASSTYPE, classType).commit();
	}
	
	public static String getGradeNum(Context context) {
		ensureInit(context);

		return mSharedPreferences.getString(CLASSTYPE, "");
	}
	
	
	
	
	/**
	 * The caller supplies the key, so this can write a string under any name in the main file.
	 * Read it back with getSingThishiTime and the same key.
	 */
	public static void setSingThishiTime(Context context, String keys,String Domain) {
		ensureInit(context);
		mSharedPreferences.edit().putString(keys, Domain).commit();
	}
	
	public static String getSingThishiTime(Context context, String keys) {
		ensureInit(context);
		// Returns "0" when the key is absent. If the key holds a non-string value, getString
		// throws ClassCastException.
		return mSharedPreferences.getString(keys, "0");
	}
	
	
	public static void setisTingliorG(Context context, String Domain) {
		ensureInit(context);
		mSharedPreferences.edit().putString(isTingliorG, Domain).commit();
	}
	
	public static String getisTingliorG(Context context) {
		ensureInit(context);
		// Falls back to "1" when nothing has been stored.
		return mSharedPreferences.getString(isTingliorG, "1");
	}
	
	
	public static String getHeadUrl(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(HEAD_URL, "");
	}

	public static void setHeadUrl(Context context, String headUrl) {
		ensureInit(context);
		mSharedPreferences.edit().putString(HEAD_URL, headUrl).commit();
	}
	
	
	/**
	 * CIHUIDAREN is declared below this method. Java allows a method body to refer to a static
	 * field declared later in the class.
	 */
	public static void setisCIHUIDAREN(Context context, Boolean phone) {
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(CIHUIDAREN, phone).commit();
	}
	private static final String CIHUIDAREN="cihuidaren";
	public static Boolean getisCIHUIDAREN(Context context) {
		ensureInit(context);
		return mSharedPreferences.getBoolean(CIHUIDAREN, false);
	}
	
	
	public static void setMSID(Context context, String phone) {
		ensureInit(context);
		mSharedPreferences.edit().putString(MSID, phone).commit();
	}
	
	public static String getMSID(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(MSID, "");
	}
	
	
	public static void setLEARNING_WORDS_JSON(Context context, String phone) {
		ensureInit(context);
		mSharedPreferences.edit().putString(LEARNING_WORDS_JSON, phone).commit();
	}
	
	public static String getLEARNING_WORDS_JSON(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(LEARNING_WORDS_JSON, "");
		
	}
	
	
	public static void setREVIEW_WORDS_JSON(Context context, String json) {
		ensureInit(context);
		mSharedPreferences.edit().putString(REVIEW_WORDS_JSON, json).commit();
	}
	
	public static String getREVIEW_WORDS_JSON(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(REVIEW_WORDS_JSON, "");
		
	}
	
	
	public static void setCurent_time(Context context, String phone) {
		ensureInit(context);
		mSharedPreferences.edit().putString(CURRENT_TIME, phone).commit();
	}
	
	public static String getCurent_time(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(CURRENT_TIME, "");
		
	}
	
	
	public static void setGameCurent_time(Context context, String phone) {
		ensureInit(context);
		mSharedPreferences.edit().putString(GAME_CURRENT_TIME, phone).commit();
	}
	
	public static String getGameCurent_time(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(GAME_CURRENT_TIME, "");
		
	}
	
	/**
	 * Falls back to "0" when no mode code has been saved. setModeCode writes the same key.
	 */
	public static String getModeCode(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(MODE_CODE, "0");
	}
	
	
	public static void setModeCode(Context context, String phone) {
		ensureInit(context);
		mSharedPreferences.edit().putString(MODE_CODE, phone).commit();
	}

	public static boolean isOpenSpeak(Context context) {
		ensureInit(context);
		return mSharedPreferences.getBoolean(MODE_SPEAK_STATE, false);
	}
	
	
	/**
	 * Unlike most setters here, this returns the boolean from commit(), which is true when the
	 * write reached storage.
	 */
	public static boolean setOpenSpeak(Context context, boolean value) {
		ensureInit(context);
		return mSharedPreferences.edit().putBoolean(MODE_SPEAK_STATE, value)
				.commit();
	}
	private static final String BOOK_TYPE = "book_type";
	private static final String BOOK_NAMETYPE = "book_typename";
	public static void setBookType(Context context, String type,String typename) {
		ensureInit(context);
		// Writes the type and its display name as two separate commits. getBookType falls back to
		// "0" when unset.
		mSharedPreferences.edit().putString(BOOK_TYPE, type).commit();
		mSharedPreferences.edit().putString(BOOK_NAMETYPE, typename).commit();
	}

	public static String getBookType(Context context) {
		ensureInit(context);
		return mSharedPreferences.getString(BOOK_TYPE, "0");
	}
	
	
	public static String getBookTypeName(Context context) {
		ensureInit(context);
		// Default display name returned when setBookType has never stored a name.
		return mSharedPreferences.getString(BOOK_NAMETYPE, "全部");
	}
	
	public static void setIapPayType(Context context,int type){
		ensureInit(context);
		mSharedPreferences.edit().putInt(IAP_PAY_TYPE, type).commit();
	}
	
	public static void setIsRegistered(Context context,boolean isRegistered){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(IS_REGISTERED, isRegistered).commit();
	}
	
	public static boolean getIsRegistered(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(IS_REGISTERED, false);
	}
	
    public static void setPaylistThirdIdStatus(Context context,boolean haveValue){
		
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(HAVE_VALUE, haveValue).commit();
	}
	
	public static boolean getPaylistThirdIdStatus(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(HAVE_VALUE, false);
	}
	
	public static void setFirstRun(Context context,boolean isFirstRun){
		
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(FIRST_RUN, isFirstRun).commit();
	}
	
	public static boolean isFirstRun(Context context){
		ensureInit(context);
		// Defaults to true. resetSharedPreferences does not write FIRST_RUN back, so the flag
		// reads true again after a reset until setFirstRun(false) is called.
		return mSharedPreferences.getBoolean(FIRST_RUN, true);
	}
	
    public static void setCheckMac(Context context,boolean checkmac){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(IS_CHECK, checkmac).commit();
	}
	
	public static boolean getCheckMac(Context context){
		ensureInit(context);
		// Defaults to true when nothing has been stored.
		return mSharedPreferences.getBoolean(IS_CHECK, true);
	}
	
	public static void setWeekOfYear(Context context,int weekOfYear){
		ensureInit(context);
		mSharedPreferences.edit().putInt(WEEK_OF_YEAR, weekOfYear).commit();
	}
	
	public static int getWeekOfYear(Context context){
		ensureInit(context);
		// Falls back to week 1 when nothing has been stored.
		return mSharedPreferences.getInt(WEEK_OF_YEAR, 1);
	}

    public static void setMacAddress(Context context,String addr){
    	ensureInit(context);
		mSharedPreferences.edit().putString(MAC_ADDRESS, addr).commit();
	}
	
	public static String getMacAddress(Context context){
		ensureInit(context);
		// Falls back to a fixed, hard-coded address string when nothing has been saved.
		return mSharedPreferences.getString(MAC_ADDRESS, "70:f3:95:c4:21:2d");
	}
	
	public static void setResponse(Context context,String response){
		ensureInit(context);
		mSharedPreferences.edit().putString(WEB_RESPONSE, response).commit();
	}
	
	public static String getResponse(Context context){
		ensureInit(context);
		// The null default lets callers tell "never saved" apart from an empty response.
		// resetSharedPreferences writes the value back after clearing, and a null snapshot leaves
		// the key absent, because putString with null acts like remove.
		return mSharedPreferences.getString(WEB_RESPONSE, null);
	}
	
	
	public static void setschoolResponse(Context context,String scresponse){
		ensureInit(context);
		mSharedPreferences.edit().putString(SCHOOL_RESPONSE, scresponse).commit();
	}
	
	public static String getschoolResponse(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(SCHOOL_RESPONSE, null);
	}
	
	public static void setAreaResponse(Context context,String scresponse){
		ensureInit(context);
		mSharedPreferences.edit().putString(AREA_RESPONSE, scresponse).commit();
	}
	
	public static String getAreaResponse(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(AREA_RESPONSE, null);
	}
	
	
	public static void setWordHwResultResponse(Context context,String scresponse){
		ensureInit(context);
		mSharedPreferences.edit().putString(WordHwResul, scresponse).commit();
	}
	
	
	
	public static String getWordHwResultResponse(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(WordHwResul, null);
	}
	
	public static void setProvinceName(Context context,String provincename){
		ensureInit(context);
		mSharedPreferences.edit().putString(PROVINCE_NAME, provincename).commit();
	}
	
	/**
	 * Generic int writer for any key the caller gives. resetSharedPreferences uses it to restore
	 * the four *_NAME_ID keys.
	 */
	public static void setIntSharedPreInfo(Context context,String keyName,int keyValue){
		ensureInit(context);
		mSharedPreferences.edit().putInt(keyName, keyValue).commit();
	}
	
	public static int getIntSharedPreInfo(Context context,String keyName){
		ensureInit(context);
		// The default is -1. Because resetSharedPreferences reads each *_NAME_ID key with this
		// getter and writes the result back, a key that was absent holds an explicit -1 after a
		// reset.
		return mSharedPreferences.getInt(keyName, -1);
	}
	
	public static String getProvinceName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(PROVINCE_NAME, "");
	}
	
	public static void setCityName(Context context,String cityname){
		ensureInit(context);
		mSharedPreferences.edit().putString(CITY_NAME, cityname).commit();
	}
	
	public static String getCityName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(CITY_NAME, "");
	}
	
	public static void setSchoolName(Context context,String schoolname){
		ensureInit(context);
		mSharedPreferences.edit().putString(SCHOOL_NAME, schoolname).commit();
	}
	
	public static String getSchoolName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(SCHOOL_NAME, "");
	}
	
	
	public static void setAreaName(Context context,String schoolname){
		ensureInit(context);
		mSharedPreferences.edit().putString(AREA_NAME, schoolname).commit();
	}
	
	public static String getAreaName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(AREA_NAME, "");
	}
	
	
	public static void setSchoolId(Context context,String schoolid){
		ensureInit(context);
		mSharedPreferences.edit().putString(SCHOOL_ID, schoolid).commit();
	}
	
	public static String getSchoolId(Context context){
		ensureInit(context);
		// Null default. Compare this with getSchoolName, which returns "" when nothing is stored.
		return mSharedPreferences.getString(SCHOOL_ID, null);
	}
	
	
	public static void setCityId(Context context,String schoolid){
		ensureInit(context);
		mSharedPreferences.edit().putString(CITY_ID, schoolid).commit();
	}
	
	public static String getCityId(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(CITY_ID, null);
	}
	
	public static void setSchoolUrl(Context context,String schoolurl){
		ensureInit(context);
		mSharedPreferences.edit().putString(SCHOOL_URL, schoolurl).commit();
	}
	
	public static String getSchoolUrl(Context context){
		// When UrlConstants.SCHOOL_URL_TEST is non-empty, it overrides any stored URL and the
		// store is not opened at all. Only when it is empty does this return the saved value,
		// which defaults to null.
		if(!TextUtils.isEmpty(UrlConstants.SCHOOL_URL_TEST)){
			return UrlConstants.SCHOOL_URL_TEST;
		}else{
			ensureInit(context);
		    return mSharedPreferences.getString(SCHOOL_URL, null);
		}
	}
	
	public static void setPcHomework(Context context,String pchomework){
		ensureInit(context);
		mSharedPreferences.edit().putString(PC_HOMEWORK, pchomework).commit();
	}
	
	public static String getPcHomework(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(PC_HOMEWORK, null);
	}
	
	public static void setUserName(Context context,String schoolname){
		ensureInit(context);
		mSharedPreferences.edit().putString(USER_NAME, schoolname).commit();
	}
	
	public static String getUserName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(USER_NAME, null);
	}
	
	public static void setUserPwd(Context context,String pwd){
		ensureInit(context);
		mSharedPreferences.edit().putString(USER_PWD, pwd).commit();
	}
	
	public static String getUserPwd(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(USER_PWD, null);
	}
	
	public static void setLoginName(Context context,String schoolname){
		ensureInit(context);
		mSharedPreferences.edit().putString(LOGIN_NAME, schoolname).commit();
	}
	
	public static String getLoginName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(LOGIN_NAME, null);
	}
	
	public static void setLoginPwd(Context context,String schoolname){
		ensureInit(context);
		mSharedPreferences.edit().putString(LOGIN_PWD, schoolname).commit();
	}
	
	public static String getLoginPwd(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(LOGIN_PWD, null);
	}
	
	public static void setVersioncode(Context context,int code){
		ensureInit(context);
		mSharedPreferences.edit().putInt(VERSION_CODE, code).commit();
	}
	
	public static int getVersioncode(Context context){
		ensureInit(context);
		// Falls back to 100 when no version has been saved. resetSharedPreferences compares this
		// value with 454 to choose which credentials become the login pair.
		return mSharedPreferences.getInt(VERSION_CODE, 100);
	}
	
	public static void setModelScrect(Context context,String model){
		ensureInit(context);
		mSharedPreferences.edit().putString(SCRECET_MODEL, model).commit();
	}
	
	public static String getModelScrect(Context context){
		ensureInit(context);
		// Default evaluation mode text returned when none has been saved. clearFeedbackState
		// removes the key, so the default shows again afterwards.
		return mSharedPreferences.getString(SCRECET_MODEL, "严格拒绝");
	}
	
	public static void setPassScore(Context context,int score){
		ensureInit(context);
		mSharedPreferences.edit().putInt(PASS_SCORE, score).commit();
	}
	
	public static int getPassScore(Context context){
		ensureInit(context);
		// The pass score defaults to 75. resetSharedPreferences keeps the saved score, while
		// clearFeedbackState removes it.
		return mSharedPreferences.getInt(PASS_SCORE, 75);
	}
	
	private static final String AUTIONS_SHUTLLE = "autions_shutlle";
	private static final String AUTIONS = "autions";
	
	public static boolean getAudionsShutle(Context context) {
		ensureInit(context);
		return mSharedPreferences.getBoolean(AUTIONS_SHUTLLE, false);
	}

	public static void setAudionsShutle(Context context, boolean defult) {
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(AUTIONS_SHUTLLE, defult).commit();
	}
	
	

	public static boolean getAudions(Context context) {
		ensureInit(context);
		return mSharedPreferences.getBoolean(AUTIONS, false);
	}

	public static void setAudions(Context context, boolean defult) {
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(AUTIONS, defult).commit();
	}

	
	public static boolean getisHolidayHomework(Context context) {
		ensureInit(context);
		return mSharedPreferences.getBoolean(HOLIDAY_HOMEWORK, false);
	}

	public static void setisHolidayHomework(Context context, boolean defult) {
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(HOLIDAY_HOMEWORK, defult).commit();
	}
	
	
	public static void setDefaultButton(Context context,String defult){
		ensureInit(context);
		mSharedPreferences.edit().putString(DEFULT_START, defult).commit();
	}
	
	public static String getDefaultButton(Context context){
		ensureInit(context);
		// Default start-button text returned when no choice has been saved.
		return mSharedPreferences.getString(DEFULT_START, "跟读");
	}
	
	
	public static void setFreeHand(Context context,boolean is){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(FREE_HAND, is).commit();
	}
	
	public static boolean isFreeHand(Context context){
		ensureInit(context);
		// Defaults to true. FREE_HAND is one of the practice-mode keys that clearState removes.
		return mSharedPreferences.getBoolean(FREE_HAND, true);
	}
	
	public static void setisPreDown(Context context,boolean is){
		ensureInit(context);
		// This flag is stored under the SDCARD key, and getisPreDown reads it with a default of
		// false.
		mSharedPreferences.edit().putBoolean(SDCARD, is).commit();
	}
	
	public static boolean getisPreDown(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(SDCARD, false);
	}
	
	private static final String LS_ZN = "lianxu_zhineng";
	public static void setlsAndKs(Context context,boolean is){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(LS_ZN, is).commit();
	}
	
	public static boolean islsAndKs(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(LS_ZN, true);
	}
	
	private static final String FAST_MODE = "fastmode";
	public static void setFastModel(Context context,boolean is){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(FAST_MODE, is).commit();
	}
	
	public static  boolean isFastModel(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(FAST_MODE, false);
	}
	
	
	private static final String TONG_DU_MODE = "tongdumode";
	public static void setTongduModel(Context context,boolean is){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(TONG_DU_MODE, is).commit();
	}
	
	public static boolean isTongduModel(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(TONG_DU_MODE, false);
	}
	
	public static void setBeiSong(Context context,boolean is){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(BEI_SONG, is).commit();
	}
	
	public static boolean isBeiSong(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(BEI_SONG, false);
	}
	
	public static void setNoPayMode(Context context,int is){
		ensureInit(context);
		mSharedPreferences.edit().putInt(NOPAY_MODE, is).commit();
	}
	
	public static int getNoPayMode(Context context){
		ensureInit(context);
		// The default depends on the class trial state. If getClassTrialState returns "2", an
		// unset mode yields R.id.lyms_iv_select; otherwise it yields R.id.ldms_iv_select. A stored
		// value wins in both cases. getClassTrialState falls back to "", so equals is never called
		// on null.
		return  getClassTrialState(context).equals("2")?mSharedPreferences.getInt(NOPAY_MODE, R.id.lyms_iv_select):mSharedPreferences.getInt(NOPAY_MODE, R.id.ldms_iv_select);
	}
	
	public static void setSoundEffect(Context context,boolean show){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(SOUND_EFFECT, show).commit();
	}
	
	public static boolean isPlaySoundEffect(Context context){
		ensureInit(context);
		// Defaults to true, so sound effects play until they are turned off.
		return mSharedPreferences.getBoolean(SOUND_EFFECT, true);
	}

	public static void setRemindStudy(Context context,boolean show){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(REMIND_STUDY, show).commit();
	}
	
	public static boolean isRemindStudy(Context context){
		ensureInit(context);
		// Defaults to true when no reminder choice has been saved.
		return mSharedPreferences.getBoolean(REMIND_STUDY, true);
	}
	
	
	
	public static void setStuName(Context context,String StuName){
		ensureInit(context);
		mSharedPreferences.edit().putString(STU_NAME, StuName).commit();
	}
	
	public static String getStuName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(STU_NAME, null);
	}
	
	public static void setHuanxinCode(Context context,int StuName){
		ensureInit(context);
		mSharedPreferences.edit().putInt(HuanXindenglu, StuName).commit();
	}
	
	public static int getHuanxinCode(Context context){
		ensureInit(context);
		return mSharedPreferences.getInt(HuanXindenglu, 0);
	}
	
	
	public static void setStuId(Context context,String StuId){
		ensureInit(context);
		mSharedPreferences.edit().putString(STU_ID, StuId).commit();
	}
	
	public static String getStuId(Context context){
		ensureInit(context);
		// Returns "" when nothing is stored. resetSharedPreferences does not restore STU_ID, so
		// after a reset this returns "" until it is set again.
		return mSharedPreferences.getString(STU_ID, "");
	}
	
	public static void setClassId(Context context,String ClassId){
		ensureInit(context);
		mSharedPreferences.edit().putString(CLASS_ID, ClassId).commit();
	}
	
	public static String getClassId(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(CLASS_ID, "");
	}
	
	public static void setSchoolType(Context context,String schoolType){
		ensureInit(context);
		mSharedPreferences.edit().putString(SCHOOl_TYPE, schoolType).commit();
	}
	
	public static String getSchoolType(Context context){
		ensureInit(context);
		// Falls back to "1" when no school type has been saved.
		return mSharedPreferences.getString(SCHOOl_TYPE, "1");
	}
	
	public static void setdomainType(Context context,int schoolType){
		ensureInit(context);
		mSharedPreferences.edit().putInt(DOMAINTYPE, schoolType).commit();
	}
	
	public static int getdomainType(Context context){
		ensureInit(context);
		// Falls back to 1 when nothing has been saved. Note that the value is stored as an int,
		// not a string.
		return mSharedPreferences.getInt(DOMAINTYPE, 1);
	}
	
	public static void setInterFow(Context context,int schoolType){
		ensureInit(context);
		mSharedPreferences.edit().putInt(INTERFOW, schoolType).commit();
	}
	
	public static int getInterFow(Context context){
		ensureInit(context);
		return mSharedPreferences.getInt(INTERFOW, 0);
	}
	
	public static void setparentsTelephone(Context context,String schoolType){
		ensureInit(context);
		mSharedPreferences.edit().putString(ParentsTelephone, schoolType).commit();
	}
	
	public static String getparentsTelephone(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(ParentsTelephone, null);
	}
	
	
	public static void setClassTrialState(Context context,String trialState){
		ensureInit(context);
		mSharedPreferences.edit().putString(CLASS_TRIAL_STATE, trialState).commit();
	}
	
	public static String getClassTrialState(Context context){
		ensureInit(context);
		// Returns "" when unset. getNoPayMode and resetSharedPreferences compare the result with
		// "2" without a null check.
		return mSharedPreferences.getString(CLASS_TRIAL_STATE, "");
	}	
	
	
	public static void setDomainName(Context context,String DName){
		ensureInit(context);
		mSharedPreferences.edit().putString(DOMAIN_NAME, DName).commit();
	}
	
	public static String getDomainName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(DOMAIN_NAME, "");
	}	
	
	public static void setDomain(Context context,String Domain){
		ensureInit(context);
		mSharedPreferences.edit().putString(DOMAIN_D, Domain).commit();
	}
	
	public static String getDomain(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(DOMAIN_D, "");
	}	
	
	
	
	public static void setHwid(Context context,int show){
		ensureInit(context);
		// Writes HW_ID as an int.
		mSharedPreferences.edit().putInt(HW_ID, show).commit();
	}
	
	
	public static boolean isShowHelp(Context context){
		ensureInit(context);
		// Reads SHOW_HELP with a default of true.
		return mSharedPreferences.getBoolean(SHOW_HELP, true);
	}
	
	private static final String SHOW_TRANSLATE = "show_trans";
	public static void setShowTranslate(Context context,boolean show){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(SHOW_TRANSLATE, show).commit();
	}
	
	
	public static boolean isShowTrans(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(SHOW_TRANSLATE, true);
	}
	
	public static void setBookID(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(CHOOSEN_BOOK_ID, id).commit();
	}
	
	public static long getBookID(Context context){
		ensureInit(context);
		// Falls back to 59 when no book has been chosen. resetSharedPreferences restores the
		// chosen id.
		return mSharedPreferences.getLong(CHOOSEN_BOOK_ID, 59);
	}
	
	public static void setFowlloPracticeID(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(FOWLLOW_HOMEWORK_ID, id).commit();
	}
	
	public static long getFowwloPracticeID(Context context){
		ensureInit(context);
		// Falls back to 896, the same default that getLessonID uses.
		return mSharedPreferences.getLong(FOWLLOW_HOMEWORK_ID, 896);
	}
	
	
	public static void setAuditionBookID(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(AUDITIONS_BOOK_ID, id).commit();
		
	}
	
	public static long getAuditionBookID(Context context){
		ensureInit(context);
		return mSharedPreferences.getLong(AUDITIONS_BOOK_ID, 59);
	}
	
	public static void setLessonID(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(CHOOSEN_LESSON_ID, id).commit();
	}
	
	public static long getLessonID(Context context){
		ensureInit(context);
		return mSharedPreferences.getLong(CHOOSEN_LESSON_ID, 896);
	}
	
	public static void setAuditionsLessonID(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(AUDITIONS_LESSON_ID, id).commit();
	}	
	
	public static long getAuditionsLessonID(Context context){
		ensureInit(context);
		// Falls back to 1 when nothing has been stored.
		return mSharedPreferences.getLong(AUDITIONS_LESSON_ID, 1);
	}
	
	
	public static void setLessonCanID(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(DOWNOWN_LESSON_ID_L, id).commit();
	}	
	
	public static long getLessonCanID(Context context){
		ensureInit(context);
		return mSharedPreferences.getLong(DOWNOWN_LESSON_ID_L, 1);
	}
	
	public static void setLessonIDL(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(CHOOSEN_LESSON_ID_L, id).commit();
	}
	
	/**
	 * Package-private, unlike its setter. Falls back to 1.
	 */
	static long getLessonIDL(Context context){
		ensureInit(context);
		return mSharedPreferences.getLong(CHOOSEN_LESSON_ID_L, 1);
	}
	
	public static void setBookIDL(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(CHOOSEN_BOOK_ID_L, id).commit();
	}
	
	public static void setSentenceID(Context context,long id){
		ensureInit(context);
		mSharedPreferences.edit().putLong(CHOOSEN_SENTENCE_ID, id).commit();
	}
	
	public static long getSentenceID(Context context){
		ensureInit(context);
		return mSharedPreferences.getLong(CHOOSEN_SENTENCE_ID, 1);
	}
	
	public static int getDisplayModel(Context context){
		ensureInit(context);
		// Returns 2 when nothing is stored under DISPLAY_MODEL.
		return mSharedPreferences.getInt(DISPLAY_MODEL, 2);
	}
	
	public static void setBookName(Context context,String uName){
		ensureInit(context);
		mSharedPreferences.edit().putString(BOOK_NAME, uName).commit();
	}
	
	public static String getBookName(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(BOOK_NAME, "跟奥巴马学口语");
	}
	
	public static String getReslut(Context context){
		ensureInit(context);
		// Reads BOOK_RESLUT and falls back to "FAILE".
		return mSharedPreferences.getString(BOOK_RESLUT, "FAILE");
	}
	
	public static void setTime(Context context,String uReslut){
		ensureInit(context);
		mSharedPreferences.edit().putString(TIME_RESLUT, uReslut).commit();
	}
	
	
	public static String getTime(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(TIME_RESLUT, "");
	}

	public static void setFaileTime(Context context,String uReslut){
		ensureInit(context);
		mSharedPreferences.edit().putString(FTIME_RESLUT, uReslut).commit();
	}
	
	
	public static String getFaileTime(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(FTIME_RESLUT, "");
	}
	
	
	public static void setLessonName(Context context,String uName){
		ensureInit(context);
		mSharedPreferences.edit().putString(LESSON_NAME, uName).commit();
	}
	
	public static String getLessonName(Context context){
		ensureInit(context);
		// Default lesson name returned when none has been saved.
		return mSharedPreferences.getString(LESSON_NAME, "父亲节");
	}
	
	/**
	 * 保存当前天数
	 */
	private static void setDayOfYear(Context context){
		// Stores today's day of year from the device calendar. Only isOutOfDate calls this, after
		// it has cleared the day-scoped records.
		ensureInit(context);
		Calendar calendar = Calendar.getInstance();
		mSharedPreferences.edit().putInt(DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)).commit();
	}
	
	/**判断本地保存的天数是否过期
	 */
	public static boolean isOutOfDate(Context context){
		// Example: stored 45 and today 46 makes outOfDate true, so the three records are removed,
		// 46 is stored and true is returned. A second call on the same day then returns false.
		// When nothing is stored, -1 makes the first call return true.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		boolean outOfDate = day != getDayOfYear(context);
		
		if (outOfDate) {// 日期超期，则清除数据
			clearBooksRecord(context, TODAY_RECOMMEND);
			clearBooksRecord(context, MY_BOOK);
			clearBooksRecord(context, ONLINE_STORE);
			// Written after the records are cleared, so the next call on the same day finds a
			// match and keeps any records saved since then.
			setDayOfYear(context);
		}
		return outOfDate;
	}
	
	private static int getDayOfYear(Context context){
		ensureInit(context);
		return mSharedPreferences.getInt(DAY_OF_YEAR, -1);
	}
	
	public static void saveBooksRecord(Context context, String jas, String key) {
		ensureInit(context);
		// Reads the current list first, because the new record is appended to it and does not
		// replace it.
		String values = getBooksRecord(context, key);
		
		if (values != null) {
			// Records are joined with "@". An existing "a" plus jas "b" gives "a@b", and with no
			// stored value the result is "b" alone. Readers must split on "@", so a record that
			// itself contains "@" cannot be told apart.
			values += ("@" + jas);
		} else {
			values = jas;
		}
		mSharedPreferences.edit().putString(key, values).commit();
	}
	
	public static void clearBooksRecord(Context context, String key){
		ensureInit(context);
		// Removes the key entirely, so getBooksRecord returns null afterwards and the next
		// saveBooksRecord starts a new list.
		mSharedPreferences.edit().remove(key).commit();
	}
	
	
	public static String getBooksRecord(Context context, String key){
		ensureInit(context);
		return mSharedPreferences.getString(key, null);
	}
	
	/**
	 * 重置SharedPerference
	 */
	public static void resetSharedPreferences(Context context) {

		
		//文件保存信息
		String downLoadId=getFanTingDownLoadID(context);
		// getFanTingDownLoadID reads the main file, while setFanTingDownLoadID writes the backup
		// file. These steps therefore copy a non-empty download id, and then the json, out of the
		// store that is about to be cleared.
		if(!TextUtils.isEmpty(downLoadId)){
			setFanTingDownLoadID(context, downLoadId);
		}
		String donloadJson=getFanTingDownLoadJson(context);
		if(!TextUtils.isEmpty(donloadJson)){
			setFanTingDownLoadJson(context, donloadJson);
		}
		
		// Snapshot phase: each value to keep is read into a local before the clear() below,
		// because afterwards the getters would return only their defaults.
		String provincename=getProvinceName(context);
		int proid = getIntSharedPreInfo(context, PROVINCE_NAME_ID);
		String cityname=getCityName(context);
		String cityId=getCityId(context);
		int cityid=getIntSharedPreInfo(context, CITY_NAME_ID);
		String webResponse=getResponse(context);
		String areaName=getAreaName(context);
		int areaId = getIntSharedPreInfo(context, AREA_NAME_ID);
		String areaResponse=getAreaResponse(context);
		String schoolname=getSchoolName(context);
		int schoolid=getIntSharedPreInfo(context, SCHOOL_NAME_ID);
		String schoolId=getSchoolId(context);
		String scResponse=getschoolResponse(context);
		String userName=getUserName(context);
		String userPwd=getUserPwd(context);
		// This goes through getSchoolUrl, so when the test URL constant is non-empty, that
		// constant is what later gets stored under SCHOOL_URL.
		String schoolUrl=getSchoolUrl(context);
		String loginName=getLoginName(context);
		String loginPwd=getLoginPwd(context);
		long currentLessonId=getLessonID(context);
		long currentBookId=getBookID(context);
		String stuName=getStuName(context);
		// The reading-guide flag defaults to true, so an unset flag is written back as true.
		boolean readGuide = getReadGuide(context);
		//对听写题进行保存
		String  bookinfo;
		String   cibiaoinfo;
		String   cibiaoinfoid;
		String   cibiaoinfobookid;
		// Preset to -1 because the catch block below does not assign it. If any getter in the try
		// throws, the restore writes -1.
		int  	    cibiaoinfobookidTy=-1;
		// A getter throws ClassCastException if its key holds another type. The catch then
		// substitutes null or "" for the string snapshots, so the restore step below still has
		// values to write.
		try {
			cibiaoinfo=getCibiaoInfoSeclect(context);
			bookinfo=getBookInfoSeclect(context);
			cibiaoinfoid=getCibiaoInfoSeclectID( context);
			cibiaoinfobookid=getCibiaoBookInfoSeclectID( context);
			cibiaoinfobookidTy=getCibiaoBookInfoSeclectTy( context);
		} catch (Exception e) {
			cibiaoinfo=null;
			bookinfo="";
			cibiaoinfoid="";
			cibiaoinfobookid="";
		}
		
	    if(getClassTrialState(context).equals("2")){
	    	setNoPayMode(context, R.id.lyms_iv_select); 
	    }
	    //判断有否勾选自动登录
	    boolean aulogin=getAutoLogin( context);
	    // Makes sure the main handle exists for the null check and clear() that follow.
	    ensureInit(context);
		
		int passScore=getPassScore(context);
		String modelString=getModelScrect(context);
		boolean isShowTrans=isShowTrans(context);
		String defult_start=getDefaultButton(context);
		// Uses a "5" default, so after a reset this key holds "5" even if it was never set before.
		String aWordTimes= getStringValue(context, AccentZSharedPreferences.DICTATION_AWORDTIMES, "5"); 
		int verCode=getVersioncode(context);
		
		if (mSharedPreferences != null) {
			// Wipes every key in the main file, including keys not saved above, such as the token,
			// student id, class id and first-run flag. The backup file is untouched.
			mSharedPreferences.edit().clear().commit();
		}
		//恢复保存的设置
		
			setPassScore(context, passScore);
			setModelScrect(context, modelString);
			setShowTranslate(context, isShowTrans);
			setDefaultButton(context,defult_start);
			setStringValue(context, DICTATION_AWORDTIMES, aWordTimes);
			setReadGuide(context,readGuide);
		//恢复省市区校信息
			setProvinceName(context, provincename);
			setIntSharedPreInfo(context, PROVINCE_NAME_ID, proid);
			setCityName(context, cityname);
			setCityId(context, cityId);
			setResponse(context, webResponse);
			setIntSharedPreInfo(context, CITY_NAME_ID, cityid);
			setAreaName(context, areaName);
			setIntSharedPreInfo(context, AREA_NAME_ID, areaId);
			setAreaResponse(context, areaResponse);
			setSchoolName(context, schoolname);
			setIntSharedPreInfo(context, SCHOOL_NAME_ID, schoolid);
			setSchoolId(context, schoolId);
			setschoolResponse(context, scResponse);
			setUserName(context, userName);
			setUserPwd(context, userPwd);
			setSchoolUrl(context, schoolUrl);
			// Writes back the auto-login flag read before the wipe, which defaults to false.
			setAutoLogin(context, aulogin);
		//旧版本没有单独的登录名和密码，用用户名和密码代替
			setVersioncode(context, verCode);
			// Example: with no saved version, getVersioncode returned 100, so the login name and
			// password come from the user name and password. With a saved 500, the saved login
			// pair is restored as it was.
			if (verCode<454) {
				setLoginName(context, userName);
				setLoginPwd(context, userPwd);
			}else {
				setLoginName(context, loginName);
				setLoginPwd(context, loginPwd);
			}
			
			
			
			//听写题恢复到之前选定的
			try {
				// Exceptions from restoring the dictation selection are caught and ignored, so the
				// lesson, book and student name below are still restored.
				setBookInfoSeclect(  context, bookinfo);
				setCibiaoInfoSeclect(  context, cibiaoinfo);
				setCibiaoInfoSeclectID( context, cibiaoinfoid);
				setCibiaoBookInfoSeclectID(  context,cibiaoinfobookid);
				setCibiaoBookInfoSeclectTy(  context, cibiaoinfobookidTy);
			} catch (Exception e) {
			}
			
		    // Restores the lesson id that was read before the wipe. The book id and student name
		    // below follow the same pattern.
		    setLessonID(context, currentLessonId);//课程id 重新设回去
		    setBookID(context, currentBookId);//课本id
		    setStuName(context, stuName);//学生姓名
	}
	
    public static void setAutoLogin(Context context,boolean value){
    	ensureInit(context);
		// The "Login_auto" key is a bare literal with no constant, so getAutoLogin must use
		// exactly the same text.
		mSharedPreferences.edit().putBoolean("Login_auto", value).commit();
	}
    
    public static boolean getAutoLogin(Context context){
    	ensureInit(context);
		return mSharedPreferences.getBoolean("Login_auto", false);
	}
	
    public static void setCibiaoBookInfoSeclectID(Context context,String response){
	ensureInit(context);
	mSharedPreferences.edit().putString(CIBIAOINFOBOOKID, response).commit();
}

public static String getCibiaoBookInfoSeclectID(Context context){
	ensureInit(context);
	// Returns "" when unset. The key text is shared with CIBIAOINFOBOOK.
	return mSharedPreferences.getString(CIBIAOINFOBOOKID,"");
}

  
  public static void setCibiaoBookInfoSeclectTy(Context context,int response){
	ensureInit(context);
	mSharedPreferences.edit().putInt(CIBIAOINFOBOOKIDTY, response).commit();
  }
  
  public static int getCibiaoBookInfoSeclectTy(Context context){
		ensureInit(context);
		// Returns -1 when unset, the same value resetSharedPreferences uses when reading it fails.
		return mSharedPreferences.getInt(CIBIAOINFOBOOKIDTY, -1);
	}

public static void setCibiaoInfoSeclect(Context context,String response){
		ensureInit(context);
		mSharedPreferences.edit().putString(CIBIAOINFO, response).commit();
	}
	
	public static String getCibiaoInfoSeclectID(Context context){
		ensureInit(context);
		String id="";
		// Returns the stored id, or "" when the key is absent.
		id+=mSharedPreferences.getString(CIBIAOINFOID,"");
		return id;
	}
	
	public static void setCibiaoInfoSeclectID(Context context,String response){
		ensureInit(context);
		mSharedPreferences.edit().putString(CIBIAOINFOID, response).commit();
	}
	
	public static String getCibiaoInfoSeclect(Context context){
		ensureInit(context);
		// Has a null default, unlike the sibling getters. resetSharedPreferences passes a null
		// snapshot to setCibiaoInfoSeclect, which leaves the key absent.
		return mSharedPreferences.getString(CIBIAOINFO, null);
	}
	
	public static void setBookInfoSeclect(Context context,String response){
		ensureInit(context);
		mSharedPreferences.edit().putString(BOOKINFO, response).commit();
	}
	
	public static String getBookInfoSeclect(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(BOOKINFO, "");
	}
	private static final String LASTTENSCOREPER = "last_ten_score_per";
	public static void setLastTenScorePer(Context context,String lastTenScorePer){
		ensureInit(context);
		mSharedPreferences.edit().putString(LASTTENSCOREPER, lastTenScorePer).commit();
	}
	public static String getLastTenScorePer(Context context){
		ensureInit(context);
		// Null default, so callers can tell that no value has ever been saved.
		return mSharedPreferences.getString(LASTTENSCOREPER, null);
	}
	public static void setRightllSmallType2(Context context,String lastTenScorePer){
		ensureInit(context);
		mSharedPreferences.edit().putString(RightllSmallType2, lastTenScorePer).commit();
	}
	public static String getRightllSmallType2(Context context){
		ensureInit(context);
		// Falls back to "2" when nothing has been saved.
		return mSharedPreferences.getString(RightllSmallType2, "2");
	}
	public static void setBorderVersionCode(Context context,String json){
		ensureInit(context);
		mSharedPreferences.edit().putString(BORDER_VERSION_CODE, json).commit();
	}
	public static String getBorderVersionCode(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(BORDER_VERSION_CODE, "");
	}
	public static void setFanTingPlayAudioPosition(Context context,String value){
		ensureInit(context);
		mSharedPreferences.edit().putString(FANTING_AUDIO_POSITION, value).commit();
	}
	public static String getFanTingPlayAudioPosition(Context context){
		ensureInit(context);
		// Returns "" when no audio position has been saved.
		return mSharedPreferences.getString(FANTING_AUDIO_POSITION, "");
	}
	
	public static void setBookListedID(Context context,String json){
		ensureInit(context);
		mSharedPreferences.edit().putString(BOOK_LIST_ID, json).commit();
	}
	public static String getBookListedID(Context context){
		ensureInit(context);
		// Falls back to "[]", so callers that parse the value as a JSON array get an empty array
		// before anything is saved.
		return mSharedPreferences.getString(BOOK_LIST_ID, "[]");
	}
	/**
	 * 清除练习模式相关的设置
	 */
	static void clearState(Context context) {
		// Removes the four practice-mode keys, each in its own commit. Afterwards isFreeHand and
		// islsAndKs return true, and isBeiSong and isFastModel return false.
		ensureInit(context);
		mSharedPreferences.edit().remove(FREE_HAND).commit();
		mSharedPreferences.edit().remove(LS_ZN).commit();
		mSharedPreferences.edit().remove(BEI_SONG).commit();
		mSharedPreferences.edit().remove(FAST_MODE).commit();
	}
	
	public static void clearStateNoPay(Context context) {
		ensureInit(context);
		// Removes NOPAY_MODE, so getNoPayMode falls back to its default that depends on the trial
		// state.
		mSharedPreferences.edit().remove(NOPAY_MODE).commit();
		
	}
	
	
	/*
	 * 
	 * 听说跟读下载文件
	 */
	public static void setFanTingDownLoadJson(Context context,String json){
		// Writes to the backup file, so the value survives resetSharedPreferences. Read it back
		// with getFanTingDownLoadJson2.
		ensureInit2(context);
		mSharedPreferences2.edit().putString(FANTING_DOWNLOAD_JSON, json).commit();
		
	}
	
	private static String getFanTingDownLoadJson(Context context){
		// Reads the main file, not the backup file that the setter writes. resetSharedPreferences
		// uses it to find a main-file value to move into the backup file.
		ensureInit(context);
		return mSharedPreferences.getString(FANTING_DOWNLOAD_JSON, "");
	}
	
	public static String getFanTingDownLoadJson2(Context context){
		ensureInit2(context);
		// Reads the backup file that setFanTingDownLoadJson writes, and returns "" when it is
		// absent.
		return mSharedPreferences2.getString(FANTING_DOWNLOAD_JSON, "");
	}
	
	
	public static void setFanTingDownLoadID(Context context,String json){
		ensureInit2(context);
		mSharedPreferences2.edit().putString(FANTING_DOWNLOAD_ID, json).commit();
		
	}
	private static String getFanTingDownLoadID(Context context){
		ensureInit(context);
		// Reads the main file. The public setter and getFanTingDownLoadID2 use the backup file
		// instead.
		return mSharedPreferences.getString(FANTING_DOWNLOAD_ID, "");
	}
	
	public static String getFanTingDownLoadID2(Context context){
		ensureInit2(context);
		// Reads the backup copy, which survives resets.
		return mSharedPreferences2.getString(FANTING_DOWNLOAD_ID, "");
	}
	
	private static final String ISHAVEDIALOG = "ishavedialog";
	public static void setIshaveDialgo(Context context,boolean json){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(ISHAVEDIALOG, json).commit();
		
	}
	public static boolean getIshaveDialgo(Context context){
		ensureInit(context);
		// Defaults to false until setIshaveDialgo stores true.
		return mSharedPreferences.getBoolean(ISHAVEDIALOG, false);
	}
	
	private static final String PAY_SCHOOL = "pay_school";
	
	public static void setPayOfSchool(Context context,String json){
		ensureInit(context);
		mSharedPreferences.edit().putString(PAY_SCHOOL, json).commit();
		
	}
	
	public static String getPayOfSchool(Context context){
		ensureInit(context);
		// Falls back to "0" when nothing has been saved.
		return mSharedPreferences.getString(PAY_SCHOOL, "0");
	}
	
	
	private static final String Feedback = "Feedback";
	public static void setFeedback(Context context,String json){
		ensureInit(context);
		mSharedPreferences.edit().putString(Feedback, json).commit();
	}
	public static String getFeedback(Context context){
		ensureInit(context);
		// Returns "" when unset. clearFeedbackState removes both feedback keys.
		return mSharedPreferences.getString(Feedback, "");
	}
	
	private static final String Feedbackipone = "Feedbackipone";
	public static void setFeedbackipone(Context context,String json){
		ensureInit(context);
		mSharedPreferences.edit().putString(Feedbackipone, json).commit();
	}
	public static String getFeedbackipone(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(Feedbackipone, "");
	}
	
	private static final String PICVIEDIEWHWORK = "picviediewhwork";
	public static void setPicViewhworkJson(Context context,String json){
		ensureInit(context);
		mSharedPreferences.edit().putString(PICVIEDIEWHWORK, json).commit();
	}
	public static String getPicViewhworkJson(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(PICVIEDIEWHWORK, "");
	}
	
	
	public static void setTwoMinusHomeJson(Context context,String json){
		ensureInit(context);
		mSharedPreferences.edit().putString(TwoMinutesHomeJson, json).commit();
	}
	
	public static void setHomePicJson(Context context,String json){
		ensureInit(context);
		mSharedPreferences.edit().putString(HomepicJson, json).commit();
	}
	public static String getHomePicJson(Context context){
		ensureInit(context);
		// Returns "" when no home picture json has been saved.
		return mSharedPreferences.getString(HomepicJson, "");
	}
	
	
	public static void clearFeedbackState(Context context) {
		ensureInit(context);
		// Removes the feedback texts, the dictation selection keys, and the scoring, translation,
		// start-button and word-count settings that resetSharedPreferences otherwise keeps.
		// Removing CIBIAOINFOBOOK also removes the entry that CIBIAOINFOBOOKID addresses, since
		// both use the same key text.
		mSharedPreferences.edit().remove(Feedbackipone).commit();
		mSharedPreferences.edit().remove(Feedback).commit();
		mSharedPreferences.edit().remove(CIBIAOINFO).commit();
		mSharedPreferences.edit().remove(CIBIAOINFOID).commit();
		mSharedPreferences.edit().remove(CIBIAOINFOBOOK).commit();
		mSharedPreferences.edit().remove(CIBIAOINFOBOOKIDTY).commit();
		mSharedPreferences.edit().remove(BOOKINFO).commit();
		mSharedPreferences.edit().remove(PASS_SCORE).commit();
		mSharedPreferences.edit().remove(SCRECET_MODEL).commit();
		mSharedPreferences.edit().remove(SHOW_TRANSLATE).commit();
		mSharedPreferences.edit().remove(DEFULT_START).commit();
		mSharedPreferences.edit().remove(DICTATION_AWORDTIMES).commit();
	}
	
	
	
	
	public static long getAlarmTime(Context context){
		ensureInit2(context);
		// The alarm and open-app times live in the backup file, so they persist across
		// resetSharedPreferences. A return value of 0 means nothing has been stored.
		return mSharedPreferences2.getLong(AlarmTime, 0);
	}	
	
	public static void setAlarmTime(Context context,long time){
		ensureInit2(context);
		mSharedPreferences2.edit().putLong(AlarmTime,time).commit();
	}
	
	public static long getOpenAppTime(Context context){
		ensureInit2(context);
		return mSharedPreferences2.getLong(OpenAppTime, 0);
	}	
	
	public static void setOpenAppTime(Context context,long time){
		ensureInit2(context);
		mSharedPreferences2.edit().putLong(OpenAppTime,time).commit();
	}
	private static final String USER_TOKEN = "user_token";
	
	public static void setToken(Context context,String value){
		ensureInit(context);
		mSharedPreferences.edit().putString(USER_TOKEN, value).commit();
	}
	
	public static String getToken(Context context){
		ensureInit(context);
		// Returns "" when unset. Any reset removes the token, because resetSharedPreferences does
		// not write it back.
		return mSharedPreferences.getString(USER_TOKEN, "");
	}
	
    /**
     * Generic string writer for any key. resetSharedPreferences uses it to restore
     * DICTATION_AWORDTIMES.
     */
    public static void setStringValue(Context context,String key,String value){
		ensureInit(context);
		mSharedPreferences.edit().putString(key, value).commit();
	}
	
	public static String getStringValue(Context context,String key,String defValue){
		ensureInit(context);
		return mSharedPreferences.getString(key, defValue);
	}
	
	public static void setBooleanValue(Context context,String key,boolean value){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	public static boolean getBooleanValue(Context context,String key){
		ensureInit(context);
		// Defaults to true, while most dedicated boolean getters in this class default to false.
		return mSharedPreferences.getBoolean(key, true);
	}
	
	public static void setIntValue(Context context,String key,int value){
		ensureInit(context);
		mSharedPreferences.edit().putInt(key, value).commit();
	}
	
	public static int getIntValue(Context context,String key){
		ensureInit(context);
		// Defaults to 0. The overload below takes its default from the caller instead.
		return mSharedPreferences.getInt(key, 0);
	}
	public static int getIntValue(Context context,String key,int defValue){
		ensureInit(context);
		return mSharedPreferences.getInt(key, defValue);
	}
	
	public static void setIsShow(Context context,String key,boolean value){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * Has the same effect as getBooleanValue, with a default of true. setIsShow likewise matches
	 * setBooleanValue.
	 */
	public static boolean getIsShow(Context context,String key){
		ensureInit(context);
		return mSharedPreferences.getBoolean(key, true);
	}
	
	public static final String OPEN_CHET_WXT = "open_chat_wxt";
	public static void setOpenChet(Context context,String value){
		ensureInit(context);
		mSharedPreferences.edit().putString(OPEN_CHET_WXT, value).commit();
	}
	
	public static String getOpenChet(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(OPEN_CHET_WXT, "");
	}
	
	public static void setBingding(Context context,int value){
		ensureInit(context);
		mSharedPreferences.edit().putInt(BINDING_LOGIN, value).commit();
	}
	
	public static int getBingding(Context context){
		ensureInit(context);
		// Returns 0 when no login binding has been stored.
		return mSharedPreferences.getInt(BINDING_LOGIN, 0);
	}
	
	public static void setCustomType(Context context,String value){
		ensureInit(context);
		mSharedPreferences.edit().putString(CUSTOM_TYPE, value).commit();
	}
	
	public static String getCustomType(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(CUSTOM_TYPE, "");
	}
	
	public static void setCoDubbingId(Context context,String value){
		ensureInit(context);
		mSharedPreferences.edit().putString(CODUBBING_ID, value).commit();
	}
	
	public static String getCoDubbingId(Context context){
		ensureInit(context);
		return mSharedPreferences.getString(CODUBBING_ID, "");
	}
	
	public static void setReadGuide(Context context,boolean value){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(READ_GUIDE, value).commit();
	}
	
	public static boolean getReadGuide(Context context){
		ensureInit(context);
		// Defaults to true, and resetSharedPreferences carries the flag across the wipe.
		return mSharedPreferences.getBoolean(READ_GUIDE, true);
	}
	
	public static void setReadFont(Context context,int value){
		ensureInit(context);
		mSharedPreferences.edit().putInt(READ_FONT_SIZE, value).commit();
	}
	
	public static int getReadFont(Context context){
		ensureInit(context);
		// Falls back to a font size of 5 when none has been saved.
		return mSharedPreferences.getInt(READ_FONT_SIZE, 5);
	}
	
	public static void setHasBookStepAll(Context context,boolean value){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(HAS_BOOK_STEPALL, value).commit();
	}
	
	public static boolean hasBookStepAll(Context context){
		ensureInit(context);
		return mSharedPreferences.getBoolean(HAS_BOOK_STEPALL, false);
	}
	
	public static void bookChanged(Context context,boolean value){
		ensureInit(context);
		mSharedPreferences.edit().putBoolean(HAS_BOOK_CHANGED, value).commit();
	}
	
	public static boolean hasBookChanged(Context context){
		ensureInit(context);
		// Defaults to false until bookChanged(context, true) is called.
		return mSharedPreferences.getBoolean(HAS_BOOK_CHANGED, false);
	}
	
	public static void setPushMessageCode(Context context,String value){
		ensureInit(context);
		mSharedPreferences.edit().putString(CODE_PUSH_MESSAGE, value).commit();
	}
	
	public static String getPushMessageCode(Context context){
		ensureInit(context);
		// Has a null default, so callers can tell an unset push code apart from an empty one.
		return mSharedPreferences.getString(CODE_PUSH_MESSAGE, null);
	}
}
