package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.adapter.AdAdapter;
import com.raltadex.accentz2.data.result.MiscUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.UrlConstants;
import com.raltadex.accentz2.kazeik.bean.AdBean;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.PersonWordMess;
import com.raltadex.accentz2.practice.AllActivity;
import com.raltadex.accentz2.practice.FollowPractice;
import com.raltadex.accentz2.task.GetPayedListTask;
import com.raltadex.accentz2.task.GetPersonWordMessTask;
import com.raltadex.accentz2.task.GetPushMessageTask;
import com.raltadex.accentz2.task.GetTipRenewMsgTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.task.ReadPushMessageTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.BitmapUtil;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.FriendsChatActivity;
import com.raltadex.im.MoodActivity;
import com.raltadex.im.MyChallengeActivity;
import com.raltadex.im.MyWebActivity;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.emchat.Constant;
import com.raltadex.im.emchat.activity.ChatActivity;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;
import com.raltadex.im.emchat.db.InviteMessgeDao;
import com.raltadex.im.emchat.db.UserDao;
import com.raltadex.im.emchat.domain.InviteMessage;
import com.raltadex.im.emchat.util.AsyncTask;
import com.raltadex.im.model.Msg;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.model.NetWorkInfoModer;
import com.raltadex.im.model.ResultResponse;
import com.raltadex.im.model.User;
import com.raltadex.im.utils.DensityUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.im.view.DragLayout;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;
import com.raltadex.pps.ui.PaitSaidHomeAcitity;
import com.raltadex.test.TestActivity;
import com.raltadex.ycode.ui.DubbingActivity;
import com.raltadex.ycode.utils.JsonUtils;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * APP首页
 */
public class HomeActivity extends PullToRefreshBaseActivity implements
        OnClickListener {
    /**
     * 轮播图
     */
    private ViewPager adViewPager;
    private List<View> dots;
    private View dot0, dot1, dot2, dot3, dot4;
    public static final String HOME_VIEW_BROAD = "com.raltadex.accentz2.HomeViewPager";
    private Display display;
    private DragLayout dl;
    private ScrollView scrollView;
    private DisplayMetrics metrics;
    public static final String MSG_CHOOSE_DANCISHULIANG = "msg_choose_dancishuliang";
    //头像
    private CircleImageView mMyPhoto;
    //姓名，学校，班级，心情
    private TextView mTxtMyName, mTxtMySchool, mTxtMyLevel, mTxtMyMood;
    //课后作业
    private ImageView mHomeWork;
    //二分钟单词大作战
    private ImageView mTwoMinuIv;
    public static final String MSG_TYPE_SPELL_MATCH = "WordTalentShow";
    //考试
    private ImageView mBtnExam;
    //推送消息类型
    public static final String MSG_TYPE_CHECK = "check";
    public static final String MSG_TYPE_SYSTEM = "system";
    public static final String MSG_TYPE_PK = "pk";
    public static final String MSG_TYPE_HOMEWORK = "homework";
    public static final String MSG_TYPE_FRIEND_REQUEST = "friend_request";
    private FrameLayout fl_imv_slidingMenuFragment_myPhoto;
    private ImageView imv_homeActivity_home, imgView_dictionary, patsaid;
    private ImageView friendsChatCount_ImgView, mMyChallengeCount, home_follow_practice,
            mMyMessageCount, iv_my_space;
    private BadgeView friendsChatCount_BadgeView;
    private BadgeView bViewPk;
    private BadgeView bViewMyMessage;
    //我的空间
    private BadgeView iv_my_space_badgeView;
    public static final int RESULT_CODE = 101;
    private ResultResponse res;

    private String domain;
    private String alias;
    private String userName;
    private String password;
    private String userId;
    //心情吐槽前缀
    private String moodTucao = "心情吐槽：";
    private User user;
    private User addUser;
    InviteMessage addMsg;
    private List<User> mFriends = new ArrayList<User>();
    /**
     * Static, so it outlives this activity. Entries are keyed by task class simple name.
     */
    public static Map<String, Object> sAsyncMap = new HashMap<String, Object>();
    public boolean isConflict = false;
    //是否更新图片
    private boolean isUpdateImg = false;
    // 未读的消息广播
    private NewMessageBroadcastReceiver msgReceiver;
    private UserDao userDao;
    private InviteMessgeDao inviteMessgeDao;
    private MsgDbHelper dbHelper;
    public static final int code = 1;
    /**
     * Set to domain + "_" + student id by getPersonCenterMsg. Friend invites are matched against
     * it.
     */
    public static String MSG_OWNER = "";
    private String fromActivity;//来源页面
    private String user_sex;//当前登录用户的性别
    private boolean isLogin;//true 已登录；false 未登录
    protected GetPayedListTask mGetPayedListTask;

    public static String NEW_MESSAGE_REMIND = "new_message_remind", MSG_SEND_GIFT = "send_gift";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity directly. It asks for confirmation and exits through
        // exitApp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showInfoDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showInfoDialog() {
        new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
                .setTitle("提示").setMessage("确定退出口语100?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                }).setNegativeButton("否", null).show();
    }

    //退出应用并退出环信账号登录
    protected void exitApp() {
        // Stores Calendar.DAY_OF_YEAR (1 to 366) through setWeekOfYear.
        AccentZSharedPreferences
                .setWeekOfYear(this, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        ((AccentZApplication) getApplicationContext()).closeActivityForFanTing();
        ((AccentZApplication) getApplicationContext()).closeActivityForListChanegePwd();
        ((AccentZApplication) getApplicationContext()).closeActivityForSetAndIM();
        //关闭登录界面
        ((AccentZApplication) getApplicationContext()).closeActivityForTryLogin();
        //退出环信账号登录
        AccentZApplication.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                AccentZSharedPreferences.setFanTingPlayAudioPosition(HomeActivity.this, "");
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                AccentZSharedPreferences.setFanTingPlayAudioPosition(HomeActivity.this, "");
            }
        });
        finish();
    }

    Dialog dialog;

    private void showQRcodeDialog() {
        dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_home);
        TextView tv_wait_tell = (TextView) dialog.findViewById(R.id.tv_wait_tell);
        tv_wait_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only this button records the time. Closing with back does not, so the dialog can
                // reappear on the next start.
                AccentZSharedPreferences.setSingThishiTime(HomeActivity.this, AccentZSharedPreferences.getStuId(HomeActivity.this), (System.currentTimeMillis() + ""));
            }
        });
        // The QR dialog always leads to the push dialog on dismissal, however it is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showPushDialog();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于显示提示信息
     *
     * @param value
     * @param position
     */
    private void showNoticeOfPayment(final List<String> value, int position) {
        // Shows the renewal tips one dialog at a time; dismissing tip n opens tip n+1. After the
        // last tip, or when there are none, the QR dialog is shown if FollowPractice.ThishiJianGe
        // ms have passed since it was last declined and getBingding is 0. Otherwise the push
        // dialog is shown. A null list means the request failed and also shows a toast.
        if (value == null) {
            Toast.makeText(HomeActivity.this, "网络不佳,请稍候重试！", Toast.LENGTH_SHORT).show();
            // Long.parseLong throws when no numeric time is stored. The catch in
            // createNoticeOfPaymentTask then ends the whole chain.
            if (System.currentTimeMillis() - Long.parseLong(AccentZSharedPreferences.getSingThishiTime(HomeActivity.this, AccentZSharedPreferences.getStuId(HomeActivity.this))) > FollowPractice.ThishiJianGe
                    && AccentZSharedPreferences.getBingding(HomeActivity.this) == 0) {
                showQRcodeDialog();
            } else {
                showPushDialog();
            }
        } else if (value.isEmpty()) {
            if (System.currentTimeMillis() - Long.parseLong(AccentZSharedPreferences.getSingThishiTime(HomeActivity.this, AccentZSharedPreferences.getStuId(HomeActivity.this))) > FollowPractice.ThishiJianGe
                    && AccentZSharedPreferences.getBingding(HomeActivity.this) == 0) {
                showQRcodeDialog();
            } else {
                showPushDialog();
            }

        } else {
            dialog = new Dialog(HomeActivity.this, R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.tipdialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // size - 1 > position: with 3 tips, positions 0 and 1 go on and position 2
                    // ends the tip chain.
                    if (value.size() - 1 > position) {
                        showNoticeOfPayment(value, position + 1);
                    } else if (System.currentTimeMillis() - Long.parseLong(AccentZSharedPreferences.getSingThishiTime(HomeActivity.this, AccentZSharedPreferences.getStuId(HomeActivity.this))) > FollowPractice.ThishiJianGe
                            && AccentZSharedPreferences.getBingding(HomeActivity.this) == 0) {
                        showQRcodeDialog();
                    } else {
                        showPushDialog();
                    }
                }
            });
            TextView tv = (TextView) dialog.findViewById(R.id.tip_tv);
            tv.setText(value.get(position));
            // Long tips scroll inside the dialog.
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView btn = (TextView) dialog.findViewById(R.id.tip_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }


                }
            });
            dialog.show();

        }
    }

    /**
     * 用于获取到期提醒信息。
     */
    private void createNoticeOfPaymentTask() {
        new GetTipRenewMsgTask(HomeActivity.this, new OnTaskFinishListener() {

            @Override
            protected void onSaveTipMsgTaskResult(List<String> resultStr) {
                super.onSaveTipMsgTaskResult(resultStr);
                try {
                    showNoticeOfPayment(resultStr, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .execute(AccentZSharedPreferences.getDomain(HomeActivity.this),
                        AccentZSharedPreferences.getAlias(HomeActivity.this),
                        AccentZSharedPreferences.getUserPwd(HomeActivity.this),
                        "1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AccentZApplication)getApplication()).setHasLogin(true);
        MyLog.e("wxt","haslogin:"+((AccentZApplication) getApplication()).hasLogin());
        // School type "1" selects the alternative layout. showWordPic and initPushMessageCount
        // pick the matching "_s" images by the same test.
        if ("1".equals(AccentZSharedPreferences.getSchoolType(HomeActivity.this))) {
            setContentView(R.layout.activity_home1_xiaoxue);
        } else {
            setContentView(R.layout.activity_home1);
        }
        boolean isAvailable = goToNetWork();
        display = getWindow().getWindowManager().getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        //侧滑菜单控件资源实例化和事件（监听）绑定
        initSlidingLayout();
        EventBus.getDefault().register(this);
        // A stored non-empty password marks a logged-in user. Guests get no sliding menu.
        isLogin = !TextUtils.isEmpty(AccentZSharedPreferences.getUserPwd(this));
        setBookType("HOT");

        ((AccentZApplication) getApplicationContext()).addTuichudengl(this);
        //findbyid
        findView();
        //检测更新
        checkUpdate();

        findViewById(R.id.home_setting).setOnClickListener(this);

        //标记已不是首次运行
        AccentZSharedPreferences.setFirstRun(this, false);
        String sName = AccentZSharedPreferences.getStuName(this);
        if (!isAvailable && TextUtils.isEmpty(sName)) {
            MiscUtil.toastShortShow(this, "您还未登录，也没有联网，只能先试用一下.");

        }
        // The "longin" extra names the previous screen. "4login" loads the paid list when online,
        // and "nmdl" skips the payment notices and IM setup. With no extra, neither the notices
        // nor IM setup run.
        fromActivity = getIntent().getStringExtra("longin");
        if (fromActivity != null) {
            if (fromActivity.equals("4login") && isAvailable) {
                getPayList();
            }
            if (fromActivity.equals("nmdl") && !TextUtils.isEmpty(sName) && isAvailable) {
                MiscUtil.toastShortShow(this, "您还未登录，可以先试用一下.");
                Utils.Logs(getClass(), "stuname0090:" + sName);
            } else {
                try {
                    createNoticeOfPaymentTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (isLogin || (AccentZSharedPreferences.getUserPwd(this.getApplicationContext()) != null && !TextUtils.isEmpty(AccentZSharedPreferences.getUserPwd(this.getApplicationContext())))) {
            // dl is only looked up inside initSlidingMenu, so it stays null for guests.
            initSlidingMenu();
        }
        /**若有网络，则获取个人数据;无网则显示本地保存的信息（姓名，学校，班级）**/
        if (Commutil.getNetWorkState(HomeActivity.this) != 0) {
            try {
                // getPersonCenterMsg must run before initIMMsg, because it creates the DAOs and
                // sets MSG_OWNER and domain, which the contact listener reads. An exception in
                // either call is swallowed, and IM stays uninitialised until a network event
                // retries.
                getPersonCenterMsg();
                initIMMsg();
            } catch (Exception e) {
            }
        } else {
            // When offline, shows the name, school and class saved locally.
            setUserInfoView();
        }

        // domain is set only by getPersonCenterMsg, so when started offline this task receives a
        // null domain.
        startTwoMinutuesAsync();
        ((AccentZApplication) getApplicationContext()).addActivityForListChanegePwd(this);

        getdata();

    }



    //轮播图数据
    private AdBean adBeenList;
     /*
         用本地保存的信息设置侧滑菜单内的姓名、学校和班级
	*/

    private void setUserInfoView() {
        //姓名
        String userName = AccentZSharedPreferences.getStuName(this);
        if (!TextUtils.isEmpty(userName))
            mTxtMyName.setText(userName);
        //学校
        String domainName = AccentZSharedPreferences.getDomainName(this);
        if (!TextUtils.isEmpty(domainName))
            mTxtMySchool.setText(domainName);
        //班级
        String userClassName = AccentZSharedPreferences.getStringValue(this, "user_className ", "");
        if (!TextUtils.isEmpty(userClassName))
            mTxtMyLevel.setText(userClassName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches the profile again when the name is still blank and the network is now up. This
        // covers a start without network.
        if(mTxtMyName != null && TextUtils.isEmpty(mTxtMyName.getText()) && Commutil.getNetWorkState(this) != 0) {
            getPersonCenterMsg();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void initIMMsg() {
            if (fromActivity != null) {
                if (!fromActivity.equals("nmdl")) {
                    // 注册一个接收消息的BroadcastReceiver
                    msgReceiver = new NewMessageBroadcastReceiver();
                    try {
                        MyLog.i("IM的Action", "action:" + EMChatManager.getInstance().getNewMessageBroadcastAction());
                        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
                        // Priority 3 together with abortBroadcast in the receiver means this
                        // activity consumes the ordered new-message broadcast. Receivers with
                        // lower priority never see it.
                        intentFilter.setPriority(3);   //设置intentFilter的优先级
                        this.registerReceiver(msgReceiver, intentFilter);
                    } catch (NullPointerException e) {

                    }

                    // The pass-through receiver is registered only when the action is non-empty.
                    String filter = EMChatManager.getInstance().getCmdMessageBroadcastAction();
                    if (!TextUtils.isEmpty(filter)) {
                        // 注册接收透传消息的action为EMChatManager.getInstance().getCmdMessageBroadcastAction();
                        cmdMessageIntentFilter =new IntentFilter(filter);
                        cmdMessageIntentFilter.setPriority(3);   //设置intentFilter的优先级
                        this.registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
                    }

                    // 注册一个联系人相关的listener
                    EMContactManager.getInstance().setContactListener(new MyContactListener());
                    // 注册一个连接的状态的Listener
                    EMChatManager.getInstance().addConnectionListener(
                            new MyConnectionListener());

                    EMChat.getInstance().setAppInited();
                } else {
                    // When coming from "nmdl", IM is not set up and the home icon is hidden.
                    imv_homeActivity_home.setVisibility(View.GONE);
                }
            }
    }

    @SuppressLint("InlinedApi")
    private void initSlidingMenu() {

        dl = (DragLayout) findViewById(R.id.dl);
        scrollView = (ScrollView) findViewById(R.id.layout_containerSlidingMenu);
        // Menu width is 60% of the screen plus 40dp. On a 1080 px screen at density 3, that gives
        // 648 + 120 = 768 px.
        int menuWidth = (int) (metrics.widthPixels * 0.6);
        // 菜单宽度额外加40dp
        int padding = DensityUtils.dp2px(this, 40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                menuWidth + padding, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(layoutParams);
        /*轮播图不触发侧滑*/
        dl.addIgnoredView(adViewPager);
        dl.setDragListener(new DragLayout.DragListener() {

            @Override
            public void onOpen() {
                // Downloads the avatar at most once at a time, because bmpThread is cleared only
                // after the handler sets the image. Once isUpdateImg is set, a locally chosen
                // photo is never replaced by a downloaded one.
                if (!isUpdateImg && bmpThread == null && user != null) {
                    bmpThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Bitmap bmp = BitmapUtil.GetBitmap(user.getHeadUrl(), 100);// 子线程中下载完图片
                            System.out.println("头像的url=====" + user.getHeadUrl());
                            moveAdHandler.obtainMessage(0, bmp).sendToTarget();

                        }
                    });
                    bmpThread.start();
                }
            }

            @Override
            public void onClose() {
                // The home icon stays red while any counted message is unread.
                if (Constant.total > 0)
                    imv_homeActivity_home.setBackgroundResource(R.drawable.sliding_menu_home_red);
                else
                    imv_homeActivity_home.setBackgroundResource(R.drawable.sliding_menu_home);
            }

            @Override
            public void onDrag(float percent) {

            }
        });

    }

    /**
     * 未登录时侧滑菜单无法打开。
     */
    public void toggleSlidingMenu(View v) {
        // dl is null for guests, so this flag check also keeps open() from being called on it.
        if (isLogin)
            dl.open();

    }

    /**
     * 侧滑菜单布局实例化
     */
    private void initSlidingLayout() {
        mMyPhoto = (CircleImageView) findViewById(R.id.imv_slidingMenuFragment_myPhoto);
        mTxtMyName = (TextView) findViewById(R.id.txt_slidingMenuFragment_myName);
        mTxtMySchool = (TextView) findViewById(R.id.txt_slidingMenuFragment_mySchool);
        mTxtMyLevel = (TextView) findViewById(R.id.txt_slidingMenuFragment_myLevel);
        mTxtMyMood = (TextView) findViewById(R.id.txt_slidingMenuFramgnet_myMood);

        //我的个人中心
        fl_imv_slidingMenuFragment_myPhoto = (FrameLayout) findViewById(R.id.fl_imv_slidingMenuFragment_myPhoto);
        //我的空间
        findViewById(R.id.layout_slidingMenuFragment_mySpace).setOnClickListener(this);
        //好友聊天
        findViewById(R.id.layout_slidingMenuFragment_friendsChat).setOnClickListener(this);
        //个人消息
        findViewById(R.id.layout_slidingMenuFragment_myMessage).setOnClickListener(this);
        //学校主页
        findViewById(R.id.layout_slidingMenuFragment_schoolList).setOnClickListener(this);
        //我的挑战
        findViewById(R.id.layout_slidingMenuFragment_myChallenge).setOnClickListener(this);
        //缴费中心
        findViewById(R.id.layout_slidingMenuFragment_paymentCenter).setOnClickListener(this);
        //分享记录
        findViewById(R.id.layout_ShareCenter).setOnClickListener(this);
        //分享、心情吐槽
        findViewById(R.id.layout_slidingMenuFragment_mood).setOnClickListener(this);

        MyLog.e("WXT", "类名===HomeActivity===方法名===initSlidingLayout: "+AccentZSharedPreferences.getOpenChet(this));
        // openChat为1时隐藏好友聊天入口
        if(AccentZSharedPreferences.getOpenChet(this).equals("1"))
            findViewById(R.id.layout_slidingMenuFragment_friendsChat).setVisibility(View.GONE);

        fl_imv_slidingMenuFragment_myPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, HomeShowHeadImage.class);
                // After a local photo update, the viewer gets the saved file in the student's
                // folder; otherwise it gets the cached downloaded image.
                if (isUpdateImg)
                    bundle.putString("isUpdateImg", Environment.getExternalStorageDirectory() + "/kouyu100/" + AccentZSharedPreferences.getStuId(HomeActivity.this) + "/myimg" + ".png");
                else
                    bundle.putString("isUpdateImg", BitmapUtil.DIR + "/Iimg" + ".jpg");
                bundle.putString("sex", user_sex);
                intent.putExtras(bundle);
                startActivityForResult(intent, code);
            }
        });

        friendsChatCount_ImgView = (ImageView) findViewById(R.id.imv_slidingMenuFragment_friendsChatCount);
        mMyChallengeCount = (ImageView) findViewById(R.id.imv_slidingMenuFragment_myChallengeCount);
        mMyMessageCount = (ImageView) findViewById(R.id.imv_slidingMenuFragment_myMessageCount);
        iv_my_space = (ImageView) findViewById(R.id.iv_my_space);

        friendsChatCount_BadgeView = new BadgeView(this, friendsChatCount_ImgView);
        friendsChatCount_BadgeView.setBadgePosition(5);
        bViewMyMessage = new BadgeView(this, mMyMessageCount);
        bViewMyMessage.setBadgePosition(5);
        iv_my_space_badgeView = new BadgeView(this, iv_my_space);
        iv_my_space_badgeView.setBadgePosition(5);
        bViewPk = new BadgeView(this, mMyChallengeCount);
        bViewPk.setBadgePosition(5);

        //清除姓名旁的图标
        mTxtMyName.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 初始化侧滑菜单中的数据
     *
     * @param user 当前用户的个人信息
     */
    private void initViewData(User user) {

        if (user != null) {
            // The name shown is the stored alias, not a field of user.
            mTxtMyName.setText(alias);
            mTxtMySchool.setText(user.getDomainName());
            String userClassName = AccentZSharedPreferences.getStringValue(HomeActivity.this,"user_className ","");

            if (!TextUtils.isEmpty(userClassName))
                mTxtMyLevel.setText(userClassName);

            String classTrialState = AccentZSharedPreferences.getClassTrialState(HomeActivity.this);
            // Trial states "1" and "5" show the VIP crown and no border. user_sex is only taken in
            // the other branch.
            if (classTrialState.equals("1") || classTrialState.equals("5")) {
                findViewById(R.id.head_vip).setVisibility(View.VISIBLE);
                mMyPhoto.setBorderWidth(0);
                Drawable myself_imperial_crown = getResources().getDrawable(R.drawable.myself_imperial_crown);
                myself_imperial_crown.setBounds(0, 0, myself_imperial_crown.getMinimumWidth(), myself_imperial_crown.getMinimumHeight());
                mTxtMyName.setCompoundDrawables(null, null, myself_imperial_crown, null);
            } else {
                user_sex = user.getSex();
                MyLog.i("个人信息中心:", user.toString());
                mTxtMyName.setCompoundDrawables(null, null, null, null);
                findViewById(R.id.head_vip).setVisibility(View.GONE);
                mMyPhoto.setBorderWidth(4);
                // A null or "1" sex gives the boy border colour; anything else gives the girl
                // colour.
                if (user.getSex() == null)
                    mMyPhoto.setBorderColor(getResources().getColor(R.color.boy_border_color));
                else {
                    if (TextUtils.equals(user.getSex(), "1"))
                        mMyPhoto.setBorderColor(getResources().getColor(R.color.boy_border_color));
                    else
                        mMyPhoto.setBorderColor(getResources().getColor(R.color.girl_border_color));
                }
            }
            if (TextUtils.isEmpty(user.getMood())) {
                mTxtMyMood.setText(moodTucao + "请编辑你的吐槽");
            } else {
                mTxtMyMood.setText(moodTucao + user.getMood());
            }
        }
        if (user != null)
            AccentZSharedPreferences.setHeadUrl(this, user.getHeadUrl());

    }

    protected void getPayList() {
        ShowDialogUtil.showProress(HomeActivity.this, "数据初始化中....");
        // Only one pay-list request runs at a time, so an earlier one is cancelled first.
        if (mGetPayedListTask != null) {
            mGetPayedListTask.cancel(true);
        }
        mGetPayedListTask = new GetPayedListTask(HomeActivity.this,
                new OnTaskFinishListener() {

                    @Override
                    public void onTaskFinish() {
                        // Closes the progress dialog opened at the top of getPayList.
                        ShowDialogUtil.closeProgress();
                        System.out.println("homeActivity281行：closeProgress对话框关闭");

                    }

                    @Override
                    public void onLoadBooksFinish(List<Book> books) {

                    }


                });
        mGetPayedListTask.execute(AccentZSharedPreferences.getSchoolId(this), AccentZSharedPreferences.getUserName(this), AccentZSharedPreferences.getUserPwd(this));
    }

    private boolean goToNetWork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network that reports itself available.
        return networkInfo != null && networkInfo.isAvailable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Push counts are fetched again on every resume, so badges reflect messages read on other
        // screens.
        getPushMessages();
        // Same guard as in the menu's onOpen.
        if (!isUpdateImg && bmpThread == null && user != null) {
            bmpThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Bitmap bmp = BitmapUtil.GetBitmap(user.getHeadUrl(), 100);// 子线程中下载完图片
                    moveAdHandler.obtainMessage(0, bmp).sendToTarget();

                }
            });
            bmpThread.start();
        }
        startAd();

    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    private int getUnReadMessageCount() {
        Hashtable<String, EMConversation> conversations = EMChatManager
                .getInstance().getAllConversations();
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            // Empty conversations are skipped before getLastMessage is used.
            if (conversation.getAllMessages().isEmpty()) {
                continue;
            }
            EMMessage lastMessage = conversation.getLastMessage();
            // Messages from "domain_system_message", and conversations whose last message carries
            // a check or system attribute, are left out of the friend-chat count.
            if (lastMessage.getFrom().equals("domain_system_message"))
                continue;

            String checkMsg = lastMessage.getStringAttribute(MSG_TYPE_CHECK, null);
            String systemMsg = lastMessage.getStringAttribute(MSG_TYPE_SYSTEM, null);
            if (TextUtils.isEmpty(checkMsg) && TextUtils.isEmpty(systemMsg)) {
                count += conversation.getUnreadMsgCount();
            }
        }

        return count;
    }

    /**
     * 计算好友聊天总未读信息条数
     *
     * @return
     */
    public int getUnreadFriendsChatMsgCount() {
        int unreadMsgCountTotal = 0;
        unreadMsgCountTotal += getUnReadMessageCount();
        // Pending friend requests count toward the same badge.
        int mRequestCount = DbManage.getInstance(HomeActivity.this).getFriendRequestCount();
        unreadMsgCountTotal = unreadMsgCountTotal + mRequestCount;
        return unreadMsgCountTotal;
    }

    /**
     * EventBus 回调
     *
     * @param update
     */
    public void onEventMainThread(MsgUpdate update) {
        if (update != null) {
            // Type "meiyoutucao" resets the mood to the prompt. A userId of "tucao" means type
            // carries the new mood text.
            if ("meiyoutucao".equals(update.getType())) {
                mTxtMyMood.setText(moodTucao + "请编辑你的吐槽");
            } else if ("tucao".equals(update.getUserId())) {
                mTxtMyMood.setText(moodTucao + update.getType());
            }
        }
    }

    public void onEventMainThread(EventBusMode eventBusMode) {
        // Type "1" resets the two-minute picture. "updateImg" loads the locally saved photo and
        // stops network avatar downloads from replacing it.
        if (eventBusMode.getType().equals("1")) {
            showWordPic(0);
        }else if(eventBusMode.getType().equals("updateImg")){
            System.out.println("收到消息了。。。。。。updateImg");
            mMyPhoto.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/kouyu100/" + AccentZSharedPreferences.getStuId(HomeActivity.this) + "/myimg" + ".png"));
            isUpdateImg = true;
        }
    }

    public void onEventMainThread(NetWorkInfoModer netInfo) {
        if (Commutil.getNetWorkState(HomeActivity.this) != 0) {
            // When dbHelper and msgReceiver are both set, IM was already initialised, so only the
            // profile is refreshed. Otherwise IM setup is retried here, which avoids registering
            // receivers and listeners twice.
            if (dbHelper != null && msgReceiver != null) {
                getPersonCenterMsg();
            } else {
                try {
                    getPersonCenterMsg();
                    initIMMsg();
                } catch (Exception e) {

                }
            }
        }
    }

    private void getPersonCenterMsg() {
        domain = AccentZSharedPreferences.getDomain(this);
        alias = AccentZSharedPreferences.getAlias(this);
        userName = AccentZSharedPreferences.getUserName(this);
        password = AccentZSharedPreferences.getUserPwd(this);
        userId = AccentZSharedPreferences.getStuId(this);
        MSG_OWNER = domain + "_" + userId;
        if (dbHelper == null) {
            dbHelper = new MsgDbHelper(this);
        }
        if (inviteMessgeDao == null) {
            inviteMessgeDao = new InviteMessgeDao(this);
        }
        if (userDao == null) {
            userDao = new UserDao(this);
        }
        new MyDataTask().execute(domain, userName,
                password, userId);// 请求个人的数据
        new MyFriendTask().execute(domain, alias,
                password, userId);
    }

    // 获取消息后做处理
    public void doMsgGetDeal(Intent intent) {
        String msgId = intent.getStringExtra("msgid");
        String username = intent.getStringExtra("from");
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        // For group messages, the recipient (the group) is used instead of the sender.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            username = message.getTo();
        }
        initPushMessageCount();
        EventBus.getDefault().post(new MsgUpdate(type));
        EventBus.getDefault().post("messageChange");
        if (!(username.equals(username))) {
        }
    }

    /**
     * 账号在其他设备登录时的提示
     */
    private void showConflictDialog() {
        // Logs out before asking. The dialog cannot be cancelled, and its button opens the login
        // screen, or exits the app if that fails.
        AccentZApplication.getInstance().logout(null);
        String st = getResources().getString(R.string.Logoff_notification);
        // No dialog is shown on a finishing window.
        if (!HomeActivity.this.isFinishing()) {
            try {
                if (conflictBuilder == null)
                    conflictBuilder = new AlertDialog.Builder(
                            HomeActivity.this);
                conflictBuilder.setTitle(st);
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }

                                // The builder is dropped so the next conflict builds a fresh
                                // dialog.
                                conflictBuilder = null;
                                try {
                                    startActivity(new Intent(
                                            HomeActivity.this,
                                            LoginActivity.class));
                                    finish();
                                } catch (Exception e) {
                                    exitApp();
                                }

                            }
                        });
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
                isConflict = true;
            } catch (Exception e) {
                EMLog.e("tag",
                        "---------color conflictBuilder error" + e.getMessage());
            }
        }

    }

    private AlertDialog.Builder accountRemovedBuilder;

    private void showAccountRemovedDialog() {
        AccentZApplication.getInstance().logout(null);
        String st5 = getResources().getString(R.string.Remove_the_notification);
        if (!HomeActivity.this.isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new AlertDialog.Builder(
                            HomeActivity.this);
                accountRemovedBuilder.setTitle(st5);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }

                                accountRemovedBuilder = null;
                                try {
                                    startActivity(new Intent(
                                            HomeActivity.this,
                                            LoginActivity.class));
                                    finish();
                                } catch (Exception e) {
                                    exitApp();
                                }
                            }
                        });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
            } catch (Exception e) {
                EMLog.e("tag", "---------color userRemovedBuilder error"
                        + e.getMessage());
                e.printStackTrace();
            }

        }

    }

    private void notifyNewIviteMessage(InviteMessage msg) {

        EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

    }

    @SuppressLint("DefaultLocale")
    private User setUserHead(String username) {
        User user = new User();
        user.setUsername(username);
        String headerName = null;
        // nick is never set on this fresh User, so the username decides the header.
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // The header is the first pinyin letter of the first character, upper-cased, so a name
            // starting with 张 gives "Z". A leading digit gives "#", as does any letter outside a
            // to z. "item_new_friends" gets an empty header.
            user.setHeader(HanziToPinyin.getInstance()
                    .get(headerName.substring(0, 1)).get(0).target
                    .substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
        return user;
    }

    @Override
    protected void onDestroy() {
        if (mGetPayedListTask != null && !mGetPayedListTask.isCancelled()) {
            mGetPayedListTask.cancel(true);
        }
        // Drops queued ad-scroll and avatar messages so none of them reaches views after
        // destruction.
        moveAdHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // Receivers are unregistered under the same fromActivity condition that initIMMsg used to
        // register them. The catch covers cmdMessageReceiver when its action was empty and it was
        // never registered.
        if (fromActivity != null) {
            if (!fromActivity.equals("nmdl")) {
                try {
                    if (msgReceiver != null) {
                        unregisterReceiver(msgReceiver);
                    }
                    unregisterReceiver(cmdMessageReceiver);
                } catch (Exception e) {
                }
                closeDB();
            }
        }

        ((AccentZApplication) getApplication()).setHasLogin(false);
        MyLog.e("wxt","haslogin:"+((AccentZApplication) getApplication()).hasLogin());

        super.onDestroy();

    }

    /**
     * 控件实例化。
     */
    private void findView() {
        adViewPager = (ViewPager) findViewById(R.id.vp);
        imv_homeActivity_home = (ImageView) findViewById(R.id.imv_homeActivity_home);
        // Domain type 2 swaps the top three buttons for the training row.
        if (AccentZSharedPreferences.getdomainType(this) == 2) {
            findViewById(R.id.top_three_button).setVisibility(View.GONE);
            findViewById(R.id.top_train_button).setVisibility(View.VISIBLE);
        }

        home_follow_practice = (ImageView) findViewById(R.id.home_follow_practice);
        home_follow_practice.setOnClickListener(this);
        findViewById(R.id.home_follow_practice_train).setOnClickListener(this);
        findViewById(R.id.home_words_twomin_train).setOnClickListener(this);
        findViewById(R.id.home_homePage_train).setOnClickListener(this);
        findViewById(R.id.home_square_train).setOnClickListener(this);

        findViewById(R.id.home_square).setOnClickListener(this);
        findViewById(R.id.home_fanting).setOnClickListener(this);
        mHomeWork = (ImageView) findViewById(R.id.home_homePage);
        mHomeWork.setOnClickListener(this);
        mTwoMinuIv = (ImageView) findViewById(R.id.home_words_twomin);
        mTwoMinuIv.setOnClickListener(this);
        mBtnExam = (ImageView) findViewById(R.id.home_words_exam);
        mBtnExam.setOnClickListener(this);

        imgView_dictionary = (ImageView) findViewById(R.id.imgView_dictionary);
        imgView_dictionary.setOnClickListener(this);

        findViewById(R.id.littleDirector_imgView).setOnClickListener(this);
        findViewById(R.id.AI_dialogue_imgView).setOnClickListener(this);
        patsaid = (ImageView) findViewById(R.id.patsaid);
        patsaid.setOnClickListener(this);

        findViewById(R.id.imgView_pcTask).setOnClickListener(this);

        findViewById(R.id.imv_homeActivity_help).setOnClickListener(this);

        // The payment center entry is hidden for guests, for class trial state "0", and when
        // getPayOfSchool is "1".
        if (TextUtils.isEmpty(AccentZSharedPreferences.getUserPwd(HomeActivity.this)) || AccentZSharedPreferences.getClassTrialState(getApplicationContext()).equals("0") || AccentZSharedPreferences.getPayOfSchool(HomeActivity.this).equals("1")) {
            findViewById(R.id.layout_slidingMenuFragment_paymentCenter).setVisibility(View.GONE);
            findViewById(R.id.tView_slidingMenuFragment_paymentCenter).setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    public void onSetting(View v) {
        overridePendingTransition(R.anim.alpha_rotate,
                R.anim.my_alpha_action);
        startActivity(new Intent(HomeActivity.this,
                SettingActivity.class));
    }

    @Override
    public void onClick(View v) {
        String messageType = "";
        switch (v.getId()) {
            case R.id.imv_homeActivity_help:
                Intent intentHelp = new Intent(HomeActivity.this, MyWebActivity.class);
                intentHelp.putExtra("intent_url", UrlConstants.HELP);
                startActivity(intentHelp);
                break;
            case R.id.home_homePage:
            case R.id.home_homePage_train:
                scoreMananer = new Intent(HomeActivity.this, WorkIndexActivity.class);
                // 传递name参数
                scoreMananer.putExtra("name", AccentZSharedPreferences.getStuName(HomeActivity.this));
                startActivity(scoreMananer);
                break;
            case R.id.home_square:
                AlphaAnimation alphaAnim = new AlphaAnimation(0.7f, 1.0f);
                alphaAnim.setDuration(1000);
                alphaAnim.setFillEnabled(true);
                alphaAnim.setFillAfter(true);
                alphaAnim.startNow();
                startActivity(new Intent(HomeActivity.this,
                        AllBookListActivity.class));

                break;
            case R.id.imgView_pcTask:
                Intent intentPCTask = new Intent(HomeActivity.this, MyWebActivity.class);
                intentPCTask.putExtra("intent_url", UrlConstants.PC_TASK);
                startActivity(intentPCTask);
                break;
            case R.id.home_follow_practice:

                Intent intent1 = new Intent(HomeActivity.this,
                        AllActivity.class);
                intent1.putExtra("adutions", AccentZSharedPreferences.getAudionsShutle(this));
                ((AccentZApplication) getApplicationContext()).setHomeWorks(null);
                startActivity(intent1);
                break;
            case R.id.home_words_exam:
                if (TextUtils.isEmpty(AccentZSharedPreferences.getUserPwd(HomeActivity.this))) {
                    Commutil.createMsgDialog(this, "游客暂时无法使用该功能！");
                } else {
                    Intent test = new Intent(this, TestActivity.class);
                    startActivity(test);
                }
                break;
            case R.id.home_words_twomin:
                startActivity(new Intent(HomeActivity.this, TowMinutuesHomeAcitivity.class));
                messageType = MSG_TYPE_PK;
                mPkMsgCount = 0;
                break;
            case R.id.home_setting:
                startActivity(new Intent(HomeActivity.this, DubbingActivity.class));

                break;
            case R.id.littleDirector_imgView:
                Intent intent_littleDirector = new Intent(HomeActivity.this, MyWebActivity.class);
                intent_littleDirector.putExtra("intent_content", "getStdInfoH5.action");

                startActivity(intent_littleDirector);
                break;
            case R.id.patsaid:
                startActivity(new Intent(HomeActivity.this, PaitSaidHomeAcitity.class));
                break;
            case R.id.AI_dialogue_imgView:

                Intent intent_dialogue = new Intent(HomeActivity.this, MyWebActivity.class);
                intent_dialogue.putExtra("intent_content", "Chat.action?from=h5");

                startActivity(intent_dialogue);
                break;
            case R.id.home_fanting:
                if (TextUtils.isEmpty(AccentZSharedPreferences.getUserPwd(HomeActivity.this))) {
                    Commutil.createMsgDialog(this, "游客暂时无法使用该功能！");
                } else {
                    Intent listenerIntent = new Intent(HomeActivity.this, FanTingPlayActivity.class);
                    startActivity(listenerIntent);
                }
                break;
            case R.id.imgView_dictionary:
                String urlString = AccentZSharedPreferences.getSchoolUrl(this) + AccentZSharedPreferences.getDomain(this) + "/gotoWordsDictForH5.action?studentId=" + AccentZSharedPreferences.getStuId(HomeActivity.this);
                Intent intentDictionary = new Intent(HomeActivity.this, MyWebActivity.class);
                intentDictionary.putExtra("intent_url", urlString);
                startActivity(intentDictionary);
                break;
            case R.id.home_follow_practice_train:
                startActivity(new Intent(HomeActivity.this,
                        AllActivity.class));
                break;
            case R.id.home_square_train:
                AlphaAnimation alphaAnimTrain = new AlphaAnimation(0.7f, 1.0f);
                alphaAnimTrain.setDuration(1000);
                alphaAnimTrain.setFillEnabled(true);
                alphaAnimTrain.setFillAfter(true);
                alphaAnimTrain.startNow();
                startActivity(new Intent(HomeActivity.this,
                        OnLineBookStoreActivity.class));
                break;
            case R.id.home_words_twomin_train:
                startActivity(new Intent(HomeActivity.this,
                        TowMinutuesHomeAcitivity.class));
                break;
            case R.id.layout_slidingMenuFragment_mood:
                Intent mood = new Intent(HomeActivity.this,
                        MoodActivity.class);
                // The text must start with moodTucao for the substring below: "心情吐槽：hi" yields
                // "hi". An empty view is filled first so the substring does not throw.
                if (mTxtMyMood.getText().length() == 0) {
                    mTxtMyMood.setText(moodTucao + "请编辑你的吐槽");
                }
                mood.putExtra("mood_content", mTxtMyMood.getText().toString()
                        .substring(moodTucao.length(), mTxtMyMood.getText().length()));
                startActivity(mood);
                break;
            case R.id.layout_slidingMenuFragment_mySpace:
                DbManage.getInstance(HomeActivity.this).resetLeavesMsg();
                Intent intent_mySpace = new Intent(HomeActivity.this, MyWebActivity.class);
                intent_mySpace.putExtra("intent_content", "intent_content_mySpace");
                startActivity(intent_mySpace);
                messageType = "LeaveMsg";
                mLeavMsgCount = 0;
                break;
            case R.id.layout_slidingMenuFragment_friendsChat:
                if (Commutil.getNetWorkState(HomeActivity.this) != 0) {
                    // Chat opens only when online, logged in through HXSDKHelper, and after
                    // initIMMsg has run (dbHelper and msgReceiver set). Otherwise a hint dialog is
                    // shown.
                    if (HXSDKHelper.getInstance().isLogined() && dbHelper != null && msgReceiver != null) {
                        startActivity(new Intent(HomeActivity.this, FriendsChatActivity.class));
                    } else {
                        Commutil.showHuanxinDialog(getResources().getString(R.string.IM_TISHI), HomeActivity.this);
                    }
                } else {
                    Commutil.showHuanxinDialog(getResources().getString(R.string.IM_TISHI), HomeActivity.this);
                }

                break;
            case R.id.layout_slidingMenuFragment_myMessage:
                DbManage.getInstance(HomeActivity.this).resetNewSystem();
                DbManage.getInstance(HomeActivity.this).resetNewCheck();
                Intent intent_myMessage = new Intent(HomeActivity.this, MyWebActivity.class);
                intent_myMessage.putExtra("intent_content", "intent_content_myMessage");
                startActivity(intent_myMessage);
                messageType = "check#system";
                mMyMsgCount = 0;

                break;
            case R.id.layout_slidingMenuFragment_schoolList:
                Intent intent_schoolList = new Intent(HomeActivity.this, MyWebActivity.class);
                intent_schoolList.putExtra("intent_content", "intent_content_schoolList");

                startActivity(intent_schoolList);

                break;

            case R.id.layout_slidingMenuFragment_myChallenge:
                Intent myChallenge = new Intent(HomeActivity.this,
                        MyChallengeActivity.class);
                startActivity(myChallenge);
                messageType = MSG_TYPE_PK;
                mPkMsgCount = 0;

                break;
            case R.id.layout_slidingMenuFragment_paymentCenter:
                startActivity(new Intent(this, PayAcitivityNew.class));
                break;
            case R.id.layout_ShareCenter:
                Intent intt = new Intent();
                intt.setClass(HomeActivity.this, MyWebActivity.class);
                intt.putExtra("intent_content", "gotoShareCenter.action");
                this.startActivity(intt);
                break;
        }

        // Opening a section with unread items zeroes its local count, redraws the badges at once
        // and tells the server those types are read. "check#system" covers both types in one call.
        if (!TextUtils.isEmpty(messageType)) {
            initPushMessageCount();
            new ReadPushMessageTask(HomeActivity.this, AccentZSharedPreferences
                    .getStuId(HomeActivity.this), messageType, new ReadPushMessageTask.ReadPushMessageListener() {
                @Override
                public void OnReadPushMessage(String result) {

                }
            }).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

        // A running update check is cancelled when the activity leaves the foreground.
        if (mCheckUpdateTask != null) {
            mCheckUpdateTask.cancel(true);
        }
        // The scroll executor is shut down on every pause. startAd in onResume creates a fresh
        // one, so only one scroll timer is active at a time.
        scheduledExecutorService.shutdown();
    }

    private Handler moveAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 6 moves the ad pager. what 0 sets the downloaded avatar and frees bmpThread for
            // the next download.
            switch (msg.what) {
                case 6:
                    adViewPager.setCurrentItem(currentItem);
                    break;
                case 0:
                    mMyPhoto.setImageBitmap((Bitmap) msg.obj);
                    bmpThread = null;
                    break;
            }
        }
    };

    /*--------连接监听---------*/
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // The dialogs touch views, so the disconnect callback hands off to the UI thread. Only
            // these two codes open a dialog; any other disconnect is ignored.
            HomeActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error == -1023) {
                        showAccountRemovedDialog();
                    } else if (error == -1014) {
                        showConflictDialog();
                    }
                }
            });
        }

    }

    private class MyContactListener implements EMContactListener {

        @Override
        public void onContactAdded(List<String> usernameList) {
            // 保存增加的联系人
            for (String username : usernameList) {
                setUserHead(username);
                // A pending request from a newly added contact is marked "1", and the request list
                // is told to refresh.
                boolean b = DbManage.getInstance(HomeActivity.this).isHasFriendRequestMsg(username);
                if (b) {
                    DbManage.getInstance(HomeActivity.this).updateFriendRequdestMsgByUserName(username, "1");
                    EventBus.getDefault().post(new MsgUpdate(MSG_TYPE_FRIEND_REQUEST));
                }
            }
            // 刷新ui
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
            // The friend list is fetched again after every addition.
            new MyFriendTask().execute(domain, alias, password, userId);

        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {
            // 被删除
            Map<String, User> localUsers = AccentZApplication.getInstance().getContactList();
            for (String username : usernameList) {
                localUsers.remove(username);
                // userDao, inviteMessgeDao and dbHelper are created in getPersonCenterMsg, which
                // always runs before initIMMsg registers this listener.
                userDao.deleteContact(username);
                inviteMessgeDao.deleteMessage(username);
                boolean ishas = dbHelper.queryFriendRequestMsg(username);
                if (ishas) {
                    dbHelper.deleteFriendRequestMsg(username);
                    EventBus.getDefault().post(new MsgUpdate(
                            MSG_TYPE_FRIEND_REQUEST));
                }
                // 刷新ui
                EventBus.getDefault().post(
                        new MsgUpdate("delete_friend", username));
                // 删除会话记录
                EMChatManager.getInstance().deleteConversation(username);
                AccentZApplication.getInstance().getKouyuFriendsMap()
                        .remove(username);
            }
            // Finishing the chat screen is posted to the UI thread. It is closed only when it is
            // chatting with one of the removed users.
            HomeActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (ChatActivity.activityInstance != null
                            && usernameList.contains(ChatActivity.activityInstance.getToChatUsername()))
                        ChatActivity.activityInstance.finish();

                }
            });
        }

        @Override
        public void onContactInvited(String username, String reason) {
            User user = AccentZApplication.getInstance().getKouyuFriendsMap()
                    .get(username);
            // Invitations from someone already in the friends map are ignored.
            if (user != null) {

            } else {
                // The reason is expected as "fromName|toId". For example, "nick|d1_7" gives
                // fromName "nick" and toId "d1_7". A reason without "|" gives index -1 and
                // substring throws.
                int index = reason.indexOf("|");
                String fromName = TextUtils.substring(reason, 0, index);
                String toId = TextUtils.substring(reason, index + 1,
                        reason.length());
                // The invite is only acted on when toId equals MSG_OWNER, i.e. it targets the
                // signed-in student.
                if (TextUtils.equals(MSG_OWNER, toId)) {

                    // 收到好友邀请
                    final InviteMessage msg = new InviteMessage();
                    msg.setFrom(username);
                    long requestTime = System.currentTimeMillis();
                    msg.setTime(requestTime);
                    msg.setReason(fromName);
                    msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                    // The domain here is the first underscore-separated segment, so "d1_7" gives
                    // "d1".
                    String msgDomain = username.split("_")[0];
                    Msg request = new Msg("", MSG_TYPE_FRIEND_REQUEST, "0", "", username, fromName,
                            msgDomain, requestTime, "0");
                    // Any earlier request from the same user is removed first, so at most one
                    // friend-request row exists per username.
                    boolean ishas = dbHelper.queryFriendRequestMsg(username);
                    if (ishas) {
                        dbHelper.deleteFriendRequestMsg(username);
                    }
                    dbHelper.insertMsg(request);

                    HomeActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // 刷新ui
                            EventBus.getDefault().post(
                                    new MsgUpdate(MSG_TYPE_FRIEND_REQUEST));
                            initPushMessageCount();
                            notifyNewIviteMessage(msg);
                        }
                    });
                }
            }
        }

        @Override
        public void onContactAgreed(String username) {

            addMsg = new InviteMessage();
            addMsg.setFrom(username);
            addMsg.setTime(System.currentTimeMillis());
            addMsg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
            // The username splits at its last underscore. For example, "ab_cd_42" gives domain
            // "ab_cd" and id "42", and the head image becomes headUrl + "ab_cd/42.jpg". A username
            // with no underscore makes substring throw.
            String domain = username.substring(0, username.lastIndexOf("_"));
            String id = username.substring(username.lastIndexOf("_") + 1);
            StringBuilder builder = new StringBuilder();
            builder.append(headUrl).append(domain).append("/").append(id)
                    .append(".jpg");
            String url = builder.toString();
            addUser = new User();
            addUser.setHeadUrl(url);
            addUser.setUserId(username);
            boolean b = DbManage.getInstance(HomeActivity.this).isHasFriendRequestMsg(username);
            if (b) {
                DbManage.getInstance(HomeActivity.this).updateFriendRequdestMsgByUserName(
                        username, "1");
                EventBus.getDefault().post(new MsgUpdate(
                        MSG_TYPE_FRIEND_REQUEST));
            }
            DbManage.getInstance(HomeActivity.this).updateFriendById(username, "1");
            new AddFriendTask().execute(domain, alias,
                    password, id);
        }

        @Override
        public void onContactRefused(String username) {
            // 更新db
            boolean b = DbManage.getInstance(HomeActivity.this).isHasFriendRequestMsg(username);
            if (b) {
                // The request row becomes "-1" and the friend record becomes "0".
                DbManage.getInstance(HomeActivity.this).updateFriendRequdestMsgByUserName(
                        username, "-1");
                EventBus.getDefault().post(new MsgUpdate(
                        MSG_TYPE_FRIEND_REQUEST));
            }
            DbManage.getInstance(HomeActivity.this).updateFriendById(username, "0");
            ToastUtils.show(HomeActivity.this, "添加好友被拒绝");
        }
    }

    private void startTwoMinutuesAsync() {
        // The task's simple class name sits in sAsyncMap while the request runs and is removed
        // when its result arrives.
        sAsyncMap.put(GetPersonWordMessTask.class.getSimpleName(), null);
        GetPersonWordMessTask wordMessTask = new GetPersonWordMessTask(HomeActivity.this,
                new OnTaskFinishListener() {
                    protected void onPersonWordMessResult(PersonWordMess personmess) {

                        sAsyncMap.remove(GetPersonWordMessTask.class.getSimpleName());
                        if (personmess != null) {
                            // A notepadNum other than null or "0" highlights the picture.
                            // Otherwise local word counts are reset and the normal picture is
                            // shown, unless another message already highlighted it.
                            if (personmess.notepadNum != null
                                    && !"0".equals(personmess.notepadNum)) {
                                hasWordMessage = true;
                                showWordPic(1);
                            } else {
                                DbManage.getInstance(HomeActivity.this).resetWordConts();
                                if (!hasWordMessage) {
                                    showWordPic(0);
                                }
                            }
                        }
                    }

                });
        wordMessTask.execute(AccentZSharedPreferences.getStuId(HomeActivity.this), domain);
    }

    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 透传消息

            abortBroadcast();
            EMLog.d("tag", "收到透传消息");
            EMMessage message = intent.getParcelableExtra("message");
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String action = cmdMsgBody.action;// 获取自定义action
            EMLog.d("tag", String.format("透传消息：action:%s,message:%s", action,
                    message.toString()));

            Resources resources = getResources();
            String passThroughPrefix = resources
                    .getString(R.string.receive_the_passthrough);
            Toast.makeText(HomeActivity.this, passThroughPrefix + action,
                    Toast.LENGTH_SHORT).show();
        }
    };

    private void showWordPic(int status) {
        if ("1".equals(AccentZSharedPreferences.getSchoolType(HomeActivity.this))) {
            // Status 1 selects the highlighted picture.
            if (1 == status) {
                mTwoMinuIv.setImageResource(R.drawable.home_twomin_choose_s);
            } else {
                mTwoMinuIv.setImageResource(R.drawable.home_twomin_s);
            }
        } else {
            if (1 == status) {
                mTwoMinuIv.setImageResource(R.drawable.home_twomin_choose);
            } else {
                mTwoMinuIv.setImageResource(R.drawable.home_twomin);
            }
        }
    }

    private IntentFilter cmdMessageIntentFilter;

    //初始化viewpage数据
    private void initViewData() {
        dots = new ArrayList<View>();
        dot0 = findViewById(R.id.v_dot0);
        dot1 = findViewById(R.id.v_dot1);
        dot2 = findViewById(R.id.v_dot2);
        dot3 = findViewById(R.id.v_dot3);
        dot4 = findViewById(R.id.v_dot4);
        dots.add(dot0);
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        dots.add(dot4);
        // Cached JSON is parsed only when no fresh result is held. Show_Image sets adBeenList
        // first, so a successful download wins over the cache.
        if (adBeenList == null) {
            adBeenList = JsonUtils.getInstance().parseNewsByGson(AccentZSharedPreferences.getHomePicJson(HomeActivity.this));
            // When the first picture's column is not 1, a school logo entry is put at the front so
            // the pager starts on it. An empty data list gets no logo.
            if (adBeenList != null && adBeenList.getData().size() != 0 && adBeenList.getData().get(0).getPictureColumn() != 1) {
                AdBean.DataBean dataBean = new AdBean.DataBean();
                dataBean.setPictureUrl("http://static2.speakapp.example/" + AccentZSharedPreferences.getDomain(HomeActivity.this) + "/images/logo_" + AccentZSharedPreferences.getDomain(HomeActivity.this) + "_p.png");
                dataBean.setTypes("LOGO");
                adBeenList.getData().add(0, dataBean);
            }
        }

        if(adBeenList != null) {
            infoBeen = adBeenList.getData();
            // At most five dots are shown, one per picture. Pictures beyond the fifth have no dot.
            for (int k = 0; k < infoBeen.size() && k < dots.size(); k++) {
                dots.get(k).setVisibility(View.VISIBLE);
            }
        }
        adViewPager.setAdapter(new AdAdapter(infoBeen, this));
        adViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private class Show_Image extends AsyncTask<Object, Object, AdBean> {
        //后台请求轮播图数据
        @Override
        protected AdBean doInBackground(Object[] params) {
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            String serverUrl;
            // POST参数数据
            HashMap<String, String> postdata = new HashMap<String, String>();
            String[] namePrefix = new String[]{
                    "42", "122", "102", "40:89:06:07:6e",
                    "23h2", "2fd1", "showCarouselPicture",
                    // 单位id
                    AccentZSharedPreferences.getDomain(getApplicationContext()),
                    AccentZSharedPreferences.getStuId(HomeActivity.this)};
            // createSendInfo packs the array into the single "msg" field that the endpoint takes.
            String base64Str = CommonUtil.createSendInfo(
                    getApplicationContext(), namePrefix);
            postdata.put("msg", base64Str);
            // Without a stored school URL, the shared default endpoint is used.
            if (AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) == null) {
                serverUrl = "http://estore.speakshop.example/webinterface/webcall.action";
            } else {
                serverUrl = AccentZSharedPreferences.getSchoolUrl(getApplicationContext())
                        + "/webinterface/webcall.action";
            }
            try {
                httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                        new CommHttpClientUtil.OnResponseReceivedListener() {
                            @Override
                            public void onResponseReceived(String response,
                                                           int requestID) {
                                // The raw response is stored before parsing so a later start can
                                // build the pager from it. The logo is prepended the same way as
                                // for cached JSON.
                                AccentZSharedPreferences.setHomePicJson(HomeActivity.this
                                        , response);
                                adBeenList = JsonUtils.getInstance().parseNewsByGson(response);

                                if (adBeenList != null && adBeenList.getData().size() != 0 && adBeenList.getData().get(0).getPictureColumn() != 1) {
                                    AdBean.DataBean dataBean = new AdBean.DataBean();
                                    dataBean.setPictureUrl("http://static2.speakapp.example/" + AccentZSharedPreferences.getDomain(HomeActivity.this) + "/images/logo_" + AccentZSharedPreferences.getDomain(HomeActivity.this) + "_p.png");
                                    dataBean.setTypes("LOGO");
                                    adBeenList.getData().add(0, dataBean);

                                }
                            }

                        }, 1);
            } catch (IOException e) {
                e.printStackTrace();
                // On an IO failure adBeenList is cleared, so initViewData falls back to parsing
                // the cached JSON.
                adBeenList = null;
            } finally {
                postdata.clear();
            }
            return adBeenList;
        }

        @Override
        protected void onPostExecute(AdBean result) {
            super.onPostExecute(result);
            // The pager is only built once some JSON has been stored, from this run or an earlier
            // one.
            if (!"".equals(AccentZSharedPreferences.getHomePicJson(HomeActivity.this)))
                initViewData();
        }

    }

    //获取广告栏数据
    private void getdata() {
        new Show_Image().execute();

    }

    Thread bmpThread;

    public static final String MSG_TYPE_PK_ID = "pkId";
    private ScheduledExecutorService scheduledExecutorService;
    List<AdBean.DataBean> infoBeen = null;
    private String headUrl = "http://head.speakapp.example/";
    private AlertDialog.Builder conflictBuilder;
    private int currentItem = 0;

    //轮播图内容展示
    private void startAd() {
        // A new executor is created on each call. The previous one must already be shut down by
        // onPause, or two timers would advance the pager.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每5秒切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
    }

    /**
     * 执行广告轮播图操作
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (adViewPager) {
                if (infoBeen != null) {
                    // Wraps around: with 4 pictures, currentItem goes 0, 1, 2, 3, 0. This runs on
                    // the executor thread, so the page change itself is sent to moveAdHandler on
                    // the main thread.
                    currentItem = (currentItem + 1) % infoBeen.size();
                } else {
                    currentItem = 0;
                }
                moveAdHandler.obtainMessage(6).sendToTarget();
            }
        }
    }

    /**
     * ViewPage处理监听事件
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the auto-scroll position in step with manual swipes. Only five dots exist, so
            // pages past index 4 move no dot.
            currentItem = position;
            if (oldPosition < dots.size())
                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            if (position < dots.size())
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

    }

    private void getPushMessages() {
        // All counts are cleared first so a failed request leaves no stale badge.
        // initPushMessageCount runs after the try either way.
        mHomeWorkMessagesCount = 0;
        mLeavMsgCount = 0;
        mMyMsgCount = 0;
        mPkMsgCount = 0;

        final String deviceId = AccentZSharedPreferences.getPushMessageCode(this);
        new GetPushMessageTask(this, AccentZSharedPreferences.getStuId(this), deviceId
                , new GetPushMessageTask.GetPushMessageListener() {
            @Override
            public void OnGetPushMessage(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int resultCode = obj.optInt("result");
                    if (resultCode == 1) {
                        String token = obj.optString("userToken");
                        // A token that differs from this device's push code means the account is
                        // in use elsewhere, and the conflict dialog logs out.
                        if (!TextUtils.isEmpty(token) && !deviceId.equals(token)) {
                            showConflictDialog();
                        }
                        JSONArray data = obj.optJSONArray("data");

                        // A missing data array throws here and is swallowed, leaving all counts at
                        // 0.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            String messageTypeName = jsonObject.optString("messageType");
                            int msgCount = jsonObject.optInt("msgCount");
                            switch (messageTypeName) {
                                case "ListenExamHomeWork_listen":
                                case "ListenExamHomeWork_speak":
                                case "ListenExamHomeWork_fanshiting":
                                case "read_homeWork":
                                case "msg_ListenExamHomeWork_video":
                                case MSG_TYPE_HOMEWORK:
                                    //AI课后作业
                                case "msg_haveAIHomework":
                                case "msg_haveDirectorHomework":
                                case "VideoHomework":
                                    //趣配音
                                case "DubHomeWork":

                                case "dubbingMatch":
                                case "OnlineExam":
                                case "definedMatch":
                                case MSG_TYPE_SPELL_MATCH:

                                case "W2mWordHomeWork":
                                    // Every homework-like type adds to one total. That total only
                                    // changes the homework picture and is not part of
                                    // Constant.total.
                                    mHomeWorkMessagesCount = mHomeWorkMessagesCount + msgCount;
                                    break;
                                case "LeaveMsg":
                                    // LeaveMsg and pk take the value as sent, so a repeated entry
                                    // overwrites. Check and system add up: check 2 plus system 1
                                    // gives 3.
                                    mLeavMsgCount = msgCount;
                                    break;
                                case MSG_TYPE_CHECK:
                                    mMyMsgCount = mMyMsgCount + msgCount;
                                    break;
                                case MSG_TYPE_SYSTEM:
                                    mMyMsgCount = mMyMsgCount + msgCount;
                                    break;
                                case MSG_TYPE_PK:
                                    mPkMsgCount = msgCount;
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                initPushMessageCount();
            }
        }).execute();
    }

    //初始化推送消息列表
    private void initPushMessageCount() {
        // When getOpenChet is "1", the chat entry is hidden, so its badge is left alone and counts
        // as 0.
        if (!"1".equals(AccentZSharedPreferences.getOpenChet(HomeActivity.this))) {
            friendsChatCount = getUnreadFriendsChatMsgCount();
            MyLog.e("wxt","好友聊天消息数："+friendsChatCount);
            if (friendsChatCount > 0) {
                friendsChatCount_ImgView.setVisibility(View.INVISIBLE);
                friendsChatCount_BadgeView.setText("" + friendsChatCount);
                friendsChatCount_BadgeView.show();
            } else {
                friendsChatCount_ImgView.setVisibility(View.VISIBLE);
                friendsChatCount_BadgeView.hide();
            }
        } else {
            friendsChatCount = 0;
        }

        if (mHomeWorkMessagesCount > 0) {
            if ("1".equals(AccentZSharedPreferences.getSchoolType(HomeActivity.this))) {
                mHomeWork.setImageResource(R.drawable.shop_ol_choose_s);
            } else {
                mHomeWork.setImageResource(R.drawable.shop_ol_choose);
            }
        } else {
            if ("1".equals(AccentZSharedPreferences.getSchoolType(HomeActivity.this))) {
                mHomeWork.setImageResource(R.drawable.shop_ol_s);
            } else {
                mHomeWork.setImageResource(R.drawable.shop_ol);
            }
        }

        if (mLeavMsgCount > 0) {
            iv_my_space.setVisibility(View.INVISIBLE);
            iv_my_space_badgeView.setText("" + mLeavMsgCount);
            iv_my_space_badgeView.show();
        } else {
            iv_my_space.setVisibility(View.VISIBLE);
            iv_my_space_badgeView.hide();
        }

        if (mPkMsgCount > 0) {
            bViewPk.setText("" + mPkMsgCount);
            mMyChallengeCount.setVisibility(View.INVISIBLE);
            bViewPk.show();
        } else {
            mMyChallengeCount.setVisibility(View.VISIBLE);
            bViewPk.hide();
        }

        // A pk message highlights the two-minute picture. hasWordMessage stays true, so later zero
        // counts do not switch it back.
        if (mPkMsgCount > 0) {
            hasWordMessage = true;
            showWordPic(1);
        } else {
            if (!hasWordMessage) {
                showWordPic(0);
            }
        }

        if (mMyMsgCount > 0) {
            bViewMyMessage.setText("" + mMyMsgCount);
            mMyMessageCount.setVisibility(View.INVISIBLE);
            bViewMyMessage.show();
        } else {
            mMyMessageCount.setVisibility(View.VISIBLE);
            bViewMyMessage.hide();
        }
        // Homework is not included in the total. For example, chat 2, pk 1, leave 0 and my
        // messages 3 give 6.
        Constant.total = friendsChatCount + mPkMsgCount + mLeavMsgCount + mMyMsgCount;


        if (Constant.total > 0)
            imv_homeActivity_home.setBackgroundResource(R.drawable.sliding_menu_home_red);
        else
            imv_homeActivity_home.setBackgroundResource(R.drawable.sliding_menu_home);
    }

    private int mHomeWorkMessagesCount = 0, friendsChatCount = 0, mPkMsgCount = 0,
            mWrongWrodCount = 0, mLeavMsgCount = 0, mMyMsgCount = 0;

    private class MyFriendTask extends
            AsyncTask<String, Integer, List<User>> {
        @Override
        protected List<User> doInBackground(String... params) {
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            String serverUrl;
            // POST参数数据
            HashMap<String, String> postdata = new HashMap<String, String>();
            String[] cmds = new String[]{
                    "42",
                    "102",
                    "70:f3:95:c4:21:2d",
                    "23h2",
                    "2fd1", "showMyFriends", params[0], params[1],
                    params[2], params[3]};
            final List<User> friendList = new ArrayList<User>();
            String base64Str = CommonUtil.createWordBookInfo(HomeActivity.this,
                    cmds);
            postdata.put("msg", base64Str);
            if (AccentZSharedPreferences.getSchoolUrl(HomeActivity.this.getApplicationContext()) == null) {
                serverUrl = "http://estore.speakshop.example/webinterface/webcall.action";
            } else {
                serverUrl = AccentZSharedPreferences.getSchoolUrl(HomeActivity.this.getApplicationContext())
                        + "/webinterface/webcall.action";
            }
            try {
                httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                        new CommHttpClientUtil.OnResponseReceivedListener() {
                            @Override
                            public void onResponseReceived(String response,
                                                           int requestID) {
                                if (response != null
                                        && !response.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    try {
                                        friendList.addAll((List<User>) gson.fromJson(
                                                response,
                                                new TypeToken<List<User>>() {
                                                }.getType()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Utils.Logs(getClass(), "showMyFriends无数据");
                                }
                            }
                        }, 1);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                postdata.clear();
            }
            // friendList stays empty when the request fails or the body is "null". onPostExecute
            // then replaces the friends map with an empty one.
            return friendList;
        }

        @Override
        protected void onPostExecute(List<User> result) {
            super.onPostExecute(result);
            // Rebuilds the friends map keyed by userId. If two entries share a userId, the later
            // one wins.
            mFriends = result;
            Map<String, User> friends = new HashMap<String, User>();
            for (User u : result) {
                friends.put(u.getUserId(), u);
            }
            AccentZApplication.getInstance().setKouyuFriendsMap(friends);
        }
    }

    private class MyDataTask extends AsyncTask<String, Integer, User> {
        @Override
        protected User doInBackground(String... params) {
            // When the fourth parameter is "r", no request is made and the last fetched user is
            // returned as it is. onPostExecute then redraws the menu from it.
            if (params != null && params.length == 4 && "r".equals(params[3]))
                return user;
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            String serverUrl;
            // POST参数数据
            HashMap<String, String> postdata = new HashMap<String, String>();
            String[] cmds = new String[]{
                    "42",
                    "102",
                    "70:f3:95:c4:21:2d",
                    "23h2",
                    "2fd1", "personalMsg", params[0], params[1], params[2],
                    params[3]};
            String base64Str = CommonUtil.createWordBookInfo(HomeActivity.this,
                    cmds);
            postdata.put("msg", base64Str);
            if (AccentZSharedPreferences.getSchoolUrl(HomeActivity.this.getApplicationContext()) == null) {
                serverUrl = "http://estore.speakshop.example/webinterface/webcall.action";
            } else {
                serverUrl = AccentZSharedPreferences.getSchoolUrl(HomeActivity.this.getApplicationContext())
                        + "/webinterface/webcall.action";
            }
            try {
                httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                        new CommHttpClientUtil.OnResponseReceivedListener() {
                            @Override
                            public void onResponseReceived(String response,
                                                           int requestID) {
                                if (response != null && !response.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    try {
                                        user = gson.fromJson(response, User.class);
                                        MyLog.i("textLog", "response = " + "\r\n" + response);
                                        MyLog.i("textLog", "user = " + "\r\n" + user.toString());
                                    } catch (Exception e) {

                                    }
                                } else {
                                    Utils.Logs(getClass(), "personalMsg无数据");
                                }
                            }
                        }, 1);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                postdata.clear();
            }
            // user is a field, so a failed or empty response returns the previously fetched
            // profile instead of null. The value is read right after makeHTTPRequest returns, so
            // this relies on the listener having run by then.
            return user;
        }

        @Override
        protected void onPostExecute(User result) {
            super.onPostExecute(result);
            initViewData(result);
        }

    }

    private class AddFriendTask extends AsyncTask<String, Integer, ResultResponse> {

        @Override
        protected ResultResponse doInBackground(String... params) {
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            String serverUrl;
            // POST参数数据
            HashMap<String, String> postdata = new HashMap<String, String>();
            String[] cmds = new String[]{
                    "42",
                    "102",
                    "70:f3:95:c4:21:2d",
                    "23h2",
                    "2fd1", "addFriend", params[0], params[1], params[2],
                    params[3]};
            String base64Str = CommonUtil.createWordBookInfo(HomeActivity.this,
                    cmds);
            postdata.put("msg", base64Str);
            if (AccentZSharedPreferences.getSchoolUrl(HomeActivity.this.getApplicationContext()) == null) {
                serverUrl = "http://estore.speakshop.example/webinterface/webcall.action";
            } else {
                serverUrl = AccentZSharedPreferences.getSchoolUrl(HomeActivity.this.getApplicationContext())
                        + "/webinterface/webcall.action";
            }
            try {
                httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                        new CommHttpClientUtil.OnResponseReceivedListener() {
                            @Override
                            public void onResponseReceived(String response,
                                                           int requestID) {
                                if (response != null
                                        && !response.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    try {
                                        res = gson.fromJson(response,
                                                ResultResponse.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Utils.Logs(getClass(), "无数据");
                                }
                            }
                        }, 1);
            } catch (IOException e) {
                Utils.Logs(getClass(), "网络异常。。。");
                e.printStackTrace();
            } finally {
                postdata.clear();
            }
            return res;
        }

        @Override
        protected void onPostExecute(ResultResponse result) {
            super.onPostExecute(result);
            ProgressDialogCommon.dismissDialog();
            if (result == null) {
                ToastUtils.show(HomeActivity.this, "添加好友失败");
            } else if (TextUtils.equals(result.getResult(), "1")) {
                // addUser and addMsg are fields written by onContactAgreed, so they describe the
                // most recently agreed contact at the time this runs. A user already in the
                // friends map gets no event and no toast.
                User u = AccentZApplication.getInstance().getKouyuFriendsMap()
                        .get(addUser.getUserId());
                if (u == null) {
                    AccentZApplication.getInstance().getKouyuFriendsMap()
                            .put(addUser.getUserId(), addUser);
                    // 刷新ui
                    EventBus.getDefault().post(new MsgUpdate("add_friend"));
                    notifyNewIviteMessage(addMsg);
                    //刷新好友列表
                    EventBus.getDefault().post("更新啦");
                    ToastUtils.show(HomeActivity.this, "添加好友成功");
                }
            }
        }

    }

    public void showPushDialog() {
        // Shown only when the Commutil device check passes, notifications are off, and the
        // interval since the last "not now" has passed. The throttle key is the student id plus
        // "_push", kept apart from the QR dialog's key.
        if (Commutil.isXiaomiPhone() && !Commutil.isNotificationEnabled(this) && System.currentTimeMillis() - Long.parseLong(AccentZSharedPreferences.getSingThishiTime(HomeActivity.this, AccentZSharedPreferences.getStuId(HomeActivity.this) + "_push")) > FollowPractice.ThishiJianGe) {

            dialog = new Dialog(HomeActivity.this, R.style.dialog);
            dialog.setContentView(R.layout.follow_pracitce_dialog);
            Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
            Button vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
            TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
            tv_content.setText("请到“设置”——“通知和状态栏”——“通知管理”处找到口语100并打开“允许通知”");
            vip_btn.setText("立即开启");
            ldms_btn.setText("暂不开启");
            vip_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        goToSet();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            ldms_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // Only "not now" stores the time. "Open now" leaves it unchanged, so the
                        // prompt can return on the next start while notifications stay off.
                        AccentZSharedPreferences.setSingThishiTime(HomeActivity.this, AccentZSharedPreferences.getStuId(HomeActivity.this) + "_push", (System.currentTimeMillis() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            dialog.show();
        }
    }

    //打开系统设置
    private void goToSet() {
        try {
            int apiVersion = Build.VERSION.SDK_INT;
            if (apiVersion >= 1) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            } else if (apiVersion >= 21) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    private Intent scoreMananer;

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Consumes the ordered broadcast. Any exception from doMsgGetDeal is swallowed here.
            abortBroadcast();
            try {
                doMsgGetDeal(intent);
            } catch (Exception e) {
            }
        }
    }

    private boolean hasWordMessage = false;
}
