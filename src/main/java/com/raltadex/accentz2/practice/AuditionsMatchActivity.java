/*
 * Runs an audition match's lesson through the follow-reading flow it inherits, changing only where
 * the lesson comes from, how practice starts and what happens at the end. The first start creates
 * an attempt record, and the same record is used until submit takes it, either when the lesson
 * ends or when the student confirms leaving. submit stores the attempt on the phone, sends the
 * per-sentence scores by GET and, if any recordings exist, sends them as a zip by POST. Each
 * successful upload flips its flag and rewrites the stored row through save.
 */
package com.raltadex.accentz2.practice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltadex.accentz2.http.UrlConstants;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.model.AuditionsScoreModle;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.db.DbManage;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.utils.MyHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * 海选比赛: the audition match's lesson (JoinMatchActivity put its book and lesson in
 * AuditionBookID/AuditionsLessonID, unpacked into the auditions' lesson table), read as in the
 * follow practice. Each attempt is kept on the phone (auditions_score) and sent: its scores
 * (multiScoreV5) and its recordings (a zip to the recordings' upload). One left half-way counts
 * as 中途退 (complete_state -1). ContestantsActivity lists the attempts.
 */
public class AuditionsMatchActivity extends FollowPractice {

	private MatchStateBean matchState;
	private ShuttleItemBean.ShuttleItem shuttleBean;
	/** The attempt under way, from its start until it is sent. */
	private AuditionsScoreModle attempt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, which loads the lesson and finishes the
		// screen when it has no sentences.
		matchState = (MatchStateBean) getIntent().getSerializableExtra("data");
		shuttleBean = (ShuttleItemBean.ShuttleItem) getIntent().getSerializableExtra("shuttleBean");
		super.onCreate(savedInstanceState);
		// When the lesson could not be opened, the screen is already finishing, so nothing else is
		// set up.
		if (isFinishing()) {
			return;
		}
		((AccentZApplication) getApplication()).addAuditions(this);
		// Without the match definition there is no title to show and no match id for submit to
		// send.
		if (matchState == null || matchState.definedMatch == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.tv_title_text)).setText(matchState.definedMatch.matchName);
		startButton.setText("开始比赛");
	}

	@Override
	protected Lesson loadLesson() {
		// This always reads the auditions' packed lesson, without the preference checks made by
		// FollowPractice.loadLesson.
		return DbManage.getInstance(this).getDbHelper().getPackedLesson(this);
	}

	@Override
	protected void startPractice() {
		// startPractice also runs when resuming after a pause, so only the first call creates the
		// attempt and keeps its start time. checkTimestamp links the score upload, the zip's name
		// and the audio upload.
		if (attempt == null) {
			attempt = new AuditionsScoreModle();
			attempt.startTime = String.valueOf(System.currentTimeMillis());
			attempt.checkTimestamp = attempt.startTime;
		}
		super.startPractice();
	}

	@Override
	protected void onPracticeFinished(int total) {
		submit(total, "1");
	}

	@Override
	public void onBackPressed() {
		// Before the first start there is no attempt to record, so back works as usual.
		if (attempt == null) {
			super.onBackPressed();
			return;
		}
		pause();
		new AlertDialog.Builder(this).setTitle("提示").setMessage("比赛尚未完成，现在退出将记为中途退出，确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The score is the mean over the sentences read so far, with unscored ones
						// counting as 0.
						submit(lessonScore(), "-1");
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Keeps the attempt (not yet handed in) and sends it; complete_state 1 done, -1 left half-way. */
	private void submit(int total, String completeState) {
		// The field is cleared first so the next start builds a new attempt; the callbacks below
		// keep their own reference in a.
		final AuditionsScoreModle a = attempt;
		attempt = null;
		a.userId = AccentZSharedPreferences.getStuId(this);
		a.domain = AccentZSharedPreferences.getDomain(this);
		a.definedMatchId = matchState.definedMatch.id;
		a.mongoDefinedId = matchState.mongoDefinedId;
		a.score = String.valueOf(total);
		a.syllableSum = String.valueOf(sentenceList.size());
		a.endTime = String.valueOf(System.currentTimeMillis());
		a.terminalType = "2";
		a.complete_state = completeState;
		a.uploadScoreResult = "0";
		final File zip = zipRecordings(a.checkTimestamp);
		// Without a zip, audio is marked as already sent ("1") and isZip is "0", so nothing is
		// left waiting for upload.
		a.uploadAudioResult = zip == null ? "1" : "0";
		a.isZip = zip == null ? "0" : "1";
		a.uploadUrl = zip == null ? "" : UrlConstants.WEBURLMP3;
		// The row is stored with uploadScoreResult "0"; only a successful reply changes it,
		// through save.
		DbManage.getInstance(this).insertAuditionsScoreModle(a);

		StringBuilder scores = new StringBuilder();
		// Every sentence gets a value, and unread ones send -1. For example, three sentences with
		// scoreMap {0:80, 1:-1} give "80,-1,-1".
		for (int i = 0; i < sentenceList.size(); i++) {
			scores.append(i == 0 ? "" : ",").append(scoreMap.containsKey(i) ? scoreMap.get(i) : -1);
		}
		LinkedList<String> body = new LinkedList<String>(Arrays.asList(a.userId, a.domain, a.definedMatchId,
				a.mongoDefinedId, a.score, a.complete_state, a.checkTimestamp, a.startTime, a.endTime, a.terminalType,
				scores.toString()));
		String url;
		// From match stage 2 on, scores go to the shuttle's cross server, under the match's new
		// domain if it has one, otherwise the student's own domain.
		if (shuttleBean != null && shuttleBean.matchStage >= 2) {
			url = MyHttpUtils.getGetRequestURL(this, "http://" + shuttleBean.crossServer + UrlConstants.NEWURL,
					UrlConstants.INTERF_MULTISCORE, body, TextUtils.isEmpty(matchState.newDomain) ? a.domain : matchState.newDomain);
		} else {
			url = MyHttpUtils.getGetRequestURL(this, UrlConstants.INTERF_MULTISCORE, body);
		}
		final DbManage db = DbManage.getInstance(this);
		new HttpUtils().send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					// Only result "1" counts as sent; any other reply or a parse error leaves the
					// stored flag at "0".
					if ("1".equals(new JSONObject(info.result).optString("result"))) {
						a.uploadScoreResult = "1";
						save(db, a);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		if (zip != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", a.userId);
			params.addBodyParameter("checkTimestamp", a.checkTimestamp);
			params.addBodyParameter("file", zip);
			new HttpUtils().send(HttpMethod.POST, UrlConstants.WEBURLMP3, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					try {
						JSONObject o = new JSONObject(info.result);
						if ("1".equals(o.optString("result"))) {
							a.uploadAudioResult = "1";
							a.soundRecordingUrl = o.optString("url");
							save(db, a);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	/**
	 * Both upload callbacks can rewrite the same attempt, so the static lock keeps their inserts
	 * from running at the same time.
	 */
	private static synchronized void save(DbManage db, AuditionsScoreModle a) {
		List<AuditionsScoreModle> one = new ArrayList<AuditionsScoreModle>();
		one.add(a);
		db.batchInsertAuditionsScoreModle(one);
	}

	/** The attempt's recordings in one zip, or null when no sentence was recorded. */
	private File zipRecordings(String stamp) {
		// The name comes from the attempt's stamp, so each attempt writes its own zip.
		File zip = new File(getFilesDir(), "auditions_" + stamp + ".zip");
		int n = 0;
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			byte[] buf = new byte[8192];
			for (int i = 0; i < sentenceList.size(); i++) {
				File f = new File(recordPath(i));
				if (!f.exists()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(f.getName()));
				FileInputStream in = new FileInputStream(f);
				for (int r; (r = in.read(buf)) > 0; ) {
					out.write(buf, 0, r);
				}
				in.close();
				out.closeEntry();
				n++;
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure counts as having no recordings, so the partial zip is deleted below and
			// null is returned.
			n = 0;
		}
		if (n == 0) {
			zip.delete();
			return null;
		}
		return zip;
	}
}
