/*
 * Shows one dubbing contest's state for the current student and sends the student on to
 * enrollment, entry, contestant and ranking screens. Each onResume sends a
 * "matchQueryMatchForPhonePy" request. onNetSuccess parses the reply into matchResult and
 * matchInfo, and refreshMatchStateView then picks the buttons and message to show from the result
 * code. Enrollment and video-info requests take the same requestGetNetData/onNetSuccess path,
 * routed by tag, and a successful enrollment re-queries the state. On a network error the failed
 * tag is kept in requestTag, so the refresh button repeats exactly that request. Every button that
 * reads matchInfo depends on a state reply having loaded first.
 */
package com.raltadex.accentz2.auditions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.PeiLessonsJsonResult;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.bean.DubbingMatchResult;
import com.raltadex.ycode.ui.VideoPlayerActivity;
import com.raltadex.ycode.ui.WorkshopActivity;
import com.raltadex.ycode.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class DubbingMatchResultActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_SUCCESS = 100;
    /**
     * Passed by onNetError as the result code for refreshMatchStateView, which checks for -100 to
     * show the refresh panel instead of the match state.
     */
    private static final int REQUEST_FAIL = -100;
    int index;
    String className;
    private String matchId;
    ShuttleItemBean.ShuttleItem shuttleBean;

    /**
     * Tag of the last request that failed, set only in onNetError; the refresh button reads it to
     * choose which request to resend.
     */
    private String requestTag;
    HttpUtils utils;
    TextView tv_matchName;
    TextView tv_startDate;
    TextView tv_endDate;
    TextView tv_stateDescription;
    LinearLayout linLayout_stateDescription;
    Button btn_baoming;
    Button btn_performance;
    Button btn_bangdan;
    Button btn_ruwei;
    Button btn_test, btn_join;
    TextView tv_right;
    RelativeLayout refreshReLayout;
    Button refreshBtn;

    int matchStatus = -1;
    /**
     * Last parsed reply to the state query, whose result code drives refreshMatchStateView; it is
     * assigned as soon as parsing returns, before its status is checked.
     */
    private DubbingMatchResult matchResult = null;
    /**
     * Payload of the last reply that parsed with status 0 and non-null data; click handlers and
     * the entry flow read its ids, name and counts.
     */
    private DubbingMatchResult.DubbingMatchInfo matchInfo = null;

    @Override
    public void initBundleData() {
        // Every state query uses this id, including retries from the failure dialog and the
        // refresh button.
        matchId = getIntent().getStringExtra("matchId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries each time the screen comes back to the front, so the state is current after
        // returning from another screen.
        getMatchResult(matchId);
    }

    /**
     * 解析比赛结果json数据
     *
     * @param matchResultJson
     */
    private void parseMatchResult(String matchResultJson) {

        try {
            // An empty reply is handled like a bad status: the dialog offers to leave or to retry
            // at once.
            if (TextUtils.isEmpty(matchResultJson)) {
                showMatchResultFailDialog();
            } else {
                JsonUtils jsonUtils = JsonUtils.getInstance();
                matchResult = jsonUtils.getObject(matchResultJson, DubbingMatchResult.class);
                // A reply counts only if it parses, carries data and has status 0; otherwise
                // matchInfo keeps whatever it held before.
                if (matchResult == null || matchResult.data == null || matchResult.status != 0) {
                    showMatchResultFailDialog();
                } else {
                    matchInfo = matchResult.data;
                }
            }
        } catch (Exception e) {
            // Parse exceptions are only logged and show no dialog; the caller's null checks then
            // decide whether the view is redrawn.
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_dubbing_matchresult);
        ((AccentZApplication) getApplication()).addAuditions(this);
    }

    @Override
    public void initWeight() {
        utils = new HttpUtils();
        TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
        tv_title.setText(getResources().getString(R.string.audition_match));
        findViewById(R.id.home_sm).setOnClickListener(this);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        // INVISIBLE keeps the link's place in the title bar, and an invisible view takes no clicks
        // before a state has been shown.
        tv_right.setVisibility(View.INVISIBLE);

        tv_matchName = (TextView) findViewById(R.id.dubbingMatch_Name_tv);
        tv_startDate = (TextView) findViewById(R.id.dubbingMatch_startDate_tv);
        tv_endDate = (TextView) findViewById(R.id.dubbingMatch_endDate_tv);
        tv_stateDescription = (TextView) findViewById(R.id.dubbingMatch_stateDescription_tv);
        linLayout_stateDescription = (LinearLayout) findViewById(R.id.dubbingMatch_stateDescription_linLayout);
        btn_baoming = (Button) findViewById(R.id.dubbingMatch_baoming);
        btn_performance = (Button) findViewById(R.id.dubbingMatch_performance);
        btn_bangdan = (Button) findViewById(R.id.dubbingMatch_bangdan);
        btn_ruwei = (Button) findViewById(R.id.dubbingMatch_ruwei);
        btn_join = (Button) findViewById(R.id.dubbingMatch_join);
        btn_test = (Button) findViewById(R.id.dubbingMatch_test);

        // Panel holding the refresh button, shown when a request fails and hidden again by any
        // successful redraw.
        refreshReLayout = (RelativeLayout) findViewById(R.id.rl_reflash);
        refreshBtn = (Button) findViewById(R.id.refresh_btn);
        btn_baoming.setOnClickListener(this);
        btn_performance.setOnClickListener(this);
        btn_bangdan.setOnClickListener(this);
        btn_ruwei.setOnClickListener(this);
        btn_join.setOnClickListener(this);
        btn_test.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
    }

    /**
     * 根据result刷新view
     * 9：结果已公布，尚未达到参加下轮比赛的条件   5：进入下轮比赛    -5:其他未进入比赛人员 ，提示下回加油
     *
     * @param result
     */
    private void refreshMatchStateView(int result) {

        // A failure only toggles the refresh panel and leaves the earlier buttons and texts in
        // place, so this branch never reads matchResult, which may still be null.
        if (-100 == result) {
            refreshReLayout.setVisibility(View.VISIBLE);
        } else {
            refreshReLayout.setVisibility(View.GONE);

            // Each known code below sets the visibility of the title link and all six buttons. An
            // unlisted code leaves the previous visibility as it was but still updates the name
            // and dates at the end. For example, result 2 shows the title link, join and test
            // buttons and hides the message panel.
            if (matchResult.result == 0) {  //可报名
                tv_right.setVisibility(View.INVISIBLE);
                btn_baoming.setVisibility(View.VISIBLE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.GONE);
            } else if (matchResult.result == 1) {   //比赛尚未开始
                tv_right.setVisibility(View.INVISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.VISIBLE);
                tv_stateDescription.setText("比赛尚未开始，请耐心等待。");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            } else if (matchResult.result == 2) {   //可参加比赛
                tv_right.setVisibility(View.VISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.VISIBLE);
                btn_test.setVisibility(View.VISIBLE);
                linLayout_stateDescription.setVisibility(View.GONE);
            } else if (matchResult.result == -2) {   //今日已参赛
                tv_right.setVisibility(View.VISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.VISIBLE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.VISIBLE);
                tv_stateDescription.setText("你今日已参赛，现无比赛可用。");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            } else if (matchResult.result == 3) {   //参赛次数已用完
                tv_right.setVisibility(View.VISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.VISIBLE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.GONE);
                tv_stateDescription.setText("参赛次数已用完，请等待比赛结束！");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            } else if (matchResult.result == 4) {   //海选已结束
                tv_right.setVisibility(View.VISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.GONE);
                tv_stateDescription.setText("海选比赛已结束，请耐心等待发榜。");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            } else if (matchResult.result == 11) {  //今天没有比赛可参加
                tv_right.setVisibility(View.VISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.VISIBLE);
                tv_stateDescription.setText("今天没有比赛可以参加。");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            } else if (matchResult.result == 9) {   //海选结果已公布
                tv_right.setVisibility(View.VISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.VISIBLE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.GONE);
                tv_stateDescription.setText("海选比赛已结束，现在可以查看榜单。");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            } else if (matchResult.result == 5) {   //恭喜您进入了下一轮比赛
                tv_right.setVisibility(View.VISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.VISIBLE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.GONE);
                tv_stateDescription.setText("恭喜您进入了下一轮比赛，现在可以查看入围名单。");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            } else if (matchResult.result == -5) {  //很遗憾您没有入围下一轮比赛，下回要努力了哦！
                tv_right.setVisibility(View.VISIBLE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.VISIBLE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.GONE);
                tv_stateDescription.setText("很遗憾您没有入围下一轮比赛，下回要努力了哦！");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            } else if (matchResult.result == -6) {  //没有进入本轮比赛
                tv_right.setVisibility(View.GONE);
                btn_baoming.setVisibility(View.GONE);
                btn_performance.setVisibility(View.GONE);
                btn_bangdan.setVisibility(View.GONE);
                btn_ruwei.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_test.setVisibility(View.GONE);
                tv_stateDescription.setText("您没有进入本轮比赛！");
                linLayout_stateDescription.setVisibility(View.VISIBLE);
            }

            // Runs for every code except the failure value, so matchInfo must be non-null;
            // onNetSuccess checks this before calling.
            tv_matchName.setText(matchInfo.matchName);
            tv_startDate.setText("开始时间：" + matchInfo.startTime);
            tv_endDate.setText("结束时间：" + matchInfo.endTime);
        }
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        // Replies are routed by the tag given to requestGetNetData; each request method at the
        // bottom of the class uses one of these tags.
        if (tag.equals("matchEnrollPy")) {
            try {
                // optString turns a numeric status into text, so both 1 and "1" in the JSON match
                // "1"; a status other than 1, 2 or -99 shows no toast.
                String value = new JSONObject(result).optString("status");
                if (!TextUtils.isEmpty(value)) {
                    if (value.equals("1")) {//成功
                        ToastUtils.show(this, "报名成功");
                        // Re-queries the state so the screen leaves the enrollment layout instead
                        // of changing it locally.
                        getMatchResult(matchId);
                    } else if (value.equals("2")) {//年级不在比赛范围内
                        ToastUtils.show(this, "你所在的年级不在本次海选比赛范围内");
                    } else if (value.equals("-99")) {//服务器异常
                        ToastUtils.show(this, "服务器异常(状态值:-99)");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals("matchQueryMatchForPhonePy")) {
            parseMatchResult(result);
            // Skips the redraw when parsing left matchResult or matchInfo null.
            if (matchResult != null && matchInfo != null) {
                refreshMatchStateView(matchResult.result);
            }
        } else if ("showDubbingInfo".equals(tag)) {
            PeiLessonsJsonResult lessonResult = gson.fromJson(result, PeiLessonsJsonResult.class);
            // Without a result or its data no video can be opened, so the user is told to check
            // the network.
            if (lessonResult == null || lessonResult.data == null) {
                ToastUtils.show(this, "获取比赛信息失败，请检查网络。");
            } else {
                DubbingSharedPreferencesUtil dubbingShared = new DubbingSharedPreferencesUtil(this);
                // Clears the stored dubbing settings first so values from an earlier lesson don't
                // carry over, then stores type 4 and the match id, role ids and matchInfo.lnum as
                // recordable_number.
                dubbingShared.clear();
                dubbingShared.setDubbingType(4);
                dubbingShared.setStringValue("matchId", matchInfo.dubbingMatchId);
                dubbingShared.setStringValue("roleIds", matchInfo.actorIds);
                dubbingShared.setIntValue("recordable_number", matchInfo.lnum);

                Intent intent = new Intent(this, VideoPlayerActivity.class);//跳转到原声页面
                intent.putExtra("cname", lessonResult.data.cname);
                intent.putExtra("videourl", lessonResult.data.flv);
                intent.putExtra("wavurl", lessonResult.data.wavNospeak);
                // Only spaces in the image URL are percent-encoded; all other characters pass
                // through unchanged.
                intent.putExtra("imgurl", lessonResult.data.imgUrl.replaceAll(" ", "%20"));
                intent.putExtra("xmlurl", lessonResult.data.urlPath);
                // Joins bookId and id with an underscore, e.g. 12 and 34 give "12_34".
                intent.putExtra("bookId_id", lessonResult.data.bookId + "_" + lessonResult.data.id);
                startActivity(intent);
            }
        } else if ("showEntriesAudForPhone".equals(tag)) {
        }
    }

    @Override
    public void onNetError(String tag, HttpException exception, String errorMessage) {
        // Records the failed tag so the refresh button resends the same request.
        requestTag = tag;
        // Shows the refresh panel without touching the match buttons.
        refreshMatchStateView(REQUEST_FAIL);
        ToastUtils.show(this, getString(R.string.network_anomalies));
    }

    @Override
    public void onClick(View v) {
        DubbingSharedPreferencesUtil dubbingShared;
        Intent intent;
        switch (v.getId()) {
            // The title link and the performance button both open the contestants list, after
            // storing the match id and matchInfo.count as canMatch_number.
            case R.id.tv_right://查看参赛名单
            case R.id.dubbingMatch_performance:
                dubbingShared = new DubbingSharedPreferencesUtil(this);
                dubbingShared.setStringValue("matchId", matchInfo.dubbingMatchId);
                dubbingShared.setIntValue("canMatch_number", matchInfo.count);//存储可参赛次数
                intent = new Intent(this, DubbingMatchContestantsActivity.class);
                startActivity(intent);
                break;
            case R.id.home_sm:
                finish();
                break;
            case R.id.dubbingMatch_baoming://报名
                baoMingDubbingMatch();
                break;
            // Ranking and shortlist open the same list activity and differ only in the
            // intent_button extra they pass.
            case R.id.dubbingMatch_bangdan://榜单
                dubbingShared = new DubbingSharedPreferencesUtil(this);
                dubbingShared.setStringValue("matchId", matchInfo.dubbingMatchId);
                intent = new Intent(this, DubbingMatchCrunchiesListActivity.class);
                intent.putExtra("intent_matchName", matchInfo.matchName);
                intent.putExtra("intent_button", "dubbingMatch_bangdan");
                startActivity(intent);
                break;
            case R.id.dubbingMatch_ruwei://入围名单
                dubbingShared = new DubbingSharedPreferencesUtil(this);
                dubbingShared.setStringValue("matchId", matchInfo.dubbingMatchId);
                intent = new Intent(this, DubbingMatchCrunchiesListActivity.class);
                intent.putExtra("intent_matchName", matchInfo.matchName);
                intent.putExtra("intent_button", "dubbingMatch_ruwei");
                startActivity(intent);
                break;
            // Entry first fetches the video info; the player opens from onNetSuccess once the
            // "showDubbingInfo" reply arrives.
            case R.id.dubbingMatch_join://参加比赛：配音素材
                getFilmDubbing_videoInfo(matchInfo.dubbingInfoId);
                break;
            // Opens WorkshopActivity directly, with no request and no stored match data.
            case R.id.dubbingMatch_test://参加比赛：测试用
                intent = new Intent(this, WorkshopActivity.class);
                startActivity(intent);
                break;
            // Resends the request named by requestTag; with any other tag, or none, the click does
            // nothing.
            case R.id.refresh_btn:
                if ("matchEnrollPy".equals(requestTag)) {
                    baoMingDubbingMatch();
                } else if ("matchQueryMatchForPhonePy".equals(requestTag)) {
                    getMatchResult(matchId);
                } else if ("showDubbingInfo".equals(requestTag)) {
                    getFilmDubbing_videoInfo(matchInfo.dubbingInfoId);
                }
                break;
        }
    }

    /**
     * 获取比赛状态失败，弹出alertDialog
     */
    private void showMatchResultFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DubbingMatchResultActivity.this);
        builder.setTitle("提示");
        builder.setMessage("获取比赛状态失败，请重新尝试！");
        // The positive button closes the screen, while the negative one re-queries, so a repeated
        // failure brings the dialog back.
        builder.setPositiveButton("稍后获取",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton("立即获取",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getMatchResult(matchId);
                    }
                });
        builder.show();
    }

    /**
     * 获取指定比赛的状态
     *
     * @param matchId
     */
    private void getMatchResult(String matchId) {
        // Arguments are positional: student id, school id, then match id.
        LinkedList<String> list = new LinkedList<>();
        list.add(AccentZSharedPreferences.getStuId(this));
        list.add(AccentZSharedPreferences.getSchoolId(this));
        list.add(matchId);
        requestGetNetData("matchQueryMatchForPhonePy", list);
    }


    /**
     * 报名比赛
     */
    private void baoMingDubbingMatch() {
        LinkedList<String> list = new LinkedList<>();
        list.add(AccentZSharedPreferences.getStuId(this));
        list.add(AccentZSharedPreferences.getSchoolId(this));
        // Unlike the state query, the match id comes from matchInfo, so a state must have loaded
        // before enrolling.
        list.add(matchInfo.dubbingMatchId);
        requestGetNetData("matchEnrollPy", list);
    }

    /**
     * 根据dubInfoId请求视频信息
     *
     * @param dubInfoId
     */
    private void getFilmDubbing_videoInfo(String dubInfoId) {
        LinkedList<String> list = new LinkedList<>();
        // Only the dubbing info id is sent; the reply is handled under the "showDubbingInfo" tag.
        list.add(dubInfoId);
        requestGetNetData("showDubbingInfo", list);
    }

}
