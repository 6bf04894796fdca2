/*
 * Holds string constants shared across the user-action code: activity class names, intent action
 * names and extra keys, hex color values and numeric action codes. The action codes are the values
 * stored in an item's code column, and UserActionDBAdaptor compares them by string equality. Its
 * point lookups leave out rows with codes 402 and 910. None of these constants has behaviour, but
 * changing a value changes what stored rows and intents must contain to match.
 */
package com.rallavio.lib.useraction;

public class PenlinkerDefine {
	
	/**
	 * Fully qualified activity class names, usable as intent component targets; each must match
	 * the name of its declared activity class.
	 */
	public static final String PENLINEKR_MEDIA_ACTIVITY_TARGET = "com.rallavio.sdk.activity.PenlinkerMediaActivity";
	public static final String PENLINEKR_VIDEO_ACTIVITY_TARGET = "com.rallavio.sdk.activity.PenlinkerVideoActivity";
	
	/**
	 * Each INTENT_ACTION_ value in this class equals its constant's own name.
	 */
	public static final String INTENT_ACTION_UNIMPLEMENTED = "INTENT_ACTION_UNIMPLEMENTED";	
	/**
	 * Keys under which an action's name and code are put into an intent's extras.
	 */
	public static final String INTENT_KEY_ACTION_NAME = "INTENT_KEY_NAME";
	public static final String INTENT_KEY_ACTION_CODE = "INTENT_KEY_ACTION_CODE";
	
	public static final String INTENT_ACTION_VIDEO_START  = "INTENT_ACTION_VIDEO_START";
	public static final String INTENT_ACTION_VIDEO_STOP   = "INTENT_ACTION_VIDEO_STOP";
	public static final String INTENT_ACTION_VIDEO_PAUSE  = "INTENT_ACTION_VIDEO_PAUSE";
	public static final String INTENT_ACTION_VIDEO_RESUME = "INTENT_ACTION_VIDEO_RESUME";
	public static final String INTENT_ACTION_VIDEO_EXIT   = "INTENT_ACTION_VIDEO_EXIT";
	
	public static final String INTENT_KEY_VIDEO_LINK = "INTENT_KEY_VIDEO_LINK";
	
	public static final String INTENT_ACTION_CLEAR_PAGE = "INTENT_ACTION_CLEAR_PAGE";
	public static final String INTENT_ACTION_CLEAR_AREA = "INTENT_ACTION_CLEAR_AREA";

	public static final String INTENT_ACTION_COLOR_CHANGE = "INTENT_ACTION_COLOR_CHANGE";
	
	public static final String INTENT_KEY_COLOR = "INTENT_KEY_COLOR";
	
	public static final String INTENT_ACTION_IMAGE_SHOW = "INTENT_ACTION_IMAGE_SHOW";
	public static final String INTENT_KEY_IMAGE_LINK = "INTENT_KEY_IMAGE_LINK";
	public static final String INTENT_KEY_IMAGE_RESOURCE_ID = "INTENT_KEY_IMAGE_RESOURCE_ID";
	
	public static final String INTENT_ACTION_PLAY_SOUND = "INTENT_ACTION_PLAY_SOUND";
	
	public static final String INTENT_ACTION_IMAGE_HIDE = "INTENT_ACTION_IMAGE_HIDE";
		
	public static final String INTENT_KEY_LINK1 = "INTENT_KEY_LINK1";
	public static final String INTENT_KEY_LINK2 = "INTENT_KEY_LINK2";
	public static final String INTENT_KEY_LINK3 = "INTENT_KEY_LINK3";
	public static final String INTENT_KEY_LINK4 = "INTENT_KEY_LINK4";

	public static final String INTENT_KEY_QUESTION_ID = "INTENT_KEY_QUESTION_ID";

	/**
	 * Colors are a "#" followed by six hex digits.
	 */
	public static final String COLOR_RED = "#ff0000";
	public static final String COLOR_BLUE = "#0000ff";
	public static final String COLOR_ORANGNE = "#ff8c00";
	public static final String COLOR_BLACK = "#000000";
	public static final String COLOR_YELLOW = "#fff500";

	/**
	 * Codes are decimal strings, not ints, because they are compared with String.equals against
	 * the code column read through Cursor.getString; "100" and "0100" therefore do not match.
	 */
	public static final String ACTION_MUSIC_PLAY     = "100"; /*MUSIC*/
	public static final String ACTION_MUSIC_PAUSE    = "101"; /*MUSIC*/
	public static final String ACTION_MUSIC_RESUME   = "102"; /*MUSIC*/
	public static final String ACTION_MUSIC_STOP     = "103"; /*MUSIC*/
	
	public static final String ACTION_VIDEO_PLAY     = "200"; /*VIDEO*/
	public static final String ACTION_VIDEO_PAUSE    = "201"; /*VIDEO*/
	public static final String ACTION_VIDEO_RESUME   = "202"; /*VIDEO*/
	public static final String ACTION_VIDEO_STOP     = "203"; /*VIDEO*/
	public static final String ACTION_VIDEO_EXIT     = "204"; /*VIDEO*/
	
	public static final String ACTION_SELECT_COLOR   = "300"; /*COLOR*/
	
	public static final String ACTION_CLEAR_PAGE     = "400"; /*CLEAR*/
	public static final String ACTION_CLEAR_AREA     = "401"; /*CLEAR AREA*/
	/**
	 * UserActionDBAdaptor's point lookups skip rows with this code or ACTION_QUIZ_SET_ANSWER when
	 * finding the item under a pen point.
	 */
	public static final String ACTION_SET_CLEAR_AREA = "402"; /*SET CLEAR AREA*/
		
	public static final String ACTION_IMAGE_SHOW     = "500"; /*IMAGE SHOW*/
	
	public static final String ACTION_URL_LINK = "600";
	
	/**
	 * Quiz codes run from 900 to 912, and no constant here uses 911.
	 */
	public static final String ACTION_QUIZ_HWR_ANSWER_AREA     = "900";
	public static final String ACTION_QUIZ_CHECK_HWR_ANSWER     = "901";
	public static final String ACTION_QUIZ_CHECK_HWR_ANSWER_ALL     = "902";
	public static final String ACTION_QUIZ_SELECT_MULTIPLE_CHOICE_ANSWER     = "903";
	public static final String ACTION_QUIZ_CHECK_MULTIPLE_CHOICE_ANSWER     = "904";
	public static final String ACTION_QUIZ_CHECK_MULTIPLE_CHOICE_ANSWER_ALL = "905";
	public static final String ACTION_QUIZ_SET_ARROW_INFO = "906";
	public static final String ACTION_QUIZ_CHECK_ARROW     = "907";
	public static final String ACTION_QUIZ_SET_STROKE_ORDER = "908";
	public static final String ACTION_QUIZ_CHECK_TRACE     = "909";
	public static final String ACTION_QUIZ_SET_ANSWER = "910";
	public static final String ACTION_QUIZ_CHECK_TRACE_ALL     = "912";
	
	
	/* test run */
	public static final String ACTION_HWR_TEST_RUN		= "999"; 
}
