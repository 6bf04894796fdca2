/*
 * Shows a student's word-practice summary for the selected book and word list, and lets them start
 * studying or review wrong words. onCreate reads the student id, the speech toggle and the
 * study-count limits, then binds views, wires the buttons, and starts GetPractiseMessTask in that
 * order. The task's listener passes a result with a non-empty playTimes list to fillData, which
 * fills the counters, the percentage ring and a three-row table of past rounds. For non-VIP users
 * the start button is gated on finishStudyTimes < maxStudyTimes and shows a pay dialog otherwise.
 * The task is cancelled before it is recreated and when the screen is destroyed.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.model.PracticeMess;
import com.raltadex.accentz2.task.GetPractiseMessTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.view.CircleProgress;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

public class CountExerciseActivity extends Activity {
    private Intent intent;
    private ImageView mImgBack;
    private CircleProgress progressBar1;
    private TextView mTitleBookName;
    private Button mSpeechBtn;
    private TextView tv_2_1,tv_2_2,tv_2_3,tv_2_4,tv_3_1,tv_3_2,tv_3_3,tv_3_4,tv_4_1,tv_4_2,tv_4_3,tv_4_4;
    private Context ctx;
    private TextView mRepeatCount;
    private TextView mSumErrorRot;
    private TableRow mTabRowFirst;
    private TableRow mTabRowSecond;
    private TableRow mTabRowThird;
    private Button satart_learn_really;
    private Button review_false_really;
    private String userid="";
    private Button faslse_rate;
    private TextView word_count_times;
    private TextView word_count_last_error_rate;
    private TextView false_shuzi;
    private TextView total_danci;
    private TextView word_count_times_day;
    private GetPractiseMessTask mPractiseMessTask;
    private String times;
    /**
     * Loaded from preferences in onCreate and flipped by mSpeechBtn, but only written back in
     * gotoStudyAct, so leaving through the back button discards any change made here.
     */
    private boolean isOpenSpeak =false;//默认关闭
    /**
     * Both counts default to 0 when the extra is absent, and 0 < 0 is false, so a non-VIP user who
     * gets neither extra always sees the pay dialog.
     */
    private int finishStudyTimes=0;
    private int maxStudyTimes=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_exercise);
        ctx=this;
        userid= AccentZSharedPreferences.getStuId(ctx);
        isOpenSpeak= AccentZSharedPreferences.isOpenSpeak(ctx);
        finishStudyTimes=getIntent().getIntExtra("finishStudyTimes",0);
        maxStudyTimes=getIntent().getIntExtra("maxStudyTimes",0);
        // initView must run first because setView and initData use the views it looks up, and
        // setView's click handler uses the DialogConfirm listener that initView creates.
        initView();
        setView();
        initData();

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }
    private void  initView(){

        mRepeatCount=(TextView) findViewById(R.id.word_book_repeat_count);
        word_count_times=(TextView) findViewById(R.id.word_count_times);
        false_shuzi=(TextView) findViewById(R.id.false_shuzi);
        total_danci=(TextView) findViewById(R.id.total_danci);
        word_count_times_day=(TextView) findViewById(R.id.word_count_times_day);
        mSumErrorRot=(TextView) findViewById(R.id.word_count_sum_error_rate);
        word_count_last_error_rate=(TextView) findViewById(R.id.word_count_last_error_rate);
        mImgBack=(ImageView)findViewById(R.id.work_count_title_back);
        progressBar1=(CircleProgress) findViewById(R.id.progressBar1);
        mTitleBookName=(TextView) findViewById(R.id.work_count_title_tv);
        mSpeechBtn=(Button)findViewById(R.id.sound_checkbox);
        //练习记录表格中的各单元格
        tv_2_1=(TextView) findViewById(R.id.tv_2_1);
        tv_2_2=(TextView) findViewById(R.id.tv_2_2);
        tv_2_3=(TextView) findViewById(R.id.tv_2_3);
        tv_2_4=(TextView) findViewById(R.id.tv_2_4);
        tv_3_1=(TextView) findViewById(R.id.tv_3_1);
        tv_3_2=(TextView) findViewById(R.id.tv_3_2);
        tv_3_3=(TextView) findViewById(R.id.tv_3_3);
        tv_3_4=(TextView) findViewById(R.id.tv_3_4);
        tv_4_1=(TextView) findViewById(R.id.tv_4_1);
        tv_4_2=(TextView) findViewById(R.id.tv_4_2);
        tv_4_3=(TextView) findViewById(R.id.tv_4_3);
        tv_4_4=(TextView) findViewById(R.id.tv_4_4);
        //表格行
        mTabRowFirst=(TableRow) findViewById(R.id.tab_row_1);
        mTabRowSecond=(TableRow) findViewById(R.id.tab_row_2);
        mTabRowThird=(TableRow) findViewById(R.id.tab_row_3);
      //开始学习和复习错误单词
        satart_learn_really = (Button) findViewById(R.id.satart_learn_really);
        review_false_really=(Button) findViewById(R.id.review_false_really);
        faslse_rate= (Button) findViewById(R.id.faslse_rate_1);

        // Used as the confirm action of the pay dialog: it closes the dialog and opens the payment
        // screen, while this screen stays open underneath.
        DialogConfirm = new View.OnClickListener() {
            public void onClick(View v) {
                MyDialogUtils.closePayDialog();
                startActivity(new Intent(CountExerciseActivity.this, PayAcitivityNew.class));
            }
        };
    }

    private View.OnClickListener DialogConfirm;
    private void setView(){
        String subBookName = AccentZSharedPreferences.getBookInfoSeclect(ctx) + "-" + AccentZSharedPreferences.getCibiaoInfoSeclect(ctx);
        mTitleBookName.setText(subBookName);
        satart_learn_really.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIP users skip the limit check. For example, finishStudyTimes=2 and
                // maxStudyTimes=3 lets a non-VIP user continue, but 3 and 3 shows the pay dialog.
                if (!Commutil.isVipForCs_Danc_Dubbing(CountExerciseActivity.this)) {//非VIP时受学习次数限制
                    if (finishStudyTimes<maxStudyTimes){
                          gotoStudyAct();
                    }else {
                        MyDialogUtils.showNeedPayDialog(CountExerciseActivity.this, getResources().getString(R.string.no_vip_prompt_homework), DialogConfirm);
                    }
                }else {
                    gotoStudyAct();
                }
            }
        });

        review_false_really.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复习错误单词
                intent = new Intent(CountExerciseActivity.this, AddWordToBook.class);
                intent.putExtra("getErrorWordsMess",true);
                startActivity(intent);
            }
        });
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });

        // The button background is the only visible state of the toggle, so it must be set here to
        // match the value loaded from preferences.
        if (isOpenSpeak){
            mSpeechBtn.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
        }else {
            mSpeechBtn.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
        }
        mSpeechBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local flag and the background change here, and nothing is saved until
                // gotoStudyAct.
                isOpenSpeak=!isOpenSpeak;
                if (isOpenSpeak){
                    mSpeechBtn.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
                }else {
                    mSpeechBtn.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
                }
            }
        });
    }
//进入单词学习
    private void gotoStudyAct() {
        Intent intent = new Intent();
        intent.setClass(CountExerciseActivity.this, ChangeActivity.class);
        intent.putExtra("mCountWords", "-1");
        intent.putExtra("isOpenSpeak",isOpenSpeak);
        // The toggle is saved so that the next onCreate reads the same value from preferences. It
        // is also sent as an extra so the study screen gets it directly.
        AccentZSharedPreferences.setOpenSpeak(ctx, isOpenSpeak);
        intent.putExtra("finishStudyTimes",finishStudyTimes);
        intent.putExtra("maxStudyTimes",maxStudyTimes);
        startActivity(intent);
        // The summary screen is finished after the study screen starts, so it is not left on the
        // back stack, and onDestroy then cancels any pending fetch.
        finish();
    }

    /**
     * 设置textView样式
     * @param api
     */
    private void setTextViewStyle(int api,String data){
        // Dispatches on a view id. A null data value leaves that view showing its layout text, and
        // ids without a case do nothing.
        switch (api) {
            case R.id.word_book_repeat_count:
                if (data!=null){

                    // The fixed prefix is 12 characters plus two spaces, so data starts at index
                    // 14. The spans run from index 13 to length-1 and leave out the final "个".
                    // With data "25" the text has 18 characters, and indices 13 to 17 (" 25 ") get
                    // the blue colour and the larger size.
                    String sumWord="放入单词本重点记忆的单词  "+data+" 个";
                    SpannableString spannableStringRepeatSum = new SpannableString(sumWord);
                    CharacterStyle cSpanRepeatSum = new AbsoluteSizeSpan(getResources()
                            .getDimensionPixelSize(R.dimen.work_count_sum_count_super_larger_tv_size));
                    spannableStringRepeatSum.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bluetv)),13,sumWord.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringRepeatSum.setSpan(cSpanRepeatSum, 13, sumWord.length()-1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mRepeatCount.setText(spannableStringRepeatSum);
                }
                break;
            case R.id.word_count_sum_error_rate:
                if (data!=null){
                     // The ten-round error rate is stored in preferences before it is shown, so
                     // other screens can read the latest value.
                     AccentZSharedPreferences.setLastTenScorePer(ctx,data);//最近10次错误率
                    // The prefix "最近10次错误率: " is 10 characters long, so the red span from index 10
                    // to the end covers the value and the "%". With data "12", the red part is
                    // "12%".
                    String sumWord="最近10次错误率: "+data+"%";
                    SpannableString spannableStringRepeatSum = new SpannableString(sumWord);
                    spannableStringRepeatSum.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),10,sumWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSumErrorRot.setText(spannableStringRepeatSum);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 设置tablerow样式
     * @param rows
     */
    private void setTableViewStyle(int rows){
        // Rows are made visible cumulatively, so a value of 3 shows all three rows. Values outside
        // 1 to 3 change nothing, and no row is ever hidden here. fillData always passes 3.
        switch (rows) {
            case 1:
                mTabRowFirst.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTabRowFirst.setVisibility(View.VISIBLE);
                mTabRowSecond.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTabRowFirst.setVisibility(View.VISIBLE);
                mTabRowSecond.setVisibility(View.VISIBLE);
                mTabRowThird.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    private void  initData(){
        // Cancels any earlier task so that two fetches never both deliver results to this screen.
        if (mPractiseMessTask != null) {
            mPractiseMessTask.cancel(true);
        }
        mPractiseMessTask=new GetPractiseMessTask(CountExerciseActivity.this,new OnTaskFinishListener(){
            @Override
            protected void onGetPractiseMessTaskResult(PracticeMess personmess) {
                // A null result means the request failed and shows a toast. A result with an empty
                // playTimes list is only logged and leaves the screen as laid out. Only non-empty
                // data reaches fillData.
                if (personmess!=null&&!personmess.playTimes.isEmpty()){
                    fillData(personmess);
                }else {
                    if (personmess==null){
                        Toast.makeText(ctx, "网络不佳，请检查网络！", Toast.LENGTH_SHORT).show();
                        //网络不佳
                    }else {
                        //表示为数据库为空 或者 数据为空
                        Utils.Logs(getClass(), "数据为空");
                    }
                }
            }
        });
        // The fetch runs only when a word-list name is stored, and otherwise the screen keeps its
        // layout defaults. The task receives six strings in this order: userid, then the values of
        // getCibiaoBookInfoSeclectID, getBookInfoSeclect, getCibiaoBookInfoSeclectTy,
        // getCibiaoInfoSeclectID and getCibiaoInfoSeclect. Numeric values are turned into strings
        // with + "".
        if (null!=AccentZSharedPreferences.getCibiaoInfoSeclect(ctx)){
            mPractiseMessTask.execute(new String[] {userid, AccentZSharedPreferences.getCibiaoBookInfoSeclectID(getApplicationContext())+ "", AccentZSharedPreferences.getBookInfoSeclect(getApplicationContext()),
                    AccentZSharedPreferences.getCibiaoBookInfoSeclectTy(getApplicationContext())+ "",  AccentZSharedPreferences.getCibiaoInfoSeclectID(getApplicationContext())+ "" , AccentZSharedPreferences.getCibiaoInfoSeclect(getApplicationContext())});
        }

    }
    /**
     * Precondition: playTimes is non-empty, which the task listener checks before calling. Each
     * record's time must parse as an integer for the comparison below.
     */
    private void fillData(PracticeMess personmess) {
        //取首尾记录中较大的练习轮次
        if(Integer.parseInt(personmess.playTimes.get(personmess.playTimes.size()-1).time)>Integer.parseInt(personmess.playTimes.get(0).time)){
            times=personmess.playTimes.get(personmess.playTimes.size()-1).time;
        }else{
            times=personmess.playTimes.get(0).time;
        }
        word_count_times.setText(times);
        false_shuzi.setText(personmess.studiedWord);
        total_danci.setText("总 "+personmess.wordsTotal);
        try {
            // Any exception in this block, such as a non-numeric count or a result without "%",
            // makes indexOf return -1 or a parse fail. The catch then shows "0%". For example,
            // "40%" sets the ring to 40, while "40.5%" fails Integer.valueOf and falls back to 0.
            String str= CommonUtil.getMyBaifenbi(Integer.parseInt(personmess.studiedWord),Integer.parseInt(personmess.wordsTotal));
            faslse_rate.setText(str);
            progressBar1.setMainProgress(Integer.valueOf(str.substring(0,str.indexOf("%"))));
        }catch (Exception e){
            faslse_rate.setText("0%");
            progressBar1.setMainProgress(0);
        }
        word_count_times_day.setText(personmess.exerciseDay);
        // lastErrorPercent is shown as it arrives with "%" appended, and no spans or preferences
        // are involved, unlike the ten-round rate below.
        word_count_last_error_rate.setText(personmess.lastErrorPercent+"%");
        // bookCount and tenErrorPercent go through setTextViewStyle, so a null value leaves that
        // line unchanged.
        setTextViewStyle(R.id.word_book_repeat_count,personmess.bookCount);

        setTextViewStyle(R.id.word_count_sum_error_rate,personmess.tenErrorPercent);

        if(personmess.playTimes!= null && personmess.playTimes.size()==0){
            setTableViewStyle(3);
            tv_2_1.setText("--");
            tv_2_2.setText("--");
            tv_2_3.setText("--");
            tv_2_4.setText("--");
            tv_3_1.setText("--");
            tv_3_2.setText("--");
            tv_3_3.setText("--");
            tv_3_4.setText("--");
            tv_4_1.setText("--");
            tv_4_2.setText("--");
            tv_4_3.setText("--");
            tv_4_4.setText("--");
        }else if(personmess.playTimes.size()==1){
            setTableViewStyle(3);
            tv_2_1.setText("第"+personmess.playTimes.get(0).time+"轮");
            tv_2_2.setText(personmess.playTimes.get(0).myError+"%");
            tv_2_3.setText(personmess.playTimes.get(0).otherError+"%");
            // Calling equals on myOrder requires it to be non-null.
            if (!personmess.playTimes.get(0).myOrder.equals("")){
                tv_2_4.setText(personmess.playTimes.get(0).myOrder);
            }else {
                tv_2_4.setText("--");
            }
            //第二行的数据
            tv_3_1.setText("--");
            tv_3_2.setText("--");
            tv_3_3.setText("--");
            tv_3_4.setText("--");
            tv_4_1.setText("--");
            tv_4_2.setText("--");
            tv_4_3.setText("--");
            tv_4_4.setText("--");
        }else if(personmess.playTimes.size()==2){
            setTableViewStyle(3);
            tv_2_1.setText("第"+personmess.playTimes.get(0).time+"轮");
            tv_2_2.setText(personmess.playTimes.get(0).myError+"%");
            tv_2_3.setText(personmess.playTimes.get(0).otherError+"%");
            if (!personmess.playTimes.get(0).myOrder.equals("")){
                tv_2_4.setText(personmess.playTimes.get(0).myOrder);
            }else {
                tv_2_4.setText("--");
            }
            //第二行
            tv_3_1.setText("第"+personmess.playTimes.get(1).time+"轮");
            tv_3_2.setText(personmess.playTimes.get(1).myError+"%");
            tv_3_3.setText(personmess.playTimes.get(1).otherError+"%");
            if (!personmess.playTimes.get(1).myOrder.equals("")){
                tv_3_4.setText(personmess.playTimes.get(1).myOrder);
            }else {
                tv_3_4.setText("--");
            }
            tv_4_1.setText("--");
            tv_4_2.setText("--");
            tv_4_3.setText("--");
            tv_4_4.setText("--");
        }else {
            setTableViewStyle(3);
            tv_2_1.setText("第"+personmess.playTimes.get(0).time+"轮");
            tv_2_2.setText(personmess.playTimes.get(0).myError+"%");
            tv_2_3.setText(personmess.playTimes.get(0).otherError+"%");
            if (!personmess.playTimes.get(0).myOrder.equals("")){
                tv_2_4.setText(personmess.playTimes.get(0).myOrder);
            }else {
                tv_2_4.setText("--");
            }
            //第二行
            tv_3_1.setText("第"+personmess.playTimes.get(1).time+"轮");
            tv_3_2.setText(personmess.playTimes.get(1).myError+"%");
            tv_3_3.setText(personmess.playTimes.get(1).otherError+"%");
            if (!personmess.playTimes.get(1).myOrder.equals("")){
                tv_3_4.setText(personmess.playTimes.get(1).myOrder);
            }else {
                tv_3_4.setText("--");
            }
            //第三行
            tv_4_1.setText("第"+personmess.playTimes.get(2).time+"轮");
            tv_4_2.setText(personmess.playTimes.get(2).myError+"%");
            tv_4_3.setText(personmess.playTimes.get(2).otherError+"%");
            if (!personmess.playTimes.get(2).myOrder.equals("")){
                tv_4_4.setText(personmess.playTimes.get(2).myOrder);
            }else{
                tv_4_4.setText("--");
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending fetch once the screen is gone, so its listener is not left waiting to
        // update views of a destroyed activity.
        if (mPractiseMessTask!=null){
            mPractiseMessTask.cancel(true);
        }
    }
}
