/*
 * Runs DownLoadFileTask end to end under Robolectric: a lesson's bytes are registered with the
 * backend through manage, the task is executed, and the result code handed to the listener's
 * checkDownloadFile is collected with await, which idles the main looper. Two things must be in
 * place before the task runs: the download log table in the application's database, and stat
 * figures for CommonUtil.BASE_PATH. After a successful run the test checks three things: the file
 * on disk matches the registered bytes, and the log entry for that file name is read back through
 * DatabaseUtil.getDownloadedLength.
 */
package com.raltadex.accentz2.task;

import static com.raltadex.accentz2.task.TasksTest.await;
import static com.raltadex.accentz2.task.TasksTest.manage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.FileDownLoader;
import com.raltadex.kouyu.AccentZApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** A lesson's package is downloaded whole, its download log then dropped; a lesson the server lacks is no package. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFileTaskTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aLessonsPackageIsDownloadedWholeAndAnUnknownOneIsNoPackage() throws Exception {
		// The nanoTime suffix gives each run a lesson id the backend has not seen before, so
		// earlier runs cannot leave a package under the same id.
		String lesson = "L" + System.nanoTime();
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) {
			// The cast wraps values past 127: for example, i = 20 gives 140, which is stored as
			// -116. The payload therefore varies along its length, and a truncated or shifted copy
			// fails assertArrayEquals.
			data[i] = (byte) (i * 7);
		}
		// NO_WRAP keeps the Base64 text on one line, so the field carries no line breaks.
		manage("what", "lesson", "lessonId", lesson, "data", Base64.encodeToString(data, Base64.NO_WRAP));
		File dir = new File(activity.getFilesDir(), "lessons");
		// the cover screen makes the download log at the app's start
		DatabaseUtil.createDownloadLogTable(((AccentZApplication) activity.getApplication()).getDatabase());
		// Registers 100 total, 100 free and 100 available blocks for BASE_PATH. These figures are
		// what StatFs reports for that path while the task runs.
		ShadowStatFs.registerStats(CommonUtil.BASE_PATH, 100, 100, 100);

		assertEquals(FileDownLoader.SUCCESS, download(lesson, dir, "a.pkg"));
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "a.pkg").toPath()));
		// Index 2 of the array returned for a.pkg is expected to be 0 once the download has
		// completed.
		assertEquals(0, DatabaseUtil.getDownloadedLength(((AccentZApplication) activity.getApplication()).getDatabase(), "a.pkg")[2]);

		// "nolesson" was never registered through manage, so the task reports NO_PACKAGE instead
		// of SUCCESS.
		assertEquals(FileDownLoader.NO_PACKAGE, download("nolesson", dir, "b.pkg"));
	}

	private int download(String lesson, File dir, String name) throws Exception {
		// The reference starts null and stays null until the listener sets it, which is the
		// condition await polls on.
		final AtomicReference<Integer> result = new AtomicReference<Integer>();
		// The handler is bound to the main looper, so anything the task posts to it runs when
		// await idles that looper.
		new DownLoadFileTask(new Handler(Looper.getMainLooper()), activity, new OnTaskFinishListener() {
			@Override
			protected void checkDownloadFile(int r) {
				result.set(r);
			}
		}).execute(lesson, dir.getPath(), name);
		return await(result);
	}
}
