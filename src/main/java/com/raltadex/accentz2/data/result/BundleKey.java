/*
 * Defines the string keys under which values are passed and stored, grouped into selection-page
 * keys, parent-level prefixes, current-level keys, home-page keys and upload keys. Every member is
 * a compile-time String constant, so its value is inlined into the classes that use it, and
 * changing a value needs those classes recompiled.
 */
package com.raltadex.accentz2.data.result;

/**
 * Constant extends this interface, so every class implementing Constant, Dao or the HTTP classes
 * sees these keys without qualification.
 */
public interface BundleKey {
	//	选择学校页面的KEY
	public final static String CITY_NAME="city_name";//城市名称
	public final static String CHECK_HW="checkhw_";//检查作业
	// 上级id名称
	public final static String PARENT_PROVICE = "province_";
	public final static String PARENT_CITY = "city_";
	public final static String PARENT_SCHOOL = "school_";
	public final static String PARENT_BOOK = "book_";
	public final static String PARENT_CLASS = "class_";
	public final static String PARENT_LESSON = "lesson_";
	// 本级信息名称
	public static final String KEY_ID = "id_";
	public static final String KEY_NAME = "name_";
	public static final String KEY_CHECK = "check_";
	/**
	 * These three values share the prefix 'chekced_'; code reading them must use the constants,
	 * since the literal text is what gets matched.
	 */
	public static final String KEY_ALL = "chekced_all_";
	public static final String KEY_ITEMS = "chekced_items_";
	public static final String KEY_ITEM = "chekced_item_";
	public static final String KEY_VIEW = "view";

	public static final String KEY_CITY_ID = "city_id_";
	public static final String KEY_PREVIOUS_ID = "previous_id_";
	public static final String KEY_BOOK_ID = "book_id_";

	// 首页的key
	public final static String KEY_HOMEWORK_COLLECTION = "homework_collection";
	public final static String KEY_STAGE_REPORT_COLLECTION = "stage_report_collection";
	public final static String KEY_DYNAMICS_COLLECTION = "dynamics_collection";
	public final static String WEEK_OF_YEAR = "week_of_year";
	public final static String WEEK_OF_D = "week_of_d";

	// 作业上传的key
	public final static String KEY_HOMEWORK_REPORT = "homework_report";
    public final static String SCHOOL_URL="school_url";
	public final static String VERSION_CODE = "version_code";
	public final static String KEY_UID = "uid";
	public final static String KEY_VOICE_URL = "voice_url";
	public final static String KEY_VOICE_INDEX = "voice_index";
	public final static String KEY_VOICE_RESULT = "voice_result";
	public final static String TEACHER_ID = "teacher_id";
}
