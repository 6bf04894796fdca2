/*
 * Opens the app's SQLite database through SQLiteOpenHelper and keeps one helper and one writable
 * database in static fields, shared by all callers of the accessors. The first getWritableDatabase
 * call runs onCreate on a new file, which drops and recreates each table. It runs onUpgrade
 * instead when the stored version is lower than DB_VERSION. The table schemas sit as SQL strings
 * next to their names.
 */
package com.raltadex.kouyu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.sourceforge.simcpux.MyLog;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final Boolean D = true;
	private static final String TAG = "DatabaseHelper";
	private static Context m_context = null;
	/**
	 * Set once by initialize; later calls ignore the context they pass and reuse this helper.
	 */
	private static DatabaseHelper m_instance = null;

	/**
	 * The shared writable handle given to each CursorDataAdapter; it is opened once in initialize
	 * and not closed here.
	 */
	private static SQLiteDatabase m_db;
	// Database Name
	private static String DB_NAME = "FDemo.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose database carries
	 * a lower version.
	 */
	private static int DB_VERSION = 3;

	// Table names
	public static final String 	SQL_DOCUMENT_INFO_TABLE = "Document_Info";
	public static final String 	SQL_DOCUMENT_DATA_TABLE = "Document_Data";
	public static final String 	SQL_DOCUMENT_IMAGE_DATA_TABLE = "Document_Image_Data";
	public static final String 	SQL_PENINFO_TABLE = "pen_info";
	public static final String 	SQL_PENLINKER_TABLE = "penlinker_info";
	public static final String 	SQL_DOCUMENT_PAGE_MAP_TABLE = "document_page_map";

	/**
	 * All columns except Idx, Version and Type are NOT NULL, so an insert must supply them; Idx is
	 * filled by AUTOINCREMENT.
	 */
	public static final String  SQL_DOCUMENT_INFO_CREATE_TABLE = "CREATE TABLE " + SQL_DOCUMENT_INFO_TABLE + " ("
			+"Idx INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+"Content_Id INTEGER NOT NULL, "
			+"Content_Name TEXT NOT NULL,"
			+"File_Name TEXT NOT NULL,"
			+"File_Guid TEXT NOT NULL,"
			+"Version TEXT,"
			+"Type TEXT,"
			+"Page_Width INTEGER NOT NULL,"
			+"Page_Height INTEGER NOT NULL,"
			+"Page_Count INTEGER NOT NULL,"
			+"Print_Margin_X INTEGER NOT NULL,"
			+"Print_Margin_Y INTEGER NOT NULL,"
			+"License_Address TEXT NOT NULL,"
			+"Start_Address TEXT NOT NULL,"
			+"Stop_Address TEXT NOT NULL,"
			+"Start_Address64 INTEGER NOT NULL,"
			+"Stop_Address64 INTEGER NOT NULL,"
			+"Start_Offset INTEGER NOT NULL,"
			+"Stop_Offset INTEGER NOT NULL,"
			+"State INTEGER NOT NULL,"
			+"Create_Date INTEGER NOT NULL)";


	/**
	 * Only Idx is constrained, as the key; all other columns accept null.
	 */
	public static final String SQL_DOCUMENT_DATA_CREATE_TABLE = "CREATE TABLE " + SQL_DOCUMENT_DATA_TABLE + " (Idx INTEGER, Pen_Info_Idx INTEGER, "
			+ "Document_Info_Idx INTEGER, Document_Name TEXT, State INTEGER, "
			+ "Create_Date INTEGER, Modify_Date INTEGER, PRIMARY KEY (Idx ASC))";


	/**
	 * Page_Number, Display_Number and File_Path must be given on insert; the page address is
	 * stored both as text and as an integer.
	 */
	public static final String SQL_DOCUMENT_IMAGE_DATA_CREATE_TABLE = "CREATE TABLE " + SQL_DOCUMENT_IMAGE_DATA_TABLE + " (Idx INTEGER PRIMARY KEY, "
			+ "Document_Info_Idx INTEGER, Page_Address TEXT, Page_Address64 INTEGER,"
			+ "Image_Width INTEGER,"
			+ "Image_Height INTEGER,"
			+ "Page_Number INTEGER NOT NULL, "
			+ "Display_Number INTEGER NOT NULL,"
			+"File_Path TEXT NOT NULL, "
			+ "Create_Date INTEGER)";


	// the page map that DocumentPageInfoAdapter reads and writes
	public static final String SQL_DOCUMENT_PAGE_MAP_CREATE_TABLE = "CREATE TABLE " + SQL_DOCUMENT_PAGE_MAP_TABLE + " ("
			+ "Idx INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, Document_Info_Idx INTEGER NOT NULL, Page_Address TEXT NOT NULL, "
			+ "Page_Address64 INTEGER NOT NULL, Page_Number INTEGER NOT NULL, Page_Display_Number INTEGER NOT NULL)";

	public static final String SQL_PENINFO_CREATE_TABLE =	"create table "+SQL_PENINFO_TABLE+"("
			+ " Idx integer PRIMARY KEY autoincrement, "
			+ " Pen_Name string, "
			+ " Pen_Serial string, "
			+ " Pen_Serial64 integer, "
			+ " Device_Address string, "
			+ " State integer, "
			+ " Create_Date string, "
			+ " Modify_Date string"
			+ ")";

	/**
	 * Unlike the other schemas this is an instance field, which works because createDBTable runs
	 * on the helper object.
	 */
	String SQL_PENLINKER_CREATE_TABLE =	"create table "+SQL_PENLINKER_TABLE+"("
			+ " id integer PRIMARY KEY autoincrement, "
			+ " pageaddress string, "
			+ " ltX integer, "
			+ " ltY integer, "
			+ " rbX integer, "
			+ " rbY integer, "
			+ " code integer, "
			+ " name string, "
			+ " link1 string, "
			+ " link2 string, "
			+ " link3 string"
			+ ")";

	private static boolean isDbUpdate = false;

	/**
	 * The constructor does not open the file; the first open decides, from DB_NAME and DB_VERSION,
	 * whether to create or upgrade.
	 */
	public DatabaseHelper(Context context) {

		super(context, DB_NAME, null, DB_VERSION);
		Log.d(TAG, "#### PGDatabaseHelper()::Constructer");
		m_context = context;
	}

	/**
	 * Although this is an instance method, it returns the static shared helper rather than this
	 * object, creating it on first use.
	 */
	public DatabaseHelper GetInstance(Context context)
	{
		Log.d(TAG, "#### GetInstance()");
		initialize(context);
		return m_instance;
	}

	/**
	 * Entry point used by CursorDataAdapter; the first call opens the database, which may run
	 * onCreate or onUpgrade.
	 */
	public static SQLiteDatabase GetDBInstance(Context context)
	{
		Log.d(TAG, "#### GetDBInstance()");
		initialize(context);
		return m_db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if(D) Log.d(TAG, "##### onCreate()");
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(D) Log.d(TAG, "#### onUpgrade() - oldVersion: " + oldVersion + " newVersion : " + newVersion);
		upgradeDatabase(db, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		Log.d(TAG, "##### onOpen();");
	}

	private void createDatabase(SQLiteDatabase db) {
		if(D) Log.d(TAG, "##### createDatabase()");
		createDBTable(db);
	}

	public static void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(D) Log.d(TAG, "##### ..... upgradeDatabase() -- Old: " + oldVersion + " New: " + newVersion);
		if ((oldVersion >= newVersion) && D) {
			Log.d(TAG, "##### ..... version is invalid, just return");
		}
	}

	/**
	 * Both accessors call this, so whichever runs first builds the shared objects; the helper must
	 * exist before getWritableDatabase is called on it.
	 */
	private static void initialize(Context context) {
		// Create the shared helper and database only once
		if (m_instance == null) {
			Log.d(TAG, "#### initialize()::New PGDatabaseHelper instance");
			m_instance = new DatabaseHelper(context);
		}
		if (m_db == null) {
			m_db = m_instance.getWritableDatabase();
		}
	}

	public static boolean checkDataBaseExistence(){
		boolean bret=false;
		return bret;
	}

	/**
	 * Each table is dropped if present and then created, so running this on a database that holds
	 * data would empty those tables; it is reached only from onCreate.
	 */
	private void createDBTable(SQLiteDatabase db) {

		if(D) MyLog.e(TAG, "#### createDBTable() entered.");

		if(D) Log.d(TAG, "#### ..... create document info table");
		db.execSQL("DROP TABLE IF EXISTS "+SQL_DOCUMENT_INFO_TABLE);
		db.execSQL(SQL_DOCUMENT_INFO_CREATE_TABLE);

		if(D) Log.d(TAG, "#### ..... create document data table");
		db.execSQL("DROP TABLE IF EXISTS "+SQL_DOCUMENT_DATA_TABLE);
		db.execSQL(SQL_DOCUMENT_DATA_CREATE_TABLE);

		if(D) Log.d(TAG, "#### ..... create document image table");
		db.execSQL("DROP TABLE IF EXISTS "+SQL_DOCUMENT_IMAGE_DATA_TABLE);
		db.execSQL(SQL_DOCUMENT_IMAGE_DATA_CREATE_TABLE);

		db.execSQL("DROP TABLE IF EXISTS "+SQL_DOCUMENT_PAGE_MAP_TABLE);
		db.execSQL(SQL_DOCUMENT_PAGE_MAP_CREATE_TABLE);

		if(D) Log.d(TAG, "#### ..... create penliker info table");
		db.execSQL("DROP TABLE IF EXISTS "+SQL_PENLINKER_TABLE);
		db.execSQL(SQL_PENLINKER_CREATE_TABLE);

		if(D) Log.d(TAG, "#### ..... create pen info table");
		db.execSQL("DROP TABLE IF EXISTS "+SQL_PENINFO_TABLE);
		db.execSQL(SQL_PENINFO_CREATE_TABLE);

		if(D) MyLog.e(TAG, "#### createDBTable() entered.");
	}

}
