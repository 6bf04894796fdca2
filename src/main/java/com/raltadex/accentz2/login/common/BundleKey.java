/*
 * Gathers string keys and integer page sizes as constants of an interface, so every field is
 * implicitly public, static and final and can be read as BundleKey.NAME. Only the literal text
 * acts as a key at runtime. Two constants with equal text would address the same entry, and
 * editing a value changes what is stored or looked up under it.
 */
package com.raltadex.accentz2.login.common;

public interface BundleKey {
	public static final String TEACHER_ID = "teacher_id";
	public static final String KEY_UID = "uid";
	public static final String VERSION_CODE = "version_code";
    
    public static final String PARENT_PROVICE = "province_";
    public static final String PARENT_CITY = "city_";
    public static final String PARENT_SCHOOL = "school_";
    public static final String PARENT_CLASS = "class_";
    public static final String PARENT_LESSON = "lesson_";
    public static final String PARENT_BOOK = "book_";
    
    public static final String KEY_ID = "id_";
    public static final String KEY_NAME = "name_";
    public static final String KEY_CHECK = "check_";
    public static final String KEY_ALL = "chekced_all_";
    public static final String KEY_ITEMS = "chekced_items_";
    public static final String KEY_ITEM = "chekced_item_";
    /**
     * CHECK ("check") and KEY_CHECK ("check_") differ only by the trailing underscore, so they are
     * two separate keys.
     */
    public static final String CHECK = "check";
    
    public static final String CHECK_HW = "checkhw_";
    
    public static final String KEY_VIEW ="view";
    public static final String KEY_DYNAMICS_COLLECTION ="dynamics_collection";
    public static final String DYNAMICS ="dynamics";
    
    public static final String KEY_STAGE_REPORT_COLLECTION ="stage_report_collection";
    public static final String KEY_HOMEWORK_COLLECTION ="homework_collection";
    public static final String KEY_BOOK_ID="book_id_";
    public static final String KEY_CITY_ID="city_id_";
    public static final String KEY_PREVIOUS_ID = "previous_id_";
    public static final String SCHOOL_URL="school_url";
    public static final String CITY_NAME="city_name";
    public static final String STAGE="stage";
    public static final String WEEK_OF_D="week_of_d";
    public static final String WEEK_OF_YEAR="week_of_year";

    public static final String KEY_VOICE_URL = "voice_url";
    public static final String KEY_VOICE_INDEX = "voice_index";
    public static final String KEY_VOICE_RESULT = "voice_result";
    public static final String KEY_HOMEWORK_REPORT= "homework_report";
    public static final String ASSIGN = "assgin";
    
    /**
     * These ints are compile-time constants, so the compiler inlines them into the classes that
     * read them; after a change, those classes must be recompiled too.
     */
    public static final int ONLINE_PAGE_SIZE = 10;
    public static final int OFFLINE_PAGE_SIZE =20;
    public static final int OFFLINE_COLLECTIONS_PAGE_SIZE =15;
   
}
