/*
 * Stores Record beans as rows of the "record" SQLite table and reads them back. Each method gets a
 * database from the shared helper and runs one statement. It then copies columns by name into a
 * new Record, or copies a Record into ContentValues, and closes the cursor and the database before
 * it returns. Most list queries sort newest first by RecordId. Three queries join a de-duplicated
 * set of RecordId values from RecordPart, so they only see records that have parts, and two of
 * those split their rows by recordType. save inserts a row and writes the new id back into the
 * bean, and clearLocalPathById chains getBeanById into update.
 */
package com.raltadex.im.emchat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltadex.ycode.bean.Record;

import java.util.ArrayList;
import java.util.List;

public class RecordDao {

    /**
     * Taken from the helper's getInstance(context) in the constructor; every method opens its
     * database through it and closes that database before returning.
     */
    private DbOpenHelperV3 dbHelper;//数据库帮助类

    /**
     * Every statement here names this table through the constant; the three join queries also name
     * RecordPart directly as a literal.
     */
    public static final String TABLE_NAME = "record";

    /**
     * Row key: used for sorting, for single-row lookups and as the WHERE key of update and delete.
     * save never puts it into ContentValues, so the database assigns it. The join queries compare
     * it with the literal RecordId column of RecordPart, so a rename must change both places.
     */
    public static final String COLUMN_NAME_ID = "RecordId";
    public static final String COLUMN_NAME_RECORD_NAME = "recordName";
    public static final String COLUMN_NAME_RECORD_TIME = "recordTime";
    public static final String COLUMN_NAME_MP4_PATH = "mp4Path";
    public static final String COLUMN_NAME_MP4_URL = "mp4Url";
    public static final String COLUMN_NAME_WAV_PATH = "wavPath";
    public static final String COLUMN_NAME_WAV_URL = "wavUrl";
    public static final String COLUMN_NAME_DUBBING_ZIP = "dubbingZip";
    public static final String COLUMN_NAME_DUBBING_ID = "dubbingId";
    /**
     * Read and written as one opaque string; nothing here splits it.
     */
    public static final String COLUMN_NAME_RECORD_URLS = "recordUrls";
    public static final String COLUMN_NAME_TOTAL_SCORE = "totalScore";
    public static final String COLUMN_NAME_USER_ID = "userId";
    public static final String COLUMN_NAME_IMG_URL = "imageUrl";
    public static final String COLUMN_NAME_HOMEWORK_ID = "homeworkId";
    public static final String COLUMN_NAME_PARTNER_IDS = "partnerIds";
    public static final String COLUMN_NAME_CODUB_ID = "coDubbingId";
    public static final String COLUMN_NAME_CODUB_NAME = "coDubbingName";
    /**
     * Read as an int; getALLEsitPart and getCoDubList split rows on the values 3 and 11. save
     * writes it, but update never does.
     */
    public static final String COLUMN_NAME_RECORDTYPE = "recordType";


    public RecordDao(Context context) {
        dbHelper = DbOpenHelperV3.getInstance(context);
    }

    /**
     * Returns every row, newest (highest RecordId) first, or an empty list if the database is not
     * open. Only 13 columns are mapped: homeworkId, partnerIds, the co-dubbing columns and
     * recordType are left at the Record defaults.
     */
    public List<Record> getALL() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Record> results = new ArrayList<>();
        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_NAME_ID + " desc";
            Cursor cursor = db.rawQuery(sql, null);
            Record record = null;
            while (cursor.moveToNext()) {
                record = new Record();
                // The bean is added to the list before its setters run; this is fine because the
                // list holds the reference.
                results.add(record);
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
            }

            cursor.close();
            // The database is closed after each call, so every method here asks the helper for a
            // new one and never keeps it.
            db.close();
        }
        return results;
    }

    /**
     * Same mapping and order as getALL, but only for rows where both wavPath and mp4Path are
     * non-null. clearLocalPathById sets both to null, so a cleared record drops out of this list
     * while it stays in getALL.
     */
    public List<Record> getALLRecordEsitLocalFile() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Record> results = new ArrayList<>();
        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " where wavPath is not null and mp4Path is not null order by " + COLUMN_NAME_ID + " desc";
            Cursor cursor = db.rawQuery(sql, null);
            Record record = null;
            while (cursor.moveToNext()) {
                record = new Record();
                results.add(record);
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
            }

            cursor.close();
            db.close();
        }
        return results;
    }


    /**
     * Lists the user's records that have at least one RecordPart row, newest first, excluding
     * record types 3 and 11, which getCoDubList returns instead. Unlike getALL, this method also
     * maps homeworkId, partnerIds and recordType.
     */
    public List<Record> getALLEsitPart(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Record> results = new ArrayList<>();
        if (db.isOpen()) {
            // The subquery gives one row per distinct RecordId in RecordPart, so a record with
            // five parts appears once. The WHERE tests a column of record. A part whose RecordId
            // has no record row joins to NULLs, and NULL = ? is never true, so such parts drop
            // out.
            String sql = "select * from (select DISTINCT RecordId as rid from RecordPart ) B left join " + TABLE_NAME + " on " + TABLE_NAME + "." + COLUMN_NAME_ID + "=" + "B.rid" + " where " + COLUMN_NAME_USER_ID + "=" + "? order by " + COLUMN_NAME_ID + " desc";
            // userId is bound as a parameter, not concatenated into the SQL; String.valueOf turns
            // a null argument into the text "null".
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
            Record record = null;
            while (cursor.moveToNext()) {
                int recordType=cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_RECORDTYPE));
               // Filtering happens in Java after the query, so skipped rows are still read from
               // the database. For example, rows of type 1, 3 and 11 yield a list holding only the
               // type 1 row.
               if(3==recordType || 11==recordType){
            continue;
               }
                record = new Record();
                results.add(record);
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
                record.setHomeworkId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HOMEWORK_ID)));
                record.setPartnerIds(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PARTNER_IDS)));
                record.setRecordType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_RECORDTYPE)));
            }

            cursor.close();
            db.close();
        }
        return results;
    }

    /**
     * Runs the same join as getALLEsitPart, but with the opposite filter: only recordType 3 or 11
     * is kept. It also maps the co-dubbing id and name. For the same user, the two lists together
     * cover every joined row, with no overlap.
     */
    public List<Record> getCoDubList(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Record> results = new ArrayList<>();
        if (db.isOpen()) {
            String sql = "select * from (select DISTINCT RecordId as rid from RecordPart ) B left join " + TABLE_NAME + " on " + TABLE_NAME + "." + COLUMN_NAME_ID + "=" + "B.rid" + " where " + COLUMN_NAME_USER_ID + "=" + "? order by " + COLUMN_NAME_ID + " desc";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
            Record record = null;
            while (cursor.moveToNext()) {
                int recordType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_RECORDTYPE));
                // For a row of type 11 both comparisons are false, so it is kept; for type 1, 3 !=
                // 1 is true and the row is skipped.
                if (3 != recordType && 11 != recordType) {
                    continue;
                }
                record = new Record();
                results.add(record);
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
                record.setHomeworkId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HOMEWORK_ID)));
                record.setPartnerIds(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PARTNER_IDS)));
                record.setCoDubId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CODUB_ID)));
                record.setcoDubName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CODUB_NAME)));
                record.setRecordType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_RECORDTYPE)));
            }

            cursor.close();
            db.close();
        }
        return results;
    }

    /**
     * Returns true when at least one record with this dubbingId also has a RecordPart row. Only
     * the first row is checked, so the ORDER BY has no effect on the result. It returns false if
     * the database is not open.
     */
    public boolean getEsitPartByDubbingId(String dubbingId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean ishave = false;
        if (db.isOpen()) {
            String sql = "select * from (select DISTINCT RecordId as rid from RecordPart ) B left join " + TABLE_NAME + " on " + TABLE_NAME + "." + COLUMN_NAME_ID + "=" + "B.rid" + " where " + COLUMN_NAME_DUBBING_ID+ "=" + "? order by " + COLUMN_NAME_ID + " desc";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dubbingId)});
            if (cursor.moveToNext()) {
                ishave = true;
            }
            cursor.close();
            db.close();
        }
        return ishave;
    }

    /**
     * Paged form of getALL, with the same columns and newest-first order. SQLite reads "limit ?,?"
     * as offset then count, so start=20 and limit=10 return the 21st to 30th newest rows. An
     * offset past the end gives an empty list.
     */
    public List<Record> getALL(int start, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Record> results = new ArrayList<>();
        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_NAME_ID + " desc limit ?,?";
            // Both values are bound as text; SQLite converts them for LIMIT because they are
            // integer strings.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(start), String.valueOf(limit)});
            Record record = null;
            while (cursor.moveToNext()) {
                record = new Record();
                results.add(record);
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
            }
            cursor.close();
            db.close();
        }
        return results;
    }

    /**
     * 获取userid的所有record
     *
     * @param username
     * @return
     */
    public List<Record> getAllByUserId(String username) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Record> results = new ArrayList<>();
        if (db.isOpen()) {
            // There is no ORDER BY here, unlike the other list queries, so the order of the rows
            // is whatever SQLite returns. The argument is matched against the userId column.
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NAME_USER_ID + "=?";
            Cursor cursor = db.rawQuery(sql, new String[]{username});
            Record record = null;
            while (cursor.moveToNext()) {
                record = new Record();
                results.add(record);
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
            }
            cursor.close();
            db.close();
        }
        return results;
    }

    /**
     * Returns the first row whose mp4Url equals the argument, or null when the argument is null,
     * nothing matches, or the database is not open. The null check comes first because a null bind
     * argument would fail the query.
     */
    public Record getBeanByMp4Url(String mp4Url) {
        Record record = null;
        if (mp4Url == null) {
            return record;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NAME_MP4_URL + "=?";
            Cursor cursor = db.rawQuery(sql, new String[]{mp4Url});
            if (cursor.moveToFirst()) {
                record = new Record();
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
            }
            cursor.close();
            db.close();
        }
        return record;
    }

    /**
     * The lookup is by the wavPath column, not wavUrl. Unlike getBeanByMp4Url, a miss returns an
     * empty new Record rather than null, so callers cannot test the result for null.
     */
    public Record getBeanByWavUrl(String path) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Record record = new Record();
        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NAME_WAV_PATH + "=?";
            Cursor cursor = db.rawQuery(sql, new String[]{path});
            if (cursor.moveToFirst()) {
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
            }
            cursor.close();
            db.close();
        }
        return record;
    }

    /**
     * Returns the row with this RecordId, or an empty Record (never null) when no row matches or
     * the database is not open. The same 13 columns as getALL are mapped. clearLocalPathById
     * relies on this to rebuild the full bean before calling update.
     */
    public Record getBeanById(int recordid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Record record = new Record();
        if (db.isOpen()) {
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NAME_ID + "= ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(recordid)});
            if (cursor.moveToFirst()) {
                record.setDubbingId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ID)));
                record.setDubbingZip(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DUBBING_ZIP)));
                record.setMp4Path(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_PATH)));
                record.setMp4Url(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MP4_URL)));
                record.setRecordId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_NAME)));
                record.setRecordTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_TIME)));
                record.setRecordUrls(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECORD_URLS)));
                record.setTotalScore(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOTAL_SCORE)));
                record.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_ID)));
                record.setWavPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_PATH)));
                record.setWavUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WAV_URL)));
                record.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMG_URL)));
            }
            cursor.close();
            db.close();
        }
        return record;
    }

    /**
     * synchronized keeps two save calls on the same DAO instance from running their insert and id
     * read at the same time. Unlike update, this writes all 17 non-key columns. The method returns
     * -1 when the database is not open.
     */
    synchronized public int save(Record record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int lastId = -1;
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_NAME_DUBBING_ID, record.getDubbingId());
            cv.put(COLUMN_NAME_DUBBING_ZIP, record.getDubbingZip());
            cv.put(COLUMN_NAME_MP4_PATH, record.getMp4Path());
            cv.put(COLUMN_NAME_MP4_URL, record.getMp4Url());
            cv.put(COLUMN_NAME_RECORD_NAME, record.getRecordName());
            cv.put(COLUMN_NAME_RECORD_TIME, record.getRecordTime());
            cv.put(COLUMN_NAME_RECORD_URLS, record.getRecordUrls());
            cv.put(COLUMN_NAME_TOTAL_SCORE, record.getTotalScore());
            cv.put(COLUMN_NAME_USER_ID, record.getUserId());
            cv.put(COLUMN_NAME_WAV_PATH, record.getWavPath());
            cv.put(COLUMN_NAME_WAV_URL, record.getWavUrl());
            cv.put(COLUMN_NAME_IMG_URL, record.getImageUrl());
            cv.put(COLUMN_NAME_HOMEWORK_ID, record.getHomeworkId());
            cv.put(COLUMN_NAME_PARTNER_IDS, record.getPartnerIds());
            cv.put(COLUMN_NAME_CODUB_ID, record.getCoDubId());
            cv.put(COLUMN_NAME_CODUB_NAME, record.getcoDubName());
            cv.put(COLUMN_NAME_RECORDTYPE, record.getRecordType());
            db.insert(TABLE_NAME, null, cv);
            // last_insert_rowid() gives the rowid of this connection's most recent insert.
            // Selecting it "from" the table returns that same value once per table row, so only
            // the first row is read.
            String sql = "select last_insert_rowid() from " + TABLE_NAME;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                lastId = cursor.getInt(0);
            }
            cursor.close();
            db.close();
            // Writes the new id back into the caller's bean, so the same object can be passed to
            // update or used for lookups afterwards.
            record.setRecordId(lastId);
        }
        return lastId;
    }


    /**
     * Record更新操作
     *
     * @param record
     * @return
     */
    public int update(Record record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = -1;
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_NAME_RECORD_NAME, record.getRecordName());
            cv.put(COLUMN_NAME_RECORD_TIME, record.getRecordTime());
            cv.put(COLUMN_NAME_MP4_PATH, record.getMp4Path());
            cv.put(COLUMN_NAME_MP4_URL, record.getMp4Url());
            cv.put(COLUMN_NAME_WAV_PATH, record.getWavPath());
            cv.put(COLUMN_NAME_WAV_URL, record.getWavUrl());
            cv.put(COLUMN_NAME_DUBBING_ZIP, record.getDubbingZip());
            cv.put(COLUMN_NAME_DUBBING_ID, record.getDubbingId());
            cv.put(COLUMN_NAME_RECORD_URLS, record.getRecordUrls());
            cv.put(COLUMN_NAME_TOTAL_SCORE, record.getTotalScore());
            cv.put(COLUMN_NAME_USER_ID, record.getUserId());
            cv.put(COLUMN_NAME_IMG_URL, record.getImageUrl());
            String[] whereArgs = {String.valueOf(record.getRecordId())};
            // Returns the number of rows changed, which is 0 when no row has this id; the method
            // returns -1 only when the database was not open.
            result = db.update(TABLE_NAME, cv, COLUMN_NAME_ID + "=?", whereArgs);
            db.close();
        }
        return result;
    }
    /**
     * Unlike the other methods, this one has no isOpen check. The id is bound as a parameter, and
     * deleting an id that does not exist changes nothing.
     */
    public void deleteById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_NAME_ID + "=?",
                new Object[]{id});
        db.close();
    }


    /**
     * Reads the full row first, so the update rewrites the other mapped columns with their current
     * values and only the two local paths become NULL. Columns that update never writes are not
     * touched. After this, the record is missing from getALLRecordEsitLocalFile.
     */
    public void clearLocalPathById(int recordid) {
        Record record = getBeanById(recordid);
        record.setWavPath(null);
        record.setMp4Path(null);
        update(record);
    }


}
