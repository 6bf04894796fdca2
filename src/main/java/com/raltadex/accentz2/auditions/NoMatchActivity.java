/*
 * Explains why no contest is available, choosing its messages and whether a retry button appears
 * from a MatchStateBean passed in the intent under "data". initBundleData reads the bean and
 * closes the screen with a toast if it is missing. initWeight then reads the bean's result code to
 * set the texts and visibility. onClick acts only on the back control, which finishes the screen.
 */
package com.raltadex.accentz2.auditions;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

public class NoMatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * State passed in by the starting screen; only its result code is read here.
     */
    MatchStateBean matchState;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_sm:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initWeight() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
        tv_title.setText(getResources().getString(R.string.audition_match));
        findViewById(R.id.home_sm).setOnClickListener(this);
        findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        Button btn_reflash = (Button) findViewById(R.id.retry);
        TextView tv_msg1 = (TextView) findViewById(R.id.no_audition_tv1);
        TextView tv_msg2 = (TextView) findViewById(R.id.no_audition_tv2);

        // Codes -1, 10 or -9, -99 and 11 each choose a layout; any other code keeps the layout's
        // default texts and visibility. For example, 10 shows the retry button with a "refresh and
        // retry" hint.
        if (matchState.result == -1) {
            btn_reflash.setVisibility(View.GONE);
            tv_msg2.setVisibility(View.GONE);
        }else if (matchState.result == 10||matchState.result == -9) {
            btn_reflash.setVisibility(View.VISIBLE);
            tv_msg2.setVisibility(View.VISIBLE);
            tv_msg2.setText("请刷新重试");
            tv_msg1.setText("获取比赛状态失败");
        } else if (matchState.result == -99) {
            btn_reflash.setVisibility(View.GONE);
            tv_msg2.setVisibility(View.GONE);
            tv_msg1.setText("本次海选比赛的类型为听说测试，手机暂不支持，你可以在电脑端完成。");
        } else if (matchState.result == 11) {
            btn_reflash.setVisibility(View.GONE);
            tv_msg1.setText("本校还未组织口语比赛活动");
            tv_msg2.setVisibility(View.VISIBLE);
            tv_msg2.setText("去看看别的吧~");
        }
    }

    @Override
    public void initBundleData() {
        matchState = (MatchStateBean) getIntent().getSerializableExtra("data");
        // A missing bean shows a toast and finishes the screen.
        if (matchState == null) {
            ToastUtils.show(this, "数据获取失败，请稍后重试");
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_audition_empty);
        // Registers in the application's contestants activity list rather than the auditions list.
        AccentZApplication.getInstance().addActivityForContestants(this);
    }

    @Override
    public void onNetSuccess(String tag, String result) {

    }

    @Override
    public void onNetError(String tag, HttpException exception, String errorMessage) {

    }


}
