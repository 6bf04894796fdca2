/*
 * Shows the dubbing match ranking list with the user's own position. The match id comes from
 * DubbingSharedPreferencesUtil, and the title and button origin come from intent extras. initData,
 * retry and pull-up all call showBangdanDubbingMatch, which sends a fixed query under the tag
 * "matchViewListPy". onNetSuccess fills the "my rank" line and loads the returned rows into
 * matchResultBeans for the adapter. It shows tv_bangdanError instead when there are no rows. The
 * label for an unranked user depends on which button opened the screen.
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

import com.raltadex.accentz2.adapter.DubbingMatchShuttleRankingAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchListBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DubbingMatchCrunchiesListActivity extends BaseActivity
      implements OnRefreshListener2<ListView>,OnClickListener  {
   DubbingMatchShuttleRankingAdapter rankAdapter;
   /**
    * Cleared before each fill, so it holds only the rows of the latest response.
    */
   List<Serializable> matchResultBeans;// 比赛结果集合

   PullToRefreshListView ls_view;// 排行榜
   int count;// 排行榜长度
   /**
    * Incremented by pull-up; showBangdanDubbingMatch does not add it to the request body.
    */
   int pageIndex = 0;
   RelativeLayout rl_rank;// 我的排名
   TextView tv_level, tv_levelName;// 我的级号、称号
   LinearLayout ll_empty;

   int indext; //当前省赛状态


   private String matchId;
   private String matchName;
   TextView tv_bangdanError;
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.home_sm:
            finish();
            break;
         case R.id.retry:
            ll_empty.setVisibility(View.GONE);
               // A successful retry replaces the rows in matchResultBeans with the fetched ranking.
               showBangdanDubbingMatch();
            break;
      }

   }

   TextView tv_msg;

   @Override
   public void initWeight() {
      // Reads matchName, so initBundleData must already have read the intent extras.
      TextView tv_title=(TextView)findViewById(R.id.tv_title_text);
      tv_title.setText(matchName);
      findViewById(R.id.home_sm).setOnClickListener(this);
      findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
      matchResultBeans = new ArrayList<Serializable>();
      rl_rank = (RelativeLayout) findViewById(R.id.rl_myRank);
      tv_levelName = (TextView) findViewById(R.id.iv_level_name);
      tv_level = (TextView) findViewById(R.id.tv_levelNum);
      tv_bangdanError = (TextView) findViewById(R.id.tv_bangdanError);
      ls_view = (PullToRefreshListView) findViewById(R.id.list_view);
      ls_view.setOnRefreshListener(this);
      ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
      findViewById(R.id.retry).setOnClickListener(this);
      TextView tv_msg1 = (TextView) findViewById(R.id.no_audition_tv1);
      TextView tv_msg2 = (TextView) findViewById(R.id.no_audition_tv2);
      tv_msg2.setVisibility(View.VISIBLE);
      tv_msg2.setText("请刷新重试");
      tv_msg1.setText("获取数据失败");

         // The adapter mode is fixed at 1 here; no other mode is chosen.
         rankAdapter = new DubbingMatchShuttleRankingAdapter(this,1);

      ls_view.setAdapter(rankAdapter);
   }

   /**
    * Read from the "intent_button" extra; onNetSuccess compares it with "dubbingMatch_ruwei" to
    * pick the unranked label.
    */
   private String fromButtonName;
   @Override
   public void initBundleData() {
      DubbingSharedPreferencesUtil dubbingShared = new DubbingSharedPreferencesUtil(this);
      // Defaults to null when no match id is stored; the value is sent as is.
      matchId = dubbingShared.getStringValue("matchId", null);
      matchName = getIntent().getStringExtra("intent_matchName");
      fromButtonName = getIntent().getStringExtra("intent_button");
      indext = getIntent().getIntExtra("index",0); //状态
   }

   @Override
   public void initData() {
      showBangdanDubbingMatch();
   }

   /**
    * 配音秀榜单
    */
   private void showBangdanDubbingMatch() {
      // Body order is student id, school id, match id, grade, then the fixed strings "-1" and "0"
      // in the two places where CrunchiesListActivity sends page size and page index.
      LinkedList<String> body = new LinkedList<String>();
      body.add(AccentZSharedPreferences.getStuId(this));
      body.add(AccentZSharedPreferences.getSchoolId(this));
      body.add(matchId);
      body.add(AccentZSharedPreferences.getGradeNum(this));
      body.add("-1");
      body.add("0");
      requestGetNetData("matchViewListPy",body);
   }

   @Override
   public void initLayout() {
      setContentView(R.layout.activity_crunchies_dubbingmatch);
      AccentZApplication.getInstance().addActivityForContestants(this);
   }

   @Override
   public void onNetSuccess(String tag, String result) {
      if (tag.equals("matchViewListPy")) { //榜单
         MatchListBean bean = Commutil
               .useJsonReader(result, MatchListBean.class);
         // A parse failure shows the empty view and returns before the header or list changes.
         if (bean == null) {
            ll_empty.setVisibility(View.VISIBLE);
            return;
         }
         count = bean.totalNum;
         String txt;
         // Example: opened from "dubbingMatch_ruwei", an unranked user sees "未入围"; from any other
         // button, or with no extra, they see "未上榜".
         if("dubbingMatch_ruwei".equals(fromButtonName)){
            txt = "未入围";
         }else{
            txt = "未上榜";
         }
         // 我的排名处理
         if (bean.myScore != null) {
            // 名次（级号）
            tv_level.setText(TextUtils.isEmpty(bean.myScore.userNumber) ? txt
                  : bean.myScore.userNumber);
            // An empty userNumber is shown in gray; a non-empty one in #fb657e.
            if (TextUtils.isEmpty(bean.myScore.userNumber)) {
               tv_level.setTextColor(getResources()
                     .getColor(R.color.gray1));
            } else {
               tv_level.setTextColor(Color.parseColor("#fb657e"));
            }
         } else  {
            tv_level.setText(txt);
            tv_level.setTextColor(getResources().getColor(
                  R.color.gray1));
         }
         // 列表排行榜处理
         if (bean.publishList != null && !bean.publishList.isEmpty()) {
            // The ranking error text is hidden while rows exist and shown when the list is null or
            // empty.
            tv_bangdanError.setVisibility(View.GONE);
            // A page of fewer than 20 rows turns off pull-up loading. Because the query ignores
            // pageIndex, every pull-up refetches the same rows, which replace the current list.
            if (bean.publishList.size() < 20) {
               ls_view.setMode(Mode.MANUAL_REFRESH_ONLY);
            }
            matchResultBeans.clear();
            matchResultBeans.addAll(bean.publishList);
            if (matchResultBeans != null && !matchResultBeans.isEmpty()) {
               rankAdapter.setListData(matchResultBeans);
            }
         } else {
            // With no rows, pull-up loading is also turned off.
            tv_bangdanError.setVisibility(View.VISIBLE);
            ls_view.setMode(Mode.MANUAL_REFRESH_ONLY);
         }
      }
      // Ends the pull-to-refresh indicator after a parsed response.
      ls_view.onRefreshComplete();
   }

   @Override
   public void onNetError(String tag, HttpException arg0, String arg1) {
      // Every network failure shows the same toast and the empty view with its retry button.
      ToastUtils.show(this, "获取比赛状态失败，请检查网络");
      ll_empty.setVisibility(View.VISIBLE);
   }

   @Override
   public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

   }

   @Override
   public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      // Pull-up sends the same fixed query again.
      pageIndex++;
         showBangdanDubbingMatch();
   }
}
