/*
 * Caches downloaded content in SQLite as rows of key, content and time. Schools and cities each
 * have their own table, and books, classes and lessons share a combined table. Each public
 * accessor builds a key from a prefix plus an id read from TTApplication (province, city, school
 * or user). It then hands that key to a helper that works on the caller's SQLiteDatabase. Writes
 * go through replaceRecord, which removes any row with the key and inserts a new one inside one
 * transaction. The change handlers work on keys built from the previous ids, and the province
 * handler also empties the combined table and the application's backed-up data.
 */
package com.raltadex.accentz2.data.result;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltadex.accentz2.data.database.DBUtils;
import com.raltadex.accentz2.data.database.SQLiteColumn;
import com.raltadex.accentz2.data.database.SQLiteTable;
import com.raltadex.kouyu.TTApplication;

/**
 *  根据不同key从不同表拉取lastUpdate的内容
 */
public final class LastUpdateDao implements Dao<LastUpdate> {

    private static LastUpdateDao instance;

    protected Context mContext;

    private LastUpdateDao() {

    }

    /**
     * Returns the one instance, creating it on the first call. The instance holds no database, so
     * callers pass the SQLiteDatabase to every method.
     */
    public static LastUpdateDao getInstance() {
        if (instance == null) {
            instance = new LastUpdateDao();
        }
        return instance;
    }

    private static final String TABLE_NAME = "last_update";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_TIME = "time";
    /**
     * All four tables share the same three columns: a TEXT key, TEXT content and an INTEGER time,
     * which loadFromCursor and getContentValues map to and from LastUpdate fields.
     */
    public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME, new SQLiteColumn[]{
            new SQLiteColumn(COLUMN_KEY, "TEXT"),
            new SQLiteColumn(COLUMN_CONTENT, "TEXT"),
            new SQLiteColumn(COLUMN_TIME, "INTEGER")
    });
    private static final String TABLE_NAME_SCHOOL = "last_update_school";
    public static final SQLiteTable TABLE_SCHOOL = new SQLiteTable(TABLE_NAME_SCHOOL, new SQLiteColumn[]{
            new SQLiteColumn(COLUMN_KEY, "TEXT"),
            new SQLiteColumn(COLUMN_CONTENT, "TEXT"),
            new SQLiteColumn(COLUMN_TIME, "INTEGER")
    });
    private static final String TABLE_NAME_CITY = "last_update_city";
    public static final SQLiteTable TABLE_CITY = new SQLiteTable(TABLE_NAME_CITY, new SQLiteColumn[]{
            new SQLiteColumn(COLUMN_KEY, "TEXT"),
            new SQLiteColumn(COLUMN_CONTENT, "TEXT"),
            new SQLiteColumn(COLUMN_TIME, "INTEGER")
    });
    private static final String TABLE_NAME_BCL = "last_update_B_C_L";
    public static final SQLiteTable TABLE_BCL = new SQLiteTable(TABLE_NAME_BCL, new SQLiteColumn[]{
            new SQLiteColumn(COLUMN_KEY, "TEXT"),
            new SQLiteColumn(COLUMN_CONTENT, "TEXT"),
            new SQLiteColumn(COLUMN_TIME, "INTEGER")
    });

    /**
     * Field names passed to TTApplication lookups. KEY_ID gives the id used for current keys,
     * KEY_PREVIOUS_ID gives the id used by the deletePrevious methods, and USER_ID goes to
     * getUserInfo.
     */
    public static final String KEY_ID = "id_";
    public static final String KEY_PREVIOUS_ID = "previous_id_";
    public static final String USER_ID = "user_id";

    /**
     * 判断数据库中是否存在这条记录，根据key值；
     *
     * @param key
     * @return
     */
    private boolean isRecordExist(SQLiteDatabase db, String table, String key) {
        boolean isExist = false;
        Cursor c = null;
        try {
            // The key is bound as a selection argument rather than spliced into the SQL. Any
            // exception leaves isExist false, so callers treat a failed query as no record.
            c = db.query(table, null, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            isExist = c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.closeCursor(c);
        }
        return isExist;
    }

    /**
     * 替换数据库中的之前的数据，所以就执行删除跟插入操作 此方法使用了事务
     */
    private void replaceRecord(SQLiteDatabase db, String table, String key, String content, long time) {
        LastUpdate lastUpdate = new LastUpdate(key, content, time);
        replaceRecord(db, table, lastUpdate);
    }

    /**
     * 替换数据库中的之前的数据，所以就执行删除跟插入操作 此方法使用了事务
     */
    private void replaceRecord(SQLiteDatabase db, String table, LastUpdate lastUpdate) {
        try {
            // Delete and insert run in one transaction. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the old
            // row in place.
            db.beginTransaction();
            // isRecordExist queries inside this open transaction; if its query fails it reports
            // false and the delete is skipped.
            if (isRecordExist(db, table, lastUpdate.getKey())) {
                db.delete(table, COLUMN_KEY + "=?", new String[]{lastUpdate.getKey()});
            }
            db.insert(table, null, getContentValues(lastUpdate));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 获取lastUpdate从数据库中，通过传入的key 值
     *
     * @param db
     * @param key
     * @return
     */
    private LastUpdate getLastUpdateByKey(SQLiteDatabase db, String table, String key) {
        Cursor c = null;
        LastUpdate lastUpdate = null;
        try {
            // The read is wrapped in a transaction like the writes. When several rows share the
            // key only the first becomes a LastUpdate, and no match or any exception returns null.
            db.beginTransaction();
            c = db.query(table, null, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            if (c.getCount() > 0) {
                // loadFromCursor reads the current row, so the cursor must first be moved onto a
                // row.
                c.moveToFirst();
                lastUpdate = loadFromCursor(c);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.closeCursor(c);
            db.endTransaction();
        }
        return lastUpdate;
    }

    /**
     * 通过key值删除数据的入口，目前只提交一个空事务，不删除任何记录
     *
     * @param db
     * @param key
     */
    public void deleteLastUpdateByKey(SQLiteDatabase db, String table, String key) {
        try {
            db.beginTransaction();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The previous-id keys for schools and cities are built from TTApplication before
     * deleteAllData calls clearBackupedData.
     */
    public void onProviceChange(SQLiteDatabase db) {
        deletePreviousSchools(db);
        deletePreviousCities(db);
        deleteAllData(db);
    }

    public void onSchoolChanged(SQLiteDatabase db) {
        deletePreviousSchools(db);
        deleteSchools(db);
    }

    public void onCityChanged(SQLiteDatabase db) {
        deletePreviousSchools(db);
        deleteSchools(db);
    }

    public void deleteAllBCL(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // A null where clause makes delete remove every row of the combined
            // books/classes/lessons table, whatever its key.
            db.delete(TABLE_NAME_BCL, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties the combined table first, then asks TTApplication to drop its backed-up data.
     */
    private void deleteAllData(SQLiteDatabase db) {
        deleteAllBCL(db);
        TTApplication.getInstance().clearBackupedData();
    }

    /**
     * replace last_update_school
     * key like schools_{province id}
     */
    public void replaceSchools(SQLiteDatabase db, String content, long time) {
        // Example: a backed-up province id of 12 gives the key schools_12. A null id becomes
        // schools_null through string concatenation.
        String key = "schools_" + TTApplication.getInstance().getProvinceBackupedData(KEY_ID);
        replaceRecord(db, TABLE_NAME_SCHOOL, key, content, time);
    }

    /**
     * replace last_update_city
     * key like cities_{city id}
     */
    public void replaceCities(SQLiteDatabase db, String content, long time) {
        // For a backed-up city id of 305 the key is cities_305; replaceRecord then swaps in the
        // new content and time.
        String key = "cities_" + TTApplication.getInstance().getCityBackupedData(KEY_ID);
        replaceRecord(db, TABLE_NAME_CITY, key, content, time);
    }

    /**
     * delete last_update_school
     * key like schools_{province id}
     */
    public void deleteSchools(SQLiteDatabase db) {
        String key = "schools_" + TTApplication.getInstance().getProvinceBackupedData(KEY_ID);
        deleteLastUpdateByKey(db, TABLE_NAME_SCHOOL, key);
    }

    /**
     * delete last_update_city
     * key like cities_{city id}
     */
    public void deleteCities(SQLiteDatabase db) {
        String key = "cities_" + TTApplication.getInstance().getCityBackupedData(KEY_ID);
        deleteLastUpdateByKey(db, TABLE_NAME_CITY, key);
    }

    /**
     * delete last_update_school
     * key like schools_{previous province id}
     */
    public void deletePreviousSchools(SQLiteDatabase db) {
        // Same prefix as deleteSchools but built from KEY_PREVIOUS_ID, so the key names the
        // earlier province value rather than the current one.
        String key = "schools_" + TTApplication.getInstance().getProvinceBackupedData(KEY_PREVIOUS_ID);
        deleteLastUpdateByKey(db, TABLE_NAME_SCHOOL, key);
    }

    /**
     * delete last_update_city
     * key like cities_{previous city id}
     */
    public void deletePreviousCities(SQLiteDatabase db) {
        String key = "cities_" + TTApplication.getInstance().getCityBackupedData(KEY_PREVIOUS_ID);
        deleteLastUpdateByKey(db, TABLE_NAME_CITY, key);
    }

    /**
     * get last_update_school
     * key like schools_{province id}
     *
     * @param db
     * @return
     */
    public LastUpdate getLastUpdateSchools(SQLiteDatabase db) {
        // Returns null when no row matches the current province key or when the query fails.
        String key = "schools_" + TTApplication.getInstance().getProvinceBackupedData(KEY_ID);
        return getLastUpdateByKey(db, TABLE_NAME_SCHOOL, key);
    }

    /**
     * get last_update_city
     * key like cities_{city id}
     *
     * @param db
     * @return
     */
    public LastUpdate getLastUpdateCities(SQLiteDatabase db) {
        String key = "cities_" + TTApplication.getInstance().getCityBackupedData(KEY_ID);
        return getLastUpdateByKey(db, TABLE_NAME_CITY, key);
    }

    /**
     * replace classes in last_update_B_C_L
     * key like classes_{user id}
     */
    public void replaceClasses(SQLiteDatabase db, String content, long time) {
        // Classes are keyed by the user id from getUserInfo (user 88 gives classes_88) and share
        // the combined table with books and lessons.
        String key = "classes_" + TTApplication.getInstance().getUserInfo(USER_ID);
        replaceRecord(db, TABLE_NAME_BCL, key, content, time);
    }

    /**
     * delete classes in last_update_B_C_L
     * key like classes_{user id}
     */
    public void deleteClasses(SQLiteDatabase db) {
        String key = "classes_" + TTApplication.getInstance().getUserInfo(USER_ID);
        deleteLastUpdateByKey(db, TABLE_NAME_BCL, key);
    }

    /***
     * get classes from last_update_B_C_L
     * key like classes_{user id}
     *
     * @param db
     */
    public LastUpdate getLastUpdateClasses(SQLiteDatabase db) {
        String key = "classes_" + TTApplication.getInstance().getUserInfo(USER_ID);
        return getLastUpdateByKey(db, TABLE_NAME_BCL, key);
    }

    /**
     * replace books in last_update_B_C_L
     * key like books_{school id}
     */
    public void replaceBooks(SQLiteDatabase db, String content, long time) {
        // Books are keyed per school: a school id of 30 gives books_30.
        String key = "books_" + TTApplication.getInstance().getSchoolBackupedData(KEY_ID);
        replaceRecord(db, TABLE_NAME_BCL, key, content, time);
    }

    /**
     * delete books in last_update_B_C_L
     * key like books_{school id}
     */
    public void deleteBooks(SQLiteDatabase db) {
        String key = "books_" + TTApplication.getInstance().getSchoolBackupedData(KEY_ID);
        deleteLastUpdateByKey(db, TABLE_NAME_BCL, key);
    }

    /***
     * get books from last_update_B_C_L
     * key like books_{school id}
     *
     * @param db
     */
    public LastUpdate getLastUpdateBooks(SQLiteDatabase db) {
        String key = "books_" + TTApplication.getInstance().getSchoolBackupedData(KEY_ID);
        return getLastUpdateByKey(db, TABLE_NAME_BCL, key);
    }

    /**
     * replace lessons in last_update_B_C_L
     * key like lessons_{book id}{school id}
     */
    public void replaceLessons(SQLiteDatabase db, String bookId, String content, long time) {
        // The book id and school id are joined with no separator, so book 7 at school 30 gives
        // lessons_730.
        String key = "lessons_" + bookId + TTApplication.getInstance().getSchoolBackupedData(KEY_ID);
        replaceRecord(db, TABLE_NAME_BCL, key, content, time);
    }

    /**
     * delete lessons in last_update_B_C_L
     * key like lessons_{book id}{school id}
     */
    public void deleteLessons(SQLiteDatabase db, String bookId) {
        String key = "lessons_" + bookId + TTApplication.getInstance().getSchoolBackupedData(KEY_ID);
        deleteLastUpdateByKey(db, TABLE_NAME_BCL, key);
    }

    /***
     * get lessons from last_update_B_C_L
     * key like lessons_{book id}{school id}
     *
     * @param db
     */
    public LastUpdate getLastUpdateLessonss(SQLiteDatabase db, String bookId) {
        // Finds the row only when called with the same bookId that was passed to replaceLessons.
        String key = "lessons_" + bookId + TTApplication.getInstance().getSchoolBackupedData(KEY_ID);
        return getLastUpdateByKey(db, TABLE_NAME_BCL, key);
    }

    @Override
    public LastUpdate loadFromCursor(Cursor c) {
        // Looks up columns by name, so any column order from the query works; the cursor must
        // already sit on a row.
        LastUpdate lastUpdate = new LastUpdate();
        int keyIndex = c.getColumnIndex(COLUMN_KEY);
        lastUpdate.setKey(c.getString(keyIndex));
        int contentIndex = c.getColumnIndex(COLUMN_CONTENT);
        lastUpdate.setContent(c.getString(contentIndex));
        int timeIndex = c.getColumnIndex(COLUMN_TIME);
        lastUpdate.setTime(c.getLong(timeIndex));
        return lastUpdate;
    }

    @Override
    public ContentValues getContentValues(LastUpdate t) {
        // Maps the LastUpdate back onto the three schema columns; a null key or null content is
        // stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, t.getKey());
        values.put(COLUMN_CONTENT, t.getContent());
        values.put(COLUMN_TIME, t.getTime());
        return values;
    }

}
