/*
 * Keeps one shared SQLite database for the SDK in static fields. initialize builds a single
 * DatabaseHelper on first use and opens it readable. SQLiteOpenHelper then calls onCreate on a new
 * file, which drops and recreates the tables and indexes. The other static members act on the
 * database file itself: copyDatabaseFile replaces it from a bundled asset, setAppDatabaseFile from
 * a stream, exportDb copies it to external storage and restoreDb copies that backup back, while
 * the check methods test whether a path opens as SQLite. Because m_instance, m_db and m_context
 * are shared by all of these, GetInstance or GetDBInstance must run before copyDatabaseFile,
 * setAppDatabaseFile, restoreDb or createUserActionTable, and the methods that replace the file
 * reopen m_db so later callers see the new contents.
 */
package com.rallavio.lib.data.document;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.useraction.UserActionDBAdaptor;
import com.rallavio.lib.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Helper class for the SDK's SQLite database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_TABLE = "entryTable";
    /**
     * Name of the database file; it is also the asset name read by copyDatabaseFile and the file
     * name under both DB_PATH and DB_BACKUP_PATH.
     */
    protected static final String DB_NAME = "pgsdkdemo.db";
    /**
     * Passed to SQLiteOpenHelper, so a file stored with a lower version triggers onUpgrade;
     * getDataBaseVersion returns the same value, 1.
     */
    protected static final int DB_VERSION = 1;
    /**
     * The SQL_* strings are public copies of table and index definitions for other code;
     * createTables writes its statements inline and does not read them.
     */
    public static final String SQL_ANDROID_METADATA_CREATE_TABLE = "CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US')";
    public static final String SQL_ANDROID_METADATA_TABLE = "android_metadata";
    public static final String SQL_DOCUMENT_INFO_CREATE_TABLE = "CREATE TABLE Document_Info (Idx INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, BookCode TEXT NOT NULL, Content_Name TEXT NOT NULL,File_Name TEXT NOT NULL,File_Guid TEXT NOT NULL,Version TEXT,Type TEXT,Page_Width INTEGER NOT NULL,Page_Height INTEGER NOT NULL,Page_Count INTEGER NOT NULL,Print_Margin_X INTEGER NOT NULL,Print_Margin_Y INTEGER NOT NULL,License_Address TEXT NOT NULL,Start_Address TEXT NOT NULL,Stop_Address TEXT NOT NULL,Start_Address64 INTEGER NOT NULL,Stop_Address64 INTEGER NOT NULL,Start_Offset INTEGER NOT NULL,Stop_Offset INTEGER NOT NULL,State INTEGER NOT NULL,Create_Date INTEGER NOT NULL)";
    public static final String SQL_DOCUMENT_INFO_TABLE = "Document_Info";
    public static final String SQL_DOCUMENT_PAGE_MAP_CREATE_TABLE = "CREATE TABLE Document_Page_Map (Idx INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,Document_Info_Idx INTEGER NOT NULL,Page_Address TEXT NOT NULL,Page_Address64 INTEGER NOT NULL,Page_Number INTEGER NOT NULL,Page_Display_Number INTEGER NOT NULL)";
    public static final String SQL_DOCUMENT_PAGE_MAP_TABLE = "Document_Page_Map";
    public static final String SQL_INDEX_IMAGE_PAGE = "index_image_page";
    public static final String SQL_INDEX_IMAGE_PAGE_CREATE = "CREATE INDEX index_image_page ON Document_Image_Data (Document_Info_Idx, Page_Address64 COLLATE NOCASE)";
    public static final String SQL_INDEX_PAGE_ADDRESS64 = "index_page_address64";
    public static final String SQL_INDEX_PAGE_ADDRESS64_CREATE = "CREATE INDEX index_page_address64 ON Page_Data (Page_Address64 COLLATE NOCASE ASC)";
    public static final String SQL_OUTBOX_DATA_CREATE_TABLE = "CREATE TABLE OutBox_Data (Idx INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, File_Name TEXT NOT NULL, File_Path TEXT NOT NULL CONSTRAINT 'unique_file_path' UNIQUE, File_Size INTEGER NOT NULL, Page_Count INTEGER NOT NULL, First_Page_Address64 INTEGER, Pen_Serial TEXT, Pen_Serial64 INTEGER, Has_Audio INTEGER, Create_Date INTEGER NOT NULL, Modify_Date INTEGER)";
    public static final String SQL_OUTBOX_DATA_TABLE = "OutBox_Data";
    public static final String SQL_PEN_INFO_CREATE_TABLE = "CREATE TABLE Pen_Info (Idx INTEGER PRIMARY KEY,Pen_Name TEXT,Pen_Serial TEXT,Pen_Serial64 INTEGER,Device_Address TEXT,State INTEGER,Pen_Maxforce INTEGER Create_Date INTEGER,Modify_Date INTEGER)";
    public static final String SQL_PEN_INFO_TABLE = "Pen_Info";
    public static final String SQL_SQLITE_SEQUENCE_CREATE_TABLE = "CREATE TABLE sqlite_sequence (name,seq)";
    public static final String SQL_SQLITE_SEQUENCE_TABLE = "sqlite_sequence";

    /**
     * Shared state: m_context is set by the public constructor and used by copyDatabaseFile for
     * assets and by createUserActionTable; m_instance is the single helper created by initialize
     * and cleared by Close; m_db is the last handle opened through it.
     */
    protected static Context m_context;
    protected static DatabaseHelper m_instance = null;
    protected static SQLiteDatabase m_db;
    private static final String TAG = "DatabaseHelper";
    private static final boolean DEBUG_ENABLED = false;
    /**
     * The constructor initialize uses, and the only one that records m_context; constructing
     * another helper directly replaces m_context for every static method.
     */
    public DatabaseHelper(Context context) {
        super (context, DB_NAME, null, DB_VERSION);
        m_context = context;
    }

    /**
     * Lets a caller choose the file name, cursor factory and version; it leaves m_context
     * unchanged.
     */
    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);


    }

    /**
     * Closes the shared database and drops the helper so the next GetInstance or GetDBInstance
     * builds a new one; m_db keeps pointing at the closed handle until then, and nothing happens
     * when no helper exists.
     */
    public static void Close() {
        LOG.d(TAG, "[Database] Close()");
        if (m_instance != null) {
            if (m_db.isOpen()) {
                m_db.close();
            }
            m_instance = null;
        }
    }

    /**
     * Returns the handle opened by initialize; the context only matters on the first call, since
     * later calls reuse the existing helper.
     */
    public static SQLiteDatabase GetDBInstance(Context context) {
        LOG.e(TAG, "[Database] GetDBInstance()");
        initialize(context);
        return m_db;
    }

    /**
     * Same setup as GetDBInstance, but hands back the helper, whose database m_db already holds.
     */
    public static DatabaseHelper GetInstance(Context context) {
        LOG.e(TAG, "[Database] GetInstance()");
        initialize(context);
        return m_instance;
    }

    /**
     * Creates the helper once, then calls getReadableDatabase on every call; SQLiteOpenHelper
     * returns its open connection when it has one, and on the first open runs onCreate or
     * onUpgrade before returning.
     */
    private static void initialize(Context context) {
        LOG.e(TAG, "[Database] initialize()");
        if (m_instance == null) {
            m_instance = new DatabaseHelper(context);

        }

        if ((m_db = m_instance.getReadableDatabase()) != null) {
            LOG.d(TAG,"[Database] ..... getReadableDatabase() is OK!");
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // below code is for table creation
    // ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the file has no schema version yet, so the drops
        // in createTables find nothing on a fresh file.
        LOG.e(TAG, "##### onCreate() is entered");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the stored version is lower than DB_VERSION and passes both numbers to
        // upgradeDatabase, which setAppDatabaseFile also uses.
        LOG.e(TAG, "##### onUpgrade() entered");

        upgradeDatabase(db, oldVersion, newVersion);
    }

    /**
     * Each table is dropped before it is created, so running this on a database that already has
     * them discards their rows; the two indexes come last because CREATE INDEX needs its table to
     * exist.
     */
    private static void createTables(SQLiteDatabase db) {
        LOG.d(TAG, "##### createDBTable() entered");

        // Document_Data Table
        db.execSQL("DROP TABLE IF EXISTS Document_Data");
        // These definitions apply only to files created after a change, since an existing file
        // never reaches onCreate again.
        db.execSQL("CREATE TABLE Document_Data ("
                + "Idx INTEGER, "
                + "Pen_Info_Idx INTEGER, "
                + "Document_Info_Idx INTEGER, "
                + "Document_Name TEXT, "
                + "Evernote_Notebook_Guid TEXT, "
                + "State INTEGER, "
                + "Create_Date INTEGER, "
                + "Modify_Date INTEGER, "
                + "PRIMARY KEY (Idx ASC))");

        // Document_Image_Data Table
        db.execSQL("DROP TABLE IF EXISTS Document_Image_Data");
        db.execSQL("CREATE TABLE Document_Image_Data ("
                + "Idx INTEGER PRIMARY KEY, "
                + "Document_Info_Idx INTEGER, "
                + "Page_Address TEXT, "
                + "Page_Address64 INTEGER,"
                + "Image_Width INTEGER,"
                + "Image_Height INTEGER,"
                + "Page_Number INTEGER NOT NULL, "
                + "Display_Number INTEGER NOT NULL,"
                + "File_Path TEXT NOT NULL, "
                + "Thumb_File_Path TEXT NOT NULL, "
                + "Create_Date INTEGER)");

        // Document_Info Table
        db.execSQL("DROP TABLE IF EXISTS Document_Info");
        // Same definition as SQL_DOCUMENT_INFO_CREATE_TABLE; AUTOINCREMENT makes SQLite record
        // issued keys in sqlite_sequence so deleted Idx values are not handed out again.
        db.execSQL("CREATE TABLE Document_Info ("
            + "Idx INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + "BookCode TEXT NOT NULL, "
            + "Content_Name TEXT NOT NULL,"
            + "File_Name TEXT NOT NULL,"
            + "File_Guid TEXT NOT NULL,"
            + "Version TEXT,"
            + "Type TEXT,"
            + "Page_Width INTEGER NOT NULL,"
            + "Page_Height INTEGER NOT NULL,"
            + "Page_Count INTEGER NOT NULL,"
            + "Print_Margin_X INTEGER NOT NULL,"
            + "Print_Margin_Y INTEGER NOT NULL,"
            + "License_Address TEXT NOT NULL,"
            + "Start_Address TEXT NOT NULL,"
            + "Stop_Address TEXT NOT NULL,"
            + "Start_Address64 INTEGER NOT NULL,"
            + "Stop_Address64 INTEGER NOT NULL,"
            + "Start_Offset INTEGER NOT NULL,"
            + "Stop_Offset INTEGER NOT NULL,"
            + "State INTEGER NOT NULL,"
            + "Create_Date INTEGER NOT NULL)");

        // Document_Page_map Table
        db.execSQL("DROP TABLE IF EXISTS Document_Page_Map");
        db.execSQL("CREATE TABLE Document_Page_Map ("
            + "Idx INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "Document_Info_Idx INTEGER NOT NULL,"
            + "Page_Address TEXT NOT NULL,"
            + "Page_Address64 INTEGER NOT NULL,"
            + "Page_Number INTEGER NOT NULL,"
            + "Page_Display_Number INTEGER NOT NULL)");

        // OutBox_Data Table
        db.execSQL("DROP TABLE IF EXISTS OutBox_Data");
        // File_Path is UNIQUE, so inserting a second row with a path already present fails the
        // constraint unless the insert asks for conflict handling.
        db.execSQL("CREATE TABLE OutBox_Data ("
                + "Idx INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "File_Name TEXT NOT NULL, "
                + "File_Path TEXT NOT NULL CONSTRAINT 'unique_file_path' UNIQUE, "
                + "File_Size INTEGER NOT NULL, "
                + "Page_Count INTEGER NOT NULL, "
                + "First_Page_Address64 INTEGER, "
                + "Pen_Serial TEXT, "
                + "Pen_Serial64 INTEGER, "
                + "Has_Audio INTEGER, "
                + "Create_Date INTEGER NOT NULL, "
                + "Modify_Date INTEGER)");



        // Page_Data Table
        db.execSQL("DROP TABLE IF EXISTS Page_Data");
        // unique_page allows one row per Document_Data_Idx, Page_Address64 and UserId; two rows
        // with document 3, address 100 and the same user conflict, while a different UserId is
        // accepted, and rows whose Document_Data_Idx is NULL never conflict because SQLite treats
        // NULLs in a UNIQUE constraint as distinct.
        db.execSQL("CREATE TABLE Page_Data ("
                + "Idx INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "Pen_Info_Idx INTEGER NOT NULL,"
                + "Document_Data_Idx INTEGER,"
                + "Page_Guid TEXT NOT NULL,"
                + "Page_Address TEXT NOT NULL,"
                + "Page_Address64 INTEGER NOT NULL,"
                + "Page_Num INTEGER NOT NULL,"
                + "File_Path TEXT NOT NULL,"
                + "File_Image_Path TEXT,"
                + "Bg_File_Path TEXT NOT NULL,"
                + "Page_Width INTEGER NOT NULL,"
                + "Page_Height INTEGER NOT NULL,"
                + "Evernote_Note_Guid TEXT,"
                + "Evernote_Sync_Date INTEGER, "
                + "State INTEGER NOT NULL,"
                + "UserId TEXT NOT NULL,"
                + "Create_Date INTEGER NOT NULL,"
                + "Modify_Date INTEGER, "
                + "CONSTRAINT unique_page UNIQUE(Document_Data_Idx, Page_Address64, UserId))");


        // pen_info Table
        db.execSQL("DROP TABLE IF EXISTS pen_info");
        // SQLite table names ignore case, so this pen_info is the table SQL_PEN_INFO_TABLE names
        // Pen_Info.
        db.execSQL("CREATE TABLE pen_info("
                        + " Idx INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " Pen_Name INTEGER,"
                        + " Pen_Serial INTEGER,"
                        + " Pen_Serial64 INTEGER,"
                        + " Device_Name INTEGER,"
                        + " Device_Address INTEGER,"
                        + " State INTEGER,"
                        + " Create_Date INTEGER,"
                        + " Modify_Date INTEGER,"
                        + " Pen_Maxforce INTEGER )"
        );

        db.execSQL("DROP TABLE IF EXISTS android_metadata");
        db.execSQL("CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US')");

        // Document_Image_Index Table for Indexing
        db.execSQL("DROP INDEX IF EXISTS index_image_page");
        // Serves lookups on Document_Image_Data by document and page address; because
        // Document_Info_Idx is the leading column, queries on it alone can use the index too.
        db.execSQL("CREATE INDEX index_image_page ON Document_Image_Data (Document_Info_Idx, Page_Address64 COLLATE NOCASE)");

        // Page_Data_Idex table for Indexing
        db.execSQL("DROP INDEX IF EXISTS index_page_address64");
        // Lets Page_Data lookups by Page_Address64 use an index instead of scanning the table.
        db.execSQL("CREATE INDEX index_page_address64 ON Page_Data (Page_Address64 COLLATE NOCASE ASC)");
    }

    /**
     * With a data directory of /data this yields /data/data/com.rallavio.sdk/databases/ with a
     * trailing separator, so DB_PATH + DB_NAME needs no extra slash; DB_CURRENT_PATH names the
     * same directory without it. These paths are computed once when the class loads.
     */
    protected static final String DB_PATH = Environment.getDataDirectory()
            + File.separator + "data" + File.separator+"com.rallavio.sdk"+File.separator+"databases" +File.separator;
    protected static final String DB_CURRENT_PATH  = Environment.getDataDirectory()
            + "/data/com.rallavio.sdk/databases";
    /**
     * Backup directory on external storage; exportDb creates it on demand and restoreDb deletes it
     * after a successful restore.
     */
    protected static final String DB_BACKUP_PATH = Environment.getExternalStorageDirectory() + "/data/com.rallavio.sdk/database";
    /**
     * Full paths of the live file and its backup, also held as File objects in currentDbFile and
     * backupDbFile.
     */
    protected static final String DB_CURRENT_NAME = DB_CURRENT_PATH + File.separator + DB_NAME;
    protected static final String DB_BACKUP_NAME = DB_BACKUP_PATH + File.separator + DB_NAME;
    public static boolean isNeededDbUpdate = false;
    public static boolean isDbRestored = false;

    protected static final File DATABASE_BACKUP_DIRECTORY = new File(DB_BACKUP_PATH);

    private static final File currentDbFile = new File(DB_CURRENT_NAME);
    private static final File backupDbFile = new File(DB_BACKUP_NAME);

    /**
     * Copies the whole source into the destination with FileChannel.transferTo, creating or
     * truncating the destination; a missing source is a silent no-op with no exception, so callers
     * cannot tell it apart from a copy. Both channels are closed in finally even when the transfer
     * throws.
     */
    private static void copyFile(File srcDB, File dstDB) throws IOException {
        if (srcDB.exists()) {

            FileChannel inChannel = new FileInputStream(srcDB).getChannel();
            FileChannel outChannel = new FileOutputStream(dstDB).getChannel();
            try {
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
            }
        }
    }

    /**
     * External copies are attempted only while this reports MEDIA_MOUNTED; any other state,
     * including a read-only mount, makes exportDb, importIntoDb and restoreDb return false.
     */
    private static boolean isExternalStorageMounted() {
        return (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED));
    }

    /**
     * Reports whether the backup opens as SQLite in read-only mode; an SQLiteException, such as
     * for a missing or non-database file, leaves checkDB null and gives false. The handle is
     * closed before returning, and the initial true is always overwritten.
     */
    public static boolean checkBackupDataBaseExistence() {
        boolean checkDb = true;
        // Same file as DB_BACKUP_NAME.
        String myPath = DB_BACKUP_PATH + File.separator + "pgsdkdemo.db";


        SQLiteDatabase checkDB = null;


        try {

            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

        }

        if (checkDB != null) {

            checkDB.close();

        }
        checkDb = checkDB != null;

        if(checkDb){

            LOG.d(TAG, "[ADP601][checkBackupDataBaseExistence] return true");

        }else{

            LOG.d(TAG, "[ADP601][checkBackupDataBaseExistence] return false");

        }
        return checkDb;
    }

    /**
     * Same test against the live file at DB_PATH: true only when it opens read-only, and the
     * handle is closed again.
     */
    public static boolean checkDataBaseExistence() {

        boolean checkDb = false;
        String myPath = DB_PATH + "pgsdkdemo.db";


        SQLiteDatabase checkDB = null;


        try {

            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

        }

        if (checkDB != null) {

            checkDB.close();

        }

        checkDb = checkDB != null;

        return checkDb;

    }

    /**
     * Returns false when opening the given file read-only throws any exception, logging which
     * kind; otherwise true.
     */
    protected static boolean checkDbIsValid(File db) {
        boolean checkDb = true;

        try {
            SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            checkDataBaseExistence();
        } catch (IllegalArgumentException e) {
            // If illegal argument, don't load
            LOG.d(TAG,"Database valid but not the right type");
            e.printStackTrace();
            checkDb = false;
        } catch (SQLiteException e) {
            LOG.d(TAG, "Database file is invalid.");
            e.printStackTrace();
            checkDb = false;
        } catch (Exception e) {
            LOG.d(TAG, "checkDbIsValid encountered an exception");
            e.printStackTrace();
            checkDb = false;
        }
        return checkDb;
    }


    /**
     * Copies the live database file to outPath through FileHelper.doFileCopy and returns that
     * call's result unchanged.
     */
    public static File copyAppDatabaseFile(String outPath) {
        File newDBFile = null;

        String dbFilePath = DB_CURRENT_NAME;


        // Copying the current database file to outPath
        newDBFile = FileHelper.doFileCopy(dbFilePath, outPath);

        return newDBFile;
    }

    /**
     * Replaces the live database with the bundled asset pgsdkdemo.db; m_instance and m_context
     * must already be set by GetInstance or GetDBInstance. Failures while opening or copying are
     * only logged, so callers get no signal, and m_db is reopened in finally either way.
     */
    public static void copyDatabaseFile() {
        LOG.d(TAG, "##### copyDatabaseFile()");

        SQLiteDatabase database = null;

        InputStream myInput = null;
        OutputStream myOutput = null;

        // The shared connection is closed before the copy and reopened in finally after the
        // streams are closed.
        m_instance.close();

        try {
            LOG.d(TAG,"[Database] ..... open database file from asset of " + DB_NAME);
            myInput = m_context.getAssets().open(DB_NAME);

            String outFileName = DB_PATH + DB_NAME;

            LOG.d(TAG,"[Database] ..... outFileName: " + outFileName);

            myOutput = new FileOutputStream(outFileName);

            LOG.d(TAG,"[Database] ..... start to transfer bytes from the input file to the output file");

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            LOG.d(TAG,"[Database] ..... finished to transfer bytes");

        } catch (FileNotFoundException e) {
            LOG.e(TAG,"[Database] ..... FileNotFoundException in copy database: " + e.getMessage());
        } catch (IOException e) {
            LOG.e(TAG,"[Database] ..... IOException in copy database: " + e.getMessage());
        } finally {
            try {
                LOG.e(TAG,"[Database] ..... finally entered ");
                // Errors while flushing or closing are swallowed, including when a stream was
                // never opened, so the reopen below still runs.
                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (Exception e) {
                // print nothing
            }
            // Reopening through the helper makes m_db refer to the newly written file.
            m_db = m_instance.getReadableDatabase();
        }
    }

    /**
     * Writes the stream over the live file, then upgrades from version to getDataBaseVersion().
     * Copy failures propagate to the caller, but finally still closes the stream; any failure
     * there, including a missing helper, is swallowed and skips the upgrade. With version 1
     * against the current 1, upgradeDatabase returns at once.
     */
    public static void setAppDatabaseFile(InputStream is, int version)
            throws FileNotFoundException, IOException {
        LOG.d(TAG, "[Database] setAppDatabaseFile() entered ~~~~");

        SQLiteDatabase database = null;
        try {

            String outFileName = DB_CURRENT_NAME;
            FileHelper.doFileCopy(is, new File(outFileName));

        } finally {
            try {

                is.close();
                database = m_instance.getReadableDatabase();
                if ((database != null) && (database.isOpen())) {

                    upgradeDatabase(database, version, getDataBaseVersion());
                }
            } catch (Exception e) {
                // print nothing
            }
        }
    }


    /**
     * Copies the live file into the backup directory, creating it first; true only when external
     * storage is mounted, the live file exists and copyFile returns without an IOException.
     */
    public static boolean exportDb() {
        boolean isSuccess = false;
        if (isExternalStorageMounted()) {
            LOG.d(TAG, "[ADP601] ExportDb() =========================");
            File exportDir = DATABASE_BACKUP_DIRECTORY;
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            try {

                // If the current file is missing, nothing is copied and this reports failure.
                if (currentDbFile.exists()) {
                    copyFile(currentDbFile, backupDbFile);
                    LOG.d(TAG, "[ADP601] ExportDb() Succeeded============");
                    isSuccess = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;

    }

    /**
     * Fixed at 1, the same as DB_VERSION; setAppDatabaseFile uses it as the target version.
     */
    public static int getDataBaseVersion() {
        return 1;
    }

    /**
     * True when external storage is mounted, checkDbIsValid accepts the backup and a second
     * read-only open and close succeeds; it reads no rows and changes neither file.
     */
    protected static boolean importIntoDb(Context ctx) {
        boolean isSuccess = false;

        if (isExternalStorageMounted() && checkDbIsValid(backupDbFile)) {

            try {
                SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(backupDbFile.getPath(), null,
                        SQLiteDatabase.OPEN_READONLY);
                sqlDb.close();
                isSuccess = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Overwrites the live file with the backup and reopens m_db, so m_db and m_instance must come
     * from an earlier initialize. createNewFile makes an empty live file when none exists and does
     * nothing when one does; success means no IOException was thrown.
     */
    public static boolean restoreDb() {
        boolean isSuccess = false;
        if (isExternalStorageMounted()) {
            try {
                currentDbFile.createNewFile();

                copyFile(backupDbFile, currentDbFile);

                // Closing and reopening through the helper makes later queries read the restored
                // file instead of the connection opened before the copy.
                if (m_db.isOpen() == true) {
                    m_db.close();
                }
                m_db = m_instance.getReadableDatabase();
                isSuccess = true;
            } catch (IOException e) {
                LOG.e(TAG,"[BACKUP] Exception@restoreDB - " + e.getMessage());
                e.printStackTrace();
            } finally {
                // The backup file and its directory are removed in finally only when the restore
                // succeeded. Directory removal succeeds only if the directory
                // is empty.
                if (isSuccess) {
                    if (!backupDbFile.delete())
                        LOG.e(TAG,"[BACKUP] failed to delete backup DB file");
                    File backupDbPath = new File(DB_BACKUP_PATH);
                    if(!backupDbPath.delete())
                        LOG.e(TAG,"[BACKUP] failed to delete backup DB direcotry");
                }
            }
        }

        return isSuccess;
    }

    /**
     * Creates the user action table for the given book.
     *
     * @param bookName - This is the name of the SQLite table
     */
    public void createUserActionTable(String bookName) {
        // m_db is static, so this works on whichever database initialize last opened, not
        // necessarily one from this helper; without one it only logs. A new UserActionDBAdaptor is
        // built from m_context on every call.
        if (m_db == null) {
            LOG.e(TAG, "#### createPenlinkerTable() ..... SQLite is null");
        } else {
            UserActionDBAdaptor m_adapter = new UserActionDBAdaptor(m_context);
            m_adapter.createTable(m_db, bookName);
        }
    }

    /**
     * Shared by onUpgrade and setAppDatabaseFile; when oldVersion is not lower than newVersion,
     * for example 1 and 1, it logs and returns before any change.
     */
    public static void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion){
        LOG.d(TAG, "##### ..... upgradeDatabase() -- Old: " + oldVersion + " New: " + newVersion);
        if (oldVersion >= newVersion) {
            LOG.d(TAG, "##### ..... version is invalid, just return");
            return;
        }


    }
}
