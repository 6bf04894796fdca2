/*
 * Loads a student's micro-course video homework and shows it in a pull-to-refresh list. Loading
 * starts from initData, from a refresh click, or from an activity result with request code 333 and
 * RESULT_OK. Each load hides the list, shows a progress dialog the user cannot cancel, and sends
 * "getMicroCourseOnlineVideojob" with the domain and student id from shared preferences. The reply
 * arrives in onNetSuccess or onNetError and is matched by that flag string. A status of "0" with a
 * non-empty work list clears the locally stored little-course homework and fills the list through
 * a new adapter; any other outcome shows a toast.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltadex.accentz2.adapter.MicroCourseWorkAdapter;
import com.raltadex.accentz2.model.MicroCourseWorkResult;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

public class MicroCourseWorkActivity extends com.raltadex.accentz2.kazeik.BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.tv_title_text)
    TextView tvTitleText;
    @InjectView(R.id.iv_refresh)
    ImageView ivRefresh;
    @InjectView(R.id.title_line)
    TextView titleLine;
    @InjectView(R.id.top)
    RelativeLayout top;
    @InjectView(R.id.lv_content)
    PullToRefreshListView lvContent;
    @InjectView(R.id.tv_alertBody)
    TextView tvAlertBody;
    @InjectView(R.id.tv_alertTitle)
    TextView tvAlertTitle;
    @InjectView(R.id.tv_alertMsg)
    TextView tvAlertMsg;
    @InjectView(R.id.reloadButton)
    Button reloadButton;
    @InjectView(R.id.vs_alert)
    RelativeLayout vsAlert;

    /**
     * Only back and refresh get click listeners here; onClick tells them apart by view id.
     */
    @Override
    public void initWeight() {

        ivBack.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initData() {

        getHomeWorkData();
    }

    /**
     * 获取作业数据
     */
    private void getHomeWorkData() {

        lvContent.setVisibility(View.GONE);// 先不显示作业内容，等加载完
        LinkedList<String> params = new LinkedList<>();
        params.add(AccentZSharedPreferences.getDomain(this));
        params.add(AccentZSharedPreferences.getStuId(this));
        ShowDialogUtil.showProressNotCancel(this, "数据加载中...",false);
        // The request name must equal the flag that both callbacks check, or the reply is ignored
        // and the list stays hidden.
        requestGetNetData("getMicroCourseOnlineVideojob", params, false);
    }

    @Override
    public void initLayout() {

        setContentView(R.layout.activity_microcourse);
    }

    @Override
    public void onNetSuccess(String flag, String response) {

        if ("getMicroCourseOnlineVideojob".equals(flag)) {
            // The progress dialog is closed here only for this flag; onNetError closes it for any
            // flag.
            ShowDialogUtil.closeProgress();
            // A null response leaves the list hidden and shows no message.
            if (response != null) {
                MicroCourseWorkResult microCourseWorkResult = Commutil.useJsonReader(response, MicroCourseWorkResult.class);
                if ("0".equals(microCourseWorkResult.status)) {

                    // A null or empty list shows a toast, leaves the stored homework untouched and
                    // keeps the list hidden.
                    if (microCourseWorkResult.workList != null &&
                            microCourseWorkResult.workList.size() > 0) {
                        //清除以前导入的以前数据
                        DbManage.getInstance(this).resetLittleCourseHomeWork();

                        // Each successful load builds a fresh adapter from the new list, replacing
                        // whatever the list showed before.
                        MicroCourseWorkAdapter workAdapter = new MicroCourseWorkAdapter(this,microCourseWorkResult.workList);
                        lvContent.setAdapter(workAdapter);
                        lvContent.setVisibility(View.VISIBLE);
                    } else {

                        ToastUtils.show(getApplicationContext(), "您当前没有作业");
                    }
                } else {

                    ToastUtils.show(getApplicationContext(), "服务器繁忙，请稍后重试");
                }
            }
        }
    }

    @Override
    public void onNetError(String flag, HttpException error, String msg) {

        ShowDialogUtil.closeProgress();

        if ("getMicroCourseOnlineVideojob".equals(flag)) {
            ToastUtils.show(getApplicationContext(), getResources().getString(R.string.error_network_tishi1));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_refresh:
                getHomeWorkData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code leaves the current list as it is.
        if (requestCode == 333 && resultCode == RESULT_OK) {
            //刷新列表数据
            getHomeWorkData();
        }
    }

}
