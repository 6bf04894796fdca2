/*
 * Reads and writes the app's SQLite tables for books, lessons, sentences, download progress,
 * student scores and homework, through static methods that each take an already open
 * SQLiteDatabase from the caller. Courseware packages are read through the QRLC native wrapper
 * into Book, Lesson and Sentence objects. saveAllBooks then hands each book's lessons to
 * saveAllLessons, which hands each lesson's sentences to saveAllSentences, and each level opens a
 * transaction nested inside its caller's. Lessons are keyed either by lesson_id or by
 * lesson_id_log, and several methods come in pairs for the two keys, so a caller must use the key
 * the rows were written with. The download_log table tracks bytes written per file so an
 * interrupted download can be kept or discarded, and the static Lstate flag is shared by every
 * caller of getLessonLimit.
 */
package com.raltadex.accentz2.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.raltadex.accentz2.feed.BookFeed;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.model.HWork;
import com.raltadex.accentz2.model.HomeWork;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.LessonTitle;
import com.raltadex.accentz2.model.ScoreResult;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.model.UploadMp3Faild;
import com.raltadex.jni.QRLC;
import com.raltadex.jni.model.LockInfo;
import com.raltadex.jni.model.Packinfo;
import com.raltadex.jni.model.Sentenceinfo;
import com.raltadex.kouyu.AccentZApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseUtil {

	/**
	 * Each constant is used as a column name in the queries below, so changing a value changes
	 * which column every reader and writer of that field touches.
	 */
	public static final String BOOK_ID = "book_id";
	public static final String BOOK_INDEX = "book_index";
	public static final String BOOK_NAME = "book_name";
	public static final String COUNT_LESSONS = "count_lessons";
	public static final String BOOK_STEP ="book_step";
	public static final String BOOK_STEPALL="book_stepall";
	public static final String BOOK_PAYMODEL = "book_paymodel";
	public static final String BOOK_PREFIX = "book_prefix";
	public static final String BOOK_DESCRIPTION = "book_description";
	public static final String BOOK_IMAGE = "book_img";
	public static final String BOOK_DOMAIN = "book_domain";

	public static final String LESSON_NAME = "lesson_name";
	public static final String LESSON_ID = "lesson_id";
	/**
	 * Second lesson key: homework lessons, preinstalled lessons and sentence rows are matched on
	 * this column instead of lesson_id, as saveAllLessons and getPackedLesson show.
	 */
	public static final String LESSON_ID_LOG = "lesson_id_log";
	public static final String LESSON_ID_UPLOAD = "lesson_id_upload";
	public static final String LESSON_ID_WEB = "lesson_id_web";
	/**
	 * Lesson state read and written by many methods below; the values the code tests for are 1, 2,
	 * 0 and -1, and getLessonStatus returns -2 when no row is found.
	 */
	public static final String STATUS = "status";
	public static final String LESSON_COURSEWAVE_ID = "lesson_cid";
	public static final String LESSON_COURSEWAVE_NAME = "lesson_cname";
	public static final String LESSON_PACKAGE_PATH = "lesson_packagePath";
	public static final String LESSON_SENTENCE_NUM = "sentence_num";

	public static final String SENTENCE_ID = "sentence_id";
	public static final String SENTENCE_PART = "sentence_part";
	public static final String SENTENCE_TYPE = "sentence_type";
	public static final String SENTENCE_ROLE = "sentence_role";
	public static final String SENTENCE_CNTEXT = "sentence_cntext";
	public static final String SENTENCE_TEXT = "sentence_text";
	public static final String SENTENCE_SYL_NUM = "sentence_syl_num";

	public static final String SCORE_INFO = "score_result";
	public static final String TOTAL_SCORE = "total_score";
	public static final String TIME = "time";
	public static final String USER_NAME = "user_name";

	/**
	 * Score-type column; "333" rows are the ones getMockScore and deleteMockScore select and the
	 * score lists exclude, while "9a" and "10a" are folded into "9" and "10" on read.
	 */
	public static final String RESULTTYPE="resultType";
	public static final String SCORE="score";
	public static final String NEW_COURSE_NAME = "course_name";
	public static final String CONTENT = "content";
	public static final String INDEX_ID = "index_id";
	public static final String SCORE_UPDATE = "score_update";
	public static final String PRACTICE_COUNT = "practice_count";
	public static final String SOURCE_ID = "source_id";
	public static final String HOMEWORK_ID = "hwid";
	public static final String HOMEWORK_CONTENT = "homework_content";
	public static final String TEACHER_NAME = "teacher_name";
	public static final String DICSCORE = "dicScore";
	public static final String TOTALCHAR= "totalChar";
	public static final String STUID= "stuid";
	
	/**
	 * The four columns below belong to download_log, whose layout is fixed by
	 * createDownloadLogTable.
	 */
	public static final String DOWNLOAD_NAME = "download_name";
	public static final String DOWNLOAD_LENGTH="downlength";
	public static final String TOTAL_LENGTH = "totallength";
	public static final String FILE_PATH = "filepath";
	
	
	
	/**
	 * Last result computed by getLessonLimit. Because it is static it is shared by all callers,
	 * and if the query throws before it is reassigned, the previous value is returned.
	 */
	private static boolean  Lstate=false;

	

	/**
	 * Decides whether a partly downloaded file can be resumed. It returns true only when the file
	 * exists, a download_log row exists for it, and the file size equals the logged length. A file
	 * with no log row or with a size mismatch is deleted, and a log row whose file is gone is
	 * removed. Example: logged 4096 and file 4096 bytes gives true; a 3000-byte file is deleted
	 * and false is returned, but its log row stays.
	 */
	public static boolean checkBreakPointStatus(SQLiteDatabase db, String fileName,
			String path) {
		File dFile = new File(path, fileName);
		// The log query runs before the existence test so both branches can consult the same
		// cursor, and each branch closes it in its finally block.
		Cursor cc = db.query("download_log", null, DOWNLOAD_NAME + " = ?",
				new String[] { fileName }, null, null, null);
		if (dFile.exists()) {
			try {
				if (cc.moveToFirst()) {
					int logLength = cc.getInt(cc
							.getColumnIndex(DatabaseUtil.DOWNLOAD_LENGTH));
					if (dFile.length() == logLength) {
						return true;
					} else {

						// Only the file is removed on a size mismatch; the stale log row is left
						// for saveDownloadLength to overwrite on the next attempt.
						dFile.delete();

					}
				} else {
					dFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cc.close();
			}
		} else {
			try {
				if (cc.moveToFirst()) {
					// The file has vanished but its progress row remains, so the row is dropped so
					// that later calls do not report progress for a missing file.
					deleteFileLog(db, fileName);
					
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cc.close();
			}
		}

		return false;
	}


	/**
	 * Upserts the progress row for fileName. It updates when any row with that name exists and
	 * inserts otherwise, so repeated calls do not add rows.
	 */
	public static void saveDownloadLength(SQLiteDatabase db, String fileName,
			int length, int total) {
		ContentValues cv = new ContentValues();
		cv.put(DOWNLOAD_NAME, fileName);
		cv.put(DOWNLOAD_LENGTH, length);
		cv.put(TOTAL_LENGTH, total);
		Cursor cc = db.query("download_log", null, DOWNLOAD_NAME + " = ?",
				new String[] { fileName }, null, null, null);
		// getCount is used only as an existence test; the update then rewrites every row carrying
		// this name.
		if (cc.getCount() != 0) {
			db.update("download_log", cv, DOWNLOAD_NAME + " = ?",
					new String[] { fileName });

		} else {
			db.insert("download_log", null, cv);

		}

		cc.close();
	}

	/**
	 * Writes only the downloaded length and leaves totallength as stored. If no row exists yet
	 * nothing is written, so saveDownloadLength must have created the row first.
	 */
	public static void updateDownloadLength(SQLiteDatabase db, String fileName,
			int length) {
		
		ContentValues cv = new ContentValues();
		cv.put(DOWNLOAD_NAME, fileName);
		cv.put(DOWNLOAD_LENGTH, length);

		db.update("download_log", cv,
				DOWNLOAD_NAME + " = ?", new String[] { fileName });
	}

	/**
	 * Returns {downloaded, total, found}. Example: a row holding 2048 of 8192 bytes yields {2048,
	 * 8192, 1}, and no row yields {0, 0, 0}, so callers should test the third element rather than
	 * the lengths.
	 */
	public static int[] getDownloadedLength(SQLiteDatabase db,
			String fileNmae) {
		int length[] = { 0, 0, 0 };
		android.database.Cursor cc = null;
		try {
			cc = db.query("download_log", null, DOWNLOAD_NAME + " = ?",
					new String[] { fileNmae }, null, null, null);
			if (cc.moveToFirst()) {

				length[0] = cc.getInt(cc.getColumnIndex(DOWNLOAD_LENGTH));
				length[1] = cc.getInt(cc.getColumnIndex(TOTAL_LENGTH));
				length[2] =1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cc.close();
		}
		return length;
	}
	/**
	 * Builds a comma list from the ids, so {3, 7} becomes "hwid in (3,7)", and reads the hwork
	 * rows ordered by their first three columns.
	 */
	public static int[]	getHomeWorkId_(SQLiteDatabase db,int homeworkId[]){
		int [] hwid={0,0,0};
		android.database.Cursor cc = null;
		try {
			StringBuilder ids = new StringBuilder();
			for (int id : homeworkId) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(id);
			}
			cc =db.query("hwork", null, DatabaseUtil.HOMEWORK_ID+" in ("+ids+")",
					 null, null, null, "1,2,3");

			// Each row overwrites the first two slots, so the result holds columns 0 and 1 of the
			// last row in that order; the third slot is never written and stays 0.
			while(cc.moveToNext()){
				hwid[0]=	cc.getInt(0);
				hwid[1]=cc.getInt(1);		
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cc.close();
		}
		
		return hwid;
	
	}
	/**
	 * Returns the name from the last matching row, or null when the id has no book row.
	 */
	public static String getbookname(SQLiteDatabase db,String bookid){
		android.database.Cursor cc=null;
		String bookname=null;
		 try {
			  cc=db.query("book", new String[]{"book_name"}, "book_id=?", new String[]{String.valueOf(bookid)}, null, null, null);
			  while (cc.moveToNext()) {
				bookname=cc.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cc.close();
		}
		 MyLog.e("WXT", "类名===DatabaseUtil===方法名===getbookname: "+bookname);
		return bookname;
	}

	/**
	 * Collects every hwid from the homework table, highest first, into one HomeWork container; an
	 * empty table gives an empty container because isAfterLast is already true after moveToFirst.
	 */
	public static HomeWork getHomeWorkId(SQLiteDatabase db) {

		android.database.Cursor cc = null;
		HomeWork hwids = new HomeWork();
		try {
			cc = db.query("homework", null, null, null, null, null, "hwid desc");
			cc.moveToFirst();
			while (!cc.isAfterLast()) {
				HWork hwork = new HWork();
				hwork.hwid = cc.getInt(cc.getColumnIndex(HOMEWORK_ID));
				hwids.addHWork(hwork);
				cc.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cc!=null){
				cc.close();
			}
		}
		return hwids;
	}
		
	
		
	
	/**
	 * Removes only the progress rows; the file on disk is left as it is.
	 */
	public static void deleteFileLog(SQLiteDatabase db, String fileNmae) {

		db.delete("download_log", DOWNLOAD_NAME + " = ?", new String[] { fileNmae });

	}
	/**
	 * IF NOT EXISTS makes repeated calls leave an existing table and its rows intact.
	 */
	public static void createDownloadLogTable(SQLiteDatabase db){
        String sql="CREATE TABLE IF NOT EXISTS download_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,download_name text,downlength INTEGER,totallength INTEGER)";
        db.execSQL(sql);
    }



	/**
	 * Stores a feed of books and their lessons in one outer transaction. A book not yet stored is
	 * inserted with book_index 1; a stored book has only its step fields refreshed, and only when
	 * stepAll is the string "true". Lessons of every book, new or old, are then passed to
	 * saveAllLessons. Because Android nests transactions, a lesson or sentence save that fails and
	 * ends its own transaction unsuccessfully causes the whole batch to roll back.
	 */
	public static void saveAllBooks(SQLiteDatabase db, BookFeed bookFeed) {

		ContentValues cv = new ContentValues();
		db.beginTransaction();
		try {
			// One ContentValues is reused for books and handed down to saveAllLessons, so every
			// branch must clear it before the next put or stale columns would leak into the next
			// write.
			for (Book book : bookFeed.getBooks()) {
				if (!isBookExist(db, book.id)) {
					cv.put(COUNT_LESSONS, book.countLessons);
					cv.put(DatabaseUtil.BOOK_ID, book.id);
					cv.put(DatabaseUtil.BOOK_NAME, book.name);
					cv.put(DatabaseUtil.BOOK_INDEX, 1);
					cv.put(BOOK_STEP, book.step);
					cv.put(BOOK_STEPALL,book.stepAll);
					cv.put(BOOK_PAYMODEL, book.payModel);
					cv.put(BOOK_PREFIX, book.prefix);
					cv.put(BOOK_DESCRIPTION, book.description);
					cv.put(BOOK_IMAGE, book.image);
                    db.insert("book", null, cv);
					cv.clear();
				}else{
					// A stored book whose stepAll is anything other than "true" (including null)
					// is left unchanged.
					if("true".equals(book.stepAll)){
						cv.put(BOOK_STEP, book.step);
						cv.put(BOOK_STEPALL,book.stepAll);
						db.update("book", cv, DatabaseUtil.BOOK_ID + "='" + book.id + "'", null);

					}
					cv.clear();

				}

				// The cast needs book.lessons to be an ArrayList at run time; any other List
				// throws ClassCastException, which the catch below turns into a rollback of all
				// books.
				saveAllLessons(db, (ArrayList<Lesson>) book.lessons, cv,book.id);
			}
			// Reached only when no book threw, so a single failing book discards the earlier ones
			// too.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction is skipped when the database has been closed meanwhile, since it
			// cannot be called on a closed database.
			if (db != null && db.isOpen()) {
				db.endTransaction();
			}
		}
	}
	
	
	/**
	 * Same book handling as saveAllBooks, but lessons are saved by saveAllLessonsbywork, so every
	 * lesson row and its sentences are keyed by the homework's lesson id. Unlike saveAllBooks, the
	 * finally block ends the transaction without checking that the database is still open.
	 */
	public static void saveAllBooksbywork(SQLiteDatabase db, BookFeed bookFeed,HWLessonDownLoad hwork) {

		ContentValues cv = new ContentValues();
		db.beginTransaction();
		try {
			for (Book book : bookFeed.getBooks()) {
				if (!isBookExist(db, book.id)) {
					cv.put(COUNT_LESSONS, book.countLessons);
					cv.put(DatabaseUtil.BOOK_ID, book.id);
					cv.put(DatabaseUtil.BOOK_NAME, book.name);
					cv.put(DatabaseUtil.BOOK_INDEX, 1);
					cv.put(BOOK_STEP, book.step);
					cv.put(BOOK_STEPALL,book.stepAll);
					cv.put(BOOK_PAYMODEL, book.payModel);
					cv.put(BOOK_PREFIX, book.prefix);
					cv.put(BOOK_DESCRIPTION, book.description);
					cv.put(BOOK_IMAGE, book.image);
                    db.insert("book", null, cv);
					cv.clear();
				}else{
					if("true".equals(book.stepAll)){
						cv.put(BOOK_STEP, book.step);
						cv.put(BOOK_STEPALL,book.stepAll);
						db.update("book", cv, DatabaseUtil.BOOK_ID + "='" + book.id + "'", null);

					}
					cv.clear();

				}

				saveAllLessonsbywork(db, (ArrayList<Lesson>) book.lessons, cv,book.id,hwork);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Joins the values with a trailing comma, e.g. [1, 2] gives "1,2," and an empty list gives "".
	 */
	private static String stepToString(List<Integer> steps) {

		String s = "";
		for (int i = 0; i < steps.size(); i++) {

			s = s + String.valueOf(steps.get(i)) + ",";
		}

		return s;
	}
	/**
	 * Writes step and stepAll only when the book row exists; otherwise an empty transaction is
	 * committed and nothing changes.
	 */
	public static void changeBookDownState(SQLiteDatabase db,Book book){

		ContentValues cv = new ContentValues();
		cv.put(BOOK_STEP, book.step);
		cv.put(BOOK_STEPALL,book.stepAll);
		db.beginTransaction();
		if(isBookExist(db, book.id)){
			db.update("book", cv, DatabaseUtil.BOOK_ID+ "='"+book.id+"'",null);
			cv.clear();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	
	}
	/**
	 * Full upsert of one book, including its own index value, whereas saveAllBooks writes index 1
	 * for new rows. Every column is overwritten on update.
	 */
	public static void updateBookTable(SQLiteDatabase db, Book book) {
		ContentValues cv = new ContentValues();
		cv.put(COUNT_LESSONS, book.countLessons);

		cv.put(DatabaseUtil.BOOK_ID, book.id);
		cv.put(DatabaseUtil.BOOK_NAME, book.name);
		cv.put(DatabaseUtil.BOOK_INDEX, book.index);
		cv.put(BOOK_STEP, book.step);
		cv.put(BOOK_STEPALL,book.stepAll);
		cv.put(BOOK_PAYMODEL, book.payModel);
		cv.put(BOOK_PREFIX, book.prefix);
		cv.put(BOOK_DESCRIPTION, book.description);
		cv.put(BOOK_IMAGE, book.image);
		db.beginTransaction();
		if (isBookExist(db, book.id)) {
			db.update("book", cv, DatabaseUtil.BOOK_ID + "='" + book.id + "'",
					null);
		} else {
			db.insert("book", null, cv);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}
	/**
	 * Saves the lessons of one book, skipping any lesson whose bookId differs from book_id. It
	 * runs inside its own transaction, which nests within saveAllBooks's transaction when called
	 * from there. The shared ContentValues arrives empty and is cleared again before sentences are
	 * saved.
	 */
	public static void saveAllLessons(SQLiteDatabase db, ArrayList<Lesson> lessonList, ContentValues cv, long book_id) {


		db.beginTransaction();
		try {
			for (Lesson lesson : lessonList) {
				// Lessons of other books in the same list are ignored, so one list can be passed
				// once for each book.
				if (lesson.bookId == book_id) {
					cv.put(STATUS, lesson.status);
					cv.put(BOOK_ID, lesson.bookId);
					cv.put(LESSON_ID, lesson.id);
					cv.put(LESSON_COURSEWAVE_ID, lesson.courseWaveId);
					cv.put(LESSON_COURSEWAVE_NAME, lesson.courseWaveName);
					cv.put(LESSON_PACKAGE_PATH, lesson.packagePath);
					cv.put(LESSON_SENTENCE_NUM, lesson.sentenceNum);
					// Only book 59 writes lesson_id_log from lesson.logid here; for other books
					// the column is left as already stored, or left unset on insert.
					if (lesson.bookId == 59) {
						cv.put(LESSON_ID_LOG, lesson.logid);

					}
					// Existence is tested on lesson_id, but the update below targets rows by
					// lesson_id_log, so an existing row changes only when its stored lesson_id_log
					// equals lesson.logid. The name is written only on insert, so updates keep the
					// stored name.
					if (!isLessonExist(db, lesson.id, book_id)) {
						cv.put(LESSON_NAME, lesson.name);
						db.insert("lesson", null, cv);
					} else {
						db.update("lesson",cv,
								BOOK_ID + "= ?  and " + LESSON_ID_LOG + "= ?",
								new String[]{String.valueOf(book_id),
										String.valueOf(lesson.logid)});

					}
					cv.clear();
					// Sentences are stored under lesson.logid, not lesson.id, and saveAllSentences
					// keeps only sentences whose lessonId equals that value.
					if (lesson.sentences != null) {
						saveAllSentences(db, lesson.sentences, cv, book_id,
								lesson.logid);
					}

				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
				db.endTransaction();
		}

	}
	/**
	 * Homework variant of saveAllLessons: the homework's lessonId string is written as
	 * lesson_id_log and used for the existence test, the update and the sentence key. A
	 * non-numeric lessonId makes Long.parseLong throw, which is caught and rolls the lessons back.
	 */
	public static void saveAllLessonsbywork(SQLiteDatabase db, ArrayList<Lesson> lessonList, ContentValues cv, long book_id,HWLessonDownLoad hwork) {


		db.beginTransaction();
		try {
			for (Lesson lesson : lessonList) {
				if (lesson.bookId == book_id) {
					cv.put(STATUS, lesson.status);
					cv.put(BOOK_ID, lesson.bookId);
					cv.put(LESSON_ID, lesson.id);
					cv.put(LESSON_COURSEWAVE_ID, lesson.courseWaveId);
					cv.put(LESSON_COURSEWAVE_NAME, lesson.courseWaveName);
					cv.put(LESSON_PACKAGE_PATH, lesson.packagePath);
					cv.put(LESSON_SENTENCE_NUM, lesson.sentenceNum);
					// The upload id is written only on this path; saveAllLessons never sets it.
					cv.put(LESSON_ID_UPLOAD,lesson.uploadid);
					cv.put(LESSON_ID_LOG, hwork.lessonId);
							
					// Unlike saveAllLessons, both the existence test and the update match on the
					// same log id, so an existing homework lesson is updated in place.
					if (!isLessonExistbyLog(db,Long.parseLong(hwork.lessonId),book_id)){
						
						cv.put(LESSON_NAME, lesson.name);
						db.insert("lesson", null, cv);
						
					} else {
						db.update("lesson",cv,
								BOOK_ID + "= ?  and " + LESSON_ID_LOG + "= ?",
								new String[]{String.valueOf(book_id),
										String.valueOf(hwork.lessonId)});

					}
					cv.clear();
					// Sentences are saved only when they carry the homework's lesson id as their
					// lessonId; the rest of the list is skipped by saveAllSentences.
					if (lesson.sentences != null) {
						saveAllSentences(db, lesson.sentences, cv, book_id,
								Long.parseLong(hwork.lessonId));
					}

				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
				db.endTransaction();
		}

	}
	
	
	/**
	 * Inserts the sentences of one lesson that are not yet stored. It reads the ids already
	 * present for the (book_id, lesson_id) pair before opening its transaction, then inserts each
	 * sentence whose ids match both keys and whose id is not in that set. Stored rows are never
	 * updated. Example: stored ids {1, 2} and incoming ids 1 to 4 insert only 3 and 4.
	 */
	public static void saveAllSentences(SQLiteDatabase db,
                                        List<Sentence> sentenceList, ContentValues cv, long book_id,
                                        long lesson_id) {
        List<Long> sentenceIds = new ArrayList<Long>(sentenceList.size());
        // The existing ids are read once, before the loop, and the list is not extended after each
        // insert, so duplicates inside sentenceList itself are each inserted.
        Cursor c = db.rawQuery("SELECT " + SENTENCE_ID + "  FROM sentence WHERE "
                        + BOOK_ID + "=? AND " + LESSON_ID + "=?",
                new String[] {String.valueOf(book_id), String.valueOf(lesson_id)});
        while (c.moveToNext()) {
            long id = c.getLong(0);
            sentenceIds.add(id);
        }
        c.close();

        // Nested in the caller's transaction when called from saveAllLessons, so a failure here
        // also rolls back the lesson rows written by the caller.
        db.beginTransaction();
		try {

			for (Sentence sentence : sentenceList) {

				if (sentence.lessonId == lesson_id
						&& sentence.bookId == book_id) {
					// Sentences belonging to another book or lesson are silently dropped, which is
					// why callers must pass the same key the sentences carry.
					if (!sentenceIds.contains(sentence.id)) {
						cv.put(SENTENCE_ID, sentence.id);
						cv.put(SENTENCE_ROLE, sentence.role);
						cv.put(SENTENCE_PART, sentence.part);
						cv.put(SENTENCE_TYPE, sentence.type);
						cv.put(SENTENCE_TEXT, sentence.senText);
						cv.put(SENTENCE_CNTEXT, sentence.senCNText);
						cv.put(SENTENCE_SYL_NUM, sentence.syllableNum);
						cv.put(BOOK_ID, sentence.bookId);
						cv.put(LESSON_ID, sentence.lessonId);
						db.insert("sentence", null, cv);
						cv.clear();

				}
			}
            }
			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
				db.endTransaction();
			sentenceIds.clear();
		}

	}

	/**
	 * Variant used by preInstallPackage. It behaves like saveAllSentences, except that nothing is
	 * inserted at all once any sentence row for book 59 exists, whatever lesson_id is being saved.
	 */
	public static void saveAllSentecesPre(SQLiteDatabase db,
			List<Sentence> sentenceList, ContentValues cv, long book_id,
			long lesson_id) {

		List<Long> sentenceIds = new ArrayList<Long>(sentenceList.size());

		Cursor c = db.rawQuery("SELECT " + SENTENCE_ID + "  FROM sentence WHERE "+ BOOK_ID + "=? AND " + LESSON_ID + "=?",
				new String[] {String.valueOf(book_id), String.valueOf(lesson_id) });

		while (c.moveToNext()) {
			long id = c.getLong(0);

			sentenceIds.add(id);

		}
		c.close();


		db.beginTransaction();
		try {
			// isExitPreSentice checks the whole sentence table for book 59, so after the first
			// preinstalled lesson has sentences, later lessons receive none through this method.
			if(!isExitPreSentice(db)){
			for (Sentence sentence : sentenceList) {

				if (sentence.lessonId == lesson_id&& sentence.bookId == book_id) {
					if (!sentenceIds.contains(sentence.id)) {
						cv.put(SENTENCE_ID, sentence.id);
						cv.put(SENTENCE_ROLE, sentence.role);
						cv.put(SENTENCE_PART, sentence.part);
						cv.put(SENTENCE_TYPE, sentence.type);
						cv.put(SENTENCE_TEXT, sentence.senText);
						cv.put(SENTENCE_CNTEXT, sentence.senCNText);
						cv.put(SENTENCE_SYL_NUM, sentence.syllableNum);
						cv.put(BOOK_ID, sentence.bookId);
						cv.put(LESSON_ID, sentence.lessonId);
						db.insert("sentence", null, cv);
						cv.clear();
					}

				}
			}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}

			sentenceIds.clear();

		}
	}
	/**
	 * Returns true when the sentence table has at least one row with book_id 59; a query error
	 * also yields false.
	 */
	public static boolean isExitPreSentice(SQLiteDatabase	db) throws NullPointerException{
		
		android.database.Cursor cc = null;
		try {
			// If the query itself throws, cc stays null and the close in finally throws
			// NullPointerException, which the method declares.
			cc = db.query("sentence", null,BOOK_ID + "='59'", null, null, null,	null);
			int count = cc.getCount();
			if (count == 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			cc.close();
		}
		return true;
	}

	/**
	 * Deletes a book's rows from book, lesson and sentence, plus every package file whose name
	 * contains "all" followed by the id zero-padded to three digits. Example: id 7 matches
	 * "all007"; id 1234 gives "all1234". The file deletions are not undone if the transaction
	 * rolls back.
	 */
	@SuppressLint("DefaultLocale")
	public static void deleteBook(SQLiteDatabase db, long bookid) {
		db.beginTransaction();
		db.delete("book", BOOK_ID + "='" + bookid + "'", null);
		db.delete("lesson", BOOK_ID + "='" + bookid + "'", null);
		File foder = new File(CommonUtil.SDCARD_PACKAGE_DIC);
		// Because a contains match is used, the pattern for a short id also matches longer names
		// that include it, e.g. "all007" inside "all0071".
		String bookidStr = String.format("all%03d", bookid);
		File[] files = foder.listFiles();
		if (files == null) {
			files = new File[0];
		}

		// A missing or unreadable folder makes listFiles return null, which is replaced by an
		// empty array so no file is touched.
		for (File file : files) {
			if (file.getName().contains(bookidStr)) {
				Utils.Loge("删除课本", file.getName());
				file.delete();
			}
		}
		db.delete("sentence", BOOK_ID + "='" + bookid + "'", null);
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * Removes only the book row; its lesson and sentence rows and package files remain.
	 */
	public static void deleteBookNew(SQLiteDatabase db, long bookid) {
		db.beginTransaction();
		db.delete("book", BOOK_ID + "='" + bookid + "'", null);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * bids must already be a comma-separated id list such as "3,5", because it is spliced into the
	 * IN clause as is. Nothing happens when db is null or closed.
	 */
	public static void deleteBookNew2(SQLiteDatabase db, String bids) {

		if (db != null) {
			if (db.isOpen()) {
				db.beginTransaction();
				db.delete("book", BOOK_ID + " in (" + bids + ")", null);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	/**
	 * Empties the caller's list in place from the end backwards; no database rows are touched.
	 */
	public static void deleteBooks(List<Long> bookID_List) {
		for (int i = bookID_List.size() - 1; i >= 0; i--) {
			bookID_List.remove(i);

		}

	}

	/**
	 * Returns the stored book fields, or null when no row has this id; lessons are not loaded.
	 */
	public static Book getBook(SQLiteDatabase db, Context context, long bid) {
		Book book = new Book();
		android.database.Cursor cc = db.query("book", null, BOOK_ID + "='"	+ bid + "'", null, null, null, null);
		if (cc.moveToFirst()) {
			book.id = cc.getInt(cc.getColumnIndex(BOOK_ID));
			book.index = cc.getInt(cc.getColumnIndex(BOOK_INDEX));
			book.name = cc.getString(cc.getColumnIndex(BOOK_NAME));
			book.countLessons = cc.getInt(cc.getColumnIndex(COUNT_LESSONS));
			book.prefix = cc.getString(cc.getColumnIndex(BOOK_PREFIX));
			book.payModel = cc.getInt(cc.getColumnIndex(BOOK_PAYMODEL));
			book.description = cc.getString(cc.getColumnIndex(BOOK_DESCRIPTION));
			book.image = cc.getString(cc.getColumnIndex(BOOK_IMAGE));
			book.step = cc.getString(cc.getColumnIndex(BOOK_STEP));
			book.stepAll=cc.getString(cc.getColumnIndex(BOOK_STEPALL));
		} else {
			book=null;
		}
		cc.close();
		return book;

	}


	/**
	 * True when at least one book row has this id. A query error returns false, so callers such as
	 * saveAllBooks then take their insert branch.
	 */
	public static boolean isBookExist(SQLiteDatabase db, long bookid) throws NullPointerException {

		android.database.Cursor cc = null;
		try {
			cc = db.query("book", null,	 BOOK_ID + "='" +
					bookid + "'", null, null, null, null);
			int count = cc.getCount();
			if (count == 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			cc.close();
		}
		return true;
	}
	/**
	 * Looks in the book table, not sentence, and returns true when a book row with id 59 exists;
	 * an error yields false.
	 */
	public static boolean isSentencePreExist(SQLiteDatabase	db) throws NullPointerException{
		
		android.database.Cursor cc = null;
		try {
			cc = db.query("book", null,BOOK_ID + "='59'", null, null, null,	null);
			int count = cc.getCount();
			if (count == 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			cc.close();
		}
		return true;
	}
	/**
	 * Existence test keyed on lesson_id and book_id; a query error reports false.
	 */
	public static boolean isLessonExist(SQLiteDatabase db, long lessonid,
                                        long bookid) {

		android.database.Cursor cc = null;
		try {
			cc = db.query("lesson", null, LESSON_ID + "='" + lessonid + "' and "
                    + BOOK_ID + "='" + bookid + "'", null, null, null, null);
			int count = cc.getCount();
			if (count == 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			cc.close();

		}
		return true;
	}
	/**
	 * Same as isLessonExist but keyed on lesson_id_log, the key used by homework and preinstalled
	 * lessons.
	 */
	public static boolean isLessonExistbyLog(SQLiteDatabase	db, long lessonid,long bookid) {
		
		android.database.Cursor cc = null;
		try {
			
			cc = db.query("lesson", null,LESSON_ID_LOG + "='" + lessonid + "' and " + BOOK_ID + "='" + bookid + "'", null, null, null, null);
			int count = cc.getCount();
			
			if (count == 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			cc.close();
            
		}
		return true;
	}
	/**
	 * Returns lesson_id_log of the first row matching book and lesson_id, or -1 when there is no
	 * row or the query fails.
	 */
	public static int getLessonLog(SQLiteDatabase	db, long lessonid,long bookid) {
		android.database.Cursor cc=null;
		try {

			cc = db.query("lesson", null, BOOK_ID + "='" + bookid+"'and "+LESSON_ID+"='"+lessonid+"'", null, null, null, null);

			if (cc.getCount() > 0) {
				cc.moveToFirst();
				return cc.getInt(cc.getColumnIndex(LESSON_ID_LOG));

			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cc.close();
		}
		return -1;

	}

	/**
	 * Returns the stored pay model, or -1 when the book is missing or the query fails.
	 */
	public static int getBookPayModel(SQLiteDatabase db, long bookid) {
		android.database.Cursor cc=null;
		try {
			
			cc = db.query("book", null, BOOK_ID + "='" + bookid+"'", null, null, null, null);
			if (cc.getCount() > 0) {
				cc.moveToFirst();
				return cc.getInt(cc.getColumnIndex(BOOK_PAYMODEL));
				
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cc.close();
		}
		return -1;
		
	}

	/**
	 * Returns the stored book_index, or 0 when missing, so a missing book cannot be told apart
	 * from a stored index of 0.
	 */
	public static int getBookIndex(SQLiteDatabase db, long bookid) {
		android.database.Cursor cc=null;
		try {
			
			cc = db.query("book", null, BOOK_ID + "='" + bookid+"'", null, null, null, null);
			if (cc.getCount() > 0) {
				cc.moveToFirst();
				return cc.getInt(cc.getColumnIndex(BOOK_INDEX));
				
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cc.close();
		}
		return 0;
		
	}

	/**
	 * Returns the stored prefix, or "" when the book is missing.
	 */
	public static String getBookPrefix(SQLiteDatabase db, long bookid) {
		android.database.Cursor cc=null;
		try {
			
			cc = db.query("book", null, BOOK_ID + "='" + bookid+"'", null, null, null, null);
			if (cc.getCount() > 0) {
				cc.moveToFirst();
				return cc.getString(cc.getColumnIndex(BOOK_PREFIX));
				
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cc.close();
		}
		return "";
		
	}

	/**
	 * Counts lessons with status 1 across all books and reports whether there are more than 10,
	 * e.g. 11 gives true and 10 gives false. The result is also kept in Lstate.
	 */
	public static boolean getLessonLimit(SQLiteDatabase db){
		android.database.Cursor cc=null;
		try {
			cc=db.query("lesson", null, "status='1'", null, null, null, null);

			if(cc.getCount()>0){
				cc.moveToFirst();
			}
			
			// The moveToFirst above does not affect the count, so the result depends only on
			// getCount.
			if(cc.getCount()>10){
				Lstate=true;
				return Lstate;
				
			}else{
				Lstate=false;
				return Lstate;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cc!=null)
			cc.close();
		}
		return Lstate;
		
	}

	/**
	 * Sets the status of the lesson whose lesson_id is the one stored in preferences, but only if
	 * that lesson is in this book and currently has status 1; book 59 is never changed.
	 */
	public static void updateLessonLimit(SQLiteDatabase db,int status,Context context,long bookid){
		
		
		ContentValues cv=new ContentValues();
		cv.put(STATUS, status);

        if(bookid!=59){

        db.update("lesson", cv, "status='1' and book_id='"+ bookid + "'" + " and lesson_id=?",
                new String[]{String.valueOf(AccentZSharedPreferences.getLessonIDL(context))});
		
		}
	}


	/**
	 * Returns the status of the lesson keyed by lesson_id, or -2 when no row exists or the query
	 * fails.
	 */
	public static int getLessonStatus(SQLiteDatabase db, long lessonid,long bookid) {
		int status=-2;
		android.database.Cursor cc=null;
		try {
			cc = db.query("lesson", null, LESSON_ID + "='" + lessonid + "' and " + BOOK_ID + "='" + bookid + "'", null, null, null, null);
			if (cc.getCount() > 0) {
				cc.moveToFirst();
				status= cc.getInt(cc.getColumnIndex(STATUS));
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally{
			if(cc!=null)
			cc.close();
		}
		// For book 59 a stored 0 is reported as 2, so callers never see 0 for that book. Example:
		// book 59 with status 0 returns 2; book 12 with status 0 returns 0.
		if(bookid == 59){
			if(status == 0){
				status=2;
			}
		}

		return status;
	}
	/**
	 * Same as getLessonStatus but keyed on lesson_id_log, including the -2 default and the 0-to-2
	 * mapping for book 59.
	 */
	public static int getLessonStatusByLog(SQLiteDatabase db, long lessonid,long bookid) {
		int status=-2;
		android.database.Cursor cc=null;
		try {
			cc = db.query("lesson", null, LESSON_ID_LOG + "='" + lessonid + "' and " + BOOK_ID + "='" + bookid + "'", null, null, null, null);
			if (cc.getCount() > 0) {
				cc.moveToFirst();
				status= cc.getInt(cc.getColumnIndex(STATUS));
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally{
			if(cc!=null)
			cc.close();
		}
		
		
		
		if(bookid == 59){
			if(status == 0){
				status=2;
			}
		}
		return status;
			}

	/**
	 * Returns the stored package path, or null when the lesson row is missing.
	 */
	public static String getLessonPath(SQLiteDatabase db,long lessonid,long bookid) {

		String status = null;
		android.database.Cursor cc=null;
		try {
			cc = db.query("lesson", null, LESSON_ID + "='" + lessonid + "' and " + BOOK_ID + "='" + bookid + "'", null, null, null, null);
			if (cc.getCount()>0 ) {
				cc.moveToFirst();
				status=cc.getString(cc.getColumnIndex(LESSON_PACKAGE_PATH));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cc!=null)
			cc.close();
		}
		return status;
	}

	/**
	 * Despite the parameter being a book id, the value returned is the lesson_id of the first
	 * lesson with status 1 in that book, or 100 when none has that status.
	 */
	public static long getBookid4Status(SQLiteDatabase db, long bookid) {
		int lessonid4=100;
		android.database.Cursor cc=null;
		try {
			
			cc = db.query("lesson", null, STATUS + "='1' and "	+"book_id='" +bookid+"'", null, null, null, null);
			if (cc.getCount()>0 ) {
				cc.moveToFirst();
				lessonid4=cc.getInt(cc.getColumnIndex(LESSON_ID));
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cc!=null)
			cc.close();	
		}
		return lessonid4;
		
	}

	
	/**
	 * Writes a lesson's status keyed by lesson_id. Setting -1 also blanks the package path, except
	 * for lesson 1 of book 59, whose path is kept. Example: (lesson 1, book 59, -1) keeps the
	 * path; (lesson 3, book 59, -1) and (lesson 1, book 12, -1) clear it.
	 */
	public static void updateLessonStatus(SQLiteDatabase db, long lessonid,long bookid, int status) {
		ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		// Any status other than -1 leaves the path untouched.
		if (status == -1) {

            if (bookid == 59) {

                if(lessonid!=1){

                	cv.put(LESSON_PACKAGE_PATH, "");
                }
      
            } else {
                cv.put(LESSON_PACKAGE_PATH, "");
            }

		}
		
		db.update("lesson", cv, LESSON_ID + "='" + lessonid + "' and " + BOOK_ID + "='" + bookid + "'", null);
	}
	/**
	 * Same rules as updateLessonStatus, but the row is matched by lesson_id_log, so for book 59
	 * the exception applies to log id 1.
	 */
	public static void updateLessonStatusLog(SQLiteDatabase db, long lessonid,long bookid, int status) {
		ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		if (status == -1) {

            if (bookid == 59) {
               
                if(lessonid!=1){

                	cv.put(LESSON_PACKAGE_PATH, "");
                }
                
                
            } else {
                cv.put(LESSON_PACKAGE_PATH, "");
            }

		}
		
		db.update("lesson", cv, LESSON_ID_LOG + "='" + lessonid + "' and " + BOOK_ID + "='" + bookid + "'", null);
	}
	/**
	 * Returns count_lessons for the book; a missing row makes the cursor read throw, which is
	 * caught, and 0 is returned.
	 */
	public static int getCountLessonsOfBook(SQLiteDatabase db, long bookid) {
		int count = 0;
		android.database.Cursor cc=null;
		try {
			cc = db.query("book", null, BOOK_ID + "='" + bookid + "'", null,	null, null, null);
			// moveToFirst's result is not checked; an empty cursor reaches getInt and throws
			// inside the try.
			cc.moveToFirst();
			count = cc.getInt(cc.getColumnIndex(COUNT_LESSONS));
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cc.close();
		}
		return count;
	}

	public static void updateCountLessonsOfBook(SQLiteDatabase db,	long bookid, int count) {

		ContentValues cv = new ContentValues();
		cv.put(COUNT_LESSONS, count);

		db.update("book", cv, BOOK_ID + "='" + bookid + "'", null);
	}

	public static void updateBookIndex(SQLiteDatabase db, long bookid,
                                       int count) {

		ContentValues cv = new ContentValues();
		cv.put(BOOK_INDEX, 1);
		db.update("book", cv, BOOK_ID + "='" + bookid + "'", null);
	}

	/**
	 * Stores lesson titles for a book that already has a book row; when the book is missing, every
	 * title is skipped. Each title at position i gets lesson_id i + 1. A row found by its log id
	 * is updated with the new name, ids and position, while a new row is inserted with status 2.
	 * Example: log ids [900, 901] become lesson_id 1 and 2.
	 */
	public static void insertLessonTitleOfBook(SQLiteDatabase db, long bookid,
			LessonTitle titles) {


		ContentValues cv = new ContentValues();

		db.beginTransaction();
		try {
			for (int i = 0; i < titles.getCount(); i++) {
				// Position-based numbering means an existing row's lesson_id is rewritten whenever
				// the title list order changes.
				long lid = i + 1;
				long logid = titles.getLogId(i);
				// isBookExist runs for every title, although its answer cannot change within this
				// loop.
				if (isBookExist(db, bookid)) {
					
					
					// The update path does not touch status, so a downloaded lesson keeps its
					// status when titles are refreshed.
					if (isLessonExistbyLog(db, logid, bookid)) {
						cv.put(LESSON_NAME, titles.getTitle(i));
						cv.put(LESSON_ID_LOG, titles.getLogId(i));
						cv.put(LESSON_ID_UPLOAD, titles.getUploadId(i));
						cv.put(LESSON_ID_WEB, titles.getWebId(i));
						cv.put(LESSON_ID, lid);


						db.update("lesson", cv, LESSON_ID_LOG + "='" + logid
								+ "' and " + BOOK_ID + "='" + bookid + "'",	null);
					} else {
						
						// Both branches put status 2, so every inserted title row starts with
						// status 2 whatever its position.
						if(lid!=1&&lid!=2){
							cv.put(STATUS, 2);	
					}else{
						cv.put(STATUS, 2);	
					}
						cv.put(LESSON_ID, lid);
						cv.put(LESSON_ID_LOG, titles.getLogId(i));
						cv.put(LESSON_ID_UPLOAD, titles.getUploadId(i));
						cv.put(LESSON_ID_WEB, titles.getWebId(i));
						cv.put(LESSON_NAME, titles.getTitle(i));
						cv.put(BOOK_ID, bookid);
						db.insert("lesson", null, cv);
					}


				}
				cv.clear();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();

		}
	}

	/**
	 * Reads all lessons of a book in ascending lesson_id order into a LessonTitle, copying only
	 * the ids and name.
	 */
	public static LessonTitle getLessonsTitlesOfBook(SQLiteDatabase db,
			long bookid) {

		android.database.Cursor cc=null;
		LessonTitle titles = new LessonTitle();

		try {
		// An empty result leaves the LessonTitle empty, because isAfterLast is already true after
		// moveToFirst.
		cc = db.query("lesson", null, BOOK_ID + "='" + bookid + "'", null,null, null, LESSON_ID + " asc");
			cc.moveToFirst();

			while (!cc.isAfterLast()) {
				Lesson lesson = new Lesson();
				lesson.id = cc.getLong(cc.getColumnIndex(LESSON_ID));
				lesson.logid = cc.getLong(cc.getColumnIndex(LESSON_ID_LOG));
				lesson.uploadid = cc.getLong(cc.getColumnIndex(LESSON_ID_UPLOAD));
				lesson.webid = cc.getLong(cc.getColumnIndex(LESSON_ID_WEB));
				lesson.name = cc.getString(cc.getColumnIndex(LESSON_NAME));
				titles.addLesson(lesson);

				cc.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			cc.close();
		}

		return titles;
	}

	/**
	 * Removes one downloaded lesson identified by its log id: deletes its sentences, deletes its
	 * package file and marks it -1 through updateLessonStatusLog, which also blanks the path.
	 */
	public static void deleteLesson(SQLiteDatabase db, long lesson_id_log,long bookId) {
		android.database.Cursor cc=null;
		try {
			cc = db.query("lesson", null, BOOK_ID + "='"+bookId+"' and "+LESSON_ID_LOG+"='"+lesson_id_log+"'", null, null, null, null);
			cc.moveToFirst();
			// Sentence rows are matched on lesson_id equal to the log id, because saveAllLessons
			// stores sentences under the log id.
			db.delete("sentence", BOOK_ID + "='"+bookId+"' and "+LESSON_ID+"='"+lesson_id_log+"'", null);
			File file = new File(cc.getString(cc.getColumnIndex(LESSON_PACKAGE_PATH)));
			if (file.exists()) {
				file.delete();
				
			}
			// The status is also set in the catch, so a missing lesson row or unreadable path
			// still ends with the -1 update attempt.
			updateLessonStatusLog(db, lesson_id_log, bookId, -1);
		} catch (Exception e) {
			updateLessonStatusLog(db, lesson_id_log, bookId, -1);
			e.printStackTrace();
		}finally{
			if(cc!=null)
			cc.close();
		}
	}

	/**
	 * Clears every downloaded lesson of a book. Sentence rows are deleted first, except lesson 1
	 * of book 59, which keeps its sentences. Each lesson with status 1 then loses its package file
	 * and is set to -1. For book 59, lesson 1's file is kept, but its status still becomes -1.
	 */
	public static void deleteLessons(SQLiteDatabase db, long bookId) {

		android.database.Cursor cc=null;

		try {
			cc = db.query("lesson", null, BOOK_ID + "='" + bookId + "'", null,null, null, null);
			// Book 59 uses raw SQL to keep lesson_id 1, while other books drop all their sentence
			// rows.
			if(bookId==59){
				String ss = "delete from sentence where book_id = " + bookId + " and lesson_id!=1 ;";
				db.execSQL(ss);
			}else{
				db.delete("sentence", BOOK_ID + "='" + bookId + "'", null);
			}
			cc.moveToFirst();
			while (!cc.isAfterLast()) {
				long lessonId = cc.getLong(cc.getColumnIndex(LESSON_ID));
				// getLessonStatus runs a separate query per row; only status 1 lessons are
				// touched, and the 0-to-2 mapping for book 59 does not affect this test.
				if(getLessonStatus(db, lessonId, bookId)==1){
					File file = new File(cc.getString(cc.getColumnIndex(LESSON_PACKAGE_PATH)));
					if(bookId==59){
						if(lessonId!=1){
							if (file.exists()) {
								file.delete();
							}
						}
					}else{
						if (file.exists()) {
							file.delete();
						}					
					}
					updateLessonStatus(db, lessonId, bookId, -1);
			}				
				cc.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cc!=null)
			cc.close();
		}
	}

	/**
	 * Returns the lesson name, or "" when the lesson row is missing.
	 */
	public static String getLessonName(SQLiteDatabase db, String bookid,String lessonId) {
		android.database.Cursor cc = null;
		try {
			cc = db.query("lesson", null, BOOK_ID + "=? and "+ LESSON_ID + "=?", new String[]{String.valueOf(bookid), String.valueOf(lessonId)}, null, null, null);
			if (cc.getCount()>0 ) {
				cc.moveToFirst();
				return cc.getString(cc.getColumnIndex(LESSON_NAME));
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cc!=null)
			cc.close();
		}
		return "";
		
	}

	/**
	 * Same lookup as getLessonName with numeric ids; it also returns "" when the row is missing.
	 */
	public static String getLessonNameSc(SQLiteDatabase db, long bookid,long lessonId) {
		String lname="";
		android.database.Cursor cc = null;
		try {
			cc = db.query("lesson", null, BOOK_ID + "='"+bookid +"' and "+LESSON_ID+"='"+lessonId+"'", null, null, null, null);
			if (cc.getCount()>0 ) {
				cc.moveToFirst();
				lname=cc.getString(cc.getColumnIndex(LESSON_NAME));
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cc!=null)
			cc.close();
		}
		return lname;
	}
	
	/**
	 * Loads one lesson and its sentences for the book id stored in preferences. The argument is
	 * matched against lesson_id_log on the lesson row and against lesson_id on sentence rows,
	 * which mirrors how saveAllLessons stores sentences under the log id. Returns null when no
	 * lesson row matches.
	 */
	public static Lesson getPackedLesson(SQLiteDatabase db,Context context,long sentence_lesson_id) {
		System.out.println("getPackedLesson以前的================="+sentence_lesson_id);
		Lesson lesson =new Lesson() ;
		List<Sentence> list = new ArrayList<Sentence>();
		// The book id comes from preferences, not from the caller, so the preferred book must be
		// set before this is called.
		android.database.Cursor cc = db.query("lesson", null, BOOK_ID + "=? and "
				+ LESSON_ID_LOG + "='" + sentence_lesson_id + "'",
				new String[]{String.valueOf(AccentZSharedPreferences.getBookID(context))},
				null, null, null);

		if (cc.getCount() == 0) {

			lesson = null;
		} else {
			cc.moveToFirst();
			long bookId = cc.getLong(cc.getColumnIndex(BOOK_ID));
			long lessonId = cc.getLong(cc.getColumnIndex(LESSON_ID));
			long lessonIdLog = cc.getLong(cc.getColumnIndex(LESSON_ID_LOG));
			long lessonIdUpload = cc.getLong(cc.getColumnIndex(LESSON_ID_UPLOAD));
			long lessonIdWeb = cc.getLong(cc.getColumnIndex(LESSON_ID_WEB));
			int courseWaveId = cc.getInt(cc.getColumnIndex(LESSON_COURSEWAVE_ID));
			String name = cc.getString(cc.getColumnIndex(LESSON_NAME));
			String courseName = cc.getString(cc.getColumnIndex(LESSON_COURSEWAVE_NAME));
			String path = cc.getString(cc.getColumnIndex(LESSON_PACKAGE_PATH));
			
			
			lesson.bookId=bookId;
			lesson.id=lessonId;
			lesson.logid=lessonIdLog;
			lesson.uploadid=lessonIdUpload;
			lesson.webid=lessonIdWeb;
			lesson.courseWaveId=courseWaveId;
			lesson.name=name;
			lesson.courseWaveName=courseName;
			lesson.packagePath=path;
			
			cc.close();
			
			// Sentences come back in the order the query returns them, and an empty result gives
			// an empty list, not null.
			Cursor c = db.query(
					"sentence",
					null,
					BOOK_ID + "=? and " + LESSON_ID + "='"
							+sentence_lesson_id + "'", new String[]{String.valueOf(AccentZSharedPreferences.getBookID(context))}, null, null, null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				Sentence s = new Sentence();
				
				
				
				long book = c.getLong(c.getColumnIndex(BOOK_ID));
				
				long lesson1 = c.getLong(c.getColumnIndex(LESSON_ID));
				long sentenceId = c.getLong(c
						.getColumnIndex(SENTENCE_ID));
				String part = c.getString(c
						.getColumnIndex(SENTENCE_PART));
				int type = c.getInt(c.getColumnIndex(SENTENCE_TYPE));
				String role = c.getString(c
						.getColumnIndex(SENTENCE_ROLE));
				String senCNText = c.getString(c
						.getColumnIndex(SENTENCE_CNTEXT));
				String senText = c.getString(c
						.getColumnIndex(SENTENCE_TEXT));
				int syllableNum = c.getInt(c
						.getColumnIndex(SENTENCE_SYL_NUM));
				
				
				
				s.bookId=book;
				s.lessonId=lesson1;
				s.id=sentenceId;
				s.part=part;
				s.type=type;
				s.role=role;
				s.senCNText=senCNText;
				s.senText=senText;
				s.syllableNum=syllableNum;
				
				list.add(s);
				
				c.moveToNext();
				
				
			}
			c.close();
			lesson.sentences=list;
			

		}
		
		return lesson;
		
	}
	/**
	 * Homework counterpart of getPackedLesson: both the book and the log id come from the hwork
	 * strings. It returns null when the lesson row is missing, and non-numeric ids make
	 * Long.parseLong throw to the caller.
	 */
	public static Lesson getPackedLessonHomeWork(SQLiteDatabase db,Context context,HWLessonDownLoad hwork ){
		Lesson lesson =null;
		Lesson lesson1=new Lesson();
		List<Sentence> list = new ArrayList<Sentence>();
		// The lesson lookup parses the ids to longs, while the sentence query below binds the raw
		// strings.
		android.database.Cursor cc = db.query("lesson", null, BOOK_ID + "='"+ Long.parseLong(hwork.bookId) +"' and "+LESSON_ID_LOG +"='"+Long.parseLong(hwork.lessonId)+"'",null, null, null, null);
		if(cc.getCount()!=0){
		System.out.println("LESSON_ID_LOG==========="+hwork.lessonId);

			cc.moveToFirst();
			long bookId = cc.getLong(cc.getColumnIndex(BOOK_ID));
			long lessonId1 = cc.getLong(cc.getColumnIndex(LESSON_ID));
			long lessonIdLog = cc.getLong(cc.getColumnIndex(LESSON_ID_LOG));
			long lessonIdUpload = cc.getLong(cc.getColumnIndex(LESSON_ID_UPLOAD));
			long lessonIdWeb = cc.getLong(cc.getColumnIndex(LESSON_ID_WEB));
			int courseWaveId = cc.getInt(cc.getColumnIndex(LESSON_COURSEWAVE_ID));
			String name = cc.getString(cc.getColumnIndex(LESSON_NAME));
			String courseName = cc.getString(cc.getColumnIndex(LESSON_COURSEWAVE_NAME));
			String path = cc.getString(cc.getColumnIndex(LESSON_PACKAGE_PATH));
			
			
			lesson1.bookId=bookId;
			lesson1.id=lessonId1;
			lesson1.logid=lessonIdLog;
			lesson1.uploadid=lessonIdUpload;
			lesson1.webid=lessonIdWeb;
			lesson1.courseWaveId=courseWaveId;
			lesson1.name=name;
			lesson1.courseWaveName=courseName;
			lesson1.packagePath=path;
			
			cc.close();
			
			// Sentences are keyed by the same homework lesson id that saveAllLessonsbywork passed
			// to saveAllSentences.
			Cursor c = db.query(
					"sentence",
					null,
					BOOK_ID + "=? and " + LESSON_ID + "=?",
					new String[]{String.valueOf(hwork.bookId), String.valueOf(hwork.lessonId)}, null, null, null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				Sentence s = new Sentence();
				
				
				
				long book = c.getLong(c.getColumnIndex(BOOK_ID));
				
				long lessonOfSentence = c.getLong(c.getColumnIndex(LESSON_ID));
				long sentenceId = c.getLong(c
						.getColumnIndex(SENTENCE_ID));
				String part = c.getString(c
						.getColumnIndex(SENTENCE_PART));
				int type = c.getInt(c.getColumnIndex(SENTENCE_TYPE));
				String role = c.getString(c
						.getColumnIndex(SENTENCE_ROLE));
				String senCNText = c.getString(c
						.getColumnIndex(SENTENCE_CNTEXT));
				String senText = c.getString(c
						.getColumnIndex(SENTENCE_TEXT));
				int syllableNum = c.getInt(c
						.getColumnIndex(SENTENCE_SYL_NUM));
				
				
				
				s.bookId=book;
				s.lessonId=lessonOfSentence;
				s.id=sentenceId;
				s.part=part;
				s.type=type;
				s.role=role;
				s.senCNText=senCNText;
				s.senText=senText;
				s.syllableNum=syllableNum;
				
				list.add(s);
				
				c.moveToNext();
				
				
			}
			c.close();
			lesson1.sentences=list;
			lesson=lesson1;

		
		}
		
		
		return lesson;
		
	}
	
	
	/**
	 * Returns a comma list of book_id values from this student's score rows of the given type,
	 * skipping rows whose totalChar is "3" or "4". Example: rows (12, "1"), (15, "3"), (18, null)
	 * give "12,18"; no match gives "".
	 */
	public static String getAllNoResultPicIds(SQLiteDatabase db,String id,String resultType) {
		Cursor cursor = db.rawQuery("select " + DatabaseUtil.BOOK_ID+","+ DatabaseUtil.TOTALCHAR + " from student_score where "+DatabaseUtil.STUID+"=? and " + DatabaseUtil.RESULTTYPE + "=?", new String[] {id,resultType}); 
		StringBuffer sb = new StringBuffer();
		while (cursor.moveToNext()) {
			String workid = cursor.getString(cursor.getColumnIndex(DatabaseUtil.BOOK_ID));
			String totalChar = cursor.getString(cursor.getColumnIndex(DatabaseUtil.TOTALCHAR));
			// A null totalChar fails both comparisons, so such rows are included.
			if (!"3".equals(totalChar) && !"4".equals(totalChar)) {
				sb.append(workid).append(",");
			}
		}
		cursor.close();
		String value = sb.toString();
		// Drops the single trailing comma left by the append loop.
		if (!TextUtils.isEmpty(value)) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}
	
	/**
	 * Collects dicScore values of this student's type 9 and 10 score rows whose total, taken from
	 * the text before the first "&" of totalChar, is -1 or -2, and whose score_update has "1" as
	 * its seventh character. Example: totalChar "-1&x" with score_update "abcdef1" adds that row's
	 * dicScore. Results are comma joined, with no trailing comma.
	 */
	public static String getLastScore(SQLiteDatabase db,String id) {
		String sql = "select " + DatabaseUtil.TOTALCHAR + "," + DatabaseUtil.SCORE_UPDATE + "," + DatabaseUtil.DICSCORE + "," + DatabaseUtil.RESULTTYPE + " from student_score where " + DatabaseUtil.STUID + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		StringBuffer sb = new StringBuffer();
		while (cursor.moveToNext()) {
			String total = cursor.getString(0);
			String update = cursor.getString(1);
			String dicScore = cursor.getString(2);
			String resultType = cursor.getString(3);
			// "9a" and "10a" are folded into "9" and "10" before the filter, so both forms are
			// kept.
			if ("9a".equals(resultType)) {
				resultType = "9";
			}
			if ("10a".equals(resultType)) {
				resultType = "10";
			}
			if (TextUtils.isEmpty(resultType) || !(resultType.equals("9") || resultType.equals("10"))) {
				continue;
			}
			String totalTemp = "";
			// A totalChar with no "&" leaves totalTemp empty, and the row is skipped.
			int index = total == null ? -1 : total.indexOf("&");
			if (!TextUtils.isEmpty(total) && index != -1) {
				totalTemp = total.substring(0, index);
			}
			String updateTemp = "";
			if (!TextUtils.isEmpty(update) && !update.equals("none")) {
				// A score_update shorter than seven characters makes substring throw, which is not
				// caught here. A non-numeric character or total makes parseFloat below throw as
				// well.
				updateTemp = update.substring(6, 7);
			}
			if (!TextUtils.isEmpty(updateTemp) && !TextUtils.isEmpty(totalTemp)) {
				if ((Float.parseFloat(totalTemp) == -1 || Float.parseFloat(totalTemp) == -2) && Float.parseFloat(updateTemp) == 1) {
					sb.append(dicScore).append(",");
				}
			}
		}
		String value = sb.toString();
		if (!TextUtils.isEmpty(value)) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	
	/**
	 * Inserts one score row per call, with no check for an existing row. user_name is fixed to
	 * "accentzUser" and practice_count to 1; scid goes into a column named "scid".
	 */
	public static void saveStudentScore(SQLiteDatabase db,Context context,long bookId,long lessonId,String bookName,String lessonName,String result,int total,String scoreupdate,String time,String resultType,String dicScore,String totalChar,String stuid,int scid) {

		String userName = "accentzUser";
				ContentValues cv = new ContentValues();
		cv.put(USER_NAME, userName);
		cv.put(BOOK_ID, bookId);
		cv.put(BOOK_NAME, bookName);
		cv.put(LESSON_ID, lessonId);
		cv.put(LESSON_NAME, lessonName);
		cv.put(SCORE_INFO, result);
		cv.put(TOTAL_SCORE, total);
		cv.put(SCORE_UPDATE, scoreupdate);
		cv.put(TIME, time);
		cv.put(RESULTTYPE, resultType);
		cv.put(DICSCORE, dicScore);
		cv.put(TOTALCHAR, totalChar);
		cv.put(STUID, stuid);
		cv.put("scid", scid);
		cv.put(PRACTICE_COUNT, 1);
		// insert returns the new row id, or -1 when the insert failed; the result is only logged.
		long insert = db.insert("student_score", null, cv);
		MyLog.e("上传成绩插入数据库是否成功:", ""+insert);
	}
	/**
	 * Returns the first "333" score row stored for the current student (stuId/domain) at the given
	 * time, or null when none exists. Further matches are ignored.
	 */
	public static ScoreResult getMockScore(Activity activity,String time) {

		SQLiteDatabase db = ((AccentZApplication) activity.getApplication()).getDatabase();
		// Student keys in student_score combine the preference stuId and domain as "stuId/domain",
		// and every lookup for the current student must build the same form.
		String userId = AccentZSharedPreferences.getStuId(activity) + "/" + AccentZSharedPreferences.getDomain(activity);
		ScoreResult sco = null;

		String selection = DatabaseUtil.STUID+"=? and "+DatabaseUtil.TIME+"=? and "+DatabaseUtil.RESULTTYPE+"=?";

		String selectionArgs[] = {userId,time,"333"};

		Cursor c = db.query("student_score", null,selection, selectionArgs , null, null, null);


		if (c != null) {
			while (c.moveToNext()) {
				sco = new ScoreResult();
				sco.userName = c.getString(c.getColumnIndex(DatabaseUtil.USER_NAME));
				sco.stuId = userId;
				sco.bookId = c.getLong(c.getColumnIndex(DatabaseUtil.BOOK_ID));
				sco.lessonId = c.getLong(c.getColumnIndex(DatabaseUtil.LESSON_ID));
				sco.bookName = c.getString(c.getColumnIndex(DatabaseUtil.BOOK_NAME));
				sco.lessonName = c.getString(c.getColumnIndex(DatabaseUtil.LESSON_NAME));
				sco.info = c.getString(c.getColumnIndex(DatabaseUtil.SCORE_INFO));
				sco.totalScore = c.getInt(c.getColumnIndex(DatabaseUtil.TOTAL_SCORE));
				sco.time = c.getString(c.getColumnIndex(DatabaseUtil.TIME));
				sco.scoreupdate = c.getString(c.getColumnIndex(DatabaseUtil.SCORE_UPDATE));
				sco.resultType = c.getString(c.getColumnIndex(DatabaseUtil.RESULTTYPE));
				sco.dicScore = c.getString(c.getColumnIndex(DatabaseUtil.DICSCORE));
				sco.totalChar = c.getString(c.getColumnIndex(DatabaseUtil.TOTALCHAR));
				sco.practiceCount = c.getInt(c.getColumnIndex(DatabaseUtil.PRACTICE_COUNT));

				break;
			}
			c.close();
		}
		return sco;
	}
	/**
	 * Deletes the "333" rows that getMockScore would read. Any exception is discarded, so callers
	 * cannot tell whether the delete succeeded.
	 */
	public static void deleteMockScore(Activity activity,String time) {
		SQLiteDatabase db = ((AccentZApplication) activity.getApplication()).getDatabase();
		String userId = AccentZSharedPreferences.getStuId(activity) + "/" + AccentZSharedPreferences.getDomain(activity);
		String selection = DatabaseUtil.STUID+"=? and "+DatabaseUtil.TIME+"=? and "+DatabaseUtil.RESULTTYPE+"=?";

		String selectionArgs[] = {userId,time,"333"};
		try {
			db.delete("student_score", selection, selectionArgs);
		} catch (Exception e) {
		}
	}
	/**
	 * Deletes every score row whose book_id equals workid, for all students; errors are discarded.
	 */
	public static void DeletTuwenHomeWorkScore(SQLiteDatabase db,  String workid) {
		try {
			db.delete("student_score", "book_id=?", new String[]{workid});
		} catch (Exception e) {
		}
	}

	/**
	 * True when this student has any score row for workid. SQLite matches column names
	 * case-insensitively, so stuId here reads the STUID column.
	 */
	public static boolean hasTuwenHomeWorkScore(SQLiteDatabase db,  String workid,String stuid) {
		try {
			String sql = "select * from student_score where book_id = ? and stuId = ?";
			Cursor rawQuery = db.rawQuery(sql, new String[]{String.valueOf(workid), String.valueOf(stuid)});
			int count = rawQuery.getCount();
			if (count > 0) {
				rawQuery.close();
				return true;
			}
			rawQuery.close();
			return false;
		} catch (Exception e) {
			// A query error reports true, so callers treat a failed check as an existing score.
			return true;
		}

	}


	/**
	 * The exam id is stored in user_name. An existing row is found and updated by exam id and
	 * student.
	 */
	public static void saveStudentScore(SQLiteDatabase db,Activity act,String bookName,String lessonName,int total,String scoreupdate,String daTime,String resultType,String examId){

		// The exam id is bound as text against user_name, and the student key uses the same
		// stuId/domain form as getMockScore.
		String sql="select * from student_score where user_name = ? and stuId = ?";

		Cursor cur=	db.rawQuery(sql, new String[]{String.valueOf(examId), AccentZSharedPreferences.getStuId(act)+"/"+AccentZSharedPreferences.getDomain(act)});
		ContentValues cv = new ContentValues();
		cv.put(DatabaseUtil.RESULTTYPE, resultType);
		cv.put(DatabaseUtil.SCORE_UPDATE,scoreupdate);
		cv.put(DatabaseUtil.TOTAL_SCORE, total);
		// The dicScore column receives the total as well, so both hold the same number for exam
		// rows.
		cv.put(DatabaseUtil.DICSCORE, total);
		cv.put(DatabaseUtil.TIME, daTime);

		// The update path keeps the stored book_name, lesson_name and book_id; only the insert
		// path writes them, with book_id and lesson_id set to 0.
		if(cur.getCount()>0){
			db.update("student_score", cv, "user_name=? and stuId=?", new String[]{examId,AccentZSharedPreferences.getStuId(act)+"/"+AccentZSharedPreferences.getDomain(act)});
		}else{
			cv.put(DatabaseUtil.USER_NAME, examId);
			cv.put(DatabaseUtil.BOOK_ID, 0);
			cv.put(DatabaseUtil.SCORE_INFO, "");
			cv.put(DatabaseUtil.BOOK_NAME, bookName);
			cv.put(DatabaseUtil.LESSON_ID, 0);
			cv.put(DatabaseUtil.LESSON_NAME, lessonName);
			cv.put(DatabaseUtil.STUID, AccentZSharedPreferences.getStuId(act)+"/"+AccentZSharedPreferences.getDomain(act));
			cv.put(DatabaseUtil.PRACTICE_COUNT, 1);
			db.insert("student_score", null, cv);
		}
	}
	/**
	 * If any "accentzUser" row exists, score_update is set on every row whose time equals ftime.
	 * The loop issues the same update once per accentzUser row, so the outcome matches a single
	 * update, and that update is not limited to accentzUser rows.
	 */
	public static void updateScoreFaile(SQLiteDatabase db,Context context,String scoreupdate,String ftime){
		String userName = "accentzUser";
				ContentValues cv = new ContentValues();
		android.database.Cursor c = db.query("student_score", null, DatabaseUtil.USER_NAME+"='"+userName+"'",null, null, null, null,null);
		
		  if(c.getCount() > 0)
	        {

	             // The cursor is walked from last to first only to repeat the update; the
	             // ScoreResult fields read in the loop are not used afterwards.
	             for(c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious())
	             {
	            	 ScoreResult score = new ScoreResult();
	            	 score.resultType = c.getString(c.getColumnIndex(DatabaseUtil.RESULTTYPE)); 
	            	 score.time = c.getString(c.getColumnIndex(DatabaseUtil.TIME)); 
	            		cv.put(USER_NAME,userName);
	            		cv.put(SCORE_UPDATE, scoreupdate);
	            		db.update("student_score",cv,TIME + "=?",new String[]{String.valueOf(ftime)});

	             } 
	             c.close();
	        }
	}



	/**
	 * Same as the three-argument updateScoreFaile, but also writes scoreId into dicScore and
	 * scoreResult into totalChar on the rows whose time equals ftime.
	 */
	public static void updateScoreFaile(SQLiteDatabase db,Context context,String scoreupdate,String ftime,String scoreId,String scoreResult){
		String userName = "accentzUser";
		ContentValues cv = new ContentValues();
		android.database.Cursor c = db.query("student_score", null, DatabaseUtil.USER_NAME+"='"+userName+"'",null, null, null, null,null);

		if(c.getCount() > 0)
		{

			for(c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious())
			{
				ScoreResult score = new ScoreResult();
				score.resultType = c.getString(c.getColumnIndex(DatabaseUtil.RESULTTYPE));
				score.time = c.getString(c.getColumnIndex(DatabaseUtil.TIME));
				cv.put(USER_NAME,userName);
				cv.put(SCORE_UPDATE, scoreupdate);
				cv.put(DICSCORE,scoreId);
				cv.put(TOTALCHAR,scoreResult);
				db.update("student_score",cv,TIME + "=?",new String[]{String.valueOf(ftime)});

			}
			c.close();
		}
	}
	/**
	 * Sets score_update on every row with resultType "1", provided at least one accentzUser row
	 * exists; the loop repeats the same update once per such row.
	 */
	public static void updateScoreD(SQLiteDatabase db,Context context,String scoreupdate){
		String userName = "accentzUser";
		
		ContentValues cv = new ContentValues();
		android.database.Cursor c = db.query("student_score", null, DatabaseUtil.USER_NAME+"='"+userName+"'",null, null, null, null,null);
		
		  if(c.getCount() > 0)
	        {

	             for(c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious())
	             {
	            	 ScoreResult score = new ScoreResult();
	            	 score.resultType = c.getString(c.getColumnIndex(DatabaseUtil.RESULTTYPE)); 

						cv.put(USER_NAME,userName);
						cv.put(SCORE_UPDATE, scoreupdate);
						// The filter ignores user_name and the cursor row, so rows of every user
						// with type "1" are changed.
						db.update("student_score",cv,RESULTTYPE + "='1'",null);

	             } 
	             c.close();
	        }
	}


	/**
	 * Inserts a homework row only when the database is open; otherwise the call does nothing.
	 * There is no check for an existing hwid, so repeated calls add duplicate rows.
	 */
	public static void saveHomeWork(SQLiteDatabase db,String homeworkContent,String teacherName,String time,int hwid,String userName){
		ContentValues cv = new ContentValues();

		if(db.isOpen()){
			cv.put(HOMEWORK_ID, hwid);
			cv.put(HOMEWORK_CONTENT, homeworkContent);
			cv.put(TEACHER_NAME, teacherName);
			cv.put(TIME, time);
			cv.put(USER_NAME, userName);
			db.insert("homework", null, cv);
		}


	}

	/**
	 * Empties the hwork table; synchronized on the class together with DeletHomeWork and
	 * saveHWork.
	 */
	public synchronized static void DeletHomeWorkLong(SQLiteDatabase db,Context context){

		if(db.isOpen()){

			db.execSQL("delete  from hwork");
		}

	}
	/**
	 * Empties the homework table when the database is open.
	 */
	public synchronized static void DeletHomeWork(SQLiteDatabase db,Context context){


		if(db.isOpen()){
			db.execSQL("delete  from homework");
		}
	}

	/**
	 * True when the hwork table holds more than five rows, e.g. 6 rows gives true and 5 gives
	 * false.
	 */
	public static boolean NeedDelet(SQLiteDatabase db,Context context){
		boolean needdelet=false;
		Cursor c=db.rawQuery("select hwid from hwork", null);
		ArrayList<Integer> hwids=new ArrayList<>();
		while (c.moveToNext()) {
			hwids.add(c.getInt(0));
			
		}
		if (hwids.size()>5) {
			needdelet=true;
		}
		return needdelet;	
	}
	/**
	 * Returns every hwid only when the hwork table has more than five rows, and null otherwise, so
	 * callers must check for null before using the list.
	 */
	public static ArrayList<Integer> getAllHwids(SQLiteDatabase db,Context context){

		Cursor c=db.rawQuery("select hwid from hwork", null);
		ArrayList<Integer> hwids=new ArrayList<>();
		while (c.moveToNext()) {
			hwids.add(c.getInt(0));
			
		}
		
		
		if (hwids.size()>5) {
			
		}else{
			// Five rows or fewer leave no list at all, matching the NeedDelet threshold.
			hwids=null;
		}
		
		
		return hwids;
		
	}
	/**
	 * Adds one hwork row linking a homework id to a book and lesson, only while the database is
	 * open. Being synchronized, it cannot run at the same time as DeletHomeWorkLong.
	 */
	public synchronized static void saveHWork(SQLiteDatabase db,Context context,long bookid,long lessonid,String bookname,String lessonname,int hwid ,String userName){


		if(db.isOpen()){
			ContentValues cv = new ContentValues();
			cv.put(HOMEWORK_ID, hwid);
			cv.put(BOOK_ID, bookid);
			cv.put(BOOK_NAME, bookname);
			cv.put(LESSON_ID, lessonid);
			cv.put(LESSON_NAME, lessonname);
			cv.put(USER_NAME, userName);

			db.insert("hwork", null, cv);
		}
		
	}



	/**
	 * True when any score row, for any student, exists for this book and lesson; a query error
	 * yields false.
	 */
	public static boolean hasPracticedLesson(SQLiteDatabase db,long book_id,long lesson_id)
	{

		android.database.Cursor c = null;
		try {
			c = db.query("student_score", null, BOOK_ID+" =? and "+LESSON_ID+" =?",new String[]{String.valueOf(book_id),String.valueOf(lesson_id)}, null, null, null);
			int count = c.getCount();
			if(count > 0)
			{
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null)
			c.close();
		}
		
		return false;
	}

	/**
	 * Returns true when some lesson of the book beyond lesson_id 2 has status 2 or -1; lessons 1
	 * and 2 never count. Example: lesson 3 with status -1 gives true.
	 */
	public static boolean checkBuyLessonsInBook(SQLiteDatabase db,long bookid){
		android.database.Cursor c = null;
		c = db.query("lesson", null, BOOK_ID + "=?",		new String[]{String.valueOf(bookid)}, null, null, null);
		if (c.getCount() > 0) {

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				long lessonid = c.getLong(c.getColumnIndex(LESSON_ID));
				int status = c.getInt(c.getColumnIndex(STATUS));
				// The cursor is closed before the early return because the normal close below is
				// skipped.
				if (lessonid > 2&& (status == 2||status==-1)) {
					c.close();
					return true;
				}
			}
		}
		c.close();
		return false;
	}
	
	/**
	 * True when any lesson of the book has status 1, whatever its lesson_id.
	 */
	public static boolean isBookHasDownloadLesson(SQLiteDatabase db,long bookid){
		
		boolean got=false;
		android.database.Cursor c = null;
		c = db.query("lesson", null, BOOK_ID + "=? and "+STATUS +"=?",		new String[]{String.valueOf(bookid),"1"}, null, null, null);
		if(c!=null&&c.getCount()>0){
			
			got=true;
		}
		c.close();
		return got;
		
	}

	/**
	 * Like isBookHasDownloadLesson, but lessons 1 and 2 are ignored, so only lesson_id 3 and above
	 * with status 1 count.
	 */
	public static boolean checkDownloadLessonsOfBook(SQLiteDatabase db,long bookid) {

		android.database.Cursor c = null;
		c = db.query("lesson", null, BOOK_ID + "=?",
				new String[]{String.valueOf(bookid)}, null, null, null);
		if (c.getCount() > 0) {

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				long lessonid = c.getLong(c.getColumnIndex(LESSON_ID));
				int status = c.getInt(c.getColumnIndex(STATUS));
				if (lessonid > 2&& status==1) {
					c.close();
					return true;
				}
			}
		}
		c.close();
		return false;
	}

	/**
	 * Lists the current student's distinct score rows, excluding type "333", walking the cursor
	 * from last to first so the list is in reverse cursor order. Types "9a" and "10a" are reported
	 * as "9" and "10" and flagged as video exams.
	 */
	public static List<ScoreResult> getStudentScore(SQLiteDatabase db,	Context context) {

		String stuid=AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context);
		List<ScoreResult> list = new ArrayList<ScoreResult>();
		// The first argument true makes the query DISTINCT, so identical rows collapse into one
		// entry.
		android.database.Cursor c = db.query(true, "student_score", null,	DatabaseUtil.STUID+" = ? and "
				+RESULTTYPE+"<>?", new String[] { stuid, "333" },		null, null, null,	null);

		if (c.getCount() > 0) {
			for (c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious()) {
				ScoreResult score = new ScoreResult();
				score.userName = c.getString(c.getColumnIndex(USER_NAME));
				score.bookId = c.getLong(c.getColumnIndex(BOOK_ID));
				score.lessonId = c.getLong(c.getColumnIndex(LESSON_ID));
				score.bookName = c.getString(c.getColumnIndex(BOOK_NAME));
				score.lessonName = c.getString(c.getColumnIndex(LESSON_NAME));
				score.info = c.getString(c.getColumnIndex(SCORE_INFO));
				score.totalScore = c.getInt(c.getColumnIndex(TOTAL_SCORE));
				score.time = c.getString(c.getColumnIndex(TIME));
				score.scoreupdate = c.getString(c
						.getColumnIndex(SCORE_UPDATE));
				score.resultType = c.getString(c
						.getColumnIndex(RESULTTYPE));
				score.dicScore = c.getString(c.getColumnIndex(DICSCORE));
				score.totalChar = c.getString(c.getColumnIndex(TOTALCHAR));
				score.practiceCount = c.getInt(c
						.getColumnIndex(DatabaseUtil.PRACTICE_COUNT));
				
				// A null resultType makes this equals call throw NullPointerException, which is
				// not caught here.
				if (score.resultType.equals("10a")) {
					score.resultType = "10";
					score.isVideoExam=true;
				}
				if (score.resultType.equals("9a")) {
					score.resultType = "9";
					score.isVideoExam=true;
				}

				list.add(score);
			}
		}
		c.close();
		return list;
	}
	
	/**
	 * Returns total_score for the current student, the given lesson and an exam id matched against
	 * book_id. With several matches the last one read wins, and -1 means none was found.
	 */
	public static int  getStudentScore(SQLiteDatabase db,Context context,String lessonId,String examId){
		String stuid=AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context);
		String sql= "select "+DatabaseUtil.TOTAL_SCORE+" from student_score where stuId = ? and lesson_id=? and book_id=?";
		Utils.Loge("DataBaesUtil.class", "当前查询的学生成绩 = "+sql);
		// The ids are bound as text values, matching the form in which saveStudentScore stores
		// book_id and lesson_id.
		Cursor c = db.rawQuery(sql,new String[]{stuid, String.valueOf(lessonId), String.valueOf(examId)});
		int score = -1;
		while(c.moveToNext()){
			score = c.getInt(0);
		}
		c.close();
		return score;
	}
	/**
	 * Lists accentzUser score rows except type "333", in reverse cursor order, with the "9a" and
	 * "10a" types left as stored.
	 */
	public static List<ScoreResult> getDicScore(SQLiteDatabase db, Context context) {

		String userName = "accentzUser";
		List<ScoreResult> list = new ArrayList<ScoreResult>();
		android.database.Cursor c = db.query("student_score", null,USER_NAME + "='" + userName+"' and "+RESULTTYPE+"<>'333'", null, null,	null, null,		null);
		if (c.getCount() > 0) {
			for (c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious()) {
				ScoreResult score = new ScoreResult();
				score.userName = userName;
				score.bookId = c.getLong(c.getColumnIndex(BOOK_ID));
				score.lessonId = c.getLong(c.getColumnIndex(LESSON_ID));
				score.bookName = c.getString(c.getColumnIndex(BOOK_NAME));
				score.lessonName = c.getString(c.getColumnIndex(LESSON_NAME));
				score.info = c.getString(c.getColumnIndex(SCORE_INFO));
				score.totalScore = c.getInt(c.getColumnIndex(TOTAL_SCORE));
				score.time = c.getString(c.getColumnIndex(TIME));
				score.scoreupdate = c
						.getString(c.getColumnIndex(SCORE_UPDATE));
				score.resultType = c.getString(c
						.getColumnIndex(RESULTTYPE));
				score.dicScore = c.getString(c.getColumnIndex(DICSCORE));
				score.totalChar = c.getString(c.getColumnIndex(TOTALCHAR));
				score.practiceCount = c.getInt(c
						.getColumnIndex(PRACTICE_COUNT));
				list.add(score);
			}
		}
		c.close();
		return list;
	}



	/**
	 * Lists accentzUser homework rows in reverse cursor order; an empty table gives an empty list.
	 */
	public static List<HomeWork> getHomeWorksList(SQLiteDatabase db, Context context) {
		String userName = "accentzUser";
		List<HomeWork> list = new ArrayList<HomeWork>();
		Cursor c = db.query("homework", null,USER_NAME + "='" + userName+"'", null, null,	null, null,		null);
		if (c.getCount() > 0) {
			// Walking backward reverses the order in which the rows were returned.
			for (c.moveToLast();!c.isBeforeFirst(); c.moveToPrevious()) {
				HomeWork hw=new HomeWork();
				hw.userName=userName;
				hw.hwid=c.getInt(c.getColumnIndex(HOMEWORK_ID));
				hw.teacherName=c.getString(c.getColumnIndex(TEACHER_NAME));
				hw.content=c.getString(c.getColumnIndex(HOMEWORK_CONTENT));
				hw.createDate=c.getString(c.getColumnIndex(TIME));
				list.add(hw);
			}
		}
		c.close();
		return list;
	}


	/**
	 * Returns the homework with this id, or null when none exists. The loop runs backward and
	 * overwrites hw each pass, so with duplicate ids the row that comes first in cursor order is
	 * returned.
	 */
	public static HomeWork getHomeWorks(SQLiteDatabase db, Context context,int hwid) {
		HomeWork hw = null;
		String userName = "accentzUser";
		Cursor c = db.query("homework", null,HOMEWORK_ID + "=" + hwid, null, null,	null, null,		null);
		if (c.getCount() > 0) {
			for (c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious()) {
				hw=new HomeWork();
				hw.userName=userName;
				hw.hwid=c.getInt(c.getColumnIndex(HOMEWORK_ID));
				hw.teacherName=c.getString(c.getColumnIndex(TEACHER_NAME));
				hw.content=c.getString(c.getColumnIndex(HOMEWORK_CONTENT));
				hw.createDate=c.getString(c.getColumnIndex(TIME));
			}
		}
		c.close();
		return hw;
	}





	/**
	 * Lists the book and lesson pairs stored in hwork for this homework id and accentzUser, in
	 * reverse cursor order.
	 */
	public static List<HWork> getHWorks(SQLiteDatabase db, Context context,int hwid) {
		String userName = "accentzUser";
		List<HWork> list = new ArrayList<HWork>();
		android.database.Cursor c = db.query("hwork", null,USER_NAME + "='" + userName+"' and "+HOMEWORK_ID+"="+hwid, null, null,	null, null,		null);
		if (c.getCount() > 0) {
			for (c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious()) {
				HWork score = new HWork();
				score.bookId = c.getLong(c.getColumnIndex(BOOK_ID));
				score.lessonId = c.getLong(c.getColumnIndex(LESSON_ID));
				score.bookName = c.getString(c.getColumnIndex(BOOK_NAME));
				score.lessonName = c.getString(c.getColumnIndex(LESSON_NAME));
				list.add(score);
			}
		}
		c.close();
		return list;
	}
	/**
	 * Lists score rows with the given score_update value for this student, filling only
	 * score_update in each result.
	 */
	public static List<UploadMp3Faild> getUploadMp3Faild(SQLiteDatabase db, Context context,String score_update) {
		// Unlike the other score queries, the student key here is the bare stuId without
		// "/domain", so it matches only rows stored in that form.
		String stuid=AccentZSharedPreferences.getStuId(context);

		List<UploadMp3Faild> list = new ArrayList<UploadMp3Faild>();
		
	
			
			android.database.Cursor c = db.query(
					"student_score",
					null,
					DatabaseUtil.SCORE_UPDATE + "=? and "
							+ DatabaseUtil.STUID + "=?",
					new String[] { String.valueOf(score_update), String.valueOf(stuid) },
					null, null, null, null);
	
			if (c.getCount() > 0) {
				for (c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious()) {
					UploadMp3Faild mp3Faild = new UploadMp3Faild();
					mp3Faild.score_update = c.getString(c
							.getColumnIndex(SCORE_UPDATE));
					
					list.add(mp3Faild);
	
				}
			}
			c.close();
		
		return list;
	}

	/**
	 * Returns id and name for every stored book, with other fields left at their defaults.
	 */
	public static List<Book> getBooks(SQLiteDatabase db, Context context) {
		List<Book> list = new ArrayList<Book>();
		String[] columns = { BOOK_ID, BOOK_NAME };
		Cursor c = db
				.query("book", columns, null, null, null, null, null, null);
		if (c.getCount() != 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Book book = new Book();
				book.id = c.getInt(0);
				book.name = c.getString(1);
				list.add(book);
				c.moveToNext();
			}
		}
		c.close();
		return list;
	}


	/**
	 * Opens a locked courseware package and converts it into a Book holding one Lesson with status
	 * 1 and its sentences. It returns null when the lock check fails or the package header cannot
	 * be read. Sentence ids are 1-based positions, and a sentence the library fails to read is
	 * skipped, so the list can be shorter than sentence_num.
	 */
	public static Book unpackPackage(String path, String fileName, String mac) {
		QRLC qrlc = new QRLC();
		Packinfo packinfo = new Packinfo();
		Sentenceinfo seninfo = new Sentenceinfo();

		LockInfo lockInfo = new LockInfo();
		String lessonPackage = path + File.separator + fileName;
		System.out.println("课件的path"+lessonPackage);
		
		// Only packages that pass CommonUtil.isLockThrough for this mac are read; any other
		// package produces null.
		if (CommonUtil.isLockThrough(qrlc, lockInfo, lessonPackage, mac)) {
			Utils.Loge("课件加密", "检测加密通过");
			int result1 = qrlc.getCoursewareInfoGetV002Lock(lessonPackage,	packinfo);
			// The QRLC calls report success as 0; any other code is treated as failure.
			if (result1 == 0) {
				Book packedbook = new Book();
				int sentenceNum = packinfo.sentence_num;

				packedbook.id = packinfo.book_inedx;
				packedbook.index = packinfo.book_inedx;
				packedbook.name = packinfo.book_name;
				List<Lesson> lessons = new ArrayList<Lesson>();
				Lesson lesson = new Lesson();
				lesson.bookId = packinfo.book_inedx;
				lesson.id = packinfo.lesson_inedx;
				lesson.name = packinfo.lesson_name;
				lesson.courseWaveId = packinfo.courseware_id;
				lesson.courseWaveName = packinfo.courseware_name;
				lesson.sentenceNum = sentenceNum;
				lesson.packagePath = lessonPackage;
				lesson.status = 1;
				List<Sentence> sentences = new ArrayList<Sentence>();
				// One Sentenceinfo is reused for every call, so each field is copied into a new
				// Sentence before the next read overwrites it.
				for (int i = 0; i < sentenceNum; i++) {
					

					int result2 = qrlc.getCoursewareSentenceInfoGetV002Lock(
							lessonPackage, i + 1, seninfo);
					// Unlike preInstallPackage, a failed sentence does not abort the unpacking; it
					// is just left out.
					if (result2 == 0) {
						Sentence s = new Sentence();
						s.bookId = packinfo.book_inedx;
						s.lessonId = packinfo.lesson_inedx;
						s.id = i+1;
						s.role = seninfo.role;
						s.type = seninfo.sentence_type;
						s.senText = seninfo.txt;

						s.senCNText = seninfo.native_txt;
						s.syllableNum = seninfo.syllableNum;
						sentences.add(s);
					}
				}
				lesson.sentences = sentences;
				lessons.add(lesson);
				packedbook.lessons = lessons;
				return packedbook;
			}
		}
		return null;
	}
	/**
	 * Homework counterpart of unpackPackage. It does not call isLockThrough before reading, and it
	 * writes the package's lesson index into hwork.sentence_lessonid as a side effect on the
	 * caller's object.
	 */
	public static Book unpackPackageHw(String path, String fileName, String mac, HWLessonDownLoad hwork) {
		QRLC qrlc = new QRLC();
		Packinfo packinfo = new Packinfo();
		Sentenceinfo seninfo = new Sentenceinfo();
		String lessonPackage = path + File.separator + fileName;
		System.out.println("课件的path"+lessonPackage);
		Utils.Loge("课件加密", "检测加密通过");
		int result1 = qrlc.getCoursewareInfoGetV002Lock(lessonPackage,	packinfo);
		if (result1 == 0) {
			Book packedbook = new Book();
			int sentenceNum = packinfo.sentence_num;
			packedbook.id = packinfo.book_inedx;
			packedbook.index = packinfo.book_inedx;
			packedbook.name = packinfo.book_name;
			List<Lesson> lessons = new ArrayList<Lesson>();
			Lesson lesson = new Lesson();
			lesson.bookId = packinfo.book_inedx;
			lesson.id = packinfo.lesson_inedx;
			// An index of "-1" leaves uploadid unset; a non-numeric lessonIndexInBook makes
			// parseInt throw to the caller.
			if(Integer.parseInt(hwork.lessonIndexInBook)!=-1){
				lesson.uploadid=Long.parseLong(hwork.lessonIndexInBook);
			}

			// The caller's hwork is changed here even though the method also returns the book.
			hwork.sentence_lessonid=packinfo.lesson_inedx;
			System.out.println("hwork 中的sentence_lessonid=================="+hwork.sentence_lessonid);
			lesson.name = packinfo.lesson_name;
			lesson.courseWaveId = packinfo.courseware_id;
			lesson.courseWaveName = packinfo.courseware_name;
			lesson.sentenceNum = sentenceNum;
			lesson.packagePath = lessonPackage;
			lesson.status = 1;
			List<Sentence> sentences = new ArrayList<Sentence>();
			for (int i = 0; i < sentenceNum; i++) {
				int result2 = qrlc.getCoursewareSentenceInfoGetV002Lock(
						lessonPackage, i + 1, seninfo);
				if (result2 == 0) {
					Sentence s = new Sentence();
					s.bookId = packinfo.book_inedx;
					s.lessonId = packinfo.lesson_inedx;
					s.id = i+1;
					s.role = seninfo.role;
					s.type = seninfo.sentence_type;
					s.senText = seninfo.txt;
					s.senCNText = seninfo.native_txt;
					s.syllableNum = seninfo.syllableNum;
					sentences.add(s);
				}
			}
			lesson.sentences = sentences;
			lessons.add(lesson);
			packedbook.lessons = lessons;
			return packedbook;
		}else{
			
			return null;
		}
	}



	/**
	 * Reads an unlocked package and attaches it to an existing lesson row matched by book_id and
	 * lesson_id_log. It records the package path and sentence count, then stores the sentences
	 * through saveAllSentecesPre under lesson_id. Any failed sentence read aborts before anything
	 * is written, and all exceptions are discarded.
	 */
	public static void preInstallPackage(SQLiteDatabase db, String path, String fileName, long book_id, long lesson_id) {
		try {
				QRLC qrlc = new QRLC();
				Packinfo packinfo = new Packinfo();
				Sentenceinfo seninfo = new Sentenceinfo();
				String lessonPackage = path + File.separator + fileName;
				Log.v("安装包路径",lessonPackage);
				// This uses the unlocked reader variants, unlike unpackPackage.
				int result1 = qrlc.getCoursewareInfoGetV002(lessonPackage,	packinfo);
				if (result1 == 0) {
					int sentenceNum = packinfo.sentence_num;
					List<Sentence> sentences = new ArrayList<Sentence>();
					for (int i = 0; i < sentenceNum; i++) {
						int result2 = qrlc.getCoursewareSentenceInfoGetV002(lessonPackage, i + 1, seninfo);
						if (result2 == 0) {
							Sentence s = new Sentence();
							s.bookId = book_id;
							s.lessonId = lesson_id;
							s.id = i+1;
							s.role = seninfo.role;
							s.type = seninfo.sentence_type;
							s.senText = seninfo.txt;
							s.senCNText = seninfo.native_txt;
							s.syllableNum = seninfo.syllableNum;
							sentences.add(s);
						}else{

							// Returning here leaves the lesson row and sentence table untouched,
							// so a partly readable package is not installed at all.
							return ;
						}
					}

					ContentValues cv = new ContentValues();
					cv.put(LESSON_PACKAGE_PATH, lessonPackage);
					cv.put(LESSON_SENTENCE_NUM, sentenceNum);

					// The lesson_id argument is matched against lesson_id_log, which is how
					// preInstalled numbers these lessons.
					db.update("lesson",cv,
							"book_id = ? and lesson_id_log =? ",
							new String[]{String.valueOf(book_id),
									String.valueOf(lesson_id)});
					cv.clear();
					// saveAllSentecesPre inserts nothing once any book 59 sentence exists, so only
					// the first installed lesson may receive sentences through this call.
					saveAllSentecesPre(db, sentences, cv, book_id,lesson_id);
					return;
				}
		}catch (Exception e){
		}
	}
	/**
	 * Parses a JSON array of book objects into Book and Lesson objects without writing to the
	 * database. Each element overwrites preInstallBook, so only the last book is returned, and an
	 * empty array returns null. A JSONException part way through returns whatever was built before
	 * the failure.
	 */
	public static Book preInstalled(SQLiteDatabase db,String info){
		Book preInstallBook=null;
		try {
			JSONArray ja=new JSONArray(info);

			for (int i = 0; i < ja.length(); i++) {
				
				JSONObject job=ja.getJSONObject(i);
				// A fresh Book is created per element, so fields of earlier elements do not carry
				// over into the returned one.
				preInstallBook=new Book();

				
				preInstallBook.id = job.getLong("bookIndexId");
				preInstallBook.name = job.getString("bookName");
				preInstallBook.description = job.getString("content");
				preInstallBook.countLessons = job.getInt("countLesson");
				preInstallBook.payModel = job.getInt("payModel");
				preInstallBook.prefix = job.getString("prefix");
				preInstallBook.image = job.getString("imgSrc");
				List<Lesson> lessons=new ArrayList<>();
				JSONArray lessonNames=job.getJSONArray("lessonName");
				JSONArray packPaths=job.getJSONArray("packPath");


				for (int j = 0; j < lessonNames.length(); j++) {

					Lesson lesson=new Lesson();
					lesson.bookId= preInstallBook.id;
					lesson.id = j+1;
					// Every "@" in a lesson name is turned back into an apostrophe. The packPath
					// array must have at least as many entries as lessonName, or getString throws
					// JSONException.
					lesson.name = lessonNames.getString(j).replace("@", "'");
					lesson.packagePath = packPaths.getString(j);
					// Log ids are position-based: j = 0 gives 896 and j = 4 gives 900;
					// preInstallPackage later matches lesson rows by this value.
					lesson.logid = j + 895 + 1;


					// Lesson 1 is always marked downloaded with the path from the JSON. Other
					// lessons take status 1 and their stored path only when the database already
					// has them at status 1, keyed by lesson_id.
					if(lesson.id==1){

						lesson.status = 1;
					}else{
						if(getLessonStatus(db,lesson.id,lesson.bookId)==1){
							lesson.status = 1;
							lesson.packagePath = getLessonPath(db,lesson.id,lesson.bookId);

						}

					}
					lessons.add(lesson);
				}


				preInstallBook.lessons = lessons;
				// optString yields "" when the key is absent, so an absent stepAll never equals
				// "true" in saveAllBooks.
				preInstallBook.step = job.optString("step");
				preInstallBook.stepAll = job.optString("stepAll");

			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return preInstallBook;
	}



}
