/*
 * Shows one dubbing match from the detail object passed in the intent, and lets the user open its
 * ranking or start taking part. initBundleData reads that object. initWeight fills the texts and
 * picks which status texts and buttons show, based on the match status and the user's rank and
 * attempts. onEvent handles the three clicks. Starting sends a showDubbingInfo request; its reply
 * is handed to VideoPlayerActivity, and the match's ids are saved in DubbingSharedPreferencesUtil.
 * dubbingMatchListDetail is the state that all of these share.
 */
package com.raltadex.accentz2.dubbing.match;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.PeiLessonsJsonResult;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.test.model.FilmDubbingMatchListDetail;
import com.raltadex.ycode.ui.VideoPlayerActivity;
import com.raltadex.ycode.utils.ClassUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

/**
 * 比赛详细。
 */
public class FilmDubbingMatchDetailActivity extends BaseActivity {

    @InjectView(R.id.back_Button)
    Button backButton;
    @InjectView(R.id.right_imgView)
    ImageView rightImgView;
    @InjectView(R.id.title_tView)
    TextView titleTView;
    @InjectView(R.id.tv_title_martch)
    TextView tvTitleMartch;
    @InjectView(R.id.matchContent_tView)
    TextView matchContentTView;
    @InjectView(R.id.matchTime_tView)
    TextView matchTimeTView;
    @InjectView(R.id.matchRule_tView)
    TextView matchRuleTView;
    @InjectView(R.id.ll_spell_content)
    LinearLayout llSpellContent;
    @InjectView(R.id.join_math_statu)
    TextView joinMathStatu;
    @InjectView(R.id.start_marth)
    Button startMarth;
    @InjectView(R.id.tv_grade_paiming)
    TextView tvGradePaiming;
    @InjectView(R.id.matchStatusString1_tView)
    TextView matchStatusString1TView;
    @InjectView(R.id.matchStatusString2_tView)
    TextView matchStatusString2TView;

    /**
     * Set in initBundleData from the extra under the key the list screen writes; when it is null,
     * initWeight fills in no match-specific text.
     */
    FilmDubbingMatchListDetail dubbingMatchListDetail;


    @Override
    public void initLayout() {
        setContentView(R.layout.actvity_dubbingmatch_detail);
        ButterKnife.inject(this);
    }

    @Override
    public void initBundleData() {
        dubbingMatchListDetail = (FilmDubbingMatchListDetail) getIntent().getSerializableExtra("dubbingMatchListDetail");
    }

    @Override
    public void initData() {

    }

    /**
     * Expects initBundleData to have run first. Any status other than 0, 1 or 2 leaves the status
     * texts and buttons in their layout defaults.
     */
    @Override
    public void initWeight() {
        rightImgView.setVisibility(View.INVISIBLE);
        titleTView.setText("配音比赛");
        if (dubbingMatchListDetail != null) {
            tvTitleMartch.setText(dubbingMatchListDetail.matchName);
            matchContentTView.setText("内容：" + dubbingMatchListDetail.dubbingInfoName);
            matchTimeTView.setText("时间：" + dubbingMatchListDetail.startTime + "至" + dubbingMatchListDetail.endTime);
            matchRuleTView.setText("规则：" + dubbingMatchListDetail.count + "次机会，取最高成绩。");

            switch (dubbingMatchListDetail.status) {
                // Not started: only the notice shows, and the ranking entry is hidden.
                case 0://未开始
                    matchStatusString1TView.setVisibility(View.VISIBLE);
                    matchStatusString1TView.setText("比赛尚未开始");
                    joinMathStatu.setVisibility(View.INVISIBLE);
                    break;
                case 1://进行中
                    joinMathStatu.setVisibility(View.VISIBLE);
                    // A rank of 0 is read as not yet taking part, so the start button and
                    // invitation show instead of the score block.
                    if (dubbingMatchListDetail.userInfo.rank == 0) {//尚未参赛
                        matchStatusString1TView.setVisibility(View.VISIBLE);
                        startMarth.setVisibility(View.VISIBLE);
                        matchStatusString1TView.setText("比赛已经开始了，快来参赛吧~");
                    } else {//已经参赛了
                        tvGradePaiming.setText("我的成绩：" + dubbingMatchListDetail.userInfo.score + "\n" +
                                "我的排名：" + dubbingMatchListDetail.userInfo.rank + "\n" +
                                "参赛次数：" + dubbingMatchListDetail.userInfo.complete);
                        matchStatusString1TView.setVisibility(View.INVISIBLE);
                        tvGradePaiming.setVisibility(View.VISIBLE);
                        // Attempts are capped by count. With count 3, complete 3 hides the start
                        // button and shows the used-up notice, while complete 2 keeps the button
                        // visible.
                        if (dubbingMatchListDetail.userInfo.complete >= dubbingMatchListDetail.count) {//参赛次数达到了上限
                            startMarth.setVisibility(View.INVISIBLE);
                            matchStatusString2TView.setText("您本次比赛的参赛机会已用完");
                            matchStatusString2TView.setVisibility(View.VISIBLE);
                        } else {//参赛次数没有达到上限，可再次参加
                            startMarth.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2://已结束
                    // Ended: the start button is hidden, but the ranking entry stays visible for
                    // both branches below.
                    startMarth.setVisibility(View.INVISIBLE);
                    matchStatusString2TView.setText("本次比赛已结束");
                    matchStatusString2TView.setVisibility(View.VISIBLE);
                    joinMathStatu.setVisibility(View.VISIBLE);

                    if (dubbingMatchListDetail.userInfo.rank == 0) {//尚未参赛
                        matchStatusString1TView.setText("您未参加该比赛");
                        matchStatusString1TView.setVisibility(View.VISIBLE);
                    } else {//参加了比赛
                        tvGradePaiming.setText("我的成绩：" + dubbingMatchListDetail.userInfo.score + "\n" +
                                "我的排名：" + dubbingMatchListDetail.userInfo.rank + "\n" +
                                "参赛次数：" + dubbingMatchListDetail.userInfo.complete);
                        tvGradePaiming.setVisibility(View.VISIBLE);
                        matchStatusString1TView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.join_math_statu, R.id.start_marth,R.id.back_Button})
    public void onEvent(View view) {
        switch (view.getId()) {
            case R.id.join_math_statu://进入排名
                // Stores the match id and status under matchId and dubbingMatch_status, then opens
                // the ranking screen without extras, so these stored values are the only match
                // data this click hands on.
                DubbingSharedPreferencesUtil dubbingSharedPreferencesUtil = new DubbingSharedPreferencesUtil(this);
                dubbingSharedPreferencesUtil.setStringValue("matchId", dubbingMatchListDetail.matchId);
                dubbingSharedPreferencesUtil.setIntValue("dubbingMatch_status", dubbingMatchListDetail.status);
                Intent intent = new Intent(this, FilmDubbingMatchRankingActivity.class);
                startActivity(intent);
                break;
            case R.id.start_marth://开始参赛
                // Only sends the lesson request; the rest happens in onNetSuccess when the
                // showDubbingInfo reply arrives.
                getFilmDubbing_videoInfo(dubbingMatchListDetail.dubbingInfoId);
                break;
            case R.id.back_Button:
                finish();
                break;
        }
    }

    @Override
    public void onNetError(String tag, HttpException error, String msg) {
        // Only the lesson request is handled, and its failure shows the match-load failure
        // message.
        if ("showDubbingInfo".equals(tag)) {
            String toastString = getResources().getString(R.string.get_filmDubbing_match_fail);
            ToastUtils.show(this, toastString);
        }
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        if ("showDubbingInfo".equals(tag)) {
            PeiLessonsJsonResult lessonResult = gson.fromJson(result,
                    PeiLessonsJsonResult.class);
            // A reply that parses to null or has no data shows the same failure message and opens
            // nothing.
            if (lessonResult == null || lessonResult.data == null) {
                String toastString = getResources().getString(R.string.get_filmDubbing_match_fail);
                ToastUtils.show(this, toastString);
                return;
            }

            ClassUtil.saveActivity(this);
            DubbingSharedPreferencesUtil dubbingSharedPreferencesUtil = new DubbingSharedPreferencesUtil(this);
            // Clearing comes first, so earlier values, including those stored by the ranking
            // click, do not carry over. The match id, role type and role ids are written after it;
            // doing them before the clear would erase them.
            dubbingSharedPreferencesUtil.clear();
            dubbingSharedPreferencesUtil.setDubbingType(5);
            dubbingSharedPreferencesUtil.setStringValue("matchId", dubbingMatchListDetail.matchId);
            dubbingSharedPreferencesUtil.setStringValue("role_type", dubbingMatchListDetail.dubbingRole);
            dubbingSharedPreferencesUtil.setStringValue("roleIds", dubbingMatchListDetail.roleId);

            Intent intent = new Intent(FilmDubbingMatchDetailActivity.this, VideoPlayerActivity.class);

            intent.putExtra("videourl", lessonResult.data.flv);
            // Spaces in the image address are replaced by %20 before it is passed on; no other
            // characters are changed.
            intent.putExtra("imgurl", lessonResult.data.imgUrl.replaceAll(" ", "%20"));
            intent.putExtra("xmlurl", lessonResult.data.urlPath);
            intent.putExtra("cname", lessonResult.data.cname);
            intent.putExtra("wavurl", lessonResult.data.wavNospeak);

            // bookId and id are joined with an underscore, so bookId 12 and id 34 give 12_34.
            intent.putExtra("bookId_id", lessonResult.data.bookId + "_" + lessonResult.data.id);
            startActivity(intent);

        }
    }

    /**
     * 请求lesson包
     */
    public void getFilmDubbing_videoInfo(String dubInfoId) {
        // With a network state of 0, no request is made and only a toast is shown; the try block
        // covers only building and sending the request.
        if (Commutil.getNetWorkState(this) != 0) {
            try {
                LinkedList<String> body = new LinkedList<String>();
                body.add(dubInfoId);
                requestGetNetData("showDubbingInfo", body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(this, "网络异常，请检查网络。");
        }
    }

}
