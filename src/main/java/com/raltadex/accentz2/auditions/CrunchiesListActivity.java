/*
 * Shows a match ranking list together with the user's own rank, fetched in pages of 20 rows. A
 * single condition, isShuttle true and indext non-zero, picks the province request
 * (provinceMatchViewList) over the regular one (matchViewList). The same condition also picks the
 * adapter mode in initWeight and the request sent by initData, retry and pull-up. onNetSuccess
 * dispatches on the request tag, parses the JSON, fills the "my rank" header, appends the rows to
 * matchResultBeans and hands the whole list to the adapter. pageIndex is the shared paging state:
 * pull-up increments it before each request, so pages accumulate.
 */
package com.raltadex.accentz2.auditions;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.ShuttleRankingAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchListBean;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleRankingListBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CrunchiesListActivity extends BaseActivity
		implements OnRefreshListener2<ListView>,OnClickListener  {
	/**
	 * Built in initWeight with mode 1 for province rankings and mode 2 for regular rankings.
	 */
	ShuttleRankingAdapter rankAdapter;
	MatchStateBean matchState;
	/**
	 * Holds the rows of every page received so far; onNetSuccess only appends to it and then
	 * passes the whole list to the adapter.
	 */
	List<Serializable> matchResultBeans;// 比赛结果集合

	PullToRefreshListView ls_view;// 排行榜
	int count;// 排行榜长度
	/**
	 * Zero-based page number, sent as the last body element of both requests; only pull-up changes
	 * it.
	 */
	int pageIndex = 0;
	RelativeLayout rl_rank;// 我的排名
	TextView tv_level, tv_levelName;// 我的级号、称号
	LinearLayout ll_empty;

	ShuttleItemBean.ShuttleItem shuttleItem;  //当前省赛对象
	boolean isShuttle; //是否为穿梭赛事（省赛）
	/**
	 * Read from the "index" extra with default 0; a value of 0 sends even a shuttle match down the
	 * regular matchViewList path.
	 */
	int indext; //当前省赛状态
	/**
	 * Set in provinceMatchViewList to the match's own newDomain when that is non-empty, otherwise
	 * to the stored domain, and passed as the last argument to requestHttp.
	 */
	String newDomain = "";  //区号

	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
		   case R.id.home_sm:
		   	  finish();
		   	  break;
		   // Retry hides the empty view and resends the same kind of request for the current
		   // pageIndex.
		   case R.id.retry:
				ll_empty.setVisibility(View.GONE);
			   if(isShuttle && indext !=0){
				   provinceMatchViewList();
			   }else {
				   matchViewList();
			   }
			   break;
		}

	}

	TextView tv_msg;

	@Override
	public void initWeight() {
		TextView tv_title=(TextView)findViewById(R.id.tv_title_text);
		tv_title.setText(matchState.definedMatch.matchName);
		findViewById(R.id.home_sm).setOnClickListener(this);
		findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
		matchResultBeans = new ArrayList<Serializable>();
		rl_rank = (RelativeLayout) findViewById(R.id.rl_myRank);
		tv_levelName = (TextView) findViewById(R.id.iv_level_name);
		tv_level = (TextView) findViewById(R.id.tv_levelNum);
		ls_view = (PullToRefreshListView) findViewById(R.id.list_view);
		ls_view.setOnRefreshListener(this);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		findViewById(R.id.retry).setOnClickListener(this);
		TextView tv_msg1 = (TextView) findViewById(R.id.no_audition_tv1);
		TextView tv_msg2 = (TextView) findViewById(R.id.no_audition_tv2);
		// The empty view only appears after a parse failure or a network error, so its texts are
		// preset to a failure message with a refresh hint.
		tv_msg2.setVisibility(View.VISIBLE);
		tv_msg2.setText("请刷新重试");
		tv_msg1.setText("获取数据失败");

		// The adapter mode must match the row type that onNetSuccess will add: province rows for
		// mode 1, regular rows for mode 2.
		if(isShuttle && indext !=0){ //省赛适配 数据
			rankAdapter = new ShuttleRankingAdapter(this,1);
		}else {
			rankAdapter = new ShuttleRankingAdapter(this,2);
		}
		ls_view.setAdapter(rankAdapter);
	}

	@Override
	public void initBundleData() {
		// matchState is required by every request; when the "data" extra is missing, a toast is
		// shown and the screen finishes.
		matchState = (MatchStateBean) getIntent().getSerializableExtra("data"); //比赛信息
		isShuttle = getIntent().getBooleanExtra("isShuttle",false);   // true 省赛状态,需要调用新接口
		indext = getIntent().getIntExtra("index",0); //状态
		shuttleItem =  (ShuttleItemBean.ShuttleItem) getIntent().getSerializableExtra("shuttleBean");   // 当前省赛对象
		if (matchState == null) {
			ToastUtils.show(this, "数据获取失败，请稍后重试");
			this.finish();
		}
	}

	/**
	 * 省赛查询比赛列表(穿梭赛)
	 */
	private void provinceMatchViewList(){
		// A null or empty match id stops the request with a toast, so nothing reaches
		// onNetSuccess.
		if (matchState.definedMatch.id == null || "".equals(matchState.definedMatch.id)
				|| matchState.definedMatch.id.length() == 0) {
			ToastUtils.show(this, "获取海选id失败，请稍后重试");
			return;
		}
		if (String.valueOf(AccentZSharedPreferences.getGradeNum(this)) == null
				|| "".equals(String.valueOf(AccentZSharedPreferences
				.getGradeNum(this)))
				|| String.valueOf(AccentZSharedPreferences.getGradeNum(this))
				.length() == 0) {
			ToastUtils.show(this, "获取班级失败，请从首页重新进入");
			return;
		}
		// Example: if matchState.newDomain is "" or null, newDomain falls back to the stored
		// domain.
		if(TextUtils.isEmpty(matchState.newDomain)){
			newDomain = AccentZSharedPreferences.getDomain(CrunchiesListActivity.this);

		}else {
			newDomain = matchState.newDomain;
		}
		// Body order is user id, domain, match id, grade, page size, page index; here the user id
		// comes from matchState.newUserId, not from the stored student id.
		LinkedList<String> body = new LinkedList<String>();
		body.add(matchState.newUserId + "");
		body.add(AccentZSharedPreferences.getDomain(CrunchiesListActivity.this));
		body.add(matchState.definedMatch.id);
		body.add(AccentZSharedPreferences.getGradeNum(getApplicationContext()));
		// Page size 20; onNetSuccess treats any page shorter than this as the last one.
		body.add("20");
		body.add(pageIndex + "");

		// 决赛阶段(matchStage >= 2)走跨服地址
		requestHttp("provinceMatchViewList",body,shuttleItem.matchStage>=2?shuttleItem.crossServer:"" ,newDomain);
	}
	@Override
	public void initData() {
		if(isShuttle && indext !=0){
			provinceMatchViewList();
		}else {
			matchViewList();
		}
	}

	/**
	 * 查询比赛列表
	 */
	private void matchViewList() {
		// Same id and grade checks as the province path; a failed check returns without a request.
		if (matchState.definedMatch.id == null || "".equals(matchState.definedMatch.id)
				|| matchState.definedMatch.id.length() == 0) {
			ToastUtils.show(this, "海选ID不能为空");
			return;
		}
		if (AccentZSharedPreferences.getGradeNum(this) == null
				|| "".equals(AccentZSharedPreferences.getGradeNum(this))
				|| AccentZSharedPreferences.getGradeNum(this).length() == 0) {
			ToastUtils.show(this, "班级为空");
			return;
		}
		// Body order matches provinceMatchViewList, but the first element is the stored student
		// id.
		LinkedList<String> body =new LinkedList<String>();
		body.add(AccentZSharedPreferences.getStuId(this));
		body.add(AccentZSharedPreferences.getDomain(this));
		body.add(matchState.definedMatch.id);
		body.add(AccentZSharedPreferences.getGradeNum(getApplicationContext()));
		body.add("20");
		body.add(pageIndex+"");
		// The response comes back to onNetSuccess under the tag "matchViewList".
		requestGetNetData("matchViewList", body);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_crunchies);
		AccentZApplication.getInstance().addActivityForContestants(this);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		if (tag.equals("matchViewList")) {
			MatchListBean bean = Commutil
					.useJsonReader(result, MatchListBean.class);
			if (bean == null) {
				ll_empty.setVisibility(View.VISIBLE);
				return;
			}
			count = bean.totalNum;
			// 我的排名处理
			if (bean.myScore != null) {
				// 名次（级号）
				tv_level.setText(TextUtils.isEmpty(bean.myScore.userNumber) ? "未上榜"
						: bean.myScore.userNumber);
				// An empty userNumber shows "未上榜" in gray; any other value shows the number in
				// #fb657e.
				if (TextUtils.isEmpty(bean.myScore.userNumber)) {
					tv_level.setTextColor(getResources()
							.getColor(R.color.gray1));
				} else {
					tv_level.setTextColor(Color.parseColor("#fb657e"));
				}
			} else  {
				tv_level.setText("未上榜");
				tv_level.setTextColor(getResources().getColor(
						R.color.gray1));
			}
			// 列表排行榜处理
			if (bean.publishList != null && !bean.publishList.isEmpty()) {
				// Example: totalNum 45 gives pages of 20, 20 and 5; the 5-row page switches to
				// MANUAL_REFRESH_ONLY, so no further pull-up loads occur.
				if (bean.publishList.size() < 20) {
					ls_view.setMode(Mode.MANUAL_REFRESH_ONLY);
				}
				// New rows are appended after earlier pages before the full list goes to the
				// adapter.
				matchResultBeans.addAll(bean.publishList);
				if (matchResultBeans != null && !matchResultBeans.isEmpty()) {
					rankAdapter.setListData(matchResultBeans);
				}
			} else {
				ls_view.setMode(Mode.MANUAL_REFRESH_ONLY);
			}
		}else if(tag.equals("provinceMatchViewList")){ //省赛 榜单
			// Province branch: same flow, but it reads myRanking and publishRankingList from
			// ShuttleRankingListBean.
			ShuttleRankingListBean bean = Commutil
					.useJsonReader(result, ShuttleRankingListBean.class);
			if (bean == null) {
				ll_empty.setVisibility(View.VISIBLE);
				return;
			}
			count = bean.totalNum;
			// 我的排名处理
			if (bean.myRanking != null && bean.myRanking.userNumber!=null ) {
				// 名次（级号）
				tv_level.setText(TextUtils.isEmpty(bean.myRanking.userNumber) ? "未上榜"
						: bean.myRanking.userNumber);
				// Ranks 1 to 3 get an award name in green; any other rank leaves tv_levelName's
				// text unchanged but still colors it green.
				if (TextUtils.isEmpty(bean.myRanking.userNumber)) {
					tv_levelName.setText("未上榜");
					tv_levelName.setTextColor(getResources()
							.getColor(R.color.gray1));
				} else {
					//一二三等奖 标记
					if(bean.myRanking.rank == 1){
						tv_levelName.setText("一等奖");
					}else if(bean.myRanking.rank == 2) {
						tv_levelName.setText("二等奖");
					}else if(bean.myRanking.rank == 3) {
						tv_levelName.setText("三等奖");
					}
					tv_levelName.setTextColor(Color.parseColor("#00c988"));
				}
				// The "my rank" row is made visible only here, when myRanking and its userNumber
				// are present.
				rl_rank.setVisibility(View.VISIBLE);
			} else  {
				tv_level.setText("未上榜");
				tv_level.setTextColor(getResources().getColor(
						R.color.gray1));
			}
			// 列表排行榜处理
			if (bean.publishRankingList != null && !bean.publishRankingList.isEmpty()) {
				if (bean.publishRankingList.size() < 20) {
					ls_view.setMode(Mode.MANUAL_REFRESH_ONLY);
				}
				matchResultBeans.addAll(bean.publishRankingList);
				if (matchResultBeans != null && !matchResultBeans.isEmpty()) {
					rankAdapter.setListData(matchResultBeans);
				}
			} else {
				ls_view.setMode(Mode.MANUAL_REFRESH_ONLY);
			}
		}
		// Ends the pull-to-refresh indicator once either parsed response has been applied.
		ls_view.onRefreshComplete();
	}

	@Override
	public void onNetError(String tag, HttpException arg0, String arg1) {
		// Every failed request, whatever its tag, shows the same toast and the empty view with its
		// retry button.
		ToastUtils.show(this, "获取比赛状态失败，请检查网络");
		ll_empty.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page, then sends the request chosen by the same shuttle condition.
		pageIndex++;
		if(isShuttle && indext !=0){
			provinceMatchViewList();
		}else {
			matchViewList();
		}

	}

}
