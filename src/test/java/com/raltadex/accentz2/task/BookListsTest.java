/*
 * Checks the background tasks that load a school's books, book types, listening lessons and
 * homework, run against a backend filled through TasksTest.manage and, for registration, send.
 * Each task is given a listener whose overridden callback stores its result in an AtomicReference.
 * TasksTest.await waits on that reference before the test reads it, the database or the
 * preferences. Names and ids are made from System.nanoTime so that these tests need not clash with
 * others on the same backend. The tasks take the school, user name and password from the
 * preferences, as the wrong-password homework case shows.
 */
package com.raltadex.accentz2.task;

import static com.raltadex.accentz2.task.TasksTest.await;
import static com.raltadex.accentz2.task.TasksTest.manage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.raltadex.accentz2.FeaturesBackend;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.BookType;
import com.raltadex.accentz2.model.TingliLesson;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.kouyu.AccentZApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The school's lists: its books (the user's own courses: trial only, nothing is bought; the store: the others),
 * book types, listening lessons and homework.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListsTest {

	/**
	 * A plain Activity serves as the context for the tasks, the preferences and the database.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void myCoursesHoldOnlyTheTrialBooksAndTheStoreTheOthers() throws Exception {
		String alias = "b" + System.nanoTime();
		// Ids below a million taken from the clock, so separate runs are unlikely to reuse a book.
		// full is the next id up.
		long trial = System.nanoTime() % 1000000, full = trial + 1;
		// payModel 1 makes this the trial book and payModel 0 the full one. The name is sent with
		// an @ and must be saved with an apostrophe, as asserted below.
		manage("what", "book", "domain", "kouyu100", "bookIndexInSeries", String.valueOf(trial), "bookName", "Let@s talk",
				"intro", "i", "countLesson", "3", "payModel", "1", "prefix", "p", "img", "x.png");
		manage("what", "book", "domain", "kouyu100", "bookIndexInSeries", String.valueOf(full), "bookName", "Full",
				"intro", "i", "countLesson", "2", "payModel", "0", "prefix", "p", "img", "y.png");
		manage("what", "booktype", "typeId", "t1", "typeName", "Primary", "id", "e1", "publisher", alias);
		// Registers alias at the school before the tasks sign in with those same values from the
		// preferences.
		send("quickRegister", "kouyu100", alias, "pw", "13800000000");
		AccentZSharedPreferences.setSchoolId(activity, "kouyu100");
		AccentZSharedPreferences.setUserName(activity, alias);
		AccentZSharedPreferences.setUserPwd(activity, "pw");

		final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
		// GetPayedListTask saves the user's own books into the database. Only the trial book is
		// expected to land there.
		new GetPayedListTask(activity, new OnTaskFinishListener() {
			@Override
			protected void onTaskFinish() {
				done.set(true);
			}
		}).execute();
		await(done);
		SQLiteDatabase db = ((AccentZApplication) activity.getApplication()).getDatabase();
		Book mine = DatabaseUtil.getBook(db, activity, trial);
		assertEquals("Let's talk", mine.name);
		assertFalse(DatabaseUtil.isBookExist(db, full));

		final AtomicReference<List<Book>> store = new AtomicReference<List<Book>>();
		GetBookListTask list = new GetBookListTask(activity, new OnTaskFinishListener() {
			@Override
			protected void onLoadBooksFinish(List<Book> result) {
				store.set(result);
			}
		});
		// The list task is set up through init before execute and reports through
		// onLoadBooksFinish.
		list.init("ALL", 1, 8, false);
		list.execute();
		List<Long> ids = new ArrayList<Long>();
		for (Book b : await(store)) {
			ids.add(b.id);
		}
		// the store leaves out the books that are already mine
		assertTrue(ids.contains(full));
		assertFalse(ids.contains(trial));

		final AtomicReference<List<BookType>> types = new AtomicReference<List<BookType>>();
		new GetBookTypesTask(activity, new OnTaskFinishListener() {
			@Override
			protected void onLoadBookTypeFinish(List<BookType> result) {
				types.set(result);
			}
		}).execute();
		// The type added here is read from the end of the list, since the backend may already hold
		// other types.
		BookType type = await(types).get(await(types).size() - 1);
		assertEquals("Primary", type.typeName);
		assertEquals(alias, type.publisher);
	}

	@Test
	public void aBooksListeningLessonsComeWithStatus0AndNoneAsFailedRequest() throws Exception {
		String book = "L" + System.nanoTime();
		manage("what", "listening", "bookId", book, "examType", "3", "examId", "71", "examName", "Unit 1", "type", "3", "title", "T",
				"mp3Url", "a.mp3", "videoUrl", "v.mp4", "homeWorkId", "h1");
		manage("what", "listening", "bookId", book, "examType", "3", "examId", "72", "examName", "Unit 2", "type", "1", "title", "T2",
				"mp3Url", "b.mp3", "videoUrl", "", "homeWorkId", "h2");
		// An unknown book gives status "-1", the failed-request answer, rather than status "0"
		// with no entries.
		assertEquals("-1", listening("nobook").status);
		TingliLesson lessons = listening(book);
		assertEquals("0", lessons.status);
		assertEquals(2, lessons.examList.size());
		// Entries keep the order in which they were added: exam 71 first, with its type 3 and its
		// video url.
		assertEquals(71, lessons.examList.get(0).examId);
		assertEquals(3, lessons.examList.get(0).type);
		assertEquals("v.mp4", lessons.examList.get(0).videoUrl);
	}

	@Test
	public void aStudentsHomeworkIsTheSchoolsAndTheirOwnNewestFirstTenAtMost() throws Exception {
		// Fresh school and student names keep this test's homework apart from everything else on
		// the backend.
		String domain = "d" + System.nanoTime(), alias = "s" + System.nanoTime();
		send("quickRegister", domain, alias, "pw", "13800000000");
		// This one belongs to another student, so it is never in this student's list.
		manage("what", "homework", "domain", domain, "alias", "other", "title", "Not mine");
		for (int i = 1; i <= 11; i++) {
			// H1 to H10 carry an empty alias, so they are the school's. H11, the newest, is this
			// student's own.
			manage("what", "homework", "domain", domain, "alias", i == 11 ? alias : "", "title", "H" + i);
		}
		AccentZSharedPreferences.setSchoolId(activity, domain);
		AccentZSharedPreferences.setUserName(activity, alias);
		AccentZSharedPreferences.setUserPwd(activity, "wrong");
		// A wrong password leaves an empty array stored as the homework.
		assertEquals(0, homework().length());
		AccentZSharedPreferences.setUserPwd(activity, "pw");
		JSONArray list = homework();
		// Eleven items qualify but ten come back, newest first: H11 down to H2, so H1 is dropped.
		assertEquals(10, list.length());
		assertEquals("H11", list.getJSONObject(0).getString("title"));
		assertEquals("H2", list.getJSONObject(9).getString("title"));
	}

	private JSONArray homework() throws Exception {
		final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
		new GetPcHomeWorkTask(activity, new OnTaskFinishListener() {
			@Override
			protected void onGetHomeWorkFinish(List<com.raltadex.accentz2.model.HomeWork> h) {
				done.set(true);
			}
		}).execute();
		await(done);
		// The callback only marks completion. The list is read from the JSON that the task leaves
		// in the preferences.
		return new JSONArray(AccentZSharedPreferences.getPcHomework(activity));
	}

	private TingliLesson listening(String book) throws Exception {
		final AtomicReference<TingliLesson> result = new AtomicReference<TingliLesson>();
		new GetExamListTask(activity, new OnTaskFinishListener() {
			@Override
			protected void onGetExamListResult(TingliLesson r) {
				result.set(r);
			}
		}).execute("kouyu100", "1", "3", book);
		return await(result);
	}

	private void send(String... v) throws Exception {
		// The message is the six fixed head fields followed by this call's own values.
		// CommonUtil.createSendInfo turns it into the "msg" field that is posted.
		String[] info = new String[6 + v.length];
		String[] head = { "42", "1", "102", "device", "23h2", "2fd1" };
		System.arraycopy(head, 0, info, 0, 6);
		System.arraycopy(v, 0, info, 6, v.length);
		FeaturesBackend.post("http://service.example/webinterface/webcall.action", "msg", CommonUtil.createSendInfo(activity, info));
	}
}
