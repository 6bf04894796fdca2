/*
 * Shares a PPS item with classmates picked in ChooseStudentActivity. The picker's result fills
 * mIds and the recipients field. share() then sends one dubbingShareForPhone request carrying the
 * joined uids, the message and the item details, and the screen closes when the result code is 1.
 * A share needs a non-empty pick first, otherwise it only shows a prompt.
 */
package com.raltadex.pps.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.accentz2.plaza.ChooseStudentActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.model.Ppsitem;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class PPSShareActivity extends BaseActivity implements View.OnClickListener {

    ImageView btn_shareIcon;
    private EditText mShareEdt;
    private Ppsitem mPpsitem;
    EditText tv_choiceStu;
    /**
     * Filled only from a picker result with result code 1; null until then.
     */
    ArrayList<ShareStudent> mIds;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_sm:
                Commutil.hideKey(this);
                finish();
                break;

            case R.id.iv_choice:// 选择同学
                Commutil.hideKey(this);
                Intent intt = new Intent(this, ChooseStudentActivity.class);
                startActivityForResult(intt, 1);
                break;
            case R.id.btn_share:
                Commutil.hideKey(this);
                share();
                break;
            default:
                break;
        }
    }


    private void share() {
        if (mIds == null || mIds.isEmpty()) {
            ToastUtils.show(PPSShareActivity.this, "请选择分享的同学");
        } else {
            // An empty message only disables the share button; the request below still goes out
            // with whatever text is present.
            String mShareContent = mShareEdt.getText().toString();
            if (TextUtils.isEmpty(mShareContent)) {
                btn_shareIcon.setEnabled(false);
            } else {
                btn_shareIcon.setEnabled(true);
            }
            StringBuffer sb = new StringBuffer();
            // Each uid is followed by "@", so uids 7 and 9 give "7@9@", with a trailing separator.
            for (int i = 0; i < mIds.size(); i++) {
                sb.append(mIds.get(i).uid);
                sb.append("@");
            }
            String videoName = mPpsitem.title;
            if (!TextUtils.isEmpty(videoName)) {
                // Apostrophes in the title and the message are turned into backticks before
                // sending.
                videoName = videoName.replaceAll("'", "`");
            }
            if (!TextUtils.isEmpty(mShareContent)) {
                mShareContent = mShareContent.replaceAll("'", "`");
            }
            // Fields by position: uids, the work's author id, message, title, sharer id, alias, work id.
            LinkedList<String> values = new LinkedList<String>();
            values.add(sb.toString());
            values.add(mPpsitem.userId + "");
            values.add(mShareContent);
            values.add(videoName);
            values.add(AccentZSharedPreferences.getStuId(this));
            values.add(AccentZSharedPreferences.getAlias(this));
            values.add(mPpsitem.id + "");
            requestGetNetData("dubbingShareForPhone", values);
        }
    }

    @Override
    public void initWeight() {
        findViewById(R.id.home_sm).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title_text)).setText("本校分享");
        findViewById(R.id.upload_lessons).setVisibility(View.GONE);
        findViewById(R.id.iv_choice).setOnClickListener(this);
        btn_shareIcon = (ImageView) findViewById(R.id.btn_share);
        btn_shareIcon.setOnClickListener(this);
        mShareEdt = (EditText) findViewById(R.id.et_share_text);
        tv_choiceStu = (EditText) findViewById(R.id.iv_choiceStudent);
    }

    @Override
    public void initBundleData() {
        // The item is read from the "ppsitem" extra; initData and share both dereference it.
        mPpsitem = getIntent().getExtras().getParcelable("ppsitem");
    }

    @Override
    public void initData() {
        // The default message is built from the author's name and the title, and is used as both
        // the hint and the prefilled text.
        String content = mPpsitem.userName + "的拍拍说作品"
                + mPpsitem.title + ",快来围观吧！";
        mShareEdt.setHint(content);
        mShareEdt.setText(content);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_share);
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        if (tag.equals("dubbingShareForPhone")) {
            try {
                int code = new JSONObject(result).optInt("result");
                // Only code 1 counts as success; any other code and a JSON parse failure show the
                // same server error toast.
                if (1 == code) {
                    ToastUtils.show(PPSShareActivity.this, "分享成功");
                    finish();
                } else {
                    ToastUtils.show(PPSShareActivity.this, "服务器异常,请稍候重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.show(PPSShareActivity.this, "服务器异常,请稍候重试");
            }
        }
    }

    @Override
    public void onNetError(String tag, HttpException exception, String message) {
        // Every network error shows the same toast, whatever the tag.
        ToastUtils.show(PPSShareActivity.this, "网络异常，请重试");
    }

    @Override
    @SuppressLint("RtlHardcoded")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored; only data with result code 1 is used.
        if (data != null && 1 == resultCode) {// 返回选择的同学
            mIds = (ArrayList<ShareStudent>) data.getSerializableExtra("ids");
            if (mIds == null || mIds.isEmpty()) {
                tv_choiceStu.setText("至少分享给一个同学");
            } else {
                // Names are joined as "@name;" and the final ';' is dropped, so "A" and "B"
                // display as "@A;@B".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mIds.size(); i++) {
                    sb.append("@");
                    sb.append(mIds.get(i).name);
                    sb.append(";");
                }
                tv_choiceStu.setText(sb.toString().substring(0,
                        sb.toString().length() - 1));
                tv_choiceStu.setBackgroundResource(R.drawable.feedback_pone_et);
                tv_choiceStu.setGravity(Gravity.TOP | Gravity.LEFT);
                tv_choiceStu.setPadding(5, 5, 5, 5);

                btn_shareIcon.setEnabled(true);
                btn_shareIcon.setBackgroundResource(R.drawable.share_school);
            }
        }
    }
}
