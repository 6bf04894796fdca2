/*
 * Runs a timed four-choice word quiz: each item shows a Chinese word and an image, and the learner
 * picks the English word by tapping an option or, when speech is on, by holding a button and
 * speaking. Words come either from paged GetLearningWordsTask requests (when the "mCountWords"
 * extra is "-1") or from JSON saved in preferences, and they are collected in mDatas. The current
 * word is always looked up as mCurrentIndex plus the block offset mTypemCuttentIndex, while scores
 * and right and wrong word ids live in fields shared by the tap, speech and timer paths. A correct
 * answer plays audio, and its completion (or a posted runnable) calls reFreshUI, which shows the
 * next word or, once the clock has run out, ends the round. At the last word or after time-out the
 * result is uploaded in paged rounds, or passed straight to Prictice_result_activity otherwise.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.model.LearnWordsMessModle;
import com.raltadex.accentz2.task.GetFinishGameResultTask;
import com.raltadex.accentz2.task.GetLearningWordsTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.AudioFileDownLoader;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.RecorderUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.langdi.jni.FlexCourseware;
import com.langdi.jni.TestCourseware;
import com.langdi.jni.model.AnaResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.MyLog;

/**
 * Listens for clicks on the four options, the back arrow and the hand-mode toggle, and listens for
 * completion on its own MediaPlayer, so finished playback drives the next step.
 */
@SuppressLint("ClickableViewAccessibility")
public class ChangeActivity extends Activity implements OnClickListener, OnCompletionListener {
	
	/**
	 * Fade length in ms for a wrong option. startAnimation compares durations to tell fades apart,
	 * so this value must differ from ALTER_ANIMATION_DURATION_L.
	 */
	private static final int OPTION_ANIMATION_DURATION = 400;
	
	/**
	 * Fade length in ms for the score-change label. When a fade of this length ends, mWordCount is
	 * refreshed, so the shown score trails mScores by this long.
	 */
	private static final int ALTER_ANIMATION_DURATION_L = 500;
	
	private Context mContext;
	
	private ImageView mBack;
	
	private TextView mTitleName;
	
	/**
	 * Shows the remaining time. The countdown itself is kept in mTimeLeftInS and is advanced by
	 * this chronometer's tick listener.
	 */
	private Chronometer mTimer;
	
	/**
	 * Shows "right/answered" as built by setRightWord, with the right count in the highlight
	 * colour.
	 */
	private TextView mRightWord;
	
	private TextView mWordCount;
	
	private TextView mLessonTitleNo;
	
	private TextView mLessonTitle;
	
	private TextView mOptionA;
	
	private TextView mOptionB;
	
	private TextView mOptionC;
	
	private TextView mOptionD;
	
	/**
	 * Shows the current word's image, loaded from its img URL.
	 */
	private ImageView word_game_img;
	
	/**
	 * Press-and-hold speech button. It is hidden when isOpenSpeak is false.
	 */
	private Button mWordLearnSpeechImg;
	
	/**
	 * Says whether the current word is a review word (type "1") or a normal one.
	 */
	private TextView mWordLearnType;
	
	/**
	 * Floating "+10", "+5" or "-5" label that fades out after a score change.
	 */
	private TextView mLearnAlter;

	/**
	 * Bar counting down the seconds left. Its maximum is mTimeCount.
	 */
	private ProgressBar mTimerPro;
	
	/**
	 * Popup shown while a recording is being made.
	 */
	private PopupWindow mSpeechPopup;
	
	/**
	 * Image inside the popup whose frames are swapped by handler.
	 */
	private ImageView mAudioImg;
	
	private SpeechOnTouch mSpeechTouch;
	
	/**
	 * LinearLayout that holds the four options. hideContentTv and startErrorAnimation treat every
	 * child as an option TextView.
	 */
	private View mContextLinear;
	
	/**
	 * A single player reused for every clip through reset. It is null after a playback exception
	 * until the next call builds a new one.
	 */
	private MediaPlayer player;
	
	/**
	 * Every word loaded so far. Later pages are appended, so positions stay stable.
	 */
	private List<LearnWordsMessModle> mDatas = new ArrayList<LearnWordsMessModle>();
	
	//当前显示的单词位置,正确单词数,课程单词总数,分数
	private int mCurrentIndex = 0, mRightCount = 0, mCourseCount = 0,
			mScores = 0;
	
	//计时制,结束标识,计时器结束标识
	private int mTimeCount = 120;
	
	/**
	 * Seconds left, decremented once per tick and floored at 0. The time used is (120 -
	 * mTimeLeftInS) * 1000 ms, so 45 seconds left gives 75000.
	 */
	private long mTimeLeftInS = 120;

	/**
	 * Set on the last word or when the clock reaches zero. It stops refreshDatas from advancing
	 * and makes setRightWord count the current word as answered.
	 */
	private boolean isFinish = false;
	
	/**
	 * True until setTimes starts the clock, and true again at zero. While true, a correct answer
	 * ends the round through timerStopRight and wrong taps use timerStopWrong.
	 */
	private boolean isTimerStop = true;
	
	/**
	 * The page request in flight. It is cancelled before the next one starts and in onDestroy.
	 */
	private GetLearningWordsTask mLearingWordsTask;
	 
	/**
	 * Given to the words task, and asked via getFileDownAl for the local path of a word's audio.
	 */
	private AudioFileDownLoader fileLoader;
	
	/**
	 * Result of the latest answer check. reFreshUI reads it after playback to decide whether to
	 * move on.
	 */
	private boolean flag = false;
	
	/**
	 * Student id from preferences, sent with page requests and with the result upload.
	 */
	private String userid = "";
	
	/**
	 * 1-based page number for paged rounds, raised by refreshDatas before each prefetch.
	 */
	private int page = 1;

	/**
	 * Cleared once a page brings fewer than 15 words or 500 words are held. Prefetching then
	 * stops.
	 */
	private boolean isCanGetData = true;
	
	/**
	 * True while the current word has had no miss. Only then does advancing add +10 and a right
	 * answer. Misses clear it, and delayRefresh sets it again for the next word.
	 */
	private boolean isFirstCorret = true;
	
	/**
	 * Ids of words missed at least once. A contains check keeps each id once.
	 */
	private List<String> wrongWordIds = new ArrayList<String>();
	
	/**
	 * Ids of review words (type "1") answered right on the first try.
	 */
	private List<String> correctWordIds = new ArrayList<String>();
	
	/**
	 * Count of non-review words reached, sent as addCount on upload.
	 */
	private int addCount = 0;
	
	/**
	 * Right count saved at the point where the word type changed.
	 */
	private int mTypeRightCount = 0;
	
	/**
	 * Position in mDatas where the current type block starts. mCurrentIndex counts from here.
	 */
	private int mTypemCuttentIndex = 0;
	
	/**
	 * Created on each accepted press by initRecorder, and stopped and set to null on release.
	 */
	private RecorderUtil recorder;

	/**
	 * The "mCountWords" extra. "-1" selects paged loading; any other value is parsed as the number
	 * of words to take from saved JSON.
	 */
	private String mString;
	
	private Context cxt;
	
	private TestCourseware tc;

	/**
	 * what value for frame messages; handler reacts only to 0.
	 */
	private int mAudioMsgWhat = 0;
	
	/**
	 * Toggle label that shows and switches the left-hand or right-hand layout.
	 */
	private TextView tv_moding;
	
	private boolean isOpenSpeak = false;
	
	private FlexCourseware tp;
	
	/**
	 * Latest speech analysis result. Its logstring is matched against the answer.
	 */
	private AnaResult resulttc = null;
	
	/**
	 * Grammar output directory, written by getPlamger and read by the analysis call.
	 */
	private String outgrimer;
	
	private GetFinishGameResultTask mGetFinishGameResultTask;
	
	/**
	 * Keeps the recording animation thread looping. ACTION_UP clears it.
	 */
	private boolean isGetVoiceRun = false;
	
	/**
	 * Failed spoken attempts on the current word, reset to 0 by refreshDatas. At 4 the word counts
	 * as missed and reFreshUI advances.
	 */
	private int useEnginecishu=0;
	
	/**
	 * Passed on to the result screen. A successful upload passes it plus one.
	 */
	private int finishStudyTimes=0;
	
	/**
	 * Passed through to the result screen unchanged.
	 */
	private int maxStudyTimes=0;
	
	/**
	 * Created on the main thread, so it runs there. A message with what 0 sets the popup image to
	 * the frame given by arg1 (1 to 5). Any other arg1 leaves the image as it is. It also runs the
	 * reFreshUI call that isRight posts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				int i = msg.arg1;
				switch (i) {
				case 1:
					mAudioImg.setBackgroundResource(R.drawable.record_animate_02);
					break;
				case 2:
					mAudioImg.setBackgroundResource(R.drawable.record_animate_03);
					break;
				case 3:
					mAudioImg.setBackgroundResource(R.drawable.record_animate_04);
					break;
				case 4:
					mAudioImg.setBackgroundResource(R.drawable.record_animate_05);
					break;
				case 5:
					mAudioImg.setBackgroundResource(R.drawable.record_animate_06);
					break;
				}
			}
		};
	};
	/**
	 * Frame counter advanced by the recording animation thread. It is not reset between presses,
	 * so a new press continues the cycle where the last one stopped.
	 */
	private int i=0;
	
	/**
	 * Sets up state and views, then picks the word source. With "-1" it clears the saved JSON and
	 * fetches page 1, and the display and timer start when that page arrives. Otherwise it parses
	 * the saved JSON and starts at once.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_change);
		cxt =this;
		// right.mp3 and error.mp3 are read from this directory.
		CommonUtil.FILE_ROOT = getFilesDir().getAbsolutePath();
		// Stores the round's start time, sent later as createTime on upload.
		AccentZSharedPreferences.setCurent_time(cxt, CommonUtil.getCreatData());
		userid = AccentZSharedPreferences.getStuId(cxt);
		tp = new FlexCourseware();
		tc=new TestCourseware();
		
		Intent intent = getIntent();
		mString = intent.getStringExtra("mCountWords");
		isOpenSpeak = intent.getBooleanExtra("isOpenSpeak", false);
		
		finishStudyTimes = getIntent().getIntExtra("finishStudyTimes", 0);
		maxStudyTimes = getIntent().getIntExtra("maxStudyTimes", 0);
		
		initView();
		// Requires the "mCountWords" extra to be present.
		if (mString.equals("-1")) {
			ShowDialogUtil.showProress(cxt, "数据正在加载中。。");
			AccentZSharedPreferences.setLEARNING_WORDS_JSON(cxt, "");
			getDatas("" + page);
		} else {
			String learning_WORDS_JSON = AccentZSharedPreferences.getLEARNING_WORDS_JSON(cxt);
			Utils.Logs(getClass(), "learning_WORDS_JSON"+learning_WORDS_JSON);
			// The saved JSON is several pieces joined by this separator. Each piece is parsed on
			// its own and appended in order.
			String[] s = learning_WORDS_JSON.split("88888888888888888888888888888");
			for(int i=0;i<s.length;i++){
				List<LearnWordsMessModle> paraStudyWordsMess = GetLearningWordsTask.paraStudyWordsMess(null, s[i]);
				mDatas.addAll(paraStudyWordsMess);
			}
			// Throws NumberFormatException if the extra is neither "-1" nor a number.
			mCourseCount = Integer.parseInt(mString);
			MyLog.i("mCourseCount", mCourseCount+"过来的");
			//单词总数不能超过实际解析出的单词数
			if (mCourseCount > mDatas.size()) {
				mCourseCount = mDatas.size();
			}
			// Reads index 0 straight away, so at least one word must have been parsed.
			initDatas();
			setTimes();
		}
	}
	
	//友盟统计页面
	protected void onResume() {
		// mContext is set in initView during onCreate, so it is set before the lifecycle reaches
		// here.
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onPause(mContext);
		// Closes the recording popup if the activity pauses mid-press. Any exception from dismiss
		// is ignored.
		if (mSpeechPopup != null && mSpeechPopup.isShowing()) {
			try {
				mSpeechPopup.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Binds the views and listeners and applies the hand mode before any word data exists. That is
	 * why setRightWord shows "0/0" and refreshTimeLeft shows the full 120 seconds at first.
	 */
	private void initView(){
		mContext = this;
		// Must exist before getDatas, which hands it to the task.
		fileLoader = new AudioFileDownLoader(mContext);
		mSpeechTouch = new SpeechOnTouch();
		// The popup must be built before the touch listener can show it.
		initSpeechPopupView();
		
		//左侧
		mTimer = (Chronometer)findViewById(R.id.timer);
		mRightWord = (TextView)findViewById(R.id.right_word);
		mWordCount  = (TextView)findViewById(R.id.word_count);
		mLessonTitleNo = (TextView)findViewById(R.id.word_book_lesson_title_no);
		mLessonTitle = (TextView)findViewById(R.id.word_book_lesson_title);
		mOptionA = (TextView)findViewById(R.id.word_book_option_a);
		mOptionB = (TextView)findViewById(R.id.word_book_option_b);
		mOptionC = (TextView)findViewById(R.id.word_book_option_c);
		mOptionD = (TextView)findViewById(R.id.word_book_option_d);
		word_game_img = (ImageView)findViewById(R.id.word_game_img);
		mWordLearnSpeechImg = (Button)findViewById(R.id.word_learn_speech);
		mWordLearnType = (TextView)findViewById(R.id.work_book_rat);
		mLearnAlter = (TextView)findViewById(R.id.learn_words_add_count);
		//底部+header
		mTimerPro = (ProgressBar)findViewById(R.id.word_game_pro);
		mBack = (ImageView)findViewById(R.id.work_count_title_back);
		mTitleName = (TextView)findViewById(R.id.work_count_title_tv);
		
		//切换左右手模式
		tv_moding = (TextView)findViewById(R.id.tv_moding);
		tv_moding.setOnClickListener(this);
		
		mContextLinear = findViewById(R.id.word_lession_content);
		
		mWordLearnSpeechImg.setOnTouchListener(mSpeechTouch);
		mOptionA.setOnClickListener(this);
		mOptionB.setOnClickListener(this);
		mOptionC.setOnClickListener(this);
		mOptionD.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
		// Without speech the button is removed and the image's margins are cleared. With speech,
		// the saved mode code "1" or "0" decides which view sits on the left; any other code keeps
		// the XML layout.
		if (!isOpenSpeak) {
			mWordLearnSpeechImg.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) word_game_img.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			word_game_img.setLayoutParams(lp);
		}else{
			tv_moding.setVisibility(View.VISIBLE);
			if(AccentZSharedPreferences.getModeCode(getApplicationContext()).equals("1")){//右手
				tv_moding.setText("右手模式");
				changeLayoutImgOfRight();
			}else if(AccentZSharedPreferences.getModeCode(getApplicationContext()).equals("0")){//左手
				tv_moding.setText("左手模式");
				changeLayoutBtnOfRight();
			}
		}
		// The title is the selected book name and word list name joined by "-".
		String content = AccentZSharedPreferences.getBookInfoSeclect(mContext) + "-" + AccentZSharedPreferences.getCibiaoInfoSeclect(mContext);
		mTitleName.setText(content);
		
		setRightWord();
		refreshTimeLeft();
		Utils.Logs(getClass(), "现在的模式是"+AccentZSharedPreferences.getModeCode(getApplicationContext()));
	}

	/**
	 * 设置计时器
	 */
	private void setTimes() {
		// Restarts the countdown from mTimeLeftInS, which is 120 on the first start. Clearing
		// isTimerStop lets correct answers advance normally.
		initTimer(mTimeLeftInS);
		mTimer.start();
		isTimerStop=false;
	}

	/**
	 * 设置正确单词显示
	 */
	private void setRightWord(){
		// When the word just reached has a different type from the previous one, counts move into
		// mTypeRightCount and mTypemCuttentIndex and restart at zero, so the display covers only
		// the new block. Example: reaching index 8 with 6 right sets offset 8 and saved right 6,
		// and the display becomes 0/0. This can happen only once per round, because the offset is
		// non-zero afterwards.
		String t = null;
		
		//处理切换的单词类型的时间
		if (mCurrentIndex!=0&&mTypemCuttentIndex==0&&mTypeRightCount==0) {
			if (!mDatas.get(mCurrentIndex-1).type.equals(mDatas.get(mCurrentIndex).type)) {
				mTypemCuttentIndex = mCurrentIndex;
				mTypeRightCount = mRightCount;
				mCurrentIndex = 0;
				mRightCount=0;
			}
		}

		// A finished round counts the current word as answered: 7 right at index 9 shows 7/10.
		if (isFinish) {
			t = mRightCount+"/"+(mCurrentIndex+1);
		}else {
			t = mRightCount+"/"+mCurrentIndex;
		}
		Commutil.setSomeTextColorToRed(mRightWord, t, 0, String.valueOf(mRightCount).length(), getResources().getColor(R.color.my_hights_score_lu));
	}
	
	/**
	 * 设置显示文本内容
	 */
	private void initDatas(){
		// Shows the first word of the round. Options 0 to 3 are read without checks, "@@@" in
		// option text and image URL is replaced by an apostrophe, and spaces are removed from the
		// URL.
		mTimerPro.setMax(mTimeCount);
		setRightWord();
		mWordCount.setText(""+mScores);
		mLessonTitleNo.setText("["+(mCurrentIndex+1)+"]");
		mLessonTitle.setText(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordCN);
		mOptionA.setText("A. "+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(0).replace("@@@", "'"));
		mOptionB.setText("B. "+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(1).replace("@@@", "'"));
		mOptionC.setText("C. "+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(2).replace("@@@", "'"));
		mOptionD.setText("D. "+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(3).replace("@@@", "'"));
		setImageView(word_game_img, mDatas.get(mCurrentIndex+mTypemCuttentIndex).img.replaceAll(" ", "").replace("@@@", "'"));
	}

	//页数的获取
	private void getDatas(String page){
		// Keeps one page request at a time by cancelling any pending one first.
		if (mLearingWordsTask != null) {
			mLearingWordsTask.cancel(true);
		}
		mLearingWordsTask = new GetLearningWordsTask(ChangeActivity.this, new OnTaskFinishListener() {
			@Override
			protected void onGetStudyMessTaskResult(List<LearnWordsMessModle> personmess) {
				ShowDialogUtil.closeProgress();
				if (personmess != null && personmess.size()!=0) {
					Utils.Logs(getClass(), "这次取的单词数"+personmess.size());
					// A page shorter than 15 words is taken as the last one.
					if (personmess.size()<15) {
						isCanGetData=false;
					}
					// A single item with states -1 means the list has no words. Options are locked
					// only for page 1; for a later page the words already loaded are left as they
					// are.
					if (personmess.size() == 1 && personmess.get(0).states == -1) {
						if (Integer.valueOf(page) == 1) {
							ToastUtils.show(getApplicationContext(), "请重新选择内容，该词表没有内容");
							disEnableOnclick();
						}
					}else {
						mDatas.addAll(personmess);
						System.out.println("现在的数组中的单词数"+mDatas.size());
						//单词总数达到500后不再请求更多单词
						if (mDatas.size() >500||mDatas.size()==500) {
							isCanGetData=false;
						}
						//防止后台数据有误，返回为 空的数值
						if(mDatas == null||mDatas.size()==0){
							ToastUtils.show(cxt, "服务器忙，请稍后再试~~");
							if (Integer.valueOf(page) == 1) {
								disEnableOnclick();
							}else{
								showDialogDanCi(page);
							}
						}else{
							// mCourseCount grows with every page, so a later page lengthens the
							// round. Only page 1 starts the display and the timer.
							mCourseCount = mDatas.size();
							if (Integer.valueOf(page) == 1) {
								initDatas();
								setTimes();
							}
						}
					}
				} else {
					// A null or empty result locks the options on page 1. On later pages it offers
					// a retry of the same page.
					ToastUtils.show(cxt, "网络状态异常~~");
					if (Integer.valueOf(page) == 1) {
						disEnableOnclick();
					}else{
						showDialogDanCi(page);
					}
				}
			}
		},fileLoader);
		// Sends the student id and page number, then the book and list ids, names and type from
		// preferences.
		mLearingWordsTask.execute(userid,page,""+AccentZSharedPreferences.getCibiaoBookInfoSeclectID(getApplicationContext()),AccentZSharedPreferences.getBookInfoSeclect(getApplicationContext()),""+AccentZSharedPreferences.getCibiaoBookInfoSeclectTy(getApplicationContext()),""+AccentZSharedPreferences.getCibiaoInfoSeclectID(getApplicationContext()),AccentZSharedPreferences.getCibiaoInfoSeclect(getApplicationContext()));
	}

	/**
	 * 刷新数据
	 */
	private void refreshDatas() {
		// Moves to the next word: it resets the spoken-attempt count and option colours, may
		// prefetch, then shows the next word or, on the last word, ends the round. A +10 and a
		// right answer are added only while isFirstCorret is still true.
		useEnginecishu=0;
		getrefreshDatasStartCorlor();
		// Prefetch fires when exactly 10 words lie ahead: with 30 loaded and offset plus index at
		// 20, the next page is requested. It only happens in paged rounds while isCanGetData is
		// set.
		if ((mCourseCount-(mCurrentIndex+mTypemCuttentIndex)) == 10&&isCanGetData&&mString.equals("-1")) {
			System.out.println("代表再次请求数据了");
			page++;
			//当计算的位置下标距离最后等于10时，并且还有数据可以再次获取，请求下一页
			getDatas(""+page);
		}
				
		// Not the last word yet. The index is raised before setRightWord, so the type-change check
		// sees the new word.
		if (mCurrentIndex+mTypemCuttentIndex < mCourseCount-1&&!isFinish) {
			mCurrentIndex++;
			if (isFirstCorret) {
				mRightCount ++;
				mScores += 10;
				mLearnAlter.setTextColor(getResources().getColor(R.color.my_hights_score_lu));
				mLearnAlter.setText("+10");
				startAnimation(mLearnAlter,ALTER_ANIMATION_DURATION_L);
			}
			setRightWord();
			// Type "1" marks a review word. Any other type adds to addCount.
			if ("1".equals(mDatas.get(mCurrentIndex+mTypemCuttentIndex).type )) {
				mWordLearnType.setText("强化记忆(以前记错的单词)");
			} else {
				addCount++;
				mWordLearnType.setText("正常学习");
			}
			mLessonTitleNo.setText("["+(mCurrentIndex+1)+"]");
			mLessonTitle.setText(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordCN);
			mOptionA.setText("A. "+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(0).replace("@@@", "'"));
			mOptionB.setText("B. "+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(1).replace("@@@", "'"));
			mOptionC.setText("C. "+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(2).replace("@@@", "'"));
			mOptionD.setText("D. "+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(3).replace("@@@", "'"));
			setImageView(word_game_img, mDatas.get(mCurrentIndex+mTypemCuttentIndex).img.replaceAll(" ", "").replace("@@@", "'"));
		}else if (mCurrentIndex+mTypemCuttentIndex == mCourseCount-1&&!isFinish) {
			isFinish = true;
			if (isFirstCorret) {
				mRightCount ++;
				mScores += 10;
				mLearnAlter.setTextColor(getResources().getColor(R.color.my_hights_score_lu));
				mLearnAlter.setText("+10");
				startAnimation(mLearnAlter,ALTER_ANIMATION_DURATION_L);
			}
			setRightWord();
			if (mDatas.get(mCurrentIndex+mTypemCuttentIndex).type.equals("1")) {
				mWordLearnType.setText("强化记忆（以前记错的单词");
			} else {
				addCount++;
				mWordLearnType.setText("正常学习");
			}
			mLessonTitleNo.setText("["+(mCurrentIndex+1)+"]");
			mLessonTitle.setText(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordCN);
			mOptionA.setText("A."+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(0).replace("@@@", "'"));
			mOptionB.setText("B."+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(1).replace("@@@", "'"));
			mOptionC.setText("C."+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(2).replace("@@@", "'"));
			mOptionD.setText("D."+mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(3).replace("@@@", "'"));
			setImageView(word_game_img, mDatas.get(mCurrentIndex+mTypemCuttentIndex).img.replaceAll(" ", "").replace("@@@", "'"));
			
			//最后一题，禁止再选择
			mOptionA.setEnabled(false);
			mOptionB.setEnabled(false);
			mOptionC.setEnabled(false);
			mOptionD.setEnabled(false);
			
			mTimer.stop();
			
			if (mString.equals("-1")) {
				// The error count reduces to mCurrentIndex + 1 - mRightCount, and the total adds
				// mTypeRightCount. With mCurrentIndex 9, mRightCount 7 and mTypeRightCount 6 this
				// sends errors "3" and total "16".
				upLoadTowminuteReslut(""+(mCurrentIndex+1+mTypeRightCount-(mRightCount+mTypeRightCount)), ""+(mCurrentIndex+1+mTypeRightCount),  ""+((120-mTimeLeftInS)*1000), ""+addCount, 
						CommonUtil.getMyHaveString(wrongWordIds),  CommonUtil.getMyHaveString(correctWordIds), ""+ mScores,  "",  userid,  "", 
						AccentZSharedPreferences.getCibiaoInfoSeclect(cxt),
						AccentZSharedPreferences.getCurent_time(cxt));
			}else{
				// Rounds built from saved JSON skip the upload and open the result screen
				// directly.
				Intent intent = new Intent();
				intent.setClass(this, Prictice_result_activity.class);
				Bundle bundle = new Bundle();  
				bundle.putString("error", (mCurrentIndex+1-mRightCount)+"");
				bundle.putString("totalCoutnt", (mCurrentIndex+1)+"");
				bundle.putString("mTypeRightCount", mTypeRightCount+"");
				bundle.putString("useTime", ((120-mTimeLeftInS)*1000)+"");
				bundle.putString("wordIds", CommonUtil.getMyHaveString(wrongWordIds));
				
				bundle.putInt("finishStudyTimes", finishStudyTimes);
				bundle.putInt("maxStudyTimes", maxStudyTimes);
				intent.putExtras(bundle);
				
				startActivity(intent);
				finish();
			}
 		}
	}
	
	
	/**
	 * Undoes answer feedback: all options go back to black and visible, since wrong taps fade an
	 * option to invisible and hideContentTv hides the others.
	 */
	private void getrefreshDatasStartCorlor() {
		mOptionA.setTextColor(Color.BLACK);
		mOptionB.setTextColor(Color.BLACK);
		mOptionC.setTextColor(Color.BLACK);
		mOptionD.setTextColor(Color.BLACK);
		mOptionA.setVisibility(View.VISIBLE);
		mOptionB.setVisibility(View.VISIBLE);
		mOptionC.setVisibility(View.VISIBLE);
		mOptionD.setVisibility(View.VISIBLE);
	}

	/**
	 * 答错后积分修改
	 */
	private void answerError(){
		// Penalty for a miss while the clock runs: 5 points off, with a red "-5" fade. The score
		// label catches up when the fade ends.
		mScoresChange();
		mLearnAlter.setTextColor(getResources().getColor(R.color.crimson));
		mLearnAlter.setText("-5");
		startAnimation(mLearnAlter,ALTER_ANIMATION_DURATION_L);
	}
	
	/**
	 * 正确答案校验
	 * 
	 * @param option
	 * @return
	 */
	public boolean isRight(String option) {
		// Compares the tapped option with wordEN, ignoring case. On a match it plays the word's
		// local audio, or right.mp3 when no local file exists, and completion then calls
		// reFreshUI. With no mp3 and sound effects off, reFreshUI is posted directly so the quiz
		// still advances. On a miss it clears isFirstCorret, records the word id once and may play
		// error.mp3.
		if (mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordEN.equalsIgnoreCase(option)) {
			if (mDatas.get(mCurrentIndex+mTypemCuttentIndex).type.equals("1")&&isFirstCorret) {
				//记录回答正确的单词ID
				correctWordIds.add(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordID);
			}
			//有单词音频则播放单词音频，否则播放正确提示音
			if (mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3!=null&&!mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3.equals("")) {
				String path = fileLoader.getFileDownAl(mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3.replaceAll(" ", ""));
				if (TextUtils.isEmpty(path)) {
					path = CommonUtil.FILE_ROOT + "/right.mp3";
				}
				playMedia(path, false);
			}else{
				if (AccentZSharedPreferences.isPlaySoundEffect(mContext)) {
					playMedia(CommonUtil.FILE_ROOT+"/right.mp3", false);
				} else {
					//没有声音播放时，点击处理完成后直接进入下一个词
					handler.post(new Runnable() {
						@Override
						public void run() {
							reFreshUI();
						}
					});
				}
			}
			flag = true;
		} else {
			isFirstCorret= false;
			flag = false;
			if (!wrongWordIds.contains(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordID)) {
				wrongWordIds.add(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordID);
			}
			if (AccentZSharedPreferences.isPlaySoundEffect(mContext)) {
				playMedia(CommonUtil.FILE_ROOT+"/error.mp3", false);
			}
		}
		return flag;
		
	}
	
	/**
	 * 分数修改
	 */
	private void mScoresChange(){
		// Takes 5 only from a positive score: 10 becomes 5, while 0 stays 0.
		if (mScores>0) {
			mScores-=5;
		} else {
			mScores=0;
		}
	}
	
	//初始化计时器
	private void initTimer(long total){
		// Sets the remaining seconds and installs the tick listener. Each tick calls setTimerPro,
		// which takes off one second, and the chronometer's own elapsed time is not used.
		mTimeLeftInS = total;
		mTimer.setOnChronometerTickListener(new OnChronometerTickListener()
		{
			@Override
			public void onChronometerTick(Chronometer chronometer)
			{
				// At zero the round is marked finished and isTimerStop is set. The next correct
				// answer then ends the round through timerStopRight.
				if (mTimeLeftInS <= 0)
				{
					mTimer.stop();
					isFinish = true;
					isTimerStop = true;
					setTimerPro();
					refreshTimeLeft();
				} else
				{
					setTimerPro();
					refreshTimeLeft();
				}
			}
		});
	}

	/**
	 * timer刷新进度
	 */
	private void setTimerPro(){
		// Raises the bar maximum if more seconds remain than it allows, then counts down one
		// second, floored at 0. With 120 left the first tick shows 119.
		if (mTimeLeftInS > mTimeCount) {
			mTimeCount = (int) mTimeLeftInS;
			mTimerPro.setMax(mTimeCount);
		}
		mTimeLeftInS--;
		if (mTimeLeftInS <0) {
			mTimeLeftInS = 0;
		}
		mTimerPro.setProgress((int)mTimeLeftInS);
	}
	
	/**
	 * 计时器走完对的情况操作
	 */
	private void timerStopRight(){
		// A correct answer after time-out: adds +10 on a first try, refreshes the counts (isFinish
		// is already set, so the current word counts) and ends the round.
		if (isFirstCorret) {
			mRightCount ++;
			mScores += 10;
			mLearnAlter.setTextColor(getResources().getColor(R.color.my_hights_score_lu));
			mLearnAlter.setText("+10");
			startAnimation(mLearnAlter,ALTER_ANIMATION_DURATION_L);
		}
		setRightWord();
		timerStopUpLoad();
	}
	
	/**
	 * 计时器走完错的情况操作
	 */
	private void timerStopWrong(){
		// The same penalty as answerError, used for misses after time-out.
		mScoresChange();
		mLearnAlter.setTextColor(getResources().getColor(R.color.crimson));
		mLearnAlter.setText("-5");
		startAnimation(mLearnAlter,ALTER_ANIMATION_DURATION_L);
	}
	
	/*计时器结束上传结果*/
	private void timerStopUpLoad(){
		// Ends a round stopped by the clock and reports the full 120000 ms as the time used.
		if (mString.equals("-1")) {
			upLoadTowminuteReslut(""+(mCurrentIndex+1+mTypeRightCount-(mRightCount+mTypeRightCount)), ""+(mCurrentIndex+1+mTypeRightCount),  "120000", ""+addCount, 
					CommonUtil.getMyHaveString(wrongWordIds),  CommonUtil.getMyHaveString(correctWordIds), ""+ mScores,  "",  userid,  "", 
					AccentZSharedPreferences.getCibiaoInfoSeclect(cxt),
					AccentZSharedPreferences.getCurent_time(cxt));
		} else {
			Intent intent = new Intent();
			intent.setClass(this, Prictice_result_activity.class);
			Bundle bundle = new Bundle();  
			bundle.putString("error", (mCurrentIndex+1-mRightCount)+"");
			bundle.putString("totalCoutnt", (mCurrentIndex+1)+"");
			bundle.putString("mTypeRightCount", mTypeRightCount+"");
			bundle.putString("useTime", (120*1000)+"");
			
			bundle.putInt("finishStudyTimes", finishStudyTimes);
			bundle.putInt("maxStudyTimes", maxStudyTimes);
			
			bundle.putString("wordIds", CommonUtil.getMyHaveString(wrongWordIds));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		
	}
	/**
	 * 刷新剩余时间
	 */
	private void refreshTimeLeft(){
			// Rewrites the chronometer text from mTimeLeftInS, replacing the text the chronometer
			// draws itself.
			mTimer.setText(getTimeFormat(mTimeLeftInS));
	}
	
	/**
	 * 剩余秒数格式化为显示文本
	 */
	private String getTimeFormat(long timeLeftInS) {
		// The seconds are turned into milliseconds for Commutil.msecToSec, so 75 seconds passes
		// 75000.
		String time = Commutil.msecToSec(timeLeftInS * 1000);
		return time;
	}
	
	/**
	 * 统一一下题目选择动作
	 */ 
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		// The four option cases share one path: skip if there is no data, check with isRight, then
		// turn the option green and lock the options while the clock runs. On a miss they apply
		// the penalty and fade the option out. The fade locks the options while it runs,
		// re-enables them at its end and leaves that option invisible until refreshDatas shows it
		// again.
		switch (v.getId()) {
		case R.id.word_book_option_a:
			// Guards against taps before the first page arrives and against a word with no
			// options.
			if (mDatas.isEmpty()||mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.isEmpty()) {
				break;
			}
			if (isRight(mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(0))) {
				mOptionA.setTextColor(Color.GREEN);
				if (!isTimerStop) {
					disEnableOnclick();
				}
			} else {
				if (isTimerStop) {
					timerStopWrong();
				}else{
					answerError();
				}
				
				mOptionA.setTextColor(Color.RED);
				startAnimation(mOptionA,OPTION_ANIMATION_DURATION);
			}
			break;
		case R.id.word_book_option_b:
			if (mDatas.isEmpty()||mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.isEmpty()) {
				break;
			}
			if (isRight(mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(1))) {
				mOptionB.setTextColor(getResources().getColor(R.color.green));
				if (!isTimerStop) {
					disEnableOnclick();
				}
			} else {
				if (isTimerStop) {
					timerStopWrong();
				}else{
					answerError();
				}
				mOptionB.setTextColor(Color.RED);
				startAnimation(mOptionB,OPTION_ANIMATION_DURATION);
			}
			break;
		case R.id.word_book_option_c:
			if (mDatas.isEmpty()||mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.isEmpty()) {
				break;
			}
			if (isRight(mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(2))) {
				mOptionC.setTextColor(getResources().getColor(R.color.green));
				if (!isTimerStop) {
					disEnableOnclick();
				}
			} else {
				if (isTimerStop) {
					timerStopWrong();
				}else{
					answerError();
				}
				mOptionC.setTextColor(Color.RED);
				startAnimation(mOptionC,OPTION_ANIMATION_DURATION);
			}
			break;
		case R.id.word_book_option_d:
			if (mDatas.isEmpty()||mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.isEmpty()) {
				break;
			}
			if (isRight(mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(3))) {
				mOptionD.setTextColor(getResources().getColor(R.color.green));
				if (!isTimerStop) {
					disEnableOnclick();
				}
			} else {
				if (isTimerStop) {
					timerStopWrong();
				}else{
					answerError();
				}
				mOptionD.setTextColor(Color.RED);
				startAnimation(mOptionD,OPTION_ANIMATION_DURATION);
			}
			break;
		// Leaves without uploading any result.
		case R.id.work_count_title_back:
			finish();
			break;
		// Any code other than "1" switches to "1" (right hand). The choice is saved and applied
		// straight away.
		case R.id.tv_moding:
			if(AccentZSharedPreferences.getModeCode(getApplicationContext()).equals("1")){//右手
				tv_moding.setText("左手模式");
				AccentZSharedPreferences.setModeCode(getApplicationContext(), "0");
				changeLayoutBtnOfRight();
			}else {//左手
				tv_moding.setText("右手模式");
				AccentZSharedPreferences.setModeCode(getApplicationContext(), "1");
				changeLayoutImgOfRight();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 淡出动画
	 */
	private void startAnimation(View tv, final long duration) {
		// Fades a view out, and the listener works out the fade's role from its duration. Option
		// fades lock the options while running and unlock them at the end; score fades refresh
		// mWordCount at the end. Both leave the view invisible.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		tv.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			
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
				} else if (ALTER_ANIMATION_DURATION_L == duration) {
					mWordCount.setText(""+mScores);
				}
			}
		});
	}
	
	/**
	 * 语音回答错误时的淡出动画
	 */
	private void startErrorAnimation(View tv, final long duration,final String color) {
		// Fade on the options container after a failed spoken attempt. At the start it colours all
		// options; at the end it restores them to black and visible when speech is on. It always
		// clears isFirstCorret, so a later spoken success gets no first-try credit.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		tv.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if (isOpenSpeak) {
					changeTextColor(color);
				}
				
				if (OPTION_ANIMATION_DURATION == duration) {
					disEnableOnclick();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (isOpenSpeak) {
					getrefreshDatasStartCorlor();
				}else {
					tv.setVisibility(View.INVISIBLE);
				}
				if (OPTION_ANIMATION_DURATION == duration) {
					enableOnclick();
				} else if (ALTER_ANIMATION_DURATION_L == duration) {
					mWordCount.setText(""+mScores);
				}
				isFirstCorret=false;
			}
		});
	}
	/**
	 * 隐藏其他选项，正确选项改变字体颜色
	 */
	private void hideContentTv(){
		// Leaves only the correct option visible. Each child's text loses its two-character letter
		// prefix and is trimmed before an exact, case-sensitive comparison: "A. apple" becomes
		// "apple". The match turns red after four failed attempts and green otherwise.
		String wordEn = mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordEN;
		LinearLayout linear=  (LinearLayout) mContextLinear;
		int count = linear.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView childView = (TextView) linear.getChildAt(i);
			String optionStr = childView.getText().toString().substring(2);
			if(optionStr.trim().equals(wordEn)){
				//是正确答案，改变字体颜色：用完次数为红色，否则为绿色
				Utils.Logs(getClass(), "改变字体颜色");
				if (useEnginecishu==4) {
					childView.setTextColor(Color.RED);
				}else {
					childView.setTextColor(Color.GREEN);
				}
			}else {
				childView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 语音回答错误时修改选项字体颜色
	 */
	private void changeTextColor(String cloro){
		// Matches "Red" and "yellow" exactly as written. Any other value leaves the colours
		// unchanged.
		if("Red".equals(cloro)){
			mOptionA.setTextColor(Color.RED);
			mOptionB.setTextColor(Color.RED);
			mOptionC.setTextColor(Color.RED);
			mOptionD.setTextColor(Color.RED);
		}else if("yellow".equals(cloro)){
			//语法错误的改成黄色
			mOptionA.setTextColor(getResources().getColor(R.color.my_hights_score_huang));
			mOptionB.setTextColor(getResources().getColor(R.color.my_hights_score_huang));
			mOptionC.setTextColor(getResources().getColor(R.color.my_hights_score_huang));
			mOptionD.setTextColor(getResources().getColor(R.color.my_hights_score_huang));
		}
	}
	/**
	 * 刷新颜色，继续下一个词的学习
	 */
	private void delayRefresh() {
				// Restores first-try credit only after refreshDatas has already used isFirstCorret
				// to decide the +10.
				refreshDatas();
				isFirstCorret = true;
				enableOnclick();
	}

	/*
	 * 播放声音文件PATH_NAME
	 */
	private void playMedia(final String PATH_NAME, boolean isNetwork) {
		// Plays a local file through the single reused player. An empty path plays nothing. Any
		// exception releases the player and sets it to null, so the next call builds a new one.
		if (!TextUtils.isEmpty(PATH_NAME)) {
			try {
				if (player != null) {
					// reset returns an existing player to idle, so a new data source can be set.
					player.reset();
				} else {
					player = new MediaPlayer();
				}
				FileInputStream fis;
				File file;
				file = new File(PATH_NAME);
				fis = new FileInputStream(file);
				player.setDataSource(fis.getFD());
				player.setOnCompletionListener(this);				
				player.setLooping(false);

				// Returning false lets MediaPlayer call onCompletion after an error, so a failed
				// clip still reaches reFreshUI.
				player.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return false;
					}
				});
				
				player.setLooping(false);
				// prepare runs synchronously, so start can follow at once and the stream is closed
				// afterwards.
				player.prepare();
				player.start();
				fis.close();

			} catch (Exception e) {
				player.release();
				player = null;
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the player and any recorder still open, stops audio downloads and cancels a
		// pending page request.
		mDatas.clear();
		if (player != null) {
			player.release();
			player = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		fileLoader.cancelTasks();
		if (mLearingWordsTask != null && !mLearingWordsTask.isCancelled()) {
			mLearingWordsTask.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * Sends the round's results. Whatever the server answers, the callback opens
	 * Prictice_result_activity and finishes. A null map, a missing "msid", or an "msid" of
	 * "fail_score" or "fuwuqi_chucuo" counts as failure: a toast shows and finishStudyTimes goes
	 * through unchanged instead of plus one.
	 */
	public void upLoadTowminuteReslut(String errorCount,String totalCount,
			String useTime,String addCount, String wrongWordIds,
			String correctWordIds,String score,String avgScore,String inviteerId,String demandId,String bookName,String createTime) {
		
		if (mGetFinishGameResultTask != null ) {
			mGetFinishGameResultTask.cancel(true);
		}
		
		mGetFinishGameResultTask = new GetFinishGameResultTask(this, new OnTaskFinishListener() { 

			@Override
			protected void onGetFinishGameResultTaskResult(
					HashMap<String, String> resultMap) {
				boolean isSucess=true;
				if(resultMap == null || resultMap.get("msid") == null ||resultMap.get("msid").equals("fail_score")||resultMap.get("msid").equals("fuwuqi_chucuo"))
				{
					isSucess=false;
					ToastUtils.show(mContext, "成绩上传失败，服务器忙~~");
				}
				Intent intent = new Intent();
				intent.setClass(ChangeActivity.this, Prictice_result_activity.class);
				Bundle bundle = new Bundle();  
				// These counts are read from the fields when the callback runs, not taken from the
				// errorCount and totalCount arguments.
				bundle.putString("error", (mCurrentIndex+1-mRightCount)+"");
				bundle.putString("totalCoutnt", (mCurrentIndex+1)+"");
				bundle.putString("mTypeRightCount", mTypeRightCount+"");
				bundle.putString("useTime",useTime);
				bundle.putString("wordIds", wrongWordIds);
				if(!isSucess)
					bundle.putInt("finishStudyTimes", finishStudyTimes);
				else 
					bundle.putInt("finishStudyTimes", finishStudyTimes+1);
				
				bundle.putInt("maxStudyTimes", maxStudyTimes);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	
		// Book and list fields from preferences are appended after createTime, in the order the
		// task reads them.
		mGetFinishGameResultTask.execute(errorCount,totalCount,  useTime,addCount, 
				wrongWordIds,correctWordIds, score, avgScore,inviteerId,demandId,createTime,""+AccentZSharedPreferences.getCibiaoBookInfoSeclectID(getApplicationContext()),AccentZSharedPreferences.getBookInfoSeclect(getApplicationContext()),""+AccentZSharedPreferences.getCibiaoBookInfoSeclectTy(getApplicationContext()),""+AccentZSharedPreferences.getCibiaoInfoSeclectID(getApplicationContext()),AccentZSharedPreferences.getCibiaoInfoSeclect(getApplicationContext()));
	
		
	}
	
	private void setImageView(ImageView imageView, String url) {
		// default_bg serves as both the placeholder and the error image.
		GlideUtils.loadImage(GlideUtils.getRequestManager(this), url, imageView, R.drawable.default_bg, R.drawable.default_bg);
	}

	
	/**
	 * Locks the four options and the speech button together. enableOnclick undoes both.
	 */
	private void disEnableOnclick(){
		mOptionA.setEnabled(false);
		mOptionB.setEnabled(false);
		mOptionC.setEnabled(false);
		mOptionD.setEnabled(false);
		mWordLearnSpeechImg.setEnabled(false);
	}
	private void enableOnclick(){
		mOptionA.setEnabled(true);
		mOptionB.setEnabled(true);
		mOptionC.setEnabled(true);
		mOptionD.setEnabled(true);
		mWordLearnSpeechImg.setEnabled(true);
	}
	
	/**
	 * Inflates the popup without a parent and makes it square, using the speak_bg_w_h integer for
	 * both sides.
	 */
	@SuppressLint("InflateParams")
	private void initSpeechPopupView(){
		View view = LayoutInflater.from(this).inflate(R.layout.word_learn_speech_popu, null);
		mAudioImg = (ImageView)view.findViewById(R.id.speech_popup_img);
		mSpeechPopup = new PopupWindow(view,getResources().getInteger(R.integer.speak_bg_w_h) ,getResources().getInteger(R.integer.speak_bg_w_h),false);
	}
	
	/**
	 * Every finished clip reaches reFreshUI, including error.mp3 after a miss. It acts only when
	 * flag is set or the spoken attempts are used up.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		reFreshUI();
	}
	
	/**
	 * 播放完毕后检验是否完成计时
	 */
	private void reFreshUI() {
		//回答正确或语音次数用完
		if (flag||useEnginecishu==4) {
			// Before time-out the next word is shown. After it, the round ends through
			// timerStopRight.
			if (isTimerStop) {
				timerStopRight();
			} else {
				delayRefresh();
			}
		}
	}
	
	/**
	 * Builds a grammar whose only choices are the four options plus _FILL: options cat, dog, cow,
	 * pig give "start(_S). _S --->  cat | dog | cow | pig | _FILL.". It passes the grammar to
	 * tp.playCoursewareFlex and returns that int status. The result is 0 if an exception is
	 * thrown, and the caller analyses only on 0.
	 */
	@SuppressLint("SdCardPath")
	private int getPlamger(){
		int resultflex=0;
		try {
		String strA = mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(0);
		String strB = mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(1);
		String strC = mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(2);
		String strD = mDatas.get(mCurrentIndex+mTypemCuttentIndex).options.get(3);
		// Options that Commutil.isAcronym accepts are first passed through Commutil.addPlace.
		if(Commutil.isAcronym(strA))
			strA=Commutil.addPlace(strA);
		if(Commutil.isAcronym(strB))
			strB=Commutil.addPlace(strB);
		if(Commutil.isAcronym(strC))
			strC=Commutil.addPlace(strC);
		if(Commutil.isAcronym(strD))
			strD=Commutil.addPlace(strD);
		String grimer = "start(_S). _S --->  "
				+ strA + " | "
				+ strB + " | "
				+ strC + " | "
				+ strD
				+ " | _FILL.";
		MyLog.i("wxtDanci", grimer);
		// Creates the output directory if it is missing and keeps its path in outgrimer for the
		// analysis call.
		File file=new File(CommonUtil.SDCARD_GRAMMER_FILE);
		if (!file.exists()) {
			file.mkdirs();
		}
		outgrimer = file.toString();
		
			resultflex = tp.playCoursewareFlex(CommonUtil.BASE_PATH+"/raltadex/accentz/Data", grimer, outgrimer, 0, "Lang");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultflex; 
	}
	/**
	 * 语音返回判断
	 * 
	 * @param result
	 * @return
	 */
	public boolean isYuyingRight(String result) {
		// Replaces punctuation in the log with spaces, then strips digits and spaces before
		// case-sensitive substring checks. A log "apple 85." becomes "apple", which matches wordEN
		// "apple". For a multi-word answer any single word is enough: a log holding "ice" matches
		// "ice cream".
		MyLog.i("wxtDanci", result);
		boolean flag=false;
		String   regEx="[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; 
        Pattern p = Pattern.compile(regEx);
        String grimerstring = p.matcher(result).replaceAll(" ").trim();
		MyLog.i("wxtDanci", grimerstring);
		String myWordEN = mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordEN;
		String[] split=null;
		if(myWordEN.contains(" "))
			split = myWordEN.split(" ");
		if (split!=null) {
			for (int i = 0; i < split.length; i++) {
				if (grimerstring.replaceAll("\\d+", "").replaceAll(" ", "").contains(split[i])) {
					flag=true;
				}
			}
			
		}
		if (grimerstring.replaceAll("\\d+", "").replaceAll(" ", "").contains(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordEN)) {
			flag=true;
		}
		return flag;
		
	}
	
	//初始化 语音朗读的方法
	@SuppressWarnings("deprecation")
	private void initRecorder() {
		// A new recorder for each accepted press: mono, 16-bit PCM at 8000 Hz from the microphone,
		// written to wordrecord.wav for the release handler to read.
		recorder =new RecorderUtil(true, MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		
		CommonUtil.FILE_RECORD = getFilesDir().getAbsolutePath();
		recorder.setOutputFile(CommonUtil.FILE_RECORD + "/wordrecord.wav");
	}
	
	/**
	 * 修改布局结构（左手模式）：img在左侧，Btn在img右侧
	 */
	private void changeLayoutBtnOfRight(){
		//img
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) word_game_img.getLayoutParams();
		// RIGHT_OF with anchor 0 removes the rule, so the image sits at the left edge. The button
		// is then placed 50 px to its right.
		lp1.addRule(RelativeLayout.RIGHT_OF, 0);
		lp1.setMargins(0, 0, 0, 0);
		word_game_img.setLayoutParams(lp1);
		//Btn
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mWordLearnSpeechImg.getLayoutParams();
		lp2.addRule(RelativeLayout.RIGHT_OF, R.id.word_game_img);
		lp2.setMargins(50, 0, 0, 0);
		mWordLearnSpeechImg.setLayoutParams(lp2);
	}
	/**
	 * 修改布局结构（右手模式）：Btn在左侧，img在Btn右侧
	 */
	private void changeLayoutImgOfRight(){
		//Btn
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mWordLearnSpeechImg.getLayoutParams();
		// Mirror of changeLayoutBtnOfRight: the button loses its RIGHT_OF rule and the image is
		// placed 50 px to its right.
		lp1.addRule(RelativeLayout.RIGHT_OF, 0);
		lp1.setMargins(0, 0, 0, 0);
		mWordLearnSpeechImg.setLayoutParams(lp1);
		//img
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) word_game_img.getLayoutParams();
		lp2.setMargins(50, 0, 0, 0);
		lp2.addRule(RelativeLayout.RIGHT_OF, R.id.word_learn_speech);
		word_game_img.setLayoutParams(lp2);
	}
	
	/**
	 * Non-cancellable retry dialog after a later page fails. Cancel closes the activity; confirm
	 * requests the same page again.
	 */
	private void showDialogDanCi(final String pager){
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.home_work_danci_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Button quxiao = (Button) dialog.findViewById(R.id.quxiao);
		Button queding = (Button) dialog.findViewById(R.id.queding);
		TextView content = (TextView) dialog.findViewById(R.id.tv_content);
		content.setText("网络断开，请联网后继续学习。");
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
				getDatas(pager);
			}
		});
		dialog.show();
	}
	 /** 
     * 如果没有录音权限则弹出提示  
     */  
    protected void showFailDialog(){  
	    // Shows the recording-permission message with one OK button that only dismisses it. The
	    // release handler still goes on to the analysis.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setMessage(R.string.recording_permissions);                   
	    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()  
	    {  
	        @SuppressWarnings("static-access")  
	        public void onClick(DialogInterface arg0, int arg1)  
	        {  
	           arg0.dismiss();  
	        } 
	    });  
	    builder.show(); //构建对话框  
    }
    
	/**
	 * Press-and-hold recording. ACTION_DOWN shows the popup and starts its animation thread and
	 * the recorder. ACTION_UP stops them, analyses the recording and scores the attempt.
	 */
	class SpeechOnTouch implements OnTouchListener {
		/**
		 * Time of the last accepted press.
		 */
		private long lastTimeMillis;
        
		/**
		 * Time of the latest press, used for the 1000 ms length check on release.
		 */
		private long actionDown_TimeMillis;
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				actionDown_TimeMillis = System.currentTimeMillis();
				// A press within 2000 ms of the last accepted one starts nothing. Its ACTION_UP
				// finds recorder null, so nothing is analysed.
				if ((actionDown_TimeMillis-lastTimeMillis)<2000) {
					break;
				}
				lastTimeMillis=actionDown_TimeMillis;
				
				mWordLearnSpeechImg.setBackgroundResource(R.drawable.voice_speaker_selected);
				isGetVoiceRun=true;
				mSpeechPopup.showAtLocation((View) findViewById(R.id.learn_root), Gravity.CENTER, 0, 0);
				// Posts a frame message every 200 ms until ACTION_UP clears isGetVoiceRun. arg1
				// runs 1 to 6 in a cycle, and 6 matches no case in handler, so the previous frame
				// stays for that step.
				new Thread(new Runnable() {
					@Override
					public void run() { 
						while (isGetVoiceRun) {
							if (i > 5) {
								i = 0;
							}
							i++;
							Message msg = new Message();
							msg.what = mAudioMsgWhat;
							msg.arg1 = i;
							handler.sendMessage(msg);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) { 
								e.printStackTrace();
							}
						}
						
					}
				}).start();
				long end = System.currentTimeMillis();
				Utils.Logs(getClass(), "时间"+(end-actionDown_TimeMillis));
				initRecorder();
				recorder.prepare();
				recorder.start();
				break;
			case MotionEvent.ACTION_UP:
				long currentTime = System.currentTimeMillis();
				mWordLearnSpeechImg.setBackgroundResource(R.drawable.voice_speaker);
				if (mSpeechPopup != null && mSpeechPopup.isShowing()) {
					try {
						mSpeechPopup.dismiss();
					} catch (Exception e) {
					}
					isGetVoiceRun=false;
				}
				if (recorder != null) {
					// Stops and drops the recorder. The permission dialog shows if the file is
					// missing, or if it is no longer than 44 bytes after a press of over 1000 ms.
					recorder.stop();
					recorder = null;
					
					File wordRecordFile = new File(CommonUtil.FILE_RECORD + "/wordrecord.wav");
					if (wordRecordFile.exists()) {
						if (currentTime-actionDown_TimeMillis>1000) {
							System.err.println("wordRecordFile.length = " + wordRecordFile.length());
							if (wordRecordFile.length() <= 44) {//只有WAV文件头，没有录到声音
								showFailDialog();
							}
						}
						
					}else{
						showFailDialog();
					}
					// Analysis runs only when building the grammar returned 0. Any other status
					// shows a retry toast.
					if (getPlamger()==0) {
				
						// Analyses the recording against the grammar directory. The returned
						// logstring is matched by isYuyingRight and, on a failure, searched for
						// "FILL".
						resulttc = tc.playCourseware(outgrimer+File.separator,CommonUtil.FILE_RECORD + "/wordrecord.wav" , "", 0, "");
						MyLog.i("wxtisFirst", resulttc.logstring+"");
						if (isYuyingRight(resulttc.logstring)) {
							// useEnginecishu 0 means a first try, and 1 to 3 means earlier misses.
							// The right count rises here for 1 to 3, and only a success after
							// exactly one miss adds +5. A first-try success leaves isFirstCorret
							// true, so refreshDatas adds the +10 and the right count later.
							if (useEnginecishu < 4&&useEnginecishu!=0) {
								mRightCount++;//控制题号++并且控制学完数++
							}
							if (useEnginecishu==1) {
								mScores += 5;
								mLearnAlter.setTextColor(getResources().getColor(R.color.my_hights_score_lu));
								mLearnAlter.setText("+5");
								startAnimation(mLearnAlter,ALTER_ANIMATION_DURATION_L);
							}
							if(useEnginecishu==0)
								isFirstCorret=true;
							else 
								isFirstCorret=false;
							if (mDatas.get(mCurrentIndex+mTypemCuttentIndex).type.equals("1")&&isFirstCorret) {
								//记录回答正确的单词ID
								correctWordIds.add(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordID);
							}
							//隐藏答案其他选项
							hideContentTv();
							flag = true;
							if (mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3!=null&&!mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3.equals("")) {
								String path = fileLoader.getFileDownAl(mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3.replaceAll(" ", ""));
								if (TextUtils.isEmpty(path)) {
									path = CommonUtil.FILE_ROOT + "/right.mp3";
								}
								playMedia(path, false);
							}else{
								if (AccentZSharedPreferences.isPlaySoundEffect(mContext)) {
									playMedia(CommonUtil.FILE_ROOT+"/right.mp3", false);
								}
							}
						}else {
							// Each miss adds one attempt. Misses 1 to 3 recolour the options, may
							// play error.mp3 and return so the learner can try again. The fourth
							// miss records the word as wrong, shows only the answer in red, plays
							// its audio and applies -5, and reFreshUI advances once playback
							// completes.
							flag=false;
							useEnginecishu+=1;
							MyLog.i("wxtisFirst", "错误后现在第几次了"+useEnginecishu);
							//动画效果只控制颜色变化
							if (useEnginecishu<4) {
								if (resulttc.logstring.contains("FILL")) {//语法错误了
									startErrorAnimation(mContextLinear, ALTER_ANIMATION_DURATION_L,"yellow");
								}else {
									startErrorAnimation(mContextLinear, ALTER_ANIMATION_DURATION_L,"Red");
								}
								if (AccentZSharedPreferences.isPlaySoundEffect(mContext)) {
									playMedia(CommonUtil.FILE_ROOT+"/error.mp3", false);
								}
								return false;
							}
							if (!wrongWordIds.contains(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordID)) {
								wrongWordIds.add(mDatas.get(mCurrentIndex+mTypemCuttentIndex).wordID);
							}
							hideContentTv();
							if (mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3!=null&&!mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3.equals("")) {
								String path = fileLoader.getFileDownAl(mDatas.get(mCurrentIndex+mTypemCuttentIndex).mp3.replaceAll(" ", ""));
								playMedia(path, false);
							}else{
								if(AccentZSharedPreferences.isPlaySoundEffect(mContext)) {
									playMedia(CommonUtil.FILE_ROOT+"/right.mp3", false);
								}
							}
							answerError();
						}
					}else {
						ToastUtils.show(mContext, "分析录音失败，请尝试再次练习");
					}
				}
				break;
			}
			return false;
		}
	}

}
