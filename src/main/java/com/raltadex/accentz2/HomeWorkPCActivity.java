/*
 * Lists homework set on the PC side and starts answer-card scanning for a chosen exam. On creation
 * it makes sure a scanner folder exists on external storage, binds the list, then runs
 * GetPcHomeWorkTask. When the task finishes, the list is rebuilt from JSON cached in preferences,
 * not from the list the task hands back. setExam keeps the chosen exam and homework in fields and
 * opens the scanner with request 99; the scanner's result intent is then forwarded to
 * ScanResultActivity with those two fields. The upload button repeats the fetch.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.PcHomeworkListAdapter;
import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.accentz2.model.HomeWork;
import com.raltadex.accentz2.model.PcHomeWork;
import com.raltadex.accentz2.task.GetPcHomeWorkTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import renreno.answercardreader.activities.ScanResultActivity;
import renreno.answercardreader.activities.ScanningModeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkPCActivity extends AccentZBaseActivity implements View.OnClickListener {

    private ImageView upload;
    private ListView mHomework_list;
    private ImageView home;
    private TextView mWebhomework_tv;
    private PcHomeworkListAdapter mHomeworkAdapter;
    private List<PcHomeWork> cachePcResult;
    private ExamBean examBean;
    private PcHomeWork pcHomeWork;
    public MsgDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_pc);
        dbHelper = new MsgDbHelper(this);
        createSdPath();
        findView();
        initView();
        getPcHomeWorkFromNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, keyed by the class's simple name so the
        // pair matches.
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
        // Closes any progress dialog still shown so it does not outlive the activity.
        ShowDialogUtil.closeProgress();
    }

    private void createSdPath() {
        try {
            File file = null;
            // The folder is created up front if absent; a failure is only logged.
            String mSdPath = Environment.getExternalStorageDirectory().toString() + "/raltadex/accentz/AnswerCardReader/";
            file = new File(mSdPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void findView() {
        home = (ImageView) findViewById(R.id.home_sm);
        upload = (ImageView) findViewById(R.id.upload_lessons);
        mWebhomework_tv = (TextView) findViewById(R.id.webhomework_tv);
        mHomework_list = (ListView) findViewById(R.id.webhomework_list);
        // The adapter is built here but attached to the list only once cached data exists.
        mHomeworkAdapter = new PcHomeworkListAdapter(this);
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        home.setOnClickListener(backListener_);

        upload.setOnClickListener(this);

    }

    private void getPcHomeWork() {
        String mCacheResult = AccentZSharedPreferences.getPcHomework(this);
        // No cache, or an empty JSON array "[]", shows the empty-state text instead of the list.
        if (mCacheResult != null && !mCacheResult.equalsIgnoreCase("[]")) {
            // mCacheResult不为空，说明以前保存过数据，这时先显示上次保存的历史数据
            mCacheResult = mCacheResult.replaceAll("@", "'");
            mHomework_list.setVisibility(View.VISIBLE);
            mWebhomework_tv.setVisibility(View.GONE);
            cachePcResult = parsePcHomeworkJsonString(mCacheResult);
            mHomeworkAdapter.setPcHomeWorks(cachePcResult);
            mHomework_list.setAdapter(mHomeworkAdapter);
            // Called after setAdapter, once the new rows are in place.
            CommonUtil.setListViewHeightBasedOnChildren(mHomework_list);
        } else {
            mHomework_list.setVisibility(View.GONE);
            mWebhomework_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no intent is ignored.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 99:
                // Reuses the scanner's result intent, keeping its extras, and redirects it to
                // ScanResultActivity with the exam and homework stored by setExam; if setExam
                // never ran, both are null.
                data.setClass(this, ScanResultActivity.class);
                data.putExtra("exam",examBean);
                data.putExtra("pcWork",pcHomeWork);
                startActivity(data);
                break;
        }
    }

    private List<PcHomeWork> parsePcHomeworkJsonString(String result) {

        // Items are added one at a time, so a JSON error midway returns those parsed before it,
        // and input that is not a JSON array returns an empty list.
        List<PcHomeWork> mPcResult = new ArrayList<PcHomeWork>();

        try {
            JSONArray ja = new JSONArray(result);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject job = ja.getJSONObject(i);
                PcHomeWork pcHomeWork = new PcHomeWork();
                if (!job.isNull("bookIndexInSeries")) {
                    pcHomeWork.id = job.optString("bookIndexInSeries");
                }
                // optString yields "" and optInt 0 for missing keys, so no string field is left
                // null.
                pcHomeWork.id = job.optString("id");
                pcHomeWork.title = job.optString("title");
                pcHomeWork.orgId = job.optString("orgId");
                pcHomeWork.orgType = job.optString("orgType");
                pcHomeWork.teacher = job.optString("teacher");
                pcHomeWork.createtime = job.optString("createtime");
                pcHomeWork.endtime = job.optString("endtime");
                pcHomeWork.worktype = job.optString("worktype");
                pcHomeWork.content1 = job.optString("content");
                pcHomeWork.examId = job.optString("examId");
                pcHomeWork.scoreId = job.optInt("scoreId");
                pcHomeWork.bookId = job.optString("bookId");
                pcHomeWork.bookname = job.optString("bookname");
                // Books whose name ends in "_ListenExamBook" are shown under a fixed label for
                // papers uploaded by the school.
                if (pcHomeWork.bookname.endsWith("_ListenExamBook")) {
                    pcHomeWork.bookname = "本校上传试卷列表";
                }
                pcHomeWork.isFree = job.optInt("isFree");
                pcHomeWork.isRead = job.optString("isRead");
                pcHomeWork.isRecord = job.optString("isRecord");
                mPcResult.add(pcHomeWork);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return mPcResult;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_lessons:
                getPcHomeWorkFromNetwork();
                break;
            default:
                break;
        }
    }

    /**
     * 获取PC上的作业
     */
    private void getPcHomeWorkFromNetwork() {
        // The callback ignores its homeWorks argument and redraws from the preferences cache
        // through getPcHomeWork.
        GetPcHomeWorkTask mGetPcHomeWorkTask = new GetPcHomeWorkTask(this,
                new OnTaskFinishListener() {
                    @Override
                    protected void onGetHomeWorkFinish(
                            List<HomeWork> homeWorks) {
                        // 获取PC上的作业成功
                        getPcHomeWork();
                    }
                });

        mGetPcHomeWorkTask.execute(
                "demoschool",
                "张三", "123456", "10");
    }

    public void setExam(ExamBean examBean, PcHomeWork pcHomeWork) {
        this.examBean = examBean;
        this.pcHomeWork = pcHomeWork;
        // Scanning starts only when allGroup holds at least one group; otherwise a toast says this
        // paper does not support answer-card scanning.
        if (examBean.allGroup != null && !examBean.allGroup.isEmpty() && examBean.allGroup.size() != 0) {
            Intent i = new Intent(this, ScanningModeActivity.class);
            // The same 99 goes in as the "code" extra and as the request code matched in
            // onActivityResult.
            i.putExtra("code", 99);
            startActivityForResult(i, 99);
        }else {
            ToastUtils.show(this,"当前试卷不支持答题卡扫描");
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed().
        finish();
    }
}
