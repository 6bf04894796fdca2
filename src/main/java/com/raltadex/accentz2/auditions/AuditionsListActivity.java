/*
 * Loads the user's audition matches and routes a tapped match to the right screen. initWeight
 * calls getNewMatch. Its success stores the grade and calls checkList, whose response fills the
 * adapter. A tap either opens DubbingMatchResultActivity directly or requests the match state, and
 * that response picks ShuttleActivity, JoinMatchActivity or NoMatchActivity. onNetSuccess and
 * onNetError recognise each response only by the action name passed to requestGetNetData, so those
 * names have to match the tag checks.
 */
package com.raltadex.accentz2.auditions;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.raltadex.accentz2.adapter.AuditionListAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.AuditionsListBean;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditionsListActivity extends BaseActivity {


    @InjectView(R.id.ls_view)
    ListView lsListView;
    @InjectView(R.id.tv_title_text)
    TextView tv_title;
    @InjectView(R.id.vs_alert)
    LinearLayout vsAlert;
    @InjectView(R.id.no_audition_tv1)
    TextView tvAlert1;
    @InjectView(R.id.no_audition_tv2)
    TextView tvAlert2;
    @InjectView(R.id.upload_lessons)
    ImageView iv_reflash;
    /**
     * Set by the findMatchsForPhone response and read on item taps. A tap before the list arrives
     * finds it null.
     */
    AuditionsListBean listBean;
    AuditionListAdapter adapter;
    /**
     * Set when a match is tapped and read later when its result arrives, so it belongs to the most
     * recent tap.
     */
    private boolean isMock;
    private MatchStateBean bean;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_audition_list);
    }

    @Override
    public void initWeight() {
        tv_title.setText("海选比赛");
        iv_reflash.setVisibility(View.GONE);
        adapter = new AuditionListAdapter(this);
        lsListView.setAdapter(adapter);
        // Starts the request chain as soon as the views are ready.
        getNewMatch();
    }

    @Override
    public void initBundleData() {


    }

    @Override
    public void initData() {

    }

    @OnItemClick(R.id.ls_view)
    public void onItemEvent(int index) {
        // The position is used directly as the index into listBean.dms, because those same items
        // were handed to the adapter.
        AuditionsListBean.DmsItemBean item = listBean.dms.get(index);
        String type;
        String matchId;
        if (item != null) {
            matchId = item.id;
            // Types 3, 4 and 9 are queried as mock matches and types 15 and 16 skip the query. Any
            // other type is queried as a regular match with the same action.
            switch (item.type) {
                case 3:
                case 4:
                case 9:
                    isMock = true;
                    type = "matchQueryMatchForPhone3";
                    getMatchResult(type, matchId);
                    break;
                case 15:
                case 16:
                    Intent intt = new Intent(this, DubbingMatchResultActivity.class);
                    intt.putExtra("matchId", matchId);
                    startActivity(intt);
                    break;
                default:
                    isMock = false;
                    type = "matchQueryMatchForPhone3";
                    getMatchResult(type, matchId);
                    break;
            }
        }
    }

    /**
     * 获取比赛列表
     */
    public void checkList() {
        LinkedList<String> body = new LinkedList<String>();
        body.add(AccentZSharedPreferences.getSchoolId(this));
        // The request body holds a single value, the school id.
        requestGetNetData("findMatchsForPhone", body);
    }

    /**
     * 获取比赛状态
     *
     * @param action  接口名称
     * @param matchId 比赛Id
     */
    private void getMatchResult(String action, String matchId) {
        // Parameters are positional: student id, school id, then match id.
        LinkedList<String> body = new LinkedList<String>();
        body.add(AccentZSharedPreferences.getStuId(this));
        body.add(AccentZSharedPreferences.getSchoolId(this));
        body.add(matchId);
        requestGetNetData(action, body);
    }

    /**
     * 后台检测是否有新的比赛
     */
    @OnClick(R.id.retry)
    public void getNewMatch() {
        // Parameters are positional: student id, then domain.
        LinkedList<String> body = new LinkedList<String>();
        body.add(AccentZSharedPreferences.getStuId(this));
        body.add(AccentZSharedPreferences.getDomain(this));
        requestGetNetData("matchQueryHasMatchForPhone", body);
    }

    @OnClick({R.id.home_sm, R.id.upload_lessons})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_sm:
                AuditionsListActivity.this.finish();
                break;
            case R.id.upload_lessons:
                // Hides the alert panel. The icon itself is hidden in initWeight.
                vsAlert.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        if (tag.equals("matchQueryHasMatchForPhone")) {
            // Rejects empty text, the literal "null", anything not starting with "{", and "{}".
            // For example, "{}" shows the failure toast and no list request is made.
            if (!TextUtils.isEmpty(result) && !result.equals("null") && result.startsWith("{") && !result.equals("{}")) {

                try {
                    JSONObject json = new JSONObject(result);
                    // The key is "garde" as written. When it is missing or empty, the toast is
                    // shown and the list is not requested. A JSONException instead falls through
                    // to checkList.
                    String classType = json.optString("garde");
                    if (TextUtils.isEmpty(classType)) {
                        ToastUtils.show(this, "获取比赛信息失败，请稍后重试！");
                        return;
                    }
                    AccentZSharedPreferences.setGradeNum(getApplicationContext(), classType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkList();
            } else {
                ToastUtils.show(this, "获取比赛信息失败，请稍后重试！");
            }
        } else if (tag.equals("findMatchsForPhone")) {
            // The list is shown and the alert hidden before parsing, so they stay that way even
            // when parsing fails and only the toast appears.
            lsListView.setVisibility(View.VISIBLE);
            vsAlert.setVisibility(View.GONE);
            listBean = Commutil.useJsonReader(result, AuditionsListBean.class);
            if (listBean != null && listBean.dms != null) {
                adapter.setListData(listBean.dms);
            } else {
                ToastUtils.show(getApplicationContext(), "获取海选比赛列表失败，请稍后重试。");
            }
        } else if (tag.equals("matchQueryMatchForPhone3")) {//查询比赛结果

            // Stays 0 when the text is not valid JSON or has no "result" key. It then takes the
            // MatchStateBean path.
            int code = 0;
            try {
                JSONObject objectResult = new JSONObject(result);
                code = objectResult.optInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intt = new Intent();
            // Result 20 sends the raw JSON text on to ShuttleActivity without parsing it into a
            // bean.
            if (code == 20) {
                intt.setClass(this, ShuttleActivity.class);
                intt.putExtra("data", result);
                startActivity(intt);
            } else {
                bean = Commutil.useJsonReader(result, MatchStateBean.class);
                if (bean == null) {
                    ShowDialogUtil.showDialog(this, "获取比赛信息失败");
                    return;
                }
                // Result values not listed here, such as 6, open no screen and show no message.
                switch (bean.result) {
                    case -5:
                    case -4:
                    case -2:
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                        // Codes in this group open JoinMatchActivity, which also receives isMock.
                        // A bean without definedMatch shows the failure dialog instead.
                        if (bean.definedMatch == null) {
                            ShowDialogUtil.showDialog(this, "获取比赛信息失败");
                            return;
                        }
                        intt.setClass(this, JoinMatchActivity.class);
                        intt.putExtra("data", bean);
                        intt.putExtra("isMock", isMock);
                        startActivity(intt);
                        break;
                    case -1:
                    case 10:
                    case 11:
                    case -9:
                    case -99:
                        intt.setClass(this, NoMatchActivity.class);
                        intt.putExtra("data", bean);
                        startActivity(intt);
                        break;

                }
            }
        }
    }

    /**
     * Swaps the list for the alert panel and shows the message in its second line.
     */
    private void initError(String msg) {
        tvAlert1.setText("提示");
        tvAlert2.setText(msg);
        lsListView.setVisibility(View.GONE);
        vsAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetError(String tag, HttpException error, String msg) {
        if (tag.equals("findMatchsForPhone")) {
            initError("获取海选列表失败，请尝试刷新");
        } else if (tag.equals("matchQueryHasMatchForPhone")) {
            initError("获取比赛信息失败，请稍后重试！");
        } else {
            ToastUtils.show(this, "获取海选状态失败，请重试");
        }
    }
}
