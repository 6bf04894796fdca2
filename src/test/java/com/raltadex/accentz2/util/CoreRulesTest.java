/*
 * Tests the shared helpers in CommonUtil, Commutil, RecorderUtil and AccentZSharedPreferences
 * directly, without running any screen. The helpers covered are the Base64 request messages, the
 * network-state codes, sorting and storing the downloaded lesson list, the WAV file a recording
 * leaves behind, and several text conversions. The test of the downloaded list saves through
 * saveDownedFantings and reads back through the shared preference JSON, so those two calls and
 * fanTingFromJson are checked as a round trip.
 */
package com.raltadex.accentz2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules that the screens' jobs rest on: messages, network, downloads list, recording, text. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void messagesAreBase64OfSingleQuotedJsonWithTheirParameters() throws Exception {
		// The first parameter contains a double quote. The message still parses with two paras
		// after single quotes are turned into double quotes, so the quote is carried without
		// breaking the JSON.
		String sent = CommonUtil.createSendInfo(null, "42", "7", "102", "mac", "23h2", "2fd1", "getX", "a\"b", "c");
		// Flag 0 is Base64.DEFAULT. The message uses single quotes, so they are swapped for double
		// quotes before org.json parses it.
		JSONObject msg = new JSONObject(new String(android.util.Base64.decode(sent, 0)).replace('\'', '"'));
		assertEquals("7", msg.getString("clientVersion"));
		assertEquals("getX", msg.getString("action"));
		assertEquals(2, msg.getJSONArray("paras").length());
		assertEquals("c", msg.getJSONArray("paras").getString(1));

		// createWordBookInfo takes no client version argument, and its message has no
		// clientVersion key. The fourth argument lands in device.
		String word = CommonUtil.createWordBookInfo(null, "42", "102", "mac", "23h2", "2fd1", "getY", "p");
		msg = new JSONObject(new String(android.util.Base64.decode(word, 0)).replace('\'', '"'));
		assertFalse(msg.has("clientVersion"));
		assertEquals("mac", msg.getString("device"));
		assertEquals("getY", msg.getString("action"));
	}

	@Test
	public void networkStateIsNoneMobileOrWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The state codes are 2 for a connected Wi-Fi network and 1 for a mobile network.
		assertEquals(2, Commutil.getNetWorkState(context));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, Commutil.getNetWorkState(context));
		// With no active network at all, the state is 0.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, Commutil.getNetWorkState(context));
	}

	@Test
	public void downloadedLessonsKeepPinnedOnTopThenNewestAndSurviveTheirRowViews() {
		List<FanTingLessonDownLoadModle> lessons = new ArrayList<FanTingLessonDownLoadModle>();
		lessons.add(lesson("1", "2020-01-01 10:00:00", false));
		lessons.add(lesson("2", "2020-03-01 10:00:00", false));
		// Lesson 3 is the oldest but pinned, so it comes first. The unpinned ones follow newest
		// first: 2 (March 2020) before 1 (January 2020).
		lessons.add(lesson("3", "2019-01-01 10:00:00", true));
		// A live CheckBox is attached to lesson 1. The save below still succeeds and reads back
		// all three lessons.
		lessons.get(0).zhiDingCheck = new CheckBox(context);

		Commutil.saveDownedFantings(context, Commutil.getSortLessonDownLoadList(lessons));
		List<FanTingLessonDownLoadModle> kept = Commutil.fanTingFromJson(
				AccentZSharedPreferences.getFanTingDownLoadJson2(context));
		assertEquals("3", kept.get(0).lessonId);
		assertEquals("2", kept.get(1).lessonId);
		assertEquals("1", kept.get(2).lessonId);
		// Text that is not JSON gives an empty list rather than an exception.
		assertTrue(Commutil.fanTingFromJson("not json").isEmpty());
	}

	@Test
	public void aRecordingIsAWaveFileWhoseHeaderCountsItsSamples() throws Exception {
		File wav = new File(context.getFilesDir(), "wordrecord.wav");
		// Records at 8000 Hz, mono, 16-bit PCM, which the header checks below expect.
		RecorderUtil recorder = new RecorderUtil(true, MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder.setOutputFile(wav.getPath());
		recorder.prepare();
		recorder.start();
		assertEquals(RecorderUtil.State.RECORDING, recorder.getState());
		// 300 ms of recording, so the data chunk is not empty.
		Thread.sleep(300);
		recorder.stop();
		recorder.release();

		// Reads the standard 44-byte WAV header, little-endian. Offset 40 holds the data size and
		// offset 4 holds 36 plus that size. For example, 4800 data bytes make a 4844-byte file
		// with 4836 at offset 4. Offset 24 is the sample rate and offset 34 the bits per sample.
		ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int data = header.getInt(40);
		assertEquals(wav.length() - 44, data);
		assertEquals(36 + data, header.getInt(4));
		assertEquals(8000, header.getInt(24));
		assertEquals(16, header.getShort(34));
	}

	@Test
	public void textRules() {
		// 85000 ms is 1 min 25 s, giving "01:25". 3661000 ms gives "61:01", because minutes are
		// not folded into hours.
		assertEquals("01:25", Commutil.msecToSec(85000));
		assertEquals("61:01", Commutil.msecToSec("3661000"));
		assertTrue(Commutil.isAcronym("TV"));
		// A single capital letter does not count as an acronym; two do.
		assertFalse(Commutil.isAcronym("I"));
		assertEquals("U S A", Commutil.addPlace("USA"));
		assertTrue(Commutil.isMobileNo("13812345678"));
		// 138 is accepted as a mobile prefix, 128 is not.
		assertFalse(Commutil.isMobileNo("12812345678"));
		assertTrue(Commutil.checkad("加我qq 123456", context));
		// The digit run is replaced with three asterisks while the words around it are kept.
		assertEquals("call *** now", Commutil.checkandReplace("call 5551234 now", context));
		// 2 of 5 is 40%.
		assertEquals("40%", CommonUtil.getMyBaifenbi(2, 5));
		// The JSONP wrapper "callback(" and ");" is stripped, leaving the object text inside.
		assertEquals("{'a':1}", CommonUtil.getRealJson("callback({'a':1});"));
	}

	private static FanTingLessonDownLoadModle lesson(String id, String time, boolean pinned) {
		FanTingLessonDownLoadModle m = new FanTingLessonDownLoadModle();
		m.lessonId = id;
		m.downLoadTime = time;
		m.isZhiDing = pinned;
		return m;
	}
}
