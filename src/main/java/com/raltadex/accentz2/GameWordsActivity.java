/*
 * Runs a timed multiple-choice vocabulary quiz in which each question shows a word's Chinese
 * meaning and an image, and a tap on one of four English options is checked against the word's
 * English form. Questions come in pages from the server (GetGameWordsMessTask for practice and
 * challenges, FindSpellingBettleWordsTask for matches) or, for a repeat challenge, from review
 * JSON stored in preferences; every page is appended to mDatas, and mCurrentIndex walks through
 * that list. A Chronometer tick takes one second off mTimeLeftInS, and each run of five first-try
 * correct answers adds five seconds. When the last loaded word is answered, or time has run out
 * and the remaining word is answered correctly, the result is uploaded or passed on and a result
 * screen is opened. The click handlers, network callbacks, timer listener and dialogs all read and
 * write the same counters, flags and lists.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.model.GameBean;
import com.raltadex.accentz2.spell.SpellHomeActivity;
import com.raltadex.accentz2.spell.SpellMartchFinishActivity;
import com.raltadex.accentz2.task.FindSpellingBettleWordsTask;
import com.raltadex.accentz2.task.GetFinishGameResultTask;
import com.raltadex.accentz2.task.GetGameWordsMessTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

/**
 * 两分钟单词闯关的界面
 *
 */
public class GameWordsActivity extends Activity implements View.OnClickListener {

    /**
     * Durations also act as tags: startAnimation(TextView, long) compares the duration it receives
     * against these constants to decide what to do when the fade starts and ends, so the three
     * values must stay distinct.
     */
    private static final int OPTION_ANIMATION_DURATION = 400;
    private static final int ALTER_ANIMATION_DURATION = 600;// 分数增减时间
    private static final int ADD_TIME_ANIMATION_DURATION = 300;// 时间增减动画时间

    private ProgressBar mTimerPro;// 定时器进度条
    private Chronometer mTimer;// 定时器
    private TextView mRightWord;// 正确数
    private TextView mWordCount; //分数
    private TextView mLessonTitle;// 单词
    private TextView mLessonTitleNo;// 单词标号
    private TextView mOptionA;
    private TextView mOptionB;
    private TextView mOptionC;
    private TextView mOptionD;
    private RatingBar mWordGameRating;// 星星
    private RatingBar mWordGameRatingLight;// 星星的亮的效果
    private Intent mIntent;
    private Context mContext;
    private TextView mAlter;// 动画效果，显示加10分或者减5分
    private ImageView mBack; //返回按键
    private TextView mTitleTv; // 标题
    private TextView mWordsTimeAdd; // 游戏添加时间效果
    private ImageView mGameImg; //游戏图片
    /**
     * Every question loaded so far, across all pages; mCourseCount is set to its size after each
     * page is appended.
     */
    private List<GameBean> mDatas = new ArrayList<GameBean>();
    private MediaPlayer player;
    /**
     * Words answered correctly, in order; saved as JSON after a practice or challenge upload so a
     * later repeat challenge can replay them through getNativeDatas.
     */
    private List<GameBean> mReview = new ArrayList<>(); //用于闯关界面的回顾
    /**
     * Index into mDatas of the word on screen. Until the game finishes it also equals the number
     * of words already answered.
     */
    private int mCurrentIndex = 0;// 当前单词位置
    private int mRightCount = 0;// 答对单词数
    private int mCourseCount = 0;// 一共题数
    private int mScores = 0;// 分数
    /**
     * Total seconds used as the progress bar maximum; grows by five with each time bonus, so
     * elapsed time is (mTimeCount - mTimeLeftInS) seconds.
     */
    private int mTimeCount = 120;
    /**
     * Seconds remaining. Each timer tick subtracts one, with a floor of 0.
     */
    private long mTimeLeftInS = 120;
    /**
     * Count of first-try correct answers since the last wrong pick or bonus. Reaching 5 adds time.
     */
    private int mRatingCount = 0;// 闪光次数计数
    /**
     * Set when the last loaded word is answered or when the timer reaches zero. Once it is set,
     * setRightWord counts the current word as answered and answerError no longer deducts points.
     */
    private boolean isFinish = false;// 进度条是否到底
    private boolean isCanGetData = true;// 是否可以获取下一页数据，单页数据不足15或总数达到上限时为false
    /**
     * True before the timer starts and after it runs out; onClick uses it to pick the end-of-game
     * path (timerStopRight/timerStopWrong) instead of the normal one.
     */
    private boolean isTimerStop = true;// 定时器是游戏开启还是结束
    private String userid = "";
    private String matchID = "";
    private String mAvgScore = "";
    /**
     * Page number of the next request, starting at 1; only page 1 fills the screen and starts the
     * timer.
     */
    private int mPager = 1;
    /**
     * "request" marks ordinary practice; any other value from the intent marks a challenge. An
     * empty or missing extra is replaced by "request" in getDatas.
     */
    private String demandId = "request";
    private String name = "";
    private String MatchName = "";
    /**
     * Cleared by a wrong pick on the current word, so a later correct pick on that word adds no
     * points, star or right count. delayRefresh sets it again for the next word.
     */
    private boolean isFirstCorret = true;
    /**
     * Ids of words answered wrongly at least once, each added once; correctWordIds holds only
     * words answered right on the first try.
     */
    private List<String> wrongWordIds = new ArrayList<String>();
    private List<String> correctWordIds = new ArrayList<String>();
    private boolean isAgainGame = false; //是否是再次挑战
    private boolean isMatch = false; //是否是单词比赛
    boolean isAginSpell = false; //检查单词拼写，再次挑战
    private GetGameWordsMessTask mGetGameWordsMsgTask;
    private GetFinishGameResultTask mGetFinishGameResultTask;
    private Context cxt;
    /**
     * Counts error callbacks from local sound playback across the whole activity; the first two
     * trigger a replay and later ones show a toast.
     */
    int initCount = 0;
    /**
     * When false, onDestroy keeps the selected book and list in preferences; set false once the
     * practice or challenge upload has opened the result screen.
     */
    private boolean isCanshanchu = true; //退出时是否清除选过的书本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FILE_ROOT is set before any answer is checked, because the local right, error and bonus
        // sound paths are built from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_words_activity);
        cxt = this;
        CommonUtil.FILE_ROOT = GameWordsActivity.this.getFilesDir().getAbsolutePath();
        initView();
        // Reads the intent, sets the title and starts loading questions; initView must run first
        // because getDatas uses mContext and the views.
        getDatas();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; pairs with the onPageEnd/onPause calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    private void initView() {
        // mContext is assigned here, so anything that uses it (preferences, toasts, getDatas) must
        // run after initView.
        mContext = this;
        userid = AccentZSharedPreferences.getStuId(mContext);
        // Stores the game's start time in preferences; it is read back as createTime when the
        // practice or challenge result is uploaded.
        AccentZSharedPreferences.setGameCurent_time(mContext, CommonUtil.getCreatData());
        mTimer = (Chronometer) findViewById(R.id.game_words_timer);
        mRightWord = (TextView) findViewById(R.id.game_words_right_word);
        mWordCount = (TextView) findViewById(R.id.game_words_count);
        mLessonTitle = (TextView) findViewById(R.id.game_words_lesson_title);
        mLessonTitleNo = (TextView) findViewById(R.id.word_book_lesson_title_no);// 单词前标号
        mOptionA = (TextView) findViewById(R.id.game_words_option_a);
        mOptionB = (TextView) findViewById(R.id.game_words_option_b);
        mOptionC = (TextView) findViewById(R.id.game_words_option_c);
        mOptionD = (TextView) findViewById(R.id.game_words_option_d);
        mWordGameRating = (RatingBar) findViewById(R.id.game_words_rat);
        mTimerPro = (ProgressBar) findViewById(R.id.game_words_pro);
        mGameImg =  (ImageView) findViewById(R.id.game_words_img);
        mAlter = (TextView) findViewById(R.id.game_words_add_count);
        mBack = (ImageView) findViewById(R.id.work_count_title_back);
        mTitleTv = (TextView) findViewById(R.id.work_count_title_tv);
        mWordsTimeAdd = (TextView) findViewById(R.id.game_words_time_add);
        mWordGameRatingLight = (RatingBar) findViewById(R.id.game_words_rat_light);

        // 选项点击事件
        mOptionA.setOnClickListener(this);
        mOptionB.setOnClickListener(this);
        mOptionC.setOnClickListener(this);
        mOptionD.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Shows "0/0" and the initial remaining time (120 seconds by default) before any data has
        // arrived.
        setRightWord();
        refreshTimeLeft();


    }

    /**
     * 设置计时器倒计时时间
     * 启动计时器
     */
    private void setTimes() {
        // Rebinds the tick listener with the current mTimeLeftInS, which may already hold a match
        // duration from the intent.
        initTimer(mTimeLeftInS);
        mTimer.start();// 定时器开始计时
        // From now on, picks follow the normal answer path instead of the time-up path.
        isTimerStop = false;
    }

    /**
     * 显示正确答案数：正确数/总数
     */
    private void setRightWord() {
        String t;
        // Before finishing, mCurrentIndex is the number of words answered: 7 right with index 9
        // shows "7/9". Finishing leaves the index on the last word, so one is added: 8 right with
        // the last word at index 9 shows "8/10".
        if (isFinish) {
            t = mRightCount + "/" + (mCurrentIndex + 1);
        } else {
            t = mRightCount + "/" + mCurrentIndex;
        }

        // Colors only the leading right-count digits, from 0 to the length of mRightCount; for
        // "12/15" that is the first two characters.
        Commutil.setSomeTextColorToRed(mRightWord, t, 0, String.valueOf(mRightCount).length(),
                getResources().getColor(R.color.my_hights_score_lu));
    }

    /**
     * 获取网络数据
     *
     * @param pager 第几页数据
     */
    private void getNetDatas(final String pager) {
        // Cancels a page request that is still pending, so only the newest request delivers a page
        // into mDatas.
        if (mGetGameWordsMsgTask != null) {
            mGetGameWordsMsgTask.cancel(true);
        }

        mGetGameWordsMsgTask = new GetGameWordsMessTask(this, new OnTaskFinishListener() {

            @Override
            protected void onGetGameMessTaskResult(List<GameBean> gamemsg) {
                super.onGetGameMessTaskResult(gamemsg);
                ShowDialogUtil.closeProgress();
                // Null or empty result: on the first page the options are disabled because there
                // is nothing to show; on later pages a dialog offers to retry the same page.
                if (gamemsg == null || gamemsg.size() == 0) {
                    Toast.makeText(mContext, "连接服务器状态异常，请稍后重试~~", Toast.LENGTH_SHORT).show();
                    if (mPager == 1) {
                        disEnableOnclick();
                    } else {
                        showDialogDanCi(pager);
                    }

                } else {
                    Utils.Logs(this.getClass(), "这次取的单词数" + gamemsg.size());

                    // A page shorter than 15 words is taken as the last page, so refreshDatas
                    // stops prefetching.
                    if (gamemsg.size() < 15) {
                        isCanGetData = false;
                    }
                    // A single entry whose states is -1 marks a word list with no content; on
                    // later pages nothing is appended and nothing is shown.
                    if (gamemsg.size() == 1 && gamemsg.get(0).states == -1) {
                        if (mPager == 1) {
                            ToastUtils.show(getApplicationContext(), "请重新选择内容，该词表没有内容");
                            disEnableOnclick();
                        }

                    } else {
                        mDatas.addAll(gamemsg);

                        // Stops prefetching once 1000 or more words are loaded.
                        if (mDatas.size() > 1000 || mDatas.size() == 1000) {
                            isCanGetData = false;
                        }
                        if (mDatas != null && mDatas.size() != 0) {
                            // Updating the count lets refreshDatas advance into the newly appended
                            // words instead of ending the game at the old end of the list.
                            mCourseCount = mDatas.size();
                            Utils.Logs(this.getClass(), "一共的单词数" + mCourseCount);

                            // Only the first page fills the screen and starts the timer; later
                            // pages just extend the list while play continues.
                            if (mPager == 1) {
                                initDatas();
                                setTimes();
                            }
                        } else {
                            Toast.makeText(GameWordsActivity.this.mContext, "服务器忙，请稍后再试~", Toast.LENGTH_SHORT)
                                    .show();
                            if (mPager == 1) {
                                disEnableOnclick();
                            } else {
                                showDialogDanCi(pager);
                            }
                        }

                    }

                }

            }

        });
        // Practice requests send the whole book and list selection from preferences. Challenge
        // requests send the list name, page, demandId and a fixed mode tag. The task reads these
        // arguments by position, so their order matters.
        if ("request".equals(demandId)) {
            mGetGameWordsMsgTask.execute(userid, pager,
                    AccentZSharedPreferences.getCibiaoBookInfoSeclectID(getApplicationContext()) + "",
                    AccentZSharedPreferences.getBookInfoSeclect(getApplicationContext()),
                    AccentZSharedPreferences.getCibiaoBookInfoSeclectTy(getApplicationContext())
                            + "",
                    AccentZSharedPreferences.getCibiaoInfoSeclectID(getApplicationContext()) + "",
                    AccentZSharedPreferences.getCibiaoInfoSeclect(getApplicationContext()), demandId);
        } else {
            mGetGameWordsMsgTask.execute(userid,
                    AccentZSharedPreferences.getCibiaoInfoSeclect(mContext), pager, demandId,
                    "TZMS");
        }

    }

    /**
     * 获取本地存储的数据 例如:挑战再来一次或练习后面
     */
    private void getNativeDatas() {
        // This JSON is what upLoadTowminuteReslut's callback saved from mReview after an earlier
        // game.
        String json = AccentZSharedPreferences.getREVIEW_WORDS_JSON(mContext);// 获取本地存储json复习数据
        mDatas = GetGameWordsMessTask.paraStudyWordsMess(json);// 解析
        // No paging in this mode: refreshDatas skips prefetching when isAgainGame is set, so the
        // game ends at the last stored word.
        mCourseCount = mDatas.size();
        try {
            // An empty list, or a word with fewer than four options, makes initDatas throw; the
            // catch disables the options and shows a toast.
            initDatas();// 赋值
            setTimes();
        } catch (Exception e) {
            disEnableOnclick();
            ToastUtils.show(getApplicationContext(), "数据出现问题，请稍后重试");
        }
    }

    /**
     * 获取页面传递过来的数据和是否是再次挑战的数据
     */
    private void getDatas() {
        mIntent = getIntent();
        // Extras that are missing come back null; demandId is normalised below and timeMath is
        // parsed under a try.
        mAvgScore = mIntent.getStringExtra("avgScore");
        demandId = mIntent.getStringExtra("demandId");
        name = mIntent.getStringExtra("rename");
        matchID = mIntent.getStringExtra("matchID");
        bookname = mIntent.getStringExtra("bookname");
        MatchName = mIntent.getStringExtra("MatchName");
        timeMath = mIntent.getStringExtra("timeMath");
        isAgainGame = mIntent.getBooleanExtra("againGame", false);
        isAginSpell = mIntent.getBooleanExtra("isAginSpell", false);
        isMatch = mIntent.getBooleanExtra("isMatch", false);

        String content;
        // Title: the match name for a match; for practice, "book-list" from preferences; for a
        // challenge, the intent's bookname is first stored as the selected list and then read
        // back.
        if (isMatch) {
            content = MatchName;
        } else {
            if (TextUtils.isEmpty(demandId)) {
                content = AccentZSharedPreferences.getBookInfoSeclect(mContext) + "-"
                        + AccentZSharedPreferences.getCibiaoInfoSeclect(mContext);
            } else {
                AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(), bookname);
                content = AccentZSharedPreferences.getCibiaoInfoSeclect(mContext);
            }

        }

        mTitleTv.setText(content);
        // Normalised only after the title is chosen, so the title check above still sees the raw
        // empty value.
        if (TextUtils.isEmpty(demandId)) {
            demandId = "request";
        }
        // A repeat challenge replays stored words without the network, so no progress dialog is
        // shown.
        if (isAgainGame) {
            getNativeDatas(); // 获取本地数据
        } else {
            ShowDialogUtil.showProress(mContext, "游戏信息正在加载...");
            if (isMatch) {
                try {
                    // Match length in seconds comes from the timeMath extra. A null or non-numeric
                    // value throws NumberFormatException and falls back to 120 seconds.
                    mTimeCount = Integer.valueOf(timeMath);
                    mTimeLeftInS = mTimeCount;
                } catch (Exception e) {
                    mTimeCount = 120;
                    mTimeLeftInS = 120;
                }
                getNetDatasForMatch(String.valueOf(mPager));
            } else {
                getNetDatas(String.valueOf(mPager)); // 获取下一页数据
            }

        }
    }

    /**
     * 对单个选词举行赋值
     */
    private void initDatas() {
        // Progress bar maximum is the total seconds, and setTimerPro later sets progress to the
        // seconds left, so the bar drains as time passes.
        mTimerPro.setMax(mTimeCount);// 设置计时条满格时长
        mWordGameRating.setRating(mRatingCount); // 设置星星个数
        mWordGameRating.setAnimation(AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in));

        setRightWord();// 设置正确数
        mWordCount.setText(mScores + "");// 设置总分数
        mLessonTitleNo.setText("[" + (mCurrentIndex + 1) + "]");
        // "@@@" in server text is shown as an apostrophe. Each word must carry at least four
        // options or get(3) throws.
        mLessonTitle.setText(mDatas.get(mCurrentIndex).wordCN.replace("@@@", "'"));
        mOptionA.setText("A. " + mDatas.get(mCurrentIndex).options.get(0).replace("@@@", "'"));
        mOptionB.setText("B. " + mDatas.get(mCurrentIndex).options.get(1).replace("@@@", "'"));
        mOptionC.setText("C. " + mDatas.get(mCurrentIndex).options.get(2).replace("@@@", "'"));
        mOptionD.setText("D. " + mDatas.get(mCurrentIndex).options.get(3).replace("@@@", "'"));
        // Spaces are stripped from the image URL before loading.
        setImageView(mGameImg, mDatas.get(mCurrentIndex).img.replaceAll(" ", "").replace("@@@", "'"));
    }

    /**
     * 对单个选词举行赋值
     */
    private void initDatasForMatch() {
        // Same steps as initDatas; used for the first page of a match.
        mTimerPro.setMax(mTimeCount);// 设置计时条满格时长
        mWordGameRating.setRating(mRatingCount); // 设置星星个数
        mWordGameRating.setAnimation(AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in));

        setRightWord();// 设置正确数
        mWordCount.setText(mScores + "");// 设置总分数
        mLessonTitleNo.setText("[" + (mCurrentIndex + 1) + "]");
        mLessonTitle.setText(mDatas.get(mCurrentIndex).wordCN.replace("@@@", "'"));
        mOptionA.setText("A. " + mDatas.get(mCurrentIndex).options.get(0).replace("@@@", "'"));
        mOptionB.setText("B. " + mDatas.get(mCurrentIndex).options.get(1).replace("@@@", "'"));
        mOptionC.setText("C. " + mDatas.get(mCurrentIndex).options.get(2).replace("@@@", "'"));
        mOptionD.setText("D. " + mDatas.get(mCurrentIndex).options.get(3).replace("@@@", "'"));
        setImageView(mGameImg, mDatas.get(mCurrentIndex).img.replaceAll(" ", "").replace("@@@", "'"));
    }

    private void setImageView(ImageView imageView, String url) {
        // GlideUtils receives default_bg for both drawable arguments, so that image appears when a
        // word has no picture to load.
        GlideUtils.loadImage(GlideUtils.getRequestManager(this), url, imageView, R.drawable.default_bg,
                R.drawable.default_bg);
    }



    /**
     * 答对后刷新到下一个单词并计分，必要时预取下一页数据
     */
    private void refreshDatas() {

        // Runs only after a correct pick while the timer is running, via delayRefresh. The
        // answered word is recorded for review before the index moves on.
        mReview.add(mDatas.get(mCurrentIndex));
        // Restores black text and visibility, because the right option was turned green and
        // wrongly picked options faded out to INVISIBLE.
        getrefreshDatasStartCorlor();// 刷新正确答案A，B,C,D的颜色

        // 判断是否需要重新获取数据,当总数-当前页数=10的时候，先向下一页获取数据

        if (mCourseCount - mCurrentIndex == 10 && isCanGetData && !isAgainGame) {
            // Prefetch happens when exactly 10 loaded words remain. With 15 loaded, answering at
            // index 5 gives 15 - 5 = 10, so page 2 is requested while play continues. It never
            // runs for a repeat challenge or once isCanGetData is false.
            mPager++;
            if (isMatch) {
                getNetDatasForMatch(String.valueOf(mPager)); // 获取下一页数据
            } else {
                getNetDatas(String.valueOf(mPager)); // 获取下一页数据
            }

        }

        if (mCurrentIndex < mCourseCount - 1 && !isFinish) {
            // Not the last loaded word: advance, and score only if the word was answered right on
            // the first try (+10, one star, one right answer), with a green "+10" that fades out.
            mCurrentIndex++;
            if (isFirstCorret) {
                mRatingCount++;// 每5次点亮一颗星星
                mRightCount++;
                mScores += 10;
                mAlter.setTextColor(getResources().getColor(R.color.my_hights_score_lu));
                mAlter.setText("+" + 10);
                startAnimation(mAlter, ALTER_ANIMATION_DURATION);
            }
            mWordGameRating.setRating(mRatingCount);
            setRightWord();// 正确数和回答数目发生了变化
            // setData and setDataForMath have identical bodies, so either branch shows the new
            // word the same way.
            if (isMatch) {
                setData();
            } else {
                setDataForMath();
            }

            // Grants the five-second bonus when this answer brought the star count to 5.
            clearRating();// 清空rating

        } else if (mCurrentIndex == mCourseCount - 1 && !isFinish) {
            // The last loaded word was answered, because paging ended or a page had not arrived
            // yet. The game is marked finished, the options are disabled, the timer stops and the
            // result is handled below.
            isFinish = true;
            if (isFirstCorret) {
                mRatingCount++;// 每5次点亮一颗星星
                mRightCount++;
                mScores += 10;
                mAlter.setTextColor(getResources().getColor(R.color.my_hights_score_lu));
                mAlter.setText("+" + 10);
                startAnimation(mAlter, ALTER_ANIMATION_DURATION);
            }
            mWordGameRating.setRating(mRatingCount);
            setRightWord();// 正确数和总数
            setData();
            mOptionA.setEnabled(false);
            mOptionB.setEnabled(false);
            mOptionC.setEnabled(false);
            mOptionD.setEnabled(false);
            mTimer.stop(); // 定时器停止
            if (isMatch) {
                ShowDialogUtil.showProress(this, "正在上传中...");
                // Match upload: total = index + 1, elapsed ms, wrong = total - right, score, and
                // wrong ids joined by CommonUtil.getMyHaveString. For 20 answered with 16 right,
                // wrong is 4.
                upLoadTowminuteReslutForMatch(mCurrentIndex + 1 + "", (mTimeCount - mTimeLeftInS) * 1000 + "", (mCurrentIndex + 1 - mRightCount) + "", mScores + "", CommonUtil.getMyHaveString(wrongWordIds));
            } else {
                // A repeat challenge is not uploaded; it opens the result screen directly and
                // closes this one.
                if (!isAgainGame) {
                    upLoadTowminuteReslut(mCurrentIndex + 1 - mRightCount + "", mCurrentIndex + 1
                                    + "", (mTimeCount - mTimeLeftInS) * 1000 + "", mCurrentIndex + 1 + "",
                            CommonUtil.getMyHaveString(wrongWordIds), CommonUtil.getMyHaveString(correctWordIds), mScores + "",
                            mAvgScore, userid, demandId, AccentZSharedPreferences.getCibiaoInfoSeclect(mContext),
                            AccentZSharedPreferences.getGameCurent_time(mContext));
                } else {
                    startChangellResultRunActivity();
                    finish();
                }
            }
            // Shown right after the upload is started; the result screen opens from the upload's
            // callback.
            Toast.makeText(mContext, "你已经完成给全部练习了", Toast.LENGTH_SHORT).show();
        } else {
            // Reached when isFinish is already set, so nothing advances.
            Toast.makeText(mContext, "你已经完成给全部练习了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到结果界面
     */
    private void startChangellResultRunActivity() {
        Intent intent = new Intent();
        intent.setClass(GameWordsActivity.this, ChangellResultRunActivity.class);
        // Extras for a repeat challenge, built from the same counters the upload uses; the
        // "mostTop" extra is empty here.
        intent.putExtra("useTime", getUseTime());
        intent.putExtra("error", (mCurrentIndex + 1 - mRightCount) + "");
        intent.putExtra("right", mRightCount + "");
        intent.putExtra("totalCoutnt", (mCurrentIndex + 1) + "");
        intent.putExtra("wordIds",  CommonUtil.getMyHaveString(wrongWordIds));
        intent.putExtra("mostTop","");
        intent.putExtra("mScores", mScores + "");
        intent.putExtra("demandId", demandId);
        intent.putExtra("myScore", mScores);
        // Integer.valueOf needs the avgScore extra to be an integer string; a null or non-numeric
        // value throws NumberFormatException.
        intent.putExtra("challengerScore", Integer.valueOf(mAvgScore));
        startActivity(intent);

    }

    /**
     * 显示当前单词及选项
     */
    private void setData() {
        // Shows the word at mCurrentIndex without touching the timer, stars or score; the "@@@"
        // and four-option rules of initDatas apply.
        mLessonTitleNo.setText("[" + (mCurrentIndex + 1) + "]");
        mLessonTitle.setText(mDatas.get(mCurrentIndex).wordCN.replace("@@@", "'"));
        mOptionA.setText("A. " + mDatas.get(mCurrentIndex).options.get(0).replace("@@@", "'"));
        mOptionB.setText("B. " + mDatas.get(mCurrentIndex).options.get(1).replace("@@@", "'"));
        mOptionC.setText("C. " + mDatas.get(mCurrentIndex).options.get(2).replace("@@@", "'"));
        mOptionD.setText("D. " + mDatas.get(mCurrentIndex).options.get(3).replace("@@@", "'"));
        setImageView(mGameImg, mDatas.get(mCurrentIndex).img.replaceAll(" ", "").replace("@@@", "'"));
    }

    /**
     * 显示当前单词及选项
     */
    private void setDataForMath() {
        // Same body as setData.
        mLessonTitleNo.setText("[" + (mCurrentIndex + 1) + "]");
        mLessonTitle.setText(mDatas.get(mCurrentIndex).wordCN.replace("@@@", "'"));
        mOptionA.setText("A. " + mDatas.get(mCurrentIndex).options.get(0).replace("@@@", "'"));
        mOptionB.setText("B. " + mDatas.get(mCurrentIndex).options.get(1).replace("@@@", "'"));
        mOptionC.setText("C. " + mDatas.get(mCurrentIndex).options.get(2).replace("@@@", "'"));
        mOptionD.setText("D. " + mDatas.get(mCurrentIndex).options.get(3).replace("@@@", "'"));
        setImageView(mGameImg, mDatas.get(mCurrentIndex).img.replaceAll(" ", "").replace("@@@", "'"));
    }


    /**
     * 定时器结束后答对，计分并提交本次成绩
     */
    private void timerStopRight() {
        // The timer has already reached zero and the pick was right. The options are disabled, the
        // word is counted if it was right on the first try, and the result is handed on. Because
        // the tick set isFinish, setRightWord counts this word as answered.
        disEnableOnclick(); // 禁用点击
        mReview.add(mDatas.get(mCurrentIndex));
        if (isFirstCorret) {
            mRightCount++;
            mScores += 10;
            mAlter.setTextColor(getResources().getColor(R.color.my_hights_score_lu));
            mAlter.setText("+" + 10);
            startAnimation(mAlter, ALTER_ANIMATION_DURATION);
        }
        setRightWord();// 正确数和总数
        timerStopUpLoad();// 提交本次成绩

    }

    /**
     * 定时器结束后答错，扣分
     */
    private void timerStopWrong() {
        // A wrong pick after time ran out still costs 5 points (floored at 0), but the star count
        // is left alone and play waits for a correct pick, since the options come back after the
        // fade.
        mScoresChange();// 改变分数
        mAlter.setTextColor(getResources().getColor(R.color.crimson));
        mAlter.setText("-" + 5);
        startAnimation(mAlter, ALTER_ANIMATION_DURATION);// 设置效果动画

    }

    /**
     * 定时器结束后的数据提交
     */
    private void timerStopUpLoad() {
        // Same branches as the finish path in refreshDatas. mTimeLeftInS is 0 here, so the elapsed
        // time sent is the full mTimeCount in milliseconds.
        if(isMatch){
            upLoadTowminuteReslutForMatch(mCurrentIndex + 1 + "", (mTimeCount - mTimeLeftInS) * 1000 + "", (mCurrentIndex + 1 - mRightCount) + "", mScores + "", CommonUtil.getMyHaveString(wrongWordIds));
        }else{
            if (!isAgainGame) {
                upLoadTowminuteReslut(
                        mCurrentIndex + 1 - mRightCount + "", mCurrentIndex + 1 + "",
                        (mTimeCount - mTimeLeftInS) * 1000 + "", mCurrentIndex + 1 + "",
                        CommonUtil.getMyHaveString(wrongWordIds), CommonUtil.getMyHaveString(correctWordIds),
                        mScores + "", mAvgScore, userid, demandId, AccentZSharedPreferences.getCibiaoInfoSeclect(mContext),
                        AccentZSharedPreferences.getGameCurent_time(mContext));
            } else {
                startChangellResultRunActivity();
                finish();
            }
        }
    }

    /**
     * 获取用时（毫秒）
     *
     * @return
     */
    public String getUseTime() {
        // Elapsed milliseconds: with 125 total seconds (one bonus) and 40 left, (125 - 40) * 1000
        // = 85000.
        long ss = (mTimeCount - mTimeLeftInS) * 1000;
        String time = ss + "";
        return time;
    }

    /**
     * 重置选项的显示与颜色
     */
    private void getrefreshDatasStartCorlor() {
        // Options faded by startAnimation end up INVISIBLE, so they must be made visible again
        // before the next word is shown.
        mOptionA.setVisibility(View.VISIBLE);
        mOptionB.setVisibility(View.VISIBLE);
        mOptionC.setVisibility(View.VISIBLE);
        mOptionD.setVisibility(View.VISIBLE);

        mOptionA.setTextColor(Color.BLACK);
        mOptionB.setTextColor(Color.BLACK);
        mOptionC.setTextColor(Color.BLACK);
        mOptionD.setTextColor(Color.BLACK);
    }

    /**
     * 满5颗星时加时并清空星星个数
     */
    private void clearRating() {
        // Called after each advance; addTime does nothing unless the star count is exactly 5.
        addTime();//添加时间
    }

    /**
     * 添加时间
     */
    private void addTime() {
        // Five first-try correct answers in a row give a bonus; a wrong pick resets the count to 0
        // in answerError.
        if (mRatingCount == 5) {
            startAnimation(mWordsTimeAdd, ADD_TIME_ANIMATION_DURATION);
            playMedia(CommonUtil.FILE_ROOT + "/xuezhan_add_star.mp3", false);
            // Both values grow by 5 so the elapsed time (total - left) stays the same: 120 total
            // with 60 left becomes 125 with 65 left, still 60 seconds used.
            mTimeLeftInS += 5;
            mTimeCount += 5;
            mRatingCount = 0;
            // Flashes the highlight star bar: it fades in, then startAnimation(long) chains the
            // fade-out.
            startAnimation(1000);
        }

    }

    /**
     * 刷新到下一个单词并恢复选项点击
     */
    private void delayRefresh() {
        // refreshDatas must run before isFirstCorret is reset, because it scores the word just
        // answered using that flag.
        refreshDatas();// 刷新下一个界面
        isFirstCorret = true;
        // Options were disabled in onClick before the refresh; they are re-enabled for the new
        // word.
        enableOnclick();
    }

    /**
     * 选择错误时，停留效果
     */
    private void answerError() {
        // Once the game is finished, a wrong pick only shows a toast; otherwise it resets the star
        // streak and costs 5 points with a red "-5" that fades out.
        if (isFinish) {
            Toast.makeText(mContext, "你已经完成给全部练习了", Toast.LENGTH_SHORT).show();
        } else {
            mRatingCount = 0;// 星星个数
            mWordGameRating.setRating(mRatingCount);
            mScoresChange();// 改变分数
            mAlter.setTextColor(getResources().getColor(R.color.crimson));
            mAlter.setText("-" + 5);
            startAnimation(mAlter, ALTER_ANIMATION_DURATION);// 设置效果动画

        }

    }

    /**
     * 判断选择是否正确
     */
    public boolean isRight(String option) {
        boolean flag = false;
        // Case-insensitive match between wordEN and the raw option text; the "@@@" replacement
        // applies only to what is displayed.
        if (mDatas.get(mCurrentIndex).wordEN.equalsIgnoreCase(option)) {
            if (isFirstCorret) {
                // Only a first-try correct answer is recorded, because a wrong pick on this word
                // has already cleared isFirstCorret.
                correctWordIds.add(mDatas.get(mCurrentIndex).wordID);
            }
            // A word with its own mp3 URL plays that audio from the network regardless of the
            // sound-effect setting; otherwise the local right sound plays only when sound effects
            // are on.
            if (mDatas.get(mCurrentIndex).mp3 == null || mDatas.get(mCurrentIndex).mp3.equals("")) {
                if (AccentZSharedPreferences.isPlaySoundEffect(mContext)) {
                    playMedia(CommonUtil.FILE_ROOT+"/right.mp3", false);
                }

            } else {
                playMedia(mDatas.get(mCurrentIndex).mp3.replaceAll(" ", ""), true);// 播放音频
            }
            flag = true;
        } else {
            // A wrong pick clears the first-try flag, so a later correct pick on this word earns
            // nothing, and records the word's id once.
            isFirstCorret = false;
            if (!wrongWordIds.contains(mDatas.get(mCurrentIndex).wordID)) {
                wrongWordIds.add(mDatas.get(mCurrentIndex).wordID);
            }
            if (AccentZSharedPreferences.isPlaySoundEffect(mContext)) {
                playMedia(CommonUtil.FILE_ROOT + "/error.mp3", false);
            }

        }

        return flag;
    }

    /**
     * 分数变化
     */
    private void mScoresChange() {
        // Scores move only by +10 and -5, so they stay multiples of 5 and never go below 0: 5
        // drops to 0, and 0 stays 0.
        if (mScores > 0) { // 错误情况下，分数的变化
            mScores -= 5;

        } else {
            mScores = 0;
        }

    }

    /**
     * 初始化时间管理器
     *
     * @param total Chronometer进度条时间从点击开始按钮到结束的时间
     */
    private void initTimer(long total) {
        // The Chronometer calls this listener about once a second. Each tick takes a second off
        // through setTimerPro and writes the countdown over the Chronometer's own text.
        mTimeLeftInS = total;
        mTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {

                // With 1 second left, a tick lowers it to 0 and shows 00:00; the next tick lands
                // here, stops the timer, marks the game finished with the timer stopped and clears
                // the stars. The options stay enabled, so the next pick goes through the time-up
                // path in onClick.
                if (mTimeLeftInS <= 0) {
                    mTimer.stop();
                    isFinish = true;

                    isTimerStop = true;
                    mRatingCount = 0;
                    mWordGameRating.setRating(mRatingCount);
                    setTimerPro();
                    refreshTimeLeft();

                    return;
                } else {
                    setTimerPro();
                    refreshTimeLeft();
                }

            }

        });

    }

    /**
     * 设置计时器进度条
     */
    private void setTimerPro() {
        // Keeps the bar maximum at or above the seconds left, so progress never exceeds max.
        if (mTimeLeftInS > mTimeCount) {// 剩余时间超过总时长时，更新进度条最大值
            mTimeCount = (int) mTimeLeftInS;
            mTimerPro.setMax(mTimeCount);
        }
        // Subtracts before the progress update; the clamp keeps a tick after zero from showing a
        // negative time.
        mTimeLeftInS -= 1; // 每次回调减少一秒
        if (mTimeLeftInS < 0) {
            mTimeLeftInS = 0;
        }
        mTimerPro.setProgress((int) mTimeLeftInS);
    }

    /**
     * 刷新时间
     */
    private void refreshTimeLeft() {
        // Overwrites the Chronometer's count-up text with the remaining time.
        mTimer.setText(getTimeFormat(mTimeLeftInS));
    }

    /**
     * 转换时间
     *
     * @param timeLeftInS 时间
     */
    private String getTimeFormat(long timeLeftInS) {
        // Commutil.msecToSec takes milliseconds, so seconds are multiplied by 1000 first; 65
        // seconds is passed as 65000.
        String date = Commutil.msecToSec(timeLeftInS * 1000);// 转换秒为00:00字符串
        return date;

    }

    /**
     * Only the four options are disabled; the back button stays active so the user can still
     * leave.
     */
    private void disEnableOnclick() {
        mOptionA.setEnabled(false);
        mOptionB.setEnabled(false);
        mOptionC.setEnabled(false);
        mOptionD.setEnabled(false);
    }

    private void enableOnclick() {
        mOptionA.setEnabled(true);
        mOptionB.setEnabled(true);
        mOptionC.setEnabled(true);
        mOptionD.setEnabled(true);
    }

    @Override
    public void onClick(View v) {

        // The four option cases are identical apart from the option index (0 to 3) and the view
        // they color.
        switch (v.getId()) {

            case R.id.game_words_option_a:
                // Guards against taps before any page has loaded and against a word without
                // options.
                if (mDatas.isEmpty() || mDatas.get(mCurrentIndex).options.isEmpty()) {
                    MyLog.e("单词两分钟游戏功能", "选项集合为null");
                    break;
                }
                // Right with the timer running: the options are disabled, then delayRefresh
                // advances. Right after time ran out: timerStopRight ends the game.
                if (isRight(mDatas.get(mCurrentIndex).options.get(0))) {
                    mOptionA.setTextColor(getResources().getColor(R.color.green));
                    if (isTimerStop) {
                        timerStopRight();// 开始答对串
                    } else {
                        disEnableOnclick(); // 禁用点击
                        delayRefresh(); // 刷新
                    }
                } else {
                    // Wrong: the time-up or normal penalty path runs, then the option turns red
                    // and fades over 400 ms. The options stay disabled during the fade and are
                    // re-enabled when it ends.
                    if (isTimerStop) {
                        timerStopWrong();// 最后有结束时间的结束串
                    } else {
                        answerError();// 非最后有结束时间的结束串
                    }
                    mOptionA.setTextColor(Color.RED);
                    startAnimation(mOptionA, OPTION_ANIMATION_DURATION);// 设置效果动画
                }
                break;
            case R.id.game_words_option_b:
                if (mDatas.isEmpty() || mDatas.get(mCurrentIndex).options.isEmpty()) {
                    MyLog.e("单词两分钟游戏功能", "选项集合为null");
                    break;
                }
                if (isRight(mDatas.get(mCurrentIndex).options.get(1))) {
                    mOptionB.setTextColor(getResources().getColor(R.color.green));
                    if (isTimerStop) {
                        timerStopRight();// 开始答对串
                    } else {
                        disEnableOnclick(); // 禁用点击
                        delayRefresh(); // 刷新
                    }
                } else {
                    if (isTimerStop) {
                        timerStopWrong();// 最后有结束时间的结束串
                    } else {
                        answerError();// 非最后有结束时间的结束串
                    }
                    mOptionB.setTextColor(Color.RED);
                    startAnimation(mOptionB, OPTION_ANIMATION_DURATION);// 设置效果动画
                }
                break;
            case R.id.game_words_option_c:

                if (mDatas.isEmpty() || mDatas.get(mCurrentIndex).options.isEmpty()) {
                    MyLog.e("单词两分钟游戏功能", "选项集合为null");
                    break;
                }
                if (isRight(mDatas.get(mCurrentIndex).options.get(2))) {
                    mOptionC.setTextColor(getResources().getColor(R.color.green));
                    if (isTimerStop) {
                        timerStopRight();// 开始答对串
                    } else {
                        disEnableOnclick(); // 禁用点击
                        delayRefresh(); // 刷新
                    }
                } else {
                    if (isTimerStop) {
                        timerStopWrong();// 最后有结束时间的结束串
                    } else {
                        answerError();// 非最后有结束时间的结束串
                    }
                    mOptionC.setTextColor(Color.RED);
                    startAnimation(mOptionC, OPTION_ANIMATION_DURATION);// 设置效果动画
                }
                break;
            case R.id.game_words_option_d:
                if (mDatas.isEmpty() || mDatas.get(mCurrentIndex).options.isEmpty()) {
                    MyLog.e("单词两分钟游戏功能", "选项集合为null");
                    break;
                }
                if (isRight(mDatas.get(mCurrentIndex).options.get(3))) {
                    mOptionD.setTextColor(getResources().getColor(R.color.green));
                    if (isTimerStop) {
                        timerStopRight();// 开始答对串
                    } else {
                        disEnableOnclick(); // 禁用点击
                        delayRefresh(); // 刷新
                    }
                } else {
                    if (isTimerStop) {
                        timerStopWrong();// 最后有结束时间的结束串
                    } else {
                        answerError();// 非最后有结束时间的结束串
                    }
                    mOptionD.setTextColor(Color.RED);
                    startAnimation(mOptionD, OPTION_ANIMATION_DURATION);// 设置效果动画
                }
                break;
            case R.id.work_count_title_back:
                // Routed through onBackPressed so matches and challenges ask for confirmation
                // before leaving.
                onBackPressed();
                break;
            default:
                break;
        }


    }

    /**
     * 播放音频
     *
     * @param PATH_NAME 播放地址
     */
    public void playMedia(final String PATH_NAME, final boolean isNetwork) {

        try {

            // One MediaPlayer is reused: reset clears its previous source, so a new sound cuts off
            // the one still playing.
            if (player != null) {
                player.reset();
            } else {
                player = new MediaPlayer();
            }
            // Local files are passed by file descriptor, and the stream is closed once the
            // descriptor has been handed to the player.
            if (!isNetwork) {
                File file = new File(PATH_NAME);
                FileInputStream fis = new FileInputStream(file);
                player.setDataSource(fis.getFD());
                fis.close();
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // The first two errors replay the same file; initCount is never reset, so
                        // later errors anywhere in the session only show a toast.
                        if (initCount < 2) {
                            playMedia(PATH_NAME, isNetwork);
                        } else {
                            ToastUtils.show(GameWordsActivity.this, "音频播放器初始化失败，请退出重试...");
                        }
                        initCount++;
                        return false;
                    }
                });

            } else {
                // Network audio is prepared asynchronously and started in onPrepared; the return
                // skips the synchronous prepare/start used for local files below.
                player.setDataSource(PATH_NAME);
                player.setOnErrorListener(null);
                player.setLooping(false);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.prepareAsync();// 异步缓冲
                return;
            }
            Utils.Logs(this.getClass(), "playMedia PATH_NAME" + PATH_NAME);
            player.setLooping(false);
            player.prepare();// 缓冲
            player.start();
        } catch (Exception e) {
            // Any failure releases the player and nulls it, so the next call builds a fresh one.
            player.release();
            player = null;
            e.printStackTrace();
        }
    }

    /**
     * 设置开始动画，所有的星星
     */
    private void startAnimation(long duration) {
        // Fades the highlight star bar in, then on end updates the normal bar and starts the
        // fade-out, which leaves the highlight bar GONE.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);
        mWordGameRatingLight.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWordGameRating.setRating(mRatingCount);
                endAnimation(1000);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // A match asks to confirm leaving (dialog type 1). A challenge, meaning demandId is not
        // "request", warns that quitting counts as refusing. Ordinary practice closes at once.
        if (isMatch) {
            showDialogDanCi("比赛已经开始，确认退出么？", 1);
        } else {
            if (!TextUtils.isEmpty(demandId) && !"request".equals(demandId)) {
                showDialogQuitChallenge();
            } else {
                finish();
            }
        }

    }

    /**
     * 设置结束动画，所有的星星
     */
    private void endAnimation(long duration) {
        // Fades the highlight star bar out and hides it when the fade ends.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(duration);
        mWordGameRatingLight.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWordGameRatingLight.setVisibility(View.GONE);

            }
        });

    }

    /**
     * 设置开始动画
     */
    private void startAnimation(final TextView tv, final long duration) {
        // Fades the view from opaque to transparent and leaves it INVISIBLE. The duration
        // identifies the caller: 400 ms (option) disables the options during the fade and
        // re-enables them after it; 600 ms (score change) refreshes the score text only at the
        // end, so the shown score lags the real one by the fade time; 300 ms (time bonus) only
        // hides the view.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(duration);
        tv.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (OPTION_ANIMATION_DURATION == duration) {
                    disEnableOnclick();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv.setVisibility(View.INVISIBLE);
                if (OPTION_ANIMATION_DURATION == duration) {
                    enableOnclick();
                } else if (ALTER_ANIMATION_DURATION == duration) {
                    mWordCount.setText(mScores + "");
                }

            }
        });

    }

    /**
     * Book or list name from the intent, stored as the selected list for challenges.
     */
    String bookname;
    /**
     * Raw match length string from the intent, parsed in getDatas and forwarded to the match
     * finish screen.
     */
    String timeMath;
    FindSpellingBettleWordsTask mFindSpellingBettleWordsTask;

    /**
     * The most recent match page returned by the task.
     */
    List<GameBean> personmess;

    /**
     * 获取拼写比赛数据
     *
     * @param page
     */
    private void getNetDatasForMatch(final String page) {
        // Match counterpart of getNetDatas, with the same cancel-then-request pattern, a 500-word
        // cap and the page number taken from the argument.
        if (mFindSpellingBettleWordsTask != null) {
            mFindSpellingBettleWordsTask.cancel(true);
        }

        mFindSpellingBettleWordsTask = new FindSpellingBettleWordsTask(this, new OnTaskFinishListener() {

            @Override
            protected void onGetFindSpellingBettleWordsTask(List<GameBean> wordhwModle) {
                super.onGetFindSpellingBettleWordsTask(wordhwModle);
                ShowDialogUtil.closeProgress();

                // A null result shows the retry dialog for this page; on the first page the
                // options are also disabled, since nothing is on screen yet.
                if (wordhwModle == null) {
                    ToastUtils.show(GameWordsActivity.this, "网络状态异常");
                    showDialogDanCi(page);
                    if (Integer.valueOf(page) == 1) {
                        disEnableOnclick();

                    }
                } else {
                    // A single entry with states -1 marks a match word list with no content; the
                    // message appears only on the first page.
                    if (wordhwModle.size() == 1 && wordhwModle.get(0).states == -1) {
                        if (mPager == 1) {
                            ToastUtils.show(getApplicationContext(), "请重新选择内容，该词表没有内容");
                            disEnableOnclick();
                        }
                    } else {

                        personmess = wordhwModle;
                        if (personmess != null && personmess.size() != 0) {
                            Utils.Logs(this.getClass(), "这次取的单词数" + personmess.size());
                            // Options are re-enabled whenever a non-empty page arrives, which
                            // undoes a disable from an earlier failed attempt.
                            enableOnclick();
                            if (personmess.size() < 15) {
                                isCanGetData = false;
                            }
                            mDatas.addAll(personmess);
                            System.out.println("现在的数组中的单词数" + mDatas.size());

                            // Stops prefetching once 500 or more match words are loaded.
                            if (mDatas.size() > 500 || mDatas.size() == 500) {
                                isCanGetData = false;
                            }
                            if (mDatas != null && mDatas.size() != 0) {
                                mCourseCount = mDatas.size();
                                // Only the first page fills the screen and starts the match timer.
                                if (Integer.valueOf(page) == 1) {
                                    initDatasForMatch();
                                    setTimes();
                                }

                            } else {
                                ToastUtils.show(GameWordsActivity.this, "服务器忙，请稍后再试~~");
                                showDialogDanCi(page);
                                if (Integer.valueOf(page) == 1) {
                                    showDialogDanCi("网络状态异常~", 2);
                                    disEnableOnclick();
                                }
                            }
                        } else {
                            // An empty list: on the first page, a one-button dialog says the list
                            // has no words and closing it ends the activity; on later pages the
                            // retry dialog is offered.
                            ToastUtils.show(GameWordsActivity.this, "网络状态异常");
                            if (Integer.valueOf(page) == 1) {
                                if (personmess.size() == 0) {
                                    showDialogDanCi("您选择的词表没有单词，请重新选择~", 2);
                                } else {
                                    showDialogDanCi(page);
                                }
                                disEnableOnclick();

                            } else {
                                showDialogDanCi(page);
                            }

                        }
                    }
                }

            }

        });
        // Arguments go by position: school domain, student id, match id, page.
        mFindSpellingBettleWordsTask.execute(AccentZSharedPreferences.getDomain(this), userid, matchID, page);
    }

    /**
     * 上传比赛成绩
     *
     * @param totalCount   回答总数
     * @param useTime      用时时长
     * @param wrongCount   错误个数
     * @param score        分数
     * @param wrongWordIds 错误的单词集合
     */
    public void upLoadTowminuteReslutForMatch(String totalCount,String useTime,String wrongCount,String score,String wrongWordIds) {
        HashMap<String, String> postdata = new HashMap<String, String>();
        // CommonUtil.createSendInfo builds the encoded msg from fixed request fields plus domain,
        // student, match and result values; commas in the wrong-id list become hyphens before
        // encoding.
        String base64Str = CommonUtil.createSendInfo(this,new String[]{"42",String.valueOf(AccentZSharedPreferences.getVersioncode(this)),"102",AccentZSharedPreferences.getMacAddress(this), "23h2", "2fd1","finishSpellingBettleWords",AccentZSharedPreferences.getDomain(this),AccentZSharedPreferences.getStuId(this),matchID,totalCount,wrongCount,wrongWordIds.replaceAll(",", "-"),score,useTime});
        postdata.put("msg", base64Str);
        // The encoded message is sent as the msg query parameter of a GET request to the school's
        // web interface.
        String data = AccentZSharedPreferences.getSchoolUrl(this)
                + "/webinterface/webcall.action?msg=" + base64Str;
        LogUtils.v("请求链接:" + data);
        // 8000 ms connection timeout and no automatic retries; a failure instead offers a manual
        // re-upload through dialog type 0.
        HttpUtils httpUtils = new HttpUtils(8000);
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, data,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        ShowDialogUtil.closeProgress();
                        // The type 0 dialog's confirm button calls this method again with freshly
                        // computed values.
                        showDialogDanCi("成绩上传失败，请检查网络稍后重试", 0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("返回结果====" + responseInfo.result);
                        ShowDialogUtil.closeProgress();
                        try {
                            // A missing or non-integer status, matchRanking or matchPersons throws
                            // and lands in the catch, which offers a re-upload instead of opening
                            // the finish screen.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            jsonObject.getInt("status");
                            int matchRanking=jsonObject.getInt("matchRanking");
                            int matchPerson=jsonObject.getInt("matchPersons");
                            Intent intentt= new Intent(GameWordsActivity.this,SpellMartchFinishActivity.class);
                            intentt.putExtra("totalCoutnt", (mCurrentIndex + 1) + "");
                            intentt.putExtra("right", mRightCount + "");
                            intentt.putExtra("wordIds", wrongWordIds);
                            intentt.putExtra("matchRanking", matchRanking + "");
                            intentt.putExtra("matchPersons", matchPerson + "");
                            intentt.putExtra("Score", mScores + "");
                            intentt.putExtra("useTime", useTime + "");
                            intentt.putExtra("matchID", matchID);
                            intentt.putExtra("timeMath", timeMath);
                            intentt.putExtra("MatchName", MatchName);
                            // The finish screen receives the ranking, participant count and this
                            // game's totals; this activity then closes.
                            startActivity(intentt);
                            finish();
                        } catch (Exception e) {
                            showDialogDanCi("成绩上传失败，请稍后重试", 0);
                        }
                    }
                });

    }

    /**
     * 上传服务器数据
     *
     * @param errorCount   错误个数
     * @param totalCount   回答总数
     * @param useTime      用时时长
     * @param addCount     加一的个数
     * @param wrongWordIds 错误的单词集合
     * @param score        分数
     */
    public void upLoadTowminuteReslut(final String errorCount, final String totalCount, final String useTime, final String addCount,
                                      final String wrongWordIds, final String correctWordIds, final String score, final String avgScore, final String inviteerId, final String demandId,
                                      final String bookName, final String createTime) {
        // Cancels an earlier upload task that has not finished, so only the latest one opens the
        // result screen.
        if (mGetFinishGameResultTask != null) {
            mGetFinishGameResultTask.cancel(true);
        }
        mGetFinishGameResultTask = new GetFinishGameResultTask(this, new OnTaskFinishListener() {

            @Override
            protected void onGetFinishGameResultTaskResult(HashMap<String, String> resultMap) {
                Gson gson = new Gson();
                // Saves the answered words for a later repeat challenge before anything else, so
                // getNativeDatas can replay them.
                String json = gson.toJson(mReview);
                AccentZSharedPreferences.setREVIEW_WORDS_JSON(mContext, json);
                String msid = resultMap.get("msid");
                String mostTop = resultMap.get("mostTop");
                AccentZSharedPreferences.setMSID(mContext, msid);
                Utils.Logs(this.getClass(), "scoreFailfail_score msid:" + msid);
                // These msid values show a failure toast, but the result screen still opens with
                // the local totals.
                if ("fail_score".equals(msid) || "fuwuqi_chucuo".equals(msid)) {

                    Toast.makeText(GameWordsActivity.this.mContext, "成绩上传失败，服务器忙~~~~", Toast.LENGTH_SHORT).show();

                }
                Intent intent = new Intent();
                intent.setClass(GameWordsActivity.this, ChangellResultRunActivity.class);
                intent.putExtra("useTime", useTime);
                intent.putExtra("error", (mCurrentIndex + 1 - mRightCount) + "");
                intent.putExtra("right", mRightCount + "");
                intent.putExtra("totalCoutnt", (mCurrentIndex + 1) + "");
                intent.putExtra("wordIds", wrongWordIds);
                intent.putExtra("mostTop", mostTop);
                intent.putExtra("mScores", mScores + "");
                intent.putExtra("name", name);
                intent.putExtra("mAvgScore", mAvgScore);
                intent.putExtra("demandId", demandId);
                intent.putExtra("myScore", mScores);
                // As in startChangellResultRunActivity, avgScore must be an integer string or
                // Integer.valueOf throws.
                intent.putExtra("challengerScore", Integer.valueOf(mAvgScore));
                startActivity(intent);
                // A result screen has been opened, so onDestroy keeps the selected book and list.
                isCanshanchu = false;
                finish();

            }

        });
        // Both calls pass 16 positional arguments. Practice sends the book and list selection; a
        // challenge sends empty strings in the id, type and book slots and only the list name.
        if ("request".equals(demandId)) {
            mGetFinishGameResultTask.execute(errorCount, totalCount, useTime, addCount, wrongWordIds,
                    correctWordIds, score, avgScore, inviteerId, demandId, createTime,
                    AccentZSharedPreferences.getCibiaoBookInfoSeclectID(getApplicationContext()),
                    AccentZSharedPreferences.getBookInfoSeclect(getApplicationContext()),
                    AccentZSharedPreferences.getCibiaoBookInfoSeclectTy(getApplicationContext())
                            + "",
                    AccentZSharedPreferences.getCibiaoInfoSeclectID(getApplicationContext()) + "",
                    AccentZSharedPreferences.getCibiaoInfoSeclect(getApplicationContext()));
        } else {
            mGetFinishGameResultTask.execute(errorCount, totalCount, useTime, addCount, wrongWordIds,
                    correctWordIds, score, avgScore, inviteerId, demandId, createTime, "",
                    AccentZSharedPreferences.getCibiaoInfoSeclect(getApplicationContext()),"", "", "");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the question and review lists; the review JSON for a repeat challenge has
        // already been saved by this point.
        mDatas.clear();
        mReview.clear();
        // For a challenge that did not reach the result screen through the upload callback, the
        // selected list and book are cleared from preferences.
        if (!"request".equals(demandId)) {
            if (isCanshanchu) {
                AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(), null);
                AccentZSharedPreferences.setCibiaoInfoSeclectID(getApplicationContext(), "");
                AccentZSharedPreferences.setBookInfoSeclect(getApplicationContext(), "");
            }

        }

        // Releases the shared MediaPlayer so no sound keeps playing after the screen is gone.
        if (player != null) {
            player.release();
            player = null;
        }

        if (mFindSpellingBettleWordsTask != null
                && !mFindSpellingBettleWordsTask.isCancelled()) {
            mFindSpellingBettleWordsTask.cancel(true);
        }

    }

    /**
     * 网络异常时的提示框，可重新获取指定页数据
     *
     * @param pager
     */
    private void showDialogDanCi(final String pager) {

        // Non-cancelable retry dialog: cancel closes the activity, and confirm requests the same
        // page again with the match or practice task.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.home_work_danci_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button quxiao = (Button) dialog.findViewById(R.id.quxiao);
        Button queding = (Button) dialog.findViewById(R.id.queding);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("网络断开，请联网后继续学习。");
        quxiao.setText("取消");
        queding.setText("网联好了");
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                finish();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                if (isMatch) {
                    getNetDatasForMatch(pager); // 获取下一页数据
                } else {
                    getNetDatas(pager); // 获取下一页数据
                }
            }
        });

        // Skips showing when the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * 提示框：0 成绩上传失败可重新上传，1 确认退出比赛，2 只有确定按钮
     *
     * @param tishi   提示内容
     * @param panduan 提示框类型
     */
    private void showDialogDanCi(String tishi, final int panduan) {

        // Types: 0 offers a re-upload of the match result, 1 confirms leaving a match, 2 shows a
        // single centred button that closes the activity.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.home_work_danci_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button quxiao = (Button) dialog.findViewById(R.id.quxiao);
        Button queding = (Button) dialog.findViewById(R.id.queding);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        // Type 2 hides the confirm button and centres the cancel button, which requires that
        // button to sit in a RelativeLayout.
        if (panduan == 2) {
            queding.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) quxiao.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            quxiao.setLayoutParams(lp);
        }
        if (panduan == 0) {
            queding.setText("重新上传");
        } else {
            queding.setText("确定");
        }
        if (panduan == 2) {
            quxiao.setText("确定");
        } else {
            quxiao.setText("取消");
        }
        tv_content.setText(tishi);
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // Cancel closes the activity for types 0 and 2; for type 1 it only dismisses, so
                // the match continues.
                if (panduan != 1 || panduan == 2) {
                    finish();
                }
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // Type 1 confirm: when isAginSpell is set, the spelling home screen opens with
                // that flag and this activity stays in the stack; otherwise the activity closes.
                // Type 0 confirm shows progress and re-uploads the match result.
                if (panduan == 1) {
                    if (isAginSpell) {
                        startActivity(new Intent(GameWordsActivity.this,
                                SpellHomeActivity.class).putExtra("isAginSpell", isAginSpell));
                    } else {
                        finish();
                    }

                } else {
                    ShowDialogUtil.showProress(GameWordsActivity.this, "正在上传中...");
                    upLoadTowminuteReslutForMatch(mCurrentIndex + 1 + "", (mTimeCount - mTimeLeftInS) * 1000 + "", (mCurrentIndex + 1 - mRightCount) + "", mScores + "", CommonUtil.getMyHaveString(wrongWordIds));
                }
            }
        });
        dialog.show();

    }

    /**
     * 显示显示是否要退出挑战
     */
    private void showDialogQuitChallenge() {

        // Asks before leaving a challenge; cancel only dismisses, so the game continues.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.home_work_danci_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("中途退出将被认定为拒绝挑战，是否确认退出。");
        Button quxiao = (Button) dialog.findViewById(R.id.quxiao);
        Button queding = (Button) dialog.findViewById(R.id.queding);
        quxiao.setText("取消");
        queding.setText("现在退出");
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Result code 200 tells the calling screen that the user left the challenge.
                setResult(200); // 返回退出
                finish();
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }

    }

}
