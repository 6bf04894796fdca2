/*
 * Hosts two tabbed practice screens: a follow-reading tab tagged "gendu" that runs FollowPractice,
 * and a dictation tab tagged "tingxie" that runs Dictation. The two tabs are coordinated through
 * shared preferences and broadcast intents. onCreate stores the launch extras and the chosen mode
 * ("1" for follow-reading, "0" for dictation) with setisTingliorG, builds the tabs and both
 * settings panels in findView, picks the starting tab, then wires the remaining listeners in
 * initView. Each tab has its own settings panel that slides in from the top; while it is open the
 * back, setting and tab controls are disabled. Leaving the screen or switching tabs sends the
 * "allpausebroadcast" action, and the inner AllActRecerver keeps the setting icon matched to the
 * stored strictness mode.
 */
package com.raltadex.accentz2.practice;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.view.DialgoSecretDialog;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * Extends TabActivity, so each tab embeds a whole child activity. It is also the click listener
 * for the setting icon, the dictation panel's OK text and dic_button, as wired in initView.
 */
public class AllActivity extends TabActivity implements View.OnClickListener {
    /**
     * Looked up in findView from android.R.id.tabhost. Its current tag, "gendu" or "tingxie",
     * decides the branches in onCreate, onClick, the back handlers and the settings toggles.
     */
    private TabHost mTabHost;

    /**
     * Used as tab switchers. Both are disabled while either settings panel is open and re-enabled
     * when the panel finishes sliding out.
     */
    private RadioButton gendu, tingxie;
    private Context mContext;
    /**
     * Its background shows the current mode: fp_setting on the dictation tab, or one of three
     * icons on the follow tab, picked by comparing the stored mode with modelf.
     */
    private ImageView setting;
    private ImageView back;
    Gson gson;
    private RelativeLayout settingLayout, settingLayout_fowllow;
    private Button dic_button, defult_start_dic;
    private Button passScoreSwitch, translateSwitch_fowllow, defult_first_button, secrect_model;
    private TextView settingOk, settingOk_fowllow;
    private Intent FowIntent1;
    private Intent FowIntent2;
    private Intent FowIntent3;
    private Intent all_pause_broadcast;
    private AllActRecerver allActRecerver;
    /**
     * Records the dictation panel's state as of the last toggle: true after it is shown, false
     * once hiding starts. onClick sends it before toggling, so the receiver sees the state from
     * before the tap.
     */
    private boolean txOkorSetting;
    private Intent dic_broadcastintent;
    private Intent dic_broadcastintent1;
    /**
     * Choices for the dictation per-word repetition count. The chosen one is stored as a string
     * under "dictation_AWordTimes".
     */
    private String[] scores = {"1", "2", "3", "4", "5"};
    /**
     * Choices for the follow-reading pass score. The chosen one is parsed to an int and stored
     * with setPassScore.
     */
    private String[] scoresf = {"60", "65", "70", "75", "80", "85", "90",};
    /**
     * Compared against getModelScrect to choose the setting icon. Anything that matches neither
     * index 0 nor index 1 falls through to the setting_guli icon.
     */
    private String[] modelf = {"严格拒绝", "中等难度", "鼓励为主"};
    /**
     * Items for both default-start dialogs. The stored value is checked against "跟读" in onCreate
     * when no "moren" extra is given.
     */
    private String[] defult_select = {"跟读", "听写"};
    /**
     * Holds the last repetition count picked in the dic_button dialog, starting at 5.
     */
    private int passScore = 5;
    private int passScoref;
    /**
     * Loaded once in findView and shared by both panels. Each hide call replaces slideOutTop's
     * listener, so only the latest panel's end handler runs.
     */
    private Animation slideInTop, slideOutTop;
    private DialgoSecretDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AccentZApplication) getApplicationContext()).addActivityForIM(this);
        ((AccentZApplication) getApplicationContext()).addFowllowForSelect(this);
        ((AccentZApplication) getApplication()).addAuditions(this);
        // Keeps the screen on for as long as this window is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.acitivity_gendutingli);
        mContext = this;
        gson = new Gson();
        // A null "moren" means use the stored default; "gendu" means follow-reading; any other
        // non-null value means dictation.
        String morenString = getIntent().getStringExtra("moren");
        boolean haveDialog = getIntent().getBooleanExtra("haveDialog", false);
        // Persists the launch flags. Extras that are absent are stored as false, overwriting any
        // earlier value.
        AccentZSharedPreferences.setAudionsShutle(this, getIntent().getBooleanExtra("adutions", false));
        AccentZSharedPreferences.setAudions(this, getIntent().getBooleanExtra("isAuditions", false));
        AccentZSharedPreferences.setisHolidayHomework(this, getIntent().getBooleanExtra("isHomework", false));
        //默认跟读还是听写 :1跟读、0听写
        getFromTingXie(morenString);
        findView();
        // Example: with "moren" null and a stored default of "听写", the flag becomes "0", the
        // tingxie radio is checked and the tab switches away from "gendu".
        if (morenString == null) {
            AccentZSharedPreferences.setisTingliorG(mContext, "1");
            if ("跟读".equals(AccentZSharedPreferences.getDefaultButton(mContext))) {
                if (!"gendu".equals(mTabHost.getCurrentTabTag())) {
                    mTabHost.setCurrentTabByTag("gendu");
                }
            } else {
                AccentZSharedPreferences.setisTingliorG(mContext, "0");
                // The radio is checked by hand because switching the tab in code does not update
                // it.
                tingxie.setChecked(true);
                if (!"tingxie".equals(mTabHost.getCurrentTabTag())) {
                    mTabHost.setCurrentTabByTag("tingxie");
                }
            }
        } else if ("gendu".equals(morenString)) {
            AccentZSharedPreferences.setisTingliorG(mContext, "1");
            if (!"gendu".equals(mTabHost.getCurrentTabTag())) {
                mTabHost.setCurrentTabByTag("gendu");
            }
        } else {
            AccentZSharedPreferences.setisTingliorG(mContext, "0");
            // The "haveDialog" extra is stored only on this path, where dictation was asked for
            // explicitly.
            AccentZSharedPreferences.setIshaveDialgo(getApplicationContext(), haveDialog);
            tingxie.setChecked(true);
            if (!"tingxie".equals(mTabHost.getCurrentTabTag())) {
                mTabHost.setCurrentTabByTag("tingxie");
            }
        }

        // Must come after findView, because it attaches listeners to views looked up there.
        initView();
        // Example: on the follow tab with a stored mode equal to modelf[1], the icon becomes
        // setting_zhongdeng.
        if (!"gendu".equals(mTabHost.getCurrentTabTag())) {

            setting.setBackgroundResource(R.drawable.fp_setting);
        } else if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[0])) {
            setting.setBackgroundResource(R.drawable.setting_yangge);
        } else if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[1])) {
            setting.setBackgroundResource(R.drawable.setting_zhongdeng);

        } else {
            setting.setBackgroundResource(R.drawable.setting_guli);

        }
        // Registered here and unregistered in onDestroy. Both actions only repaint the setting
        // icon.
        allActRecerver = new AllActRecerver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcast.practice.all_act_yange");
        intentFilter.addAction("com.broadcast.practice.mode_change");
        registerReceiver(allActRecerver, intentFilter);
    }

    /**
     * 友盟统计
     */
    protected void onResume() {
        super.onResume();
        // The page start pairs with onPageEnd in onPause, using the same simple class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(mContext);
    }

    /*
     * 友盟统计
     *
     * @see android.app.Activity#onPause()
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    /**
     * Maps "moren" to the "1"/"0" flag exactly as onCreate's tab-choosing branches do, but touches
     * no views, so it can run before findView.
     */
    private void getFromTingXie(String morenString) {
        if (morenString == null) {
            if ("跟读".equals(AccentZSharedPreferences.getDefaultButton(mContext))) {
                AccentZSharedPreferences.setisTingliorG(mContext, "1");
            } else {
                AccentZSharedPreferences.setisTingliorG(mContext, "0");

            }
        } else {
            if ("gendu".equals(morenString)) {
                AccentZSharedPreferences.setisTingliorG(mContext, "1");
            } else {
                AccentZSharedPreferences.setisTingliorG(mContext, "0");
            }
        }

    }

    /**
     * Looks up the views, attaches the back and tab listeners, adds both tabs, fills both panels
     * from stored settings and loads the slide animations.
     */
    private void findView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        setting = (ImageView) findViewById(R.id.setting);
        tingxie = (RadioButton) findViewById(R.id.tingxie);
        gendu = (RadioButton) findViewById(R.id.gendu);
        back = (ImageView) findViewById(R.id.online_bookstore_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause intent is created lazily and reused by every sender in this class.
                if (all_pause_broadcast == null) {
                    all_pause_broadcast = new Intent("com.broadcast.practice.allpausebroadcast");
                }
                sendBroadcast(all_pause_broadcast);
                // The pause broadcast has already gone out. On the follow tab while practicestatus
                // is 1, the user is asked to confirm in showEiexDialog instead of the screen
                // closing at once.
                if ("gendu".equals(mTabHost.getCurrentTabTag())) {
                    if (FollowPractice.practicestatus == 1) {
                        showEiexDialog();
                    } else {
                        finish();
                    }

                } else {
                    finish();
                }
            }
        });

        tingxie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag and icon are rewritten on every tap, even when dictation is already
                // showing.
                AccentZSharedPreferences.setisTingliorG(mContext, "0");
                setting.setBackgroundResource(R.drawable.fp_setting);

                // The pause broadcast is sent only when the tab actually changes.
                if (!"tingxie".equals(mTabHost.getCurrentTabTag())) {
                    mTabHost.setCurrentTabByTag("tingxie");
                    if (all_pause_broadcast == null) {
                        all_pause_broadcast = new Intent("com.broadcast.practice.allpausebroadcast");
                    }
                    sendBroadcast(all_pause_broadcast);
                }
            }
        });

        gendu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccentZSharedPreferences.setisTingliorG(mContext, "1");
                //切换跟读的时候隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Uses the clicked radio's window token, which belongs to this activity's window.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Same three-way icon choice as in onCreate, driven by the stored mode.
                if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[0])) {
                    setting.setBackgroundResource(R.drawable.setting_yangge);
                } else if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[1])) {
                    setting.setBackgroundResource(R.drawable.setting_zhongdeng);

                } else {
                    setting.setBackgroundResource(R.drawable.setting_guli);

                }
                if (!"gendu".equals(mTabHost.getCurrentTabTag())) {
                    mTabHost.setCurrentTabByTag("gendu");
                    if (all_pause_broadcast == null) {
                        all_pause_broadcast = new Intent("com.broadcast.practice.allpausebroadcast");
                    }
                    sendBroadcast(all_pause_broadcast);
                }

            }
        });
        // "gendu" is added first, so it becomes current as it is added. Dictation has to be
        // selected explicitly afterwards.
        addTab("gendu", "跟读", new Intent(this, FollowPractice.class));
        addTab("tingxie", "听写", new Intent(this, Dictation.class));


        settingLayout = (RelativeLayout) findViewById(R.id.setting_layout_dic);
        settingLayout.setVisibility(View.GONE);
        dic_button = (Button) settingLayout.findViewById(R.id.dic_button);
        // Reads the same key that the dic_button dialog writes, with "5" as the fallback.
        String countString = AccentZSharedPreferences.getStringValue(mContext, "dictation_AWordTimes", "5");
        dic_button.setText(countString);
        defult_start_dic = (Button) settingLayout.findViewById(R.id.defult_start);
        defult_start_dic.setText(AccentZSharedPreferences.getDefaultButton(getApplicationContext()));
        settingOk = (TextView) settingLayout.findViewById(R.id.fp_setting_ok);

        // This dialog and the one on defult_first_button write the same preference. Each one
        // updates only its own button's label, so the other panel keeps the text read here.
        defult_start_dic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请选择");
                builder.setItems(defult_select, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        AccentZSharedPreferences.setDefaultButton(mContext, defult_select[which]);
                        defult_start_dic.setText("" + defult_select[which]);
                    }
                });
                builder.create().show();
            }
        });

        // The follow-reading panel starts hidden, like the dictation panel above.
        settingLayout_fowllow = (RelativeLayout) findViewById(R.id.setting_layout);
        settingLayout_fowllow.setVisibility(View.GONE);
        passScoreSwitch = (Button) settingLayout_fowllow.findViewById(R.id.score_button);

        // Shows the stored pass score as text.
        passScoreSwitch.setText("" + AccentZSharedPreferences.getPassScore(getApplicationContext()));
        defult_first_button = (Button) settingLayout_fowllow.findViewById(R.id.defult_first_button);
        defult_first_button.setText(AccentZSharedPreferences.getDefaultButton(getApplicationContext()));
        translateSwitch_fowllow = (Button) settingLayout_fowllow.findViewById(R.id.translate_checkbox);
        secrect_model = (Button) settingLayout_fowllow.findViewById(R.id.secrect_model);
        secrect_model.setText(AccentZSharedPreferences.getModelScrect(mContext));
        settingOk_fowllow = (TextView) settingLayout_fowllow.findViewById(R.id.fp_setting_ok);
        defult_first_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请选择");
                builder.setItems(defult_select, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        AccentZSharedPreferences.setDefaultButton(mContext, defult_select[which]);
                        defult_first_button.setText("" + defult_select[which]);
                    }
                });
                builder.create().show();
            }
        });
        secrect_model.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showModelSercetMode();
            }
        });
        passScoreSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请选择");
                builder.setItems(scoresf, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Example: picking index 2 gives "70", which is stored as 70 and shown on
                        // the button.
                        passScoref = Integer.valueOf(scoresf[which]);
                        AccentZSharedPreferences.setPassScore(mContext, passScoref);
                        passScoreSwitch.setText("" + passScoref);
                    }
                });
                builder.create().show();
            }
        });
        translateSwitch_fowllow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored translation flag and its checkbox image, then broadcasts
                // "shezhitranslate" on every tap.
                if (AccentZSharedPreferences.isShowTrans(mContext)) {
                    AccentZSharedPreferences.setShowTranslate(mContext, false);

                    translateSwitch_fowllow.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
                } else {
                    AccentZSharedPreferences.setShowTranslate(mContext, true);

                    translateSwitch_fowllow.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
                }
                FowIntent3 = new Intent("com.broadcast.practice.shezhitranslate");
                sendBroadcast(FowIntent3);

            }
        });
        slideInTop = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_in_top);
        slideOutTop = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_out_top_self);
    }

    private void showEiexDialog() {
        // Cannot be dismissed by touching outside or by pressing back, so the user has to choose.
        // "确认" finishes the activity; "取消" has no listener and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("提示");
        builder.setMessage(getResources().getString(R.string.follow_tuichu_tishi));
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消",
                null);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }

    private void initView() {

        // The setting icon, the dictation OK text and dic_button all go to this class's onClick.
        // The follow panel's OK below gets its own listener.
        setting.setOnClickListener(this);
        settingOk.setOnClickListener(this);
        dic_button.setOnClickListener(this);
        settingOk_fowllow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Broadcasts "shezhiok", hides the panel, then repaints the icon, since the mode
                // may have been changed through showModelSercetMode while the panel was open.
                FowIntent2 = new Intent("com.broadcast.practice.shezhiok");
                sendBroadcast(FowIntent2);
                showOrHideSettingFollowPracticeBar();
                if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[0])) {
                    setting.setBackgroundResource(R.drawable.setting_yangge);
                } else if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[1])) {
                    setting.setBackgroundResource(R.drawable.setting_zhongdeng);

                } else {
                    setting.setBackgroundResource(R.drawable.setting_guli);

                }
            }
        });
        // Sets the checkbox image from the stored flag. After this, only its click listener
        // changes it.
        if (AccentZSharedPreferences.isShowTrans(mContext)) {
            translateSwitch_fowllow.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
        } else {
            translateSwitch_fowllow.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
        }
    }

    /**
     * 方法名：addTab<br>
     * 功能: 添加标签页<br>
     * 参数：
     * <br>返回：void
     */
    private void addTab(String tag, String name, Intent intent) {

        // Each tab gets a text indicator and an intent, so its content is a separate activity.
        TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(name);
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec);
    }

    /**
     * 方法名：showOrHideSettingDicBar<br>
     * 功能: 控制设置框是否显示<br>
     * 参数：
     * <br>返回：void
     */

    private void showOrHideSettingDicBar() {
        // Hiding: the layout becomes GONE and the controls are re-enabled only in onAnimationEnd.
        // settingOk is disabled during the slide so a second tap cannot start another toggle.
        if (settingLayout.getVisibility() == View.VISIBLE) {
            txOkorSetting = false;
            settingLayout.startAnimation(slideOutTop);
            // The listener is attached right after startAnimation. The animation only begins on a
            // later frame, so its start and end callbacks still arrive.
            slideOutTop.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    settingOk.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    settingLayout.setVisibility(View.GONE);
                    back.setEnabled(true);
                    setting.setEnabled(true);
                    tingxie.setEnabled(true);
                    gendu.setEnabled(true);
                    settingOk.setEnabled(true);
                }
            });
        } else {

            // Showing: the panel is visible at once, and the back, setting and tab controls stay
            // disabled until the hide animation ends.
            txOkorSetting = true;
            settingLayout.setVisibility(View.VISIBLE);
            settingLayout.startAnimation(slideInTop);

            back.setEnabled(false);
            setting.setEnabled(false);
            tingxie.setEnabled(false);
            gendu.setEnabled(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The setting icon and the dictation OK text share this case; either one toggles the
            // panel of the current tab.
            case R.id.setting:
            case R.id.fp_setting_ok:
                if ("tingxie".equals(mTabHost.getCurrentTabTag())) {
                    dic_broadcastintent = new Intent("com.broadcast.dic.shezhi");
                    // Example: the first tap on the dictation tab sends false and then shows the
                    // panel. The next tap sends true and then hides it.
                    dic_broadcastintent.putExtra("txOkorSetting", txOkorSetting);
                    sendBroadcast(dic_broadcastintent);
                    showOrHideSettingDicBar();
                } else if ("gendu".equals(mTabHost.getCurrentTabTag())) {
                    FowIntent1 = new Intent("com.broadcast.practice.shezhi");
                    sendBroadcast(FowIntent1);
                    showOrHideSettingFollowPracticeBar();
                }
                break;
            case R.id.dic_button:
                AlertDialog.Builder builders = new AlertDialog.Builder(mContext);
                builders.setTitle("请选择");
                builders.setItems(scores, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Example: picking index 2 gives "3". The button shows 3, the value goes
                        // out as the string extra "passScore", and "3" is saved under
                        // "dictation_AWordTimes".
                        passScore = Integer.valueOf(scores[which]);
                        dic_button.setText(String.valueOf(passScore));

                        dic_broadcastintent1 = new Intent("com.broadcast.dic.shezhicishu");
                        dic_broadcastintent1.putExtra("passScore", String.valueOf(passScore));
                        sendBroadcast(dic_broadcastintent1);
                        AccentZSharedPreferences.setStringValue(mContext, "dictation_AWordTimes", scores[which]);
                    }
                });
                builders.create().show();
                break;
        }
    }


    /**
     * 方法名：showOrHideSettingFollowPracticeBar<br>
     * 功能: 控制跟读设置框是否显示<br>
     * 参数：
     * <br>返回：void
     */

    private void showOrHideSettingFollowPracticeBar() {
        // Same toggle as showOrHideSettingDicBar, without the state flag and without disabling an
        // OK control during the slide.
        if (settingLayout_fowllow.getVisibility() == View.VISIBLE) {

            settingLayout_fowllow.startAnimation(slideOutTop);
            slideOutTop.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    settingLayout_fowllow.setVisibility(View.GONE);
                    back.setEnabled(true);
                    setting.setEnabled(true);
                    tingxie.setEnabled(true);
                    gendu.setEnabled(true);
                }
            });
        } else {
            settingLayout_fowllow.setVisibility(View.VISIBLE);
            settingLayout_fowllow.startAnimation(slideInTop);
            back.setEnabled(false);
            setting.setEnabled(false);
            tingxie.setEnabled(false);
            gendu.setEnabled(false);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProect = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fresh pause intent is sent on every back press, before any other handling.
            all_pause_broadcast = new Intent("com.broadcast.practice.allpausebroadcast");
            sendBroadcast(all_pause_broadcast);
            // An open panel is closed and false is returned, leaving the activity in place.
            // Example: with the follow panel showing, back only slides that panel up.
            if (settingLayout.getVisibility() == View.VISIBLE) {
                showOrHideSettingDicBar();
                isProect = false;
                return isProect;
            } else if (settingLayout_fowllow.getVisibility() == View.VISIBLE) {
                showOrHideSettingFollowPracticeBar();
                isProect = false;
                return isProect;
            } else if (!AccentZSharedPreferences.isFreeHand(mContext)) {

                if (FollowPractice.practicestatus == 1) {
                    showEiexDialog();
                    return true;

                } else {
                    backToHome();
                    return true;
                }
            }
            // Reached only when isFreeHand is true. The same choice between confirmation and
            // backToHome applies.
            if (FollowPractice.practicestatus == 1) {
                showEiexDialog();
                return true;

            } else {

                backToHome();
                return true;
            }
        }
        return isProect;
    }

    private void backToHome() {
        // On the first run, clears the stored flag and opens HomeActivity before this screen
        // finishes. On later runs it only finishes.
        if (AccentZSharedPreferences.isFirstRun(mContext)) {
            AccentZSharedPreferences.setFirstRun(mContext, false);
            startActivity(new Intent(mContext, HomeActivity.class));

            finish();
        }
        finish();
    }

    private void showModelSercetMode() {
        // Each of the three rows stores modelf[0], [1] or [2] and updates the button label. The
        // setting icon is repainted later, when the follow panel's OK is pressed or a broadcast
        // arrives.
        dialog = DialgoSecretDialog.showDialog(this);
        dialog.getFirstll().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccentZSharedPreferences.setModelScrect(mContext, modelf[0]);
                secrect_model.setText(modelf[0]);
                try {
                    // Any exception from dismissing is swallowed, so the chosen mode stays saved
                    // either way.
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        dialog.getSecondll().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccentZSharedPreferences.setModelScrect(mContext, modelf[1]);
                secrect_model.setText(modelf[1]);
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        dialog.getThridll().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccentZSharedPreferences.setModelScrect(mContext, modelf[2]);
                secrect_model.setText(modelf[2]);
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered, before the activity is torn down.
        if (allActRecerver != null) {
            unregisterReceiver(allActRecerver);
        }
        super.onDestroy();
    }

    /**
     * Both actions trigger the same icon refresh from the stored mode, whichever tab is showing.
     */
    public class AllActRecerver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String string = intent.getAction();
            if ("com.broadcast.practice.all_act_yange".equals(string)) {
                if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[0])) {
                    setting.setBackgroundResource(R.drawable.setting_yangge);
                } else if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[1])) {
                    setting.setBackgroundResource(R.drawable.setting_zhongdeng);
                } else {
                    setting.setBackgroundResource(R.drawable.setting_guli);
                }
            } else if ("com.broadcast.practice.mode_change".equals(string)) {
                if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[0])) {
                    setting.setBackgroundResource(R.drawable.setting_yangge);
                } else if (AccentZSharedPreferences.getModelScrect(mContext).equals(modelf[1])) {
                    setting.setBackgroundResource(R.drawable.setting_zhongdeng);
                } else {
                    setting.setBackgroundResource(R.drawable.setting_guli);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        AccentZSharedPreferences.setAudionsShutle(this, intent.getBooleanExtra("adutions", false));
        // When "adutions" is true, the follow tab is made current and an EventBusMode built from
        // "111" is posted on the default EventBus. The radio buttons and the setisTingliorG flag
        // are not changed here.
        if(intent.getBooleanExtra("adutions", false)){   //是 该做听说任务了  默认做 跟读
        	mTabHost.setCurrentTabByTag("gendu");
        	EventBus.getDefault().post(new EventBusMode("111"));
        }
    }
}
