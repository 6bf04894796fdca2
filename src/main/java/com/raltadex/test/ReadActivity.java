/*
 * Runs a reading test in a two-page pager, with the question content on page 0 and an answer card
 * on page 1. onCreate reads the exam from the intent, counts its questions into static fields,
 * builds the pages and registers an upload listener. On submission, setReadAnswer writes an answer
 * file and a result file into a folder for this attempt and zips that folder. It then either
 * stores a pending record in the local database or uploads the zip. When an upload succeeds, the
 * listener records the returned score and shows it in a dialog.
 */
package com.raltadex.test;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.im.MyWebActivity;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.test.dialog.ProgressDialogCommon;
import com.raltadex.test.model.ChangeTime;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.Group;
import com.raltadex.test.model.TestScoreResult;
import com.raltadex.test.util.DepositResult;
import com.raltadex.test.util.SendPostMessageRead;
import com.raltadex.test.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import net.sourceforge.simcpux.MyLog;

public class ReadActivity extends FragmentActivity {
    /**
     * Page 0 is the content fragment and page 1 is the answer card; onBackPressed, switchPage and
     * scrollToItem rely on these indices.
     */
    private MyViewPager vpMain;
    /**
     * Fragments in pager order. Later methods cast list.get(0) to ReadContentFragment and
     * list.get(1) to ReadAnswerCardFragment, so this order must be kept.
     */
    private ArrayList<Fragment> list;
    private String bookName;//整本书名称
    public static ExamContent examContent;//整套试题内容
    /**
     * Static and read by ReadAnswerCardFragment, which builds one grid cell per question, so it
     * must be set before that fragment creates its view.
     */
    public static int itemNum = 0;//题目数量
    public static String examName = ""; //测试名称

    /**
     * Seconds of use reported by the content fragment; it is multiplied by 1000 to get the end
     * time and passed to stringForTime for display.
     */
    private long mTotalTimeLength;
    /**
     * Part of both the attempt folder name and the zip name; uploadNow rebuilds the zip name from
     * it, so setReadAnswer must run first.
     */
    private long mEndTime;
    private static StringBuilder mFormatBuilder;
    private static Formatter mFormatter;
    private ImageView ivGuide;
    /**
     * guide counts guide images shown: 0 means the guide never appeared, 1 to 3 mean that image is
     * on screen, and 4 means the guide is finished.
     */
    private int[] guides = {R.drawable.guide_read_drag, R.drawable.guide_read_scroll, R.drawable.guide_read_answer_card};
    private int guide = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // Pans the window instead of resizing it when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initGudiePages();
        //解析试题数据
        examContent = (ExamContent) getIntent().getSerializableExtra("type_exam_content");
        examName = examContent.examName;
        bookName = getIntent().getStringExtra("exam_book_content");
        // Runs before initFgs so that itemNum is ready when the answer card builds its cells.
        parseExam();

        initFgs();
        upLoadSuccessListener();
    }

    private void initGudiePages() {
        // The guide appears only while the stored flag is true. Each tap advances it: at 1 it
        // shows image two, at 2 it shows image three, and at 3 it hides the guide and clears the
        // flag so it never appears again. guide then reaches 4 and later taps do nothing.
        if (AccentZSharedPreferences.getReadGuide(this)) {
            ivGuide = (ImageView) findViewById(R.id.iv_guide_read);
            ivGuide.setVisibility(View.VISIBLE);
            ivGuide.setImageResource(guides[0]);
            guide++;
            ivGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guide == 1) {
                        ivGuide.setImageResource(guides[1]);
                    } else if (guide == 2) {
                        ivGuide.setImageResource(guides[2]);
                    } else if (guide == 3) {
                        ivGuide.setVisibility(View.GONE);
                        AccentZSharedPreferences.setReadGuide(ReadActivity.this, false);
                    }
                    guide++;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the answer card returns to the content page. On the content page, back advances
        // the guide the same way a tap does. Once guide is 0 or 4, back asks the user to confirm
        // exit.
        if (vpMain.getCurrentItem() == 1) {
            vpMain.setCurrentItem(0);
        } else {
            if (guide == 1) {
                ivGuide.setImageResource(guides[1]);
                guide++;
            } else if (guide == 2) {
                ivGuide.setImageResource(guides[2]);
                guide++;
            } else if (guide == 3) {
                ivGuide.setVisibility(View.GONE);
                AccentZSharedPreferences.setReadGuide(this, false);
                guide++;
            } else {
                showTipDialog();
            }
        }
    }

    private void initFgs() {
        // The loading dialog is shown and dismissed within this call, around the pager setup.
        ProgressDialogCommon.showDialog(getSupportFragmentManager(), "加载中...");
        //添加fragment
        list = new ArrayList<Fragment>();
        list.add(new ReadContentFragment());
        list.add(new ReadAnswerCardFragment());
        //传递数据
        Bundle bundle = new Bundle();
        // Only the content fragment gets arguments; the answer card reads the static fields of
        // this class instead.
        bundle.putSerializable("exam", examContent);
        list.get(0).setArguments(bundle);
        //初始化viewPager
        vpMain = (MyViewPager) findViewById(R.id.vp_readtest);
        ReadAdapter myAdapter = new ReadAdapter(getSupportFragmentManager(), list);
        vpMain.setAdapter(myAdapter);

        vpMain.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the keyboard when the answer card page is selected.
                if (position == 1) {
                    Commutil.hideKey(ReadActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ProgressDialogCommon.dismissDialog();
    }

    private void parseExam() {
        // Reset first because the static value outlives earlier activity instances. The count is
        // all choice items plus all blank items, and a null list adds nothing. For example, a
        // group with 3 choices and 2 blanks plus a group with 4 blanks gives 9.
        itemNum = 0;
        for (Group group : examContent.group) {
            if (group.chooses != null) {
                for (int i = 0; i < group.chooses.size(); i++) {
                    itemNum++;
                }
            }
            if (group.blanks != null) {
                for (int i = 0; i < group.blanks.size(); i++) {
                    itemNum++;
                }
            }
        }
    }

    //切换fragment页面
    public void switchPage(int position) {
        vpMain.setCurrentItem(position);
    }

    //滚动到指定题目
    public void scrollToItem(int position) {
        // Switches to the content page first, so the scroll happens on the page the user sees.
        vpMain.setCurrentItem(0);
        ((ReadContentFragment) list.get(0)).scrollToItem(position);
    }

    //刷新答题卡
    public void refreshCard(int position, boolean isComplete) {
        ((ReadAnswerCardFragment) list.get(1)).refreshAdapter(position, isComplete);
    }

    /**
     * 读题测试上传参数生成接口调用
     *
     * @param saveOrUpload 1：保存 2：立即上传
     */
    public void setReadAnswer(int saveOrUpload) {
        //设置AnswerPath
        long mStartTime = ((ReadContentFragment) list.get(0)).getmStartTime();
        // The used time is in seconds and the start time is in milliseconds. A start of 1,000,000
        // with 90 s used gives mEndTime 1,090,000.
        mTotalTimeLength = ((ReadContentFragment) list.get(0)).getUseTime();
        mEndTime = mTotalTimeLength * 1000 + mStartTime;

        // The folder is examDir + "4" + separator + domain + student id + end time. That same
        // domain + id + end time string names the zip that uploadNow looks for in examDir/4/.
        mFilePath = examContent.examDir + "4" + File.separator + AccentZSharedPreferences.getDomain(this) + AccentZSharedPreferences.getStuId(this) + mEndTime + File.separator;
        File file = new File(mFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        MyLog.e("GAX", "类名==ReadActivity==方法名==setReadAnswer: " + mFilePath);

        String data = ((ReadContentFragment) list.get(0)).setReadAnswer();
        // answer.txt holds the answers serialized by the content fragment.
        saveExamResult(data, mFilePath, "answer.txt");    //answer.txt
        //整理数据
        String answerResult = AccentZSharedPreferences.getDomain(this) + "#@#" +
                examContent.homeWorkId + "#@#" +
                AccentZSharedPreferences.getStuId(this) + "#@#" +
                examContent.examId + "#@#" + "1#@#1#@#4#@#" +
                Commutil.formatDate(mStartTime) + "#@#" +
                Commutil.formatDate(mEndTime) + "#@#" +
                mTotalTimeLength + "\n";
        saveExamResult(answerResult, mFilePath, "examResult.txt"); //examResult.txt

        //开始压缩
        try {
            // The zip path is kept in a static field of SendPostMessageRead, and an empty string
            // marks a failed compression.
            SendPostMessageRead.filePath = ZipUtils.zip(mFilePath, examContent.examDir + "4/");
        } catch (Exception e) {
            e.printStackTrace();
            SendPostMessageRead.filePath = "";
        }

        // 1 saves the attempt for later; any other value uploads immediately.
        if (saveOrUpload == 1) {
            uploadAfter();
        } else {
            uploadNow();
        }
    }

    /**
     * Set by setReadAnswer before the files are written.
     */
    String mFilePath;

    private void saveExamResult(String content, String path, String textName) {
        DepositResult depositResult = new DepositResult();
        depositResult.writeTxtToFile(content, path, textName);
    }

    //立即上传
    public void uploadNow() {
        // The id and save time are kept statically so the success listener writes the same values
        // to the database.
        SendPostMessageRead.sWavId = Integer.parseInt(ChangeTime.getCurrentShortTime());
        SendPostMessageRead.sSaveTime = ChangeTime.getCurrentLongTime();
        String zipName = AccentZSharedPreferences.getDomain(this) + AccentZSharedPreferences.getStuId(this) + mEndTime + ".zip";
        String filePath = examContent.examDir + "4/" + zipName;
        String fileSize = (FileOperateUtils.size(examContent.examDir + "4/", zipName)) + "";
        // Uploads only when the file checks as a valid zip; otherwise the user is asked to retry.
        if (ZipUtils.isZip(filePath)) {
            SendPostMessageRead.upload(this, "http://examscore.example/examscore/SimplUploadFileServlet", filePath, AccentZSharedPreferences.getDomain(this), zipName, fileSize, AccentZSharedPreferences.getVersioncode(this));
        } else {
            Toast.makeText(this, "文件压缩失败，请重新尝试上传！", Toast.LENGTH_SHORT).show();
        }
    }

    //稍后上传
    public void uploadAfter() {
        // Stores an unscored record, with status "SCORE:0;VOICE:0,ALL" and "none" for both score
        // id and score. The dialog that follows finishes the activity.
        SendPostMessageRead.saveDataToDatabase(getDatabase(), this, true, Long.valueOf(examContent.examId), Long.valueOf(examContent.homeWorkId), bookName, examName, "SCORE:0;VOICE:0,ALL", "22", "none", "none", ChangeTime.getCurrentLongTime(), Integer.parseInt(ChangeTime.getCurrentShortTime()));

        showSaveSuccessDialog();
    }

    /**
     * The dialog cannot be cancelled, so leaving it means confirming, which also finishes the
     * activity.
     */
    private void showSaveSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View saveView = LayoutInflater.from(this).inflate(R.layout.layout_read_save_dialog, null);
        View confirm = saveView.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setView(saveView);
        dialog.setCancelable(false);
        dialog.show();
    }

    public SQLiteDatabase getDatabase() {
        return ((AccentZApplication) getApplication()).getDatabase();
    }

    private void upLoadSuccessListener() {
        SendPostMessageRead.OnUpLoadSuccess upLoadSuccess = new SendPostMessageRead.OnUpLoadSuccess() {
            @Override
            public void isUpLoadSuccess(boolean isSuccess, String socreResultJson) {
                // A failed upload does nothing here. A successful one starts with unscored
                // defaults, and only a parsed result with status 0 switches to scored status, with
                // score stored as score&total (for example 8.0&10.0) and a score dialog. The
                // database record is written on every success, scored or not.
                if (isSuccess) {
                    String scoreId = "none";
                    String score = "none";
                    String upLoadStatus = "SCORE:0;VOICE:0,ALL";
                    if (!TextUtils.isEmpty(socreResultJson)) {
                        TestScoreResult scoreResult = Commutil.useJsonReader(socreResultJson, TestScoreResult.class);
                        if (scoreResult != null && scoreResult.status == 0) {
                            scoreId = String.valueOf(scoreResult.scoreId);
                            score = String.valueOf(scoreResult.score) + "&" + String.valueOf(scoreResult.totalScore);
                            upLoadStatus = "SCORE:1;VOICE:ALL,0";
                            showUploadSuccessDialog(scoreId, scoreResult.score, scoreResult.totalScore);
                        } else {
                            ToastUtils.show(ReadActivity.this, "服务器异常，请稍后重试。");
                        }
                    } else {
                        ToastUtils.show(ReadActivity.this, "服务器异常，请稍后重试。");
                    }
                    // Uses the save time and id stored by uploadNow, so this record matches that
                    // upload.
                    SendPostMessageRead.saveDataToDatabase(getDatabase(), ReadActivity.this, true, Long.valueOf(examContent.examId), Long.valueOf(examContent.homeWorkId), bookName, examName, upLoadStatus, "22", scoreId, score, SendPostMessageRead.sSaveTime, SendPostMessageRead.sWavId);
                }
            }
        };
        SendPostMessageRead.setOnUpLoadSuccessListener(upLoadSuccess);
    }

    //上传成功弹窗
    private void showUploadSuccessDialog(final String scoreId, double getScore, double totalScore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog upLoadDialog = builder.create();
        View uploadView = LayoutInflater.from(this).inflate(R.layout.layout_read_upload_dialog, null);
        upLoadDialog.setView(uploadView);
        View back = uploadView.findViewById(R.id.tv_back_read);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadDialog.dismiss();
                finish();
            }
        });
        View viewAnswer = uploadView.findViewById(R.id.tv_view_answer);
        viewAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer page address combines the school URL, the domain, the student id and
                // the returned scoreId.
                String urlString = AccentZSharedPreferences.getSchoolUrl(ReadActivity.this)
                        + AccentZSharedPreferences.getDomain(ReadActivity.this)
                        + "/gotoExamAnswerForH5.action?examType=4&studentId="
                        + AccentZSharedPreferences.getStuId(ReadActivity.this) + "&scoreId=" + scoreId;
                Intent intentDictionary = new Intent(ReadActivity.this, MyWebActivity.class);
                intentDictionary.putExtra("intent_url", urlString);
                startActivity(intentDictionary);
            }
        });
        TextView tvScore = (TextView) uploadView.findViewById(R.id.tv_read_score);
        // Renders the earned score enlarged in blue, followed by /total and the unit.
        String score = "<font color = '#538FFF'><big>" + getScore + "</big></font>/" + totalScore + "分";
        tvScore.setText(Html.fromHtml(score));
        TextView tvTime = (TextView) uploadView.findViewById(R.id.tv_read_useTime);
        // The stored seconds are cast to int for stringForTime.
        tvTime.setText("用时: " + ReadActivity.stringForTime((int) mTotalTimeLength));
        upLoadDialog.setCancelable(false);
        upLoadDialog.show();
    }

    /**
     * 格式化时间：??分?秒
     */
    public static String stringForTime(int timeMs) {
        String s = "";
        // Exactly 3600 seconds is special-cased, since the minute wrap below would otherwise print
        // 0 minutes.
        if (timeMs == 3600) {
            s = "60分00秒";
            return s;
        }
        // The argument is treated as seconds. 125 gives 2分05秒; minutes wrap at 60, so 3700 gives
        // 1分40秒.
        int seconds = timeMs % 60;
        int minutes = (timeMs / 60) % 60;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);

        // Minutes under 10 are printed unpadded and larger values take two digits; seconds are
        // always two digits.
        if (minutes < 10) {
            s = mFormatter.format("%d分%02d秒", minutes, seconds).toString();
        } else {
            s = mFormatter.format("%02d分%02d秒", minutes, seconds).toString();
        }
        return s;
    }

    public MyViewPager getVpMain() {
        return vpMain;
    }


    //退出确认弹窗
    public void showTipDialog() {
        // A non-cancellable exit prompt: confirm finishes the activity, cancel only closes the
        // dialog.
        final AlertDialog dialog = new AlertDialog.Builder(ReadActivity.this).create();
        View tipView = LayoutInflater.from(ReadActivity.this).inflate(R.layout.layout_read_tip_dialog, null);
        dialog.setView(tipView);

        TextView content = (TextView) tipView.findViewById(R.id.tv_read_tip);
        content.setText("确认退出测试么？");

        TextView tvConfirm = (TextView) tipView.findViewById(R.id.tv_read_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        TextView tvCancel = (TextView) tipView.findViewById(R.id.tv_read_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();

    }

}
