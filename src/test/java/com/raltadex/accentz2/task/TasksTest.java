/*
 * Tests the network tasks against the backend at service.example. Data is first put in through
 * manage. Each task is then executed with an anonymous listener that stores its result in an
 * AtomicReference, and await idles the main looper until the reference is set or 20 seconds pass.
 * The push-message, game-word and helper methods share one user id per test instance, so messages
 * and words from other runs do not mix in. The last test calls CommHttpClientUtil directly and
 * checks its listener result right after the call returns.
 */
package com.raltadex.accentz2.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.raltadex.accentz2.FeaturesBackend;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.GameBean;
import com.raltadex.accentz2.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tasks send their messages to the server and hand what they parse to their listeners. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The nanoTime suffix makes this user unique to one test instance, so its message counts start
	 * from zero.
	 */
	private final String user = "u" + System.nanoTime();

	@Test
	public void unreadMessagesAreCountedByTypeUntilRead() throws Exception {
		// Two LeaveMsg messages and one msg_PK message are queued for the same user, which gives
		// per-type counts of 2 and 1.
		manage("what", "message", "userId", user, "messageType", "LeaveMsg");
		manage("what", "message", "userId", user, "messageType", "LeaveMsg");
		manage("what", "message", "userId", user, "messageType", "msg_PK");

		JSONObject before = new JSONObject(pushMessages());
		assertEquals(1, before.getInt("result"));
		assertEquals(2, count(before, "LeaveMsg"));
		assertEquals(1, count(before, "msg_PK"));

		final AtomicReference<String> read = new AtomicReference<String>();
		// Reading the LeaveMsg type hands the listener a JSON string whose count is 2, the number
		// of that type read at once.
		new ReadPushMessageTask(context, user, "LeaveMsg", new ReadPushMessageTask.ReadPushMessageListener() {
			@Override
			public void OnReadPushMessage(String data) {
				read.set(data);
			}
		}).execute();
		assertEquals(2, new JSONObject(await(read)).getInt("count"));

		// After the read, LeaveMsg has no entry left (count returns 0) while msg_PK still counts
		// 1, so reading clears only the type named.
		JSONObject after = new JSONObject(pushMessages());
		assertEquals(0, count(after, "LeaveMsg"));
		assertEquals(1, count(after, "msg_PK"));
	}

	@Test
	public void gameWordsGetTheirApostrophesBackAndAnEmptyPageIsMarked() throws Exception {
		String list = "list" + System.nanoTime();
		// The "@" in wordEN and img is what the backend stores. The assertions below expect each
		// "@" to come back as an apostrophe.
		manage("what", "word", "list", list, "wordID", "1", "wordEN", "don@t", "wordCN", "不", "img", "a@b.png");
		manage("what", "word", "list", list, "wordID", "2", "wordEN", "apple", "wordCN", "苹果", "img", "apple.png");

		List<GameBean> words = gameWords(list, "1");
		assertEquals(2, words.size());
		assertEquals("don't", words.get(0).wordEN);
		assertEquals("a'b.png", words.get(0).img);
		// The options of the first word list every wordEN on the page, in page order and after the
		// apostrophe change.
		assertEquals("[don't, apple]", words.get(0).options.toString());

		// Page 2 lies past the two words, so the task returns a single bean whose states is -1
		// instead of an empty list.
		List<GameBean> pastTheEnd = gameWords(list, "2");
		assertEquals(1, pastTheEnd.size());
		assertEquals(-1, pastTheEnd.get(0).states);
	}

	@Test
	public void aListeningRecordingIsUploadedWithItsSignAndItsAnswerSubmitted() throws Exception {
		java.io.File dir = context.getCacheDir();
		// Writes 4096 zero bytes as answer.mp3. uploadFile below is given the directory with a
		// trailing slash and the name without the .mp3 extension.
		java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "answer.mp3"));
		out.write(new byte[4096]);
		out.close();
		final AtomicReference<String> uploaded = new AtomicReference<String>();
		FantingRecordSubmitAnswerTask.uploadFile(dir.getPath() + "/", "answer",
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {
						uploaded.set(info.result);
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException e, String msg) {
						// The failure path also sets the reference, so await returns at once and
						// the JSON parse that follows fails, instead of waiting out the 20
						// seconds.
						uploaded.set("failed: " + msg);
					}
				});
		JSONObject answer = new JSONObject(await(uploaded));
		assertEquals("SUCCESS", answer.getString("result"));

		final AtomicReference<String> status = new AtomicReference<String>();
		new FantingRecordSubmitAnswerTask(context, new OnTaskFinishListener() {
			@Override
			protected void onGetStringTaskResult(String resultStr) {
				status.set(resultStr);
			}
		}).execute("kouyu100", user, "7", "59", "3", "", "A", answer.getString("Mp3Url"));
		assertEquals("0", await(status));
	}

	@Test
	public void aFailedRequestIsTriedThreeTimesThenGivesNull() throws Exception {
		HashMap<String, String> postdata = new HashMap<String, String>();
		postdata.put("msg", CommonUtil.createSendInfo(context, "42", "1", "102", "mac", "23h2", "2fd1", "noSuchAction"));
		// The sentinel lets assertNull tell two cases apart: a listener called with null, and a
		// listener never called.
		final String[] answer = { "not called" };
		new CommHttpClientUtil().makeHTTPRequest("http://service.example/webinterface/webcall.action", postdata, null,
				new CommHttpClientUtil.OnResponseReceivedListener() {
					@Override
					public void onResponseReceived(String httpResBody, int msgFlag) {
						answer[0] = httpResBody;
					}
				}, 1);
		// The check runs right after makeHTTPRequest returns and without idling the looper. For
		// answer[0] to be null, the listener must have been called with null before the call
		// returned.
		assertNull(answer[0]);
	}

	private List<GameBean> gameWords(String list, String page) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicReference<List<GameBean>> result = new AtomicReference<List<GameBean>>();
		new GetGameWordsMessTask(activity, new OnTaskFinishListener() {
			@Override
			protected void onGetGameMessTaskResult(List<GameBean> gamemsg) {
				// Stores a copy, so the assertions see the list exactly as it was when the
				// callback ran.
				result.set(new java.util.ArrayList<GameBean>(gamemsg));
			}
		}).execute(user, list, page, "request", "TZMS");
		return await(result);
	}

	private String pushMessages() throws Exception {
		final AtomicReference<String> result = new AtomicReference<String>();
		new GetPushMessageTask(context, user, "device", new GetPushMessageTask.GetPushMessageListener() {
			@Override
			public void OnGetPushMessage(String r) {
				result.set(r);
			}
		}).execute();
		return await(result);
	}

	/**
	 * Returns msgCount of the first entry whose messageType matches, or 0 when the type has no
	 * entry in data.
	 */
	private static int count(JSONObject answer, String type) throws Exception {
		JSONArray data = answer.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			if (type.equals(data.getJSONObject(i).getString("messageType"))) {
				return data.getJSONObject(i).getInt("msgCount");
			}
		}
		return 0;
	}

	/** Runs the main looper until the task's listener has its result. */
	static <T> T await(AtomicReference<T> result) throws InterruptedException {
		// A 20-second deadline measured from the call.
		long end = System.currentTimeMillis() + 20000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			// The sleep gives background threads time to finish their work. idle then runs
			// whatever they posted to the main looper, which is where most listener callbacks are
			// delivered.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A timeout fails the test with this message instead of returning null to the caller.
		assertTrue("the task did not finish", result.get() != null);
		return result.get();
	}

	/** What the backend's own pages put in. */
	static void manage(String... fields) throws Exception {
		// The fields are alternating name and value pairs, with "what" choosing the kind of
		// record, for example "what", "word", "list", list.
		FeaturesBackend.post("http://service.example/coremanage", fields);
	}
}
