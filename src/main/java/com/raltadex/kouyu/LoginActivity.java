/*
 * Runs the student login screen. It restores the saved region, school, user name and, when
 * auto-login is stored as on, the password into the form; it makes the user pick region levels in
 * order; and it offers a dropdown of previously used accounts. GetLoginTask encodes a parameter
 * array with CommonUtil.createSendInfo and posts it as "msg" to the school's webcall endpoint; on
 * result 0 it writes the returned profile into AccentZSharedPreferences, starts a chat login that
 * caches contacts, then opens HomeActivity and finishes. Other result codes become text in redWord
 * or a popup listing graduate accounts. The forgotten-password link uses checkValue with the same
 * encoding to look up a parent phone, a FINISH_LOGIN_ACTION broadcast closes the screen from
 * elsewhere, and MyAsyncTask shows a network dialog when no network time can be read.
 */
package com.raltadex.kouyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltadex.accentz2.BaseLoginActivity;
import com.raltadex.accentz2.ForgetPassActivity;
import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.RegisterActivitykouyu;
import com.raltadex.accentz2.data.result.LoginInfoBean;
import com.raltadex.accentz2.data.result.LoginUser;
import com.raltadex.accentz2.data.result.MiscUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.RomUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.emchat.db.UserDao;
import com.raltadex.im.model.User;
import com.raltadex.im.utils.NetworkUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so one onClick switch handles the form's buttons and
 * region fields, and onCheckedChanged persists the auto-login checkbox. Region fields and values
 * such as mProvinceSpinner, mUserName and mUserPwd come from BaseLoginActivity.
 */
public class LoginActivity extends BaseLoginActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    /**
     * Password passed to EMChatManager.login for the chat login and stored on AccentZApplication
     * after that login succeeds; it is separate from the password the user types.
     */
    public static final String DEFAULT_PASSWORD = "1234456";
    /**
     * Decides in onCreate whether to start a login at once; an "autoLoginflag" Boolean extra
     * overrides the checkbox state.
     */
    private boolean autoLoginflag = false;
    private CheckBox mAutoLoginCheckBox;
    private TextView mLoginButton;//登陆
    private Context context;
    private String stringExtra;
    /**
     * redWord is the inline error line; it is set to a single space when cleared and made visible
     * before a login error is written into it.
     */
    private TextView quickRegister,redWord,nmdl;
    private ImageView ed_errow;//编辑框箭头
    /**
     * Broadcast action that finishLoginActivityReceiver listens for; any intent broadcast with
     * this action closes this screen.
     */
    public static String FINISH_LOGIN_ACTION = "finish_login_action";
    /**
     * Saved accounts for the current school, loaded from DbManage when the arrow is tapped and
     * shown by showPullWindow; it starts empty, so the null/size check finds nothing to show
     * before any load.
     */
    private ArrayList<LoginInfoBean> threeColumnLoginInfo = new ArrayList<>();
    private ListView listView;
    /**
     * The account dropdown and its adapter are recreated on every showPullWindow call, and
     * hidePopwindow sets the popup back to null.
     */
    private PopupWindow mPopupWindow;
    private PupwindowAdaper pupwindowAdaper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens, so the form layout does not shrink.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.context=this;
        // The receiver is registered before the layout is set and unregistered in onDestroy; the
        // two calls must stay paired, because unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        registerBoradcastReceiver();
        setContentView(R.layout.activity_login);
        // findView must run first because initView and initShow dereference the views it assigns.
        // Because of this order, the checkbox already holds the saved auto-login state when
        // onCreate reads it afterwards.
        findView();
        initView();
        initShow();
        // A caller can pass "autoLoginflag" as a Serializable Boolean extra to force auto-login
        // off or on; without it the restored checkbox decides. The cast assumes the extra really
        // is a Boolean.
        if (getIntent().getSerializableExtra("autoLoginflag") != null) {
            Utils.Logs(getClass(), "close autologin");
            autoLoginflag = (Boolean) getIntent().getSerializableExtra("autoLoginflag");
        } else {
            autoLoginflag = mAutoLoginCheckBox.isChecked();
        }

        // Starts the background login immediately when auto-login is requested and the checkbox is
        // on. The task is given the stored school id, login name and password rather than the
        // field contents.
        if (autoLoginflag&& mAutoLoginCheckBox.isChecked()&& !mProvinceSpinner.getText().equals("")
                && !mCitySpinner.getText().equals("")
                &&!mSchoolSpinner.getText().equals("")&& !mUserNameEditText.getText().equals("")
                && !mPasswordEditText.getText().equals("")
                ) {

            ShowDialogUtil.showProress(this, "正在登录中,请稍后......");
            redWord.setText(" ");
            // tryLogin(true) runs before the task reads the stored school id, name and password.
            // Unlike the login button path, its boolean result does not stop the task here.
            tryLogin(true);

            // 异步登录
            GetLoginTask loginTask = new GetLoginTask();
            String[] values = new String[]{AccentZSharedPreferences.getSchoolId(context), AccentZSharedPreferences.getLoginName(context), AccentZSharedPreferences.getLoginPwd(context)};
            loginTask.execute(values);
        }
        // Clears the error line whether or not an auto-login was started above.
        redWord.setText("");
        findViewById(R.id.tv_forgetPass).setOnClickListener(this);
        // The network-time probe runs only when a connection is present, so without one no network
        // dialog is shown from here.
        if (NetworkUtils.checkNetworkConnection(LoginActivity.this)) {
            new MyAsyncTask().execute(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(context);
    }

    /**
     * Binds the region fields inherited from BaseLoginActivity and this class's own views;
     * quickRegister is forced visible whatever the layout declares.
     */
    private void findView() {
        mProvinceSpinner=(TextView) findViewById(R.id.tv_spinner_province_cs);
        mCitySpinner=(TextView) findViewById(R.id.tv_spinner_city);
        mAreaSpinner=(TextView) findViewById(R.id.tv_spinner_area);
        mSchoolSpinner=(TextView) findViewById(R.id.tv_spinner_schools);
        redWord=(TextView) findViewById(R.id.redWord);
        mUserNameEditText=(EditText) findViewById(R.id.et_username);
        mPasswordEditText=(EditText) findViewById(R.id.et_password);
        mAutoLoginCheckBox=(CheckBox) findViewById(R.id.cb_autologin);
        mLoginButton=(TextView) findViewById(R.id.btn_login);
        quickRegister = (TextView) findViewById(R.id.quickRegister);
        nmdl = (TextView) findViewById(R.id.nmdl);
        ed_errow= (ImageView) findViewById(R.id.ed_errow);
        quickRegister.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // Arriving from a password change turns off stored auto-login before the checkbox is
        // initialised from preferences, so the checkbox then shows unchecked.
        if(getIntent().getBooleanExtra("isFromChangePwd", false)){
            AccentZSharedPreferences.setAutoLogin(context, false);
        }
        // Loads the province list from the string array resource into the inherited mProvinceNames
        // field.
        mProvinceNames = getResources().getStringArray(R.array.province);
        mLoginButton.setOnClickListener(this);
        nmdl.setOnClickListener(this);
        mSchoolSpinner.setOnClickListener(this);
        mProvinceSpinner.setOnClickListener(this);
        mCitySpinner.setOnClickListener(this);
        mAreaSpinner.setOnClickListener(this);
        quickRegister.setOnClickListener(this);

        // The checkbox is set before its listener is attached, so restoring the saved state does
        // not write it back through onCheckedChanged.
        mAutoLoginCheckBox.setChecked(AccentZSharedPreferences.getAutoLogin(context));
        mAutoLoginCheckBox.setOnCheckedChangeListener(this);
        // 密码输入完成后，响应登录操作
        mPasswordEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView,
                                                  int actionId, KeyEvent keyEvent) {
                        // Handles both the IME Done action and a hardware Enter key-down, and
                        // returning true consumes the event. Only tryLogin runs here, so pressing
                        // Done does not start GetLoginTask the way the login button does.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || (keyEvent != null
                                && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            tryLogin(true);
                            return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle is persisted immediately; the next onCreate restores it, and initShow uses
        // it to decide whether to prefill the password.
        AccentZSharedPreferences.setAutoLogin(context, isChecked);
    }

    /**
     * Fills the form from preferences: province, city, school and area names, the user name, and
     * the password only when auto-login is stored as on. It also loads the saved selection indexes
     * and wires the account dropdown arrow.
     */
    private void initShow() {
        mProvinceName = AccentZSharedPreferences.getProvinceName(context);
        mProvinceSpinner.setText(mProvinceName);

        mCityName = AccentZSharedPreferences.getCityName(context);
        mCitySpinner.setText(mCityName);

        mSchoolName = AccentZSharedPreferences.getSchoolName(context);
        mSchoolSpinner.setText(mSchoolName);

        mAreaName = AccentZSharedPreferences.getAreaName(context);
        mAreaSpinner.setText(mAreaName);

        mUserNameEditText.setText(AccentZSharedPreferences.getLoginName(context));
        if (AccentZSharedPreferences.getAutoLogin(context)) {
            mPasswordEditText.setText(AccentZSharedPreferences.getLoginPwd(context));
        } else {
            mPasswordEditText.setText("");
        }
        redWord.setText(" ");
        if ("setting".equals(stringExtra)) {
            mProvinceSpinner.setText("");
            mCitySpinner.setText("");
            mSchoolSpinner.setText("");
            mUserNameEditText.setText("");
            mPasswordEditText.setText("");
        }

        // onClick compares these indexes with -1 to require province, then city, then area, before
        // school can be chosen.
        mProvinceCheckedItem = AccentZSharedPreferences.getIntSharedPreInfo(this,"province_name_id");
        mCityCheckedItem = AccentZSharedPreferences.getIntSharedPreInfo(this, "city_name_id");
        mSchoolCheckedItem = AccentZSharedPreferences.getIntSharedPreInfo(this,"school_name_id");
        mAreaCheckedItem = AccentZSharedPreferences.getIntSharedPreInfo(this,"area_name_id");
        Utils.Loge(getClass(), mProvinceCheckedItem+" | "+AccentZSharedPreferences.getProvinceName(context)+mCityCheckedItem+" |  "+AccentZSharedPreferences.getCityName(context)+" | "
                +mSchoolCheckedItem+" | "+AccentZSharedPreferences.getSchoolName(context)+" | "+  AccentZSharedPreferences.getIntSharedPreInfo(this, "area_name_id"));

        ed_errow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Commutil.hideKey(LoginActivity.this);
                // Saved accounts are reloaded only when province, city and school all have text;
                // otherwise the list from a previous tap, initially empty, is kept.
                if(!TextUtils.isEmpty(mProvinceSpinner.getText().toString()) && !TextUtils.isEmpty(mCitySpinner.getText().toString()) && !TextUtils.isEmpty(mSchoolSpinner.getText().toString())){
                    threeColumnLoginInfo = DbManage.getInstance(LoginActivity.this).getThreeUserInfo(AccentZSharedPreferences.getSchoolId(context));
                }
                // With no saved accounts the arrow tap only hides the keyboard.
                if(threeColumnLoginInfo==null||threeColumnLoginInfo.size()==0){
                }else{
                    // The dropdown appears 200 ms after the keyboard hide call. It is anchored to
                    // the parent of the "linear" view, and that parent's width sets the popup
                    // width.
                    mUserNameEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPullWindow((View) findViewById(R.id.linear).getParent());
                        }
                    }, 200);
                }
            }
        });
    }
    /**
     * 显示已登录账号的下拉列表
     *
     * @param view 列表依附的视图
     */
    private void showPullWindow(View view) {
        // Each call builds a new ListView, adapter and PopupWindow and overwrites the fields. The
        // popup is as wide as the anchor and three user-name fields tall; for example, an 80 px
        // field gives a 240 px list.
        listView = new ListView(this);
        pupwindowAdaper = new PupwindowAdaper(getApplicationContext(), threeColumnLoginInfo);
        mPopupWindow = new PopupWindow(listView, view.getWidth(), mUserNameEditText.getHeight() * 3);
        listView.setAdapter(pupwindowAdaper);
        mPopupWindow.setAnimationStyle(android.R.anim.fade_out);
        // A non-null background drawable is set because on older platform versions
        // setOutsideTouchable only dismisses the popup when a background exists.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Adapter over the saved LoginInfoBean list that shows each loginUser. Tapping a row copies
     * that name into the user-name field and closes the popup through hidePopwindow.
     */
    class PupwindowAdaper extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private ArrayList<LoginInfoBean> nameList;
        private Context context;

        public PupwindowAdaper(Context context,ArrayList<LoginInfoBean> nameList){
            this.context = context;
            this.nameList = nameList;
        }
        @Override
        public int getCount() {
            return nameList.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LoginInfoBean name = nameList.get(position);
            Holder holder = null;
            // The inflater is fetched on every call. Rows are recycled through the Holder tag, so
            // editextwindow is inflated only for new rows.
            layoutInflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.editextwindow, parent,false);
                holder = new Holder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_name.setText(name.loginUser);

            // A new click listener is set on every bind and captures the bean for this position,
            // so a recycled row never keeps the previous row's name.
            holder.tv_name.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    mUserNameEditText.setText(name.loginUser);
                    hidePopwindow();
                }
            });

            return convertView;
        }
        class Holder {
            TextView tv_name;
        }
    }
    /**
     * The isShowing guard makes a call with no visible popup do nothing. Dismiss errors are
     * swallowed, and the field is nulled so the next showPullWindow starts fresh.
     */
    private void hidePopwindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (Exception e) {
            }
            mPopupWindow = null;
        }

    }


    /**
     * Asks the user to confirm registering outside their school. The dialog cannot be cancelled
     * with Back, so one of the two buttons must be chosen; only the positive button opens
     * RegisterActivitykouyu.
     */
    private void registerDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("如果您的学校已经开通口语100，请直接选择您的学校登录而不必注册。继续注册会注册到您学校之外的一个散客通用域去。您还确定注册吗？");
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setPositiveButton("继续在新域注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                Intent intentRegister = new Intent(LoginActivity.this, RegisterActivitykouyu.class);
                startActivity(intentRegister);
            }
        });
        builder.setNegativeButton("返回选择我的学校", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Each region field requires the levels above it: city needs a province, area needs a
        // province and a city, and school needs all three. Each path that continues resets redWord
        // to a space before opening the chooser.
        switch (v.getId()) {
            case R.id.tv_spinner_province_cs:
                redWord.setText(" ");
                showChooseDialog(6);
                break;
            case R.id.tv_spinner_city:
                if (mProvinceCheckedItem == -1) {
                    ToastUtils.show(this, "请先选择省份");
                } else {
                    redWord.setText(" ");
                    showChooseDialog(8, "", true);
                }
                break;
            case R.id.tv_spinner_area:
                if (mProvinceCheckedItem == -1) {
                    ToastUtils.show(this, "请先选择省份");
                } else if (mCityCheckedItem == -1) {
                    ToastUtils.show(this, "请先选择城市");
                } else {
                    redWord.setText(" ");
                    showChooseDialog(9, "", true);
                }
                break;
            case R.id.tv_spinner_schools:
                if (mProvinceCheckedItem == -1) {
                    ToastUtils.show(this, "请先选择省份");
                } else if (mCityCheckedItem == -1) {
                    ToastUtils.show(this, "请先选择城市");
                } else if (mAreaCheckedItem == -1) {
                    ToastUtils.show(this, "请先选择地区");
                } else {
                    redWord.setText(" ");
                    showChooseDialog(1, "", true);
                }
                break;
            // Checks connectivity first and starts GetLoginTask only if tryLogin(true) returns
            // true; the task reads the school id, name and password from preferences, not from the
            // fields.
            case R.id.btn_login:
                redWord.setText(" ");
                if (NetworkUtils.checkNetworkConnection(this)) {
                    if (tryLogin(true)) {
                        // The progress dialog is shown here and again by
                        // GetLoginTask.onPreExecute.
                        ShowDialogUtil.showProress(this, "正在登录中,请稍后...");
                        // 异步登录
                        GetLoginTask loginTask = new GetLoginTask();
                        String[] values = new String[]{AccentZSharedPreferences.getSchoolId(context), AccentZSharedPreferences.getLoginName(context), AccentZSharedPreferences.getLoginPwd(context)};
                        loginTask.execute(values);
                    } else {
                        ToastUtils.show(this,"本地登录信息已经失效，请重新选择省市，重新登录~");
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.net_close));
                }
                break;
            case R.id.tv_forgetPass:
                // For a forgotten password, when tryLogin(false) returns true, the stored domain
                // and the inherited mUserName are sent under the getParentsPhoneByAlias tag to
                // look up a parent phone.
                if(tryLogin(false)){
                    LinkedList<String> lis= new LinkedList<>();
                    lis.add(AccentZSharedPreferences.getDomain(this));
                    lis.add(mUserName);
                    checkValue("getParentsPhoneByAlias",lis);
                }
                break;
            case R.id.quickRegister:
                registerDialog();
                break;
            // Leaves without logging in. It clears the typed and stored password, turns auto-login
            // off in both the checkbox and preferences, resets the class trial state, and opens
            // HomeActivity with "longin" set to "nmdl". Feedback state is cleared only when a
            // stored password existed.
            case R.id.nmdl:
                mPasswordEditText.setText("");
                // Unchecking the box also fires onCheckedChanged, which writes auto-login false
                // just as the explicit call below does.
                mAutoLoginCheckBox.setChecked(false);
                if (AccentZSharedPreferences.getLoginPwd(getApplicationContext()) != null) {
                    AccentZSharedPreferences.clearFeedbackState(getApplicationContext());
                }
                AccentZSharedPreferences.setLoginPwd(context,null);
                AccentZSharedPreferences.setAutoLogin(context,false);
                AccentZSharedPreferences.setClassTrialState(context,null);
                Intent intent4Login = new Intent();
                intent4Login.setClass(LoginActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeActivity in the task and removes
                // the activities above it, and finish() then removes this screen.
                intent4Login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent4Login.putExtra("longin", "nmdl");
                startActivity(intent4Login);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 验证值是否存在
     * @param tag 接口调用标签
     * @param value 接口参数值
     */
    private void checkValue(final String tag, LinkedList<String> value) {
        // Posts the request built by getRequestBody and reads the JSON reply by errorCode. Code 0
        // opens ForgetPassActivity with the returned parentsPhone, codes 2 and 3 show alert
        // dialogs, and any other code does nothing. Both callbacks close the progress dialog
        // first.
        ShowDialogUtil.showProress(LoginActivity.this, "加载中..");
        HttpUtils httpUtils=new HttpUtils();
        // The cache expiry is 100 ms, and the connect and socket timeouts are each 10 s.
        httpUtils.configCurrentHttpCacheExpiry(100);
        httpUtils.configSoTimeout(10000);
        httpUtils.configTimeout(10000);
        RequestCallBack<String> callback=new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowDialogUtil.closeProgress();
                ToastUtils.show(LoginActivity.this, "数据请求失败，请重试");
            }
            @Override
            public void onSuccess(ResponseInfo<String> resInfo) {
                ShowDialogUtil.closeProgress();
                // An empty body or the literal text null is handled like a transport failure, with
                // the same retry toast.
                if(!TextUtils.isEmpty(resInfo.result)&&!resInfo.result.equals("null")){
                    try {
                        JSONObject obj = new JSONObject(resInfo.result);
                        // optInt returns 0 when errorCode is missing, so a reply without that key
                        // takes the success branch and passes the empty string optString returns
                        // as the phone.
                        int flag=obj.optInt("errorCode");
                        String errorMessage=obj.optString("errorMessage");
                        String phone=obj.optString("parentsPhone");
                        switch (flag) {
                            case 0:
                                Intent intt=new Intent(LoginActivity.this,ForgetPassActivity.class);
                                intt.putExtra("phone",phone);
                                LoginActivity.this.startActivity(intt);
                                break;
                            case 2:
                                ShowDialogUtil.showAlertDialog(context, "", "用户不存在", "确定");
                                break;
                            case 3:
                                ShowDialogUtil.showAlertDialog(context, "", "你未绑定家长电话，不能通过该方法重置密码，请使用默认密码123456登录！", "确定");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.show(LoginActivity.this, "数据请求失败，请重试");
                }
            }
        };
        // The parameters travel in the query string of a POST; no form body is attached.
        String url = getRequestBody(tag,value);
        MyLog.e("WXT","类名===LoginActivity===方法名===checkValue: "+url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, callback);
    }
    /**
     * 构造请求消息体
     *
     * @param tag 接口调用标签
     * @param body 接口参数值
     * @return 带msg参数的请求地址
     */
    private String getRequestBody(String tag,LinkedList<String> body) {
        // Builds the fixed leading fields, then the tag, then the caller's values in order, and
        // encodes the whole array with CommonUtil.createSendInfo. For checkValue the array holds
        // the six fixed fields, getParentsPhoneByAlias, the domain and the user name: nine entries
        // in all.
        LinkedList<String> sendBody = new LinkedList<String>();
        sendBody.add("42");
        sendBody.add("122");
        sendBody.add("102");
        sendBody.add("70:f3:95:c4:21:2d");
        sendBody.add("23h2");
        sendBody.add("2fd1");
        sendBody.add(tag);
        sendBody.addAll(body);
        String[] value = new String[sendBody.size()];
        sendBody.toArray(value);

        String base64Str = CommonUtil.createSendInfo(this, value);

        // When a school URL is stored it becomes the base and the webcall path is appended;
        // otherwise a fixed default address is used. The encoded string follows msg= exactly as
        // createSendInfo returned it.
        String url = AccentZSharedPreferences.getSchoolUrl(this);
        if (url == null) {
            url = "http://service.example/webinterface/webcall.action?";
        } else {
            url += "/webinterface/webcall.action?";
        }

        String realURL = url + "msg=" + base64Str;

        return realURL;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made from onCreate.
        unregisterReceiver(finishLoginActivityReceiver);
    }

    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(FINISH_LOGIN_ACTION);
        //注册广播
        registerReceiver(finishLoginActivityReceiver, myIntentFilter);
    }

    /**
     * Lets other screens close this one by broadcasting FINISH_LOGIN_ACTION; the intent's contents
     * are ignored.
     */
    BroadcastReceiver finishLoginActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LoginActivity.this.finish();
        }
    };

    /**
     * Runs the network login off the main thread. params must hold the school id, login name and
     * password in that order. doInBackground stores the server's result code in resultCode, or -5,
     * and onPostExecute turns that code into navigation or an error message.
     */
    private class GetLoginTask extends AsyncTask<String, Void, Void> {

        /**
         * 参数说明：result=0:登陆成功 -1：用户不存在 -2：用户密码错误 -3：系统异常 -4：不是学生账号
         */
        private int resultCode = -1;
        /**
         * Text listing graduate accounts. It is set only when the result is -1 or -2 and the reply
         * carries graduate entries; when it is non-null those codes show a popup instead of an
         * error line.
         */
        private String graduateInfo;
        /**
         * Endpoint chosen in doInBackground from the stored school URL, or the fixed default when
         * none is stored.
         */
        private String serverUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowDialogUtil.showProress(LoginActivity.this, "正在登录中,请稍后......");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ShowDialogUtil.closeProgress();
            // Beyond the codes listed in the field comment, -5 means no usable reply and -8 shows
            // the free-edition message. Any other code only closes the progress dialog.
            switch (resultCode) {
                case 0:
                    hideKeyboard();
                    Intent intent4Login = new Intent(LoginActivity.this, HomeActivity.class);
                    intent4Login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent4Login.putExtra("longin", "4login");
                    startActivity(intent4Login);
                    // 启动保活服务
                    if(!"GT-I9502".equals(android.os.Build.MODEL)){
                        try {
                            Commutil.startKeepAliveService(LoginActivity.this);
                        } catch (Exception exception) {
                        }
                    }

                    // Finishing after startActivity removes the login screen from the back stack.
                    LoginActivity.this.finish();
                    break;
                case -5:
                    redWord.setVisibility(View.VISIBLE);
                    redWord.setText("连接服务器失败~");
                    break;
                case -1:
                    // For -1 and -2, the graduate popup takes precedence over the inline error
                    // text.
                    if (graduateInfo != null) {
                        showPopWindow(graduateInfo);
                    } else {
                        redWord.setVisibility(View.VISIBLE);
                        redWord.setText("无该用户");
                    }
                    break;
                case -2:
                    if (graduateInfo != null) {
                        showPopWindow(graduateInfo);
                    } else {
                        redWord.setVisibility(View.VISIBLE);
                        redWord.setText("用户名和密码不匹配");
                    }
                    break;
                case -3:
                    redWord.setVisibility(View.VISIBLE);
                    redWord.setText("登录失败，服务器端错误!");
                    break;
                case -4:
                    redWord.setVisibility(View.VISIBLE);
                    MiscUtil.toastShortShow(context, "系统检测到您的账号不是学生账号！");
                    break;
                case -8:
                    redWord.setVisibility(View.VISIBLE);
                    redWord.setText("登录失败，免费版不支持手机跟读！");
                    break;
                default:
                    break;
            }


        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                CommHttpClientUtil httpUtil = new CommHttpClientUtil();
                HashMap<String, String> postdata = new HashMap<String, String>();
                // The push code is saved to preferences before the request is sent, so it is
                // stored even if the request fails.
                String deviceId = Commutil.getPushMessageCode(context);
                AccentZSharedPreferences.setPushMessageCode(context,deviceId);
                String phoneType = RomUtil.getPhoneType();
				MyLog.e("wxt", "手机牌子："+phoneType);
                // The order is fixed fields with the stored version code and MAC address between
                // them, then the kouyu100LoginV6 tag, then params[0], params[1] and params[2],
                // then the device id and phone type. Passing fewer than three params throws, and
                // the catch below reports that as -5.
                String[] values=new String[]{"42",
                        String.valueOf(AccentZSharedPreferences.getVersioncode(context)),
                        "102",
                        AccentZSharedPreferences.getMacAddress(LoginActivity.this),
                        "23h2",
                        "2fd1","kouyu100LoginV6",
                        params[0], params[1], params[2],deviceId,phoneType};
                String base64Str = CommonUtil.createSendInfo(LoginActivity.this,values);

                // Uses the same base-URL rule as getRequestBody, but here the encoded message is
                // sent in the POST form field msg rather than in the URL.
                if (AccentZSharedPreferences.getSchoolUrl(context) == null) {
                    serverUrl = "http://service.example/webinterface/webcall.action";
                } else {
                    serverUrl = AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
                }

                postdata.put("msg", base64Str);
                httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                        new CommHttpClientUtil.OnResponseReceivedListener() {

                            @Override
                            public void onResponseReceived(String msg, int tag) {
                                // A null message, or one that Commutil.useJsonReader cannot turn
                                // into a LoginUser, becomes -5, which onPostExecute shows as a
                                // connection failure.
                                if (msg == null) {
                                    resultCode = -5;
                                } else {
									MyLog.e("wxt", "login response length:" + msg.length());
                                    LoginUser user = Commutil.useJsonReader(msg,
                                            LoginUser.class);
                                    if (user == null) {
                                        resultCode = -5;
                                    } else {
                                        resultCode = user.result;
                                        if (user.result == 0) {

                                            // When the returned real name differs from the stored
                                            // one, the stored book id becomes 59 and the lesson id
                                            // 896, feedback state and the interFow value are
                                            // cleared, and the new name is stored. Switching
                                            // accounts therefore resets these values.
                                            String lastName = AccentZSharedPreferences.getStuName(context);
                                            if (!user.realName.equals(lastName)) {
                                                AccentZSharedPreferences.setBookID(context, 59);
                                                AccentZSharedPreferences.setLessonID(context, 896);
                                                AccentZSharedPreferences.clearFeedbackState(context);
                                                AccentZSharedPreferences.setInterFow(context, 0);
                                                AccentZSharedPreferences.setStuName(context, user.realName);
                                            }

                                            AccentZSharedPreferences.setPayOfSchool(context,user.payCenter+"");

                                            CommonUtil.getCorrectModel(user.classTrail+"",context);

                                            AccentZSharedPreferences.setClassTrialState(context,user.classTrail+"");
                                            // Alias and class id are written only when the reply
                                            // field is non-empty, and the domain name only when
                                            // the domain is non-empty, so earlier stored values
                                            // otherwise remain. The other fields are overwritten
                                            // on every successful login.
                                            if (!TextUtils.isEmpty(user.alias))
                                                AccentZSharedPreferences.setAlias(context, user.alias);

                                            AccentZSharedPreferences.setClassTrialState(context, user.classTrail + "");
                                            if (!TextUtils.isEmpty(user.domain)) {
                                                AccentZSharedPreferences.setDomainName(context, user.domainName);
                                            }

                                            AccentZSharedPreferences.setDomain(context, user.domain);
                                            AccentZSharedPreferences.setStuId(context, user.userId + "");
                                            AccentZSharedPreferences.setSchoolType(context, user.schoolType + "");
                                            AccentZSharedPreferences.setdomainType(context, user.domainType);
                                            AccentZSharedPreferences.setparentsTelephone(context, user.parentsTelephone);
                                            if (!TextUtils.isEmpty(user.cls))
                                                AccentZSharedPreferences.setClassId(context, user.cls);

                                            AccentZSharedPreferences.setToken(context, user.token);
                                            // The preference key ends with a space, so any read of
                                            // the class name must use exactly the same string.
                                            AccentZSharedPreferences.setStringValue(context, "user_className ", user.className);
                                            AccentZSharedPreferences.setOpenChet(context, user.imSwitch + "");
                                            AccentZSharedPreferences.setBingding(context, user.isBinding);
                                            AccentZSharedPreferences.setCustomType(context, user.customType);
                                            AccentZSharedPreferences.setUserName(context, user.alias);

                                            // For customType "1", a fixed value is stored as the
                                            // user password instead of the typed mUserPwd.
                                            if("1".equals(user.customType)){
                                                AccentZSharedPreferences.setUserPwd(context,"456789");
                                            }else{
                                                AccentZSharedPreferences.setUserPwd(context,mUserPwd);
                                            }
                                            // The chat id is the domain and the user id joined by
                                            // an underscore; for example, domain 12 and user 345
                                            // give 12_345. The chat login is asynchronous and its
                                            // errors are ignored, so it does not change
                                            // resultCode.
                                            final String hxId = user.domain + "_" + user.userId;
                                            EMChatManager.getInstance().login(hxId, DEFAULT_PASSWORD, new EMCallBack() {
                                                public void onSuccess() {
                                                    AccentZApplication.getInstance().setUserName(hxId);
                                                    AccentZApplication.getInstance().setPassword(DEFAULT_PASSWORD);
                                                    try {
                                                        // Contacts are cached only after the chat login
                                                        // succeeds, because they are fetched from the chat
                                                        // server's contact list.
                                                        processContacts();
                                                    } catch (EaseMobException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                public void onError(int code, String message) {
                                                }
                                                public void onProgress(int progress, String status) {
                                                }
                                            });
                                        } else if ((user.result == -1 || user.result == -2)
                                                && user.graduate != null
                                                && user.graduate.length > 0) {
                                            // 这里判断用户不存在或用户名密码不对， 但是graduate中有用户名数据。
                                            // 此时数组graduate有用户名、班级名等信息。
                                            // 将从数组中取GraduateUser里的信息
                                            StringBuilder sBuilder = new StringBuilder();
                                            // Each graduate entry adds two lines, a user name and
                                            // a class, so two entries give four lines in the popup
                                            // text.
                                            LoginUser.GraduateUser[] graduate = user.graduate;
                                            for (LoginUser.GraduateUser gradUser : graduate) {
                                                sBuilder.append("用户名：" + gradUser.alias + "\n");
                                                sBuilder.append("班级：" + gradUser.className + "\n");
                                            }
                                            graduateInfo = sBuilder.toString();
                                        }
                                    }

                                }
                            }
                        }, 1);
            } catch (Exception e) {
                // Any exception while building or sending the request is reported as -5, the
                // connection-failure message.
                resultCode = -5;
                e.printStackTrace();

            }
            return null;
        }

        protected LoginUser getCorrectString(String msg) {
            LoginUser result = new LoginUser();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(msg);
                result.result = Integer.parseInt(jsonObject.getString("result"));
                result.payCenter = Integer.parseInt(jsonObject.getString("payCenter"));
                result.classTrail = Integer.parseInt(jsonObject.getString("classTrail"));
                result.alias = jsonObject.getString("alias");
                result.realName = jsonObject.getString("realName");
                result.userId = jsonObject.getLong("userId");
                result.userType = jsonObject.getInt("userType");
                result.schoolType = jsonObject.getInt("schoolType");
                result.domain = jsonObject.getString("domain");
                result.domainName = jsonObject.getString("domainName");
                result.cls = jsonObject.getString("cls");
                result.parentsTelephone = jsonObject.getString("parentsTelephone");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Hides the soft keyboard through the password field's window token before leaving for
         * HomeActivity.
         */
        public void hideKeyboard() {
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
        }

        /**
         * Fetches the chat contact names, builds a User with an index header for each, and stores
         * the map both on AccentZApplication and through UserDao. An EaseMobException from the
         * fetch propagates to the chat login callback, which prints it.
         */
        @SuppressWarnings("null")
        private void processContacts() throws EaseMobException {
            List<String> usernames = EMContactManager.getInstance()
                    .getContactUserNames(); // 获取好友列表
            Map<String, User> userlist = new HashMap<String, User>();
            for (String username : usernames) {
                User user = new User();
                user.setUsername(username);
                setUserHearder(username, user);
                userlist.put(username, user);
            }
            AccentZApplication.getInstance().setContactList(userlist); // 存入内存
            UserDao dao = new UserDao(LoginActivity.this);
            List<User> users = new ArrayList<User>(userlist.values());
            dao.saveContactList(users); // 保存到db

        }

        /**
         * Picks a contact's index letter from its nick, or from its user name when the nick is
         * empty. "item_new_friends" gets an empty header, a leading digit gives "#", and otherwise
         * the first character's pinyin initial in upper case is used, falling back to "#" for
         * anything outside a to z.
         */
        @SuppressLint("DefaultLocale")
        protected void setUserHearder(String username, User user) {
            if (TextUtils.isEmpty(user.getNick())) {
                String headerName = user.getUsername();
                if (username.equals("item_new_friends")) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    // HanziToPinyin returns tokens for the first character only; the first token's
                    // target is used, and its first letter becomes the header, for example "z"
                    // becomes "Z".
                    user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance()
                            .get(headerName.substring(0, 1)).get(0)).target
                            .substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }
            } else {
                String headerName = user.getNick();
                if (username.equals("item_new_friends")) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance()
                            .get(headerName.substring(0, 1)).get(0)).target
                            .substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }
            }
        }
    }

    /**
     * Shows a custom dialog saying the network is unavailable; Back can close it. Any exception
     * from building or showing the dialog is swallowed, so a failed dialog does not end the
     * activity.
     */
    private void showNetworkErrorDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // 点外区域不能取消
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_layout);
            TextView tv_title = (TextView) dialog.findViewById(R.id.tip_title);
            tv_title.setText("提示");
            TextView tv_content = (TextView) dialog.findViewById(R.id.tip_tv);
            tv_content.setText("您还没有联网，或者口语100没有获取到网络访问权限。");
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView btn = (TextView) dialog.findViewById(R.id.tip_btn);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }

                }
            });
            dialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Checks reachability by asking DateTimeUtils.getNetWorkTime in the background. A positive
     * time counts as success and anything else as failure; only failure shows
     * showNetworkErrorDialog, on the main thread. The Integer parameter is not read.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Integer... params) {
            String resultCode = "";
            long netWorkTime = DateTimeUtils.getNetWorkTime();
            if (netWorkTime > 0) {
                resultCode = "success";
            } else {
                resultCode = "fail";
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("fail".equals(result)) {
                showNetworkErrorDialog();
            }
        }
    }

    /**
     * Shows the graduate account list in a full-screen popup centred in the login button's window.
     * The text view scrolls when the list is long, and the close label dismisses the popup.
     */
    private void showPopWindow(final String graduateInfo) {
        View myView = getLayoutInflater().inflate(R.layout.login_graduation_popupwindow, null, false);

        TextView closeTView = (TextView) myView.findViewById(R.id.close_tView);
        TextView userNameTView = (TextView) myView.findViewById(R.id.userName_tView);
        userNameTView.setMovementMethod(ScrollingMovementMethod.getInstance());
        userNameTView.setText(graduateInfo);

        // Making the popup focusable lets it receive touches and the Back key before the activity
        // does, so Back closes it.
        final  PopupWindow popupWindow = new PopupWindow(myView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(android.R.anim.fade_out);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        closeTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(mLoginButton, Gravity.CENTER, 0, 0);
    }
}
