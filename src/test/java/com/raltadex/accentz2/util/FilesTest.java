/*
 * Tests the file paths of the app. Commutil.testUpload puts bytes on the media host and answers
 * with JSON holding the stored url. AudioFileDownLoader fetches that url into its sound cache and
 * reports through a finish listener. Downloader copies a listening lesson to a local path and
 * posts message codes to a handler. FileOperateUtils and DataCleanManager size and empty cache
 * folders. Each download test uploads its own file first, so the url it fetches always exists on
 * the host.
 */
package com.raltadex.accentz2.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltadex.accentz2.model.ExamLesson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploads, downloads and the app's cache folders. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void anUploadedSoundComesBackThroughTheSoundCache() throws Exception {
		// The wrapping i * 7 pattern makes any misplaced or missing byte show up in
		// assertArrayEquals.
		byte[] sound = new byte[20000];
		for (int i = 0; i < sound.length; i++) {
			sound[i] = (byte) (i * 7);
		}
		File file = new File(context.getCacheDir(), "word.mp3");
		FileOutputStream out = new FileOutputStream(file);
		out.write(sound);
		out.close();
		final List<Integer> progress = new ArrayList<Integer>();
		// Collects the progress values carried in msg.obj as the upload posts them to the main
		// looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				progress.add((Integer) msg.obj);
			}
		};
		String answer = Commutil.testUpload("http://media.example/corefiles/word.mp3", file, handler);
		// The progress messages only arrive once the main looper runs, so it is idled before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The last progress value reported is 100.
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		String url = new JSONObject(answer).getString("url");

		AudioFileDownLoader loader = new AudioFileDownLoader(context);
		assertTrue(loadFile(loader, url));
		// getFileDownAl maps the url to the local file the loader wrote, whose bytes must equal
		// the uploaded sound.
		assertArrayEquals(sound, Files.readAllBytes(new File(loader.getFileDownAl(url)).toPath()));

		String missing = "http://media.example/corefiles/none.mp3";
		// A url with nothing behind it reports false to the listener and has no local file.
		assertFalse(loadFile(loader, missing));
		assertNull(loader.getFileDownAl(missing));
	}

	@Test
	public void aSoundJustLoadedStaysWhenTheSoundCacheIsOverItsLimit() throws Exception {
		// Fills the sound cache folder with an 11 MB file before the new sound is loaded.
		File old = new File(FileOperateUtils.createFileDir(context, "raltadex_twomin_sound_file"), "old.mp3");
		write(old, 11 * 1024 * 1024);
		File file = new File(context.getCacheDir(), "new.mp3");
		write(file, 100);
		String url = new JSONObject(Commutil.testUpload("http://media.example/corefiles/new.mp3", file)).getString("url");
		AudioFileDownLoader loader = new AudioFileDownLoader(context);
		assertTrue(loadFile(loader, url));
		// Removal of the old file may finish after the listener fires, so the test polls for up to
		// 1000 × 20 ms = 20 s.
		for (int i = 0; i < 1000 && old.exists(); i++) {
			Thread.sleep(20);
		}
		assertFalse(old.exists());
		// The file just fetched is kept while the older one is removed.
		assertNotNull(loader.getFileDownAl(url));
	}

	@Test
	public void aListeningLessonIsDownloadedWholeAndAScannedOneIsRecordedOnce() throws Exception {
		byte[] audio = new byte[30000];
		// Only the last byte is non-zero, so a copy that loses its tail differs from the source.
		audio[29999] = 9;
		File source = new File(context.getCacheDir(), "lesson.mp3");
		write(source, 0);
		Files.write(source.toPath(), audio);
		String url = new JSONObject(Commutil.testUpload("http://media.example/corefiles/lesson.mp3", source)).getString("url");

		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		File local = new File(context.getCacheDir(), "local.mp3");
		Downloader downloader = new Downloader(url, local.getPath(), 1, handler, context);
		// The file size is known as soon as the Downloader is built, before download is called.
		assertEquals(audio.length, downloader.getDownloaderInfors().getFileSize());
		downloader.download(new ExamLesson(), "59", "book");
		long end = System.currentTimeMillis() + 20000;
		// Idles the main looper until a message with what 3 arrives or 20 s pass.
		while (!messages.contains(3) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The first message the handler receives has what 2.
		assertEquals(Integer.valueOf(2), messages.get(0));
		assertTrue(messages.contains(3));
		assertArrayEquals(audio, Files.readAllBytes(local.toPath()));

		// Empties the stored lesson list, so the checks below start from no entries.
		AccentZSharedPreferences.setFanTingDownLoadJson(context, "");
		// A url that was never recorded gives 0.
		assertEquals(0, Downloader.isEqualForFile(url));
		Downloader.addDownLoadInfo(url, "scan:" + url);
		Downloader.addDownLoadInfo(url, "scan:" + url);
		// Adding the same scan entry twice stores it once.
		assertEquals(1, Commutil.fanTingFromJson(AccentZSharedPreferences.getFanTingDownLoadJson2(context)).size());
		// The recorded scan key gives 1.
		assertEquals(1, Downloader.isEqualForFile("scan:" + url));
		// A url on another host that ends in the same file name gives 2.
		assertEquals(2, Downloader.isEqualForFile("http://other.example/x/" + url.substring(url.lastIndexOf('/') + 1)));
	}

	@Test
	public void anExamFolderIsClearedExceptItsAnswersToUpload() throws Exception {
		File exam = new File(context.getCacheDir(), "exam");
		new File(exam, "2").mkdirs();
		new File(exam, "video").mkdirs();
		write(new File(exam, "2/answer.zip"), 10);
		write(new File(exam, "video/a.mp4"), 20);
		write(new File(exam, "0.mp3"), 30);
		// 10 + 20 + 30 bytes across the folder and its subfolders make 60.
		assertEquals(60, FileOperateUtils.getFileSize(exam));

		// Everything is removed except what lies under folder "2", which leaves only the 10-byte
		// answer.zip.
		FileOperateUtils.deleteFolderExcept2(exam);
		assertEquals(10, FileOperateUtils.getFileSize(exam));
		assertTrue(new File(exam, "2/answer.zip").exists());

		// The folder itself stays but ends up with no entries.
		DataCleanManager.cleanCustomCache(exam.getPath());
		assertTrue(exam.exists());
		assertEquals(0, exam.list().length);
	}

	/**
	 * Registers the finish listener before loadFile starts. It then polls by sleeping without
	 * idling the main looper, so the result must reach the listener without the main looper
	 * running.
	 */
	private static boolean loadFile(AudioFileDownLoader loader, String url) throws InterruptedException {
		final AtomicReference<Boolean> finished = new AtomicReference<Boolean>();
		loader.onIsFileFinishLoader(new AudioFileDownLoader.IsFileLoaderFinish() {
			@Override
			public void isFileFinish(Boolean finish) {
				finished.set(finish);
			}
		});
		Vector<String> urls = new Vector<String>();
		urls.add(url);
		loader.loadFile(url, urls);
		long end = System.currentTimeMillis() + 20000;
		while (finished.get() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return finished.get();
	}

	private static void write(File file, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// Writes size zero bytes; a size of 0 just creates an empty file.
		out.write(new byte[size]);
		out.close();
	}
}
