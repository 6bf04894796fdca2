package com.raltadex.accentz2.practice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.UrlConstants;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.RecorderUtil;
import com.raltadex.im.db.DbManage;
import com.raltadex.jni.QRLC;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.langdi.jni.TestCourseware;
import com.langdi.jni.model.AnaResult;
import com.langdi.jni.model.Words;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 跟读: AllActivity's follow-reading tab. Each sentence of the lesson is played from its courseware
 * package, the student repeats it into the microphone, and the scoring engine scores the recording
 * against the sentence's model; a sentence below the pass score is read again (at most MAX_RETRY
 * times more) unless the mode is 鼓励为主. At the end the lesson's score is kept (student_score,
 * result type 2, as the score list shows 跟读) and sent (listenScore3).
 * AllActivity's settings panel speaks to it by broadcasts and reads practicestatus to ask before
 * leaving a practice under way. AuditionsMatchActivity runs an audition match's lesson the same way.
 */
public class FollowPractice extends AccentZBaseActivity implements MediaPlayer.OnCompletionListener,
		View.OnClickListener {

	/** 1 while a practice is under way (AllActivity asks before leaving it), else 0. */
	public static int practicestatus = 0;
	/** The home screen shows one of its reminders again only after this long (ms): a day. */
	public static final long ThishiJianGe = 24 * 60 * 60 * 1000L;

	/**
	 * state is READY while stopped or paused, PLAY_SENTENCE while the sentence sounds, and RECORD
	 * while the student reads it.
	 */
	protected static final int READY = 0, PLAY_SENTENCE = 1, RECORD = 2;
	/**
	 * Extra readings of one sentence that scored below the pass score, so a sentence is read at
	 * most 1 + 2 = 3 times.
	 */
	private static final int MAX_RETRY = 2;
	/**
	 * Compared by text with getModelScrect; only MODES[2] turns off reading a sentence again.
	 */
	private static final String[] MODES = {"严格拒绝", "中等难度", "鼓励为主"};

	protected Context mContext;
	protected Lesson mLesson;
	protected List<Sentence> sentenceList;
	/** The sentence being read. */
	protected int index;
	private int retry;
	protected int state = READY;
	/** Sentence index -> its score out of 100, -1 where the engine gave none. */
	protected final Map<Integer, Integer> scoreMap = new HashMap<Integer, Integer>();
	protected long startTime;
	private int passScore;
	private String teacherPath, explainPath, modcPath;
	private MediaPlayer player;
	private RecorderUtil recorder;
	private final Handler handler = new Handler();
	protected TextView lessonName, tvState;
	protected Button startButton;
	private SentenceAdapter adapter;
	private PracticeReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is kept on because the screen going off pauses the activity, and onPause
		// stops a practice under way.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_follow_practice);
		mContext = this;
		// With no lesson the activity ends before its views, receiver and EventBus are set up.
		// onDestroy relies on receiver staying null then.
		if (!openLesson()) {
			Toast.makeText(this, getString(R.string.practice_notice4), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		passScore = AccentZSharedPreferences.getPassScore(this);
		lessonName = (TextView) findViewById(R.id.lesson_name);
		tvState = (TextView) findViewById(R.id.follow_state);
		startButton = (Button) findViewById(R.id.start);
		startButton.setOnClickListener(this);
		adapter = new SentenceAdapter();
		((ListView) findViewById(R.id.follow_list)).setAdapter(adapter);
		setTitle();
		receiver = new PracticeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.broadcast.practice.shezhi");
		filter.addAction("com.broadcast.practice.shezhiok");
		filter.addAction("com.broadcast.practice.shezhitranslate");
		filter.addAction("com.broadcast.practice.allpausebroadcast");
		registerReceiver(receiver, filter);
		EventBus.getDefault().register(this);
	}

	/** Loads the lesson and starts it from its first sentence; false when there is none to read. */
	private boolean openLesson() {
		Lesson lesson = loadLesson();
		if (lesson == null || lesson.sentences == null || lesson.sentences.isEmpty()) {
			return false;
		}
		// The lesson is replaced only past the check above, so a failed open keeps the lesson
		// already loaded.
		mLesson = lesson;
		sentenceList = mLesson.sentences;
		index = 0;
		scoreMap.clear();
		return true;
	}

	/**
	 * The lesson to read: an audition match's (practising for it, or its shuttle task) from the
	 * auditions' lessons, else the one that the lesson list chose (the homework's when a homework is
	 * open), with its sentences.
	 */
	protected Lesson loadLesson() {
		if (AccentZSharedPreferences.getAudions(this) || AccentZSharedPreferences.getAudionsShutle(this)) {
			return DbManage.getInstance(this).getDbHelper().getPackedLesson(this);
		}
		// With a homework open, the follow practice's own lesson id is used; otherwise the lesson
		// list's is used.
		long lessonId = ((AccentZApplication) getApplicationContext()).getHomeWorks() != null
				? AccentZSharedPreferences.getFowwloPracticeID(this) : AccentZSharedPreferences.getLessonID(this);
		// A lesson whose status in this book is -1 is not opened.
		if (DatabaseUtil.getLessonStatus(getDatabase(), lessonId, AccentZSharedPreferences.getBookID(this)) == -1) {
			return null;
		}
		return DatabaseUtil.getPackedLesson(getDatabase(), this, lessonId);
	}

	private void setTitle() {
		lessonName.setText(mLesson.name + "   [" + (index + 1) + "/" + sentenceList.size() + "]");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start) {
			// practicestatus is static, so while it is 1 a click pauses instead of starting, even
			// in READY.
			if (state == READY && practicestatus != 1) {
				startPractice();
			} else {
				pause();
			}
		}
	}

	protected void startPractice() {
		// startTime is taken only at the lesson's very start, not when going on after a pause.
		if (index == 0 && scoreMap.isEmpty()) {
			startTime = System.currentTimeMillis();
		}
		practicestatus = 1;
		startButton.setText("暂停");
		playSentence();
	}

	/** Stops playing and recording; the practice goes on from the same sentence. */
	protected void pause() {
		// Dropping the pending stopRecord means a paused reading is never scored; starting again
		// replays the same sentence from its sound.
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.release();
			player = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		state = READY;
		practicestatus = 0;
		startButton.setText("开始跟读");
	}

	private void playSentence() {
		setTitle();
		adapter.notifyDataSetChanged();
		// The courseware is taken out again for every sentence and every retry. The paths are
		// fixed, so each sentence overwrites the last one's files.
		if (getCourseWare() != 0) {
			Toast.makeText(this, getString(R.string.practice_getCrouseError), Toast.LENGTH_SHORT).show();
			tvState.setText(getString(R.string.practice_getCrouseError));
			pause();
			return;
		}
		state = PLAY_SENTENCE;
		tvState.setText("请听原音");
		Sentence s = sentenceList.get(index);
		try {
			player = new MediaPlayer();
			// An EXPLAIN_ONLY sentence plays its explanation and is not recorded (see
			// onCompletion).
			FileInputStream in = new FileInputStream(s.type == Sentence.EXPLAIN_ONLY ? explainPath : teacherPath);
			player.setDataSource(in.getFD());
			// The player needs the descriptor only during setDataSource, so the stream is closed
			// right after.
			in.close();
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			pause();
		}
	}

	/** Takes the sentence's sound and model out of the lesson's package; 0 when it could. */
	private int getCourseWare() {
		// scoreSentence reads the model from FILE_RECORD, so these have to be set before a
		// recording is scored.
		CommonUtil.FILE_ROOT = getFilesDir().getAbsolutePath();
		CommonUtil.FILE_RECORD = getFilesDir().getAbsolutePath();
		teacherPath = CommonUtil.FILE_RECORD + "/teacher.wav";
		explainPath = CommonUtil.FILE_RECORD + "/explain.wav";
		modcPath = CommonUtil.FILE_RECORD + "/test.wav.meta-modcf";
		Sentence s = sentenceList.get(index);
		QRLC qrlc = new QRLC();
		if (mLesson.bookId == 59 && mLesson.id == 1 && !AccentZSharedPreferences.getisPreDown(getApplicationContext())) {
			return qrlc.getCoursewareSentenceGetV002(mLesson.packagePath, (int) s.id, s.type, explainPath, teacherPath, modcPath);
		}
		return qrlc.getCoursewareSentenceGetV002Lock(mLesson.packagePath, (int) s.id, s.type, explainPath, teacherPath, modcPath);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The duration is read before release, because release leaves the player unusable.
		int duration = mp.getDuration();
		mp.release();
		player = null;
		// A completion that comes after the state moved on, as after a pause, does not start a
		// recording.
		if (state != PLAY_SENTENCE) {
			return;
		}
		if (sentenceList.get(index).type == Sentence.EXPLAIN_ONLY) {
			nextSentence();
			return;
		}
		state = RECORD;
		tvState.setText("请跟读");
		// Records at 8000 Hz, mono, 16-bit PCM.
		recorder = new RecorderUtil(true, MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// A retry records over the same file.
		recorder.setOutputFile(recordPath(index));
		recorder.prepare();
		// Example: a 4000 ms sentence is recorded for 4000 * 3 / 2 + 1000 = 7000 ms before
		// stopRecord runs.
		recorder.start();
		// the student has the sentence's time and half again, and a second to begin
		handler.postDelayed(stopRecord, duration * 3 / 2 + 1000);
	}

	/** Where the student's reading of a sentence is kept. */
	protected String recordPath(int i) {
		return getFilesDir().getAbsolutePath() + "/follow_" + mLesson.bookId + "_" + mLesson.id + "_" + i + ".wav";
	}

	private final Runnable stopRecord = new Runnable() {
		@Override
		public void run() {
			recorder.stop();
			recorder.release();
			recorder = null;
			// The recording is scored only after it is stopped and released, so the engine reads
			// the finished file.
			int score = scoreSentence();
			// A retry replaces the sentence's score, so only its last reading counts.
			scoreMap.put(index, score);
			adapter.notifyDataSetChanged();
			// A sentence without a score (-1) is never read again. Example: with pass score 60, a
			// score of 45 outside 鼓励为主 and retry 0 means the sentence is read again and retry
			// becomes 1.
			if (score >= 0 && score < passScore && !MODES[2].equals(AccentZSharedPreferences.getModelScrect(mContext))
					&& retry < MAX_RETRY) {
				retry++;
				tvState.setText("未达到" + passScore + "分，请再读一遍");
				playSentence();
			} else {
				nextSentence();
			}
		}
	};

	/** The recording's score out of 100 (the mean of its syllables'), or -1 where the engine gave none. */
	private int scoreSentence() {
		// The model and sound that getCourseWare took out lie in FILE_RECORD.
		AnaResult result = new TestCourseware().playCourseware(CommonUtil.FILE_RECORD + File.separator, recordPath(index),
				sentenceList.get(index).senText, 0, "");
		if (result == null || result.returncode < 0) {
			return -1;
		}
		int sum = 0, n = 0;
		for (int i = 0; i < result.wordSize; i++) {
			Words w = result.dataWord[i];
			for (int j = 0; j < w.syllableSize; j++) {
				sum += w.slb_score[j];
				n++;
			}
		}
		// This is an integer mean, truncated: syllables of 80, 75 and 90 give 245 / 3 = 81. With
		// no syllables the score is 0, a real score rather than -1.
		return n == 0 ? 0 : sum / n;
	}

	private void nextSentence() {
		// Every new sentence starts with its full MAX_RETRY.
		retry = 0;
		if (index + 1 >= sentenceList.size()) {
			finishPractice();
		} else {
			index++;
			playSentence();
		}
	}

	/** The lesson's score: the mean over its read sentences, one without a score counting 0. */
	protected int lessonScore() {
		// EXPLAIN_ONLY sentences never get an entry, so they do not count. Example: scores of 80,
		// -1 and 70 give (80 + 0 + 70) / 3 = 50.
		if (scoreMap.isEmpty()) {
			return 0;
		}
		int sum = 0;
		for (int score : scoreMap.values()) {
			sum += Math.max(score, 0);
		}
		return sum / scoreMap.size();
	}

	private void finishPractice() {
		// pause() comes first and sets state back to READY and practicestatus to 0.
		pause();
		int total = lessonScore();
		tvState.setText("总分：" + total);
		onPracticeFinished(total);
		// This is reset after the score is sent, so the next start reads the lesson from sentence
		// 0 with a new startTime.
		index = 0;
		scoreMap.clear();
		setTitle();
	}

	/** Keeps the follow practice's score and sends it. */
	protected void onPracticeFinished(int total) {
		String time = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
		DatabaseUtil.saveStudentScore(getDatabase(), this, mLesson.bookId, mLesson.id,
				AccentZSharedPreferences.getBookName(this), mLesson.name, total + "/" + sentenceList.size(), total,
				"SCORE:0;VOICE:0,ALL", time, "2", String.valueOf(total), String.valueOf(sentenceList.size()),
				AccentZSharedPreferences.getStuId(this) + "/" + AccentZSharedPreferences.getDomain(this), 0);
		// These parameters are passed in the order createSendInfo gets them, p[0] to p[4].
		new ScoreTask().execute(String.valueOf(total), String.valueOf(mLesson.bookId), String.valueOf(mLesson.id),
				String.valueOf(sentenceList.size()), time);
	}

	private class ScoreTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... p) {
			// An array lets the listener set the result. It stays false unless the listener runs
			// before makeHTTPRequest returns.
			final boolean[] ok = {false};
			HashMap<String, String> post = new HashMap<String, String>();
			post.put("msg", CommonUtil.createSendInfo(mContext, "42",
					String.valueOf(AccentZSharedPreferences.getVersioncode(mContext)), "102",
					AccentZSharedPreferences.getMacAddress(mContext), "23h2", "2fd1", UrlConstants.INTERF_LISTENSCORE,
					AccentZSharedPreferences.getSchoolId(mContext), AccentZSharedPreferences.getStuId(mContext),
					p[0], p[1], p[2], p[3], p[4]));
			// With no school address the default server is used.
			String url = AccentZSharedPreferences.getSchoolUrl(mContext) == null
					? "http://server.example/webinterface/webcall.action"
					: AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action";
			try {
				new CommHttpClientUtil().makeHTTPRequest(url, post, null, new CommHttpClientUtil.OnResponseReceivedListener() {
					@Override
					public void onResponseReceived(String response, int requestID) {
						try {
							// Only a result of "1" counts as sent; an answer that is not JSON
							// counts as failed.
							ok[0] = "1".equals(new JSONObject(response).optString("result"));
						} catch (Exception e) {
							ok[0] = false;
						}
					}
				}, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ok[0];
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				// The kept score is marked only once the server has taken it.
				DatabaseUtil.updateScoreD(getDatabase(), mContext, "SCORE:1;VOICE:ALL,0");
			}
			tvState.append(ok ? "  成绩上传成功" : "  成绩上传失败");
		}
	}

	/** The shuttle match's audition task came (AllActivity's "111"): its lesson is the one to read now. */
	public void onEventMainThread(EventBusMode mode) {
		// Other event types are ignored.
		if ("111".equals(mode.getType())) {
			pause();
			// The task's lesson replaces the one being read and starts from sentence 0. If it has
			// no sentences, the old lesson stays.
			if (openLesson()) {
				adapter.notifyDataSetChanged();
				setTitle();
			} else {
				Toast.makeText(this, getString(R.string.practice_notice4), Toast.LENGTH_LONG).show();
			}
		}
	}

	private class PracticeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// shezhiok rereads the pass score and shezhitranslate redraws the translations. shezhi
			// and allpausebroadcast pause the practice.
			if ("com.broadcast.practice.shezhiok".equals(action)) {
				passScore = AccentZSharedPreferences.getPassScore(mContext);
			} else if ("com.broadcast.practice.shezhitranslate".equals(action)) {
				adapter.notifyDataSetChanged();
			} else {
				pause();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses a practice under way; it goes on later from the same sentence.
		if (state != READY) {
			pause();
		}
	}

	@Override
	protected void onDestroy() {
		// receiver is null only when onCreate ended early, with nothing registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
			EventBus.getDefault().unregister(this);
			pause();
		}
		super.onDestroy();
	}

	/** The lesson's sentences; the one being read is larger, with its translation when that is on and its score. */
	private class SentenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sentenceList.size();
		}

		@Override
		public Object getItem(int position) {
			return sentenceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_sentence_item, parent, false);
			}
			Sentence s = sentenceList.get(position);
			TextView text = (TextView) convertView.findViewById(R.id.sentenceText);
			TextView cn = (TextView) convertView.findViewById(R.id.translateText);
			Integer score = scoreMap.get(position);
			// A sentence with no score shows nothing, a score of -1 shows 未评分, and any other score
			// is shown.
			text.setText(s.senText + (score == null ? "" : score < 0 ? "  (未评分)" : "  (" + score + ")"));
			text.setTextColor(position == index ? Color.BLACK : Color.GRAY);
			text.setTextSize(position == index ? 22 : 20);
			cn.setText(s.senCNText);
			cn.setVisibility(position == index && AccentZSharedPreferences.isShowTrans(mContext) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
