/*
 * Stores and reads user log rows in the userlog table of UserLogDBHelper through one shared
 * instance. Each write stamps the row with the student id from AccentZSharedPreferences, and reads
 * turn rows back into UserLog objects, newest log_date first. Each method gets the database from
 * the helper and closes it before returning; saveUserLogList wraps its inserts in one transaction,
 * and clearUserLog removes entries dated more than seven days before a given date. Every method
 * but deleteUserLog catches and prints failures, leaving the call without effect or returning
 * null.
 */
package com.raltadex.accentz2.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.raltadex.accentz2.model.UserLog;
import com.raltadex.accentz2.util.AccentZSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserLogDBManage {
	/**
	 * Static and created by the first getInstance, so every caller shares one helper.
	 */
	private static UserLogDBHelper dbHelper = null;
	private static UserLogDBManage dbManage = null;
	/**
	 * Held through the static dbManage, so the context of the first getInstance call is kept and
	 * used for every student id lookup.
	 */
	private Context context;
	
	private UserLogDBManage(Context context){
		this.context = context;
		dbHelper = new UserLogDBHelper(context);
	}
	
	public static UserLogDBManage getInstance(Context context){
		// Only the first call creates the instance; later calls ignore their context argument.
		if(dbManage ==null){
			dbManage = new UserLogDBManage(context);
		}
		return dbManage;
	}
	
	public void saveUserLog(UserLog userLog) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
		
			ContentValues newUserLogValues = new ContentValues();
            // log_id comes from the student id stored at save time, not from userLog.
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_USER_ID, AccentZSharedPreferences.getStuId(context));
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_CONTENT, userLog.content);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_DATE, userLog.date);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO1, userLog.info1);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO2, userLog.info2);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO3, userLog.info3);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO4, userLog.info4);
		
			mSQLiteDatabase.insert(UserLogDBHelper.TABLE_NAME_LOG, null, newUserLogValues);
			// Closing after each write means the next call opens the database again.
			mSQLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveUserLogList(List<UserLog> userLogs) {
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
			// All inserts commit together once setTransactionSuccessful and endTransaction run, so
			// a long list avoids one commit per row.
			mSQLiteDatabase.beginTransaction();
			for (UserLog userLog : userLogs) {
				ContentValues newUserLogValues = new ContentValues();
                newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_USER_ID, AccentZSharedPreferences.getStuId(context));
                newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_CONTENT, userLog.content);
                newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_DATE, userLog.date);
                newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO1, userLog.info1);
                newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO2, userLog.info2);
                newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO3, userLog.info3);
                newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO4, userLog.info4);
			
				mSQLiteDatabase.insert(UserLogDBHelper.TABLE_NAME_LOG, null, newUserLogValues);
				newUserLogValues.clear();
			}
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
			mSQLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearAllUserLog(){
		try {
			SQLiteDatabase db2write = dbHelper.getWritableDatabase();
			db2write.delete(UserLogDBHelper.TABLE_NAME_LOG, null, null);
			db2write.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearUserLog(Date curDate){
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(curDate); 
			// Cutoff is seven days before curDate: a curDate of the 10th at 15:30:00 gives the 3rd
			// at 15:30:00, and add carries over month and year boundaries.
			calendar.add(Calendar.DAY_OF_MONTH, -7); 
			String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString(); 

			SQLiteDatabase db2write = dbHelper.getWritableDatabase();
			// Dates are compared as text; the zero-padded yyyy-MM-dd HH:mm:ss form sorts in time
			// order, so the cutoff only works while log_date values use that same form.
			String whereClause = UserLogDBHelper.COLUMN_NAME_LOG_DATE + " <?";
            String[] whereArgs = new String[] { date };
            db2write.delete(UserLogDBHelper.TABLE_NAME_LOG, whereClause, whereArgs);
            db2write.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	public void deleteUserLog(String id) {
            // Unlike the other methods this has no catch, so a failure reaches the caller.
            SQLiteDatabase db2write = dbHelper.getWritableDatabase();
            String whereClause = UserLogDBHelper._ID + "=?";
            String[] whereArgs = new String[] { id };
            db2write.delete(UserLogDBHelper.TABLE_NAME_LOG, whereClause, whereArgs);
            db2write.close();
    }
	
	public void update(UserLog userlog){
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
			
			// log_id is left out, so an update keeps the row's student id and changes only
			// content, date and info fields.
			ContentValues newUserLogValues = new ContentValues();
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_CONTENT, userlog.content);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_DATE, userlog.date);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO1, userlog.info1);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO2, userlog.info2);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO3, userlog.info3);
            newUserLogValues.put(UserLogDBHelper.COLUMN_NAME_LOG_INFO4, userlog.info4);

            String whereClause = UserLogDBHelper._ID + " =?";
            // Rows are matched on _id, so userlog.id must be an id filled in by a read method; an
            // id matching no row updates nothing.
            String[] whereArgs = new String[] { userlog.id };
            mSQLiteDatabase.update(UserLogDBHelper.TABLE_NAME_LOG, newUserLogValues, whereClause, whereArgs);
            mSQLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
      
     public List<UserLog> getUserLogByUserId(String userID) {
    	 SQLiteDatabase mSQLiteDatabase;
         String statement = null;
         List<UserLog> userlogs = null;
         UserLog userLog = null;

         try {
             mSQLiteDatabase = dbHelper.getReadableDatabase();
             // Filters on log_id, the column saveUserLog fills from the student id, with rows
             // ordered by log_date descending as text.
             statement = UserLogDBHelper.COLUMN_NAME_LOG_USER_ID
                     + " =?";
             Cursor c = mSQLiteDatabase.query(
            		 UserLogDBHelper.TABLE_NAME_LOG, null, statement,
                     new String[] { userID }, null, null,
                     UserLogDBHelper.COLUMN_NAME_LOG_DATE + " DESC");

             // The list is created once the query returns, so no matching rows give an empty list,
             // while a failure getting the database or running the query returns null.
             if (null != c) {
                 userlogs = new ArrayList<UserLog>();
                 while (c.moveToNext()) {
                	 userLog = new UserLog();
                	 // Columns are looked up by name; log_id itself is not copied into the
                	 // UserLog.
                	 userLog.id = c.getString(c.getColumnIndex(UserLogDBHelper._ID));
                	 userLog.content = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_CONTENT));
                	 userLog.date = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_DATE));
                	 userLog.info1 = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_INFO1));
                	 userLog.info2 = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_INFO2));
                	 userLog.info3 = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_INFO3));
                	 userLog.info4 = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_INFO4));
                     userlogs.add(userLog);
                 }
                 c.close();
             }
             mSQLiteDatabase.close();
         } catch (Exception e) {
             e.printStackTrace();
         }
         
         return userlogs;
     }
     
     /**
      * 获取全部用户日志，按日期倒序
      */
     public List<UserLog> getAllUserLog() {
         SQLiteDatabase mSQLiteDatabase;
         List<UserLog> userlogs = null;
         UserLog userLog = null;
         try {
             mSQLiteDatabase = dbHelper.getReadableDatabase();
             // Same row mapping as getUserLogByUserId but without the log_id filter, so rows of
             // every student id are returned.
             Cursor c = mSQLiteDatabase.query(
            		 UserLogDBHelper.TABLE_NAME_LOG, null, null,
                     null, null, null,
                     UserLogDBHelper.COLUMN_NAME_LOG_DATE + " DESC");
             if (null != c) {
            	 userlogs = new ArrayList<UserLog>();
            	 while (c.moveToNext()) {
            		 userLog = new UserLog();
                	 userLog.id = c.getString(c.getColumnIndex(UserLogDBHelper._ID));
                	 userLog.content = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_CONTENT));
                	 userLog.date = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_DATE));
                	 userLog.info1 = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_INFO1));
                	 userLog.info2 = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_INFO2));
                	 userLog.info3 = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_INFO3));
                	 userLog.info4 = c.getString(c.getColumnIndex(UserLogDBHelper.COLUMN_NAME_LOG_INFO4));
            		 userlogs.add(userLog);
            	 }
            	 c.close();
             }
             mSQLiteDatabase.close();
         } catch (Exception e) {
             e.printStackTrace();
         }
         return userlogs;
     }
}
