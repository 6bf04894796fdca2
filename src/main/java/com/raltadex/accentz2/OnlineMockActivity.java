/*
 * Downloads, verifies and opens an exam package for a mock exam or, when isMock is false, a
 * contest, then passes the parsed content to TestRecordActivity. In mock mode the flow starts with
 * a getExamDefinedStatus request whose status decides between an explanation panel and the
 * download. In contest mode the exam state is built from intent extras and the download starts at
 * once. downloadfile asks getExamUrlV5 for a URL, onNetSuccess streams the zip to external
 * storage, checkMd5 compares a server hash with the file, and GoTestMock unzips, records, parses
 * and checks the audio. The fields relowdCase, userdBackup and erroe_status carry retry state
 * across these callbacks, and handler is non-null only while a download runs.
 */
package com.raltadex.accentz2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MockBean;
import com.raltadex.accentz2.kazeik.bean.MockStateBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.TestRecordActivity;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.ExamInfo;
import com.raltadex.test.model.ExamInfoManage;
import com.raltadex.test.model.ExamUrl;
import com.raltadex.test.model.Time;
import com.raltadex.test.util.XmlParseUtils;
import com.raltadex.test.util.ZipUtils;
import com.raltadex.ycode.utils.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

public class OnlineMockActivity extends BaseActivity {
    @InjectView(R.id.upload_lessons)
    ImageView iv_right;
    @InjectView(R.id.tv_title_text)
    TextView tv_title;
    @InjectView(R.id.vs_alert)
    RelativeLayout vsAlert;
    @InjectView(R.id.vs_alert_loading)
    LinearLayout vsAlertLoading;
    @InjectView(R.id.tv_alertTitle)
    TextView tv_alertTitle;
    @InjectView(R.id.tv_alertBody)
    TextView tv_alertBody;
    @InjectView(R.id.tv_alertMsg)
    TextView tv_alertMsg;
    @InjectView(R.id.reloadButton)
    Button reloadButton;
    @InjectView(R.id.tv_loadingTitle)
    TextView tv_lodingTitle;
    @InjectView(R.id.my_progress)
    ProgressBar pb_loading;
    /**
     * Set from the "isMock" intent extra, defaulting to true. false switches the screen to contest
     * mode, with a fixed title and direct download.
     */
    boolean isMock = true;
    /**
     * Comes from the "mock" intent extra. It supplies the exam id, display name and the start and
     * end times shown in alerts.
     */
    MockBean.MockItemBean mockBean;
    /**
     * Set either from the getExamDefinedStatus response or built by hand in preDownload. delet,
     * downloadfile and GoTestMock all read bookId and examId from it, so it must be set before any
     * of them run.
     */
    MockStateBean stateBean;
    /**
     * "0" means the primary examUrl is used. Any download failure or failed check sets it to "1",
     * after which onNetSuccess downloads examUrlBackup, and a second failed check triggers the
     * automatic retry branch.
     */
    String relowdCase="0",md5;
    /**
     * When 1, downloadfile sends erroe_status instead of "0" as the sixth request value.
     */
    int userdBackup= 0;
    /**
     * Set to 2 when the zip hash does not match and to 1 when the audio check fails. downloadfile
     * sends whatever value it holds when the body is built.
     */
    int erroe_status =0;
    int biaozhunTime=0;
    @Override
    public void initWeight() {
        // tvMatch is looked up directly rather than injected. Only its visibility is toggled,
        // shown in contest mode.
        TextView tvMatch=(TextView)findViewById(R.id.tv_tishi_match);
        if (isMock) {
            tv_title.setText(mockBean.examDefinedName);
            tvMatch.setVisibility(View.GONE);
        }else {
            tv_title.setText("海选比赛");
            tvMatch.setVisibility(View.VISIBLE);

        }

        // Shared listener for the one-button "try again later" dialogs shown after a repeated
        // check failure. Pressing the button closes the activity.
        itemonclick=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                OnlineMockActivity.this.finish();
            }
        };
        // Starts the flow as soon as the views are set up, and initBundleData has already filled
        // mockBean and isMock.
        preDownload();

    }
    /**
     * Also the handler for the reload and right-hand buttons, so it must cope with being called
     * again after a failure. Each call rebuilds or refetches stateBean.
     */
    private void preDownload(){
        if(isMock) {
            getMokcState();
        }else{
            // Contest mode has no status request, so the exam state is assembled from mockBean.id
            // and the bookId and homeworkId intent extras.
            stateBean = new MockStateBean();
            stateBean.examId = mockBean.id;
            stateBean.bookId = getIntent().getStringExtra("bookId");
            stateBean.homeworkId = getIntent().getStringExtra("homeworkId");
            // Clears the previous copy of this exam's folder before a new download. stateBean must
            // already be set because delet builds the path from it.
            delet();
            vsAlert.setVisibility(View.GONE);
            vsAlertLoading.setVisibility(View.VISIBLE);
            pb_loading.setProgress(0);
            tv_lodingTitle.setText(mockBean.examDefinedName);

            // 0: no network, 1: mobile network, 2: wifi
            int netState = Commutil.getNetWorkState(this);
            // Per the existing comment, 1 (mobile data) asks for confirmation first and 2 (wifi)
            // downloads at once. 0 shows the network alert and re-shows the right-hand button so
            // the user can retry.
            switch (netState) {
                case 0:
                    iv_right.setVisibility(View.VISIBLE);
                    tv_alertTitle.setText("提示");
                    tv_alertBody.setText("网络异常请检查网络后重试");
                    vsAlert.setVisibility(View.VISIBLE);
                    vsAlertLoading.setVisibility(View.GONE);
                    ToastUtils.show(getApplicationContext(),
                            "当前无网络，请检查网络后再试");
                    break;
                case 1:
                    showAlert("当前网络无wifi，继续下载可能会被运营商收取流量费用", false);
                    break;
                case 2:
                    downloadfile();
                    break;
            }
        }
    }
    /**
     * Shown on back or home only while handler is non-null, meaning a download is running.
     * Confirming cancels it, removes the partial exam folder, and closes the screen. Cancelling
     * just closes the dialog.
     */
    private void showExitAlert(){
        final Dialog dialog = new Dialog(this,R.style.dialog);
        dialog.setContentView(R.layout.follow_pracitce_dialog);

        Button ldms_btn = (Button)dialog.findViewById(R.id.ldms_btn);
        Button vip_btn = (Button)dialog.findViewById(R.id.vip_btn);
        TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);

        tv_content.setText("你即将离开考试，请确认。你可以在规定时间内稍后重新进入考试");
        ldms_btn.setText("确定");
        vip_btn.setText("取消");

        ldms_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss is wrapped so that an exception here still lets the cancel, cleanup and
                // finish steps below run.
                try{dialog.dismiss();}catch(Exception e){}

                dialog.cancel();
                cancelDownload();
                delet();
                OnlineMockActivity.this.finish();
            }
        });

        vip_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{dialog.dismiss();}catch(Exception e){}

                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The status request carries the domain, the student id and the exam id in that order. The
     * reply is handled in onNetSuccess under the same tag.
     */
    private void getMokcState(){
        LinkedList<String> body = new LinkedList<>();
        body.add(AccentZSharedPreferences.getDomain(this));
        body.add(AccentZSharedPreferences.getStuId(this));
        body.add(mockBean.id);
        requestGetNetData("getExamDefinedStatus", body);
    }
    /**
     * Reuses the two-button dialog layout. The left button abandons the download and leaves the
     * screen. The right button starts downloadfile and is labelled for a re-download when resubmit
     * is true.
     */
    private void showAlert(String msg,boolean resubmit){
        final Dialog dialog = new Dialog(this,R.style.dialog);
        dialog.setContentView(R.layout.follow_pracitce_dialog);

        Button ldms_btn = (Button)dialog.findViewById(R.id.ldms_btn);
        Button vip_btn = (Button)dialog.findViewById(R.id.vip_btn);
        TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        ldms_btn.setText("取消下载");
        vip_btn.setText(resubmit?"重新下载":"开始下载");

        ldms_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{dialog.dismiss();}catch(Exception e){}

                dialog.cancel();
                cancelDownload();
                OnlineMockActivity.this.finish();
            }
        });

        vip_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{dialog.dismiss();}catch(Exception e){}
                downloadfile();
            }
        });
        dialog.show();
    }
    /**
     * Request values are sent positionally: domain, student id, a constant, bookId, examId, the
     * error code, and a constant. The call passes 60 as an extra argument. The response arrives in
     * onNetSuccess as "getExamUrlV5".
     */
    private void downloadfile(){
        LinkedList<String> body = new LinkedList<>();
        body.add(AccentZSharedPreferences.getDomain(this));
        body.add(AccentZSharedPreferences.getStuId(this));
        body.add("2");
        body.add(stateBean.bookId);
        body.add(stateBean.examId);
        // On a normal first request the error field is "0". After a repeated failed check,
        // userdBackup is 1 and the last recorded erroe_status (1 or 2) is sent instead.
        if(userdBackup==1){
            body.add(""+erroe_status);
        }else{
            body.add("0");
        }
        body.add("1");
        requestGetNetData("getExamUrlV5", body,60);
    }

    /**
     * Fills the alert panel for the non-zero statuses handled here. A status outside 11–14 leaves
     * the panel text as it was.
     */
    private void initMsg(){
        switch (stateBean.status){
            case 11://考试尚未开始
                tv_alertTitle.setText("考试尚未开始");
                // Start and end times appear on two lines so the user can see when the exam window
                // opens or closed.
                tv_alertBody.setText("模考开始时间"+mockBean.startTime+"\n模考结束时间"+mockBean.endtime);
                tv_alertMsg.setVisibility(View.VISIBLE);
                tv_alertMsg.setText("请在规定时间内参加考试");
                break;
            case 12://模考已结束
                tv_alertTitle.setText("模考已结束：");
                tv_alertBody.setText("模考开始时间"+mockBean.startTime+"\n模考结束时间"+mockBean.endtime);
                break;
            case 13:
                tv_alertTitle.setText("提示:");
                tv_alertBody.setText("考试次数已用完！");
                break;
            case 14:
                tv_alertTitle.setText("提示：");
                tv_alertBody.setText("今天只能参加一次模考，请明天再来参加！");
                break;
        }
    }
    @Override
    public void initBundleData() {
        // These two extras drive every later branch. A missing "mock" extra leaves mockBean null,
        // and initWeight dereferences it right away.
        mockBean = (MockBean.MockItemBean)getIntent().getSerializableExtra("mock");
        this.isMock=getIntent().getBooleanExtra("isMock",true);
    }

    /**
     * The path is <external storage>/kouyu100/exam/<stuId>/<bookId>/<examId>, the same folder
     * onNetSuccess downloads into. Nothing happens if the folder does not exist yet.
     */
    public void delet(){
        String filePath = Environment.getExternalStorageDirectory()
                + "/kouyu100/exam/"
                + AccentZSharedPreferences.getStuId(this)
                + "/"
                + stateBean.bookId + "/" + stateBean.examId;
        File file = new File(filePath);
        if(file.exists()){
            FileOperateUtils.deleteFolderExcept2(file);
        }
    }
    @Override
    public void initData() {

    }


    /**
     * The home button asks for confirmation only while a download is running. Reload and the
     * right-hand button both restart the flow and hide the reload button until a later check shows
     * it again.
     */
    @OnClick({R.id.home_sm,R.id.upload_lessons,R.id.reloadButton})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home_sm:
                if(handler!=null){
                    showExitAlert();
                }else{
                    finish();
                }
                break;
            case R.id.upload_lessons:
            case R.id.reloadButton:
                preDownload();
                reloadButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(handler!=null){
            showExitAlert();
        }else{
            finish();
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_other_index);
    }
    @Override
    public void onNetSuccess(String tag,String result) {
        // Download path. A parsed response with status "Y" and a non-empty URL starts the file
        // download, status "5" means a video exam unsupported on phones, and anything else shows a
        // generic failure toast.
        if(tag.equals("getExamUrlV5")&&userdBackup==0){
            ExamUrl examUrl = Commutil.useJsonReader(result, ExamUrl.class);
            if(examUrl==null){
                ToastUtils.show(this,"获取数据失败");
            }else if ("Y".equals(examUrl.status) && examUrl.examUrl != null
                    && examUrl.examUrl.length() > 0) {
                // The zip is named after the exam id and saved inside the exam's own folder. For
                // example, examId 123 becomes .../123/123.zip.
                final String examName = stateBean.examId + ".zip";
                final String filePath = Environment.getExternalStorageDirectory()
                        + "/kouyu100/exam/"
                        + AccentZSharedPreferences.getStuId(this)
                        + "/"
                        + stateBean.bookId + "/" + stateBean.examId
                        + "/";
                String localPath = filePath + examName;
                System.out.println("本地的路径===="+localPath);
                File file = new File(localPath);
                // Removes a leftover zip from an earlier attempt so the new download is written
                // fresh.
                if (file.exists()) {
                    FileUtils.deleteFileSafely(file);
                }
                String examUrl2 = examUrl.examUrl;

                // After a previous failure, relowdCase is "1", so the backup URL from the same
                // response is used instead of the primary one.
                if(relowdCase.equals("1")){
                    examUrl2=examUrl.examUrlBackup;
                }
                MyLog.i("下载的录音包的位置",examUrl2);
                iv_right.setVisibility(View.GONE);
                HttpUtils utils = new HttpUtils();
                // The returned handler is kept so cancelDownload and the exit checks can tell a
                // download is in progress. Both the success and failure callbacks clear it through
                // cancelDownload.
                handler = utils.download(examUrl2, localPath,false,false, new RequestCallBack<File>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        System.out.println("下载失败异常===="+arg0.getMessage());
                        iv_right.setVisibility(View.VISIBLE);
                        cancelDownload();
                        tv_alertTitle.setText("提示");
                        tv_alertBody.setText("网络异常请检查网络后重试");
                        vsAlert.setVisibility(View.VISIBLE);
                        vsAlertLoading.setVisibility(View.GONE);
                        // Marks the attempt as failed so the next reload uses examUrlBackup.
                        relowdCase="1";
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        // Clears handler before verification so leaving during the MD5 check no
                        // longer asks for confirmation.
                        cancelDownload();
                        checkMd5(stateBean.examId,filePath,examName,examUrl);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Percentage of bytes received. For example, 3000 of 12000 bytes gives
                        // 3000*100/12000 = 25. Multiplying before dividing keeps the integer
                        // result from being truncated to 0.
                        pb_loading.setProgress((int) (current * 100 / total));
                    }
                });
            } else if("5".equals(examUrl.status)){
                ToastUtils.show(getApplicationContext(),"手机暂不支持视频试卷，请在电脑上完成。");
            } else {
                ToastUtils.show(getApplicationContext(),"获取下载地址失败！请检查网络后重试。");
            }
        }else if(tag.equals("getExamDefinedStatus")){
            try{
                // A parse exception is swallowed here. A failed parse, or a null result, is
                // reported by the null check that follows.
                stateBean=gson.fromJson(result,MockStateBean.class);
            }catch(Exception e){

            }
            if(stateBean==null){
                ToastUtils.show(getApplicationContext(),"数据解析有点异常，请稍后重试~");
            }else{
                switch (stateBean.status) {
                    // Status 0 means the exam may be taken. The old folder is cleared, the loading
                    // panel is shown, and the same network rules as contest mode apply, with
                    // mobile data needing confirmation and wifi downloading directly.
                    case 0:
                        delet();
                        vsAlert.setVisibility(View.GONE);
                        vsAlertLoading.setVisibility(View.VISIBLE);
                        tv_lodingTitle.setText(mockBean.examDefinedName);

                        int netState = Commutil
                                .getNetWorkState(this);
                        switch (netState) {
                            case 1:
                                showAlert("当前网络无wifi，继续下载可能会被运营商收取流量费用",false);
                                break;
                            case 2:
                                downloadfile();
                                break;
                        }
                        break;
                    // Any non-zero status shows the alert panel, and initMsg picks the message for
                    // statuses 11 to 14.
                    default:
                        vsAlert.setVisibility(View.VISIBLE);
                        vsAlertLoading.setVisibility(View.GONE);
                        initMsg();
                        break;
                }
            }
        }
    }

    /**
     * Verifies the downloaded zip against a hash from the getExamMD5 web call. A mismatch shows
     * the reload alert and, on a repeat failure, re-requests with userdBackup set. A matching
     * hash, a missing file or a non-"0" status all continue to GoTestMock.
     */
    protected void checkMd5(final String examId, final String filePath, final String examName,final ExamUrl examUrl) {
        md5="";
        String basestr = CommonUtil.createSendInfo(this,
                new String[]{"42", String.valueOf(AccentZSharedPreferences.getVersioncode(this)), "102",
                        AccentZSharedPreferences.getMacAddress(this), "23h2", "2fd1", "getExamMD5", examId});
        String url;
        // Without a stored school URL the request goes to the fixed default service address.
        // Otherwise the school's own base URL gets the same webcall path.
        if (AccentZSharedPreferences.getSchoolUrl(this) == null) {
            url = "http://service.example/webinterface/webcall.action";
        } else {
            url = AccentZSharedPreferences.getSchoolUrl(this) + "/webinterface/webcall.action";
        }
        url = url + "?msg=" + basestr;
        // The xUtils HttpUtils constructor argument is the connection timeout in milliseconds.
        // Both cache expiries are set to 0 so a cached hash is never reused for a new download.
        HttpUtils httpUtils = new HttpUtils(5000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowDialogUtil.closeProgress();
                iv_right.setVisibility(View.VISIBLE);
                tv_alertTitle.setText("提示");
                tv_alertBody.setText("网络异常请检查网络后重试");
                vsAlert.setVisibility(View.VISIBLE);
                vsAlertLoading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String status = jsonObject.getString("status");

                    if ("0".equals(status)) {
                        md5 = jsonObject.getString("MD5");
                        // Both hashes are upper-cased before comparing, so a lower-case hex value
                        // from the server still matches the local one.
                        md5 = md5.toUpperCase();
                        MyLog.i("TAG_MD5","从服务器获取的试卷包md5值 = " + md5);
                        String examZipPath = filePath + examName;
                        MyLog.i("TAG_MD5","SD卡中试卷包的路径 = " + examZipPath);
                        File examZipFile = new File(examZipPath);
                        if (examZipFile.exists()){

                            String examZipFileMD5 = Commutil.getFileMD5String(examZipFile);
                            examZipFileMD5 = examZipFileMD5.toUpperCase();
                            MyLog.i("TAG_MD5","SD卡中试卷包的MD5值 = " + examZipFileMD5);

                            if (!md5.equals(examZipFileMD5)){
                                iv_right.setVisibility(View.VISIBLE);
                                tv_alertTitle.setText("提示");
                                tv_alertBody.setText("试卷包出错，请重新下载。");
                                reloadButton.setVisibility(View.VISIBLE);
                                vsAlert.setVisibility(View.VISIBLE);
                                vsAlertLoading.setVisibility(View.GONE);
                                // Second failure in a row, since relowdCase was already "1". The
                                // code re-requests the URL with userdBackup set and shows a dialog
                                // that closes the screen when dismissed.
                                if(relowdCase.equals("1")){
                                    userdBackup= 1;
                                    downloadfile();
                                    MyDialogUtils.showOneBtnDialog(OnlineMockActivity.this,
                                            "试卷包异常，请稍等几分钟后下载重试",
                                            itemonclick, true);
                                }
                                // Records the hash-mismatch code and switches to the backup URL
                                // for any manual reload.
                                erroe_status =2;
                                relowdCase="1";
                                return;
                            }else{
                                GoTestMock(filePath,examName,examUrl);
                            }
                        }
                        else {
                            GoTestMock(filePath,examName,examUrl);
                        }
                    } else {
                        GoTestMock(filePath,examName,examUrl);
                    }
                } catch (Exception e) {
                    // JSON errors are only printed. In that case none of the branches above ran,
                    // and the progress dialog is still closed below.
                    e.printStackTrace();
                }
                ShowDialogUtil.closeProgress();
            }

        });
    }
    DialogInterface.OnClickListener itemonclick;
    /**
     * Continues only if unzip returns 0 and the file is a zip. It then stores the exam record,
     * parses exam.xml and event.xml from the exam folder, checks the audio, and starts
     * TestRecordActivity. Any check failure shows the reload alert and follows the same retry
     * rules as checkMd5.
     */
    private void GoTestMock(String filePath,String examName,ExamUrl examUrl){
        int isSuss = ZipUtils.unzip(filePath + examName, filePath);
        if (isSuss == 0 && ZipUtils.isZip(filePath + examName)) {
            ExamInfo examInfo = new ExamInfo();
            examInfo.examUrl = examUrl.examUrl;
            examInfo.examDir = filePath;
            examInfo.examName = examName;
            examInfo.studentId = AccentZSharedPreferences
                    .getStuId(this);
            examInfo.bookId = stateBean.bookId;
            examInfo.examId = stateBean.examId;
            examInfo.examUrlModle = examUrl;
            // The local record is marked as downloaded and not downloading before parsing. It is
            // written even if the audio check below fails.
            examInfo.downloading = 0;
            examInfo.downloaded = 1;
            updateLocalExamInfo(examInfo);
            try {
                this.mExamContent = XmlParseUtils.parseExam(examInfo.examDir
                        + "exam.xml");
                this.mEventContent = XmlParseUtils.parseEvent(examInfo.examDir
                        + "event.xml");
                this.mExamContent.examDir = examInfo.examDir;
                // Carries the homework id from stateBean, which is null in mock mode unless the
                // status response supplied it.
                mExamContent.homeWorkId=stateBean.homeworkId;

                long lengthloal = new File(examInfo.examDir + "0.mp3").length();
                long lengthSver = 0;
                try {
                    // A non-numeric mp3Size leaves lengthSver at 0, so the size check below fails
                    // for any non-empty 0.mp3.
                    lengthSver = mExamContent.mp3Size.equals("") ? 0
                            : Long.parseLong(mExamContent.mp3Size);
                } catch (Exception e) {
                }
                // Without an expected size, the audio check compares the duration of 0.mp3 with
                // the start of the last scored event. With a size, the check compares the exact
                // byte length. For example, mp3Size "482133" passes only if the file is 482133
                // bytes.
                if (mExamContent.mp3Size.equals("")) {
                    long biaoEventTime = getBiaoEventTime();

                    if (!checkMp3(filePath, biaoEventTime)) {
                        iv_right.setVisibility(View.VISIBLE);
                        tv_alertTitle.setText("提示");
                        tv_alertBody.setText("音频文件被损坏，请重新下载");
                        reloadButton.setVisibility(View.VISIBLE);
                        vsAlert.setVisibility(View.VISIBLE);
                        vsAlertLoading.setVisibility(View.GONE);
                        if(relowdCase.equals("1")) {
                            userdBackup= 1;
                            downloadfile();
                            Toast.makeText(getApplicationContext(),
                                    "音频文件被损坏，请重新下载", Toast.LENGTH_LONG).show();
                            MyDialogUtils.showOneBtnDialog(OnlineMockActivity.this,
                                    "试卷包异常，请稍等几分钟后下载重试",
                                    itemonclick, true);
                        }
                        relowdCase="1";
                        erroe_status=1;
                        return;
                    }
                } else {
                    if (lengthloal != lengthSver) {
                        iv_right.setVisibility(View.VISIBLE);
                        tv_alertTitle.setText("提示");
                        tv_alertBody.setText("音频文件被损坏，请重新下载");
                        reloadButton.setVisibility(View.VISIBLE);
                        vsAlert.setVisibility(View.VISIBLE);
                        vsAlertLoading.setVisibility(View.GONE);
                        erroe_status =1;
                        if(relowdCase.equals("1")) {
                            userdBackup= 1;
                            downloadfile();
                            MyDialogUtils.showOneBtnDialog(OnlineMockActivity.this,
                                    "试卷包异常，请稍等几分钟后下载重试",
                                    itemonclick, true);
                        }
                        relowdCase="1";
                        return;
                    }
                }
                Intent speak = new Intent(this, TestRecordActivity.class);
                speak.putExtra("type_exam_content", mExamContent);
                speak.putExtra("type_event_content", mEventContent);
                speak.putExtra("exam_book_content",mockBean.examDefinedName);
                speak.putExtra("mockTitle",mockBean.examDefinedName);
                // isMatch is the opposite of isMock, so contest runs are flagged to the recording
                // screen.
                speak.putExtra("isMatch",!isMock);

                startActivity(speak);
                // This screen finishes after handing off, so going back from the recording screen
                // skips it.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iv_right.setVisibility(View.VISIBLE);
            tv_alertTitle.setText("提示");
            tv_alertBody.setText("试卷包解压出错，请重新下载。");
            reloadButton.setVisibility(View.VISIBLE);
            vsAlert.setVisibility(View.VISIBLE);
            vsAlertLoading.setVisibility(View.GONE);
            if(relowdCase.equals("1")) {
                userdBackup= 1;
                downloadfile();
                MyDialogUtils.showOneBtnDialog(OnlineMockActivity.this,
                        "试卷包异常，请稍等几分钟后下载重试",
                        itemonclick, true);
            }
            relowdCase="1";
        }
    }
    /**
     * Collects the events of every group that are not of type "3", in group order.
     * getBiaoEventTime reads its last element.
     */
    private ArrayList<Time> allEvents = new ArrayList<Time>();
    /**
     * Sorts each group's events by numeric start, indexes groups by position in groupPostion,
     * gathers the events that are not type "3", and returns the last one's start times 1000. For
     * example, a last start of "95" gives 95000. Any exception, including an empty list, returns
     * 0.
     */
    private long getBiaoEventTime(){
        long longer=0;
        try {
            String start;
            String id;
            List<Time> list;
            for (int i = 0; i < mExamContent.group.size(); i++) {

                id = mExamContent.group.get(i).id;
                list = mEventContent.times.get(id);
                Comparator<Time> compare = new Comparator<Time>() {

                    @Override
                    public int compare(Time arg0, Time arg1) {
                        if (TextUtils.isEmpty(arg0.start)
                                || TextUtils.isEmpty(arg1.start))
                            return -1;
                        if (arg0.start.equals(arg1.start))
                            return 0;
                        // Starts are compared as integers, so "9" sorts before "10", which a plain
                        // string compare would reverse.
                        return Integer.valueOf(arg0.start) > Integer
                                .valueOf(arg1.start) ? 1 : -1;
                    }
                };
                if (list != null && !list.isEmpty())
                    Collections.sort(list, compare);

               groupPostion.put(i, id);
            }

            // Iterating by position 0..size-1 follows the group order of exam.xml, so the last
            // collected event belongs to the last group.
            for (int i = 0; i < groupPostion.size(); i++) {
                list = mEventContent.times.get(groupPostion.get(i));
                if (list != null && !list.isEmpty())
                    for (int j = 0; j < list.size(); j++) {
                        if (!"3".equals(list.get(j).eventType))
                            allEvents.add(list.get(j));
                    }
            }

            // start of the last non-type-3 event, in milliseconds
            start = allEvents.get(allEvents.size() - 1).start;
            longer = Long.parseLong(start) * 1000;

        } catch (Exception e) {
        }
        return longer;
    }
    /**
     * Maps group index to group id. getBiaoEventTime fills it and reads it back.
     */
    private HashMap<Integer, String> groupPostion = new HashMap<Integer, String>();
    private ExamContent mExamContent;
    private EventContent mEventContent;
    /**
     * Cancels a running download and clears handler. Because handler is null afterwards, back and
     * home leave without the exit dialog.
     */
    private void cancelDownload() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }
    HttpHandler<File> handler;
    /**
     * Keeps one record per student, book and exam: an existing record is updated and a new one is
     * inserted.
     */
    private void updateLocalExamInfo(ExamInfo examInfo) {
        boolean b = ExamInfoManage.get(this).mDatabaseHelper
                .hasExamInfo(AccentZSharedPreferences
                                .getStuId(this),
                        stateBean.bookId, stateBean.examId);
        if (b)
            ExamInfoManage.get(this).mDatabaseHelper.updateExamInfo(
                    AccentZSharedPreferences.getStuId(this),
                    stateBean.bookId, stateBean.examId, examInfo);
        else
            ExamInfoManage.get(this).mDatabaseHelper.insertExamInfo(examInfo);
    }
    @Override
    public void onNetError(String tag, HttpException arg0, String arg1) {
        // A network error on either request in the download flow shows the same retry alert and
        // re-shows the right-hand button that calls preDownload. Other tags are ignored.
        if(tag.equals("getExamDefinedStatus")
                ||
                tag.equals("getExamUrlV5")){
            iv_right.setVisibility(View.VISIBLE);
            tv_alertTitle.setText("提示");
            tv_alertBody.setText("网络异常请检查网络后重试");
            vsAlert.setVisibility(View.VISIBLE);
            vsAlertLoading.setVisibility(View.GONE);
        }
    }
    /**
     * Passes when the duration reported by Commutil.checkMp3 for 0.mp3 is at least the threshold.
     * A threshold of 0 from getBiaoEventTime passes any non-negative duration.
     */
    private boolean checkMp3(String filePath, long biaozIime) {
        long dur = Commutil.checkMp3(filePath + "0.mp3");
        System.out.println("当前的时间===="+dur);
        return dur >= biaozIime;
    }
}
