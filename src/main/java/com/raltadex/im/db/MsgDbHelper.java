/*
 * Keeps one SQLite file of local app state: instant messages and friend links, remembered logins,
 * PC homework papers, listening-and-speaking lessons and sentences unpacked from courseware
 * packages, audition score records and phone homework rows. The platform calls onCreate to build
 * all eight tables, and on any version change calls onUpgrade, which drops them all, refills the
 * separate application database held in dbmy with the preinstalled book and rebuilds. Most message
 * methods scope their query to HomeActivity.MSG_OWNER and treat msg_is_new "0" as unread. PC
 * homework rows are scoped by a "stuId/domain" string, and lesson and sentence rows by book id
 * plus lesson id. Many methods call close() or getDB().close() when done, so the next call reopens
 * the connection through getReadableDatabase or getWritableDatabase.
 */
package com.raltadex.im.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.data.result.LoginInfoBean;
import com.raltadex.accentz2.feed.BookFeed;
import com.raltadex.accentz2.kazeik.bean.ShuttleBookBean;
import com.raltadex.accentz2.model.AuditionsScoreModle;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;
import com.raltadex.accentz2.model.HWBookModle;
import com.raltadex.accentz2.model.HWLesson;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.model.HWork;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.PcHomeWork;
import com.raltadex.accentz2.model.PhoneWorkModle;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.CopyFileUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.model.Msg;
import com.raltadex.jni.QRLC;
import com.raltadex.jni.model.LockInfo;
import com.raltadex.jni.model.Packinfo;
import com.raltadex.jni.model.Sentenceinfo;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.CoverActivity;
import com.raltadex.test.model.ExamInfoManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

/**
 * Extends SQLiteOpenHelper, so the platform runs onCreate the first time the file is opened and
 * onUpgrade whenever the stored version differs from DATABASE_VERSON; every public method then
 * works on the connection that getReadableDatabase or getWritableDatabase returns.
 */
public class MsgDbHelper extends SQLiteOpenHelper {
	/**
	 * Connection to the application's own database, taken from AccentZApplication in the
	 * constructor; it is a different database from the file this helper manages and is used here
	 * only by onUpgrade, which clears and refills its lesson and sentence tables and then closes
	 * it.
	 */
	private SQLiteDatabase dbmy;
	private static final String TEXT_TYPE = " TEXT";
	private static final String NUM_TYPE = " long";
	private static final String COMMA_SEP = ",";

	/**
	 * Lesson rows for the listening-and-speaking exam; one row is expected per book_id plus
	 * lesson_id pair, and isAuditionsLessonExist is what enforces that on insert.
	 */
	public static final String LESSON_TABLE = "auditions_lesson_table";
	/**
	 * Sentence rows, each tied to its lesson by the same book_id and lesson_id pair;
	 * saveAllSentences skips sentence ids already stored for that pair.
	 */
	public static final String SENTENCE_TABLE = "auditions_sentenc_table";
	
	
	/**
	 * Raising this number makes the platform call onUpgrade on the next open, and onUpgrade drops
	 * every table, so all stored messages, logins, scores and homework rows are lost.
	 */
	public static final int DATABASE_VERSON = 7;
	public static final String DATABASE_NAME = "easemob_message.db";
	/**
	 * Reused by onCreate to hold the generated DDL text; each statement overwrites it before it is
	 * executed.
	 */
	public String sql;

	/**
	 * Activity used for assets, shared preferences and the application object; its application
	 * must be an AccentZApplication or the constructor's cast throws ClassCastException.
	 */
	Activity context;
	/**
	 * Passes a null CursorFactory so the platform uses its default cursors; the application
	 * database is fetched here once and kept in dbmy for onUpgrade.
	 */
	public MsgDbHelper(Activity context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSON);
		this.context = context;
		AccentZApplication mApp = (AccentZApplication) context.getApplication();
		dbmy = mApp.getDatabase();
	}
	 
	@Override
	public void onCreate(SQLiteDatabase db) {
		// msg_is_new is declared TEXT and every query compares it with the strings "0" (unread)
		// and "1" (read); msg_owner is filled from HomeActivity.MSG_OWNER by insertMsg.
		db.execSQL("create table easemob_message("
				+ "_id integer primary key autoincrement,"
				+ "msg_id TEXT,"
				+ "msg_type TEXT,"
				+ "msg_type_value TEXT,"
				+ "msg_pk_id TEXT,"
				+ "msg_from TEXT,"
				+ "msg_content TEXT,"
				+ "msg_time long,"
				+ "msg_domain TEXT,"
				+ "msg_is_new TEXT," + "msg_owner TEXT" + ")");
		// friend_owner receives HomeActivity.MSG_OWNER in insertFriend, so each signed-in owner
		// sees only their own friend rows.
		db.execSQL("create table friend(" + "_id integer primary key autoincrement," + "friend_id TEXT,"
				+ "friend_status TEXT," + "friend_owner TEXT" + ")");
		
		// insertLoginInfo treats login_domain plus login_username as the row's identity and
		// updates instead of inserting when that pair exists; login_time is the sort key in
		// getThreeColumnLoginInfo.
		db.execSQL("create table login_user ("
				+ "_id integer primary key autoincrement,"
				+ "login_province text(20),"
				+ "login_city text(20)," + "login_school text(20),"
				+ "login_domain text(20)," + "login_username text(20),"
				+ "login_userpass text(20)," + "login_time long(20));");
		// stuId stores a combined "stuId/domain" string built from shared preferences, and id is
		// the paper id; together they identify a row, and updateState defaults to 0 when
		// installPcHomeWork inserts.
		db.execSQL("create table pcHomeWork (_id integer primary key autoincrement,id text,"
				+"title text,orgId text,orgType text,teacher text,createtime text,endtime text,"
				+"worktype text,content text,stuCardNum text,userAnswer text,examId text,updateState integer(2),stuId text)");
		// The columns declared not null default '0' or '' receive those values when an insert
		// leaves them out, so a read of them returns a string rather than null for any row written
		// after this schema.
		db.execSQL("create table auditions_score (_id integer primary key autoincrement,"
				+ "user_id text(20),user_domain text(20),definedmatchid text(20),score text(20),checktimestamp text(20),"
				+ "soundrecordingUrl text(20),matchtype text(20),mongodefinedid text(20),syllableSum text(20),"
				+ "goodSyllable text(20),generalSyllable text(20),badSyllable text(20),integrityDegree text(20),"
				+ "starttime text(20) not null default '0',"
				+"endtime text(20) not null default '0',"
				+"uploadresult_score text(20) not null default '0',"
				+"uploadresult_audio text(20) not null default '0',"
				+"terminaltype text(20) not null default '0',"
				+"pcrecordid text(20) not null default '0',"
				+"uploadurl text(20) not null default '',"
				+ "reserve1 text(20),reserve2 text(20),reserve3 text(20));");
		
		/* 创建听说考试课程目录表 */
		sql = "CREATE TABLE " + LESSON_TABLE + " (" 
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ STATUS + " INTEGER," + BOOK_ID + " INTEGER," 
				+ LESSON_ID+ " INTEGER,"
				+ LESSON_NAME + " TEXT, " + LESSON_COURSEWAVE_ID + " INTEGER,"
				+ LESSON_COURSEWAVE_NAME + " TEXT," + LESSON_PACKAGE_PATH
				+ " TEXT, " + LESSON_ID_LOG + " INTEGER, " + LESSON_ID_UPLOAD
				+ " INTEGER, " + LESSON_ID_WEB + " INTEGER," + LESSON_SENTENCE_NUM
				+ " INTEGER," + USER_ID_MY + " INTEGER," + USER_ID_OTHER + " INTEGER"
				+ ")";
		// The column-name constants used here are declared further down the class; as static final
		// String constants they are already set when this method runs, so their textual position
		// does not matter.
		db.execSQL(sql);

		/*** 创建听说考试课程句子表 ***/
		sql = "CREATE TABLE " + SENTENCE_TABLE + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ BOOK_ID+ " INTEGER,"
				+ LESSON_ID + " INTEGER," 
				+ SENTENCE_ID + " INTEGER," 
				+ SENTENCE_ROLE	+ " TEXT," 
				+ SENTENCE_TYPE + " INTEGER," 
				+ SENTENCE_PART	+ " TEXT," 
				+ SENTENCE_TEXT + " TEXT,"
				+ SENTENCE_CNTEXT + " TEXT," 
				+ SENTENCE_SYL_NUM + " INTEGER," 
				+ USER_ID_MY + " INTEGER,"
				+ USER_ID_OTHER	+ " INTEGER" 
				+ ")";
		// Shares BOOK_ID, LESSON_ID, USER_ID_MY and USER_ID_OTHER with the lesson table, so a
		// lesson's sentences are found by matching its book and lesson ids rather than through a
		// foreign key.
		db.execSQL(sql);
		

		// Holds one row per homework item: a homework with no items gets a single row, otherwise
		// each book plus lesson or exam gets its own row; has_download and greyMarker hold "0" or
		// other strings, and queries compare them against 0.
		db.execSQL("create table phone_homework (_id integer primary key autoincrement,"
				+ "user_id integer,user_domain text(20),bookid text(20),lessonid text(20),bookname text(20),"
				+ "lessonname text(20),content text(20),start_time text(20),"
				+ "end_time text(20),finish text(20),hwid text(20),orgId text(20),orgType text(20),teacherId text(20),teacherName text(20),homeWorkType text(20),isFree text(20),"
				+ "examId text(20),scoreId text(20),title text(20),showTime text(20),payCenter text(20),pay text(20),greyMarker text(20),total text(20),has_download text(5),storage text(200));");
	}


	/**
	 * Column names for the lesson and sentence tables; book_id, lesson_id and the two user columns
	 * appear in both tables.
	 */
	public static final String BOOK_ID ="book_id";
	public static final String LESSON_ID= "lesson_id";
	public static final String LESSON_ID_LOG = "lesson_id_log";
	public static final String LESSON_ID_UPLOAD = "lesson_id_upload";
	public static final String LESSON_ID_WEB = "lesson_id_web";
	public static final String LESSON_COURSEWAVE_ID = "lesson_cid";
	public static final String LESSON_COURSEWAVE_NAME = "lesson_cname";
	public static final String LESSON_NAME= "lesson_name";
	public static final String LESSON_PACKAGE_PATH = "lesson_packagePath";
	public static final String LESSON_SENTENCE_NUM = "sentence_num";
	public static final String STATUS = "status";
	public static final String SENTENCE_ID = "sentence_id";
	public static final String SENTENCE_TEXT = "sentence_text";
	public static final String SENTENCE_CNTEXT = "sentence_cntext";
	public static final String SENTENCE_PART = "sentence_part";
	public static final String SENTENCE_SYL_NUM = "sentence_syl_num";
	public static final String SENTENCE_ROLE = "sentence_role";
	public static final String SENTENCE_TYPE = "sentence_type";
	public static final String USER_ID_MY = "user_id_my";
	public static final String USER_ID_OTHER = "user_id_other";
	
	/**
	 * Name of the table keyed by paper id and the "stuId/domain" string; the PC homework methods
	 * below all use it.
	 */
	public static final String PC_HOME_WORK = "pcHomeWork";

	
	/**
	 * Any version change takes this path, whatever oldVersion and newVersion are: all eight tables
	 * are dropped, the preinstalled book is rebuilt in the application database, and onCreate
	 * recreates empty tables. The drops must come before onCreate, because its CREATE TABLE
	 * statements fail if a table already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + MsgEntry.TABLE_NAME_FRIEND);
		db.execSQL("DROP TABLE IF EXISTS " + MsgEntry.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MsgEntry.TABLE_LOGIN);
		db.execSQL("DROP TABLE IF EXISTS " + PC_HOME_WORK);
		db.execSQL("DROP TABLE IF EXISTS " + LESSON_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + SENTENCE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + MsgEntry.TABLE_AUDITIONS_SCORE);
		db.execSQL("DROP TABLE IF EXISTS " + MsgEntry.TABLE_HW);
	
		//创建应用预装包
		dbmy.execSQL("delete from lesson");
		// Both tables are emptied before the preinstalled data is written back, so the rows saved
		// below are not added on top of rows left from before the upgrade.
		dbmy.execSQL("delete from sentence");
		
		
		// Any failure while reading the asset, saving books or copying the package is logged and
		// swallowed, so the upgrade still reaches onCreate and this helper's tables are recreated
		// even when the preinstall step fails.
		try {
			// Collects the books that saveAllBooks writes; when preInstalled returns null, the
			// feed stays empty.
			BookFeed mBookFeed = new BookFeed();
			/** 1、插入preinstall包 */
			Book preInstallbook = DatabaseUtil.preInstalled(dbmy,
					inputstreamToString(context.getAssets().open("yuzhuang_29zh.txt")));
			// A null result from DatabaseUtil.preInstalled leaves the feed empty, so saveAllBooks
			// then runs with no books.
			if (preInstallbook != null) {
				mBookFeed.addBook(preInstallbook);
			}
			DatabaseUtil.saveAllBooks(dbmy, mBookFeed);
			
			// Chooses the destination of the preinstalled package: with an SD card that passes
			// canWriteOnSDcard(600000L) it is copied to SDCARD_PACKAGE_DIC, otherwise
			// copyPreInstallPackage gets a null destination and the package is registered under
			// FILE_ROOT. Both branches register the same package name and the same two ids.
			if (FileOperateUtils.hasSdcard() && CommonUtil.canWriteOnSDcard(600000L)) {
				CopyFileUtil.copyPreInstallPackage(context, "all059001", null, CommonUtil.SDCARD_PACKAGE_DIC);
				DatabaseUtil.preInstallPackage(dbmy, CommonUtil.SDCARD_PACKAGE_DIC, "all059001", 59L, 896L);
			} else {
				CopyFileUtil.copyPreInstallPackage(context, "all059001", null, null);
				DatabaseUtil.preInstallPackage(dbmy, CommonUtil.FILE_ROOT, "all059001", 59L, 896L);
			}
		} catch (Exception e) {
			MyLog.e(CoverActivity.class.getName(), e.toString());
			e.printStackTrace();
		}
		/* End创建应用预装包 */
		dbmy.close();
		// Recreates the eight tables dropped above, on the connection the platform passed in.
		onCreate(db);
	}

	
	
	/**
	 * Reads the whole stream line by line and joins the lines with no separator, so lines "ab" and
	 * "cd" yield "abcd". On an IOException the text read so far is returned; an empty stream
	 * yields "".
	 */
	private String inputstreamToString(InputStream is) {
		String content = "";
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				content += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
	/**
	 * Copies the message's fields into one row and stamps the owner from HomeActivity.MSG_OWNER,
	 * not from the Msg, so the row belongs to whoever is current at insert time. Returns the new
	 * row id, or -1 when the insert fails.
	 */
	public long insertMsg(Msg msg1) {
		ContentValues values = new ContentValues();
		values.put(MsgEntry.COLUMN_NAME_MSG_ID, msg1.getMsgId());
		values.put(MsgEntry.COLUMN_NAME_MSG_TYPE, msg1.getMsgType());
		values.put(MsgEntry.COLUMN_NAME_MSG_TYPE_VALUE, msg1.getMsgTypeValue());
		values.put(MsgEntry.COLUMN_NAME_MSG_PK_ID, msg1.getMsgPkId());
		values.put(MsgEntry.COLUMN_NAME_MSG_FROM, msg1.getMsgFrom());
		values.put(MsgEntry.COLUMN_NAME_MSG_CONTNET, msg1.getMsgContent());
		values.put(MsgEntry.COLUMN_NAME_MSG_TIME, Long.valueOf(msg1.getMsgTime()));
		values.put(MsgEntry.COLUMN_NAME_MSG_DOMAIN, msg1.getMsgDomain());
		values.put(MsgEntry.COLUMN_NAME_MSG_IS_NEW, msg1.getIsNew());
		values.put(MsgEntry.COLUMN_NAME_MSG_OWNER, HomeActivity.MSG_OWNER);
		return getWritableDatabase().insert(MsgEntry.TABLE_NAME, null, values);
	}
	
	

	/**1 、某课程是否存在。  根据课程ID , 和 BOOKID ，查看是否存在         用于重复存入时判断 **/
	public boolean isAuditionsLessonExist(long lesson_id,long book_id) {
		// Counts lessons matching both ids; saveAllLessons uses the answer to choose between
		// insert and update. Any exception yields false, which leads callers to insert.
		Cursor cc = null;
		boolean ishas = false;
		try {
			// The two ids are bound as strings; because both columns are declared INTEGER, SQLite
			// applies numeric affinity to the bound text before comparing, so "7" matches the
			// stored 7.
			String sql = "select * from " + LESSON_TABLE+ " where " + LESSON_ID + " = ? and " + BOOK_ID+ " = ? ";
			
			cc = getReadableDatabase().rawQuery(sql,new String[]{String.valueOf(lesson_id),String.valueOf(book_id)});
			int count = cc.getCount();
			if(count==0) ishas= false;
			else{
				ishas =true;
			}

		} catch (Exception e) {
			ishas = false;
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return ishas;
	}

	/**解包音频包           -- 听说考试                      **/
	public Book unpackAuditionsPackage(String lessonPackage, String senCommand, long book_id, long lesson_id) {
		// Reads the package header and then each sentence through QRLC; a nonzero return from the
		// header call makes the method return null, so callers must handle null as a failed
		// package.
		QRLC lib = new QRLC();
		Book pack = null;
		int ret;
		Packinfo packinfo = new Packinfo();
		// This Sentenceinfo is reused for every sentence; its fields are copied into a new
		// Sentence right after each call, before the next call overwrites them.
		Sentenceinfo seninfo = new Sentenceinfo();
		LockInfo info = new LockInfo();	
		/**2、解压缩音频包*/
		Utils.Loge("课件加密", lessonPackage);
		// A return value of 0 is the only one treated as success; any other value skips the
		// unpacking and returns the null pack.
		ret = lib.getCoursewareInfoGetV002Lock(lessonPackage, packinfo);
		if (ret == 0) {
			pack = new Book();
			int sen_total = packinfo.sentence_num;
			// Both the Book's id and index come from the package header, while the Lesson and its
			// sentences take book_id and lesson_id from the caller, so the two kinds of id can
			// differ.
			pack.id = packinfo.book_inedx;
			pack.index = packinfo.book_inedx;
			pack.name = packinfo.book_name;
			List<Lesson> lessons = new ArrayList<Lesson>();
			Lesson lesson = new Lesson();
			lesson.bookId = book_id;
			lesson.id = lesson_id;
			lesson.name = packinfo.lesson_name;
			lesson.courseWaveId = packinfo.courseware_id;
			lesson.courseWaveName = packinfo.courseware_name;
			lesson.sentenceNum = sen_total;
			lesson.packagePath = lessonPackage;
			// Status 1 is stored for a lesson whose package has been unpacked;
			// insertLessonTitleOfBook writes 2 for lessons known only by title.
			lesson.status = 1;
			
			List<Sentence> sentences = new ArrayList<Sentence>();
			int index = 0;
			// Sentences are numbered from 1 in the package: with sentence_num 3 the loop asks for
			// indexes 1, 2 and 3. A sentence whose call fails is left out, so the list can be
			// shorter than sentenceNum and its ids can have gaps, since each id stays index + 1.
			while (index < sen_total) {
				ret = lib.getCoursewareSentenceInfoGetV002Lock(lessonPackage,
						index + 1, seninfo);
				
				if (ret == 0) {
					Sentence s = new Sentence();
					s.bookId = book_id;
					s.lessonId = lesson_id;
					s.id = index + 1;
					s.role = seninfo.role;
					s.type = seninfo.sentence_type;
					s.senText = seninfo.txt;
					System.out.println("解包出来的句子==============" + seninfo.txt);
					s.senCNText = seninfo.native_txt;
					s.syllableNum = seninfo.syllableNum;
					sentences.add(s);

				}

				index++;
			}
			lesson.sentences = sentences;
			lessons.add(lesson);
			// The returned Book always holds exactly one lesson, the one named by the caller's
			// lesson_id.
			pack.lessons = lessons;
			return pack;
		} else {
			return pack;
		}
	}


	
	/** 解包 		             ,保存所有课 */
	public void saveAllLessons(Context cxt,ArrayList<Lesson> lessonList,long book_id) {
		// One ContentValues serves every lesson and is cleared after each row; it is also handed
		// to saveAllSentences, which fills and clears it per sentence.
		ContentValues cv = new ContentValues();
		// Opens an outer transaction; saveAllSentences opens a nested one on the same connection,
		// and a nested transaction that ends without being marked successful makes the outer one
		// roll back as well.
		getDB().beginTransaction();
		try {
			for (Lesson s : lessonList) {
				cv.put(STATUS, Integer.valueOf(s.status));
				cv.put(BOOK_ID, Long.valueOf(book_id));
				cv.put(LESSON_ID, Long.valueOf(s.id));
				cv.put(LESSON_COURSEWAVE_ID, Integer.valueOf(s.courseWaveId));
				cv.put(LESSON_COURSEWAVE_NAME, s.courseWaveName);
				cv.put(LESSON_PACKAGE_PATH, s.packagePath);
				cv.put(LESSON_SENTENCE_NUM, Integer.valueOf(s.sentenceNum));
				// USER_ID_MY records which student saved the row, read from shared preferences at
				// save time.
				cv.put(USER_ID_MY, AccentZSharedPreferences.getStuId(cxt));
				// A new lesson gets its name on insert; an existing one is updated without
				// LESSON_NAME, so a title already saved by insertLessonTitleOfBook is kept.
				if (!isAuditionsLessonExist(s.id,book_id)) { // 没有重复

					cv.put(LESSON_NAME, s.name);
					cv.put(BOOK_ID, Long.valueOf(book_id));
					getDB().insert(LESSON_TABLE, null, cv);
				}else{
					getDB().update(LESSON_TABLE, cv, BOOK_ID + "= ?  and "
							+ LESSON_ID + "= ?", 
							new String[] {String.valueOf(book_id),String.valueOf(s.id)});
				}
				// Cleared before the sentences are saved, because saveAllSentences writes into
				// this same ContentValues and would otherwise carry the lesson columns into
				// sentence rows.
				cv.clear();
				// A lesson with null sentences saves only its lesson row.
				if (s.sentences != null) {
					
					saveAllSentences(getDB(), s.sentences, cv,book_id,s.id,cxt);
				}
			}
			// Reached only when every lesson and sentence write ran without throwing; an exception
			// is printed and swallowed, and the transaction is then rolled back in the finally
			// block.
			getDB().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getDB().endTransaction();
		}
	}

	/** 从服务端取得课程目录时，保存课程ID和课程名 */
	public void insertLessonTitleOfBook(ShuttleBookBean titles) {
		// Saves the lesson titles received from the server: an existing lesson only has its name
		// replaced, a missing one is inserted with status 2, its two ids and its name, and with no
		// package path or sentence count.
		ContentValues cv = new ContentValues();
		getDB().beginTransaction();
		try {
			for (int i = 0; i < titles.phoneLessonFormList.size(); i++) {
				String name = titles.phoneLessonFormList.get(i).cname;
				// Checks existence with phoneLessonId as the lesson id and webBookId as the book
				// id; the update and the insert below use the same pair.
				if (isAuditionsLessonExist(titles.phoneLessonFormList.get(i).phoneLessonId,titles.phoneLessonFormList.get(i).webBookId)) { // 如果这节课已经存在
					cv.put(LESSON_NAME, name);
					getDB().update(LESSON_TABLE, cv, LESSON_ID +"='" + titles.phoneLessonFormList.get(i).phoneLessonId+"' and "+ BOOK_ID+"='"+titles.phoneLessonFormList.get(i).webBookId+"'", null);
				}else{  					//如果没有这节课
					// Status 2 marks a row created from a title alone; deleteLesson later returns
					// lessons to this same status.
					cv.put(STATUS, Integer.valueOf(2));
					cv.put(LESSON_ID, Long.valueOf(titles.phoneLessonFormList.get(i).phoneLessonId));
					cv.put(BOOK_ID, Long.valueOf(titles.phoneLessonFormList.get(i).webBookId));
					cv.put(LESSON_NAME, name);
					getDB().insert(LESSON_TABLE, null, cv);
				}
				cv.clear();

			}
			cv.clear();
			// All title rows are committed together; an exception in any item rolls back the whole
			// list.
			getDB().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getDB().endTransaction();
		}
	}
	
	/**
	 * Returns the stored status of the first row matching the lesson and book, or -2 when no row
	 * exists or the query throws. Example: a lesson never saved gives -2, one known only by title
	 * gives 2, and one unpacked by saveAllLessons gives 1 unless changed later.
	 */
	public int getLessonStatus(long lessonid,long bookid){
		Cursor cc = null;
		int status = -2;
		try {
			// The ids are quoted into the clause as text; INTEGER column affinity turns '12' into
			// 12 before comparing, so the match works as a numeric match.
			cc = getDB().query(LESSON_TABLE, null, LESSON_ID + "='" + lessonid+"' and "+BOOK_ID+"='"+bookid+"'", null, null, null, null);
			if (cc.getCount() > 0) {
				cc.moveToFirst();
				status = cc.getInt(cc.getColumnIndex(STATUS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return status;
	}
	
	/** 删除课程的句子和课件包，并把课程状态改回 2 */
	public void deleteLesson(long lessonId, long bookId) {
		// Removes the lesson's sentences, deletes its package file when present and resets the
		// lesson's status to 2; the lesson row itself is kept.
		Cursor cc = null;
		try {
			// Read first to get the package path before anything is deleted.
			cc = getDB().query(LESSON_TABLE, null, BOOK_ID + "='" + bookId + "'" + " and " + LESSON_ID + "='" + lessonId + "'", null, null, null, null);
			cc.moveToFirst();
			
			// Runs before the path is read, so when the lesson row is missing the sentences are
			// already gone by the time getString throws; the exception is printed and the status
			// update is skipped.
			getDB().delete(SENTENCE_TABLE, BOOK_ID + "='" + bookId + "'" + " and " + LESSON_ID + "='" + lessonId + "'",null);
			// A row created by insertLessonTitleOfBook has a NULL package path, so getString
			// returns null and the File constructor throws NullPointerException, which the catch
			// swallows before the status is reset.
			File file = new File(cc.getString(cc.getColumnIndex(LESSON_PACKAGE_PATH)));
			if (file.exists()) {
				file.delete();
			}
			updateLessonStatus(lessonId, bookId, 2);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
	}

	/** 更改课程状态 */
	public void updateLessonStatus(long lessonid, long bookid, int status) {
		// Setting status -1 also blanks the package path, except for lesson 1 of book 59, whose
		// path is kept. Traced: (lesson 1, book 59, -1) writes only the status; (lesson 2, book
		// 59, -1) writes the status and ""; (any lesson, book 7, -1) writes the status and ""; any
		// other status writes only the status.
		ContentValues cv = new ContentValues();
		cv.put(STATUS, Integer.valueOf(status)); 
		if(status == -1 && bookid ==59){
			// 预装课程的课件包保留路径
			if(lessonid !=1){
				cv.put(LESSON_PACKAGE_PATH, "");
			}
		}else if(status == -1){
			cv.put(LESSON_PACKAGE_PATH, "");
		}
		getDB().update(LESSON_TABLE, cv, LESSON_ID + "='" + lessonid + "' and "+BOOK_ID+"='"+bookid+"'", null);
	}
	
	/** 插入句子，需要保存UserId */
	public void saveAllSentences(SQLiteDatabase db,
			List<Sentence> sentenceList, ContentValues cv,long book_id,long lesson_id,Context cxt) {
		// Holds the sentence ids already stored for this book and lesson, read before the
		// transaction opens, so sentences saved in earlier runs are skipped instead of duplicated.
		List<Long>sentenceIds = new ArrayList<Long>(sentenceList.size());
		// Uses the connection passed in, which saveAllLessons supplies from getDB(), so this read
		// sees rows written earlier in the caller's transaction.
		Cursor c =db.rawQuery("SELECT "+SENTENCE_ID+" "+" FROM "+SENTENCE_TABLE+" WHERE "
				+BOOK_ID+"=? AND "+LESSON_ID+"=?", new String[]{String.valueOf(book_id),String.valueOf(lesson_id)});
		while(c.moveToNext()){
			long id = c.getLong(0);
			sentenceIds.add(Long.valueOf(id));
		}
		c.close();
		db.beginTransaction();
		try {
			for (Sentence s : sentenceList) {
				// A sentence whose own ids differ from the lesson being saved is skipped, so a
				// list mixing lessons only stores the matching ones.
				if(s.lessonId != lesson_id || s.bookId!= book_id) continue;
				// Ids already present are skipped rather than updated, so changed text for an
				// existing sentence is not saved.
				if(sentenceIds.contains(s.id)) continue;
				cv.put(SENTENCE_ID, Long.valueOf(s.id));
				cv.put(SENTENCE_ROLE, s.role);
				cv.put(SENTENCE_PART, s.part);
				cv.put(SENTENCE_TYPE, Integer.valueOf(s.type));
				cv.put(SENTENCE_TEXT, s.senText);
				cv.put(SENTENCE_CNTEXT, s.senCNText);
				cv.put(SENTENCE_SYL_NUM, Integer.valueOf(s.syllableNum));
				cv.put(BOOK_ID, Long.valueOf(s.bookId));
				cv.put(LESSON_ID, Long.valueOf(s.lessonId));
				cv.put(USER_ID_MY, AccentZSharedPreferences.getStuId(cxt));
				// Each sentence row is stamped with the current student id from shared
				// preferences, the same source saveAllLessons uses for the lesson row.
				db.insert(SENTENCE_TABLE, null, cv);
				cv.clear();
			}
			// Marks only this nested transaction; the data becomes durable when the outer
			// transaction, if any, also succeeds.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();	
			sentenceIds.clear();
		}
	}

	
	/**
	 * Builds the lesson selected in shared preferences (audition book id and lesson id) together
	 * with all its sentences, or returns null when no lesson row matches. Status and sentence
	 * count are not read into the result.
	 */
	public Lesson getPackedLesson(Context context){
		Lesson lesson = new Lesson();
		System.out.println("需要查的Auditions"+AccentZSharedPreferences.getAuditionBookID(context)+"==========="+AccentZSharedPreferences.getAuditionsLessonID(context));
		List<Sentence> list = new ArrayList<Sentence>();
		Cursor cc = null;
		cc = getDB().query(LESSON_TABLE, null, 
				BOOK_ID + "='" +AccentZSharedPreferences.getAuditionBookID(context)+ "' and "
					+ LESSON_ID + "='" + AccentZSharedPreferences.getAuditionsLessonID(context) + "'",
				null, null, null, null);
		// With no lesson row the cursor is closed and null returned; with several rows only the
		// first is used.
		if (cc.getCount() != 0) {
			cc.moveToFirst();
			lesson.bookId = cc.getLong(cc.getColumnIndex(BOOK_ID));
			lesson.id = cc.getLong(cc.getColumnIndex(LESSON_ID));
			lesson.logid = cc.getLong(cc.getColumnIndex(LESSON_ID_LOG));
			lesson.uploadid = cc.getLong(cc.getColumnIndex(LESSON_ID_UPLOAD));
			lesson.webid = cc.getLong(cc.getColumnIndex(LESSON_ID_WEB));
			lesson.courseWaveId = cc.getInt(cc.getColumnIndex(LESSON_COURSEWAVE_ID));
			
			lesson.name = cc.getString(cc.getColumnIndex(LESSON_NAME));
			lesson.courseWaveName = cc.getString(cc.getColumnIndex(LESSON_COURSEWAVE_NAME));
			lesson.packagePath = cc.getString(cc.getColumnIndex(LESSON_PACKAGE_PATH));
			// Closed before the variable is reused for the sentence query, since the lesson
			// columns have already been copied out.
			cc.close();
			cc = getDB().query(SENTENCE_TABLE, null,
					BOOK_ID + "='" +AccentZSharedPreferences.getAuditionBookID(context)+ "' and "
						+ LESSON_ID + "='" + AccentZSharedPreferences.getAuditionsLessonID(context) + "'",
					null, null, null, null);
			// 查询句子信息
			cc.moveToFirst();
			// On an empty result moveToFirst leaves the cursor in a state where isAfterLast is
			// true, so a lesson with no sentences yields an empty list rather than an error.
			while (!cc.isAfterLast()) {
				Sentence tmp = new Sentence();
				tmp.bookId = cc.getLong(cc.getColumnIndex(BOOK_ID));
				tmp.lessonId = cc.getLong(cc.getColumnIndex(LESSON_ID));
				tmp.id = cc.getLong(cc.getColumnIndex(SENTENCE_ID));
				tmp.part = cc.getString(cc.getColumnIndex(SENTENCE_PART));
				tmp.type = cc.getInt(cc.getColumnIndex(SENTENCE_TYPE));
				tmp.role = cc.getString(cc.getColumnIndex(SENTENCE_ROLE));
				tmp.senCNText = cc.getString(cc.getColumnIndex(SENTENCE_CNTEXT));
				tmp.senText = cc.getString(cc.getColumnIndex(SENTENCE_TEXT));
				tmp.syllableNum = cc.getInt(cc.getColumnIndex(SENTENCE_SYL_NUM));
				list.add(tmp);
				cc.moveToNext();
			}
			cc.close();
			// Sentences come back in the order SQLite returns them; no ORDER BY is applied.
			lesson.sentences = list;
		} else {
			cc.close();
			return null;
		}
		return lesson;
	}
	

	/**
	 * Inserts a login when no row has the same domain and username, otherwise updates the matching
	 * row. The return value mixes meanings: a new row id after an insert, a count of updated rows
	 * after an update, and -1 when anything throws.
	 */
	public long insertLoginInfo(ContentValues cv) {
		String domain = cv.getAsString("login_domain");
		String userName = cv.getAsString("login_username");
		String sql = "select login_username from login_user where login_domain =? and login_username=?";
		long id = -1;
		try {
			Cursor sor = getReadableDatabase().rawQuery(sql,
					new String[]{String.valueOf(domain), String.valueOf(userName)});

			// No match means a first login for this domain and username, so the whole
			// ContentValues is inserted.
			if (sor.getCount() <= 0) {
				id = (getWritableDatabase().insert("login_user", null, cv));
			} else {
				// The WHERE clause already matched login_username with the same text, so each
				// returned row equals userName and takes the update branch; with several matching
				// rows the update runs once per row and id keeps the last count.
				while (sor.moveToNext()) {
					String tempName = sor.getString(0);
					if (TextUtils.equals(userName, tempName)) {
						id = (getWritableDatabase().update("login_user", cv,
								"login_domain=? and login_username=?", new String[]{String.valueOf(domain), userName}));
					} else {
						id = (getWritableDatabase().insert("login_user", null,
								cv));
					}
				}
			}
			sor.close();
		} catch (Exception e) {
		}
		return id;
	}
	/**
	 * Synchronized on this helper, the same monitor the PC homework methods use, so while one of
	 * them runs, no other thread can enter getDB.
	 */
	public synchronized SQLiteDatabase getDB() {
		
		return getWritableDatabase();
	}
	/**
	 * Inserts a PC homework paper once per paper id and "stuId/domain" owner; when the pair
	 * already exists the call returns without changing anything, so newer paper content is not
	 * written here. Example: student 1001 in domain "a" gives the owner string "1001/a".
	 */
	public synchronized void installPcHomeWork(PcHomeWork work){
		String sql = "select id from "+PC_HOME_WORK+" where id=? and stuId = ?";
		Cursor cur = getDB().rawQuery(sql, new String[]{String.valueOf(work.id),
				AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		if(cur.getCount()!=0){//已经安装
			cur.close();
			return;
		}else{//没有安装过，执行插入
			ContentValues cv = new ContentValues();
			cv.put("id", work.id);
			cv.put("title", work.title);
			cv.put("orgId", work.orgId);
			cv.put("orgType", work.orgType);
			cv.put("teacher", work.teacher);
			cv.put("createtime", work.createtime);
			cv.put("endtime", work.endtime);
			cv.put("worktype", work.worktype);
			cv.put("content", work.content);
			cv.put("examId", work.examId);
			cv.put("stuId", AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context));
			// A freshly installed paper starts with updateState 0; updatePcHomeWorkId changes it
			// later.
			cv.put("updateState", Integer.valueOf(0));
			getDB().insert(PC_HOME_WORK, null, cv);
		}
	}
	
	/**
	 * Upserts updateState for the paper: with no row it inserts one holding only id, owner and
	 * state; with a row it changes only the state. The connection is closed at the end, so the
	 * next call reopens it.
	 */
	public synchronized void updatePcHomeWorkId(String id,int state){
		String sql = "select * from "+PC_HOME_WORK+" where id=? and stuId = ?";
		Cursor cur = getDB().rawQuery(sql, new String[]{String.valueOf(id),
				AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		ContentValues cv = new ContentValues();
		if(cur.getCount()==0){
			cv.put("updateState", Integer.valueOf(state));
			cv.put("id", id);
			cv.put("stuId", AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context));
			getDB().insert(PC_HOME_WORK, null, cv);
		}else{
			cv.put("updateState", Integer.valueOf(state));
			getDB().update(PC_HOME_WORK, cv, "id=? and stuId=?", new String[]{id,AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		}
		cur.close();
		getDB().close();
	}
	/**
	 * Upserts the paper content for the current owner; a row created here holds only id, owner and
	 * content until other methods fill the rest.
	 */
	public synchronized void savePagerInfo(String info,String id){
		String sql = "select * from "+PC_HOME_WORK+" where id=? and stuId = ?";
		Cursor cur = getDB().rawQuery(sql, new String[]{String.valueOf(id),
				AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		ContentValues cv = new ContentValues();
		if(cur.getCount()==0){
			cv.put("content", info);
			cv.put("id", id);
			cv.put("stuId", AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context));
			getDB().insert(PC_HOME_WORK, null, cv);
		}else{
			cv.put("content", info);
			getDB().update(PC_HOME_WORK, cv, "id=? and stuId=?", new String[]{id,AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		}
		cur.close();
		getDB().close();
	}
	
	/**
	 * Upserts the answers and card number together; both columns are overwritten on every call,
	 * including with null.
	 */
	public synchronized void savePagerOtherInfo(String allAnswer,String cardNum,String id){
		String sql = "select * from "+PC_HOME_WORK+" where id=? and stuId = ?";
		Cursor cur = getDB().rawQuery(sql, new String[]{String.valueOf(id),
				AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		ContentValues cv = new ContentValues();
		if(cur.getCount()==0){
			cv.put("userAnswer", allAnswer);
			cv.put("stuCardNum", cardNum);
			cv.put("id", id);
			cv.put("stuId", AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context));
			getDB().insert(PC_HOME_WORK, null, cv);
		}else{
			cv.put("userAnswer", allAnswer);
			cv.put("stuCardNum",cardNum);
			getDB().update(PC_HOME_WORK, cv, "id=? and stuId=?", new String[]{id,AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		}
		cur.close();
		getDB().close();
	}
	/**
	 * Returns three strings per matching row in a fixed order: content, stuCardNum, userAnswer. No
	 * row gives an empty list; one row gives indexes 0, 1 and 2; a duplicate row would add three
	 * more.
	 */
	public synchronized ArrayList<String> getPageInfo(String id){
		ArrayList<String> allInfo = new ArrayList<String>();
		String sql = "select * from "+PC_HOME_WORK+" where id=? and stuId = ?";
		Cursor cur = getDB().rawQuery(sql, new String[]{String.valueOf(id),
				AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		while(cur.moveToNext()){
			allInfo.add(cur.getString(cur.getColumnIndex("content")));
			allInfo.add(cur.getString(cur.getColumnIndex("stuCardNum")));
			allInfo.add(cur.getString(cur.getColumnIndex("userAnswer")));
		}
		cur.close();
		getDB().close();
		return allInfo;
	}
	/**
	 * Returns updateState of the last matching row, or 0 when no row exists, so "no row" and
	 * "state 0" read the same to callers.
	 */
	public synchronized int getWorkState(String id){
		int state = 0;
		String sql = "select * from "+PC_HOME_WORK+" where id=? and stuId = ?";
		Cursor cur = getDB().rawQuery(sql, new String[]{String.valueOf(id),
				AccentZSharedPreferences.getStuId(context)+"/"+AccentZSharedPreferences.getDomain(context)});
		while(cur.moveToNext()){
			state = cur.getInt(cur.getColumnIndex("updateState"));
		}
		cur.close();
		getDB().close();
		return state;
	}
	
	/**
	 * Column and table names used by the methods below; BaseColumns adds _ID for the autoincrement
	 * key. onCreate spells the same names literally, so renaming one here requires the same change
	 * in the DDL.
	 */
	public static class MsgEntry implements BaseColumns {
		//消息表名
        public static final String TABLE_NAME = "easemob_message";
		public static final String COLUMN_NAME_MSG_ID = "msg_id";   //消息id
		public static final String COLUMN_NAME_MSG_TYPE = "msg_type";  //消息类型
		public static final String COLUMN_NAME_MSG_TYPE_VALUE = "msg_type_value";  //值
		public static final String COLUMN_NAME_MSG_PK_ID = "msg_pk_id";  //PK_ID
		public static final String COLUMN_NAME_MSG_FROM = "msg_from";   ///发件人id
		public static final String COLUMN_NAME_MSG_CONTNET = "msg_content";  //消息
		public static final String COLUMN_NAME_MSG_TIME = "msg_time";   //消息时间
		public static final String COLUMN_NAME_MSG_DOMAIN = "msg_domain";  //域名
		public static final String COLUMN_NAME_MSG_IS_NEW = "msg_is_new";  //是否为新
		public static final String COLUMN_NAME_MSG_OWNER = "msg_owner";  //拥有者
		
		
		
		//好友
		public static final String TABLE_NAME_FRIEND = "friend";
		public static final String COLUMN_NAME_FIREND_ID = "friend_id";   //好友id
		public static final String COLUMN_NAME_FRIEND_STATUS = "friend_status";   //好友状态
		public static final String COLUMN_NAME_FRIEND_OWNER = "friend_owner";   //拥有者


		// 手机端作业
		public static final String TABLE_HW = "phone_homework";
		/**
		 * The same "user_id" name is also used by COLUMN_NAME_USERID in the score table; the two
		 * constants refer to columns of different tables.
		 */
		public static final String COLUMN_HW_USERID = "user_id";
		public static final String COLUMN_HW_DOMAIN = "user_domain";
		public static final String COLUMN_HW_BOOKID = "bookid";
		public static final String COLUMN_HW_LESSONID = "lessonid";
		public static final String COLUMN_HW_BOOKNAME = "bookname";
		public static final String COLUMN_HW_LESSONNAME = "lessonname";
		public static final String COLUMN_HW_CONTENT = "content";
		/**
		 * The homework creation time is stored under start_time, and queries map start_time back
		 * to the model's createtime.
		 */
		public static final String COLUMN_HW_CREATETIME = "start_time";
		public static final String COLUMN_HW_ENDTIME = "end_time";
		public static final String COLUMN_HW_HAS_DOWNLOAD = "has_download";
		public static final String COLUMN_HW_COMPLETE = "finish";
		/**
		 * hwid is the server homework id and can repeat across rows, one per book and lesson or
		 * exam, unlike the row key _id.
		 */
		public static final String COLUMN_HW_ID = "hwid";
		public static final String COLUMN_HW_ORGID = "orgId";
		public static final String COLUMN_HW_ORGTYPE = "orgType";
		public static final String COLUMN_HW_TEACHERID = "teacherId";
		public static final String COLUMN_HW_TEACHERNAME = "teacherName";
		public static final String COLUMN_HW_TYPE = "homeWorkType";
		public static final String COLUMN_HW_ISFREE = "isFree";
		public static final String COLUMN_HW_EXAMID = "examId";
		public static final String COLUMN_HW_SCORE = "scoreId";
		public static final String COLUMN_HW_TITLE = "title";
		public static final String COLUMN_HW_SHOWTIME = "showTime";
		public static final String COLUMN_HW_PAYCENTER = "payCenter";
		public static final String COLUMN_HW_PAY = "pay";
		public static final String COLUMN_HW_GREYMARKER = "greyMarker";
		public static final String COLUMN_HW_TOTAL = "total";
		public static final String COLUMN_HW_STORAGE = "storage";
		
		
		//登录信息
		public static final String TABLE_LOGIN = "login_user";
		public static final String COLUMN_NAME_LOGIN_SCHOOL = "login_school";
		public static final String COLUMN_NAME_LOGIN_CITY = "login_city";
		public static final String COLUMN_NAME_LOGIN_DOMAIN = "login_domain";
		public static final String COLUMN_NAME_LOGIN_PROVINCE = "login_province";
		public static final String COLUMN_NAME_LOGIN_USERNAME = "login_username";
		public static final String COLUMN_NAME_LOGIN_USERPASS = "login_userpass";
		public static final String COLUMN_NAME_LOGIN_TIME = "login_time";
		
		
		
		//听说考试成绩表
		public static final String TABLE_AUDITIONS_SCORE="auditions_score";
		public static final String COLUMN_NAME_USERID="user_id";
		public static final String COLUMN_NAME_DOMAIN="user_domain";
		public static final String COLUMN_NAME_DEFINEDMATCHID="definedmatchid";
		public static final String COLUMN_NAME_SCORE="score";
		public static final String COLUMN_NAME_MATCHTYPE="matchtype";
		public static final String COLUMN_NAME_CHECKTIMESTAMP="checktimestamp";
		public static final String COLUMN_NAME_MONGODeFINEDID="mongodefinedid";
		public static final String COLUMN_NAME_SOUNDRECORDINGURL="soundrecordingUrl"; 
		public static final String COLUMN_NAME_SYLLABLESUM="syllableSum";
		public static final String COLUMN_NAME_GOODSYLLABLE="goodSyllable";
		public static final String COLUMN_NAME_GENERALSYLLABLE="generalSyllable";
		public static final String COLUMN_NAME_BADSYLLABLE="badSyllable";
		public static final String COLUMN_NAME_INTEGRITYDEGREE="integrityDegree";
		//开始时间
		public static final String COLUMN_NAME_STARTTIME="starttime";
		//结束时间
		public static final String COLUMN_NAME_ENDTIME="endtime";
		//上传分数成功失败标记
		public static final String COLUMN_NAME_UPLOADRESULT_SCORE="uploadresult_score";
		//上传音频成功失败标记
		public static final String COLUMN_NAME_UPLOADRESULT_AUDIO="uploadresult_audio";
		//终端类型
		public static final String COLUMN_NAME_TERMINALTYPE="terminaltype";
		//pc端的主键
		public static final String COLUMN_NAME_PCRECORDID="pcrecordid";
		//上传使用的url
		public static final String COLUMN_NAME_UPLOADURL="uploadurl";
		/**
		 * reserve1 receives isZip in insertAuditionsScoreModle; the shown query methods do not
		 * read it back.
		 */
		public static final String COLUMN_NAME_RESERVE_1="reserve1";
		public static final String COLUMN_NAME_RESERVE_2="reserve2";
		public static final String COLUMN_NAME_RESERVE_3="reserve3";
	}
	
	/**
	 * Wraps a message cursor so callers can turn the current row into a Msg; the caller moves the
	 * cursor and owns closing it.
	 */
	public static class MsgCursor extends CursorWrapper {

		public MsgCursor(Cursor c) {
			super(c);
		}

		/**
		 * Returns null when the cursor is before the first row or past the last, so callers can
		 * loop with moveToNext and stop on null. msg_owner is not copied into the Msg.
		 */
		public Msg getMsg() {
			if (isBeforeFirst() || isAfterLast()) {
				return null;
			}
			Msg msg = new Msg();
			String msg_id = getString(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_ID));
			msg.setMsgId(msg_id);
			String msg_type = getString(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_TYPE));
			msg.setMsgType(msg_type);
			String msg_value = getString(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_TYPE_VALUE));
			msg.setMsgTypeValue(msg_value);
			String pk_id = getString(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_PK_ID));
			msg.setMsgPkId(pk_id);
			String msg_from = getString(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_FROM));
			msg.setMsgFrom(msg_from);
			String msg_content = getString(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_CONTNET));
			msg.setMsgContent(msg_content);
			String msg_domian = getString(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_DOMAIN));
			msg.setMsgDomain(msg_domian);
			long msg_time = getLong(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_TIME));
			msg.setMsgTime(msg_time);
			String msg_isnew = getString(getColumnIndex(MsgEntry.COLUMN_NAME_MSG_IS_NEW));
			msg.setIsNew(msg_isnew);
			// The row key is read as a string; updateFriendRequestMsg and
			// updateNewFriendRequestMsgById take this value back as their id argument.
			String rowId = getString(getColumnIndex(MsgEntry._ID));
			msg.setId(rowId);
			return msg;
		}
	}

	
	
	
	
	
	/**
	 * 查询是否有新的挑战信息
	 * 
	 * @return
	 */
	public int queryNewPkMsg() {
		// A count(*) query always returns one row, so the branch that yields 0 runs only for a
		// cursor with no rows; the normal result is the number of unread "pk" messages owned by
		// the current user. Any exception makes the method return 0. Many count methods below
		// follow this same pattern.
		int count = 0;
		try {
			Cursor mCursor = getReadableDatabase()
					.rawQuery(
							"select count(*) from "
									+ MsgEntry.TABLE_NAME
									+ " where "
									+ MsgEntry.COLUMN_NAME_MSG_TYPE
									+ "= ? and "
									+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
									+ "= ? and "
									+ MsgEntry.COLUMN_NAME_MSG_OWNER
									+ "= ?",
							new String[] { "pk","0",HomeActivity.MSG_OWNER });
			mCursor.moveToFirst();
			if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
				count = 0;
			} else {
				count = mCursor.getInt(0);
			}
			mCursor.close();
		} catch (Exception e) {
		}
		return count;
	}
	
	
	/**
	 * 删除挑战信息
	 * @param pkid
	 */
	public void deleteMyChallengeMsg(String pkid){
		// Deletes read and unread pk messages alike for the given pk id and current owner.
		getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_PK_ID+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "pk",pkid,HomeActivity.MSG_OWNER });
	}
	
	/**
	 * 获取所有登录人数据
	 * @return
	 */
	public ArrayList<LoginInfoBean> getAllLoginInfo(){
		// Returns every saved login of every domain in table order; login_time is declared long
		// but read as a string.
		ArrayList<LoginInfoBean> allBean = new ArrayList<LoginInfoBean>();
		Cursor cur = getWritableDatabase().rawQuery("select * from "+MsgEntry.TABLE_LOGIN, null);
		while(cur.moveToNext()){
			LoginInfoBean bean = new LoginInfoBean();
			bean.provice=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_PROVINCE));
			bean.city=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_CITY));
			bean.school=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_SCHOOL));
			bean.domain=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_DOMAIN));
			bean.loginUser=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_USERNAME));
			bean.loginPass=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_USERPASS));
			bean.loginTime=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_TIME));
			allBean.add(bean);
		}
		return allBean;
	}
	
	/**
	 * Returns at most three logins for the domain, most recent login_time first; "limit 0,3" means
	 * skip none and take three, so a domain with five logins yields the newest three.
	 */
	public ArrayList<LoginInfoBean> getThreeColumnLoginInfo(String domain){
		ArrayList<LoginInfoBean> allBean = new ArrayList<LoginInfoBean>();
		Cursor cur = getWritableDatabase().rawQuery("select * from "+MsgEntry.TABLE_LOGIN+" where "+MsgEntry.COLUMN_NAME_LOGIN_DOMAIN+"=? order by " +MsgEntry.COLUMN_NAME_LOGIN_TIME +" desc limit 0,3",
				new String[]{String.valueOf(domain)});
		while(cur.moveToNext()){
			LoginInfoBean bean = new LoginInfoBean();
			bean.provice=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_PROVINCE));
			bean.city=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_CITY));
			bean.school=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_SCHOOL));
			bean.domain=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_DOMAIN));
			bean.loginUser=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_USERNAME));
			bean.loginPass=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_USERPASS));
			bean.loginTime=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_LOGIN_TIME));
			Utils.Loge(getClass(), "数据库中存储的记录 = "+bean.toString());
			allBean.add(bean);
		}
		return allBean;
	}
	
	/**
	 * 
	 * 作业消息查询
	 * 
	 * @return
	 */
	public int queryHomeworkMsg() {
		// Counts unread "homework" messages for the current owner; an exception or an unopened
		// database gives 0.
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "homework", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * Same unread count as the other count methods, for the type string "WordTalentShow".
	 */
	public int querySpellMatchMsg() {
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "WordTalentShow", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * Same unread count, for the type string "msg_choose_dancishuliang"; updateWordWrongContsMsg
	 * deletes rows of the same type.
	 */
	public int queryWrongWordsMsg() {
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "msg_choose_dancishuliang", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}

	
	/**
	 * Same unread count, for the type string "VideoHomework"; updateTuWenHomeworktMsg deletes rows
	 * of the same type.
	 */
	public int queryTuwenMessageMsg() {
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "VideoHomework", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * 查询小课微课中是否有有未读消息
	 * 
	 * @return
	 */
	public int queryLittleCourseHomeWorkMsg() {
		// Same unread count, for "msg_ListenExamHomeWork_video"; deletlittleCourseMsg removes rows
		// of the same type.
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "msg_ListenExamHomeWork_video", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	
	
	/**
	 * 查询指定类型中是否有未读消息
	 * 
	 * @return
	 */
	public int querySomeTypeHworkMsg(String type) {
		// Generic form of the unread count: any type string works, and deletSomeTyepMsg is the
		// matching delete.
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { type, "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	
	/**
	 * 查询指导作业
	 * 
	 * @return
	 */
	public int queryDirectorHomeWorkMsg() {
		// Same unread count, for "msg_haveDirectorHomework"; deletDirectorMsg removes rows of the
		// same type.
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "msg_haveDirectorHomework", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	
	
	/**
	 * Unlike the other counts, this one matches msg_from rather than msg_type and counts read and
	 * unread rows alike. It has no try block, so a query failure propagates to the caller.
	 */
	public int querydomainsystemmessageMessageMsg() {
		int count = 0;
		Cursor mCursor = getReadableDatabase()
				.rawQuery(
						"select count(*) from "
								+ MsgEntry.TABLE_NAME
								+ " where "
								+ MsgEntry.COLUMN_NAME_MSG_FROM
								+ "= ? and "
								+ MsgEntry.COLUMN_NAME_MSG_OWNER
								+ "= ?",
						new String[] { "domain_system_message",HomeActivity.MSG_OWNER });
		mCursor.moveToFirst();
		if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
			count = 0;
		} else {
			count = mCursor.getInt(0);
		}
		
		return count;
	}
	
	
	
	/**
	 * 查询模考
	 * 
	 * @return
	 */
	public int queryMockMessageMsg() {
		// Same unread count, for "OnlineExam"; updateMockHomeworktMsg removes rows of the same
		// type.
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "OnlineExam", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	
	/**
	 * Deletes, rather than updates, every "OnlineExam" row of the current owner, read or unread,
	 * and returns the number of rows removed; the same holds for the other update…Msg methods
	 * below that call delete.
	 */
	public int updateMockHomeworktMsg(){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "OnlineExam",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	
	
	/**
	 * Same unread count, for "DubHomeWork"; updateDubHomeWorktMsg removes rows of the same type.
	 */
	public int queryDubHomeWorkMsg() {
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "DubHomeWork", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	
	/**
	 * Deletes every "homework" message of the current owner; afterwards queryHomeworkMsg returns
	 * 0.
	 */
	public int updateHomeworktMsg(){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "homework",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	/**
	 * Deletes every "msg_choose_dancishuliang" message of the current owner and returns the number
	 * removed.
	 */
	public int updateWordWrongContsMsg(){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "msg_choose_dancishuliang",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	/**
	 * Deletes every "VideoHomework" message of the current owner and returns the number removed.
	 */
	public int updateTuWenHomeworktMsg(){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "VideoHomework",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	
	
	/**
	 * Deletes every "msg_ListenExamHomeWork_video" message of the current owner and returns the
	 * number removed.
	 */
	public int deletlittleCourseMsg(){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "msg_ListenExamHomeWork_video",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	/**
	 * Deletes every "msg_haveDirectorHomework" message of the current owner and returns the number
	 * removed.
	 */
	public int deletDirectorMsg(){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "msg_haveDirectorHomework",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	
	
	/**
	 * Generic delete by type for the current owner; it pairs with querySomeTypeHworkMsg.
	 */
	public int deletSomeTyepMsg(String type){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { type,HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	/**
	 * Deletes every "WordTalentShow" message of the current owner and returns the number removed.
	 */
	public int updateSpellMatchMsg(){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "WordTalentShow",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	
	/**
	 * Deletes every "DubHomeWork" message of the current owner and returns the number removed.
	 */
	public int updateDubHomeWorktMsg(){
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "DubHomeWork",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	/**
	 * 查询是否有新的批改或系统消息。
	 * 
	 * @return
	 */
	public int queryNewSystemMessageMsg() {
		// The parentheses around the two type tests are required: without them AND binds tighter
		// than OR, and every "check" row of any owner, read or not, would be counted alongside the
		// unread "system" rows.
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase()
						.rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where ("
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? or "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ?) and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "check",
										"system", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * 查询所有好友请求消息。
	 * 
	 * @return
	 */
	public MsgCursor queryFriendRequestMsg() {
		// Returns every friend request of the current owner in table order, with no time sort; the
		// caller must close the returned cursor.
		Cursor cursor = getReadableDatabase().query(MsgEntry.TABLE_NAME,
				null,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "
				+ MsgEntry.COLUMN_NAME_MSG_OWNER+ "= ?",
				new String[] { "friend_request",HomeActivity.MSG_OWNER }, null, null, null);
		return new MsgCursor(cursor);
	}
	
	
	/**
	 * 查询是否有该用户的好友请求消息。
	 * 
	 * @return
	 */
	public boolean queryFriendRequestMsg(String from) {
		// True when at least one friend request from this sender exists for the current owner,
		// whatever its state; the cursor opened here is not closed by the method.
		Cursor cursor = getReadableDatabase().query(
				MsgEntry.TABLE_NAME,
				null,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "+ MsgEntry.COLUMN_NAME_MSG_FROM + "= ? and "+ MsgEntry.COLUMN_NAME_MSG_OWNER+ "= ?",
				new String[] { "friend_request", from,HomeActivity.MSG_OWNER }, null, null, null);

		if (cursor == null) {
			return false;
		} else {
			cursor.moveToFirst();
			if (cursor.isBeforeFirst() && cursor.isAfterLast()) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	
	
	/**
	 * 根据人员查询是否有未处理的好友请求消息。
	 * 
	 * @return
	 */
	public boolean queryNewFriendRequestMsgByName(String from) {
		// Like the overload above but also requires msg_type_value "0", so a request whose value
		// has been changed by updateFriendRequestMsg no longer matches.
		Cursor cursor = getReadableDatabase().query(MsgEntry.TABLE_NAME, null,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "+ MsgEntry.COLUMN_NAME_MSG_FROM + "= ? and "+ MsgEntry.COLUMN_NAME_MSG_TYPE_VALUE + "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "friend_request", from,"0",HomeActivity.MSG_OWNER }, null, null, null);

		if (cursor == null) {
			return false;
		} else {
			cursor.moveToFirst();
			if (cursor.isBeforeFirst() && cursor.isAfterLast()) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * 删除该用户的好友请求消息。
	 */
	public void deleteFriendRequestMsg(String from) {
		// Removes every friend request from the sender for the current owner, whatever its value
		// or read state.
		getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_FROM+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "friend_request", from,HomeActivity.MSG_OWNER });
	}
	
	/**
	 * 更新好友请求消息状态。
	 * 
	 * @param id
	 * @param status
	 */
	public int updateFriendRequestMsg(String id, String status) {
		// Sets msg_type_value for one request chosen by its row key, limited to friend requests of
		// the current owner; returns 0 when the id matches no such row.
		ContentValues values = new ContentValues();
		values.put(MsgEntry.COLUMN_NAME_MSG_TYPE_VALUE, status);
		int updateRow = getWritableDatabase().update(
				MsgEntry.TABLE_NAME,
				values,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and " + MsgEntry._ID + "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "friend_request", id,HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	
	/**
	 * 更新好友请求消息状态。
	 * 
	 * @param username
	 * @param status
	 */
	public int updateFriendRequestMsgByUserName(String username, String status) {
		// Sets msg_type_value on every friend request from the named sender, so repeated requests
		// from one user all change together.
		ContentValues values = new ContentValues();
		values.put(MsgEntry.COLUMN_NAME_MSG_TYPE_VALUE, status);
		int updateRow = getWritableDatabase().update(
				MsgEntry.TABLE_NAME,
				values,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and " + MsgEntry.COLUMN_NAME_MSG_FROM + "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "friend_request", username,HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	
	
	/**
	 * 查询新的好友请求消息数量。
	 * 
	 * @return
	 */
	public int queryNewFriendRequestMsg() {
		// Counts unread friend requests; unlike most counts, any exception here also returns 0
		// without the isOpen check.
		int count = 0;
				try {
					Cursor mCursor = getReadableDatabase()
							.rawQuery(
									"select count(*) from "
											+ MsgEntry.TABLE_NAME
											+ " where "
											+ MsgEntry.COLUMN_NAME_MSG_TYPE
											+ "= ? and "
											+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
											+ "= ? and "
											+ MsgEntry.COLUMN_NAME_MSG_OWNER
											+ "= ?",
									new String[] { "friend_request", "0",HomeActivity.MSG_OWNER });
					mCursor.moveToFirst();
					if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
						count = 0;
					} else {
						count = mCursor.getInt(0);
					}

				} catch (Exception e) {
				}
		return count;
	}

	/**
	 * 把所有新的好友请求消息标记为已读。
	 */
	public int updateNewFriendRequestMsg() {
		// Marks every unread friend request of the current owner as read by setting msg_is_new to
		// "1"; queryNewFriendRequestMsg then returns 0.
		ContentValues values = new ContentValues();
		values.put(MsgEntry.COLUMN_NAME_MSG_IS_NEW, "1");
		int updateRow = getWritableDatabase().update(
				MsgEntry.TABLE_NAME,
				values,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_IS_NEW + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "friend_request", "0",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	
	/**
	 * 把指定的好友请求消息标记为已读。
	 * 
	 * @param msgId
	 */
	public int updateNewFriendRequestMsgById(String msgId) {
		// Marks one friend request as read, chosen by its row key as returned by MsgCursor.getMsg.
		ContentValues values = new ContentValues();
		values.put(MsgEntry.COLUMN_NAME_MSG_IS_NEW, "1");
		int updateRow = getWritableDatabase().update(
				MsgEntry.TABLE_NAME,
				values,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "
						+ MsgEntry._ID + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "friend_request", msgId,HomeActivity.MSG_OWNER });
		return updateRow;
	}

	/**
	 * 查询所有老师答疑消息。
	 * 
	 * @return
	 */
	public MsgCursor queryTeacherReadMsg() {
		 // Newest "check" messages come first, ordered by msg_time descending; the caller closes
		 // the cursor.
		 Cursor cursor = getReadableDatabase().query(MsgEntry.TABLE_NAME, null,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "check" ,HomeActivity.MSG_OWNER}, null, null,
				MsgEntry.COLUMN_NAME_MSG_TIME + " desc");
		return new MsgCursor(cursor);
	}
	
	/**
	 * 查询新的老师答疑消息。
	 * 
	 * @return
	 */
	public int queryNewTeacherReadMsg() {
		// No try block here, so a query error propagates instead of yielding 0.
		int count = 0;
		Cursor mCursor = getReadableDatabase().rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "check", "0",HomeActivity.MSG_OWNER });
		mCursor.moveToFirst();
		if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
			count = 0;
		} else {
			count = mCursor.getInt(0);
		}
		return count;
	}
	
	
	/**
	 * 删除老师答疑消息。
	 * 
	 * @return
	 */
	public int updateTeacherReadMsg() {
		// Deletes all "check" messages of the current owner, read and unread.
		int updateRow = getWritableDatabase().delete(
				MsgEntry.TABLE_NAME,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "check",HomeActivity.MSG_OWNER});
		return updateRow;
	}
	
	/**
	 * 查询所有系统动态消息。
	 * 
	 * @return
	 */
	public MsgCursor querySystemDynamicMsg() {
		// Newest "system" messages first; the caller closes the cursor.
		Cursor cursor = getReadableDatabase().query(MsgEntry.TABLE_NAME, null,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "system",HomeActivity.MSG_OWNER }, null, null,
				MsgEntry.COLUMN_NAME_MSG_TIME + " desc");
		return new MsgCursor(cursor);
	}
	
	/**
	 * 查询新的系统动态消息。
	 * 
	 * @return
	 */
	public int queryNewSystemDynamicMsg() {
		// Counts unread "system" messages; as in queryNewTeacherReadMsg, errors propagate.
		int count = 0;
		Cursor mCursor = getReadableDatabase()
				.rawQuery(
						"select count(*) from "
								+ MsgEntry.TABLE_NAME
								+ " where "
								+ MsgEntry.COLUMN_NAME_MSG_TYPE
								+ "= ? and "
								+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
								+ "= ? and "
								+ MsgEntry.COLUMN_NAME_MSG_OWNER
								+ "= ?",
						new String[] { "system", "0",HomeActivity.MSG_OWNER });
		mCursor.moveToFirst();
		if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
			count = 0;
		} else {
			count = mCursor.getInt(0);
		}
		return count;
	}
	
	/**
	 * 删除系统动态消息。
	 * 
	 * @return
	 */
	public int updateSystemDynamicMsg() {
		// Deletes all "system" messages of the current owner.
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "system" ,HomeActivity.MSG_OWNER});
		return updateRow;
	}
	
	
	/**
	 * 查询所有挑战场消息。
	 * 
	 * @return
	 */
	public MsgCursor queryMyChallengeMsg() {
		// All pk messages of the current owner, newest first.
		Cursor cursor = getReadableDatabase().query(MsgEntry.TABLE_NAME, null,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "pk",HomeActivity.MSG_OWNER }, null, null,
				MsgEntry.COLUMN_NAME_MSG_TIME + " desc");
		return new MsgCursor(cursor);
	}
	
	/**
	 * 根据pkId查询挑战场消息。
	 * 
	 * @return
	 */
	public MsgCursor queryMyChallengeMsgByPkId(String pkId) {
		// The pk messages for one pk id; usually zero or one row, with no ordering applied.
		Cursor cursor = getReadableDatabase().query(MsgEntry.TABLE_NAME, null,
				MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and " +MsgEntry.COLUMN_NAME_MSG_PK_ID +"= ? and "+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "pk",pkId, HomeActivity.MSG_OWNER }, null, null,null);				
		return new MsgCursor(cursor);
	}
	/**
	 * 根据pkId 更新挑战场消息
	 */
	public int updateMyChallengeMsgByPkId(Msg msg) {
		// Overwrites value, content and read flag of every pk message with the Msg's pk id,
		// keeping its sender and time; returns how many rows changed, 0 when none exist.
		ContentValues cv = new ContentValues();
		cv.put(MsgEntry.COLUMN_NAME_MSG_TYPE_VALUE, msg.getMsgTypeValue());
		cv.put(MsgEntry.COLUMN_NAME_MSG_CONTNET, msg.getMsgContent());
		cv.put(MsgEntry.COLUMN_NAME_MSG_IS_NEW, msg.getIsNew());
		int count = getWritableDatabase().update(
				MsgEntry.TABLE_NAME,
				cv,
				MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_PK_ID +" = ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?", new String[] {
						"pk", msg.getMsgPkId(), HomeActivity.MSG_OWNER });
		return count;
	}
	
	
	/**
	 * Matches only msg_pk_id, with no type or owner filter, and returns the time of the last row
	 * read, or 0 when nothing matches.
	 */
	public long getMyChallengeMsgTime(String pkid){
		long time = 0;
		Cursor cursor = getReadableDatabase().query(
				MsgEntry.TABLE_NAME,
				new String[] { MsgEntry.COLUMN_NAME_MSG_TIME },
				MsgEntry.COLUMN_NAME_MSG_PK_ID + "= ?",
				new String[]{ pkid }, null, null, null);
		if (cursor == null) {
			time = 0;
		}else{
			while (cursor.moveToNext()) {
				time = cursor.getLong(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_MSG_TIME));
			}
		}
		return time;
	}
	
	
	
	
	/****
	 * 查询数据中是否有该pkId的挑战消息
	 * @param pkid
	 * @return
	 */
	public boolean queryPkMsgByPkId(String pkid) {
		// True when any pk message with this pk id exists for the current owner.
		Cursor cursor = getReadableDatabase().query(MsgEntry.TABLE_NAME, null,MsgEntry.COLUMN_NAME_MSG_TYPE + "= ? and "+MsgEntry.COLUMN_NAME_MSG_PK_ID+"= ? and "+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ?",
				new String[] { "pk", pkid,HomeActivity.MSG_OWNER }, null, null, null);
		if (cursor == null) {
			return false;
		} else {
			cursor.moveToFirst();
			if (cursor.isBeforeFirst() && cursor.isAfterLast()) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	
	/**
	 * Marks the unread pk messages of one pk id as read; rows already read are not counted in the
	 * returned number.
	 */
	public int updateMyPkMsg(String pkid) {
		ContentValues cv = new ContentValues();
		cv.put(MsgEntry.COLUMN_NAME_MSG_IS_NEW, "1");
		int count = getWritableDatabase().update(
				MsgEntry.TABLE_NAME,
				cv,
				MsgEntry.COLUMN_NAME_MSG_TYPE
						+ "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_IS_NEW + "= ? and "
						+ MsgEntry.COLUMN_NAME_MSG_OWNER + "= ? and "+MsgEntry.COLUMN_NAME_MSG_PK_ID+"= ?", new String[] {
						"pk", "0", HomeActivity.MSG_OWNER,pkid });
		return count;
	}
	
	/**
	 * 增加好友
	 * @param id
	 * @param status
	 * @return
	 */
	public long insertFriend(String id, String status) {
		// Inserts without checking for an existing friend id, so calling it twice for one id gives
		// two rows, which updateFriendById then updates together.
		ContentValues values = new ContentValues();
		values.put(MsgEntry.COLUMN_NAME_FIREND_ID, id);
		values.put(MsgEntry.COLUMN_NAME_FRIEND_STATUS, status);
		values.put(MsgEntry.COLUMN_NAME_FRIEND_OWNER, HomeActivity.MSG_OWNER);
		return getWritableDatabase().insert(MsgEntry.TABLE_NAME_FRIEND, null, values);
	}

	/**
	 * 查询是否有好友。
	 * 
	 * @return
	 */
	public boolean queryFriends() {
		// True when the current owner has at least one friend row of any status.
		Cursor cursor = getReadableDatabase().query(MsgEntry.TABLE_NAME_FRIEND,
				null, MsgEntry.COLUMN_NAME_FRIEND_OWNER + "= ?",
				new String[] { HomeActivity.MSG_OWNER }, null, null, null);
		if (cursor == null) {
			return false;
		} else {
			cursor.moveToFirst();
			if (cursor.isBeforeFirst() && cursor.isAfterLast()) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 通过好友id更新好友状态
	 * 
	 * @param id
	 * @param result
	 */
	public int updateFriendById(String id, String result) {
		// Updates the status of every row for this friend id and owner; returns 0 when the friend
		// was never inserted.
		ContentValues values = new ContentValues();
		values.put(MsgEntry.COLUMN_NAME_FRIEND_STATUS, result);
		int updateRow = getWritableDatabase().update(
				MsgEntry.TABLE_NAME_FRIEND,
				values,
				MsgEntry.COLUMN_NAME_FIREND_ID + "= ? and "+ MsgEntry.COLUMN_NAME_FRIEND_OWNER + "= ?",
				new String[] { id,HomeActivity.MSG_OWNER });
		return updateRow;
	}

	/**
	 * 通过好友Id 查询好友关系状态
	 * 
	 * @param id
	 * @return
	 */
	public String queryFriendStatusById(String id) {
		// Returns "" when the current owner has no row for this friend id, so callers cannot tell
		// a missing friend from a stored empty status.
		String status="";
		Cursor cur=getReadableDatabase().query(MsgEntry.TABLE_NAME_FRIEND, new String[]{MsgEntry.COLUMN_NAME_FRIEND_STATUS },
				MsgEntry.COLUMN_NAME_FIREND_ID+"= ? and "+MsgEntry.COLUMN_NAME_FRIEND_OWNER+"= ?",
				new String[]{id,HomeActivity.MSG_OWNER}, null, null, null);
		try {
			if(cur.moveToFirst()){
				status=cur.getString(cur.getColumnIndex(MsgEntry.COLUMN_NAME_FRIEND_STATUS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
		}
		
		return status;
	}
	
	
	/**
	 * Inserts one score record and closes the helper afterwards, so the next call reopens the
	 * database. isZip goes into reserve1; returns the new row id, or -1 when the insert fails.
	 */
	public long insertAuditionsScoreModle(AuditionsScoreModle auditionsScoreModle){
		ContentValues cv = new ContentValues();
		cv.put(MsgEntry.COLUMN_NAME_USERID, auditionsScoreModle.userId);
		cv.put(MsgEntry.COLUMN_NAME_DOMAIN, auditionsScoreModle.domain);
		cv.put(MsgEntry.COLUMN_NAME_DEFINEDMATCHID, auditionsScoreModle.definedMatchId);
		cv.put(MsgEntry.COLUMN_NAME_SCORE, auditionsScoreModle.score);
		cv.put(MsgEntry.COLUMN_NAME_CHECKTIMESTAMP, auditionsScoreModle.checkTimestamp);
		cv.put(MsgEntry.COLUMN_NAME_MATCHTYPE, auditionsScoreModle.matchType);
		cv.put(MsgEntry.COLUMN_NAME_MONGODeFINEDID, auditionsScoreModle.mongoDefinedId);
		cv.put(MsgEntry.COLUMN_NAME_SYLLABLESUM, auditionsScoreModle.syllableSum);
		cv.put(MsgEntry.COLUMN_NAME_GOODSYLLABLE, auditionsScoreModle.goodSyllable);
		cv.put(MsgEntry.COLUMN_NAME_GENERALSYLLABLE, auditionsScoreModle.generalSyllable);
		cv.put(MsgEntry.COLUMN_NAME_BADSYLLABLE, auditionsScoreModle.badSyllable);
		cv.put(MsgEntry.COLUMN_NAME_INTEGRITYDEGREE, auditionsScoreModle.integrityDegree);
		cv.put(MsgEntry.COLUMN_NAME_SOUNDRECORDINGURL, auditionsScoreModle.soundRecordingUrl);
		//上传成功失败分数 标记 默认的值都是 0
		cv.put(MsgEntry.COLUMN_NAME_UPLOADRESULT_SCORE, auditionsScoreModle.uploadScoreResult);
		//上传成功失败音频 标记
		cv.put(MsgEntry.COLUMN_NAME_UPLOADRESULT_AUDIO, auditionsScoreModle.uploadAudioResult);
		//记录的来源标记
		cv.put(MsgEntry.COLUMN_NAME_TERMINALTYPE, auditionsScoreModle.terminalType);    
		//pc主键
		cv.put(MsgEntry.COLUMN_NAME_PCRECORDID, auditionsScoreModle.pcRecordId);    
		//开始时间和结束时间
		cv.put(MsgEntry.COLUMN_NAME_STARTTIME, auditionsScoreModle.startTime);
		cv.put(MsgEntry.COLUMN_NAME_ENDTIME, auditionsScoreModle.endTime);
		//把后台path存进去
		cv.put(MsgEntry.COLUMN_NAME_UPLOADURL, auditionsScoreModle.uploadUrl);
		cv.put(MsgEntry.COLUMN_NAME_RESERVE_1, auditionsScoreModle.isZip);
		long changCulumn = getWritableDatabase().insert(MsgEntry.TABLE_AUDITIONS_SCORE, null, cv);
		close();
		return changCulumn;
	}
	
	/**
	 * Replaces score records by checkTimestamp plus userId: any stored record with the same pair
	 * is deleted first, then all new rows are inserted in one transaction. The existence checks
	 * run before any insert, so two items with the same pair in one list are both inserted. isZip
	 * is not written on this path.
	 */
	public void batchInsertAuditionsScoreModle(List<AuditionsScoreModle> auditionsScoreModles){
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (AuditionsScoreModle auditionsScoreModle : auditionsScoreModles){
			// hasAuditionsScore and deleteAuditionsScoreModle each close the helper, so the
			// database is reopened for every item in the list.
			if (hasAuditionsScore(auditionsScoreModle.checkTimestamp, auditionsScoreModle.userId)){
				deleteAuditionsScoreModle(auditionsScoreModle.checkTimestamp, auditionsScoreModle.userId);
			}
			ContentValues cv = new ContentValues();
			cv.put(MsgEntry.COLUMN_NAME_USERID, auditionsScoreModle.userId);
			cv.put(MsgEntry.COLUMN_NAME_DOMAIN, auditionsScoreModle.domain);
			cv.put(MsgEntry.COLUMN_NAME_DEFINEDMATCHID, auditionsScoreModle.definedMatchId);
			cv.put(MsgEntry.COLUMN_NAME_SCORE, auditionsScoreModle.score);
			cv.put(MsgEntry.COLUMN_NAME_CHECKTIMESTAMP, auditionsScoreModle.checkTimestamp);
			cv.put(MsgEntry.COLUMN_NAME_MATCHTYPE, auditionsScoreModle.matchType);
			cv.put(MsgEntry.COLUMN_NAME_MONGODeFINEDID, auditionsScoreModle.mongoDefinedId);
			cv.put(MsgEntry.COLUMN_NAME_SYLLABLESUM, auditionsScoreModle.syllableSum);
			cv.put(MsgEntry.COLUMN_NAME_GOODSYLLABLE, auditionsScoreModle.goodSyllable);
			cv.put(MsgEntry.COLUMN_NAME_GENERALSYLLABLE, auditionsScoreModle.generalSyllable);
			cv.put(MsgEntry.COLUMN_NAME_BADSYLLABLE, auditionsScoreModle.badSyllable);
			cv.put(MsgEntry.COLUMN_NAME_INTEGRITYDEGREE, auditionsScoreModle.integrityDegree);
			cv.put(MsgEntry.COLUMN_NAME_SOUNDRECORDINGURL, auditionsScoreModle.soundRecordingUrl);
			cv.put(MsgEntry.COLUMN_NAME_UPLOADRESULT_SCORE, auditionsScoreModle.uploadScoreResult);
			cv.put(MsgEntry.COLUMN_NAME_UPLOADRESULT_AUDIO, auditionsScoreModle.uploadAudioResult);
			//记录的来源标记
			cv.put(MsgEntry.COLUMN_NAME_TERMINALTYPE, auditionsScoreModle.terminalType);    
			//pc主键
			cv.put(MsgEntry.COLUMN_NAME_PCRECORDID, auditionsScoreModle.pcRecordId);    
			//开始时间和结束时间
			cv.put(MsgEntry.COLUMN_NAME_STARTTIME, auditionsScoreModle.startTime);
			cv.put(MsgEntry.COLUMN_NAME_ENDTIME, auditionsScoreModle.endTime);
			//把后台path存进去
			cv.put(MsgEntry.COLUMN_NAME_UPLOADURL, auditionsScoreModle.uploadUrl);
			contentValues.add(cv);
		}
		// Inserts run inside one transaction; the connection is closed afterwards.
		SQLiteDatabase dataBase = getWritableDatabase();
		dataBase.beginTransaction();
		for (ContentValues values : contentValues){
			dataBase.insert(MsgEntry.TABLE_AUDITIONS_SCORE, null, values);
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		dataBase.close();
	}
	
	/**
	 * Deletes every score with this timestamp and user id, returns the count removed and closes
	 * the helper.
	 */
	public int deleteAuditionsScoreModle(String checktimeStamp, String userId){
		int changCulumn = getWritableDatabase().delete(MsgEntry.TABLE_AUDITIONS_SCORE, MsgEntry.COLUMN_NAME_CHECKTIMESTAMP + " = ? and " + MsgEntry.COLUMN_NAME_USERID + " = ?",
				new String[]{checktimeStamp, userId});
		close();
		return changCulumn;
	}
	
	/**
	 * Keeps one _id for each group of rows sharing user_id, user_domain, definedmatchid, score and
	 * checktimestamp and deletes the rest; the extra derived table b only wraps the grouped ids
	 * for the NOT IN test.
	 */
	private void delRepeatData(){
		String sql = "delete from auditions_score where _id not in " 
				+"("
				+" select * "
				+"from " 
				+"(" 
				+" select _id from auditions_score group by user_id,user_domain,definedmatchid,score,checktimestamp"
				+")b"
				+");";
		getWritableDatabase().execSQL(sql);
		close();
	}
	
	/**
	 * True when at least one score matches the timestamp and user; closes the helper afterwards.
	 */
	public boolean hasAuditionsScore(String checkTimestamp, String userId){
		boolean hasAuditionsScore = false;
		String sql = "select _id from " + MsgEntry.TABLE_AUDITIONS_SCORE + " where " + MsgEntry.COLUMN_NAME_CHECKTIMESTAMP + " = ? and " + MsgEntry.COLUMN_NAME_USERID + " = ?";
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{checkTimestamp, userId});
		if (cursor.moveToNext()){
			hasAuditionsScore = true;
		}
		cursor.close();
		close();
		return hasAuditionsScore;
	}

	/**
	 * Returns the first matching record, or null when none matches; reserve columns are not read.
	 */
	public AuditionsScoreModle queryAppointAuditionsScoreModle(String checkTimestamp, String userId){
		AuditionsScoreModle modle = null;
		String sql = "select * from " + MsgEntry.TABLE_AUDITIONS_SCORE + " where " + MsgEntry.COLUMN_NAME_CHECKTIMESTAMP + " = ? and " + MsgEntry.COLUMN_NAME_USERID + " = ?";
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{checkTimestamp, userId});
		if (cursor.moveToFirst()){
			modle = new AuditionsScoreModle();
			modle.userId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_USERID));
			modle.domain = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.definedMatchId = cursor.getString(cursor.getColumnIndex("definedmatchid"));
			modle.score = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SCORE));
			modle.matchType = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_MATCHTYPE));
			modle.mongoDefinedId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_MONGODeFINEDID));
			modle.soundRecordingUrl = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SOUNDRECORDINGURL));
			modle.checkTimestamp = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_CHECKTIMESTAMP));
			modle.syllableSum = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SYLLABLESUM));
			modle.goodSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_GOODSYLLABLE));
			modle.generalSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_GENERALSYLLABLE));
			modle.badSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_BADSYLLABLE));
			modle.integrityDegree = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_INTEGRITYDEGREE));

			//上传成功失败分数 标记 默认的值都是 0
			modle.uploadScoreResult = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADRESULT_SCORE));
			//上传成功失败音频 标记
			modle.uploadAudioResult = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADRESULT_AUDIO));
			//记录的来源标记
			modle.terminalType = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_TERMINALTYPE));    
			//pc主键
			modle.pcRecordId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_PCRECORDID));    
			//开始时间和结束时间
			modle.startTime = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_STARTTIME));
			modle.endTime = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_ENDTIME));
			//后台path
			modle.uploadUrl = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADURL));
			
		}
		cursor.close();
		close();
		return modle;
	}
	
	/**
	 * startTime and endTime are quoted into the SQL as text and compared with TEXT columns, so
	 * ordering is by characters: equal-length digit strings order numerically, but '999' >= '1000'
	 * is true. count goes into LIMIT, where a negative value means no limit in SQLite.
	 */
	public List<AuditionsScoreModle> queryAllAuditionsScoreModle(String userId, long startTime, long endTime, int count){
		List<AuditionsScoreModle> modles = new ArrayList<AuditionsScoreModle>();
		String sql = "select * from " + MsgEntry.TABLE_AUDITIONS_SCORE + 
				" where " + MsgEntry.COLUMN_NAME_USERID + " = ? and " + MsgEntry.COLUMN_NAME_STARTTIME 
				+ " >= '" + startTime + "' and " + MsgEntry.COLUMN_NAME_ENDTIME + " <='" + endTime 
				+ "' order by "+ MsgEntry.COLUMN_NAME_CHECKTIMESTAMP + " asc limit " + count;
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{userId});
		while (cursor.moveToNext()){
			AuditionsScoreModle modle = new AuditionsScoreModle();
			modle.userId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_USERID));
			modle.domain = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.definedMatchId = cursor.getString(cursor.getColumnIndex("definedmatchid"));
			modle.score = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SCORE));
			modle.matchType = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_MATCHTYPE));
			modle.mongoDefinedId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_MONGODeFINEDID));
			modle.soundRecordingUrl = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SOUNDRECORDINGURL));
			modle.checkTimestamp = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_CHECKTIMESTAMP));
			modle.syllableSum = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SYLLABLESUM));
			modle.goodSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_GOODSYLLABLE));
			modle.generalSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_GENERALSYLLABLE));
			modle.badSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_BADSYLLABLE));
			modle.integrityDegree = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_INTEGRITYDEGREE));
			//上传成功失败分数 标记 默认的值都是 0
			modle.uploadScoreResult = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADRESULT_SCORE));
			//上传成功失败音频 标记
			modle.uploadAudioResult = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADRESULT_AUDIO));
			//记录的来源标记
			modle.terminalType = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_TERMINALTYPE));    
			//pc主键
			modle.pcRecordId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_PCRECORDID));    
			//开始时间和结束时间
			modle.startTime = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_STARTTIME));
			modle.endTime = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_ENDTIME));
			//后台path
			modle.uploadUrl = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADURL));
			modles.add(modle);
		}
		cursor.close();
		close();
		return modles;
	}
	
	
	/**
	 * Returns up to count records for one user, domain and match id, ordered by checktimestamp as
	 * text, oldest first.
	 */
	public List<AuditionsScoreModle> queryAllAuditionsScoreModle(String userId, String domain, String definedMatchId, int count){
		List<AuditionsScoreModle> modles = new ArrayList<AuditionsScoreModle>();
		String sql = "select * from " + MsgEntry.TABLE_AUDITIONS_SCORE + 
				" where " + MsgEntry.COLUMN_NAME_USERID + " = ? and " + MsgEntry.COLUMN_NAME_DOMAIN 
				+ " = ? and " + MsgEntry.COLUMN_NAME_DEFINEDMATCHID 
				+ " = ? order by "+ MsgEntry.COLUMN_NAME_CHECKTIMESTAMP + " asc limit " + count;
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{userId, domain, definedMatchId});
		while (cursor.moveToNext()){
			AuditionsScoreModle modle = new AuditionsScoreModle();
			modle.userId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_USERID));
			modle.domain = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.definedMatchId = cursor.getString(cursor.getColumnIndex("definedmatchid"));
			modle.score = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SCORE));
			modle.matchType = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_MATCHTYPE));
			modle.mongoDefinedId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_MONGODeFINEDID));
			modle.soundRecordingUrl = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SOUNDRECORDINGURL));
			modle.checkTimestamp = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_CHECKTIMESTAMP));
			modle.syllableSum = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_SYLLABLESUM));
			modle.goodSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_GOODSYLLABLE));
			modle.generalSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_GENERALSYLLABLE));
			modle.badSyllable = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_BADSYLLABLE));
			modle.integrityDegree = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_INTEGRITYDEGREE));
			//上传成功失败分数 标记 默认的值都是 0
			modle.uploadScoreResult = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADRESULT_SCORE));
			//上传成功失败音频 标记
			modle.uploadAudioResult = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADRESULT_AUDIO));
			//记录的来源标记
			modle.terminalType = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_TERMINALTYPE));    
			//pc主键
			modle.pcRecordId = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_PCRECORDID));    
			//开始时间和结束时间
			modle.startTime = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_STARTTIME));
			modle.endTime = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_ENDTIME));
			//后台path
			modle.uploadUrl = cursor.getString(cursor.getColumnIndex(MsgEntry.COLUMN_NAME_UPLOADURL));
			modles.add(modle);
		}
		cursor.close();
		close();
		return modles;
	}
	
	public void addPhoneWorkModle(PhoneWorkModle modle) {

	}
	
	/**
	 * Turns server homework into phone_homework rows. A homework with no items becomes one row and
	 * is inserted only when user plus hwid is absent; a homework with items becomes one row per
	 * item, and for most types an older row with the same key is deleted first. Deletions happen
	 * immediately, item by item; all inserts then run in one transaction at the end.
	 */
	public void addBatchPhoneWorkModle(List<PhoneWorkModle> modles){
		
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (PhoneWorkModle pwm : modles){
			// Only user id plus hwid identifies this kind of homework, so a homework already
			// stored is skipped and not refreshed.
			if (pwm.homeWork.isEmpty()){//这里需要判断下作业是否已经存在！存在直接跳过就好
				boolean has = hasPhoneWorkModle(pwm.userId, pwm.id);
				if(!has){//数据不存在才进行插入操作
					ContentValues cv = new ContentValues();
					cv.put(MsgEntry.COLUMN_HW_USERID, Integer.valueOf(pwm.userId));
					cv.put(MsgEntry.COLUMN_HW_DOMAIN, pwm.domains);
					cv.put(MsgEntry.COLUMN_HW_CONTENT, pwm.content);
					cv.put(MsgEntry.COLUMN_HW_CREATETIME, pwm.createtime);
					cv.put(MsgEntry.COLUMN_HW_ENDTIME, pwm.endtime);
					cv.put(MsgEntry.COLUMN_HW_COMPLETE, pwm.finish);
					cv.put(MsgEntry.COLUMN_HW_ID, pwm.id);
					cv.put(MsgEntry.COLUMN_HW_ORGID, pwm.orgId);
					cv.put(MsgEntry.COLUMN_HW_ORGTYPE, pwm.orgType);
					cv.put(MsgEntry.COLUMN_HW_TEACHERID, pwm.teacherId);
					cv.put(MsgEntry.COLUMN_HW_TEACHERNAME, pwm.teacherName);
					cv.put(MsgEntry.COLUMN_HW_TYPE, pwm.homeWorkType);
					cv.put(MsgEntry.COLUMN_HW_ISFREE, pwm.isFree);
					cv.put(MsgEntry.COLUMN_HW_SCORE, pwm.scoreId);
					cv.put(MsgEntry.COLUMN_HW_SHOWTIME, pwm.showTime);
					cv.put(MsgEntry.COLUMN_HW_PAYCENTER, pwm.payCenter);
					cv.put(MsgEntry.COLUMN_HW_PAY, pwm.pay);
					cv.put(MsgEntry.COLUMN_HW_TOTAL, pwm.total);
					contentValues.add(cv);
				}
			}else{
				for (HWork hw : pwm.homeWork){
					// Types "1", "2" and "4" are keyed by book plus exam id; the download flag
					// comes from the exam store via hasExamDownLoad, and storage holds isDo as a
					// string, later parsed back by queryAllPhoneWorkModle.
					if(pwm.homeWorkType.equals("1") || pwm.homeWorkType.equals("2")|| pwm.homeWorkType.equals("4")){
						boolean has = hasPhoneWorkModleForExam(pwm.userId, pwm.id, String.valueOf(hw.bookId),
						String.valueOf(hw.examId));
						hw.isDownLoaded = hasExamDownLoad(String.valueOf(hw.bookId), hw.examId); 
						if(has){//删除作业信息！从新进行添加
							delPhoneWorkModleForExam(pwm.userId, pwm.id, String.valueOf(hw.bookId),
									String.valueOf(hw.examId));
						}
						hw.storage = hw.isDo+"";
					}else if(pwm.homeWorkType.equals("8")){
						hw.storage = hw.isDo+"";
					}else if(pwm.homeWorkType.equals("3")){
						boolean has = hasPhoneWorkModleForExam(pwm.userId, pwm.id, String.valueOf(hw.bookId),
						String.valueOf(hw.examId));
						hw.isDownLoaded = hasExamDownLoadForFanTing(String.valueOf(hw.bookId),hw.examId);
						if(has){//删除作业信息！从新进行添加
							delPhoneWorkModleForExam(pwm.userId, pwm.id, String.valueOf(hw.bookId),
									String.valueOf(hw.examId));
						}
						if(pwm.isRead != null && pwm.isRecord != null){
							hw.storage = pwm.isRead+","+pwm.isRecord;
						}
					}else if(pwm.homeWorkType.equals("7")){//同步课堂是lesson+book联系的情况
						boolean has = hasPhoneWorkModleForLesson(pwm.userId, pwm.id, String.valueOf(hw.bookId),
						String.valueOf(hw.lessonId));
						AccentZApplication azpplication = (AccentZApplication) context.getApplicationContext();
						if(DatabaseUtil.getLessonStatusByLog(azpplication.getDatabase(),hw.lessonId,hw.bookId) == 1){
							hw.isDownLoaded = DbManage.DOWNLOAD_STATUS;
						}else{
							hw.isDownLoaded = DbManage.UNDOWNLOAD_STATUS;
						}
						
						if(has){//删除作业信息！从新进行添加
							delPhoneWorkModleForLesson(pwm.userId, pwm.id, String.valueOf(hw.bookId),
									String.valueOf(hw.lessonId));
						}
					}
					ContentValues cv = new ContentValues();
					cv.put(MsgEntry.COLUMN_HW_USERID, Integer.valueOf(pwm.userId));
					cv.put(MsgEntry.COLUMN_HW_DOMAIN, pwm.domains);
					cv.put(MsgEntry.COLUMN_HW_CONTENT, pwm.content);
					cv.put(MsgEntry.COLUMN_HW_CREATETIME, pwm.createtime);
					cv.put(MsgEntry.COLUMN_HW_ENDTIME, pwm.endtime);
					cv.put(MsgEntry.COLUMN_HW_COMPLETE, pwm.finish);
					cv.put(MsgEntry.COLUMN_HW_ID, pwm.id);
					cv.put(MsgEntry.COLUMN_HW_ORGID, pwm.orgId);
					cv.put(MsgEntry.COLUMN_HW_ORGTYPE, pwm.orgType);
					cv.put(MsgEntry.COLUMN_HW_TEACHERID, pwm.teacherId);
					cv.put(MsgEntry.COLUMN_HW_TEACHERNAME, pwm.teacherName);
					cv.put(MsgEntry.COLUMN_HW_TYPE, pwm.homeWorkType);
					cv.put(MsgEntry.COLUMN_HW_ISFREE, pwm.isFree);
					cv.put(MsgEntry.COLUMN_HW_SCORE, pwm.scoreId);
					cv.put(MsgEntry.COLUMN_HW_SHOWTIME, pwm.showTime);
					cv.put(MsgEntry.COLUMN_HW_PAYCENTER, pwm.payCenter);
					cv.put(MsgEntry.COLUMN_HW_PAY, pwm.pay);
					cv.put(MsgEntry.COLUMN_HW_TOTAL, pwm.total);
					//这里进行不同的作业类型存储标记
					cv.put(MsgEntry.COLUMN_HW_BOOKID, Long.valueOf(hw.bookId));
					cv.put(MsgEntry.COLUMN_HW_LESSONID, Long.valueOf(hw.lessonId));
					cv.put(MsgEntry.COLUMN_HW_EXAMID, hw.examId);
					cv.put(MsgEntry.COLUMN_HW_TITLE, hw.title);
					cv.put(MsgEntry.COLUMN_HW_BOOKNAME, hw.bookName);
					cv.put(MsgEntry.COLUMN_HW_LESSONNAME, hw.lessonName);
					cv.put(MsgEntry.COLUMN_HW_GREYMARKER, hw.greyMarker);
					// has_download stays as computed above; for types without a branch it is
					// whatever the HWork already holds.
					cv.put(MsgEntry.COLUMN_HW_HAS_DOWNLOAD, hw.isDownLoaded);
					cv.put(MsgEntry.COLUMN_HW_STORAGE, hw.storage);
					contentValues.add(cv);
				}
			}
		}
		//进行批存储操作
		SQLiteDatabase dataBase = getWritableDatabase();
		// All rows built above are committed together; since the earlier deletes were not part of
		// this transaction, they stay done even if these inserts fail.
		dataBase.beginTransaction();
		for (ContentValues values : contentValues){
			dataBase.insert(MsgEntry.TABLE_HW, null, values);
		}
		dataBase.setTransactionSuccessful();
		dataBase.endTransaction();
		dataBase.close();
	}
	
	/********************走读类型的作业的下载情况********************/
	
	
	private String hasExamDownLoadForFanTing(String bookId, String lessonId){
		// Returns "1" when the stored JSON list holds an entry with the same bookId and the same
		// lessonId, else "0"; addBatchPhoneWorkModle passes the exam id as lessonId.
		String flag = "0";
		String json = AccentZSharedPreferences.getFanTingDownLoadJson2(context);
		if (!TextUtils.isEmpty(json) || json.equals("[]")){
			List<FanTingLessonDownLoadModle> downLoadArr = Commutil.fanTingFromJson(json);
			if (!downLoadArr.isEmpty()){
				for (FanTingLessonDownLoadModle modle : downLoadArr){
					if (modle.bookId.equals(bookId) && modle.lessonId.equals(lessonId)){
						flag = "1";
						break;
					}
				}
			}
		}
		return flag;
	}
	
	/********************听说类型的作业的下载情况********************/
	/**
	 * 判断本地数据库是否包括该听说考试的作业资源
	 * @param bookId
	 * @param lessonId
	 * @return
	 */
	private String hasExamDownLoad(String bookId, String lessonId){
		// Returns "0" unless ExamInfoManage has this exam for the current student, in which case
		// its stored download status string is returned.
		String flag = "0";
		String stuId = AccentZSharedPreferences.getStuId(context);
		boolean b = ExamInfoManage.get(context).mDatabaseHelper.hasExamInfo(stuId, bookId, lessonId);
		if (b) {
			flag = ExamInfoManage.get(context).mDatabaseHelper.getExamDownLoadStatus(stuId, bookId, lessonId);
		}
		return flag;
	}
	
	


	/**
	 * 判断数据库中是否存在这个数据。 判断的时候，只需要判断 homeWorkId和用户ID
	 * 
	 * @param userId
	 * @param hwId
	 * @return
	 */
	public boolean hasPhoneWorkModle(int userId, String hwId) {
		// Matches only user id and hwid, so any item row of the homework counts; this method does
		// not close the helper.
		String sql = "select * from " + MsgEntry.TABLE_HW + " where "
				+ MsgEntry.COLUMN_HW_USERID + " = ? and " + MsgEntry.COLUMN_HW_ID + " = ?";
		boolean flag = false;
		Cursor cursor = getReadableDatabase().rawQuery(sql, 
				new String[] { String.valueOf(userId), hwId });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * Deletes the rows for one homework item keyed by lesson and closes the helper; returns the
	 * count removed.
	 */
	public int delPhoneWorkModleForLesson(int userId, String hwId, String bookId, String lessonId){
		int changCulumn = getWritableDatabase().delete(MsgEntry.TABLE_HW, 
				MsgEntry.COLUMN_HW_USERID + " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and " + MsgEntry.COLUMN_HW_BOOKID + " = ? and " + MsgEntry.COLUMN_HW_LESSONID + " = ?",
				new String[] { String.valueOf(userId), hwId, bookId, lessonId});
		close();
		return changCulumn;
	}

	/**
	 * Same as the lesson variant but keyed by examId; addBatchPhoneWorkModle calls it before
	 * re-adding an exam item.
	 */
	public int delPhoneWorkModleForExam(int userId, String hwId, String bookId, String examId){
		int changCulumn = getWritableDatabase().delete(MsgEntry.TABLE_HW, 
				MsgEntry.COLUMN_HW_USERID + " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and " + MsgEntry.COLUMN_HW_BOOKID + " = ? and " + MsgEntry.COLUMN_HW_EXAMID + " = ?",
				new String[] { String.valueOf(userId), hwId, bookId, examId});
		close();
		return changCulumn;
	}
	
	/**
	 * 判断同步课堂数据库中是否存在这个数据。
	 * 
	 * @param hwId
	 * @param bookId
	 * @param lessonId
	 * @return
	 */
	public boolean hasPhoneWorkModleForLesson(int userId, String hwId, String bookId,
			String lessonId) {
		// True when the user already has this homework's row for the book and lesson; closes the
		// helper afterwards.
		String sql = "select * from " + MsgEntry.TABLE_HW 
				+ " where " + MsgEntry.COLUMN_HW_USERID + " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and "
				+ MsgEntry.COLUMN_HW_BOOKID + " = ? and " + MsgEntry.COLUMN_HW_LESSONID + " = ?";
		boolean flag = false;
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(userId), hwId, bookId, lessonId });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		close();
		return flag;
	}

	/**
	 * 判断数据库中是否存在这个数据。 判断的时候，只需要 有一个examid 存在就说明存在
	 * 
	 * @param hwId
	 * @param bookId
	 * @param examId
	 * @return
	 */
	public boolean hasPhoneWorkModleForExam(int userId, String hwId, String bookId,
			String examId) {
		// Exceptions are printed and reported as false, and the helper is closed in every case by
		// the finally block.
		String sql = "select * from " + MsgEntry.TABLE_HW 
				+ " where " + MsgEntry.COLUMN_HW_USERID + " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and "
				+ MsgEntry.COLUMN_HW_BOOKID + " = ? and " + MsgEntry.COLUMN_HW_EXAMID + " = ?";
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().rawQuery(sql,
					new String[] { String.valueOf(userId), hwId, bookId, examId });
			if (cursor.moveToNext()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return flag;
	}
	
	/**
	 * Ignores hwid, so a match in any homework of the user counts.
	 */
	public boolean hasPhoneWorkModle(int userId, String bookId, String lessonId, String examId) {
		String sql = "select * from " + MsgEntry.TABLE_HW + " where "
				+ MsgEntry.COLUMN_HW_USERID + " = ? and " + MsgEntry.COLUMN_HW_BOOKID + " = ? and "
				+ MsgEntry.COLUMN_HW_LESSONID + " = ? and " + MsgEntry.COLUMN_HW_EXAMID + " = ?";
		boolean flag = false;
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(userId), bookId,
				lessonId, examId});
		// 遍历数据
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		close();
		return flag;
	}
	
	
	/**
	 * Ignores both user and hwid, so a row of any user with the same book, lesson and exam counts.
	 */
	public boolean hasPhoneWorkModle(String bookId, String lessonId, String examId) {
		String sql = "select * from " + MsgEntry.TABLE_HW + " where "
				+ MsgEntry.COLUMN_HW_BOOKID + " = ? and "
				+ MsgEntry.COLUMN_HW_LESSONID + " = ? and " + MsgEntry.COLUMN_HW_EXAMID + " = ?";
		boolean flag = false;
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { bookId,
				lessonId, examId});
		// 遍历数据
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		close();
		return flag;
	}
	
	/**
	 * Matches book and lesson across all users and homeworks.
	 */
	public boolean hasPhoneWorkModleForLesson(String bookId, String lessonId) {
		String sql = "select * from " + MsgEntry.TABLE_HW 
				+ " where "+ MsgEntry.COLUMN_HW_BOOKID + " = ? and "
				+ MsgEntry.COLUMN_HW_LESSONID + " = ?";
		boolean flag = false;
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { bookId, lessonId});
		// 遍历数据
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		close();
		return flag;
	}
	
	/**
	 * Matches book and exam across all users and homeworks.
	 */
	public boolean hasPhoneWorkModleForExam(String bookId, String examId) {
		String sql = "select * from " + MsgEntry.TABLE_HW + " where "
				+ MsgEntry.COLUMN_HW_BOOKID + " = ? and " + MsgEntry.COLUMN_HW_EXAMID + " = ?";
		boolean flag = false;
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { bookId, examId });
		// 遍历数据
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		close();
		return flag;
	}
	
	
	/**
	 * 查询当前登录人所有作业信息 现在的展示规则是 以hwId为单位 然后将同一个作业id的不同或相同的bookId统一合并成一个作业
	 * 
	 * @param userId
	 * @return
	 */
	public List<PhoneWorkModle> queryAllPhoneWorkModle(int userId) {
		// Folds rows into one PhoneWorkModle per hwid in table order, using hwIds as an index
		// parallel to modles. Within a homework, bookNames holds book ids parallel to
		// showHomeWork. Example: rows (A, book 10, lesson 1), (A, 10, 2), (A, 11, 3), (B, 10, 1)
		// give two models, where A has books 10 and 11 and lessonCount 3. Any exception ends the
		// loop and returns what was built so far.
		List<PhoneWorkModle> modles = new ArrayList<PhoneWorkModle>();
		try {
			List<String> hwIds = new ArrayList<String>();
			String sql = "select * from " + MsgEntry.TABLE_HW + " where " + MsgEntry.COLUMN_HW_USERID
					+ " = ? ";
			Cursor cursor = getReadableDatabase().rawQuery(sql,
					new String[] { String.valueOf(userId) });
			while (cursor.moveToNext()) {
				String hwId = cursor.getString(cursor.getColumnIndex("hwid"));
				String bookName = cursor.getString(cursor.getColumnIndex("bookname"));
				String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
				String lesName = cursor.getString(cursor.getColumnIndex("lessonname"));
				String lessonID = cursor.getString(cursor.getColumnIndex("lessonid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String examId = cursor.getString(cursor.getColumnIndex("examId"));
				// 作业类型
				String workType = cursor.getString(cursor.getColumnIndex("homeWorkType"));
				// For types "1" to "4" the exam id replaces the lesson id as the key for
				// de-duplication and counting, while each HWLesson still reads its lessonId from
				// the lessonid column.
				if (workType.equalsIgnoreCase("1") || workType.equalsIgnoreCase("2")
						|| workType.equalsIgnoreCase("3")|| workType.equalsIgnoreCase("4")) {
					lessonID = examId;
				}
				PhoneWorkModle modle = new PhoneWorkModle();
				// isRead and isRecord are set only when storage splits into exactly two parts,
				// such as "1,0"; when a later row of the same homework arrives, modle is replaced
				// by the stored one, so the first row's values are the ones kept.
				if ("3".equals(workType)){//如果是口语作业的话，需要在此处初始化口语作业是否读通  是否录储完成标记
					String storage = cursor.getString(cursor.getColumnIndex("storage"));
					if (storage != null){
						String[] split = storage.split(",");
						if ( split != null && split.length == 2){
							modle.isRead = split[0];
							modle.isRecord = split[1];
						}
					}
				}
				
				// modles and hwIds are appended together, so the position of hwId in hwIds is the
				// position of its model in modles.
				if (hwIds.contains(hwId)) {// 有这个PHONEWORK
					modle = modles.get(hwIds.indexOf(hwId));
					if (modle.bookNames.contains(bookId)) {// 是相同的BOOK
						HWBookModle bookModle = modle.showHomeWork.get(modle.bookNames
								.indexOf(bookId));
 						// A lesson already listed under this book, or with an empty or "0" id, is
 						// skipped and not counted.
 						if (!bookModle.lessonIds.contains(lessonID)
								&& !TextUtils.isEmpty(lessonID) && !lessonID.equals("0")) {
							modle.lessonCount += 1;
							bookModle.lessonIds.add(lessonID);
							HWLesson lessonModle = new HWLesson();
							lessonModle.lessonId = cursor.getString(cursor
									.getColumnIndex("lessonid"));
							lessonModle.lessonName = cursor.getString(cursor
									.getColumnIndex("lessonname"));
							lessonModle.examId = cursor.getString(cursor.getColumnIndex("examId"));
							lessonModle.title = cursor.getString(cursor.getColumnIndex("title"));
							lessonModle.isDownLoaded = cursor.getString(cursor
									.getColumnIndex("has_download"));
							lessonModle.greyMarker = cursor.getString(cursor
									.getColumnIndex("greyMarker"));
							lessonModle.storage = cursor.getString(cursor.getColumnIndex("storage"));
							// One lesson with has_download "0" makes the whole homework report as
							// not fully downloaded.
							if (lessonModle.isDownLoaded.equals("0"))
								modle.isAllDownLoaded = false;
							// For types "8", "1", "4" and "2", storage holds isDo as text; text
							// that does not parse, including null, leaves isDo at 0.
							if (workType.equalsIgnoreCase("8")||workType.equalsIgnoreCase("1")
									|| workType.equalsIgnoreCase("4")|| workType.equalsIgnoreCase("2")) {
								try {
									lessonModle.isDo = Integer.parseInt(lessonModle.storage);
								} catch (Exception e){
									e.printStackTrace();
									lessonModle.isDo = 0;
								}
							}
							bookModle.lessones.add(lessonModle);
						}
					} else {// 是不同的BOOK
						// A row with an empty book name adds no book and no lesson, so it only
						// contributes when it is the first row of its homework.
						if (!TextUtils.isEmpty(bookName)) {
							HWBookModle bookModle = new HWBookModle();
							bookModle.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
							bookModle.bookName = bookName;
							modle.bookNames.add(bookModle.bookId);
							if (!TextUtils.isEmpty(lessonID) && !lessonID.equals("0")) {
								modle.lessonCount += 1;
								bookModle.lessonIds.add(lessonID);
								HWLesson lessonModle = new HWLesson();
								lessonModle.lessonId = cursor.getString(cursor
										.getColumnIndex("lessonid"));
								lessonModle.lessonName = cursor.getString(cursor
										.getColumnIndex("lessonname"));
								lessonModle.examId = cursor.getString(cursor
										.getColumnIndex("examId"));
								lessonModle.title = cursor
										.getString(cursor.getColumnIndex("title"));
								lessonModle.isDownLoaded = cursor.getString(cursor
										.getColumnIndex("has_download"));
								lessonModle.greyMarker = cursor.getString(cursor.getColumnIndex("greyMarker"));
								lessonModle.storage = cursor.getString(cursor.getColumnIndex("storage"));
								if (lessonModle.isDownLoaded.equals("0"))
									modle.isAllDownLoaded = false;
								if (workType.equalsIgnoreCase("8") || workType.equalsIgnoreCase("1")
										|| workType.equalsIgnoreCase("4") || workType.equalsIgnoreCase("2")) {
									try {
										lessonModle.isDo = Integer.parseInt(lessonModle.storage);
									} catch (Exception e) {
										e.printStackTrace();
										lessonModle.isDo = 0;
									}
								}
								bookModle.lessones.add(lessonModle);
							}
							modle.showHomeWork.add(bookModle);
						}
					}

				} else {

					// The first row of a homework supplies all homework-level fields; later rows
					// only add books and lessons.
					hwIds.add(hwId);
					modle.userId = Integer.valueOf(userId);
					modle.id = hwId;
					modle.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
					modle.orgType = cursor.getString(cursor.getColumnIndex("orgType"));
					modle.teacherId = cursor.getString(cursor.getColumnIndex("teacherId"));
					modle.teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
					modle.createtime = cursor.getString(cursor.getColumnIndex("start_time"));
					modle.endtime = cursor.getString(cursor.getColumnIndex("end_time"));
					modle.homeWorkType = cursor.getString(cursor.getColumnIndex("homeWorkType"));
					modle.isFree = cursor.getString(cursor.getColumnIndex("isFree"));
					modle.scoreId = cursor.getString(cursor.getColumnIndex("scoreId"));
					modle.content = cursor.getString(cursor.getColumnIndex("content"));
					modle.domains = cursor.getString(cursor.getColumnIndex("user_domain"));
					modle.finish = cursor.getString(cursor.getColumnIndex("finish"));
					modle.total = cursor.getString(cursor.getColumnIndex("total"));
					modle.showTime = cursor.getString(cursor.getColumnIndex("showTime"));
					modle.payCenter = cursor.getString(cursor.getColumnIndex("payCenter"));
					modle.pay = cursor.getString(cursor.getColumnIndex("pay"));
					if (!TextUtils.isEmpty(bookName)) {
						HWBookModle bookModle = new HWBookModle();
						bookModle.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
						bookModle.bookName = bookName;
						modle.bookNames.add(bookModle.bookId);
						if (!TextUtils.isEmpty(lessonID) && !lessonID.equals("0")) {
							bookModle.lessonIds.add(lessonID);
							HWLesson lessonModle = new HWLesson();
							modle.lessonCount += 1;
							lessonModle.lessonId = cursor.getString(cursor
									.getColumnIndex("lessonid"));
							lessonModle.lessonName = cursor.getString(cursor
									.getColumnIndex("lessonname"));
							lessonModle.examId = cursor.getString(cursor.getColumnIndex("examId"));
							lessonModle.title = cursor.getString(cursor.getColumnIndex("title"));
							lessonModle.isDownLoaded = cursor.getString(cursor
									.getColumnIndex("has_download"));
							lessonModle.greyMarker = cursor.getString(cursor.getColumnIndex("greyMarker"));
							lessonModle.storage = cursor.getString(cursor.getColumnIndex("storage"));
							if (lessonModle.isDownLoaded.equals("0"))
								modle.isAllDownLoaded = false;
							if (workType.equalsIgnoreCase("8")||workType.equalsIgnoreCase("1")
									|| workType.equalsIgnoreCase("4")|| workType.equalsIgnoreCase("2")) {
								try {
									lessonModle.isDo = Integer.parseInt(lessonModle.storage);
								} catch (Exception e){
									e.printStackTrace();
									lessonModle.isDo = 0;
								}
							}
						
							bookModle.lessones.add(lessonModle);
						}
						modle.showHomeWork.add(bookModle);
					}
					// Added even when the first row has no book, so a homework with no items still
					// appears, with an empty showHomeWork list.
					modles.add(modle);
				}
			}
			cursor.close();
			close();
		} catch (Exception e) {
			
		}
		
		return modles;
	}

	/**
	 * 查询所有没有下载的任务模块，需要传入homeworkId
	 * 
	 * @param userId
	 * @param homeWorkId
	 * @return
	 */
	public List<HWLessonDownLoad> queryUnDownload(int userId, String homeWorkId) {
		// has_download is a TEXT column and the literal 0 takes its TEXT affinity before
		// comparing, so rows stored as "0" match.
		List<HWLessonDownLoad> modles = new ArrayList<HWLessonDownLoad>();
		String sql = "select * from " + MsgEntry.TABLE_HW + " where " + MsgEntry.COLUMN_HW_USERID
				+ " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and " + MsgEntry.COLUMN_HW_HAS_DOWNLOAD
				+ " = 0";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(userId), homeWorkId });
		while (cursor.moveToNext()) {
			HWLessonDownLoad modle = new HWLessonDownLoad();
			modle.userId = userId;
			modle.id = homeWorkId;
			modle.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
			modle.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
			modle.orgType = cursor.getString(cursor.getColumnIndex("orgType"));
			modle.teacherId = cursor.getString(cursor.getColumnIndex("teacherId"));
			modle.teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
			modle.createtime = cursor.getString(cursor.getColumnIndex("start_time"));
			modle.endtime = cursor.getString(cursor.getColumnIndex("end_time"));
			modle.homeWordType = cursor.getString(cursor.getColumnIndex("homeWorkType"));
			modle.isFree = cursor.getString(cursor.getColumnIndex("isFree"));
			modle.examId = cursor.getString(cursor.getColumnIndex("examId"));
			modle.scoreId = cursor.getString(cursor.getColumnIndex("scoreId"));
			modle.content = cursor.getString(cursor.getColumnIndex("content"));
			modle.title = cursor.getString(cursor.getColumnIndex("title"));
			modle.domains = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.finish = cursor.getString(cursor.getColumnIndex("finish"));
			modle.total = cursor.getString(cursor.getColumnIndex("total"));
			modle.showTime = cursor.getString(cursor.getColumnIndex("showTime"));
			modle.payCenter = cursor.getString(cursor.getColumnIndex("payCenter"));
			modle.pay = cursor.getString(cursor.getColumnIndex("pay"));
			modle.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
			modle.lessonId = cursor.getString(cursor.getColumnIndex("lessonid"));
			modle.lessonName = cursor.getString(cursor.getColumnIndex("lessonname"));
			modle.isDownLoaded = cursor.getString(cursor.getColumnIndex("has_download"));
			modle.greyMarker = cursor.getString(cursor.getColumnIndex("greyMarker"));
			modle.storage = cursor.getString(cursor.getColumnIndex("storage"));
			modles.add(modle);
		}
		cursor.close();
		close();
		return modles;
	}
	
	/**
	 * 查询所有没有完成（greyMarker为0）的任务模块，需要传入homeworkId
	 * 
	 * @param userId
	 * @param homeWorkId
	 * @return
	 */
	public List<HWLessonDownLoad> queryUnFinish(int userId, String homeWorkId) {
		// Like queryUnDownload, but selects rows whose greyMarker equals 0, whatever their
		// download state.
		List<HWLessonDownLoad> modles = new ArrayList<HWLessonDownLoad>();
		String sql = "select * from " + MsgEntry.TABLE_HW + " where " + MsgEntry.COLUMN_HW_USERID
				+ " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and " + MsgEntry.COLUMN_HW_GREYMARKER
				+ " = 0";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(userId), homeWorkId });
		while (cursor.moveToNext()) {
			HWLessonDownLoad modle = new HWLessonDownLoad();
			modle.userId = userId;
			modle.id = homeWorkId;
			modle.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
			modle.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
			modle.orgType = cursor.getString(cursor.getColumnIndex("orgType"));
			modle.teacherId = cursor.getString(cursor.getColumnIndex("teacherId"));
			modle.teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
			modle.createtime = cursor.getString(cursor.getColumnIndex("start_time"));
			modle.endtime = cursor.getString(cursor.getColumnIndex("end_time"));
			modle.homeWordType = cursor.getString(cursor.getColumnIndex("homeWorkType"));
			modle.isFree = cursor.getString(cursor.getColumnIndex("isFree"));
			modle.examId = cursor.getString(cursor.getColumnIndex("examId"));
			modle.scoreId = cursor.getString(cursor.getColumnIndex("scoreId"));
			modle.content = cursor.getString(cursor.getColumnIndex("content"));
			modle.title = cursor.getString(cursor.getColumnIndex("title"));
			modle.domains = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.finish = cursor.getString(cursor.getColumnIndex("finish"));
			modle.total = cursor.getString(cursor.getColumnIndex("total"));
			modle.showTime = cursor.getString(cursor.getColumnIndex("showTime"));
			modle.payCenter = cursor.getString(cursor.getColumnIndex("payCenter"));
			modle.pay = cursor.getString(cursor.getColumnIndex("pay"));
			modle.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
			modle.lessonId = cursor.getString(cursor.getColumnIndex("lessonid"));
			modle.lessonName = cursor.getString(cursor.getColumnIndex("lessonname"));
			modle.isDownLoaded = cursor.getString(cursor.getColumnIndex("has_download"));
			modle.greyMarker = cursor.getString(cursor.getColumnIndex("greyMarker"));
			modle.storage = cursor.getString(cursor.getColumnIndex("storage"));
			modles.add(modle);
		}
		cursor.close();
		close();
		return modles;
	}

	/**
	 * 查询所有没有下载且没有完成的任务模块，需要传入homeworkId
	 * 
	 * @param userId
	 * @param homeWorkId
	 * @return
	 */
	public List<HWLessonDownLoad> queryUnDownloadAndUnGreyMarker(int userId, String homeWorkId) {
		// Needs both flags to be 0; a row with either flag set to any other value is left out.
		List<HWLessonDownLoad> modles = new ArrayList<HWLessonDownLoad>();
		String sql = "select * from " + MsgEntry.TABLE_HW + " where " + MsgEntry.COLUMN_HW_USERID
				+ " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and "+MsgEntry.COLUMN_HW_HAS_DOWNLOAD+" = 0 and " + MsgEntry.COLUMN_HW_GREYMARKER
				+ " = 0";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(userId), homeWorkId });
		while (cursor.moveToNext()) {
			HWLessonDownLoad modle = new HWLessonDownLoad();
			modle.userId = userId;
			modle.id = homeWorkId;
			modle.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
			modle.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
			modle.orgType = cursor.getString(cursor.getColumnIndex("orgType"));
			modle.teacherId = cursor.getString(cursor.getColumnIndex("teacherId"));
			modle.teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
			modle.createtime = cursor.getString(cursor.getColumnIndex("start_time"));
			modle.endtime = cursor.getString(cursor.getColumnIndex("end_time"));
			modle.homeWordType = cursor.getString(cursor.getColumnIndex("homeWorkType"));
			modle.isFree = cursor.getString(cursor.getColumnIndex("isFree"));
			modle.examId = cursor.getString(cursor.getColumnIndex("examId"));
			modle.scoreId = cursor.getString(cursor.getColumnIndex("scoreId"));
			modle.content = cursor.getString(cursor.getColumnIndex("content"));
			modle.title = cursor.getString(cursor.getColumnIndex("title"));
			modle.domains = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.finish = cursor.getString(cursor.getColumnIndex("finish"));
			modle.total = cursor.getString(cursor.getColumnIndex("total"));
			modle.showTime = cursor.getString(cursor.getColumnIndex("showTime"));
			modle.payCenter = cursor.getString(cursor.getColumnIndex("payCenter"));
			modle.pay = cursor.getString(cursor.getColumnIndex("pay"));
			modle.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
			modle.lessonId = cursor.getString(cursor.getColumnIndex("lessonid"));
			modle.lessonName = cursor.getString(cursor.getColumnIndex("lessonname"));
			modle.isDownLoaded = cursor.getString(cursor.getColumnIndex("has_download"));
			modle.greyMarker = cursor.getString(cursor.getColumnIndex("greyMarker"));
			modle.storage = cursor.getString(cursor.getColumnIndex("storage"));
			modles.add(modle);
		}
		cursor.close();
		close();
		return modles;
	}
	
	
	/**
	 * 查询所有没有下载的任务模块, 需要传入hwId 和 bookId
	 * 
	 * @param userId
	 * @param homeWorkId
	 * @param bookId
	 * @return
	 */
	public List<HWLessonDownLoad> queryUnDownload(int userId, String homeWorkId, String bookId) {
		// The book id is copied from the argument rather than read from the row, since the WHERE
		// clause already fixes it.
		List<HWLessonDownLoad> modles = new ArrayList<HWLessonDownLoad>();
		String sql = "select * from " + MsgEntry.TABLE_HW + " where " + MsgEntry.COLUMN_HW_USERID + " = ?"
				+ " and " + MsgEntry.COLUMN_HW_ID + " = ? and " + MsgEntry.COLUMN_HW_BOOKID + " = ?"
				+ " and " + MsgEntry.COLUMN_HW_HAS_DOWNLOAD + " = 0";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(userId), homeWorkId, bookId });
		while (cursor.moveToNext()) {
			HWLessonDownLoad modle = new HWLessonDownLoad();
			modle.userId = userId;
			modle.id = homeWorkId;
			modle.bookId = bookId;
			modle.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
			modle.orgType = cursor.getString(cursor.getColumnIndex("orgType"));
			modle.teacherId = cursor.getString(cursor.getColumnIndex("teacherId"));
			modle.teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
			modle.createtime = cursor.getString(cursor.getColumnIndex("start_time"));
			modle.endtime = cursor.getString(cursor.getColumnIndex("end_time"));
			modle.homeWordType = cursor.getString(cursor.getColumnIndex("homeWorkType"));
			modle.isFree = cursor.getString(cursor.getColumnIndex("isFree"));
			modle.examId = cursor.getString(cursor.getColumnIndex("examId"));
			modle.scoreId = cursor.getString(cursor.getColumnIndex("scoreId"));
			modle.content = cursor.getString(cursor.getColumnIndex("content"));
			modle.title = cursor.getString(cursor.getColumnIndex("title"));
			modle.domains = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.finish = cursor.getString(cursor.getColumnIndex("finish"));
			modle.total = cursor.getString(cursor.getColumnIndex("total"));
			modle.showTime = cursor.getString(cursor.getColumnIndex("showTime"));
			modle.payCenter = cursor.getString(cursor.getColumnIndex("payCenter"));
			modle.pay = cursor.getString(cursor.getColumnIndex("pay"));
			modle.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
			modle.lessonId = cursor.getString(cursor.getColumnIndex("lessonid"));
			modle.lessonName = cursor.getString(cursor.getColumnIndex("lessonname"));
			modle.isDownLoaded = cursor.getString(cursor.getColumnIndex("has_download"));
			modle.greyMarker = cursor.getString(cursor.getColumnIndex("greyMarker"));
			modle.storage = cursor.getString(cursor.getColumnIndex("storage"));
			modles.add(modle);
		}
		cursor.close();
		close();
		return modles;
	}
	
	
	/**
	 * 查询 指定lessonId 和 bookId
	 * 
	 * @param userId
	 * @param homeWorkId
	 * @param bookId
	 * @param lessonId
	 * @return
	 */
	public HWLessonDownLoad queryLesson(int userId, String homeWorkId, String bookId, String lessonId) {
		// Returns the first row for the user, homework, book and lesson, or null when none exists;
		// the helper is closed either way.
		String sql = "select * from " + MsgEntry.TABLE_HW + " where " + MsgEntry.COLUMN_HW_USERID
				+ " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and " + MsgEntry.COLUMN_HW_BOOKID + " = ?"
				+ " and " + MsgEntry.COLUMN_HW_LESSONID + " = ?";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(userId), homeWorkId, bookId, lessonId });
		HWLessonDownLoad modle = null;
		if (cursor.moveToNext()) {
			modle = new HWLessonDownLoad();
			modle.userId = userId;
			modle.id = homeWorkId;
			modle.bookId = bookId;
			modle.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
			modle.orgType = cursor.getString(cursor.getColumnIndex("orgType"));
			modle.teacherId = cursor.getString(cursor.getColumnIndex("teacherId"));
			modle.teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
			modle.createtime = cursor.getString(cursor.getColumnIndex("start_time"));
			modle.endtime = cursor.getString(cursor.getColumnIndex("end_time"));
			modle.homeWordType = cursor.getString(cursor.getColumnIndex("homeWorkType"));
			modle.isFree = cursor.getString(cursor.getColumnIndex("isFree"));
			modle.examId = cursor.getString(cursor.getColumnIndex("examId"));
			modle.scoreId = cursor.getString(cursor.getColumnIndex("scoreId"));
			modle.content = cursor.getString(cursor.getColumnIndex("content"));
			modle.title = cursor.getString(cursor.getColumnIndex("title"));
			modle.domains = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.finish = cursor.getString(cursor.getColumnIndex("finish"));
			modle.total = cursor.getString(cursor.getColumnIndex("total"));
			modle.showTime = cursor.getString(cursor.getColumnIndex("showTime"));
			modle.payCenter = cursor.getString(cursor.getColumnIndex("payCenter"));
			modle.pay = cursor.getString(cursor.getColumnIndex("pay"));
			modle.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
			modle.lessonId = cursor.getString(cursor.getColumnIndex("lessonid"));
			modle.lessonName = cursor.getString(cursor.getColumnIndex("lessonname"));
			modle.isDownLoaded = cursor.getString(cursor.getColumnIndex("has_download" ));
			modle.greyMarker = cursor.getString(cursor.getColumnIndex("greyMarker"));
			modle.storage = cursor.getString(cursor.getColumnIndex("storage"));
		}
		cursor.close();
		close();
		return modle;
	}
	
	/**
	 * 查询 指定的作业课程是否没有下载
	 * 
	 * @param userId
	 * @param homeWorkId
	 * @param bookId
	 * @param lessonId
	 * @return
	 */
	public HWLessonDownLoad queryUnDownloadForLesson(int userId, String homeWorkId, String bookId, String lessonId) {
		// Same as queryLesson but also requires has_download 0, so null means either no row or a
		// row already downloaded.
		String sql = "select * from " + MsgEntry.TABLE_HW + " where " + MsgEntry.COLUMN_HW_USERID
				+ " = ? and " + MsgEntry.COLUMN_HW_ID + " = ? and " + MsgEntry.COLUMN_HW_BOOKID + " = ?"
				+ " and " + MsgEntry.COLUMN_HW_LESSONID + " = ? and "+MsgEntry.COLUMN_HW_HAS_DOWNLOAD +" = 0";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(userId), homeWorkId, bookId, lessonId });
		HWLessonDownLoad modle = null;
		if (cursor.moveToNext()) {
			modle = new HWLessonDownLoad();
			modle.userId = userId;
			modle.id = homeWorkId;
			modle.bookId = bookId;
			modle.orgId = cursor.getString(cursor.getColumnIndex("orgId"));
			modle.orgType = cursor.getString(cursor.getColumnIndex("orgType"));
			modle.teacherId = cursor.getString(cursor.getColumnIndex("teacherId"));
			modle.teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
			modle.createtime = cursor.getString(cursor.getColumnIndex("start_time"));
			modle.endtime = cursor.getString(cursor.getColumnIndex("end_time"));
			modle.homeWordType = cursor.getString(cursor.getColumnIndex("homeWorkType"));
			modle.isFree = cursor.getString(cursor.getColumnIndex("isFree"));
			modle.examId = cursor.getString(cursor.getColumnIndex("examId"));
			modle.scoreId = cursor.getString(cursor.getColumnIndex("scoreId"));
			modle.content = cursor.getString(cursor.getColumnIndex("content"));
			modle.title = cursor.getString(cursor.getColumnIndex("title"));
			modle.domains = cursor.getString(cursor.getColumnIndex("user_domain"));
			modle.finish = cursor.getString(cursor.getColumnIndex("finish"));
			modle.total = cursor.getString(cursor.getColumnIndex("total"));
			modle.showTime = cursor.getString(cursor.getColumnIndex("showTime"));
			modle.payCenter = cursor.getString(cursor.getColumnIndex("payCenter"));
			modle.pay = cursor.getString(cursor.getColumnIndex("pay"));
			modle.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
			modle.lessonId = cursor.getString(cursor.getColumnIndex("lessonid"));
			modle.lessonName = cursor.getString(cursor.getColumnIndex("lessonname"));
			modle.isDownLoaded = cursor.getString(cursor.getColumnIndex("has_download" ));
			modle.greyMarker = cursor.getString(cursor.getColumnIndex("greyMarker"));
			modle.storage = cursor.getString(cursor.getColumnIndex("storage"));
		}
		cursor.close();
		close();
		return modle;
	}
	
	
	/**
	 * 更新数据库表中数据状态，根据LessonId
	 * 
	 * @param bookId
	 * @param lessonId
	 * @param isDownLoaded
	 */
	public void updateUnDownloadForLesson(String bookId, String lessonId, String isDownLoaded, String storage) {
		// Updates every row with this book and lesson, across all users and homeworks, and then
		// closes the helper.
		SQLiteDatabase dataBase = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(MsgEntry.COLUMN_HW_HAS_DOWNLOAD, isDownLoaded);
		cv.put(MsgEntry.COLUMN_HW_STORAGE, storage);
		String whereClause = MsgEntry.COLUMN_HW_BOOKID + " = ? and " + MsgEntry.COLUMN_HW_LESSONID
				+ " = ? ";
		String[] whereArgs = { bookId, lessonId };
		dataBase.update(MsgEntry.TABLE_HW, cv, whereClause, whereArgs);
		close();
	}
	
	/**
	 * 更新数据库表中数据状态，按 lessonid 列匹配 examId
	 * 
	 * @param bookId
	 * @param examId
	 * @param isDownLoaded
	 */
	public void updateUnDownloadForExam(String bookId, String examId, String isDownLoaded, String storage){
		// The exam id is matched against the lessonid column, so only rows whose lessonid holds
		// that value change; the examId column is not consulted.
		SQLiteDatabase dataBase = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(MsgEntry.COLUMN_HW_HAS_DOWNLOAD, isDownLoaded);
		cv.put(MsgEntry.COLUMN_HW_STORAGE, storage);
		String whereClause = MsgEntry.COLUMN_HW_BOOKID + " = ? and " + MsgEntry.COLUMN_HW_LESSONID
				+ " = ? ";
		String[] whereArgs = { bookId, examId };
		dataBase.update(MsgEntry.TABLE_HW, cv, whereClause, whereArgs);
		close();
	}

	/**
	 * 清空表数据。
	 */
	public void clearTableData(String tableName){
		// Deletes all rows but keeps the table; the name is concatenated into the SQL, so it must
		// be a table name onCreate created.
		SQLiteDatabase dataBase = getWritableDatabase();
		dataBase.execSQL("delete from "+tableName);
		close();
	}
	
	
	/**
	 * Deletes every "LeaveMsg" message of the current owner and returns the number removed.
	 */
	public int updateLeaveMsg() {
		int updateRow = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { "LeaveMsg",HomeActivity.MSG_OWNER });
		return updateRow;
	}
	
	/**
	 * 查询新的留言消息。
	 * 
	 * @return
	 */
	public int queryLeaveMsg() {
		// Same unread count as the other count methods, for "LeaveMsg".
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase().rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { "LeaveMsg", "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count ;
	}
	
	
	
	/**
	 * 
	 * 查询新消息数量
	 * 
	 * @param arit
	 * @return
	 */
	public int queryNewMsgCount(String arit) {
		// Generic unread count for any type string; an exception or a closed database gives 0.
		int count = 0;
		try {
			if(getReadableDatabase().isOpen()){
				Cursor mCursor = getReadableDatabase().rawQuery(
								"select count(*) from "
										+ MsgEntry.TABLE_NAME
										+ " where "
										+ MsgEntry.COLUMN_NAME_MSG_TYPE
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_IS_NEW
										+ "= ? and "
										+ MsgEntry.COLUMN_NAME_MSG_OWNER
										+ "= ?",
								new String[] { arit, "0",HomeActivity.MSG_OWNER });
				mCursor.moveToFirst();
				if (mCursor.isBeforeFirst() && mCursor.isAfterLast()) {
					count = 0;
				} else {
					count = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	
	/**
	 * 
	 * 删除该类型的Msg
	 * 
	 * @param arit
	 * @return
	 */
	public int deleteMsg(String arit){
		// Generic delete of every message of the given type for the current owner; it returns the
		// number removed and pairs with queryNewMsgCount.
		int count = getWritableDatabase().delete(MsgEntry.TABLE_NAME, MsgEntry.COLUMN_NAME_MSG_TYPE+ "= ? and "+MsgEntry.COLUMN_NAME_MSG_OWNER+"= ?",
				new String[] { arit,HomeActivity.MSG_OWNER });
		return count;
	}
}
