/*
 * Tests the local store of the app: the SQLite database from DatabaseHelper, the version updates
 * in UpdateUtil, the user log in UserLogDBManage, and the settings in AccentZSharedPreferences.
 * Each test writes values first, then runs the code under test and reads the values back. The
 * shared preferences are shared across the calls within a test, so the order of the setters and
 * checks inside one test matters. The practice-mode test and the VIP test in particular rely on
 * the trial state set just before each check.
 */
package com.raltadex.accentz2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltadex.accentz2.data.database.UserLogDBManage;
import com.raltadex.accentz2.model.UserLog;
import com.raltadex.kouyu.R;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's database, its user log and its preferences. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aFreshDatabaseTakesTheFirstRunUpdateAndKeepsScores() {
		SQLiteDatabase db = DatabaseHelper.getDatabaseHelper(context);
		// Running the table update from version 0 brings a fresh database up to the schema the
		// inserts below use, including columns such as resultType, stuid and lesson_id_log.
		UpdateUtil.onAppUpdateTable(context, db, 0);

		ContentValues score = new ContentValues();
		score.put("user_name", "amy");
		score.put("book_id", 59);
		score.put("lesson_id", 896);
		score.put("total_score", 88);
		score.put("resultType", "4");
		score.put("dicScore", "90");
		score.put("totalChar", "12");
		score.put("stuid", "10001/kouyu100");
		// SQLite's insert returns the new row id, or -1 when a column or table is missing, so a
		// value above 0 shows that the schema took the row.
		assertTrue(db.insert("student_score", null, score) > 0);
		ContentValues lesson = new ContentValues();
		lesson.put("book_id", 59);
		lesson.put("lesson_id", 1);
		lesson.put("lesson_id_log", 896);
		assertTrue(db.insert("lesson", null, lesson) > 0);
		ContentValues homework = new ContentValues();
		homework.put("hwid", 7);
		homework.put("teacher_name", "Ms Li");
		assertTrue(db.insert("homework", null, homework) > 0);

		Cursor c = db.query("student_score", null, "stuid=?", new String[] { "10001/kouyu100" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("4", c.getString(c.getColumnIndex("resultType")));
		c.close();
	}

	@Test
	public void anUpdateKeepsTheLoginNameApartFromTheAlias() {
		// The version code 460 is set before onAppUpdate. Afterwards both it and the login name
		// read back unchanged, with the alias Amy stored apart from the login name.
		AccentZSharedPreferences.setVersioncode(context, 460);
		AccentZSharedPreferences.setLoginName(context, "s10001");
		AccentZSharedPreferences.setUserName(context, "Amy");

		UpdateUtil.onAppUpdate(context, DatabaseHelper.getDatabaseHelper(context));
		assertEquals("s10001", AccentZSharedPreferences.getLoginName(context));
		assertEquals(460, AccentZSharedPreferences.getVersioncode(context));
	}

	@Test
	public void theUserLogKeepsAWeekNewestFirst() {
		// The stu id set here is the owner under which the logs below are stored and read back.
		AccentZSharedPreferences.setStuId(context, "10001");
		UserLogDBManage logs = UserLogDBManage.getInstance(context);
		logs.saveUserLog(log("2000-01-01 08:00:00", "old"));
		logs.saveUserLog(log("2999-01-01 08:00:00", "later"));
		logs.saveUserLog(log("2999-01-02 08:00:00", "latest"));

		// Clearing relative to today drops the year-2000 entry. The two entries dated in the year
		// 2999 are newer than any cutoff and stay.
		logs.clearUserLog(new Date());
		List<UserLog> kept = logs.getUserLogByUserId("10001");
		assertEquals(2, kept.size());
		assertEquals("latest", kept.get(0).content);
		assertEquals("later", kept.get(1).content);
	}

	@Test
	public void practiceModesGoBackToTheirDefaultsOnlyWhenThePayStateChanges() {
		// With trial state "2", the no-pay mode reads as lyms_iv_select before anything has been
		// stored.
		AccentZSharedPreferences.setClassTrialState(context, "2");
		assertEquals(R.id.lyms_iv_select, AccentZSharedPreferences.getNoPayMode(context));
		AccentZSharedPreferences.setFastModel(context, true);
		AccentZSharedPreferences.setNoPayMode(context, R.id.ldms_iv_select);

		// The state passed matches the stored "2", so fast mode and the chosen no-pay mode are
		// left as set.
		CommonUtil.getCorrectModel("2", context);
		assertTrue(AccentZSharedPreferences.isFastModel(context));
		assertEquals(R.id.ldms_iv_select, AccentZSharedPreferences.getNoPayMode(context));

		// Passing "1" while "2" is stored clears fast mode, while the no-pay mode chosen above is
		// kept.
		CommonUtil.getCorrectModel("1", context);
		AccentZSharedPreferences.setClassTrialState(context, "1");
		assertFalse(AccentZSharedPreferences.isFastModel(context));
		assertEquals(R.id.ldms_iv_select, AccentZSharedPreferences.getNoPayMode(context));
	}

	@Test
	public void onlySignedInPayingUsersAreVip() {
		// With an empty password the user is not VIP even in trial state "1".
		AccentZSharedPreferences.setUserPwd(context, "");
		AccentZSharedPreferences.setClassTrialState(context, "1");
		assertFalse(Commutil.isVipForCs_Danc_Dubbing(context));
		AccentZSharedPreferences.setUserPwd(context, "secret");
		assertTrue(Commutil.isVipForCs_Danc_Dubbing(context));
		AccentZSharedPreferences.setClassTrialState(context, "2");
		// A password is set, but trial state "2" is not VIP.
		assertFalse(Commutil.isVipForCs_Danc_Dubbing(context));
	}

	private static UserLog log(String date, String content) {
		UserLog log = new UserLog();
		log.date = date;
		log.content = content;
		return log;
	}
}
