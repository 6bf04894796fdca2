/*
 * Lets the user write a description of up to 100 characters for the item passed in as the "result"
 * extra, then sends it to the server and moves on to the next screen. Pressing the right title
 * button checks the text, capitalises it and requests getPaipaisWorksStandardTone. onNetSuccess
 * parses the reply into state, soundUrl and a shortened word list in upSuccItem. downloadFile then
 * fetches the sound and, on success, opens Pps_to_Said_Activity with the updated item.
 * initBundleData must set upSuccItem before initWeight reads it.
 */
package com.raltadex.pps.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.UpSuccItem;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONObject;

public class PaidSaidDescriptionActivity extends BaseActivity {
    @InjectView(R.id.home_sm)
    ImageView homeSm;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tv_title_text)
    TextView tvTitleText;
    @InjectView(R.id.title_line)
    TextView titleLine;
    @InjectView(R.id.top)
    RelativeLayout top;
    @InjectView(R.id.et_input_pic)
    EditText etInputPic;
    @InjectView(R.id.tv_description)
    TextView tvDescription;
    /**
     * Read from and forwarded under the "result" key; selectString, noun and tv_noun are rewritten
     * here before it is passed on.
     */
    UpSuccItem upSuccItem;
    String state;
    String soundUrl;
    Activity activity;

    @Override
    public void initWeight() {
        // The watcher is attached before the setText below, so prefilling the field also updates
        // the remaining-count label and enables the finish button.
        etInputPic.addTextChangedListener(mTextWatcher);
        tvTitleText.setText("添加描述");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("   完成");
        tvRight.setTextColor(Color.parseColor("#bbbbbb"));
        // Finish starts grey and disabled. The watcher enables it once there is text, and nothing
        // here disables it again, so OnClick rechecks for blank input.
        tvRight.setEnabled(false);
        activity = this;
        Commutil.setSomeTextColor(tvDescription, "100", Color.parseColor("#538fff"));
        // Limits typed characters to those in the login_only_can_input string resource.
        etInputPic.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
//键盘输入字符集设置，限制键盘输入
                char[] data = getResources().
                        getString(R.string.login_only_can_input)
                        .toCharArray();
                return data;
            }
        });
        // Choosing "我有更好的描述" means the user writes their own text, so the field stays empty. Any
        // other choice is prefilled with the cursor at its end. selectString must be non-null
        // here.
        if (!upSuccItem.selectString.equals("我有更好的描述")) {
            etInputPic.setText(upSuccItem.selectString);
            etInputPic.setSelection(upSuccItem.selectString.length());
        }
    }

    @Override
    public void initBundleData() {
        upSuccItem = (UpSuccItem) getIntent().getSerializableExtra("result");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.pps_add_description_act);
    }

    @OnClick({R.id.tv_right, R.id.home_sm})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
//跳转至完成页
                if (TextUtils.isEmpty(etInputPic.getText().toString().trim())) {
                    Toast.makeText(activity, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Commutil.hideKey(PaidSaidDescriptionActivity.this);
                    gotoOherAct();
                }
                break;
            case R.id.home_sm:
//返回点击事件
                Commutil.hideKey(PaidSaidDescriptionActivity.this);
                finish();
                break;
        }
    }

    public void gotoOherAct() {
        ShowDialogUtil.showProress(PaidSaidDescriptionActivity.this, "加载中..");
        try {
            // If checkad flags the text, a warning is shown, the field gets checkandReplace's
            // version and no request is sent. An exception from the check is only logged, and the
            // flow goes on.
            if (Commutil.checkad(etInputPic.getText().toString(), PaidSaidDescriptionActivity.this)) {
                MyDialogUtils.showOneBtnDialog(PaidSaidDescriptionActivity.this, getResources().getString(R.string.cant_input_your_tishi), null, false);
                etInputPic.setText(Commutil.checkandReplace(etInputPic.getText().toString(), this));
                ShowDialogUtil.closeProgress();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShowDialogUtil.closeProgress();
        upSuccItem.selectString = etInputPic.getText().toString().trim().replace("'","`");
        // Uppercases the first character; for example "hello there" becomes "Hello there". The
        // OnClick check guarantees the trimmed text is non-empty.
        upSuccItem.selectString = upSuccItem.selectString.substring(0, 1).toUpperCase() + upSuccItem.selectString.substring(1, upSuccItem.selectString.length());
        initMyData();
    }

    private void initMyData() {
        ShowDialogUtil.showProress(this, "加载中...");
        // The arguments go in the order student id, domain, description. onNetSuccess handles the
        // reply by matching this tag.
        LinkedList<String> linkedList = new LinkedList<>();
        linkedList.add(AccentZSharedPreferences.getStuId(this));
        linkedList.add(AccentZSharedPreferences.getDomain(this));
        linkedList.add(upSuccItem.selectString);
        requestGetNetData("getPaipaisWorksStandardTone", linkedList, false);
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        if ("getPaipaisWorksStandardTone".equals(tag)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing key or malformed JSON falls to the outer catch. That catch nulls state
                // and soundUrl, so downloadFile shows the network error toast.
                state = jsonObject.getString("result");
                soundUrl = jsonObject.getString("soundUrl");
                upSuccItem.noun = jsonObject.getString("word");
                if (upSuccItem.noun.endsWith("&")) {
                    upSuccItem.noun = upSuccItem.noun.substring(0, upSuccItem.noun.length() - 1);
                }
                try {
                    // Keeps parts in order while the running text plus the part stays under 20
                    // characters. A longer part is skipped, but later ones are still tried. Parts
                    // are joined with " , ", and then the last separator becomes " & ". Example:
                    // "cat & dog & bird" builds "cat , dog , bird , " (0+3, 6+3, 12+4 are all
                    // under 20), which becomes "cat , dog & bird".
                    String[] split = upSuccItem.noun.split(" & ");
                    String temp = "";
                    for (int i = 0; i < split.length; i++) {
                        if (temp.length() + split[i].trim().length() < 20) {
                            temp += split[i] + " , ";
                        }
                    }
                    upSuccItem.noun = temp;
                    if (upSuccItem.noun.endsWith(" , ")) {
                        upSuccItem.noun = upSuccItem.noun.substring(0, upSuccItem.noun.length() - 3).trim();
                        // With a single part there is no " , " left, so lastIndexOf returns -1 and
                        // substring throws. The inner catch leaves noun as that part, for example
                        // "cat".
                        String s1 = upSuccItem.noun.substring(0, upSuccItem.noun.lastIndexOf(" , "));
                        String s2 = upSuccItem.noun.substring(upSuccItem.noun.lastIndexOf(" , "), upSuccItem.noun.length()).replace(" , ", " & ");
                        upSuccItem.noun = s1.concat(s2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                upSuccItem.tv_noun = upSuccItem.noun;
            } catch (Exception e) {
                e.printStackTrace();
                state = null;
                soundUrl = null;
            }
            downloadFile(soundUrl, state);
        }
    }

    public HttpHandler<File> handler;

    private void downloadFile(String soundUrl, String state) {
        if (soundUrl != null && state != null) {
            ShowDialogUtil.showProress(PaidSaidDescriptionActivity.this, "加载中...");
            // Every download goes to the same teacher.mp3 path under PATH_PPS_RECODE. The handler
            // is kept so that onDestroy can cancel it.
            handler = utils.download(
                    soundUrl,
                    PPSConstants.PATH_PPS_RECODE + "teacher" + ".mp3",
                    false    ,
                    false,
                    new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            ShowDialogUtil.closeProgress();
                            // Forwards the updated item under the same "result" key this screen
                            // reads, then closes this screen so that pressing back skips it.
                            startActivity(new Intent(PaidSaidDescriptionActivity.this, Pps_to_Said_Activity.class).putExtra("result", upSuccItem));
                            finish();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            ShowDialogUtil.closeProgress();
                            Toast.makeText(getApplicationContext(), "获取数据失败，请检查网络", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }
                    });
        } else {
            ShowDialogUtil.closeProgress();
            Toast.makeText(getApplicationContext(), "获取数据失败，请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNetError(String tag, HttpException e, String s) {
        ShowDialogUtil.closeProgress();
        Toast.makeText(getApplicationContext(), "获取数据失败，请检查网络", Toast.LENGTH_LONG).show();
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // temp is the whole current text, captured in onTextChanged before afterTextChanged runs,
        // so its length is the character count.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etInputPic.getSelectionStart();
            editEnd = etInputPic.getSelectionEnd();
            // Shows the characters left out of 100 (for example, 37 typed leaves 63) and
            // highlights that number.
            tvDescription.setText("还可以输入" + (100 - temp.length()) + "个字符");
            Commutil.setSomeTextColor(tvDescription, (100 - temp.length()) + "", Color.parseColor("#538fff"));
            if (temp.length() > 0) {
                tvRight.setEnabled(true);
                tvRight.setTextColor(Color.parseColor("#538fff"));
            }
            if (temp.length() > 100) {
                Toast.makeText(PaidSaidDescriptionActivity.this, "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                // Removes the character just before the cursor. For example, a 101st character
                // typed at the end sits at index 100, so delete(100, 101) drops it. The text is
                // then set again and the cursor is moved back to the captured start.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                etInputPic.setText(s);
                etInputPic.setSelection(tempSelection);
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Cancels a sound download that is still pending when the screen is destroyed.
            handler.cancel();
        }
        super.onDestroy();
    }
}
