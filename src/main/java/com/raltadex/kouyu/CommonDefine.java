/*
 * Shared constants for the app, all static and final: integer and string message codes, intent
 * extra keys, target component names, page sizes, storage and database paths, link-status and
 * cause codes, stroke colors and paint factors, stream error codes and book identifiers. Other
 * code reads them statically. Only the color and path constants run code, and they are computed
 * once when the class is first loaded. The storage paths are built from one another, so a change
 * to a base part moves every path after it.
 */
package com.raltadex.kouyu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

public class CommonDefine {

    /**
     * The constructor keeps no state, so an instance gives nothing beyond static access to these
     * fields.
     */
    public CommonDefine() {
    }

    /**
     * These codes are spaced by ten, from 10 to 90, and each value is distinct, so a switch on
     * them cannot confuse two actions.
     */
    public static final int MSG_ACTION_1_SET_COLOR = 10;
    public static final int MSG_ACTION_2_PLAY_SOUND = 20;
    public static final int MSG_ACTION_3_VIDEO_START = 30;
    public static final int MSG_ACTION_4_VIDEO_STOP = 40;
    public static final int MSG_ACTION_5_VIDEO_PAUSE = 50;
    public static final int MSG_ACTION_6_VIDEO_RESUME = 60;
    public static final int MSG_ACTION_7_VIDEO_EXIT = 70;
    public static final int MSG_ACTION_8_VIEW_IMAGE = 80;
    public static final int MSG_ACTION_9_CLEAR_PAGE = 90;

    /**
     * The value of MSG_ACTION_IMAGE_EXIT_ACTIVITY is not its field name. Senders and receivers
     * must both compare against the constant, not a string written from the name.
     */
    public static final String MSG_ACTION_GO_URL = "MSG_ACTION_GO_URL";
    public static final String MSG_ACTION_PLAY_MOVIE = "MSG_ACTION_PLAY_MOVIE";
    public static final String MSG_ACTION_SHOW_IMAGE = "MSG_ACTION_SHOW_IMAGE";
    public static final String MSG_ACTION_IMAGE_EXIT_ACTIVITY = "MSG_ACTION_EXIT_ACTIVITY";
    public static final String MSG_ACTION_VIDEO_EXIT_ACTIVITY = "MSG_ACTION_VIDEO_EXIT_ACTIVITY";
    public static final String MSG_ACTION_CLEAR_PAGE = "MSG_ACTION_CLEAR_PAGE";


    /**
     * This gives a portrait size of 1024 wide by 1450 high. The height is declared first.
     */
    public static final int SHARE_IMAGE_HEIGHT = 1450;
    public static final int SHARE_IMAGE_WIDTH = 1024;

    /**
     * These string values do not copy the field names letter for letter, so both sides of an
     * intent must use these constants.
     */
    public static final String KEY_LINIK_IMAGE_URI = "MSG_PENLINKER_INTENT_KEY_LINK_IMAGE_URI";
    public static final String KEY_LINIK_VIDEO_URI = "MSG_PENLINKER_INTENT_KEY_LINI_VIDEO_URI";
    public static final String KEY_LINIK_BOOK_NAME = "MSG_PENLINKER_INTENT_KEY_LINK_BOOK_NAME";

    public static final String MSG_PENLINKER_INTENT_KEY_LINK1 = "MSG_PENLINKER_INTENT_KEY_LINK1";
    public static final String MSG_PENLINKER_INTENT_KEY_LINK2 = "MSG_PENLINKER_INTENT_KEY_LINK2";
    public static final String MSG_PENLINKER_INTENT_KEY_LINK3 = "MSG_PENLINKER_INTENT_KEY_LINK3";
    public static final String MSG_PENLINKER_INTENT_KEY_LINK4 = "MSG_PENLINKER_INTENT_KEY_LINK4";
    public static final String MSG_PENLINKER_INTENT_KEY_COLOR = "MSG_PENLINKER_INTENT_KEY_COLOR";
    public static final String MSG_PENLINKER_INTENT_KEY_PAGE_ADDRESS = "MSG_PENLINKER_INTENT_KEY_PAGE_ADDRESS";

    /**
     * These are full class names under the package in PACKAGE_SHORT_NAME. A component built from
     * them must be in that package.
     */
    public static final String PENLINEKR_MEDIA_ACTIVITY_TARGET = "com.rallavio.adp601.sdkdemo.activity.PenlinkerMediaActivity";
    public static final String PENLINEKR_WEBVIEW_ACTIVITY_TARGET = "com.rallavio.adp601.sdkdemo.activity.PenlinkerWebViewActivity";
    public static final String PENLINEKR_VIDEO_ACTIVITY_TARGET = "com.rallavio.adp601.sdkdemo.activity.PenlinkerVideoActivity";
    public static final String PENCOMMSERVICE_TARGET = "com.adp601.sdk.sample.pencommservice";


    /**
     * Each integer size has a matching string a few lines below. Nothing derives one from the
     * other, so a change to one needs the same change to the other.
     */
    public static final int ANOTO_B5_WIDTH = 5003;
    public static final int ANOTO_B5_HEIGHT = 7004;

    public static final String ANOTO_B5_WIDTH_NAME = "5003";
    public static final String ANOTO_B5_HEIGHT_NAME = "7004";

    public static final int ANOTO_A4_WIDTH = 5757;
    public static final int ANOTO_A4_HEIGHT = 8071;

    public static final String ANOTO_A4_WIDTH_NAME = "5757";
    public static final String ANOTO_A4_HEIGHT_NAME = "8071";

    /**
     * FILE_PENLINKER_INFO_XML starts with a slash so it can be added straight to a directory path.
     * FILE_DEFAULT_PAGE_IMAGE has no slash.
     */
    public static final String FILE_DEFAULT_PAGE_IMAGE = "empty_book";
    public static final String FILE_PENLINKER_INFO_XML = "/penliker.xml";
    public static final String PACKAGE_FULL_NAME = "/Android/data/com.rallavio.adp601.sdkdemo";
    public static final String PACKAGE_SHORT_NAME = "com.rallavio.adp601.sdkdemo";
    public static final String DOCUMENT_TYPE_NOTE = "DOTnote";
    public static final String DOCUMENT_TYPE_DOTMAKER = "DOTmaker";

    public static final int MIN_PAGE_FOR_BOOK = 0;
    public static final int MAX_PAGE_FOR_BOOK = 107;

    public static final String MSG_PEN_CONNECT_REQ = "com.pg.adp601.sdk.service.penevent";
    public static final String MSG_EXTRA_DATA_TARGET_ADDRESS = "com.pg.adp601.sdk.service.penevent.targetaddress";

    public static final String MSG_MESSAGE_ID = "adp601_sdk_sample.MsgId";
    public static final String MSG_MESSAGE_DATA = "adp601_sdk_sample.MsgData";

    public static final String INTENT_ACTION_LINK_MONITOR = "INTENT_ACTION_CONNECT_MONITOR";
    public static final String INTENT_EXTRA_LINK_STATUS = "INTENT_EXTRA_LINK_STATUS";
    public static final String INTENT_EXTRA_BLUETOOTH_ADDRESS = "INTENT_EXTRA_BLUETOOTH_ADDRESS";

    public static final String PREFERRED_PEN_ADDRESS = "00:00:00:00:00:00";

    /**
     * Link status codes run from 1 to 6. An int extra read with a default of 0 matches none of
     * them.
     */
    public static final int LINK_STATUS_CONNECTED = 1;
    public static final int LINK_STATUS_CONNECT_FAILED = 2;
    public static final int LINK_STATUS_DISCONNECTED = 3;
    public static final int LINK_STATUS_DOWN = 4;
    public static final int LINK_STATUS_SERVICE_STARTED = 5;
    public static final int LINK_STATUS_SERVICE_STOPPED = 6;

    /**
     * Cause codes run from 0 to 5, and 0 is the success case.
     */
    public static final int CAUSE_SUCCESS = 0;
    public static final int CAUSE_TIMEOUT = 1;
    public static final int CAUSE_POWER_OFF = 2;
    public static final int CAUSE_DEVICE_BUSY = 3;
    public static final int CAUSE_CANCELLED = 4;
    public static final int CAUSE_UNKNOWN = 5;

    /**
     * Color.parseColor runs when the class loads. A malformed string would throw
     * IllegalArgumentException during class initialization.
     */
    public static final int COLOR_BG_INSIDE_STROKE = Color.parseColor("#747170");
    public static final int COLOR_BG_OUTSIDE_STROKE = Color.WHITE;
    public static final int COLOR_STROKE_DEFAULT = Color.BLACK;
    public static final int COLOR_STROKE_OVERLAY = Color.BLUE;

    /**
     * The trailing slash lets DATABASE_NAME be added directly, which gives
     * "/data/data/com.rallavio.adp601.sdkdemo/databases/FDemo.db".
     */
    public static final String DATABASE_PATH = "/data/data/com.rallavio.adp601.sdkdemo/databases/";
    public static final String DATABASE_NAME = "FDemo.db";

    public static final String TABLE_OF_CALDATA = "overlay_cal_data";
    public static final String TABLE_OF_PENINFO = "pen_info";
    public static final String TABLE_OF_PENLINKER = "penlinker_info";

    /**
     * ARGB_8888 uses four bytes per pixel. For example, a 110 by 110 bitmap in this config takes
     * 110 × 110 × 4 = 48,400 bytes.
     */
    public static final Bitmap.Config DOTNOTE_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public static final int INTENT_ACTION_FOR_RESULT_CALDATA = 16716340;

    public static final String PATH_DEFAULT_BOOK = "/default_book";
    public static final String PATH_CONTENTS = "/contents";
    public static final String PATH_RESOURCES_BACKGROUND = "/background";

    public static final String FILE_CAL_DATA = "caldata";
    public static final String FILE_DOCUMENT_INFO_XML = "/doc_info.xml";
    public static final String PATH_ASSET_RESOURCES = "resources";

    /**
     * String concatenation uses the path of the File that is returned, evaluated once. For a root
     * of <root>, this gives "<root>/Android/data/com.rallavio.adp601.sdkdemo".
     */
    public static final String PATH_EXTERNAL_ROOT = Environment.getExternalStorageDirectory() + CommonDefine.PACKAGE_FULL_NAME;
    public static final String PATH_RESOURCES_ROOT = CommonDefine.PATH_EXTERNAL_ROOT + "/" + CommonDefine.PATH_ASSET_RESOURCES;
    /**
     * Example: the external root followed by
     * "/Android/data/com.rallavio.adp601.sdkdemo/resources/caldata", since each part is
     * joined with a single slash.
     */
    public static final String PATH_CAL_DATA = CommonDefine.PATH_RESOURCES_ROOT + "/" + CommonDefine.FILE_CAL_DATA;

    /**
     * Paint factors are floats, so any product with them stays fractional until a caller rounds or
     * casts it.
     */
    public static final float PAINT_THICK_TUNNING = 0.5f;
    public static final float PAINT_THICK_ADJUST = 0.8f;

    /**
     * The codes are distinct from 1 to 5 but declared out of numeric order. Check the value, not
     * the position, when adding a new code.
     */
    public static final int STREAM_ERROR_CAMERA_RESTARTED = 5;
    public static final int STREAM_ERROR_DECODE_FAILED = 1;
    public static final int STREAM_ERROR_LOCKED_SEGMENT = 2;
    public static final int STREAM_ERROR_NON_ANOTO_PAPER = 3;
    public static final int STREAM_ERROR_FRAME_SKIPPED = 4;

    /**
     * Book identifiers are plain strings, so matching must use equals rather than ==.
     */
    public static final String BOOK_BASIC_NOTE_1 = "basic_note_1";
    public static final String BOOK_BASIC_NOTE_2 = "basic_note_2";

    public static final String BOOK_ST_RESEARCH = "st_research_note";

    public static final String BOOK_UNIMATION = "unimation";

    public static final String BOOK_EVERYDAY_SPEAK_1 = "everyday_speak_1";
    public static final String BOOK_STANDARD_NOTE_1 = "standard_note_1";
    public static final String BOOK_STANDARD_NOTE_2 = "standard_note_2";
    public static final String BOOK_STANDARD_NOTE_3 = "standard_note_3";
    public static final String BOOK_STANDARD_NOTE_4 = "standard_note_4";

    public static final String BOOK_OVERLAY_FILM = "overlay_film";
    /**
     * The overlay pattern values are dotted four-part strings kept exactly as written. Compare
     * them as whole strings.
     */
    public static final String OVERLAY_PATTERN_1 = "70.0.17.0";
    public static final String OVERLAY_PATTERN_2 = "1582.2.3.28";
    public static final String OVERLAY_PATTERN_3 = "1582.2.3.29";

    public static final String BOOK_STARTER_NOTE = "starter_note";

    /**
     * This fallback identifier is distinct from every other book value above.
     */
    public static final String BOOK_UNKNOWN = "unknown_book";

    /**
     * Equal width and height make thumbnails square, 110 by 110.
     */
    public static final int THUMBNAIL_WIDTH = 110;
    public static final int THUMBNAIL_HEIGHT = 110;

    public static final int DOCUMENT_OFFSET_X = 5;
    public static final int DOCUMENT_OFFSET_Y = 20;

    /**
     * These negative paddings fit easily in a short. In arithmetic they are promoted to int, so
     * adding DOCUMENT_OFFSET_X gives -255 for the left side.
     */
    public static final short DOCUMENT_LEFT_PADDING = -260;
    public static final short DOCUMENT_TOP_PADDING = -275;

}
