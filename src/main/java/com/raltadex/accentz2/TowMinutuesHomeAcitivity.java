/*
 * Runs the two-minute word practice home screen. It reads the stored student id and domain, loads
 * the player's word statistics with GetPersonWordMessTask, and fills the counters, best scores and
 * word-list labels from the result. When that result carries challenges, the screen switches to a
 * challenge layout: its agree button opens GameWordsActivity, and replies go back to the server
 * through GetInviteResultTask. Outside challenge mode the user picks a textbook and then a word
 * list from two server-backed dialogs. Those choices are kept in AccentZSharedPreferences, so
 * fillData can restore the labels on the next load. The start buttons check the labels and the
 * non-VIP practice quota before opening the practice screens, and a worker thread loads the avatar
 * bitmap and hands it to the UI through a Handler that holds only a weak reference.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.adapter.DialogAdapter;
import com.raltadex.accentz2.adapter.DialogAdapterChanllge;
import com.raltadex.accentz2.adapter.DialogWordBookAdapter;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.Challenge;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.PersonWordMess;
import com.raltadex.accentz2.model.WordBook;
import com.raltadex.accentz2.task.GetInviteResultTask;
import com.raltadex.accentz2.task.GetPersonWordMessTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.BitmapUtil;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 两分钟单词界面
 */
public class TowMinutuesHomeAcitivity extends Activity implements OnClickListener {

    /**
     * Static so the static MyHandler can reach it without holding the activity. findView sets it,
     * onDestroy nulls it, and handleMessage checks for null before drawing.
     */
    private static ImageView person_touxiang;
    private String userid = "";
    private String domain = "";
    private String headurl = "";
    /**
     * True while the last loaded data had challenges. It decides whether a tap on my_et_cibiao
     * opens the challenge chooser or the word-list dialog.
     */
    boolean isChallenge = false;
    private TextView my_et_cibiao;
    private TextView my_et_cibiao_book;
    private ImageView iv_my_danci;
    private TextView iv_bandan;
    private Button back;
    /**
     * Kept so getHomeAcitivityData can cancel the previous load before it starts a new one.
     */
    private GetPersonWordMessTask mGetPersonWordMessTask;
    private MsgDbHelper dbHelper;
    private Intent intent;
    private TextView tv_my_danci_count, tv_my_practice_danci_cont,
            tv_my_higest_score;
    private Button iv_start_leanrn;
    private Button iv_start_run;
    private TextView tv_outherheihts;
    private TextView my_heightsScore;
    private TextView tv_myheihts;
    private TextView others_heightsScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.towminutueshome);
        userid = AccentZSharedPreferences.getStuId(TowMinutuesHomeAcitivity.this);
        domain = AccentZSharedPreferences.getDomain(TowMinutuesHomeAcitivity.this);
        // The avatar address is built from the stored domain and student id. It must be set here,
        // before onResume starts the thread that fetches it.
        headurl = "http://head.speech-school.example/" + domain + "/" + userid + ".jpg";
        dbHelper = new MsgDbHelper(this);
        // findView must run first, because initView attaches listeners to the views that findView
        // looks up.
        findView();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyLog.e("WXT", "类名===TowMinutuesHomeAcitivit===方法名===onStart: 执行了onstart");
        //清理mChallenges中的对阵
        clearData();
        // A non-empty stored password marks a registered user. Guests get disabled controls and
        // the guest prompt instead of a data load. This runs on every onStart, so the data reloads
        // each time the screen comes back.
        if (!TextUtils.isEmpty(AccentZSharedPreferences.getUserPwd(getApplicationContext()))) {
            // If a GetPersonWordMessTask is already registered in the shared map, no second load
            // starts; only a loading toast is shown.
            if (HomeActivity.sAsyncMap.containsKey(GetPersonWordMessTask.class.getSimpleName())) {
                Toast.makeText(TowMinutuesHomeAcitivity.this, "数据正在加载中", Toast.LENGTH_SHORT).show();
            } else {
                //如果信息不为空，可以使用按钮
                enableOrDisEnabled(true);
                // 获取网络
                int netWorkType = Commutil.getNetWorkState(TowMinutuesHomeAcitivity.this);
                // A network state of 0 is treated as offline. Any other value starts the load.
                if (netWorkType != 0) {
                    getHomeAcitivityData();
                } else {
                    Toast.makeText(TowMinutuesHomeAcitivity.this,
                            "网络不佳，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            enableOrDisEnabled(false);
            // 提示游客不能使用该功能的提示框
            showTishiDialog();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(TowMinutuesHomeAcitivity.this);
        System.out.println("头像地址：" + headurl);
        // The thread is created only once per activity instance, because bmpThread is never reset
        // to null. Later resumes therefore do not fetch the avatar again.
        if (bmpThread == null) {
            bmpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is fetched off the UI thread at the requested size 100. The
                    // result, which may be null, is posted as message 0 because views may only be
                    // changed on the main thread.
                    Bitmap bmp = BitmapUtil.GetBitmap(headurl, 100);
                    mHandler.obtainMessage(0, bmp).sendToTarget();
                }
            });
            bmpThread.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(TowMinutuesHomeAcitivity.this);
        // Drops any avatar message still queued when the screen pauses. A message posted after
        // this point is still delivered.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, with a weak reference to the activity, so queued messages do not keep a closed
     * screen alive. It sets the avatar only while the activity is still reachable, the view exists
     * and the bitmap is non-null.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                if (person_touxiang != null) {
                    if (msg.obj != null) {
                        System.out.println("单词两分钟换头像了。。。。。");
                        person_touxiang.setImageBitmap((Bitmap) msg.obj);
                    }
                }
            }
        }
    }

    Thread bmpThread;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage runs on the UI thread.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Shown only to guests. The positive button closes this screen; the negative button opens
     * registration and also closes this screen. Because the dialog is cancelable, pressing back
     * leaves the screen open with every control disabled.
     */
    private void showTishiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("提示");
        builder.setMessage("您是游客身份，暂时不能使用该功能");
        builder.setCancelable(true);
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The screen is finished before the dismiss. Any exception from the
                        // dismiss is swallowed, so closing the screen is never blocked by it.
                        finish();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
        builder.setNegativeButton("注册",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(TowMinutuesHomeAcitivity.this, RegisterActivitykouyu.class));
                        finish();
                    }
                });
        builder.show();
    }

    private RelativeLayout mNormalRelative;
    private RelativeLayout mChangerRelative;
    private Button mAgreeBtn;
    private Button mDisAgreeBtn;

    /**
     * 设置整个界面的所有控件使能与否
     *
     * @param b true 设置所有控件可点击 ,false 设置所有控件不可点击
     */
    private void enableOrDisEnabled(boolean b) {
        // The back button is not in this list, so the user can always leave even when everything
        // else is disabled.
        my_et_cibiao.setEnabled(b);
        my_et_cibiao_book.setEnabled(b);
        iv_my_danci.setEnabled(b);
        iv_bandan.setEnabled(b);
        iv_start_leanrn.setEnabled(b);// 开始背单词
        iv_start_run.setEnabled(b);
        mAgreeBtn.setEnabled(b);
        mDisAgreeBtn.setEnabled(b);
    }

    private List<String> mChallengIdesAfter = new ArrayList<>();
    private ArrayList<Challenge> mChallenges = new ArrayList<>();
    private int mCurrentIndex = 0;

    /**
     * Called at the top of each onStart. mChallenges may be the same list object as the challenge
     * list of the last PersonWordMess, so clearing it empties that list too.
     */
    private void clearData() {
        mChallenges.clear();
        mChallengIdesAfter.clear();
        mCurrentIndex = 0;
    }

    private void initView() {
        this.my_et_cibiao.setOnClickListener(this);
        this.my_et_cibiao_book.setOnClickListener(this);
        this.iv_my_danci.setOnClickListener(this);
        this.back.setOnClickListener(this);
        this.iv_bandan.setOnClickListener(this);
        this.iv_start_leanrn.setOnClickListener(this);// 开始背单词
        this.iv_start_run.setOnClickListener(this);
        mAgreeBtn.setOnClickListener(this);
        mDisAgreeBtn.setOnClickListener(this);

        // Shared confirm action for the pay prompt shown by both start buttons: it closes the pay
        // dialog and opens PayAcitivityNew.
        onconfirm = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialogUtils.closePayDialog();
                startActivity(new Intent(TowMinutuesHomeAcitivity.this, PayAcitivityNew.class));
            }
        };
    }

    /**
     * Intent extra key holding the id of a challenge picked elsewhere. getIMPKIdPosition compares
     * it with each demandId and moves the match to the front.
     */
    public static final String CURRENT_CHALLENGE_PK_ID = "current_challenge_pk_id";

    /**
     * 是否接受或者拒绝对阵请求
     */
    private void isReceiveChanger(String status) {
        // mCurrentIndex must point inside a non-empty list. Otherwise nothing is sent and only a
        // toast appears.
        if (mChallenges != null && !mChallenges.isEmpty() && mChallenges.size() > mCurrentIndex) {
            String changerMsg = mChallenges.get(mCurrentIndex).demandId;
            // Sends the status and the current challenge's demandId. A reply of exactly "1" counts
            // as success; anything else, including null, shows the failure toast.
            new GetInviteResultTask(this, new OnTaskFinishListener() {
                @Override
                protected void onGetStringTaskResult(String resultStr) {
                    super.onGetStringTaskResult(resultStr);
                    if ("1".equals(resultStr)) {
                        // For status "1", the stored word-list name and id are cleared and both
                        // labels go back to their placeholders. The normal layout returns, so the
                        // start buttons once again ask for a textbook and word list.
                        if ("1".equals(status)) {
                            AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(), null);
                            AccentZSharedPreferences.setCibiaoInfoSeclectID(getApplicationContext(), "");
                            my_et_cibiao.setText(getResources().getString(
                                    R.string.check_words_table));
                            my_et_cibiao_book.setVisibility(View.VISIBLE);
                            my_et_cibiao_book.setText(getResources()
                                    .getString(R.string.check_words_table_book));
                            isChallenge = false;
                            mNormalRelative.setVisibility(View.VISIBLE);
                            mChangerRelative.setVisibility(View.GONE);
                        }
                        // On any successful reply, MsgUpdate("pk") is posted on EventBus, whatever
                        // the status was.
                        EventBus.getDefault().post(new MsgUpdate("pk"));
                    } else {
                        ToastUtils.show(TowMinutuesHomeAcitivity.this, "网络不佳，数据处理失败");
                    }
                }
            }).execute(status, changerMsg);
        } else {
            ToastUtils.show(this, "网络不佳，数据处理失败!请稍后再试。");
        }
    }

    private void findView() {
        person_touxiang = (ImageView) findViewById(R.id.person_touxiang);
        tv_my_danci_count = (TextView) findViewById(R.id.tv_my_danci_count);
        tv_my_practice_danci_cont = (TextView) findViewById(R.id.tv_my_practice_danci_cont);
        tv_my_higest_score = (TextView) findViewById(R.id.tv_my_higest_score);
        tv_outherheihts = (TextView) findViewById(R.id.tv_outherheihts);
        my_heightsScore = (TextView) findViewById(R.id.my_heightsScore);
        tv_myheihts = (TextView) findViewById(R.id.tv_myheihts);
        others_heightsScore = (TextView) findViewById(R.id.others_heightsScore);
        my_et_cibiao = (TextView) findViewById(R.id.my_et_cibiao);
        my_et_cibiao_book = (TextView) findViewById(R.id.my_et_cibiao_book);
        iv_my_danci = (ImageView) findViewById(R.id.iv_my_danci);
        iv_bandan = (TextView) findViewById(R.id.iv_bandan);
        back = (Button) findViewById(R.id.twominutehome_back);
        iv_start_leanrn = (Button) findViewById(R.id.iv_start_leanrn);
        iv_start_run = (Button) findViewById(R.id.iv_start_run);
        mNormalRelative = (RelativeLayout) findViewById(R.id.nomal_relative);
        mChangerRelative = (RelativeLayout) findViewById(R.id.challenge_relative);
        mAgreeBtn = (Button) findViewById(R.id.iv_start_agree);
        mDisAgreeBtn = (Button) findViewById(R.id.iv_start_disagree);
    }

    /**
     * 获取两分钟单词数据
     */
    private void getHomeAcitivityData() {
        // cancel(true) is requested with interrupt allowed, and the old reference is then replaced
        // by the new task.
        if (mGetPersonWordMessTask != null) {
            mGetPersonWordMessTask.cancel(true);
        }
        mGetPersonWordMessTask = new GetPersonWordMessTask(this, new OnTaskFinishListener() {
            @Override
            protected void onPersonWordMessResult(final PersonWordMess personmess) {
                // A null result means the load failed. Controls are disabled so nothing can start
                // without data.
                if (personmess == null) {
                    Toast.makeText(TowMinutuesHomeAcitivity.this, "网络不佳，请检查网络!", Toast.LENGTH_SHORT).show();
                    enableOrDisEnabled(false);
                } else {
                    // fillData runs before personMesses is assigned. Until then, isNoVipCanPratice
                    // and the learn button see no data; for a non-VIP user this gives -1, and the
                    // learn button shows a loading toast.
                    fillData(personmess);
                    //这里对personMesses进行赋值
                    personMesses = personmess;
                }
            }
        });
        // The task receives the student id and domain. It is recorded in HomeActivity.sAsyncMap
        // under an empty-string key.
        mGetPersonWordMessTask.execute(userid,domain);
        HomeActivity.sAsyncMap.put("", mGetPersonWordMessTask);
    }

    private void fillData(PersonWordMess personmess) {
        //提示手机里的单词本里面是否有内容
        if (personmess.notepadNum == null || "0".equals(personmess.notepadNum)) {
            // A missing count or a count of "0" also resets the local word counts in the database
            // and shows the empty-notebook icon. Any other value shows the filled icon.
            DbManage.getInstance(this).resetWordConts();
            iv_my_danci.setBackgroundResource(R.drawable.my_danciben);
        } else {
            iv_my_danci.setBackgroundResource(R.drawable.my_danciben2);
        }
        tv_my_danci_count.setText(personmess.myQuantity);
        tv_my_practice_danci_cont.setText(personmess.todayWord);
        tv_my_higest_score.setText(personmess.todayScore);
        my_heightsScore.setText(personmess.bestScore);
        // A score of up to five characters is shown as it is, for example "12345". A longer one,
        // such as "123456", becomes "...".
        if (personmess.otherBestScore.length() < 6) {
            others_heightsScore.setText(personmess.otherBestScore);
        } else {
            others_heightsScore.setText("...");
        }
        //有对阵时显示对阵界面
        if (!personmess.challenge.isEmpty()) {
            // Order matters here. mChallenges first becomes the same list as personmess.challenge,
            // getIMPKIdPosition reorders it, and dealChallenge then builds the labels by walking
            // that same reordered list, so both lists keep matching indices.
            isChallenge = true;
            mChallenges = personmess.challenge;
            getIMPKIdPosition();
            dealChallenge(personmess);
            my_et_cibiao_book.setVisibility(View.GONE);
            mNormalRelative.setVisibility(View.GONE);
            mChangerRelative.setVisibility(View.VISIBLE);
        } else {
            isChallenge = false;
            // Restores the last chosen textbook name. When none is stored, both labels show their
            // placeholders, which the start buttons read as "nothing chosen".
            if (!"".equals(AccentZSharedPreferences.getBookInfoSeclect(getApplicationContext()))) {
                my_et_cibiao_book.setText(AccentZSharedPreferences.getBookInfoSeclect(TowMinutuesHomeAcitivity.this));
            } else {
                my_et_cibiao_book.setText(getResources().getString(R.string.check_words_table_book));
                my_et_cibiao.setText(getResources().getString(
                        R.string.check_words_table));
            }
            // The stored word-list name is shown only when a real textbook name is on the book
            // label. A placeholder book forces the placeholder word-list label, so no list appears
            // without its book.
            if (AccentZSharedPreferences.getCibiaoInfoSeclect(this) != null) {
                if (!my_et_cibiao_book.getText().toString().equals(getResources().getString(R.string.check_words_table_book))) {
                    my_et_cibiao.setText(AccentZSharedPreferences.getCibiaoInfoSeclect(this));
                } else {
                    my_et_cibiao.setText(getResources().getString(
                            R.string.check_words_table));
                }
            } else {
                my_et_cibiao.setText(getResources().getString(
                        R.string.check_words_table));
            }
            my_et_cibiao_book.setVisibility(View.VISIBLE);
            mNormalRelative.setVisibility(View.VISIBLE);
            mChangerRelative.setVisibility(View.GONE);
        }
    }

    /**
     * 选择消息列表中被点击的对阵pkid
     */
    private void getIMPKIdPosition() {
        // Without the extra, or when it is empty, the server order is kept.
        String PKID = this.getIntent().getStringExtra(CURRENT_CHALLENGE_PK_ID);
        if (!TextUtils.isEmpty(PKID)) {
            // Moves the first matching challenge to the front. For example, with [A, B, C] and C
            // matching at i = 2, add(0) gives [C, A, B, C] and remove(3) gives [C, A, B]. With no
            // match the list is unchanged.
            for (int i = 0; i < mChallenges.size(); i++) {
                Challenge mode = mChallenges.get(i);
                if (PKID.equals(mode.demandId)) {
                    mChallenges.add(0, mode);
                    mChallenges.remove(i + 1);
                    break;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 处理对阵相关的数据
     */
    private void dealChallenge(PersonWordMess personmess) {
        // Builds one display label per challenge by cutting the demandId at its first "$$$" and
        // trimming. For example, "Unit 3 $$$x" becomes "Unit 3"; an id without the marker is used
        // whole.
        for (Challenge challenge : personmess.challenge) {
            String newStr = challenge.demandId;
            if (challenge.demandId.contains("$$$")) {
                newStr = challenge.demandId
                        .substring(0, challenge.demandId.indexOf("$$$"))
                        .trim();
            }
            mChallengIdesAfter.add(newStr);
        }
        // Index 0 exists because fillData calls this only when the challenge list is non-empty.
        // mCurrentIndex is still 0 after clearData, so the label and the stored book name come
        // from the same challenge.
        my_et_cibiao.setText(mChallengIdesAfter.get(0));
        getCorrectID();
        AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(), mChallenges.get(mCurrentIndex).bookName);
    }

    private void getCorrectID() {
        String demandId = mChallenges.get(mCurrentIndex).demandId;
        if (demandId.contains("@@@")) {
            String id = demandId.substring(demandId.lastIndexOf("@@@") + 3, demandId.length());
            AccentZSharedPreferences.setCibiaoInfoSeclectID(getApplicationContext(), id);
        } else {
            AccentZSharedPreferences.setCibiaoInfoSeclectID(getApplicationContext(), "");
        }
    }

    @SuppressLint("InflateParams")
    private void showChallenger() {
        LayoutInflater inflater = this.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_words_layout, null);
        ListView dialogListview = (ListView) layout.findViewById(R.id.dialog_words_list);
        // The adapter is given mChallengIdesAfter itself, so the reorder below only needs
        // notifyDataSetChanged to refresh the rows.
        final DialogAdapterChanllge adapter = new DialogAdapterChanllge(this, mChallengIdesAfter);
        dialogListview.setAdapter(adapter);
        final AlertDialog builder = new AlertDialog.Builder(
                TowMinutuesHomeAcitivity.this).setTitle("请选择")
                .setView(layout).show();
        dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The book name is read by position before the reorder, so it belongs to the
                // tapped challenge.
                AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(),
                        mChallenges.get(position).bookName);
                my_et_cibiao.setText(mChallengIdesAfter.get(position));
                // Moves the tapped entry to the front in both lists with the same add-then-remove
                // steps, which keeps the labels and challenges aligned. For example, tapping
                // position 2 of [A, B, C] gives [C, A, B], and the agree button then uses index 0.
                mChallengIdesAfter.add(0, mChallengIdesAfter.get(position));
                mChallengIdesAfter.remove(position + 1);
                adapter.notifyDataSetChanged();
                mChallenges.add(0, mChallenges.get(position));
                mChallenges.remove(position + 1);
                // 选中的对阵已移到列表首位
                mCurrentIndex = 0;
                if (builder.isShowing()) {
                    try {
                        builder.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.twominutehome_back:
                finish();
                break;
            case R.id.iv_bandan:
                startActivity(new Intent(TowMinutuesHomeAcitivity.this, BangDanAcitivity.class));
                break;
            case R.id.iv_my_danci:
                startActivity(new Intent(TowMinutuesHomeAcitivity.this, NotepadWordActivityT.class));
                // EventBusMode("1") is posted right after the notebook screen is started.
                EventBus.getDefault().post(new EventBusMode("1"));
                break;
            case R.id.my_et_cibiao_book:
                // 获取词表书籍列表
                new GetW2mBookListsTask().execute(userid);
                break;
            case R.id.my_et_cibiao:
                // In challenge mode the label opens the challenge chooser. The isFinishing check
                // keeps a dialog from opening on a closing screen.
                if (isChallenge) {
                    if (!this.isFinishing()) {
                        showChallenger();
                    }
                } else {
                    // A book label that still shows the placeholder means no textbook has been
                    // chosen, so no word-list request is sent. Otherwise the stored textbook id is
                    // sent along with the student id.
                    if (my_et_cibiao_book.getText().toString().equals(getResources().getString(
                            R.string.check_words_table_book))) {
                        ToastUtils.show(this, "请先选择教材");
                    } else {
                        // 从服务器获取词表信息
                        new GetWordListsTask().execute(userid, ""
                                + AccentZSharedPreferences.getCibiaoBookInfoSeclectID(this));
                    }
                }
                break;
            case R.id.iv_start_leanrn://开始背单词
                // A result of 0 lets practice start and 1 shows the pay prompt. A result of -1 (a
                // non-VIP user whose data is not loaded yet) matches neither branch, so the tap
                // does nothing.
                int iscando = isNoVipCanPratice();
                if (iscando == 0) {
                    if (my_et_cibiao_book.getText().toString().equals(getResources().getString(
                            R.string.check_words_table_book))){
                        ToastUtils.show(this, "请先选择教材");
                    }else {
                        // The word-list label is trimmed before it is compared with the
                        // placeholder. The book label is compared untrimmed.
                        if (my_et_cibiao.getText().toString().trim().equals(getResources().getString(
                                R.string.check_words_table))) {
                            ToastUtils.show(this, "请先选择词表");
                        } else {
                            if (personMesses == null) {
                                ToastUtils.show(this, "数据加载中，请稍后重试");
                            } else {
                                // The quota counts go to the practice screen together with the
                                // intent.
                                intent = new Intent(TowMinutuesHomeAcitivity.this, CountExerciseActivity.class);
                                intent.putExtra("finishStudyTimes", personMesses.finishStudyTimes);
                                intent.putExtra("maxStudyTimes", personMesses.maxStudyTimes);
                                startActivity(intent);
                            }
                        }
                    }
                } else if (iscando == 1) {
                    MyDialogUtils.showNeedPayDialog(this, getString(R.string.no_vip_prompt_homework), onconfirm);
                }
                break;
            case R.id.iv_start_run:
                int iscandu_run = isNoVipCanPratice();
                if (iscandu_run == 0) {
                    // Runs the same textbook and word-list checks as the learn button, but needs
                    // no loaded data before it opens ChangeTagetAcitivity.
                    if (my_et_cibiao_book.getText().toString().equals(getResources().getString(
                            R.string.check_words_table_book))) {
                        ToastUtils.show(this, "请先选择教材");
                    } else {
                        if (my_et_cibiao.getText().toString().trim().equals(getResources().getString(
                                R.string.check_words_table))) {
                            ToastUtils.show(this, "请先选择词表");
                        } else {
                            intent = new Intent(TowMinutuesHomeAcitivity.this,
                                    ChangeTagetAcitivity.class);
                            startActivity(new Intent(TowMinutuesHomeAcitivity.this,
                                    ChangeTagetAcitivity.class));
                        }
                    }
                } else if (iscandu_run == 1) {
                    MyDialogUtils.showNeedPayDialog(this, getString(R.string.no_vip_prompt_homework), onconfirm);
                }
                break;
            case R.id.iv_start_agree:
                // Protects against an index that is out of range, for example when there are no
                // challenges after clearData or before the load finishes.
                if (mChallenges.size() <= mCurrentIndex) {
                    ToastUtils.show(this, "数据加载中，请稍后重试");
                    break;
                }
                Intent intent = new Intent(this, GameWordsActivity.class);
                intent.putExtra("avgScore", mChallenges.get(mCurrentIndex).score);
                intent.putExtra("rename", mChallenges.get(mCurrentIndex).realname);
                intent.putExtra("demandId", mChallenges.get(mCurrentIndex).demandId);
                intent.putExtra("bookname", mChallenges.get(mCurrentIndex).bookName);
                Utils.Logs(this.getClass(), "demandId：" + mChallenges.get(mCurrentIndex).demandId);
                // Request code 100 pairs with onActivityResult, which sends a reply with status
                // "1" when the game returns result 200.
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_start_disagree:
                // The decline button sends status "1", the same status used on the rematch return
                // path.
                isReceiveChanger("1");
                break;
            default:
                break;
        }
    }

    private PersonWordMess personMesses = null;
    OnClickListener onconfirm;

    // 非VIP用户能否练习：0 可以，1 需付费，-1 数据未加载
    private int isNoVipCanPratice() {
        int isCando = 0;
        // VIP users skip the quota and always get 0. For other users, finishStudyTimes 2 with
        // maxStudyTimes 3 gives 0, and 3 of 3 gives 1.
        if (!Commutil.isVipForCs_Danc_Dubbing(TowMinutuesHomeAcitivity.this)) {
            if (personMesses == null) {
                isCando = -1;
            } else if (personMesses.finishStudyTimes < personMesses.maxStudyTimes) {
                isCando = 0;
            } else {
                isCando = 1;
            }
        }
        return isCando;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static view makes MyHandler skip any bitmap that arrives later, and the
        // class no longer holds this screen's view.
        person_touxiang = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接受再次PK的返回逻辑
        if (requestCode == 100 && resultCode == 200) {
            isReceiveChanger("1");
        }
    }

    // 获取两分钟单词书籍目录
    private class GetW2mBookListsTask extends AsyncTask<String, Integer, ArrayList<WordBook>> {
        /**
         * Set by the HTTP callback and returned as the task result. It stays null if no response
         * arrives or nothing is parsed.
         */
        private ArrayList<WordBook> wordbooklist;

        @Override
        protected ArrayList<WordBook> doInBackground(String... s) {
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            final HashMap<String, String> postdata = new HashMap<String, String>();
            // The request message is built from fixed fields, the action name and the student id;
            // CommonUtil produces the encoded string sent as the "msg" field.
            String base64Str = CommonUtil
                    .createWordBookInfo(TowMinutuesHomeAcitivity.this, new String[]{"42",
                            "102", "00:00:5e:00:53:01", "23h2", "2fd1",
                            "getW2mBookLists", s[0]});
            postdata.put("msg", base64Str);
            String serverUrl;
            // Without a stored school URL the built-in default host is used. Otherwise the same
            // interface path is appended to the stored URL.
            if (AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) == null){
                //默认服务器地址
                serverUrl = "http://estore.speech-school.example/webinterface/webcall.action";
            }
            else{
                serverUrl = AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) + "/webinterface/webcall.action";
            }
            try {
                // doInBackground returns whatever the callback has stored in wordbooklist by the
                // time makeHTTPRequest returns. A null response or an IOException leaves it null.
                httpUtil.makeHTTPRequest(serverUrl, postdata,
                        null, new CommHttpClientUtil.OnResponseReceivedListener() {
                            @Override
                            public void onResponseReceived(String response,
                                                           int requestID) {
                                if (response != null) {
                                    wordbooklist = paraseBookJson(response);
                                } else {
                                    Utils.Logs(getClass(), "词表信息返回为空");
                                }
                            }
                        }, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return wordbooklist;
        }

        @Override
        protected void onPostExecute(final ArrayList<WordBook> result) {
            super.onPostExecute(result);
            // UI work is skipped while the screen is finishing. A null result shows the network
            // toast.
            if (!TowMinutuesHomeAcitivity.this.isFinishing()) {
                if (result != null) {
                    ShowCibiaoBookInfo(result);
                } else {
                    Toast.makeText(TowMinutuesHomeAcitivity.this, "网络不佳，请检查网络!",
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Always closes the progress dialog opened in onPreExecute, even when the screen is
            // finishing or the result is null.
            ShowDialogUtil.closeProgress();
        }

        @SuppressLint("InflateParams")
        private void ShowCibiaoBookInfo(final ArrayList<WordBook> result) {
            // This branch is reached only when paraseBookJson returns a list with no entries.
            if (result.size() == 0) {
                Toast.makeText(TowMinutuesHomeAcitivity.this, "你还没有词表，请联系客服",
                        Toast.LENGTH_SHORT).show();
            } else {
                LayoutInflater inflater = TowMinutuesHomeAcitivity.this.getLayoutInflater();
                final View layout = inflater.inflate(R.layout.dialog_words_layout, null);
                ListView dialogListview = (ListView) layout
                        .findViewById(R.id.dialog_words_list);
                DialogWordBookAdapter adapter = new DialogWordBookAdapter(
                        TowMinutuesHomeAcitivity.this, result);
                dialogListview.setAdapter(adapter);
                final AlertDialog builder = new AlertDialog.Builder(
                        TowMinutuesHomeAcitivity.this).setTitle("请选择")
                        .setView(layout).show();
                dialogListview
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, final int position, long id) {
                                // 记录上此次选中的教材信息及选中的教材Id
                                AccentZSharedPreferences.setBookInfoSeclect(
                                        getApplicationContext(), result.get(position).bookName);
                                // The book id is stored for GetWordListsTask, which sends it as
                                // its second argument.
                                AccentZSharedPreferences.setCibiaoBookInfoSeclectID(
                                        getApplicationContext(), result.get(position).bookId + "");
                                AccentZSharedPreferences.setCibiaoBookInfoSeclectTy(
                                        getApplicationContext(), result.get(position).bookType);
                                // 在某一本书籍没有加载词表的情况下，弹窗预先清空上一本书籍词表信息
                                AccentZSharedPreferences.setCibiaoInfoSeclect(TowMinutuesHomeAcitivity.this, null);
                                my_et_cibiao_book.setText(result.get(position).bookName);
                                my_et_cibiao.setText(getResources().getString(R.string.check_words_table));
                                if (builder.isShowing()) {
                                    try {
                                        builder.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
            }
        }

        protected ArrayList<WordBook> paraseBookJson(String infos) {
            Utils.Loge(this.getClass(), infos);
            try {
                JSONObject json = new JSONObject(infos);
                JSONArray jsonArray = json.getJSONArray("w2mBookList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The list is created only when the first element is read. An empty
                    // w2mBookList therefore leaves the result null, and onPostExecute shows the
                    // network toast rather than the empty-list toast. If parsing fails partway,
                    // the entries read so far are returned.
                    if (wordbooklist == null)
                        wordbooklist = new ArrayList<WordBook>();
                    WordBook wordBook = new WordBook();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    wordBook.bookType = jsonObject.getInt("bookType");
                    wordBook.bookName = jsonObject.getString("bookName");
                    wordBook.bookId = jsonObject.getLong("bookId");
                    wordbooklist.add(wordBook);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return wordbooklist;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed in onPostExecute.
            ShowDialogUtil.showProress(TowMinutuesHomeAcitivity.this, "教材信息正在加载");
        }
    }

    // 获取词表数据
    private class GetWordListsTask extends
            AsyncTask<String, Integer, ArrayList<WordLesson>> {
        /**
         * Filled by the HTTP callback and returned as the task result. It stays null when no
         * response arrives or the lesson array is missing.
         */
        private ArrayList<WordLesson> cibiaoInfos;

        @Override
        protected ArrayList<WordLesson> doInBackground(String... paras) {
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            final HashMap<String, String> postdata = new HashMap<String, String>();
            // Built the same way as the textbook request, but with the getWordListsV2 action and
            // the chosen textbook id as a second argument.
            String base64Str = CommonUtil.createWordBookInfo(TowMinutuesHomeAcitivity.this,
                    new String[]{"42", "102", "00:00:5e:00:53:01", "23h2",
                            "2fd1", "getWordListsV2", paras[0], paras[1]});
            postdata.put("msg", base64Str);

            String serverUrl;
            if (AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) == null){
                //默认服务器地址
                serverUrl = "http://estore.speech-school.example/webinterface/webcall.action";
            }
            else{
                serverUrl = AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) + "/webinterface/webcall.action";
            }
            try {
                httpUtil.makeHTTPRequest(serverUrl, postdata,
                        null, new CommHttpClientUtil.OnResponseReceivedListener() {
                            @Override
                            public void onResponseReceived(String response,
                                                           int requestID) {
                                if (response != null) {
                                    cibiaoInfos = paraseJson(response);
                                } else {
                                    Utils.Logs(getClass(), "词表信息返回为空");
                                }
                            }
                        }, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null response or an IOException leaves cibiaoInfos null, and onPostExecute then
            // shows the network toast.
            return cibiaoInfos;
        }

        @Override
        protected void onPostExecute(final ArrayList<WordLesson> result) {
            super.onPostExecute(result);
            if (!TowMinutuesHomeAcitivity.this.isFinishing()) {
                if (result != null) {
                    ShowCibiaoInfo(result);
                } else {
                    Toast.makeText(TowMinutuesHomeAcitivity.this, "网络不佳，请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }
            ShowDialogUtil.closeProgress();
        }

        @SuppressLint("InflateParams")
        private void ShowCibiaoInfo(final ArrayList<WordLesson> resultList) {
            if (resultList.size() == 0) {
                Toast.makeText(TowMinutuesHomeAcitivity.this, "你还没有词表，请联系客服", Toast.LENGTH_SHORT).show();
            } else {
                LayoutInflater inflater = TowMinutuesHomeAcitivity.this.getLayoutInflater();
                final View layout = inflater.inflate(R.layout.dialog_words_layout, null);
                ListView dialogListview = (ListView) layout.findViewById(R.id.dialog_words_list);
                DialogAdapter adapter = new DialogAdapter(TowMinutuesHomeAcitivity.this, resultList);
                dialogListview.setAdapter(adapter);
                final AlertDialog builder = new AlertDialog.Builder(TowMinutuesHomeAcitivity.this).setTitle("请选择").setView(layout).show();
                dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The picked lesson's name and id become the current word-list choice,
                        // which fillData restores on the next load while the same textbook is
                        // shown.
                        AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(),
                                resultList.get(position).lessonName);
                        AccentZSharedPreferences.setCibiaoInfoSeclectID(getApplicationContext(),
                                resultList.get(position).lessonId + "");
                        my_et_cibiao.setText(resultList.get(position).lessonName);
                        if (builder.isShowing()) {
                            try {
                                builder.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }

        protected ArrayList<WordLesson> paraseJson(String infos) {
            Utils.Loge(this.getClass(), infos);
            try {
                JSONObject json = new JSONObject(infos);
                JSONArray jsonArray = json.getJSONArray("w2mLessonList");
                // Unlike paraseBookJson, this creates the list before the loop. An empty
                // w2mLessonList gives an empty list, and ShowCibiaoInfo shows the no-word-list
                // toast. A missing key throws before this point, so the result stays null.
                if (cibiaoInfos == null) {
                    cibiaoInfos = new ArrayList<WordLesson>();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    WordLesson wordlesson = new WordLesson();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    wordlesson.lessonId = jsonObject.getLong("lessonId");
                    wordlesson.lessonName = jsonObject.getString("lessonName");
                    cibiaoInfos.add(wordlesson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return cibiaoInfos;
        }
    }
}
