/*
 * Runs a timed vocabulary homework drill. Each word shows a Chinese prompt, a picture and four
 * English options, and the learner answers by tapping an option or, when speech is on, by holding
 * a button and saying the word. Words come either from the server in pages (when the "mCountWords"
 * extra is "-1") or from JSON cached in shared preferences, and both routes fill mDatas before
 * calling initDatas and setTimes. A correct answer plays a sound whose completion calls reFreshUI,
 * which moves to the next word through refreshDatas until the last one, while a 120-second
 * Chronometer counts down. The word on screen is always mDatas at mCurrentIndex +
 * mTypemCuttentIndex.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.model.HwWordFinish;
import com.raltadex.accentz2.model.LearnWordHwModle;
import com.raltadex.accentz2.model.WordHwModle;
import com.raltadex.accentz2.task.GetW2mAssignmentWordsTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.task.W2mFinishAssignmentTask;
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
import com.raltadex.ycode.utils.StringUtils;
import com.google.gson.Gson;
import com.langdi.jni.FlexCourseware;
import com.langdi.jni.TestCourseware;
import com.langdi.jni.model.AnaResult;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.MyLog;

/**
 * Implements OnCompletionListener so that the end of any sound started by playMedia reaches
 * reFreshUI, which is how an answered word hands over to the next one.
 */
public class WordDanciHomeWork extends Activity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener {

	/**
	 * Besides timing, these durations act as tags: the animation listeners compare the duration
	 * they were given with them to decide whether to gate option clicks (400) or update the score
	 * label (500), so the two values must stay different.
	 */
	private static final int ALTER_ANIMATION_DURATION_L = 500;
	private static final int OPTION_ANIMATION_DURATION = 400;
	/**
	 * Holds every word loaded so far, in order. Later server pages are appended, so indexes
	 * already in use stay valid while the list grows.
	 */
	private List<LearnWordHwModle> mDatas = new ArrayList<LearnWordHwModle>();
	private TextView mLessonTitle, mLessonTitleNo;
	private TextView mOptionA, mOptionB, mOptionC, mOptionD;
	private TextView mWordCount;
	private TextView mTitleName;
	private ImageView word_game_img;
	private TextView mRightWord;
	private TextView mWordLearnType;
	private View mContextLinear;
	private TextView mLearnAlter;
	private Chronometer mTimer;
	private Button mWordLearnSpeechImg;
	private ProgressBar mTimerPro;
	private ImageView mBack;
	/**
	 * Counts words within the current type group, not within mDatas; add mTypemCuttentIndex to get
	 * the list index.
	 */
	private int mCurrentIndex = 0;
	private int mRightCount = 0; // 正确次数
	/**
	 * Number of words this run may show. Server mode sets it to mDatas.size() after each page;
	 * cached mode takes it from the extra and caps it at mDatas.size().
	 */
	private int mCourseCount = 0;
	/**
	 * Changes by +10 for a word answered right on the first try, +5 for a spoken answer right on
	 * the second try, and -5 for each wrong answer; mScoresChange keeps it from dropping below 0.
	 */
	private int mScores = 0;
	/**
	 * Maximum of the countdown progress bar; setTimerPro raises it when more seconds remain than
	 * it allows.
	 */
	private int mTimeCount = 120;
	/**
	 * Seconds left on the countdown. The finish paths report elapsed time as (120 - mTimeLeftInS)
	 * * 1000 ms.
	 */
	private long mTimeLeftInS = 120;
	/**
	 * isFinish is set once the last word has been handled or the countdown hits 0. isTimerStop
	 * stays true until setTimes starts the clock and turns true again when it runs out; answer
	 * handling branches on it.
	 */
	private boolean isFinish = false, isTimerStop = true;
	/**
	 * Result of the latest answer. reFreshUI reads it after the answer sound ends to decide
	 * whether to advance.
	 */
	private boolean flag = false;
	private String userid = "";
	private PopupWindow mSpeechPopup;
	private ImageView mAudioImg;
	private SpeechOnTouch mSpeechTouch;

	/**
	 * Server page number. It starts at 1 and refreshDatas increments it before each follow-up
	 * request.
	 */
	private int page = 1;
	/**
	 * Cleared when a page returns fewer than 15 words or mDatas reaches 500, which stops
	 * prefetching.
	 */
	private boolean isCanGetData = true;
	/**
	 * True while the current word has had no wrong attempt. It gates the +10 credit and entry into
	 * correctWordIds, and delayRefresh sets it back to true for each new word.
	 */
	private boolean isFirstCorret = true;
	private List<String> wrongWordIds = new ArrayList<String>();// 答错的单词ID
	private List<String> correctWordIds = new ArrayList<String>();// 答对的单词id
	/**
	 * Incremented in refreshDatas for each newly shown word whose type is not "1".
	 */
	private int addCount = 0;// 正常学习的单词数
	/**
	 * mDatas index where the second type group starts. It stays 0 until setRightWord detects the
	 * type change.
	 */
	private int mTypemCuttentIndex = 0;
	/**
	 * Right answers counted before the type change, saved when mRightCount is reset.
	 */
	private int mTypeRightCount = 0;

	private TestCourseware tc;

	private RecorderUtil recorder;
	private FlexCourseware tp;
	private AnaResult resulttc = null;
	private boolean isGetVoiceRun = false;
	private TextView tv_moding;// 模式更改
	private String outgrimer;
	private MediaPlayer player;

	private int useEnginecishu = 0;// 语音识别错误的次数，达到4次算答错
	private String mString;

	/**
	 * Selects the entry in allNuFinishWordlist that supplies the title and the exam, book and
	 * lesson ids for both network tasks.
	 */
	private int CurrentHomeWorkIndex = 0;

	private boolean isOpenSpeak = true;

	private List<HWLessonDownLoad> allNuFinishWordlist;
	private HwWordFinish hwWordFin;
	private boolean isGoHomeworkList = false;// 提交完成点击回退之后 不在刷新去单词大厅

	// 获取作业单词的任务
	private GetW2mAssignmentWordsTask mLearingWordsTask;
	private AudioFileDownLoader fileLoader;
	private W2mFinishAssignmentTask mGetFinishGameResultTask;
	private Gson gson;
	private Context cxt;

	private Context mContext;

	/**
	 * Word list from the most recent server page.
	 */
	List<LearnWordHwModle> personmess;// 定义用来接收单词对象的集合

	/**
	 * Runs on the main thread. It swaps the recording popup image to frame arg1 (1 to 5) of the
	 * microphone animation. The messages come from the thread started in SpeechOnTouch; arg1 6
	 * matches no case, so the current frame stays.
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
	 * The what value of those animation messages. It is 0, which is what handleMessage checks for.
	 */
	private int mAudioMsgWhat = 0;

	int rety = 0;

	/**
	 * FILE_ROOT must point at the files directory before any right/error sound is played. initView
	 * runs before either data route because initDatas and the fetch callback write to its views.
	 * The chosen assignment entry must exist in allNuFinishWordlist at CurrentHomeWorkIndex.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change);
		cxt = this;
		gson = new Gson();
		CommonUtil.FILE_ROOT = getFilesDir().getAbsolutePath();
		// 当前时间
		AccentZSharedPreferences.setCurent_time(cxt,
				CommonUtil.getCreatData());
		userid = AccentZSharedPreferences.getStuId(cxt);
		tp = new FlexCourseware();
		tc = new TestCourseware();
		Intent intent = getIntent();
		mString = intent.getStringExtra("mCountWords");
		CurrentHomeWorkIndex = intent.getIntExtra("CurrentHomeWorkIndex", 0);
		isOpenSpeak = intent.getBooleanExtra("isOpenSpeak", true);

		allNuFinishWordlist = (List<HWLessonDownLoad>) intent
				.getSerializableExtra("allNuFinishWordlist");
		initView();
		// "-1" selects server mode: the cached word JSON is cleared and page 1 is requested behind
		// a progress dialog. The drill starts later, from the task callback.
		if (mString.equals("-1")) {
			ShowDialogUtil.showProress(cxt, "数据正在加载中。。");
			AccentZSharedPreferences.setLEARNING_WORDS_JSON(cxt, "");
			getDatas(String.valueOf(page));
		} else {
			String learning_WORDS_JSON = AccentZSharedPreferences
					.getLEARNING_WORDS_JSON(cxt);
			Utils.Logs(this.getClass(), "learning_WORDS_JSON"
					+ learning_WORDS_JSON);
			// The cached value holds several word lists joined by a fixed delimiter. Each piece is
			// parsed on its own and appended in order.
			String[] s = learning_WORDS_JSON
					.split("88888888888888888888888888888");

			for (int i = 0; i < s.length; i++) {

				WordHwModle HwModle = GetW2mAssignmentWordsTask
						.paraStudyWordsMess(null, s[i]);
				mDatas.addAll(HwModle.words);
			}
			// The requested count is capped by what was actually cached. For example, "30" with 24
			// cached words gives mCourseCount 24.
			mCourseCount = Integer.parseInt(mString);
			MyLog.i("mCourseCount", mCourseCount + "过来的");
			if (mCourseCount > mDatas.size()) {
				mCourseCount = mDatas.size();
			}
			initDatas();
			setTimes();
		}
	}

	/**
	 * Page tracking for MobclickAgent, paired with onPause. mContext is assigned in initView,
	 * which onCreate has already run.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	/**
	 * Dismisses the recording popup if it is still showing. Any exception from dismiss is ignored.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(mContext);
		if (mSpeechPopup != null && mSpeechPopup.isShowing()) {
			try {
				mSpeechPopup.dismiss();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Wires the four options, the back arrow and the mode label to onClick, and the speech button
	 * to SpeechOnTouch. The recording popup is built here, before any touch can show it.
	 */
	private void initView() {
		mContext = this;
		fileLoader = new AudioFileDownLoader(mContext);
		mSpeechTouch = new SpeechOnTouch();
		initSpeechPopupView();
		mTimer = (Chronometer) findViewById(R.id.timer);
		mRightWord = (TextView) findViewById(R.id.right_word);
		mWordCount = (TextView) findViewById(R.id.word_count);
		mLessonTitleNo = (TextView) findViewById(R.id.word_book_lesson_title_no);
		mLessonTitle = (TextView) findViewById(R.id.word_book_lesson_title);
		mOptionA = (TextView) findViewById(R.id.word_book_option_a);
		mOptionB = (TextView) findViewById(R.id.word_book_option_b);
		mOptionC = (TextView) findViewById(R.id.word_book_option_c);
		mOptionD = (TextView) findViewById(R.id.word_book_option_d);
		word_game_img = (ImageView) findViewById(R.id.word_game_img);
		mWordLearnSpeechImg = (Button) findViewById(R.id.word_learn_speech);
		mWordLearnType = (TextView) findViewById(R.id.work_book_rat);
		mLearnAlter = (TextView) findViewById(R.id.learn_words_add_count);
		mTimerPro = (ProgressBar) findViewById(R.id.word_game_pro);
		mBack = (ImageView) findViewById(R.id.work_count_title_back);
		mTitleName = (TextView) findViewById(R.id.work_count_title_tv);
		tv_moding = (TextView) findViewById(R.id.tv_moding);
		tv_moding.setOnClickListener(this);

		mContextLinear = this.findViewById(R.id.word_lession_content);
		mWordLearnSpeechImg.setOnTouchListener(mSpeechTouch);
		mOptionA.setOnClickListener(this);
		mOptionB.setOnClickListener(this);
		mOptionC.setOnClickListener(this);
		mOptionD.setOnClickListener(this);
		mBack.setOnClickListener(this);

		// With speech off, the button is removed and the picture loses its margins. With speech
		// on, mode code "1" puts the picture right of the button and "0" puts the button right of
		// the picture; any other code keeps the XML layout.
		if (!isOpenSpeak) {
			mWordLearnSpeechImg.setVisibility(View.GONE);// 不开启语音时隐藏语音按钮
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) word_game_img
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			word_game_img.setLayoutParams(lp);
		} else {
			// 显示左右手模式切换
			tv_moding.setVisibility(View.VISIBLE);
			if (AccentZSharedPreferences.getModeCode(getApplicationContext())
					.equals("1")) {
				tv_moding.setText("右手模式");

				changeLayoutImgOfRight();
			} else if (AccentZSharedPreferences.getModeCode(
					getApplicationContext()).equals("0")) {
				tv_moding.setText("左手模式");

				changeLayoutBtnOfRight();
			}
		}

		// 设置标题
		String content = allNuFinishWordlist.get(CurrentHomeWorkIndex).bookName
				+ "-"
				+ allNuFinishWordlist.get(CurrentHomeWorkIndex).lessonName;
		mTitleName.setText(content);
		// Shows the initial right-count and the starting time before any data arrives.
		setRightWord();
		refreshTimeLeft();
		Utils.Logs(this.getClass(), "现在的模式是"
				+ AccentZSharedPreferences.getModeCode(getApplicationContext()));

	}

	/**
	 * Installs the tick listener for the current mTimeLeftInS and starts the clock. Clearing
	 * isTimerStop switches answers to the running-clock path: delayRefresh instead of
	 * timerStopRight.
	 */
	private void setTimes() {
		initTimer(mTimeLeftInS);
		mTimer.start();
		isTimerStop = false;
	}

	/**
	 * Runs the one-time split between word types. The first time the previous word's type differs
	 * from the current one (mTypemCuttentIndex and mTypeRightCount are still 0, so mCurrentIndex
	 * is an absolute index here), the offset and right count are saved and both counters restart.
	 * Example: words 0–4 have type "1" and word 5 has another type, with 4 right so far. Moving to
	 * 5 sets mTypemCuttentIndex 5, mTypeRightCount 4, mCurrentIndex 0 and mRightCount 0, and the
	 * sum still points at word 5.
	 */
	private void setRightWord() {
		if (mCurrentIndex != 0 && mTypemCuttentIndex == 0
				&& mTypeRightCount == 0) {
			if (!mDatas.get(mCurrentIndex - 1).type.equals(mDatas
					.get(mCurrentIndex).type)) {
				mTypemCuttentIndex = mCurrentIndex;
				mTypeRightCount = mRightCount;
				mCurrentIndex = 0;
				mRightCount = 0;
			}
		}
		// Shows "right/answered" for the current group, with the right count colored. Once
		// finished, the last word is also counted: with mRightCount 7 and mCurrentIndex 9 this
		// shows "7/10".
		String t = mRightCount + "/" + mCurrentIndex;
		if (isFinish) {
			t = mRightCount + "/" + (mCurrentIndex + 1);
		}
		Commutil.setSomeTextColorToRed(mRightWord, t, 0,
				String.valueOf(mRightCount).length(), getResources().getColor(
						R.color.my_hights_score_lu));

	}

	/**
	 * Cancels any fetch still running before starting a new one, so only one page request is
	 * active. The callback sorts the outcome into no content, network error, or words received.
	 */
	private void getDatas(final String page) {
		if (mLearingWordsTask != null)
			mLearingWordsTask.cancel(true);
		mLearingWordsTask = new GetW2mAssignmentWordsTask(this,
				new OnTaskFinishListener() {
					protected void onGetStudyHwMessTaskResult(
							WordHwModle wordhwModle) {
						ShowDialogUtil.closeProgress();
						if (wordhwModle != null) {
							personmess = wordhwModle.words;
							// An empty list with nativestatus -1 means the list has no words. Only
							// page 1 reports this and disables the answer controls; later pages
							// simply end.
							if (personmess.size() == 0
									&& wordhwModle.nativestatus == -1) {
								if (Integer.valueOf(page) == 1) {
									ToastUtils.show(getApplicationContext(),
											"请重新选择内容，该词表没有内容");
									disEnableOnclick();
								}

							} else if (personmess == null
									|| personmess.size() == 0) {
								if (wordhwModle.status != -1) {
									ToastUtils.show(cxt,
											"网络状态异常");
									if (Integer.valueOf(page) == 1) {

										if (personmess.size() == 0) {
											showDialogDanCi(
													"您选择的词表没有单词，请重新选择~", 2);
										} else {
											showDialogDanCi(page);
										}
										disEnableOnclick();
									} else {
										showDialogDanCi(page);
									}
								}

							} else {
								Utils.Logs(
										getClass(),
										"这次取的单词数"
												+ personmess.size());
								enableOnclick();
								// A short page (under 15 words) is taken as the last one.
								if (personmess.size() < 15) {
									isCanGetData = false;
								}
								mDatas.addAll(personmess);
								System.out.println("现在的数组中的单词数"
										+ mDatas.size());
								// Stops further paging once 500 or more words are held.
								if (mDatas.size() > 500 || mDatas.size() == 500) {
									isCanGetData = false;
								}
								if (mDatas != null && mDatas.size() != 0) {
									mCourseCount = mDatas.size();
                                    // Only the first page starts the display and the clock. Later
                                    // pages only extend mDatas and mCourseCount, so the running
                                    // drill carries on past the old end.
                                    if(Integer.valueOf(page)==1){
                                        initDatas();
                                        setTimes();
                                    }
								} else {
                                    ToastUtils.show(cxt,"服务器忙，请稍后再试~~");
                                    showDialogDanCi(page);
                                    if (Integer.valueOf(page) == 1) {
                                        showDialogDanCi("网络状态异常~", 2);
                                        disEnableOnclick();
                                    }
                                }


							}



						} else {
                            // With no result at all, the retry dialog offers to request the same
                            // page again; on page 1 input also stays disabled.
                            ToastUtils.show(cxt, "网络状态异常");
                            showDialogDanCi(page);
                            if (Integer.valueOf(page) == 1) {
                                disEnableOnclick();
							}

						}
					};
				}, fileLoader);

		mLearingWordsTask
				.execute(new String[] {
						userid,
						allNuFinishWordlist.get(CurrentHomeWorkIndex).examId,
						allNuFinishWordlist.get(CurrentHomeWorkIndex).bookId,
						allNuFinishWordlist.get(CurrentHomeWorkIndex).lessonId
								+ "", page });

	}

	/**
	 * Shows the first word. Each option is set inside its own try block, so fewer than four match
	 * words give bare labels like "B. " instead of failing. "@@@" in stored text is shown as an
	 * apostrophe, and spaces are removed from picture URLs.
	 */
	private void initDatas() {
		mTimerPro.setMax(mTimeCount);
		setRightWord();
		mWordCount.setText(mScores + "");
		mLessonTitleNo.setText("[" + (mCurrentIndex + 1) + "]");
		mLessonTitle
				.setText(mDatas.get(mCurrentIndex).cnText.replace("@@@", "'"));
		try {
			mOptionA.setText("A. "
					+ mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
							.get(0).replace("@@@", "'"));
		} catch (Exception e) {
			mOptionA.setText("A. ");
		}
		try {
			mOptionB.setText("B. "
					+ mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
							.get(1).replace("@@@", "'"));
		} catch (Exception e) {
			mOptionB.setText("B. ");
		}
		try {
			mOptionC.setText("C. "
					+ mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
							.get(2).replace("@@@", "'"));
		} catch (Exception e) {
			mOptionC.setText("C. ");
		}
		try {
			mOptionD.setText("D. "
					+ mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
							.get(3).replace("@@@", "'"));
		} catch (Exception e) {
			mOptionD.setText("D. ");
		}
		setImageView(
				word_game_img,
				mDatas.get(mCurrentIndex + mTypemCuttentIndex).wordPic
						.replaceAll(" ", "").replace("@@@", "'"));

	}

	/**
	 * Moves to the next word after a right answer (or after four failed spoken attempts). It
	 * resets the spoken-attempt count and the option colors, may prefetch, then either advances or
	 * ends the drill on the last word.
	 */
	private void refreshDatas() {
		useEnginecishu = 0;// 将引擎使用次数设置为0
		getrefreshDatasStartCorlor();
		// 剩余10个单词时请求下一页数据
		if (mCourseCount - (mCurrentIndex + mTypemCuttentIndex) == 10
				&& isCanGetData && mString.equals("-1")) {
			System.out.println("代表再次请求数据了");
			page++;
			getDatas(String.valueOf(page));

		}
		// Not the last word yet: advance. The +10 credit belongs to the word just answered and is
		// given only if it was right on the first try.
		if (mCurrentIndex + mTypemCuttentIndex < mCourseCount - 1 && !isFinish) {
			mCurrentIndex++;
			if (isFirstCorret) {
				mRightCount++;
				mScores += 10;
				mLearnAlter.setTextColor(getResources().getColor(
						R.color.my_hights_score_lu));
				mLearnAlter.setText("+10");
				startAnimation(mLearnAlter, ALTER_ANIMATION_DURATION_L);
			}

			// Must follow the increment, since the type-change check compares the word just left
			// with the one now current.
			setRightWord();

			// Type "1" words are labelled as reinforcement of earlier mistakes; any other type
			// counts toward addCount.
			if (mDatas.get(mCurrentIndex + mTypemCuttentIndex).type
					.equals("1")) {
				mWordLearnType.setText("强化记忆(以前记错的单词)");
			} else {
				addCount++;
				mWordLearnType.setText("正常学习");
			}
			int tempIndex = mCurrentIndex + mTypemCuttentIndex;
			LearnWordHwModle lWordHwModle = mDatas.get(tempIndex);
			if (lWordHwModle != null) {
				mLessonTitleNo.setText("[" + (mCurrentIndex + 1) + "]");
				mLessonTitle.setText(mDatas.get(tempIndex).cnText.replace(
						"@@@", "'"));

				// Reads exactly four match words, unlike initDatas, which tolerates fewer.
				for (int i = 0; i < 4; i++) {
					String word = lWordHwModle.matchWords.get(i);
					if (!StringUtils.isEmpty(word)) {
						word = word.replace("@@@", "'");
					}
					switch (i) {
					case 0:
						mOptionA.setText("A. " + word);
						break;
					case 1:
						mOptionB.setText("B. " + word);
						break;
					case 2:
						mOptionC.setText("C. " + word);
						break;
					case 3:
						mOptionD.setText("D. " + word);
						break;
					}
				}
			}
			setImageView(
					word_game_img,
					mDatas.get(mCurrentIndex + mTypemCuttentIndex).wordPic
							.replaceAll(" ", "").replace("@@@", "'"));

		} else if (mCurrentIndex + mTypemCuttentIndex == mCourseCount - 1
				&& !isFinish) {
			isFinish = true;
			if (isFirstCorret) {
				mRightCount++;
				mScores += 10;
				mLearnAlter.setTextColor(getResources().getColor(
						R.color.my_hights_score_lu));
				mLearnAlter.setText("+10");
				startAnimation(mLearnAlter, ALTER_ANIMATION_DURATION_L);
			}

			setRightWord();
			if (mDatas.get(mCurrentIndex + mTypemCuttentIndex).type
					.equals("1")) {
				mWordLearnType.setText("强化记忆（以前记错的单词");
			} else {
				addCount++;
				mWordLearnType.setText("正常学习");
			}
			int tempIndex = mCurrentIndex + mTypemCuttentIndex;

			LearnWordHwModle lWordHwModle = mDatas.get(tempIndex);
			if (lWordHwModle != null) {
				mLessonTitleNo.setText("[" + (mCurrentIndex + 1) + "]");
				mLessonTitle.setText(mDatas.get(tempIndex).cnText.replace(
						"@@@", "'"));

				for (int i = 0; i < 4; i++) {
					String word = lWordHwModle.matchWords.get(i);
					if (!StringUtils.isEmpty(word)) {
						word = word.replace("@@@", "'");
					}
					switch (i) {
					case 0:
						mOptionA.setText("A. " + word);
						break;
					case 1:
						mOptionB.setText("B. " + word);
						break;
					case 2:
						mOptionC.setText("C. " + word);
						break;
					case 3:
						mOptionD.setText("D. " + word);
						break;
					}
				}
			}
			setImageView(
					word_game_img,
					mDatas.get(mCurrentIndex + mTypemCuttentIndex).wordPic
							.replaceAll(" ", "").replace("@@@", "'"));

			mOptionA.setEnabled(false);
			mOptionB.setEnabled(false);
			mOptionC.setEnabled(false);
			mOptionD.setEnabled(false);
			mTimer.stop();
			// Server mode uploads the result. Example: mCurrentIndex 9, mRightCount 7,
			// mTypeRightCount 4 and 45 seconds left give an error count "3", total "14" and time
			// "75000".
			if (mString.equals("-1")) {
				upLoadTowminuteReslut(
						(mCurrentIndex + 1 + mTypeRightCount
								- (mRightCount + mTypeRightCount)) + "",
						(mCurrentIndex + 1 + mTypeRightCount) + "",
						(120 - mTimeLeftInS) * 1000 + "", addCount + "",
						CommonUtil.getMyHaveString(wrongWordIds),
						CommonUtil.getMyHaveString(correctWordIds),
						mScores + "", "", userid, "",
						AccentZSharedPreferences.getCibiaoInfoSeclect(cxt),
						AccentZSharedPreferences.getCurent_time(cxt));
			} else {
				// Cached mode opens the finish screen directly. It uses the last finish response
				// stored in preferences in place of a fresh upload result.
				isGoHomeworkList = true;
				//得到从本地得到的防返回布局的数据
				hwWordFin = Commutil.useJsonReader(
						AccentZSharedPreferences
								.getWordHwResultResponse(mContext),
						HwWordFinish.class);

				Intent intent = new Intent();
				intent.setClass(this, WordHwFinishActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("error", (mCurrentIndex + 1 - mRightCount)
						+ "");
				bundle.putInt("CurrentHomeWorkIndex", CurrentHomeWorkIndex);
				bundle.putString("totalCoutnt", (mCurrentIndex + 1) + "");
				bundle.putString("mTypeRightCount",
						mTypeRightCount + "");
				bundle.putString("useTime", (120 - mTimeLeftInS) * 1000 + "");
				bundle.putString("mCountWords", mString);
				bundle.putString("wordIds", CommonUtil
						.getMyHaveString(wrongWordIds));
				bundle.putSerializable("HwWordFinish", hwWordFin);
				bundle.putSerializable("CurrtWordListHw",
						allNuFinishWordlist.get(CurrentHomeWorkIndex));
				intent.putExtras(bundle);
				intent.putExtra("allNuFinishWordlisthw",
						(Serializable) allNuFinishWordlist);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * 刷新的时候默认是黑色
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
	 * Running-clock penalty: -5 (floored at 0), shown as a fading red label.
	 */
	private void answerError() {

		mScoresChange();
		mLearnAlter.setTextColor(getResources().getColor(R.color.crimson));
		mLearnAlter.setText("-5");
		startAnimation(mLearnAlter, ALTER_ANIMATION_DURATION_L);
	}

	/**
	 * Checks the tapped option against the word, ignoring case. On a right answer the word's own
	 * audio (its downloaded copy, else right.mp3) or the right sound effect is played, and its
	 * completion advances the drill. On a wrong answer the word id is recorded once and the error
	 * effect may play.
	 */
	public boolean isRight(String option) {

		if (mDatas.get(mCurrentIndex + mTypemCuttentIndex).word
				.equalsIgnoreCase(option)) {
			if (mDatas.get(mCurrentIndex + mTypemCuttentIndex).type
					.equals("1") && isFirstCorret) {
				correctWordIds.add(mDatas.get(mCurrentIndex
						+ mTypemCuttentIndex).wordId);
			}
			if (mDatas.get(mCurrentIndex + mTypemCuttentIndex).wordMP3 != null
					&& !mDatas.get(mCurrentIndex + mTypemCuttentIndex).wordMP3
							.equals("")) {
				String path = fileLoader.getFileDownAl(mDatas.get(
						mCurrentIndex + mTypemCuttentIndex).wordMP3
						.replaceAll(" ", ""));
				if (TextUtils.isEmpty(path)) {
					path = CommonUtil.FILE_ROOT + "/right.mp3";
				}
				playMedia(path, false);

			} else {
				// With sound effects off no completion callback will come, so reFreshUI is posted.
				// Posting lets onClick finish first, so its disabling runs before delayRefresh
				// re-enables the controls.
				if (AccentZSharedPreferences.isPlaySoundEffect(mContext))
					playMedia(CommonUtil.FILE_ROOT + "/right.mp3", false);
				else
					handler.post(new Runnable() {
						@Override
						public void run() {
							reFreshUI();
						}
					});

			}
			flag = true;
		} else {
			// One wrong tap loses the first-try credit for this word.
			isFirstCorret = false;
			flag = false;
			if (!wrongWordIds.contains(mDatas.get(mCurrentIndex
					+ mTypemCuttentIndex).wordId)) {
				wrongWordIds.add(mDatas.get(mCurrentIndex + mTypemCuttentIndex).wordId);
			}
			if (AccentZSharedPreferences.isPlaySoundEffect(mContext))
				playMedia(CommonUtil.FILE_ROOT + "/error.mp3", false);
		}

		return flag;
	}

	/**
	 * Example: 15 becomes 10, and 5 becomes 0. At 0 the score stays 0. Scores change only in steps
	 * of 5, so they never go negative.
	 */
	private void mScoresChange() {
		if (mScores > 0) {
			mScores -= 5;
		} else {
			mScores = 0;
		}

	}

	/**
	 * The listener fires on each Chronometer tick, about once a second. Every tick lowers the
	 * count by one; the tick after it reaches 0 stops the clock and flags the end.
	 */
	private void initTimer(long total) {
		mTimeLeftInS = total;

		mTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// 剩余时间用完
				if (mTimeLeftInS <= 0) {
					mTimer.stop();
					isFinish = true;
					isTimerStop = true;
					setTimerPro();
					refreshTimeLeft();
				}
				// 还有剩余时间
				else {
					setTimerPro();
					refreshTimeLeft();
				}
			}
		});
	}

	/**
	 * Decrements the remaining seconds, clamped at 0, and mirrors them on the progress bar. The
	 * bar's maximum grows first if the remaining time is larger than it.
	 */
	private void setTimerPro() {
		if (mTimeLeftInS > mTimeCount) {
			mTimeCount = (int) mTimeLeftInS;
			mTimerPro.setMax(mTimeCount);
		}
		mTimeLeftInS -= 1;
		if (mTimeLeftInS < 0) {
			mTimeLeftInS = 0;// 到底
		}
		mTimerPro.setProgress((int) mTimeLeftInS);

	}

	/**
	 * Right answer after the clock ran out. It credits the word if it was right on the first try,
	 * then ends the drill straight away with the full 120000 ms as the elapsed time.
	 */
	private void timerStopRight() {
		if (isFirstCorret) {
			mRightCount++;
			mScores += 10;
			mLearnAlter.setTextColor(getResources().getColor(
					R.color.my_hights_score_lu));
			mLearnAlter.setText("+10");
			startAnimation(mLearnAlter, ALTER_ANIMATION_DURATION_L);

		}

		setRightWord();
		timerStopUpLoad();
	}

	/**
	 * Wrong answer after the clock ran out; same penalty and display as answerError.
	 */
	private void timerStopWrong() {

		mScoresChange();
		mLearnAlter.setTextColor(getResources().getColor(R.color.crimson));
		mLearnAlter.setText("-5");
		startAnimation(mLearnAlter, ALTER_ANIMATION_DURATION_L);

	}

	/**
	 * Ends the drill after time ran out. Server mode uploads; cached mode opens the finish screen
	 * directly, reporting a fixed "120000" ms.
	 */
	private void timerStopUpLoad() {
		if (mString.equals("-1")) {
			System.out.println(CommonUtil.getMyHaveString(wrongWordIds));
			upLoadTowminuteReslut(
					(mCurrentIndex + 1 + mTypeRightCount - (mRightCount + mTypeRightCount))
							+ "",
					(mCurrentIndex + 1 + mTypeRightCount) + "", "120000",
					addCount + "", CommonUtil.getMyHaveString(wrongWordIds),
					CommonUtil.getMyHaveString(correctWordIds), mScores + "",
					"", userid, "",
					AccentZSharedPreferences.getCibiaoInfoSeclect(cxt),
					AccentZSharedPreferences.getCurent_time(cxt));

		} else {
			// 提交完成点击回退之后 不在刷新去单词大厅提交结束

			isGoHomeworkList = true;
			// 得到从本地得到的防返回布局的数据
			hwWordFin = Commutil.useJsonReader(AccentZSharedPreferences
					.getWordHwResultResponse(mContext), HwWordFinish.class);

			Intent intent = new Intent();
			intent.setClass(this, WordHwFinishActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("error", (mCurrentIndex + 1 - mRightCount) + "");
			bundle.putInt("CurrentHomeWorkIndex", CurrentHomeWorkIndex);
			bundle
					.putString("totalCoutnt", (mCurrentIndex + 1) + "");
			bundle
					.putString("mTypeRightCount", mTypeRightCount
							+ "");
			bundle.putString("useTime", "120000");
			bundle.putString("wordIds", CommonUtil
					.getMyHaveString(wrongWordIds));
			bundle.putString("mCountWords", mString);
			bundle.putSerializable("HwWordFinish", hwWordFin);
			bundle.putSerializable("CurrtWordListHw",
					allNuFinishWordlist.get(CurrentHomeWorkIndex));
			intent.putExtra("allNuFinishWordlisthw",
					(Serializable) allNuFinishWordlist);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	private void refreshTimeLeft() {
		// 秒格式
		mTimer.setText(getTimeFormat(mTimeLeftInS));
	}

	/**
	 * Converts seconds to milliseconds for Commutil.msecToSec.
	 */
	private String getTimeFormat(long timeLeftInS) {
		String time = Commutil.msecToSec(timeLeftInS * 1000);
		return time;
	}

	/**
	 * Each option case skips taps when no word or no match words are loaded. It then judges the
	 * option at the same position in matchWords as the label.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.word_book_option_a:
			if (mDatas.isEmpty()
					|| mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
							.isEmpty())
				return;
			if (isRight(mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
					.get(0))) {
				mOptionA.setTextColor(Color.GREEN);
				// While the clock runs, a right answer locks the controls until delayRefresh
				// re-enables them, so a second tap cannot count twice. After the clock has stopped
				// they stay enabled.
				if (!isTimerStop)
					disEnableOnclick();
			} else {
				// A wrong option fades out over 400 ms. The controls are locked during the fade,
				// and afterwards the option stays invisible until the next word resets it.
				if (isTimerStop) {
					timerStopWrong();
				} else {
					answerError();
				}
				mOptionA.setTextColor(Color.RED);
				startAnimation(mOptionA, OPTION_ANIMATION_DURATION);
			}
			break;
		case R.id.word_book_option_b:
			if (mDatas.isEmpty()
					|| mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
							.isEmpty())
				return;
			if (isRight(mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
					.get(1))) {
				mOptionB.setTextColor(getResources().getColor(R.color.green));
				if (!isTimerStop)
					disEnableOnclick();
			} else {
				if (isTimerStop) {
					timerStopWrong();
				} else {
					answerError();
				}
				mOptionB.setTextColor(Color.RED);
				startAnimation(mOptionB, OPTION_ANIMATION_DURATION);
			}
			break;
		case R.id.word_book_option_c:
			if (mDatas.isEmpty()
					|| mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
							.isEmpty())
				return;
			if (isRight(mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
					.get(2))) {
				mOptionC.setTextColor(getResources().getColor(R.color.green));
				if (!isTimerStop)
					disEnableOnclick();
			} else {
				if (isTimerStop) {
					timerStopWrong();
				} else {
					answerError();
				}
				mOptionC.setTextColor(Color.RED);
				startAnimation(mOptionC, OPTION_ANIMATION_DURATION);
			}
			break;
		case R.id.word_book_option_d:
			if (mDatas.isEmpty()
					|| mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
							.isEmpty())
				return;
			if (isRight(mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
					.get(3))) {
				mOptionD.setTextColor(getResources().getColor(R.color.green));
				if (!isTimerStop)
					disEnableOnclick();
			} else {
				if (isTimerStop) {
					timerStopWrong();
				} else {
					answerError();
				}
				mOptionD.setTextColor(Color.RED);
				startAnimation(mOptionD, OPTION_ANIMATION_DURATION);
			}
			break;
		case R.id.work_count_title_back:
			// Leaving server mode asks for confirmation through dialog mode 1; cached mode leaves
			// at once.
			if (mString.equals("-1")) {
				showDialogDanCi("现在退出不会保留您刚才练习过的单词数据，确认退出吗？", 1);
			} else {
				finish();
			}
			break;
		case R.id.tv_moding:
			// Toggles the stored mode code between "1" and "0" and rearranges the picture and
			// speech button to match.
			if (AccentZSharedPreferences.getModeCode(getApplicationContext())
					.equals("1")) {
				tv_moding.setText("左手模式");
				AccentZSharedPreferences
						.setModeCode(getApplicationContext(), "0");

				changeLayoutBtnOfRight();
			} else {
				tv_moding.setText("右手模式");
				AccentZSharedPreferences
						.setModeCode(getApplicationContext(), "1");

				changeLayoutImgOfRight();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Fades the view from opaque to transparent and leaves it invisible. With the option duration,
	 * clicks are blocked for the length of the fade; with the label duration, the score text is
	 * updated once the fade ends.
	 */
	private void startAnimation(final View tv, final long duration) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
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
				} else if (ALTER_ANIMATION_DURATION_L == duration) {
					mWordCount.setText(mScores + "");
				}
			}
		});

	}

	/**
	 * Flashes the whole option container after a failed spoken attempt. With speech on, all
	 * options are tinted during the fade and then restored to black and visible; otherwise the
	 * container is hidden. The word's first-try status is always lost.
	 */
	private void startErrorAnimation(final View tv, final long duration,
			final String color) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		tv.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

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
				} else {
					tv.setVisibility(View.INVISIBLE);
				}

				if (OPTION_ANIMATION_DURATION == duration) {
					enableOnclick();
				} else if (ALTER_ANIMATION_DURATION_L == duration) {
					mWordCount.setText(mScores + "");
				}
				isFirstCorret = false;

			}
		});

	}

	/**
	 * 隐藏其它选项，只保留正确答案并改变其颜色
	 */
	private void hideContentTv() {

		// Assumes each child of the option container is a TextView labelled "X. word".
		// substring(2) drops "X." and trim removes the space before an exact, case-sensitive match
		// with the answer. The match turns red after the fourth failed spoken attempt and green
		// otherwise; all other options are hidden.
		String wordEn = mDatas.get(mCurrentIndex + mTypemCuttentIndex).word;
		LinearLayout linear = (LinearLayout) mContextLinear;
		int count = linear.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView childView = (TextView) linear.getChildAt(i);
			String optionStr = childView.getText().toString().substring(2);
			if (optionStr.trim().equals(wordEn)) {
				Utils.Logs(getClass(), "改变字体颜色");
				if (useEnginecishu == 4) {
					childView.setTextColor(Color.RED);
				} else {
					childView.setTextColor(Color.GREEN);
				}

			} else {
				childView.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 改变选项字体颜色
	 */
	private void changeTextColor(String cloro) {
		// Only "Red" and "yellow", spelled exactly so, change the colors; any other value leaves
		// them.
		if ("Red".equals(cloro)) {
			mOptionA.setTextColor(Color.RED);
			mOptionB.setTextColor(Color.RED);
			mOptionC.setTextColor(Color.RED);
			mOptionD.setTextColor(Color.RED);
		} else if ("yellow".equals(cloro)) {
			mOptionA.setTextColor(getResources()
					.getColor(R.color.my_hights_score_huang));
			mOptionB.setTextColor(getResources()
					.getColor(R.color.my_hights_score_huang));
			mOptionC.setTextColor(getResources()
					.getColor(R.color.my_hights_score_huang));
			mOptionD.setTextColor(getResources()
					.getColor(R.color.my_hights_score_huang));
		}
	}

	/**
	 * Advances, then resets first-try status for the new word and re-enables the controls that a
	 * right answer locked.
	 */
	private void delayRefresh() {

		refreshDatas();
		isFirstCorret = true;
		enableOnclick();

	}

	/**
	 * 播放本地媒体文件
	 * 
	 * @param PATH_NAME
	 *            文件路径
	 */
	private void playMedia(String PATH_NAME, boolean isNetwork) {
		if (TextUtils.isEmpty(PATH_NAME)) {
			return;
		}
		// One MediaPlayer is reused through reset, and the activity is its completion listener.
		// Playback starts from the file descriptor after a synchronous prepare, and the stream is
		// closed after start.
		try {
			if (player != null) {
				player.reset();
			} else {
				player = new MediaPlayer();
			}
			File file = new File(PATH_NAME);
			FileInputStream fis = new FileInputStream(file);
			player.setDataSource(fis.getFD());
			player.setOnCompletionListener(WordDanciHomeWork.this);
			player.setLooping(false);
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return false;
				}
			});
			player.setLooping(false);
			player.prepare();
			player.start();
			fis.close();
		} catch (Exception e) {
			// On any failure the player is released and cleared, so the next call builds a new
			// one.
			player.release();
			player = null;
			e.printStackTrace();
		}
	}

	/**
	 * Releases audio resources and cancels pending downloads and the word fetch. EventBus gets an
	 * EventBusMode("3") only when no finish screen is being opened.
	 */
	@Override
	protected void onDestroy() {
		mDatas.clear();
		if (player != null) {
			player.release();
			player = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (!isGoHomeworkList) {
			EventBus.getDefault().post(new EventBusMode("3"));
		}
		fileLoader.cancelTasks();
		if (mLearingWordsTask != null && !mLearingWordsTask.isCancelled()) {
			mLearingWordsTask.cancel(true);
		}
		super.onDestroy();
	}

	/*
	 * 上传本次学习结束
	 */
	public void upLoadTowminuteReslut(String errorCount, String totalCount,
			final String useTime, String addCount, final String wrongWordIds,
			String correctWordIds, String score, String avgScore, String inviteerId,
			String demandId, String bookName, String createTime) {
		// Cancels any earlier upload, then sends user id, exam, book and lesson ids, total count,
		// wrong ids (commas replaced by hyphens), score and elapsed time.
		if (mGetFinishGameResultTask != null)
			mGetFinishGameResultTask.cancel(true);
		mGetFinishGameResultTask = new W2mFinishAssignmentTask(this,
				new OnTaskFinishListener() {

					@Override
					protected void onGetFinishHwResultTaskResult(
							HwWordFinish hwFinishResult) {

						// Status 0 means the upload succeeded. The finish screen then gets the
						// same counts as the other finish paths plus the server's result object.
						if (hwFinishResult != null && hwFinishResult.status == 0) {
							isGoHomeworkList = true;
							Intent intent = new Intent();
							intent.setClass(WordDanciHomeWork.this,
									WordHwFinishActivity.class);
							Bundle bundle = new Bundle();
							System.out.println("上传的error"
									+ (mCurrentIndex + 1 - mRightCount));
							bundle.putString("error",
									(mCurrentIndex + 1 - mRightCount) + "");
							bundle.putString("totalCoutnt",
									(mCurrentIndex + 1) + "");
							bundle.putString("mTypeRightCount", mTypeRightCount
									+ "");
							bundle.putInt("CurrentHomeWorkIndex",
									CurrentHomeWorkIndex);
							bundle.putString("useTime", useTime);
							bundle.putString("wordIds", wrongWordIds);
							bundle.putString("mCountWords", mString);
							bundle.putSerializable("HwWordFinish",
									hwFinishResult);
							bundle.putSerializable("CurrtWordListHw",
									allNuFinishWordlist.get(CurrentHomeWorkIndex));

							intent.putExtras(bundle);
							intent.putExtra("allNuFinishWordlisthw",
									(Serializable) allNuFinishWordlist);

							startActivity(intent);
							finish();

						} else {
							// Mode 0 offers to upload again.
							showDialogDanCi("成绩上传失败，请检查网络后重试", 0);

						}
					};
				});

		System.out.println("错误的单词===" + wrongWordIds);

		System.out.println(wrongWordIds.replaceAll(",", "-"));
		mGetFinishGameResultTask.execute(new String[] {
				userid,
				allNuFinishWordlist.get(CurrentHomeWorkIndex).examId,
				allNuFinishWordlist.get(CurrentHomeWorkIndex).bookId,
				allNuFinishWordlist.get(CurrentHomeWorkIndex).lessonId + "",
				totalCount, wrongWordIds.replaceAll(",", "-"), score, useTime });

	}

	/**
	 * Loads the picture through GlideUtils, using default_bg both while loading and on failure.
	 */
	private void setImageView(ImageView imageView, String url) {
		GlideUtils.loadImage(GlideUtils.getRequestManager(this), url, imageView,
				R.drawable.default_bg, R.drawable.default_bg);
	}

	/**
	 * Locks the four options and the speech button together; enableOnclick undoes both.
	 */
	private void disEnableOnclick() {
		mOptionA.setEnabled(false);
		mOptionB.setEnabled(false);
		mOptionC.setEnabled(false);
		mOptionD.setEnabled(false);
		mWordLearnSpeechImg.setEnabled(false);
	}

	private void enableOnclick() {
		mOptionA.setEnabled(true);
		mOptionB.setEnabled(true);
		mOptionC.setEnabled(true);
		mOptionD.setEnabled(true);
		mWordLearnSpeechImg.setEnabled(true);
	}

	/**
	 * The popup is square, sized from a resource integer, and not focusable, so it does not take
	 * touches from the speech button.
	 */
	@SuppressLint("InflateParams")
	private void initSpeechPopupView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.word_learn_speech_popu, null);
		mAudioImg = (ImageView) view.findViewById(R.id.speech_popup_img);
		mSpeechPopup = new PopupWindow(view, getResources().getInteger(
				R.integer.speak_bg_w_h), getResources().getInteger(
				R.integer.speak_bg_w_h), false);

	}

	/**
	 * Press-and-hold recording. Pressing shows the popup, starts the frame animation and starts
	 * recording. Releasing stops it, builds a grammar from the four options, scores the recording
	 * and judges it.
	 */
	class SpeechOnTouch implements View.OnTouchListener {

		@SuppressLint({ "ClickableViewAccessibility", })
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				long start = System.currentTimeMillis();
				mWordLearnSpeechImg
						.setBackgroundResource(R.drawable.voice_speaker_selected);
				isGetVoiceRun = true;
				mSpeechPopup.showAtLocation(
						(View) WordDanciHomeWork.this
								.findViewById(R.id.learn_root),
						Gravity.CENTER, 0, 0);

				// Posts an animation frame every 200 ms while isGetVoiceRun is true. arg1 cycles
				// 1, 2, …, 6, 1 through the shared field i.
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

				Utils.Logs(getClass(), ("时间" + (end - start)));

				// A new recorder is created for every press; it writes wordrecord.wav in the files
				// directory.
				initRecorder();
				recorder.prepare();
				recorder.start();
				break;
			case MotionEvent.ACTION_UP:
				mWordLearnSpeechImg
						.setBackgroundResource(R.drawable.voice_speaker);
				if (mSpeechPopup != null && mSpeechPopup.isShowing()) {
					try {
						mSpeechPopup.dismiss();
					} catch (Exception e) {
					}
					// The animation thread stops only here, when the popup was still showing at
					// release.
					isGetVoiceRun = false;
				}

				if (recorder != null) {
					recorder.stop();
					recorder = null;
					// 0 from getPlamger means the grammar was built. The recording is then scored
					// against it, and logstring carries the recognition text used for judging.
					if (getPlamger() == 0) {
						resulttc = tc.playCourseware(outgrimer + File.separator,
								CommonUtil.FILE_RECORD
										+ "/wordrecord.wav", "", 0, "");

						if (isYuyingRight(resulttc.logstring)) {
							// useEnginecishu counts earlier failed attempts. On a second, third or
							// fourth try a right answer is counted here, and only the second try
							// gets +5. A first-try success is credited later in refreshDatas.
							if ((useEnginecishu < 4) && (useEnginecishu != 0)) {
								mRightCount++;
							}
							if (useEnginecishu == 1) {
								mScores = mScores + 5;
								mLearnAlter.setTextColor(getResources()
										.getColor(R.color.my_hights_score_lu));
								mLearnAlter.setText("+5");
								startAnimation(mLearnAlter,
										ALTER_ANIMATION_DURATION_L);

							}

							// The later credit in refreshDatas and timerStopRight depends on this
							// flag, so a retry success cannot collect +10 as well.
							if (useEnginecishu == 0) {
								isFirstCorret = true;
							} else {
								isFirstCorret = false;
							}
							// 如果是强化记忆
							if (mDatas
									.get(mCurrentIndex + mTypemCuttentIndex).type
									.equals("1")) {
								if (isFirstCorret) {
									correctWordIds
											.add(mDatas.get(
													mCurrentIndex
															+ mTypemCuttentIndex).wordId);
								}
							}

							hideContentTv();
							flag = true;
							if (mDatas.get(
									mCurrentIndex + mTypemCuttentIndex).wordMP3 != null
									&& !mDatas.get(
											mCurrentIndex + mTypemCuttentIndex).wordMP3
											.equals("")) {
								String path = fileLoader.getFileDownAl(mDatas
										.get(
												mCurrentIndex
														+ mTypemCuttentIndex).wordMP3
										.replaceAll(" ", ""));
								if (TextUtils.isEmpty(path)) {
									path = CommonUtil.FILE_ROOT + "/right.mp3";
								}
								playMedia(path, false);
							} else {
								if (AccentZSharedPreferences
										.isPlaySoundEffect(mContext))
									playMedia(
											CommonUtil.FILE_ROOT
													+ "/right.mp3", false);
							}

						} else {
							// 还是错误
							flag = false;
							// Up to three failures only flash the options and may play the error
							// effect, leaving the word open for another try.
							useEnginecishu = useEnginecishu + 1;
							MyLog.i("wxtisFirst", "错误后现在第几次了"
									+ useEnginecishu);
							if (useEnginecishu < 4) {
								// Yellow when the recognizer matched the filler (FILL) rather than
								// any option; red otherwise.
								if (resulttc.logstring.contains("FILL")) {
									startErrorAnimation(mContextLinear,
											ALTER_ANIMATION_DURATION_L, "yellow");
								} else {
									startErrorAnimation(mContextLinear,
											ALTER_ANIMATION_DURATION_L, "Red");
								}
								if (AccentZSharedPreferences
										.isPlaySoundEffect(mContext))
									playMedia(
											CommonUtil.FILE_ROOT
													+ "/error.mp3", false);

							} else {
								// The fourth failure records the word as wrong, reveals the answer
								// in red and plays its audio. Because useEnginecishu is now 4,
								// reFreshUI advances when that sound ends.
								try {
									// 第四次仍识别错误，记为错词
									if (!wrongWordIds.contains(mDatas.get(
											mCurrentIndex + mTypemCuttentIndex).wordId)) {
										wrongWordIds
												.add(mDatas
														.get(
																mCurrentIndex
																		+ mTypemCuttentIndex).wordId);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								hideContentTv();
								try {
									if (mDatas
											.get(
													mCurrentIndex
															+ mTypemCuttentIndex).wordMP3 != null
											&& !mDatas
													.get(
															mCurrentIndex
																	+ mTypemCuttentIndex).wordMP3
													.equals("")) {
										String path = fileLoader
												.getFileDownAl(mDatas
														.get(
																mCurrentIndex
																		+ mTypemCuttentIndex).wordMP3
														.replaceAll(" ", ""));
										playMedia(path, false);
									} else {
										if (AccentZSharedPreferences
												.isPlaySoundEffect(mContext))
											playMedia(
													CommonUtil.FILE_ROOT
															+ "/right.mp3",
													false);
									}
								} catch (Exception e) {
									playMedia(CommonUtil.FILE_ROOT
											+ "/right.mp3", false);
									e.printStackTrace();
								}

								answerError();
							}

						}

					} else {
						// The grammar step failed, so nothing is judged and the attempt count is
						// unchanged.
						ToastUtils.show(mContext, "分析录音失败，请尝试再次练习");
					}
				}

				break;
			}
			// Returning false leaves the touch unconsumed, so the button still gets default
			// handling.
			return false;
		}
	}

	/**
	 * Fires after every sound played through playMedia, including error sounds. reFreshUI filters
	 * out those that should not advance.
	 */
	public void onCompletion(MediaPlayer mp) {
		reFreshUI();

	}

	/**
	 * 刷新UI
	 * 
	 */
	private void reFreshUI() {
		// Advances after a right answer or after the fourth failed spoken attempt. The clock state
		// picks between continuing and finishing.
		if (flag || (useEnginecishu == 4)) {
			if (isTimerStop) {
				timerStopRight();
			} else {
				delayRefresh();
			}
		}
	}

	/**
	 * Animation frame counter, written by the background thread in SpeechOnTouch.
	 */
	private int i = 0;

	/**
	 * 得到是语义库回来是不是0
	 * 
	 */
	@SuppressLint("SdCardPath")
	private int getPlamger() {
		// Builds a recognition grammar whose alternatives are the four options plus a filler,
		// writes it into the grammar directory and returns the engine's code. Acronym options are
		// first passed through Commutil.addPlace. Any exception is logged and the method returns
		// 0.
		int resultflex = 0;
		try {
			String strA = mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
					.get(0);
			String strB = mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
					.get(1);
			String strC = mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
					.get(2);
			String strD = mDatas.get(mCurrentIndex + mTypemCuttentIndex).matchWords
					.get(3);

			if (Commutil.isAcronym(strA))
				strA = Commutil.addPlace(strA);
			if (Commutil.isAcronym(strB))
				strB = Commutil.addPlace(strB);
			if (Commutil.isAcronym(strC))
				strC = Commutil.addPlace(strC);
			if (Commutil.isAcronym(strD))
				strD = Commutil.addPlace(strD);

			// Example: options "apple", "pear", "plum", "fig" give "start(_S). _S --->  apple |
			// pear | plum | fig | _FILL.".
			String grimer = "start(_S). _S --->  " + strA + " | " + strB + " | "
					+ strC + " | " + strD + " | " + "_FILL.";
			MyLog.i("wxtDanci", grimer);
			File file = new File(CommonUtil.SDCARD_GRAMMER_FILE);
			if (!file.exists())
				file.mkdirs();
			outgrimer = file.toString();
			resultflex = tp.playCoursewareFlex(CommonUtil.BASE_PATH
					+ "/raltadex/accentz/Data", grimer, outgrimer, 0,
					"Lang");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultflex;
	}

	/**
	 * Turns punctuation in the recognition text into spaces, then removes digits and spaces. The
	 * answer is right if that text contains the whole word, or any space-separated part of a
	 * multi-word answer (case-sensitive).
	 */
	public boolean isYuyingRight(String result) {
		boolean flag = false;

		try {
			String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 识别结果中的标点替换为空格
			Pattern p = Pattern.compile(regEx);
			String grimerstring = p.matcher(result).replaceAll(" ").trim();
			String myWordEN = mDatas.get(mCurrentIndex + mTypemCuttentIndex).word;
			String[] split = null;
			if (myWordEN.contains(" ")) {
				split = myWordEN.split(" ");

			}
			// Example: the answer "ice cream" and the text "ice 12 cream" give "icecream". That
			// contains "ice", so it passes, while the whole answer, with its space, would not
			// match.
			if (split != null) {
				for (int i = 0; i < split.length; i++) {
					if (grimerstring.replaceAll("\\d+", "").replaceAll(" ", "")
							.contains(split[i])) {
						flag = true;
					}
				}
			}
			if (grimerstring
					.replaceAll("\\d+", "").replaceAll(" ", "").contains(
							mDatas.get(mCurrentIndex + mTypemCuttentIndex).word)) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return flag;

	}

	/**
	 * Records from the microphone at 8000 Hz, mono, 16-bit PCM. The output path is the one
	 * SpeechOnTouch hands to the scorer.
	 */
	private void initRecorder() {
		recorder = new RecorderUtil(true, MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		CommonUtil.FILE_RECORD = getFilesDir().getAbsolutePath();
		recorder.setOutputFile(CommonUtil.FILE_RECORD
				+ "/wordrecord.wav");
	}

	/**
	 * 改变布局播放和读的顺序
	 * 
	 */
	private void changeLayoutBtnOfRight() {
		// Setting RIGHT_OF to 0 clears the picture's earlier rule. The speech button is then
		// placed right of the picture, 50 px away.
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) word_game_img
				.getLayoutParams();
		lp1.addRule(RelativeLayout.RIGHT_OF, 0);
		lp1.setMargins(0, 0, 0, 0);
		word_game_img.setLayoutParams(lp1);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mWordLearnSpeechImg
				.getLayoutParams();
		lp2.addRule(RelativeLayout.RIGHT_OF, R.id.word_game_img);
		lp2.setMargins(50, 0, 0, 0);
		mWordLearnSpeechImg.setLayoutParams(lp2);

	}

	/**
	 * The mirror arrangement: the button's rule is cleared and the picture goes right of the
	 * button with a 50 px margin.
	 */
	private void changeLayoutImgOfRight() {
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mWordLearnSpeechImg
				.getLayoutParams();
		lp1.addRule(RelativeLayout.RIGHT_OF, 0);
		lp1.setMargins(0, 0, 0, 0);
		mWordLearnSpeechImg.setLayoutParams(lp1);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) word_game_img
				.getLayoutParams();
		lp2.setMargins(50, 0, 0, 0);
		lp2.addRule(RelativeLayout.RIGHT_OF, R.id.word_learn_speech);
		word_game_img.setLayoutParams(lp2);

	}

	/**
	 * Mode 0 is an upload failure: confirm reads "重新上传" and retries the upload with 120000 ms.
	 * Mode 1 is exit confirmation: confirm closes the activity. Mode 2 is information only:
	 * confirm is hidden and cancel, centered and labelled "确定", closes the activity.
	 */
	private void showDialogDanCi(String tishi, final int panduan) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.home_work_danci_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		Button quxiao = (Button) dialog.findViewById(R.id.quxiao);
		Button queding = (Button) dialog.findViewById(R.id.queding);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);

		if (panduan == 2) {
			queding.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) quxiao
							.getLayoutParams();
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

				// Cancel closes the activity in every mode except 1, where it only dismisses the
				// dialog.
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

				if (panduan == 1) {
					finish();
				} else {
					upLoadTowminuteReslut(
							(mCurrentIndex + 1 + mTypeRightCount - (mRightCount + mTypeRightCount))
									+ "",
							(mCurrentIndex + 1 + mTypeRightCount) + "",
							"120000",
							addCount + "",
							CommonUtil.getMyHaveString(wrongWordIds),
							CommonUtil.getMyHaveString(correctWordIds),
							mScores + "",
							"",
							userid,
							"",
							AccentZSharedPreferences.getCibiaoInfoSeclect(cxt),
							AccentZSharedPreferences.getCurent_time(cxt));
				}

			}
		});
		// Skips showing when the activity is already finishing.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Same exit rule as the back arrow in onClick.
	 */
	@Override
	public void onBackPressed() {
		if (mString.equals("-1")) {
			showDialogDanCi("现在退出不会保留您刚才练习过的单词数据，确认退出吗？", 1);
		} else {
			finish();
		}
	}

	/**
	 * Network-loss dialog for the fetch. Cancel closes the activity; confirm shows the progress
	 * dialog and requests the same page again.
	 */
	private void showDialogDanCi(final String pager) {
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
				ShowDialogUtil.showProress(cxt, "数据正在加载中。。");
				getDatas(pager);
			}
		});
		dialog.show();
	}
}
