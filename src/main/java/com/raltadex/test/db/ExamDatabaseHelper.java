/*
 * Keeps a local SQLite store of per-student exam download records, cached book lists grouped by a
 * type value, and raw exam data text keyed by exam type and book. One helper instance owns the
 * file, and each method opens it through SQLiteOpenHelper, directly or through getDB, which yields
 * null instead of throwing. The save methods check for an existing row and then either update it
 * or insert a new one, so they act as upserts on their key columns. Several methods close the
 * shared database when they finish, so the next call reopens it. Column names live in private
 * nested classes, and ExamInfoCursor turns exam_info rows into ExamInfo objects.
 */
package com.raltadex.test.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamInfo;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

public class ExamDatabaseHelper extends SQLiteOpenHelper 
{
	/**
	 * Builds the exam_info schema: an autoincrement id, the student, book and exam identifiers,
	 * paths and names, two size columns, and two integer flags. exam_video_url is the last column
	 * and is declared without a type.
	 */
	private static final String CREATE_EXAM_INFO = "create table " 
			+ ExamInfoColumns.EXAM_INFO 						+ "(" 
			+ ExamInfoColumns._ID 								+ " integer primary key autoincrement, "
			+ ExamInfoColumns.STUDENT_ID						+ " text, "
			+ ExamInfoColumns.BOOK_ID 							+ " text, " 
			+ ExamInfoColumns.EXAM_ID 							+ " text, "
			+ ExamInfoColumns.EXAM_URL 							+ " text, "
			+ ExamInfoColumns.EXAM_DIR							+ " text, " 
			+ ExamInfoColumns.EXAM_NAME 						+ " text, "  
			+ ExamInfoColumns.MAX_SIZE 							+ " long, "
			+ ExamInfoColumns.CURR_SIZE 						+ " long, "
			+ ExamInfoColumns.DOWNLOADING 						+ " integer, " 	
			+ ExamInfoColumns.DOWNLOADED 						+ " integer,"
			+ ExamInfoColumns.EXAM_VIDEO_URL					+ ")";
	/**
	 * Drops exam_info; onUpgrade runs it only when the old version is below 3.
	 */
	private static final String DROP_EXAM_INFO = "drop table if exists " 
			+ ExamInfoColumns.EXAM_INFO;
	/**
	 * Builds the book cache table keyed in practice by book_type, book_id and student_id; the four
	 * reserved text columns are never written here.
	 */
	private static final String CREATE_EXAM_DATA_BOOK = "create table "			
			+ ExamDatabaseHelper.EXAM_DATA_BOOK			+ "("
			+ ExamBookColumns._ID 						+ " integer primary key autoincrement, "
			+ ExamBookColumns.STUDENT_ID				+ " text, "
			+ ExamBookColumns.BOOK_ID 					+ " text, " 
			+ ExamBookColumns.BOOK_INDEX 				+ " text, "  
			+ ExamBookColumns.BOOK_NAME 				+ " text, " 
			+ ExamBookColumns.BOOK_TPYE 				+ " text, "
			+ ExamBookColumns.RESERVED_1 				+ " text, "
			+ ExamBookColumns.RESERVED_2 				+ " text, "
			+ ExamBookColumns.RESERVED_3 				+ " text, "
			+ ExamBookColumns.RESERVED_4 				+ " text)";

	
	/**
	 * Database file name passed to SQLiteOpenHelper; changing it points the app at a new, empty
	 * database.
	 */
	private static final String DB_NAME = "examInfo.sqlite";
	/**
	 * Table name for raw exam data; its column names come from ExamDataColumns.
	 */
	private static final String EXAM_DATA_TRABLE = "eaxm_data";  
	public static final String EXAM_DATA_BOOK = "eaxm_data_book";
	/**
	 * Table dropped during upgrades from versions below 4; nothing here creates it.
	 */
	public static final String EXAM_DATA_CACHE = "exam_data_cache";
	
	/**
	 * The eleven exam_info columns that existed before exam_video_url was added, used as both the
	 * target and source column lists when onUpgrade copies rows into the rebuilt table.
	 */
	private String examInfoColumns3 = ExamInfoColumns._ID+","+ExamInfoColumns.STUDENT_ID+","+ExamInfoColumns.BOOK_ID+","+ExamInfoColumns.EXAM_ID
			+ ","+ExamInfoColumns.EXAM_URL	+ ","+ExamInfoColumns.EXAM_DIR+ ","	+ExamInfoColumns.EXAM_NAME+","+ExamInfoColumns.MAX_SIZE+","+ExamInfoColumns.CURR_SIZE+ 
			","+ExamInfoColumns.DOWNLOADING+","+ExamInfoColumns.DOWNLOADED;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version the next
	 * time the database is opened.
	 */
	private static final int VERSION = 4;

	/**
	 * Passes a null cursor factory, so the default cursors are used.
	 */
	public ExamDatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet, and creates all three tables in one
	 * pass.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===onCreate: ==");
		db.execSQL(CREATE_EXAM_INFO);
		db.execSQL("create table " 
				+ EXAM_DATA_TRABLE 								    + "("  
				+ ExamDataColumns._ID 								+ " integer primary key autoincrement, "
				+ ExamDataColumns.EXAM_TYPE							+ " text, " 
				+ ExamDataColumns.BOOK_ID 							+ " text, "
				+ ExamDataColumns.EXAM_DATA 						+ " text)");
		db.execSQL(CREATE_EXAM_DATA_BOOK);
	}

	/**
	 * From version 2, for example, all tables are dropped and recreated, and exam_info then goes
	 * through the rebuild below even though it is already empty. From version 3, only the book
	 * cache table is created and the cache table dropped. From either path, exam_info is then
	 * rebuilt to gain the video url column.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===onUpgrade: ==" + oldVersion + "新版本===" + newVersion);
		if(oldVersion < 3){
			db.execSQL(DROP_EXAM_INFO);
			db.execSQL("drop table if exists " + EXAM_DATA_TRABLE);
			db.execSQL("drop table if exists " + EXAM_DATA_CACHE);
			MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===onUpgrade: ===删除了3张表");
			onCreate(db);
			MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===onUpgrade: 走了oncreat方法");
		}else if(oldVersion == 3){
			// Version 3 keeps exam_info and the exam data table, so their rows survive and only
			// the book cache table is added.
			db.execSQL("drop table if exists " + EXAM_DATA_CACHE);
			MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===onUpgrade: ===删除表了。。");
			db.execSQL(CREATE_EXAM_DATA_BOOK);
			MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===onUpgrade: ===创建表了。。");
		}

		
		
		//添加练习视频url
		try {  
			// All four rebuild steps share one transaction, so a failure in any of them rolls back
			// the rename along with the rest.
			db.beginTransaction(); // 开始事务  
			String tempTableName = "exam_info_temp";  
			//A.修改现有表名  
			String sql = "ALTER TABLE exam_info RENAME TO " + tempTableName ;  
			// The rename keeps the old rows in the temp table while CREATE_EXAM_INFO makes a new
			// exam_info with the video url column.
			db.execSQL(sql);  
			//B.创建新表结构  
			db.execSQL(CREATE_EXAM_INFO);  
			//C.导入数据到新表  
			sql = "INSERT INTO " + ExamInfoColumns.EXAM_INFO + " (" + examInfoColumns3 + ")" + " SELECT " + examInfoColumns3 + " FROM " +tempTableName;  
			// Copies only the older columns, so each migrated row has a null exam_video_url.
			db.execSQL(sql);  
			//D.删除临时表  
			db.execSQL("DROP TABLE IF EXISTS " + tempTableName);  
			db.setTransactionSuccessful(); // 事务已经执行成功 
		}catch (Exception e) {
			MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===onUpgrade: " + e.toString());
			e.printStackTrace();
		}finally {   		
			db.endTransaction(); // 事务结束    
		}  
}
	

	/**
	 * Writes every ExamInfo field except _id, which SQLite assigns. The result is the new row id,
	 * or -1 if the insert fails.
	 */
	public long insertExamInfo(ExamInfo examInfo) 
	{
		ContentValues cv = new ContentValues();
		cv.put(ExamInfoColumns.STUDENT_ID, examInfo.studentId);
		cv.put(ExamInfoColumns.BOOK_ID, examInfo.bookId);
		cv.put(ExamInfoColumns.EXAM_ID, examInfo.examId);
		cv.put(ExamInfoColumns.EXAM_DIR, examInfo.examDir);
		cv.put(ExamInfoColumns.EXAM_NAME, examInfo.examName);
		cv.put(ExamInfoColumns.EXAM_URL, examInfo.examUrl);
		cv.put(ExamInfoColumns.MAX_SIZE, examInfo.maxSize);
		cv.put(ExamInfoColumns.CURR_SIZE, examInfo.currSize);
		cv.put(ExamInfoColumns.DOWNLOADING, examInfo.downloading);
		cv.put(ExamInfoColumns.DOWNLOADED, examInfo.downloaded);
		cv.put(ExamInfoColumns.EXAM_VIDEO_URL, examInfo.examVideoUrl);
		return  getWritableDatabase().insert(ExamInfoColumns.EXAM_INFO, null, cv);
	}
	
	/**
	 * For each book, looks for a row with the same type, book id and student id. If one exists,
	 * its index and name are updated; otherwise a full row is inserted, so repeated saves do not
	 * add duplicates. It returns early when the database cannot be opened or the list is null, and
	 * it closes the database after the loop.
	 */
	public synchronized void saveCacheData(String type,List<ExamBook> examBookList,String stuId){
		SQLiteDatabase db = getDB();
		if(db == null || examBookList == null ){
			return;
		}
		Cursor sor = null;
		try {
			for(int i = 0; i < examBookList.size(); i++){
				sor = db.rawQuery("select * from " + EXAM_DATA_BOOK 
						+ " where book_type =? and book_id =? and student_id =?;",
						new String[]{String.valueOf(type), String.valueOf(examBookList.get(i).bookId), String.valueOf(stuId)});
				ContentValues cv = new ContentValues();
				if(sor.getCount() != 0){
					cv.put(ExamBookColumns.BOOK_INDEX, examBookList.get(i).indexId);
					cv.put(ExamBookColumns.BOOK_NAME, examBookList.get(i).bookName);
					db.update(EXAM_DATA_BOOK, cv, ExamBookColumns.BOOK_TPYE+"=? and " + ExamBookColumns.STUDENT_ID+"=? and " + ExamBookColumns.BOOK_ID+ "=?", 
							new String[]{type, stuId,examBookList.get(i).bookId});
				}else{
					cv.put(ExamBookColumns.BOOK_ID, examBookList.get(i).bookId);
					cv.put(ExamBookColumns.BOOK_INDEX, examBookList.get(i).indexId);
					cv.put(ExamBookColumns.STUDENT_ID, stuId);
					cv.put(ExamBookColumns.BOOK_NAME, examBookList.get(i).bookName);
					cv.put(ExamBookColumns.BOOK_TPYE, type);
					db.insert(EXAM_DATA_BOOK, null, cv);
				}
				sor.close();
			}

			sor.close();
			db.close();
			
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns id, index and name for every cached book matching the type and student. The list is
	 * empty if nothing matches or an exception occurs. The database is closed afterwards.
	 */
	public synchronized List<ExamBook> getCache(String type,String stuId){
		ArrayList<ExamBook> examBooks = new ArrayList<ExamBook>();
		try {
			Cursor sor = getDB().rawQuery("select * from " + EXAM_DATA_BOOK
					+ " where book_type=? and student_id =?;"
					, new String[]{String.valueOf(type), String.valueOf(stuId)});
			while (sor.moveToNext()){
				ExamBook examBook = new ExamBook();
				examBook.bookId = sor.getString(sor.getColumnIndex(ExamBookColumns.BOOK_ID));
				examBook.indexId = sor.getString(sor.getColumnIndex(ExamBookColumns.BOOK_INDEX));
				examBook.bookName = sor.getString(sor.getColumnIndex(ExamBookColumns.BOOK_NAME));
				examBooks.add(examBook);
			}
			sor.close();
			getDB().close();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return examBooks;
	}
	
	/**
	 * The returned cursor is not positioned; callers must move it onto a row before calling
	 * getExamInfo, and they own closing it.
	 */
	public ExamInfoCursor queryExamInfo(String studentId, String bookId)
	{
		Cursor wrapped = getReadableDatabase().query(
				ExamInfoColumns.EXAM_INFO,
				null,
				ExamInfoColumns.STUDENT_ID + " = ? and " + ExamInfoColumns.BOOK_ID + " = ?", 
				new String[] { studentId, bookId },
				null,
				null,
				null);
		return new ExamInfoCursor(wrapped);
	}

	/**
	 * Always returns a new ExamInfo. When no row matches, its fields keep their defaults. Only the
	 * first matching row is read, and studentId and bookId are not copied from it.
	 */
	public ExamInfo getExamInfoForBookid(String userid,String bookid,String examid){
		ExamInfo examInfo = new ExamInfo();
		String sql = "select * from "+ExamInfoColumns.EXAM_INFO+" where "+ExamInfoColumns.BOOK_ID+" = ?"+" and "+ExamInfoColumns.EXAM_ID+" = ?"+" and "+ExamInfoColumns.STUDENT_ID+" = ?";
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String [] {bookid,examid,userid});
		if (cursor.moveToNext()) {
			String examId = cursor.getString(cursor.getColumnIndex(ExamInfoColumns.EXAM_ID));
			examInfo.examId = examId;
			String examDir = cursor.getString(cursor.getColumnIndex(ExamInfoColumns.EXAM_DIR));
			examInfo.examDir = examDir;
			String examName = cursor.getString(cursor.getColumnIndex(ExamInfoColumns.EXAM_NAME));
			examInfo.examName = examName;
			String examUrl = cursor.getString(cursor.getColumnIndex(ExamInfoColumns.EXAM_URL));
			examInfo.examUrl = examUrl;
			long maxSize = cursor.getLong(cursor.getColumnIndex(ExamInfoColumns.MAX_SIZE));
			examInfo.maxSize = maxSize;
			long currSize = cursor.getLong(cursor.getColumnIndex(ExamInfoColumns.CURR_SIZE));
			examInfo.currSize = currSize;
			int downloading = cursor.getInt(cursor.getColumnIndex(ExamInfoColumns.DOWNLOADING));
			examInfo.downloading = downloading;
			int downloaded = cursor.getInt(cursor.getColumnIndex(ExamInfoColumns.DOWNLOADED));
			examInfo.downloaded = downloaded;
			String examVideoUrl = cursor.getString(cursor.getColumnIndex(ExamInfoColumns.EXAM_VIDEO_URL));
			examInfo.examVideoUrl = examVideoUrl;
		}
		if (cursor != null) {
			cursor.close();
		}
		return examInfo;
		
	}
	
	
	
	/**
	 * Wraps a query cursor so the current row can be read as an ExamInfo without repeating column
	 * lookups.
	 */
	public static class ExamInfoCursor extends CursorWrapper
	{
		public ExamInfoCursor(Cursor c) 
		{
			super(c);
		}
		
		/**
		 * Returns null unless the cursor sits on a row, so a caller can test the result after
		 * moving the cursor.
		 */
		public ExamInfo getExamInfo()
		{
			ExamInfo examInfo = null;
			if (isBeforeFirst() || isAfterLast())
				return null;
			
			examInfo  = new ExamInfo();
			String examId = getString(getColumnIndex(ExamInfoColumns.EXAM_ID));
			examInfo.examId = examId;
			String examDir = getString(getColumnIndex(ExamInfoColumns.EXAM_DIR));
			examInfo.examDir = examDir;
			String examName = getString(getColumnIndex(ExamInfoColumns.EXAM_NAME));
			examInfo.examName = examName;
			String examUrl = getString(getColumnIndex(ExamInfoColumns.EXAM_URL));
			examInfo.examUrl = examUrl;
			long maxSize = getLong(getColumnIndex(ExamInfoColumns.MAX_SIZE));
			examInfo.maxSize = maxSize;
			long currSize = getLong(getColumnIndex(ExamInfoColumns.CURR_SIZE));
			examInfo.currSize = currSize;
			int downloading = getInt(getColumnIndex(ExamInfoColumns.DOWNLOADING));
			examInfo.downloading = downloading;
			int downloaded = getInt(getColumnIndex(ExamInfoColumns.DOWNLOADED));
			examInfo.downloaded = downloaded;
			String examVideoUrl = getString(getColumnIndex(ExamInfoColumns.EXAM_VIDEO_URL));
			examInfo.examVideoUrl = examVideoUrl;
			return examInfo;
		}
	}
	
	/**
	 * Column names for exam_info; _ID comes from BaseColumns.
	 */
	private static class ExamInfoColumns implements BaseColumns
	{
		public static final String EXAM_INFO 		= "exam_info";
		public static final String STUDENT_ID 		= "student_id";
		public static final String BOOK_ID 			= "book_id";
		public static final String EXAM_ID 			= "exam_id";
		public static final String EXAM_DIR 		= "exam_dir";
		public static final String EXAM_NAME 		= "exam_name";
		public static final String EXAM_URL 		= "exam_url";
		public static final String MAX_SIZE 		= "max_size";
		public static final String CURR_SIZE 		= "curr_size";
		public static final String DOWNLOADING 		= "downloading";
		public static final String DOWNLOADED 		= "downloaded";
		public static final String EXAM_VIDEO_URL 		= "exam_video_url";
	}
	
	/**
	 * Column names for the book cache table, shared by the save, read and keyword-search methods.
	 */
	private static class ExamBookColumns implements BaseColumns{
		public static final String STUDENT_ID 		= "student_id";
		public static final String BOOK_ID 			= "book_id";
		public static final String BOOK_INDEX 			= "book_index";
		public static final String BOOK_NAME		= "book_name";
		public static final String BOOK_TPYE		= "book_type";
		public static final String RESERVED_1 		= "reserved_1";
		public static final String RESERVED_2 		= "reserved_2";
		public static final String RESERVED_3 		= "reserved_3";
		public static final String RESERVED_4 		= "reserved_4";
	}
	
	/**
	 * These camelCase names are the actual column names in the exam data table, unlike the
	 * snake_case names used elsewhere.
	 */
	private static class ExamDataColumns implements BaseColumns
	{
		public static final String EXAM_TYPE 		= "mExamType";
		public static final String BOOK_ID 			= "bookId";
		public static final String EXAM_DATA 		= "examData";
	}
	
	/**
	 * Looks up by exam type and book id. It inserts a row if none exists, or else overwrites
	 * examData on the matching rows, then closes the database.
	 */
	public void saveExamData(String examType, String bookId, String examData) 
	{
		
		Cursor cur = getDB().rawQuery("select * from " + EXAM_DATA_TRABLE
				+ " where " + ExamDataColumns.EXAM_TYPE + "=?"
				+ " and " + ExamDataColumns.BOOK_ID + " = ?;",
				new String[] { String.valueOf(examType), String.valueOf(bookId) });

		ContentValues cv = new ContentValues();
		if (cur.getCount() == 0) 
		{
			cv.put(ExamDataColumns.EXAM_TYPE, examType);
			cv.put(ExamDataColumns.BOOK_ID, bookId);
			cv.put(ExamDataColumns.EXAM_DATA, examData);
			getDB().insert(EXAM_DATA_TRABLE, null, cv);
		}
		else
		{
			cv.put(ExamDataColumns.EXAM_DATA, examData);
			getDB().update(EXAM_DATA_TRABLE, 
					cv, 
					ExamDataColumns.EXAM_TYPE + "=? and " + ExamDataColumns.BOOK_ID + "=?", 
					new String[] { examType, bookId } );
		}
		
		cur.close();
		getDB().close();
	}
	
	/**
	 * Returns the examData of the last matching row, or an empty string when none matches. The
	 * database is closed afterwards.
	 */
	public String getExamData(String examType, String bookId)
	{
		Cursor cur = getDB().rawQuery("select * from " + EXAM_DATA_TRABLE
				+ " where " + ExamDataColumns.EXAM_TYPE + "=?"
				+ " and " + ExamDataColumns.BOOK_ID + " = ?;",
				new String[] { String.valueOf(examType), String.valueOf(bookId) });
		String value = "";
		while (cur.moveToNext())
		{
			value = cur.getString(cur.getColumnIndex(ExamDataColumns.EXAM_DATA));
		}
		
		cur.close();
		getDB().close();
		
		return value;
	}
	/**
	 * Matches book names that contain the keyword anywhere: "math" becomes the pattern "%math%".
	 * booktype is an int, so it is placed directly into the SQL. Any exception leaves the list
	 * empty or partly filled, and the error is logged.
	 */
	public List<ExamBook> GetExamListLike(String keyword, int booktype){
		List<ExamBook> examBookList = new ArrayList<ExamBook>();
		try {
			String sql = "select * from " + ExamDatabaseHelper.EXAM_DATA_BOOK + " where book_type =" + booktype
					+ " and " + "book_name" + " like ?";
			Cursor c = getDB().rawQuery(sql, new String[] { "%" + keyword + "%" });
			while (c.moveToNext()) 
			{
				ExamBook examBook = new ExamBook();
				examBook.bookId = c.getString(c.getColumnIndex(ExamDatabaseHelper.ExamBookColumns.BOOK_ID));
				examBook.bookName = c.getString(c.getColumnIndex(ExamDatabaseHelper.ExamBookColumns.BOOK_NAME));
				examBook.indexId = c.getString(c.getColumnIndex(ExamDatabaseHelper.ExamBookColumns.BOOK_INDEX));
				examBookList.add(examBook);
			}
			c.close();
			getDB().close();
		} catch (Exception e) {
			MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===GetExamListLike: ===" + e.toString());
			e.printStackTrace();
		}
		return examBookList;
	}
	
	/**
	 * 检测学生是否有对应试卷的下载记录
	 * @return
	 */
	public boolean hasExamInfo(String studentId, String bookId, String examId)
	{
		// Counts the rows matching student, book and exam; any count above zero gives true, and
		// any exception gives false.
		Cursor cursor = null;
		boolean ishas = false;
		try {
			cursor =  getReadableDatabase().query(ExamInfoColumns.EXAM_INFO,
					null,
					ExamInfoColumns.STUDENT_ID + "= ? and " + ExamInfoColumns.BOOK_ID + "= ? and " + ExamInfoColumns.EXAM_ID + "= ?",
					new String[] {studentId, bookId, examId},
					null,
					null,
					null);
			
			if (cursor == null){
				ishas = false;
			}else if(cursor.getCount() > 0){
				ishas = true;
			}else{
				ishas = false;
			}
			cursor.close();
		} catch (Exception e) {
			ishas = false;
		}	
		
		return ishas;
	}
	
	/**
	 * Changes only curr_size and downloaded, leaving the other columns untouched, and returns the
	 * number of rows updated (0 if no record matches).
	 */
	public int updateExamInfo(String studentId, String bookId, String examId, ExamInfo examInfo)
	{
		ContentValues cv = new ContentValues();
		cv.put(ExamInfoColumns.CURR_SIZE, examInfo.currSize);
		cv.put(ExamInfoColumns.DOWNLOADED, examInfo.downloaded);
		int count = getWritableDatabase().update(ExamInfoColumns.EXAM_INFO, 
    			cv, 
    			ExamInfoColumns.STUDENT_ID + "= ? and " + ExamInfoColumns.BOOK_ID + "= ? and " + ExamInfoColumns.EXAM_ID + "= ? ", 
    			new String[] { studentId, bookId, examId } );
		return count;
	}
	
	/**
	 * 试卷下载记录表中下载状态
	 * @param studentId
	 * @param bookId
	 * @param examId
	 * @return
	 */
	public String getExamDownLoadStatus(String studentId, String bookId, String examId){
		// The downloaded flag of the first matching row is returned as text; a stored 1 gives "1",
		// and no match gives "0".
		int flag = 0;
		Cursor cursor =  getReadableDatabase().query(ExamInfoColumns.EXAM_INFO,
				new String [] {ExamInfoColumns.DOWNLOADED},
				ExamInfoColumns.STUDENT_ID + "= ? and " + ExamInfoColumns.BOOK_ID + "= ? and " + ExamInfoColumns.EXAM_ID + "= ? ",
				new String[] {studentId, bookId, examId},
				null,
				null,
				null);
		if (cursor.moveToNext()) {
			flag = cursor.getInt(cursor.getColumnIndex(ExamInfoColumns.DOWNLOADED));
		}
		return String.valueOf(flag);
	
	
	}
	
	
	
	/**
	 * Returns the number of rows deleted, which is 0 when no record matches.
	 */
	public int deleteExamInfo(String studentId, String bookId, String examId)
	{
		MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===hasExamInfo: 删除特定的examid" + examId);
		return getWritableDatabase().delete(ExamInfoColumns.EXAM_INFO, 
    			ExamInfoColumns.STUDENT_ID + "= ? and " + ExamInfoColumns.BOOK_ID + "= ? and " + ExamInfoColumns.EXAM_ID + "= ? ", 
    			new String[] { studentId, bookId, examId } );
	}
	
	
	/**
	 * Any failure to open is swallowed and shows up as null, so callers must handle a null result
	 * or will throw on first use.
	 */
	private SQLiteDatabase getDB(){
		SQLiteDatabase db = null;
		try{
			db = getReadableDatabase();
		}catch (Exception e) {
		}
		return db;
	}
	
	
	/**
	 * Checks sqlite_master for a table with the trimmed name and, if one exists, deletes all of
	 * its rows while keeping its structure. It returns true only when that delete ran, and false
	 * for a null name, a missing table or any error.
	 */
	public synchronized boolean deletTable(String tabName){
		boolean result = false;
		if(tabName == null){
			return false;
		}
		try{
			SQLiteDatabase db = getDB();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
			Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count > 0){
					db.execSQL("delete from " + tabName);
					result = true;
				}
			}
			cursor.close();
			db.close();
		}catch (Exception e) {
			MyLog.e("WXT", "类名===ExamDatabaseHelper===方法名===" + "tabIsExist" + ": " + e.toString());
		}
		
		return result;
	}

}
