/*
 * Shows the student's phone homework list and runs the flow that downloads, checks and opens an
 * exam package. Pages of homework come from the server, are stored in a local table, then read
 * back, sorted and sliced into the adapter; the shared position counter sets both the request size
 * and the slice. getSverMd5 compares the server's MD5 with the local zip, and showDialogTestHw
 * unzips, parses and starts the activity that matches the worktype. Otherwise reloadExamZip,
 * GetExamUrlTask and goToDowning fetch a normal or backup package through one reused dialog. The
 * errrorCase field carries the failure reason across these asynchronous steps.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.adapter.HomeWorkAdapter;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.model.HomeWork;
import com.raltadex.accentz2.model.PcHomeWork;
import com.raltadex.accentz2.model.PhoneWorkModle;
import com.raltadex.accentz2.model.PhoneWorkModleStatus;
import com.raltadex.accentz2.practice.AllActivity;
import com.raltadex.accentz2.practice.FollowPractice;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.raltadex.test.PlaybacktestActivity;
import com.raltadex.test.ReadActivity;
import com.raltadex.test.TestRecordActivity;
import com.raltadex.test.adapter.TestDownLoadAdapter;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.Exam;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.ExamInfo;
import com.raltadex.test.model.ExamInfoManage;
import com.raltadex.test.model.ExamUrl;
import com.raltadex.test.util.XmlParseUtils;
import com.raltadex.test.util.ZipUtils;
import com.raltadex.ycode.utils.MyHttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import renreno.answercardreader.activities.ScanResultActivity;
import renreno.answercardreader.activities.ScanningModeActivity;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

/**
 * Through HomeWorkRefreshIPC, refreshAdapter rebuilds the list from the database without the "no
 * more data" toast, and refreshHworks does nothing.
 */
public class ScoreManagerActivity extends PullToRefreshBaseActivity implements View.OnClickListener, AccentZBaseActivity.HomeWorkRefreshIPC {

    @InjectView(R.id.tv_title_text) TextView tv_title;



    /**
     * These two views are not injected and are looked up in findView, which must run before
     * initView attaches their click listeners.
     */
    private ImageView home, upload;

    @InjectView(R.id.vs_alert) RelativeLayout vsAlert;



    @InjectView(R.id.tv_alertTitle)TextView tv_alertTitle;


    private PullToRefreshListView hw_lv;
    private HomeWorkAdapter homeWorkAdapter = null;
    private ExamBean exam;
    private PcHomeWork pcHomeWork;
    /**
     * Holds the prefix of modles that the adapter shows; it is a subList view over the list from
     * the latest query, not a copy.
     */
    private List<PhoneWorkModle> currentDatas = new ArrayList<>();
    private List<PhoneWorkModle> modles = new ArrayList<>();
    /**
     * Page index for the list. getPhoneHomeWork asks for (position + 1) * 10 rows and adds one
     * only after a status "0" reply, and initHomeWorks shows that many rows. Setting it to 0
     * restarts from the first page, which also clears the phone_homework table.
     */
    int position = 0;

    /**
     * Both are filled by parseData and become null when parsing fails; showDialogTestHw checks
     * them and passes them to the next activity.
     */
    private ExamContent mExamContent;
    private EventContent mEventContent;

    ScoreManagerActivity mContext;
    /**
     * Created in onCreate and shared by the homework fetch, the MD5 check and both downloads, so
     * cache-expiry settings made for one request carry over to the others.
     */
    HttpUtils httpUtils;
    // 下载进度条
    ProgressBar my_progress;

    // 正在加载中标题
    TextView tv_loading_tishi;

    // 正在加载中布局
    LinearLayout loading_ing;

    // 从服务器端获取的MD5值
    String md5 = "";
    /**
     * Handle of the download in progress; both downloads overwrite it, and handlerCancel cancels
     * it and clears it.
     */
    HttpHandler<File> handler;
    GetExamUrlTask mGetExamUrlTask;

    /**
     * needPcHomework and needExam hold the homework and exam of the current download flow.
     * getSverMd5 and goToDownTestHw set them; GetExamUrlTask, goToDowning, updateLocalExamInfo and
     * the state 4 retry read them.
     */
    PcHomeWork needPcHomework;

    Exam needExam;

    // 关闭按钮
    ImageView iv_close;

    // 对话框引用
    Dialog dialog;
    /**
     * These dialog views are looked up in showDialogDownTestHw. goToDowning and the download
     * callbacks use them, so a dialog must have been shown first.
     */
    RelativeLayout follow_dialog_first;
    // 确定按钮
    Button ldms_btn;
    // 取消按钮
    Button vip_btn;
    // 内容
    TextView tv_content;
    TextView tv_dialog_title;


    /**
     * Created only by GetExamUrlTask.onPostExecute when still null, and passed to the state 5
     * dialog. The local ExamInfo variables in that method hide this field.
     */
    ExamInfo examInfo = null;

    // 判断下载包是md5_error， 还是mp3时长出现问题
    String errrorCase = "";


    // 设置教材
    TextView tv_book;
    // 设置课程
    TextView tv_lesson;
    // 设置速度
    TextView tv_speed;
    /**
     * ButterKnife injection comes first so that the injected fields exist before initView and any
     * list load. A network state of 0 means offline: the list is then filled from cached rows
     * alone. The EventBus registration here is matched by the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_manager);
        ButterKnife.inject(this);

        httpUtils = new HttpUtils(1000 * 60);
        mContext = this;
        EventBus.getDefault().register(this);
        createSdPath();
        findView();
        initView();

        if (Commutil.getNetWorkState(this) != 0) {

            getPhoneHomeWork();
        } else {
            initHomeWorks(true);
        }

        // 初始化一次hwid
        HomeWork hwid = DatabaseUtil.getHomeWorkId(getDatabase());
        // A stored hwid is written only when the database returns at least one id, and the first
        // one is taken.
        if (hwid != null && hwid.hwids != null && !hwid.hwids.isEmpty()) {
            AccentZSharedPreferences.setHwid(this, hwid.getHWid(0));
        }
        // 监听下载所有家庭作业状态
        setRefreshLessonListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start/resume, matched by the end/pause calls in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that a pending request may have left open, then stops event
        // delivery, matching the register in onCreate.
        ShowDialogUtil.closeProgress();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so back always closes this screen.
        finish();
    }

    /**
     * 创建答题卡sdcard缓存目录
     */
    private void createSdPath() {
        // Creates the answer-card cache folder on external storage; any failure is only printed.
        try {
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/raltadex/accentz/AnswerCardReader/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only events of type "3" are handled: the list reloads from the first page. All other types
     * are ignored.
     */
    public void onEventMainThread(EventBusMode eventBusMode) {
        if (eventBusMode.getType().equals("3")) {
            // 刷新数据
            position = 0;
            getPhoneHomeWork();
        }
    }


    @SuppressLint("InflateParams")
    private void findView() {
        home = (ImageView) findViewById(R.id.home_sm);
        upload = (ImageView) findViewById(R.id.upload_lessons);
        hw_lv = (PullToRefreshListView) findViewById(R.id.hw_list);
    }


    @SuppressLint("SimpleDateFormat")
    private void initView() {

        home.setOnClickListener(this);
        upload.setOnClickListener(this);

        // Only pulling from the end of the list loads more, so the refresh listener serves as
        // "load next page".
        hw_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Set a listener to be invoked when the list should be refreshed.
        hw_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                if (Commutil.getNetWorkState(ScoreManagerActivity.this) != 0) {
                    // Stops at 100 shown rows; the pull refresh is then ended after a 200 ms delay
                    // instead of inline.
                    if (currentDatas.size() >= 100) {
                        // 如果已经超过最多100条数据,不再加载新数据
                        ToastUtils.show(ScoreManagerActivity.this,"最多只能加载一百条数据!");
                        hw_lv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hw_lv.onRefreshComplete();
                            }
                        }, 200);
                    } else {
                        getPhoneHomeWork();
                    }
                } else {
                    ToastUtils.show(ScoreManagerActivity.this,"没有网络无法进行数据加载!");
                    hw_lv.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 is the scan started by setExam. The returned intent is reused to open
        // ScanResultActivity together with the exam and homework that setExam stored. When no data
        // comes back, nothing happens.
        if (data != null) {
            switch (requestCode) {
                case 99:
                    data.setClass(this, ScanResultActivity.class);
                    data.putExtra("exam", exam);
                    data.putExtra("pcWork", pcHomeWork);
                    startActivity(data);
                    break;
            }
        }
    }

    @Override
    protected void turnToLessonActivity(Book book) {

        Intent in = new Intent(this, LessonsActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("book", book);
        in.putExtras(b);
        startActivity(in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_sm:
                onBackPressed();
                break;
            // Hides the error layout and reloads from page 0, which shows the progress dialog and
            // clears the stored rows when the reply succeeds.
            case R.id.upload_lessons:
                //刷新从服务器获取手机作业
                vsAlert.setVisibility(View.GONE);
                position = 0;
                getPhoneHomeWork();
                break;
            case R.id.home_homePage:// 首页
                Intent intent = new Intent();
                intent.setClass(ScoreManagerActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.home_follow_practice:// 按键跟读
                startActivity(new Intent(this, FollowPractice.class));
                finish();
                break;

            case R.id.home_setting:
                startActivity(new Intent(this, SettingActivity.class));
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Shows the list with the phone-homework title and reloads from page 0.
     */
    private void initMobileWork() {


        hw_lv.setVisibility(View.VISIBLE);
        tv_title.setText("手机作业");
        upload.setVisibility(View.VISIBLE);
        position = 0;
        getPhoneHomeWork();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first load, when modles is empty, queries the database and builds the adapter with its
     * callbacks. Later loads query again and hand the new slice to the existing adapter. modles
     * only becomes non-empty in the else branch, which then always builds an adapter, so
     * homeWorkAdapter is set whenever the first branch runs. With 35 rows, position 2 shows 30
     * rows and position 3 shows 35.
     */
    private void initHomeWorks(boolean isShowToast) {
        if (!modles.isEmpty()) {

            modles = DbManage.getInstance(ScoreManagerActivity.this).queryAllPhoneWorkModle(Integer.valueOf(AccentZSharedPreferences.getStuId(this)));
            Collections.sort(modles, Commutil.COMPARATOR_PhoneWorkModle);


            int endIndex;

            // 根据position计算需要显示的数据条数，每页10条
            if ((position + 1) * 10 < modles.size()) {
                endIndex = (position + 1) * 10;
            } else {
                endIndex = modles.size();
            }
            // The toast appears when the slice already covered every row before this reload, it is
            // not the first page, and the caller asked for toasts; refreshAdapter passes false.
            if (currentDatas.size() == modles.size() && position > 0 && isShowToast) {
                ToastUtils.show(this,"没有更多数据了");
            }
            currentDatas = modles.subList(0, endIndex);


            homeWorkAdapter.addNewDatas(currentDatas);
            // Scrolls back to the top only when the first page or less is shown.
            if (currentDatas.size() <= 10) {
                hw_lv.getRefreshableView().smoothScrollToPosition(0);
            }


        } else {

            modles = DbManage.getInstance(this).queryAllPhoneWorkModle(Integer.valueOf(AccentZSharedPreferences.getStuId(this)));

            // 将网络状态做一次判断
            if (Commutil.getNetWorkState(this) != 0) {
                Collections.sort(modles, Commutil.COMPARATOR_PhoneWorkModle);

                int endIndex = (position + 1) * 10 < modles.size() ? (position + 1) * 10 : modles.size();
                currentDatas = modles.subList(0, endIndex);
            } else {
                // Offline, every cached row is shown, without sorting or paging.
                currentDatas = modles;
            }

            // When there are no rows, no adapter is created and the error layout shows the network
            // message instead.
            if(currentDatas != null && currentDatas.size() > 0){
                homeWorkAdapter = new HomeWorkAdapter(ScoreManagerActivity.this, this, currentDatas);
                // The adapter reports download taps here. Null data in either download callback
                // only produces a support toast; otherwise it goes to showHwDownDialog, marked as
                // an item tap or "itemOnclickNo" for download-all.
                homeWorkAdapter.setDownLoadLessonListener(new HomeWorkAdapter.HomeWorkDownLoadIPC() {
                    @Override
                    public void downLoadAllLesson(List<HWLessonDownLoad> allLesson) {

                        // 点击全部下载
                        if (allLesson == null) {
                            ToastUtils.show(ScoreManagerActivity.this,"作业数据有点问题，请联系客服");
                        } else {
                            // 如果不是点击item对话框的全部下载
                            showHwDownDialog(allLesson, false, null, false, "itemOnclickNo");
                        }
                    }

                    @Override
                    public void isDownOrDownAll(List<HWLessonDownLoad> allLesson, HWLessonDownLoad singlesson, String isItemOnlick) {
                        //点击小图标，同时携带家庭作业的全部和单个内容
                        if (allLesson == null || singlesson == null) {
                            ToastUtils.show(ScoreManagerActivity.this,"作业数据有点问题，请联系客服");
                        } else {
                            showHwDownDialog(allLesson, true, singlesson, false, isItemOnlick);
                        }

                    }

                    @Override
                    public void saveAllNoGaryMaker(List<HWLessonDownLoad> allLesson) {

                        // 批量保存无灰色标记的作业
                        SaveGetNoGreyMarkWorks(allLesson, 0);
                        Intent in1 = new Intent(ScoreManagerActivity.this, AllActivity.class);
                        in1.putExtra("backicon", true);
                        in1.putExtra("moren", "gendu");
                        in1.putExtra("adutions", false);
                        startActivity(in1);
                    }
                });
                hw_lv.getRefreshableView().setAdapter(homeWorkAdapter);
            } else {
                // 没有数据，弹出一个Toast,提示用户网络不稳定
                String toastString = getResources().getString(R.string.network_anomalies);
                showErrorLayout(toastString);
            }

        }
    }


    /**
     * 获取手机作业
     */
    private void getPhoneHomeWork() {


        // The blocking progress dialog is shown only for the first page; every reply path closes
        // it.
        if (position == 0) {
            ShowDialogUtil.showProress(this,"数据刷新中,请稍候......");
        }

        // Each request asks for all rows from the start up to the current page. For position 2 the
        // parameters are domain, alias, password, "0" and "30".
        int dataCount = position * 10 + 10;
        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add(AccentZSharedPreferences.getDomain(this));
        paramsList.add(AccentZSharedPreferences.getAlias(this));
        paramsList.add(AccentZSharedPreferences.getUserPwd(this));
        paramsList.add("0");
        paramsList.add(String.valueOf(dataCount));
        String getRequestURL = MyHttpUtils.getGetRequestURL(this, "getHomeWorks5PayV5", paramsList);
        httpUtils.configCurrentHttpCacheExpiry(100);
        httpUtils.send(HttpRequest.HttpMethod.GET, getRequestURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                hw_lv.onRefreshComplete();
                ToastUtils.show(ScoreManagerActivity.this,"获取手机作业失败,请重试");
                ShowDialogUtil.closeProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hw_lv.onRefreshComplete();
                // An empty body, "null" or "[]" counts as a failed fetch, the same as a network
                // failure.
                if (!TextUtils.isEmpty(responseInfo.result) && !responseInfo.result.equals("null") && !responseInfo.result.equals("[]")) {
                    PhoneWorkModleStatus phoneWorkStatus = Commutil.useJsonReader(responseInfo.result, PhoneWorkModleStatus.class);
                    if (phoneWorkStatus != null && phoneWorkStatus.status != null) {
                        // Status "0" is success, "4" means no homework, and any other status
                        // counts as failure.
                        if (phoneWorkStatus.status.equals("0")) {

                            // 在获取手机作业之前，将手机作业的下载状态修改为未下载
                            DbManage.getInstance(ScoreManagerActivity.this).resetHomework();

                            // Only the first page clears the stored rows; later pages add to them.
                            if (position == 0) {
                                // 如果position = 0 则清空数据库获取新数据
                                DbManage.getInstance(ScoreManagerActivity.this).clearTableData("phone_homework");
                            }
                            List<PhoneWorkModle> phoneWorkModle = phoneWorkStatus.info;
                            DbManage.getInstance(ScoreManagerActivity.this).addBatchPhoneWorkModle(phoneWorkModle);
                            // 成功重置适配器中数据
                            initHomeWorks(true);
                            if (phoneWorkModle.isEmpty()) {
                                if (position == 0)
                                    ToastUtils.show(ScoreManagerActivity.this,"您的老师还没有布置过手机作业!");
                                else {
                                    ToastUtils.show(ScoreManagerActivity.this,"已经没有更多作业!");
                                }
                            } else {
                                ToastUtils.show(ScoreManagerActivity.this,"刷新成功");
                            }
                            // The page index advances only on status "0", so a failed request can
                            // simply be retried for the same page.
                            position++;


                        } else if (phoneWorkStatus.status.equals("4")) {
                            ToastUtils.show(ScoreManagerActivity.this,"您暂时没有手机作业啦~");

                        } else {
                            ToastUtils.show(ScoreManagerActivity.this,"获取手机作业失败,请重试");
                        }
                    } else {
                        ToastUtils.show(ScoreManagerActivity.this,"获取手机作业失败,请重试");
                    }
                } else {
                    ToastUtils.show(ScoreManagerActivity.this,"获取手机作业失败,请重试");
                }
                ShowDialogUtil.closeProgress();
            }
        });
    }

    /**
     * Stores the exam and homework for onActivityResult. A paper without groups cannot be scanned;
     * otherwise the scanner starts with request code 99.
     */
    public void setExam(ExamBean exam, PcHomeWork pcHomeWorks) {
        this.exam = exam;
        this.pcHomeWork = pcHomeWorks;
        if (exam.allGroup == null || exam.allGroup.isEmpty() || exam.allGroup.size() == 0) {
            ToastUtils.show(this,"当前试卷不支持答题卡扫描");
        } else {
            Intent i = new Intent(this, ScanningModeActivity.class);
            i.putExtra("code", 99);
            startActivityForResult(i, 99);
        }
    }

    @Override
    public void refreshHworks() {
    }

    @Override
    public void refreshAdapter() {
        initHomeWorks(false);

    }

    /**
     * Shows the message both as a toast and in the alert layout, which stays visible until the
     * upload button hides it.
     */
    private void showErrorLayout(String toastString) {
        // 这里错误出现的情况可能会有很多种,考虑到大多数,所以没有细分等各种情况,都写成网络问题

        //有效手机作业为零
        Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
        tv_alertTitle.setText(toastString);
        tv_alertTitle.setVisibility(View.VISIBLE);
        vsAlert.setVisibility(View.VISIBLE);
    }


    /**
     * Returns false at once, since the answer arrives asynchronously. A failed request or a
     * non-"0" status opens the local package as it is. On status "0", the server MD5 is compared
     * with the MD5 of the local zip: equal opens the exam; a mismatch on an exam whose backup is
     * already used clears the record, reports to the server and shows state 5; any other mismatch
     * or a missing file goes to reloadExamZip.
     */
    public boolean getSverMd5(final ExamInfo examInfos, final Exam exam, final PcHomeWork pc) {

        needPcHomework = pc;
        needExam = exam;
        boolean flag = false;
        // Builds the request message from fixed codes, the app version and MAC address, the method
        // "getExamMD5" and the exam id; the result is sent as the msg query parameter.
        String base64Str = CommonUtil.createSendInfo(this, "42", String.valueOf(AccentZSharedPreferences.getVersioncode(this)),
                "102", AccentZSharedPreferences.getMacAddress(this), "23h2", "2fd1", "getExamMD5", exam.examId);
        String url;
        // Without a stored school URL, the built-in service host is used.
        if (AccentZSharedPreferences.getSchoolUrl(this) == null) {
            url = "http://api.service.example" + "/webinterface/webcall.action";
        } else {
            url = AccentZSharedPreferences.getSchoolUrl(this) + "/webinterface/webcall.action";
        }
        url = url + "?msg=" + base64Str;

        // Turns off caching for this request and for the shared client's default, so the MD5 is
        // always fetched fresh.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                ShowDialogUtil.showProressNotCancel(ScoreManagerActivity.this, "数据加载中...", false);
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                showDialogTestHw(examInfos, exam, pc);
                ShowDialogUtil.closeProgress();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String status = jsonObject.getString("status");
                    if ("0".equals(status)) {
                        md5 = jsonObject.getString("MD5");
                        // Both MD5 strings are upper-cased, so differences in hex letter case do
                        // not cause a mismatch.
                        md5 = md5.toUpperCase();
                        MyLog.i("TAG_MD5", "从服务器获取的试卷包md5值 = " + md5);

                        String examZipPath = examInfos.examDir + examInfos.examName;

                        MyLog.i("TAG_MD5", "SD卡中试卷包的路径 = " + examZipPath);
                        File examZipFile = new File(examZipPath);
                        if (examZipFile.exists()) {
                            String examZipFileMD5 = Commutil.getFileMD5String(examZipFile);
                            examZipFileMD5 = examZipFileMD5.toUpperCase();
                            MyLog.i("TAG_MD5", "SD卡中试卷包的MD5值 = " + examZipFileMD5);
                            MyLog.e("WXT", "类名===TestDownLoadActivity===方法名===onSuccess: " + exam.isBackupUsed + "isback===" + examInfos.isBackUp);
                            if (md5.equals(examZipFileMD5)) {// 本地文件完好，直接进入考试页面
                                showDialogTestHw(examInfos, exam, pc);
                            } else {
                                // 已经使用过备用包，清除本地记录并通知服务器
                                if (exam.isBackupUsed == 1) {
                                    goClearStatusAndTellServece(exam, "md5_error", pc);
                                    errrorCase = "md5_error";
                                    ExamInfoManage.get(ScoreManagerActivity.this).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(ScoreManagerActivity.this), pc.bookId, exam.examId);
                                    showDialogDownTestHw(5, examInfos, needExam);
                                } else {
                                    errrorCase = "md5_error";
                                    reloadExamZip("md5_error", exam, pc, examInfos);
                                }
                            }
                        } else {
                            errrorCase = "flie_not_exit";
                            reloadExamZip("flie_not_exit", exam, pc, examInfos);
                        }
                    } else {
                        showDialogTestHw(examInfos, exam, pc);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShowDialogUtil.closeProgress();
            }
        });


        return flag;
    }


    /**
     * Opens a downloaded package. Without a video, it unzips, checks 0.mp3 (except worktype "4"),
     * parses, compares the mp3 size, and rejects unsupported group types or answer-card papers.
     * With a video, the video file must exist before unzipping and parsing. Worktype "1" opens
     * playback, "2" opens recording and "4" opens reading; other worktypes open nothing.
     */
    private void showDialogTestHw(ExamInfo examInfo, Exam exam, PcHomeWork pc) {
        if (TextUtils.isEmpty(examInfo.examVideoUrl)) {
            // The unzip result goes into a static field of TestDownLoadAdapter and is read below
            // to tell a corrupt package apart from an invalid one.
            TestDownLoadAdapter.isUnzipSucess = ZipUtils.unzip(examInfo.examDir + examInfo.examName, examInfo.examDir);
            if (!"4".equals(pc.worktype)) {
                // A non-positive mp3 check returns silently, without a toast.
                if (Commutil.checkMp3(examInfo.examDir + "0.mp3") <= 0) {
                    return;
                }
            }

            // 解析数据
            parseData(examInfo, exam, pc);
            if (mExamContent == null) {
                ToastUtils.show(this,"试卷无效，请重新下载");
                ExamInfoManage.get(this).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(this), pc.bookId, exam.examId);
                return;
            }
            // The size check runs only when mp3Size is not empty and worktype is not "4".
            if (mExamContent.mp3Size.equals("") || "4".equals(pc.worktype)? false:true) {
                // If mp3Size cannot be parsed, lengthSver stays 0, so any non-empty local file
                // counts as a mismatch. For example, a server size of 12345 and a local size of
                // 12000 differ.
                long lengthloal = new File(examInfo.examDir + "0.mp3").length();
                long lengthSver = 0;
                try {
                    if (!mExamContent.mp3Size.equals("")) {
                        lengthSver = Long.parseLong(mExamContent.mp3Size);
                    } else {
                        lengthSver = 0;
                    }
                } catch (Exception e) {

                }

                if (lengthloal != lengthSver) { // 本地mp3大小与服务器给出的不一致
                    // Same rule as the MD5 check: once the backup is used, the record is cleared
                    // and the server is told instead of downloading again.
                    if (exam.isBackupUsed == 1) {

                        goClearStatusAndTellServece(exam, "mp3_time_error", pc);
                        Toast.makeText(getApplicationContext(), "时间问题mp3Size", Toast.LENGTH_LONG).show();
                        MyDialogUtils.showOneBtnDialog(ScoreManagerActivity.this, "试卷包异常，请稍等几分钟后下载重试", null, false);
                        return;
                    }
                    reloadExamZip("mp3_time_error", exam, pc, examInfo);
                    return;
                }
            }


            if (mExamContent.group == null) {
                ToastUtils.show(this,"试卷无效，请重新下载");
                if (TestDownLoadAdapter.isUnzipSucess != 0) {
                    ToastUtils.show(this,"试卷包被损坏，请重新下载");
                }
                ExamInfoManage.get(this).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(this), pc.bookId, exam.examId);
                return;
            }
            /**
             * 判断包内是否有不支持的题型，如有提示在网站端练习
             */
            for (int i = 0; i < mExamContent.group.size(); i++) {
                String grouptype = mExamContent.group.get(i).groupType;
                switch (Integer.parseInt(grouptype)) {
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        break;
                    default:
                        Toast.makeText(this, "暂不支持该试卷，请在网站端练习", Toast.LENGTH_LONG).show();
                        return;
                }
            }

            if ("1".equals(mExamContent.isAnswerCard)) {
                Toast.makeText(this, "暂不支持答题卡试卷，请在网站端完成", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // 判断包中是否有视频

            String videoName = examInfo.examVideoUrl.substring(examInfo.examVideoUrl.lastIndexOf("/"));
            String videoDir = examInfo.examDir + "/video/";
            File file = new File(videoDir + videoName);
            if (!file.exists()) {
                errrorCase = "flie_not_exit";
                reloadExamZip("flie_not_exit", exam, pc, examInfo);
                return;
            }

            // 解压试卷包
            TestDownLoadAdapter.isUnzipSucess = ZipUtils.unzip(examInfo.examDir + examInfo.examName, examInfo.examDir);

            // 解析数据
            parseData(examInfo, exam, pc);
            if (mExamContent == null) {
                ToastUtils.show(this,"试卷无效，请重新下载");
                ExamInfoManage.get(this).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(this), pc.bookId, exam.examId);
                return;
            }
        }
        if (TextUtils.equals(pc.worktype, "1")) {
            Intent listener = new Intent(this, PlaybacktestActivity.class);
            listener.putExtra("type_exam_content", mExamContent);
            listener.putExtra("type_event_content", mEventContent);
            listener.putExtra("exam_book_content", pc.bookname);//内容：当前课本名称
            startActivity(listener);
            finish();
        } else if (TextUtils.equals(pc.worktype, "2")) {
            // A recording exam needs at least one event time; without one, only an error toast is
            // shown.
            if (mEventContent != null && mEventContent.times != null && !mEventContent.times.isEmpty()) {
                // 说明不是错误包
                Intent speak = new Intent(this, TestRecordActivity.class);
                speak.putExtra("type_exam_content", mExamContent);
                speak.putExtra("type_event_content", mEventContent);
                speak.putExtra("exam_book_content", pc.bookname);//内容：当前课本名称
                if (!TextUtils.isEmpty(examInfo.examVideoUrl)) {
                    // Passes the same video file path that downLoadVideo saved, so
                    // TestRecordActivity can play it.
                    String dir = examInfo.examDir + "video/";
                    String filename = examInfo.examVideoUrl.substring(examInfo.examVideoUrl.lastIndexOf("/"));
                    String videoPath = dir + filename;
                    speak.putExtra("videoPath", videoPath);
                }
                startActivity(speak);
                finish();
            } else {
                ToastUtils.show(this,"试卷内容出错，请联系客服");
            }
        } else if (TextUtils.equals(pc.worktype, "4")) {
            /**
             * 根据文件中是否有0.txt文件 和 exam.xml文件来判断
             */
            File txtFile = new File(mExamContent.examDir + "/0.txt");
            File examFile = new File(mExamContent.examDir + "/exam.xml");
            if (txtFile.exists() && examFile.exists()) {
                Intent intent = new Intent(this, ReadActivity.class);
                intent.putExtra("type_exam_content", mExamContent);
                intent.putExtra("exam_book_content", pc.bookname);//内容：当前课本名称
                startActivity(intent);
                finish();
            } else {
                reloadExamZip("md5_error", exam, pc, examInfo);
            }

        }
    }

    /**
     * Reads exam.xml and event.xml from examDir, which ends in "/" as goToDowning sets it, and
     * copies the homework id and folder into the content. For video papers, the exam id also comes
     * from the record, and the name comes from the homework title with "@" turned into "'".
     */
    private void parseData(ExamInfo examInfo, Exam exam, PcHomeWork pc) {
        try {

            // Any parse exception clears both contents, so callers see null instead of the
            // previous exam's content.
            mExamContent = XmlParseUtils.parseExam(examInfo.examDir + "exam.xml");
            mEventContent = XmlParseUtils.parseEvent(examInfo.examDir + "event.xml");
            mExamContent.homeWorkId = pc.id;
            mExamContent.examDir = examInfo.examDir;
            if (!TextUtils.isEmpty(examInfo.examVideoUrl)) {
                mExamContent.examId = examInfo.examId;
                mExamContent.examName = pc.title.replace("@", "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mExamContent = null;
            mEventContent = null;
        }
    }


    /**
     * 请求服务器告知服务器，状态已经更改为初始状态
     **/
    public void goTellSever(Exam exam, String error_case, PcHomeWork pc) {
        mGetExamUrlTask = new GetExamUrlTask();
        mGetExamUrlTask.execute(AccentZSharedPreferences.getDomain(mContext), AccentZSharedPreferences.getStuId(mContext), pc.worktype, pc.bookId, exam.examId, "" + position, error_case, "" + exam.isBackupUsed);
    }

    private void goClearStatusAndTellServece(Exam exam, String errorCase, PcHomeWork pc) {

        // Deletes the local exam record before the server is told, so the next open does not find
        // the old entry.
        ExamInfoManage.get(this).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(this), pc.bookId, exam.examId);
        goTellSever(exam, errorCase, pc);
    }

    /**
     * 网络可用时进行视频转码
     */
    private void videoTranscode(ExamInfo examInfo) {
        // Offline, only a toast is shown and the download flow stops.
        if (Commutil.getNetWorkState(mContext) == 0) {
            ToastUtils.show(mContext, "网络连接不可用！");
        } else {
            new VideoTransCodeTask(examInfo).execute();
        }
    }


    /**
     * 进行视频转码
     */
    public class VideoTransCodeTask extends AsyncTask<Void, Void, Void> {

        private ExamInfo mExamInfo;
        private boolean isSuccess;
        private String serverUrl;

        public VideoTransCodeTask(ExamInfo examInfo) {
            mExamInfo = examInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowDialogUtil.showProressNotCancel(ScoreManagerActivity.this, "数据加载中..", false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CommHttpClientUtil httpUtil = new CommHttpClientUtil(60);

                HashMap<String, String> postdata = new HashMap<String, String>();

                String base64Str = CommonUtil.createSendInfo(mContext, "42",
                        String.valueOf(AccentZSharedPreferences.getVersioncode(mContext)),
                        "102", AccentZSharedPreferences.getMacAddress(mContext), "23h2", "2fd1",
                        "changeFstingVideoMp4", mExamInfo.examVideoUrl);


                if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
                    serverUrl = "http://api.service.example" + "/webinterface/webcall.action";
                } else {
                    serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action";
                }

                postdata.put("msg", base64Str);
                httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
                    @Override
                    public void onResponseReceived(String response, int requestID) {
                        MyLog.e("wxt","videoTranscode:"+response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                String videoUrl = jsonObject.getString("videoUrl");
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    mExamInfo.examVideoUrl = videoUrl;
                                    isSuccess = true;
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }, 1);


            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ShowDialogUtil.closeProgress();
            // After a failure-triggered reload (errrorCase set), the download starts at once;
            // otherwise the user is first asked with state 0.
            if (isSuccess) {
                mExamInfo.downloading = 1;

                if (errrorCase.equals("flie_not_exit") || errrorCase.equals("md5_error") || errrorCase.equals("mp3_time_error")) {
                    goToDowning(mExamInfo, needExam);
                } else {
                    showDialogDownTestHw(0, mExamInfo, needExam);
                }
            } else {
                Toast.makeText(mContext, "下载失败...", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 获取试卷下载地址
     */
    public class GetExamUrlTask extends AsyncTask<String, Void, ExamUrl> {

        /**
         * Set only when the exam's backup is already used (params[7] is "1"). It is sent to the
         * server and makes onPostExecute show state 5 instead of downloading again.
         */
        private int erroe_status = 0;// 0 正常， 1mp3时长出现问题， 2md5出现问题
        private ExamUrl examUrl;
        private String serverUrl;

        @Override
        protected void onPreExecute() {
            ShowDialogUtil.showProressNotCancel(ScoreManagerActivity.this, "数据加载中..", false);
            super.onPreExecute();
        }

        /**
         * A null result means the request or its parsing failed. Status "5" or a video URL leads
         * to transcoding, "8" means the paper was withdrawn, and any other status builds an
         * ExamInfo for the zip download.
         */
        @Override
        protected void onPostExecute(ExamUrl examUrl) {
            super.onPostExecute(examUrl);
            ShowDialogUtil.closeProgress();
            if (examUrl == null) {
                Toast.makeText(mContext, "下载失败，请稍后重试...", Toast.LENGTH_SHORT).show();
            } else {
                // This field is created only so that the state 5 dialog has an ExamInfo to hold;
                // the branches below that download use their own new local ExamInfo.
                if (examInfo == null) {
                    examInfo = new ExamInfo();
                }
                if (examUrl.status.equals("5") || !TextUtils.isEmpty(examUrl.examVideoUrl)) {

                    if (erroe_status == 1 || erroe_status == 2) {
                        showDialogDownTestHw(5, examInfo, needExam);
                    } else {
                        ExamInfo examInfo = new ExamInfo();
                        examInfo.examUrl = examUrl.examUrl;
                        examInfo.examVideoUrl = examUrl.examVideoUrl;
                        examInfo.studentId = AccentZSharedPreferences.getStuId(mContext);
                        examInfo.bookId = needPcHomework.bookId;
                        examInfo.examId = needPcHomework.examId;
                        examInfo.examUrlModle = examUrl;
                        examInfo.isBackUp = examUrl.isBackUp;

                        videoTranscode(examInfo);
                    }
                } else if (examUrl.status.equals("8")) {
                    Toast.makeText(mContext, "试卷已下架，请选择其他试卷完成", Toast.LENGTH_SHORT).show();
                } else {
                    if (erroe_status == 1 || erroe_status == 2) {
                        showDialogDownTestHw(5, examInfo, needExam);

                    } else {

                        ExamInfo examInfo = new ExamInfo();
                        examInfo.examUrl = examUrl.examUrl;
                        examInfo.downloading = 1;
                        examInfo.studentId = AccentZSharedPreferences.getStuId(mContext);
                        examInfo.bookId = needPcHomework.bookId;
                        examInfo.examId = needPcHomework.examId;
                        examInfo.examUrlModle = examUrl;
                        examInfo.isBackUp = examUrl.isBackUp;
                        // A reload triggered by a failure goes straight to the download, because
                        // the retry dialog is already showing; a first download asks with state 0.
                        if (errrorCase.equals("flie_not_exit") || errrorCase.equals("md5_error") || errrorCase.equals("mp3_time_error")) {
                            goToDowning(examInfo, needExam);
                        } else {
                            showDialogDownTestHw(0, examInfo, needExam);
                        }
                    }
                }
            }
        }

        @Override
        protected ExamUrl doInBackground(final String... params) {
            try {
                CommHttpClientUtil httpUtil = new CommHttpClientUtil(60);
                HashMap<String, String> postdata = new HashMap<String, String>();

                // Maps the error case to the status code only for exams whose backup was already
                // used: md5_error gives 2, mp3_time_error gives 1, anything else gives 0.
                if (params[7].equals("1")) {
                    if (params[6].equals("md5_error")) {
                        erroe_status = 2;
                    } else if (params[6].equals("mp3_time_error")) {
                        erroe_status = 1;
                    } else {
                        erroe_status = 0;
                    }
                }
                MyLog.e("WXT","类名===GetExamUrlTask===方法名===doInBackground: "+erroe_status);
                MyLog.e("WXT","类名===GetExamUrlTask===方法名===doInBackground: "+params[6]);
                // Sends domain, student id, worktype, book id and exam id along with the error
                // status and "0"; the position in params[5] is not part of the message.
                String base64Str = CommonUtil.createSendInfo(mContext, "42",
                        String.valueOf(AccentZSharedPreferences.getVersioncode(mContext)),
                        "102", AccentZSharedPreferences.getMacAddress(mContext), "23h2", "2fd1",
                        "getExamUrlV5", params[0], params[1], params[2], params[3], params[4],
                        erroe_status + "", "0");


                if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
                    serverUrl = "http://api.service.example" + "/webinterface/webcall.action";
                } else {
                    serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action";
                }

                postdata.put("msg", base64Str);
                httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
                    @Override
                    public void onResponseReceived(String response, int requestID) {

                        Utils.Loge(getClass(), response);
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ExamUrl>() {
                            }.getType();
                            // Exceptions here are swallowed, so a bad reply leaves examUrl
                            // unchanged. md5_error and mp3_time_error mark the result as a backup,
                            // so goToDowning uses examUrlBackup.
                            examUrl = gson.fromJson(response, type);
                            if (params[6].equals("md5_error") || params[6].equals("mp3_time_error")) {
                                examUrl.isBackUp = 1;
                            }
                        } catch (Exception e) {

                        }
                    }
                }, 1);

            } catch (IOException e) {
                e.printStackTrace();
                MyLog.e("wxt", e.getMessage());
            }
            return examUrl;
        }


    }

    // 重新下载试卷包的方法。
    private void reloadExamZip(String errorCase, final Exam exam, final PcHomeWork pc, final ExamInfo examInfo) {

        // Records the reason for the later GetExamUrlTask and goToDowning branches, deletes the
        // local record, then asks the user to download again (state 4).
        errrorCase = errorCase;
        // 删除本地库中的数据
        ExamInfoManage.get(ScoreManagerActivity.this).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(this), pc.bookId, exam.examId);

        showDialogDownTestHw(4, examInfo, exam);

    }


    /**
     * Entry point for a first download: it records the homework and exam for later steps and
     * requests the URL with error case "0".
     */
    public void goToDownTestHw(Exam exam, PcHomeWork pc) {
        needPcHomework = pc;
        needExam = exam;
        mGetExamUrlTask = new GetExamUrlTask();
        mGetExamUrlTask.execute(AccentZSharedPreferences.getDomain(mContext), AccentZSharedPreferences.getStuId(mContext), pc.worktype, pc.bookId, exam.examId, "" + position, "0", "" + exam.isBackupUsed);
    }



    /**
     * 下载成功后更新本地试卷信息
     */
    private void updateLocalExamInfo(ExamInfo examInfo, String examId) {
        // Updates the exam record when one exists for this student, book and exam, and inserts one
        // otherwise. It then marks the homework row as downloaded with its folder.
        boolean b = ExamInfoManage.get(mContext).mDatabaseHelper.hasExamInfo(AccentZSharedPreferences.getStuId(mContext), needPcHomework.bookId, examId);
        if (b) {
            ExamInfoManage.get(mContext).mDatabaseHelper.updateExamInfo(AccentZSharedPreferences.getStuId(mContext), needPcHomework.bookId, examId, examInfo);
        } else {
            ExamInfoManage.get(mContext).mDatabaseHelper.insertExamInfo(examInfo);
        }
        DbManage.getInstance(mContext).updateUnDownloadForExam(needPcHomework.bookId, examId, DbManage.DOWNLOAD_STATUS, examInfo.examDir);
    }


    // 点击完成关闭对话框
    private void DissMissDialog() {
        // Clearing the reference makes the next showDialogDownTestHw build a new dialog and look
        // up its views again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * One dialog is reused for every step; the state picks its text and what the confirm button
     * does: 0 asks, 2 is done, 3 has failed, 4 means the package is broken, 5 means wait and
     * retry. No branch handles state 1. The listeners are replaced on each call, so they always
     * carry the latest state, ExamInfo and Exam.
     */
    private void showDialogDownTestHw(final int state, final ExamInfo examinfo, final Exam exam) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.hwork_download_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // When the dialog is already showing, as during a download, the view references found
        // earlier stay in use.
        if (!dialog.isShowing()) {
            tv_content = (TextView) dialog.findViewById(R.id.tv_content);
            tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
            vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
            loading_ing = (LinearLayout) dialog.findViewById(R.id.loading_ing);
            follow_dialog_first = (RelativeLayout) dialog.findViewById(R.id.follow_dialog_first);
            tv_loading_tishi = (TextView) dialog.findViewById(R.id.tv_loading_tishi);
            iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

            my_progress = (ProgressBar) dialog.findViewById(R.id.my_progress);

            tv_book = (TextView) dialog.findViewById(R.id.tv_book);
            tv_lesson = (TextView) dialog.findViewById(R.id.tv_lesson);
            tv_speed = (TextView) dialog.findViewById(R.id.tv_speed);
        }
        if (state == 0) {// 是否下载
            loading_ing.setVisibility(View.GONE);
            tv_loading_tishi.setVisibility(View.GONE);
            follow_dialog_first.setVisibility(View.VISIBLE);
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);

            ldms_btn.setText("下载");
            vip_btn.setText("取消");
            tv_content.setText("是否下载本条作业？");
            tv_content.setGravity(Gravity.CENTER);

        } else if (state == 2) {// 下载完成
            tv_loading_tishi.setVisibility(View.INVISIBLE);
            loading_ing.setVisibility(View.GONE);
            tv_content.setGravity(Gravity.CENTER);
            tv_content.setText("已完成下载，现在可以去做作业了！");

            iv_close.setVisibility(View.INVISIBLE);
            follow_dialog_first.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);

            ldms_btn.setText("去做作业");
            vip_btn.setText("取消");
        } else if (state == 3) {
            tv_loading_tishi.setVisibility(View.INVISIBLE);
            loading_ing.setVisibility(View.GONE);
            tv_content.setGravity(Gravity.CENTER);
            tv_content.setText("下载失败，请重新下载！");

            iv_close.setVisibility(View.INVISIBLE);
            follow_dialog_first.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);

            ldms_btn.setText("重新下载");
            vip_btn.setText("取消");
        } else if (state == 4) {

            loading_ing.setVisibility(View.GONE);
            tv_loading_tishi.setVisibility(View.GONE);
            follow_dialog_first.setVisibility(View.VISIBLE);
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            tv_content.setGravity(Gravity.CENTER);

            tv_content.setText("试卷包异常，请重新下载");
            ldms_btn.setText("重新下载");
            vip_btn.setText("取消");
        } else if (state == 5) {
            // Clears the failure reason, so the next URL result leads to the state 0 prompt
            // instead of an immediate download.
            errrorCase = "";
            loading_ing.setVisibility(View.GONE);
            tv_loading_tishi.setVisibility(View.GONE);
            follow_dialog_first.setVisibility(View.VISIBLE);
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);

            tv_content.setGravity(Gravity.CENTER);
            tv_content.setText("试卷包异常，请稍等几分钟后下载重试");
            ldms_btn.setText("确定");
            vip_btn.setText("取消");
        }
        ldms_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (state == 0) {
                    goToDowning(examinfo, exam);
                } else if (state == 2) {

                    DissMissDialog();
                    // After a download, the dialog closes and the package is checked again through
                    // getSverMd5, which opens the exam when the MD5 matches.
                    getSverMd5(examinfo, exam, needPcHomework);
                } else if (state == 3) {
                    goToDowning(examinfo, exam);
                } else if (state == 4) {
                    // A retry after an MD5 or mp3 size failure asks for the backup package; other
                    // reasons ask for the normal one. The current errrorCase is sent with the
                    // request.
                    if (errrorCase.equals("md5_error") || errrorCase.equals("mp3_time_error")) {
                        examinfo.isBackUp = 1;
                    } else {
                        examinfo.isBackUp = 0;
                    }

                    mGetExamUrlTask = new GetExamUrlTask();
                    mGetExamUrlTask.execute(AccentZSharedPreferences.getDomain(mContext), AccentZSharedPreferences.getStuId(mContext), needPcHomework.worktype, needPcHomework.bookId, exam.examId, "" + position, errrorCase, "" + exam.isBackupUsed);
                } else if (state == 5) {

                    DissMissDialog();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                handlerCancel();
                DissMissDialog();
            }
        });
        // Cancel only closes the dialog; unlike the close icon, it does not cancel a download in
        // progress.
        vip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DissMissDialog();
            }
        });
        dialog.show();
    }

    // 下载动画的显示和下载
    private void goToDowning(final ExamInfo examinfo, final Exam exam) {

        loading_ing.setVisibility(View.VISIBLE);
        tv_loading_tishi.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);

        tv_loading_tishi.setVisibility(View.GONE);
        follow_dialog_first.setVisibility(View.GONE);
        tv_dialog_title.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);

        tv_book.setText(needPcHomework.bookname);
        tv_lesson.setText(needPcHomework.title);
        tv_speed.setText("1/1");

        /**
         * 下载试卷
         */
        String examName = needPcHomework.examId + ".zip";
        if (FileOperateUtils.hasSdcard()) {
            String examDir = Environment.getExternalStorageDirectory() + "/kouyu100/exam/" + AccentZSharedPreferences.getStuId(mContext) + "/" + needPcHomework.bookId + "/" + needPcHomework.examId + "/";
            examinfo.examDir = examDir;
            examinfo.examName = examName;

            String localPath = examDir + examName;
            MyLog.e("WXT","类名===ScoreManagerActivity===方法名===goToDowning: "+" ==" + examinfo.isBackUp);
            MyLog.e("WXT","类名===ScoreManagerActivity===方法名===goToDowning: "+" ==" + exam.isBackupUsed);
            String downUrl;
            if(examinfo.isBackUp!= 1 && exam.isBackupUsed!=1){
                downUrl = examinfo.examUrlModle.examUrl;
            }else{
                downUrl = examinfo.examUrlModle.examUrlBackup;
            }
            MyLog.i("下载考试包的路径", downUrl);
            MyLog.i("下载包存的路径", examDir);
            MyLog.i("下载包存的路径==", examinfo.examDir);

            handler = httpUtils.download(downUrl, localPath, false, false, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);

                    if (TextUtils.isEmpty(examinfo.examVideoUrl)) {
                        // Percent of the zip received; for example, 512 of 2048 bytes gives 25.
                        // With a video, only the video download moves the bar.
                        int len = (int) ((double) current / total * 100);
                        my_progress.setProgress(len);
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    handlerCancel();

                    showDialogDownTestHw(3, examinfo, exam);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {

                    // A video paper goes on to downLoadVideo, and the record is saved only after
                    // the video arrives.
                    if (TextUtils.isEmpty(examinfo.examVideoUrl)) {
                        handlerCancel();
                        examinfo.downloading = 0;
                        examinfo.downloaded = 1;
                        // 如果下载的是备用包，将isBackupUsed更改为 1
                        if (examinfo.isBackUp == 1) {
                            // Marks the backup as used, so a later mismatch leads to state 5
                            // instead of another reload.
                            exam.isBackupUsed = 1;
                        }
                        updateLocalExamInfo(examinfo, needPcHomework.examId);
                        showDialogDownTestHw(2, examinfo, exam);
                    } else {
                        downLoadVideo(examinfo, exam);
                    }

                }
            });
        } else {
            ToastUtils.show(mContext,"您手机没有sd卡");
        }
    }


    /**
     * 下载视频
     */

    private void downLoadVideo(final ExamInfo examinfo, final Exam exam) {

        String examName = "";

        String downUrl = examinfo.examVideoUrl;
        examName = downUrl.substring(downUrl.lastIndexOf("/"));
        // 目录
        String examDir = examinfo.examDir + "video/";

        String localPath = examDir + examName;
        MyLog.i("下载考试包的路径", downUrl);
        MyLog.i("下载包存的路径", examDir);
        MyLog.i("下载包存的路径==", examinfo.examDir);

        handler = httpUtils.download(downUrl, localPath, false, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

                int len = (int) ((double) current / total * 100);
                my_progress.setProgress(len);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handlerCancel();

                showDialogDownTestHw(3, examinfo, exam);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                handlerCancel();
                examinfo.downloading = 0;
                examinfo.downloaded = 1;
                // 如果下载的是备用包，将isBackupUsed更改为 1
                if (examinfo.isBackUp == 1) {
                    exam.isBackupUsed = 1;
                }
                updateLocalExamInfo(examinfo, needPcHomework.examId);
                showDialogDownTestHw(2, examinfo, exam);

            }
        });
    }

    /**
     * Also called after a successful download, where it only drops the finished handle.
     */
    private void handlerCancel() {

        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }


}
