/*
 * Shows how many entries the user has made in the current dubbing match and lists them sorted.
 * initBundleData reads the match id and the allowed entry count from DubbingSharedPreferencesUtil.
 * showEntriesDubbingMatch then sends the student id, school id and match id under the tag
 * "showEntriesAudForPhone". onNetSuccess turns each returned game into an AuditionsScoreModle,
 * sorts the list with Commutil.AUDITIONSCOMPARE and hands it to the adapter. A parse failure, a
 * non-zero status or a network error shows the empty view, whose retry button resends the same
 * request. Leaving through the home button or back calls closeActivityForContestants.
 */
package com.raltadex.accentz2.auditions;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.DubbingMatchContestantsAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchResultsBean;
import com.raltadex.accentz2.model.AuditionsScoreModle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DubbingMatchContestantsActivity  extends BaseActivity implements OnClickListener,OnItemClickListener{

   TextView tv_msg;
   ListView ls_view;
   DubbingMatchContestantsAdapter adapter ;
   /**
    * Replaced, not appended to, on each successful response, so retries never duplicate rows.
    */
   List<AuditionsScoreModle> modles = new ArrayList<AuditionsScoreModle>();
   private String matchId;
   /**
    * Maximum number of entries, read with default 5; it is the denominator in tv_msg and is passed
    * to the adapter.
    */
   private int contestantSum;
   private String domain;
   private String useId;
   private LinearLayout mEmptyView;
   private TextView mTips1,mTips2;
   private Button mRetryBtn;
   @Override
   public void initWeight() {
      mEmptyView = (LinearLayout)findViewById(R.id.audition_empty);
      mTips1 = (TextView)findViewById(R.id.no_audition_tv1);
      mTips2 = (TextView)findViewById(R.id.no_audition_tv2);
      mRetryBtn = (Button)findViewById(R.id.retry);

      mEmptyView.setVisibility(View.GONE);
      mRetryBtn.setOnClickListener(this);
      ((TextView)findViewById(R.id.tv_title_text)).setText("参赛情况");
      findViewById(R.id.home_sm).setOnClickListener(this);
      findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
      tv_msg = (TextView) findViewById(R.id.tv_msg);
      ls_view = (ListView)findViewById(R.id.ls_view);
      // The adapter takes contestantSum at construction, so initBundleData must have run first; it
      // is attached to the list only after the first successful response.
      adapter = new DubbingMatchContestantsAdapter(this,contestantSum);
      ls_view.setOnItemClickListener(this);
   }

   @Override
   public void initBundleData() {
      DubbingSharedPreferencesUtil dubbingShared = new DubbingSharedPreferencesUtil(this);
      // Defaults to null when no match id is stored; the value goes into the request body as is.
      matchId = dubbingShared.getStringValue("matchId", null);
      contestantSum = dubbingShared.getIntValue("canMatch_number", 5);
   }

   @Override
   public void initData() {
      showEntriesDubbingMatch();

   }

   /**
    * 配音秀参赛情况
    */
   private void showEntriesDubbingMatch() {
      // Body order is student id, school id, match id.
      LinkedList<String> body = new LinkedList<String>();
      body.add(AccentZSharedPreferences.getStuId(this));
      body.add(AccentZSharedPreferences.getSchoolId(this));
      body.add(matchId);
      requestGetNetData("showEntriesAudForPhone",body);
   }


   @Override
   public void initLayout() {
      setContentView(R.layout.activity_contestants_dubbingmatch);
      AccentZApplication.getInstance().addActivityForContestants(this);
   }

   @Override
   public void onNetSuccess(String tag, String result) {
      // A fresh temporary list, so a failed response leaves modles as it was.
      List<AuditionsScoreModle> modlesTemp = new ArrayList<AuditionsScoreModle>();
      if(tag.equals("showEntriesAudForPhone")){
         MatchResultsBean bean = Commutil.useJsonReader(result, MatchResultsBean.class);
         // Only status 0 with a parsed bean counts as success; anything else goes to
         // setErrorLayout.
         if(bean != null && bean.status == 0){
            int num = 0;
            if(bean.mongoGame != null){
               num = bean.mongoGame.size();
            }
            // Example: 2 returned games and contestantSum 5 display "2/5(注意：1天1次参赛机会)".
            tv_msg.setText(num +"/"+ contestantSum+"(注意：1天1次参赛机会)");
            if (bean.mongoGame != null) {
               for (MatchResultsBean.MongoGameBean mongoGameBean : bean.mongoGame) {
                  AuditionsScoreModle modle = new AuditionsScoreModle();
                  // The domain comes from the stored school id, not from the response.
                  modle.domain = AccentZSharedPreferences.getSchoolId(this);
                  modle.userId = mongoGameBean.userId;
                  // Casting to int drops any fraction the score carries, so 87.9 would display as
                  // "87".
                  modle.score = String.valueOf((int)mongoGameBean.score);
                  modle.mongoDefinedId = mongoGameBean.definedId;
                  modle.checkTimestamp = String.valueOf(mongoGameBean.createTime);
                  modle.definedMatchId = String.valueOf(mongoGameBean.matchId);
                  modle.terminalType = mongoGameBean.terminal_type;
                  modle.pcRecordId = mongoGameBean.id;
                  modlesTemp.add(modle);

               }
            }
            modles.clear();
            modles.addAll(modlesTemp);
            // Sorted after the merge, so the adapter always receives the list in AUDITIONSCOMPARE
            // order.
            Collections.sort(modles,Commutil.AUDITIONSCOMPARE);
            adapter.setListData(modles);
            // The adapter is reattached on every success, then the empty view is hidden.
            ls_view.setAdapter(adapter);
            mEmptyView.setVisibility(View.GONE);
         }else{
            setErrorLayout();
         }
      }
   }

   @Override
   public void onNetError(String tag, HttpException arg0, String arg1) {
         setErrorLayout();
   }

   /**
    * Shared by network errors and bad responses; both show the same toast and the empty view with
    * fixed text sizes and colors.
    */
   private void setErrorLayout() {
      ToastUtils.show(this, "获取数据失败,请检查网络!");
      mEmptyView.setVisibility(View.VISIBLE);
      mTips1.setText("获取参赛情况失败,");
      mTips2.setText("请刷新重试。");
      mTips1.setTextColor(Color.parseColor("#333333"));
      mTips2.setTextColor(Color.parseColor("#646464"));
      mTips1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
      mTips2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.home_sm:
            // Closes the other registered contestant screens before finishing this one.
            AccentZApplication.getInstance().closeActivityForContestants();
            DubbingMatchContestantsActivity.this.finish();
            break;
         case R.id.retry:
            showEntriesDubbingMatch();
            break;
         default:
            break;
      }

   }

   @Override
   public void onBackPressed() {
      // Back finishes this screen through super, then closes the registered contestant screens as
      // the home button does.
      super.onBackPressed();
      AccentZApplication.getInstance().closeActivityForContestants();
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position,
                           long id) {
   }
}
