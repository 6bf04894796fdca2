/*
 * Lists one user's attempts at an audition match. initBundleData reads the match and sets the
 * shared MAX_COUNT and the domain. showEntries asks the server for the match's records, and
 * onNetSuccess turns the answer into AuditionsScoreModle rows. In a normal match it adds the
 * locally stored attempts the server does not hold. A mock exam shows only the server's records.
 * onNetSuccess relies on initWeight having set up tv_msg, ls_view and adapter, and retry sends the
 * request again.
 */
package com.raltadex.accentz2.auditions;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.ContestantsAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchResultBeanMock;
import com.raltadex.accentz2.kazeik.bean.MatchResultsBean;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.model.AuditionsScoreModle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 参赛情况: the user's attempts at an audition match (from JoinMatchActivity), one row each up to
 * MAX_COUNT: the server's records of the match (showEntriesForPhone; a mock exam's come as
 * mongoTranscript) and the attempts that this phone keeps and has not handed in yet.
 */
public class ContestantsActivity extends BaseActivity implements OnClickListener {

	/** The rows of the list: the attempts that a match allows (its matchTimes), 5 unless it says. */
	public static int MAX_COUNT = 5;

	private MatchStateBean matchState;
	/**
	 * When true, the answer is read as MatchResultBeanMock, not MatchResultsBean, and the adapter
	 * is built in mock mode.
	 */
	private boolean isMock;
	/**
	 * It may be null; when it is not, its matchStage and crossServer choose the server address
	 * passed with the request.
	 */
	private ShuttleItemBean.ShuttleItem shuttleBean;
	/**
	 * The domain the request goes to: the match's own newDomain, or the stored domain when that is
	 * empty.
	 */
	private String newDomain;
	private TextView tv_msg;
	private ListView ls_view;
	private LinearLayout mEmptyView;
	private ContestantsAdapter adapter;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_contestants);
		AccentZApplication.getInstance().addActivityForContestants(this);
	}

	@Override
	public void initBundleData() {
		matchState = (MatchStateBean) getIntent().getSerializableExtra("data");
		isMock = getIntent().getBooleanExtra("isMock", false);
		shuttleBean = (ShuttleItemBean.ShuttleItem) getIntent().getSerializableExtra("shuttleBean");
		// Without a match definition there is nothing to ask for, so the screen closes before
		// MAX_COUNT or newDomain are touched.
		if (matchState == null || matchState.definedMatch == null) {
			ToastUtils.show(this, "数据获取失败，请稍后重试");
			finish();
			return;
		}
		// MAX_COUNT is static, so the last match opened sets it for every reader; matchTimes 3
		// gives 3, and 0 or less gives 5.
		MAX_COUNT = matchState.matchTimes > 0 ? matchState.matchTimes : 5;
		newDomain = TextUtils.isEmpty(matchState.newDomain) ? AccentZSharedPreferences.getDomain(this) : matchState.newDomain;
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.tv_title_text)).setText("参赛情况");
		findViewById(R.id.home_sm).setOnClickListener(this);
		findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.retry).setOnClickListener(this);
		mEmptyView = (LinearLayout) findViewById(R.id.audition_empty);
		mEmptyView.setVisibility(View.GONE);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		ls_view = (ListView) findViewById(R.id.ls_view);
		adapter = new ContestantsAdapter(this, isMock);
	}

	@Override
	public void initData() {
		// The check is repeated because initBundleData's early return leaves matchState null or
		// without definedMatch.
		if (matchState != null && matchState.definedMatch != null) {
			showEntries();
		}
	}

	private void showEntries() {
		LinkedList<String> body = new LinkedList<String>();
		// The request body is, in order, the student id, the stored domain and the match id, even
		// when newDomain differs from the stored domain.
		body.add(AccentZSharedPreferences.getStuId(this));
		body.add(AccentZSharedPreferences.getDomain(this));
		body.add(matchState.definedMatch.id);
		// crossServer is used only when shuttleBean exists and its matchStage is 2 or more;
		// otherwise an empty string is passed.
		requestHttp("showEntriesForPhone", body,
				shuttleBean != null && shuttleBean.matchStage >= 2 ? shuttleBean.crossServer : "", newDomain);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		List<AuditionsScoreModle> rows = new ArrayList<AuditionsScoreModle>();
		if (isMock) {
			MatchResultBeanMock bean = Commutil.useJsonReader(result, MatchResultBeanMock.class);
			// A mock answer's status is compared as the text "200", and a normal answer's as the
			// number 200; both failures go to onNetError with a null error.
			if (bean == null || !"200".equals(bean.status)) {
				onNetError(tag, null, result);
				return;
			}
			if (bean.mongoTranscript != null) {
				for (MatchResultBeanMock.MongoTranscriptBean t : bean.mongoTranscript) {
					AuditionsScoreModle m = new AuditionsScoreModle();
					m.pcRecordId = t.id;
					m.definedMatchId = t.matchId;
					m.score = String.valueOf(t.score);
					m.checkTimestamp = String.valueOf(t.startTime);
					m.terminalType = String.valueOf(t.terminalType);
					m.complete_state = t.completeState;
					// Every record from the server is counted as having its score and audio
					// uploaded.
					m.uploadScoreResult = m.uploadAudioResult = "1";
					rows.add(m);
				}
			}
		} else {
			MatchResultsBean bean = Commutil.useJsonReader(result, MatchResultsBean.class);
			if (bean == null || bean.status != 200) {
				onNetError(tag, null, result);
				return;
			}
			Set<String> onServer = new HashSet<String>();
			if (bean.mongoGame != null) {
				for (MatchResultsBean.MongoGameBean g : bean.mongoGame) {
					AuditionsScoreModle m = new AuditionsScoreModle();
					m.userId = g.userId;
					m.pcRecordId = g.id;
					m.mongoDefinedId = g.definedId;
					m.definedMatchId = String.valueOf(g.matchId);
					m.score = String.valueOf(g.score);
					m.checkTimestamp = g.createTime;
					m.terminalType = g.terminal_type;
					m.complete_state = g.complete_state;
					m.uploadScoreResult = m.uploadAudioResult = "1";
					// Server records are keyed by createTime, so a local attempt with the same
					// checkTimestamp is taken as already handed in.
					onServer.add(g.createTime);
					rows.add(m);
				}
			}
			// what this phone did and the server does not have yet
			for (AuditionsScoreModle m : DbManage.getInstance(this).queryAllAuditionsScoreModle(
					AccentZSharedPreferences.getStuId(this), AccentZSharedPreferences.getDomain(this),
					matchState.definedMatch.id, MAX_COUNT)) {
				// Example: the server holds one record with createTime T1 and the phone has T1 and
				// T2; only the T2 row is added, giving 2 rows.
				if (!onServer.contains(m.checkTimestamp)) {
					rows.add(m);
				}
			}
		}
		// Server and local rows are ordered together by AUDITIONSCOMPARE before display.
		Collections.sort(rows, Commutil.AUDITIONSCOMPARE);
		// The count is the number of rows after merging; for instance 2 rows with MAX_COUNT 5
		// shows that 2 of 5 attempts are used.
		tv_msg.setText("已参赛" + rows.size() + "次，共" + MAX_COUNT + "次参赛机会");
		adapter.setListData(rows);
		// its rows (MAX_COUNT of them) read the list, so it goes in once there is one
		ls_view.setAdapter(adapter);
		mEmptyView.setVisibility(View.GONE);
		ls_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNetError(String tag, HttpException error, String message) {
		// This is shown both for network failures and for answers that fail to parse or report a
		// bad status.
		ToastUtils.show(this, "获取参赛情况失败,请检查网络!");
		mEmptyView.setVisibility(View.VISIBLE);
		ls_view.setVisibility(View.GONE);
		((TextView) findViewById(R.id.no_audition_tv1)).setText("获取参赛情况失败,");
		((TextView) findViewById(R.id.no_audition_tv2)).setText("请刷新重试。");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_sm:
			finish();
			break;
		case R.id.retry:
			// Retry sends the same request again, and the list comes back only if it succeeds.
			showEntries();
			break;
		default:
			break;
		}
	}
}
