/*
 * Runs a dictation exercise for one lesson. It plays each sentence's audio a set number of times
 * while the learner types, and checks every typed letter against the words of the current
 * sentence, moving on sentence by sentence. A TextWatcher checks the typing and keeps a progress
 * count for each word. Playback is chained through several Handlers and Runnables: they extract
 * the sentence audio, play it, count finished plays and, once the plays run out or the sentence is
 * fully spelled, wait for the input to stop changing before going to the next sentence. After the
 * last sentence a letter-based score is computed, shown in a result panel, sent to a server from a
 * background task and saved to the local database; without a network only the local save is made.
 * Broadcasts can pause playback, change the play count, or allow and block input.
 */
package com.raltadex.accentz2.practice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.LessonsActivity;
import com.raltadex.accentz2.data.database.UserLogDBManage;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.ScoreResult;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.model.UserLog;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.LanguageUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.SoundmarkUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.view.CircleProgress;
import com.raltadex.jni.QRLC;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.langdi.jni.model.AnaResult;
import com.langdi.jni.model.Words;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the completion listener for the MediaPlayer it creates, so every finished clip comes
 * back through onCompletion. It is also the click listener for the buttons wired up in initView.
 */
public class Dictation extends AccentZBaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Current step of the playback flow, holding one of the constants below. onCompletion counts a
	 * play only when this is PLAY_LETS_BEGIN (-1) or higher, so clips played in READY (-2) are not
	 * counted. pause() sets it back to READY.
	 */
	private int PROCESS_STATE;
	// 课件状态
	public static final int READY = -2, PLAY_LETS_BEGIN = -1, PLAY_SENTENTCE = 1, RECORD = 2, PLAY_FEEDBACK = 3,
			PLAY_RECORD = 4, PLAY_PASS_VOICE = 5, PLAY_NEXT_VOICE = 6,
			SENTENCE_OVER = 7, SENTENCE_OVER_FREEHAND = 8,
			SHOW_RESULT_OR_CONTINUE = 9, RECORD_START = 10, RECORD_STOP = 11,
			TAP_ON_FEEDBACK = 16;

	private Context mContext;

	private Lesson mLesson; // 课程
	/**
	 * Upload status saved with the score record. Only the exact value "SCORE:1;VOICE:ALL,0" makes
	 * the result panel's more button leave for the lesson list; any other value makes it retry the
	 * upload.
	 */
	private String mResultDicState = "";// 成绩上传状态

	/**
	 * 表示是否是第一次加载，true表示第一次加载
	 */
	private boolean isFirst = true;
	/**
	 * Taken directly from the loaded Lesson, so positions here match the positions in senTextList
	 * and roleList, which are filled from it in the same order.
	 */
	private List<Sentence> sentenceList; // 课程中句子列表

	/**
	 * Sentence texts copied once in initModel. showNT uses its size as the loop bound over
	 * sentenceList, so both lists must have the same length.
	 */
	private List<String> senTextList = new ArrayList<String>();
	/**
	 * Role prefix for each sentence, formatted "[role:] ", used by the list adapter in display
	 * model 2.
	 */
	private List<String> roleList = new ArrayList<String>();// 存储角色

	/**
	 * Score for each sentence, keyed by sentence index. getScoreOfLesson adds up the values and
	 * treats -1 as zero; init clears it.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Float> scoreMap = new HashMap<Integer, Float>(); // 存储句子得分

	private ProgressDialog pd;
	private Button start, pauseD;
	private Button translateSwitch, dic_button;
	private TextView settingOk;
	private TextView lessonName;
	private RelativeLayout settingLayout;// 播放设置布局
	private RelativeLayout resultLayout;// 成绩布局
	/**
	 * Display model read from preferences. Values 1 and 2 change how displayArticle and the list
	 * adapter build the sentence text.
	 */
	private int display_model;// 显示模式
	private TextView totalScoreTextView, totalSymbolTextView,
	goodSymbolTextView, badSymbolTextView;// 总分数，音节数目， 得分音节数目，不足音节数目
	private Button backResultButton, moreResultButtom;// 返回，跟多
	private TextView mResultDicTv;// 上传成绩显示
	private CircleProgress circleProcessValue;// 进度显示
	private Toast toast;// 提示框

	/**
	 * Position of the sentence being dictated. selectSen, nextSen and isFinish move it;
	 * getCourseWare, ChangeTextColor, playMedia and the watcher read it.
	 */
	private int index;//当前播放的是第几句
	/**
	 * Sum of the syllableNum of every sentence. getScoreOfLesson divides by it.
	 */
	private int syllableSum;// 本单元音节数目
	/**
	 * True until the opening prompt finishes playing. startDictate plays that prompt only while
	 * this is true and index is 0.
	 */
	private boolean first;// 标记是否是刚进入本界面
	/**
	 * Set when the learner leaves the result panel. The next click or list tap calls init() first,
	 * so the lesson is reloaded before anything else runs.
	 */
	private boolean backFromResult;//标记是否从查看成绩页面返回

	/**
	 * Id used to load the lesson and sent with the score. It comes from the practice id when
	 * homework is set on the application, and from the lesson id otherwise.
	 */
	private long newLessonId;
	private int sentenceType;//句子类型
	/**
	 * Output paths that getCourseWare fills for the current sentence. playArticle plays
	 * teacherPath.
	 */
	private String teacherPath, explainPath, modcPath;//播放文件
	private Animation slideInTop, slideOutTop;// 结果页面动画

	/**
	 * Syllable counts by band, rebuilt by each ChangeTextColor call and copied onto the current
	 * Sentence.
	 */
	private int good, normal, bad;
	/**
	 * strET holds the whole input text at the last change; subStrET holds only its last character,
	 * which is the one being checked.
	 */
	private String strET,subStrET;
	private EditText dictationInput;
	private TextView DicETshow, dicTotalScore, charTotal, rightShow, badShow,
	dic_number;
	/**
	 * Raw tokens of the padded sentence text, split on single spaces. Empty tokens appear wherever
	 * two spaces meet.
	 */
	private String word1[];
	/**
	 * Final word tokens of the current sentence. Punctuation and digits come as whole font-tag
	 * tokens, so letters are matched only against real words.
	 */
	private String word[];
	/**
	 * Count of letters matched so far for each entry of word. It never exceeds that word's length
	 * and is reset to zeros by selectSen.
	 */
	private Integer wordindex[];
	/**
	 * Index into word of the word being spelled. A correct letter in another unfinished word
	 * switches it to that word.
	 */
	private int test1 = 0;
	SpannableString spannedText = null;
	/**
	 * Snapshot of the input that updateThreadN compares against to tell when typing has stopped
	 * changing.
	 */
	private String marks;
	/**
	 * Cleared before each play starts. timeRun only acts while it is false.
	 */
	private boolean _pause;
	/**
	 * Free-hand mode from preferences. It changes how playArticle, enableButton, resume and
	 * onItemClick behave.
	 */
	private boolean isFreeHand;
	private MediaPlayer player, commentPlayer;
	private char currentChar;
	private TextWatcher inputWatcher;
	private AnaResult result;
	private MyDicBradCast myDicBradCast;
	private String result_upload;

	private Typeface myTypeface;
	private int chNum;
	/**
	 * Number of characters from 'A' to 'z' across the whole lesson, filled by showNT. It is the
	 * divisor of the final score and the total shown on the result panel.
	 */
	private int chNumT;
	/**
	 * Final score: clamped to 5..100 for display, then replaced by -99 for unpaid users before
	 * being stored and uploaded.
	 */
	private int dicTotalScore1;
	public int senid;
	private ImageView iv_close;

	/**
	 * Builds the screen only when the lesson status is not -1. After init it finds the dictation
	 * views, sets up the watcher, counts the letters of the lesson, and registers the broadcast
	 * receiver that onDestroy removes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_KEEP_SCREEN_ON keeps the display awake for as long as this window is visible, even
		// while the learner only listens.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_dictation);

		mContext = this;

		myTypeface = Typeface.createFromAsset(getAssets(),
				"font/laishixiong.ttf");
		// A status of -1 ends the activity at once with a toast. None of the later setup runs
		// then, so myDicBradCast stays null, and onDestroy checks for that before unregistering.
		int status = DatabaseUtil.getLessonStatus(getDatabase(),
				AccentZSharedPreferences.getLessonID(mContext),
				AccentZSharedPreferences.getBookID(mContext));
		if (status == -1) {
			showToast(getString(R.string.practice_notice1), 2000,
					R.drawable.ic_launcher);
			finish();
		} else {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			// When homework data is present on the application, the practice id replaces the
			// lesson id for every later database call and upload.
			if (((AccentZApplication) getApplicationContext()).getHomeWorks() != null) {
				newLessonId = AccentZSharedPreferences
						.getFowwloPracticeID(getApplicationContext());
			} else {
				newLessonId = AccentZSharedPreferences
						.getLessonID(getApplicationContext());
			}

			// init() calls finish() and leaves mLesson null when the lesson cannot be loaded. The
			// return below then skips all view lookups that would otherwise work on a screen that
			// is closing.
			init();
			if (mLesson == null) {
				return;
			}
			// Dic上面的信息
			dictationInput = (EditText) findViewById(R.id.dic_et);
			// Set to the multi-line flag alone, without a text class, which decides which keyboard
			// the system offers for this field.
			dictationInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			DicETshow = (TextView) findViewById(R.id.dic_text);

			dicTotalScore = (TextView) findViewById(R.id.result_totalScore_dic);
			charTotal = (TextView) findViewById(R.id.result_goodSymbol_dic);
			rightShow = (TextView) findViewById(R.id.dic_right);
			badShow = (TextView) findViewById(R.id.dic_wrong);
			dic_number = (TextView) findViewById(R.id.dic_number);

			// 正确：3 错误：3 字符数目都是一个字符的长度
			Commutil.setSomeTextColorToTowColor(badShow,
					badShow.getText().toString(), 0, 3, Color.BLACK,
					Color.RED, 3, badShow.getText().toString().length() - 1);
			// Colors the labels with the same split used for every later update: characters 0 to 3
			// (the label) in black, and from 3 up to the last character (the count) in the second
			// color.
			Commutil.setSomeTextColorToTowColor(rightShow,
					rightShow.getText().toString(), 0, 3, Color.BLACK,
					Color.GREEN, 3, rightShow.getText().toString().length() - 1);

			// The input cannot take focus until startDictate, so the learner cannot type before
			// the audio has started.
			dictationInput.setFocusable(false);
			dictationInput.setFocusableInTouchMode(false);
			// DicET
			showETdown();
			// 统计总字母数
			showNT();
			// Must run after showNT, which fills chNumT.
			charTotal.setText("字母数：" + String.valueOf(chNumT));
			// Reads the display metrics into dm; dm is not used again in this method.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Dic广播
			myDicBradCast = new MyDicBradCast();
			// The settings action allows or blocks input, the second action changes the number of
			// plays per sentence, and the third pauses everything. MyDicBradCast handles each one.
			IntentFilter inte = new IntentFilter();
			inte.addAction("com.broadcast.dic.shezhi");
			inte.addAction("com.broadcast.dic.shezhicishu");
			// 全部暂停的广播
			inte.addAction("com.broadcast.practice.allpausebroadcast");
			// Registered only on this path, which is why onDestroy checks the field for null
			// before unregistering.
			registerReceiver(myDicBradCast, inte);
		}
	}

	/**
	 * 监听输入，逐字母校验听写内容
	 */
	private void showETdown() {
		// Splits sentence 0 into words and resets wordindex before the watcher is attached,
		// because the watcher reads word and wordindex on its first change.
		selectSen(0);
		// Checks one character per change, the last one in the field. Each change raises either
		// the right count or the wrong count, then rewrites the field and the coloured word
		// display.
		inputWatcher = new TextWatcher() {
			// Lower-case comparison below relies on the default locale, which this suppression
			// allows.
			@SuppressLint("DefaultLocale")
			@Override
			public void afterTextChanged(Editable s) {
				// Read straight from the field rather than from s, so this is the full text after
				// the change.
				strET = dictationInput.getText().toString();//strET代表输入的一段文字

				boolean checkFlag = false;
				try {//字母一个一个进行判断的
					// Takes only the last character. On an empty field the substring throws and
					// the error is swallowed, so subStrET and currentChar keep the values from the
					// previous call.
					subStrET = strET.substring(strET.length() - 1,strET.length());//得到的是最后输入的字母
				} catch (IndexOutOfBoundsException e) {
				}

				// Only throws when no character has ever been read, since subStrET is still null
				// then.
				try {
					char[] ch = subStrET.toCharArray();//最新输入的字母转化成数组
					currentChar = ch[0];
				} catch (NullPointerException e) {
				}
				// Sets the key listener again on every change. It only records that Delete was
				// pressed, so the next mismatch can be skipped rather than counted as wrong.
				dictationInput.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Many soft keyboards do not send key events, so on those keyd may never
						// be set by this listener.
						if (keyCode == KeyEvent.KEYCODE_DEL) {//是否是删除键，是就是真
							keyd = true;
						}
						return false;
					}
				});

				// 先匹配当前单词的下一个字母，否则在其他单词中查找
				boolean curFlag = false;
				// '@' is a placeholder that is never compared, because curFlag stays false when
				// the current word is already finished.
				char tchar = '@';
				// Safety allocation for the case where no sentence was selected yet. Normally
				// selectSen has already built wordindex to match word.
				if (wordindex == null) {
					wordindex = new Integer[word.length];
					for (int i = 0; i < wordindex.length; i++)
						wordindex[i] = 0;
				}
				// The current word is tried first. Only a word that still has letters left offers
				// an expected character.
				if (wordindex[test1] < word[test1].length()) {
					curFlag = true;
					tchar = word[test1].charAt(wordindex[test1]);
				}
				// Case-insensitive match. For example, with word "Hello" and a count of 1, typing
				// 'E' matches 'e' and raises the count to 2.
				if (curFlag&& String.valueOf(currentChar).equalsIgnoreCase(String.valueOf(tchar).toLowerCase())) {
					wordindex[test1] += 1;
					checkFlag = true;
					// When the word is finished the field is cleared with the watcher removed, so
					// the clearing does not call afterTextChanged again.
					if (wordindex[test1] == word[test1].length()) {
						dictationInput.removeTextChangedListener(inputWatcher);
						dictationInput.setText("");
						dictationInput.addTextChangedListener(inputWatcher);
					}
				} else {
					// Otherwise searches the other unfinished words in order. The first one whose
					// next expected letter matches becomes the current word, so letters can be
					// typed out of order.
					for (int i = 0; i < word.length; i++) {
						// Skips test1, which was already tested above, and skips words that are
						// already finished.
						if (i != test1 && wordindex[i] < word[i].length()) {
							tchar = word[i].charAt(wordindex[i]);
							if (String.valueOf(currentChar).equalsIgnoreCase(String.valueOf(tchar).toLowerCase())) {
								test1 = i;
								wordindex[i] += 1;
								checkFlag = true;
								if (wordindex[i] == word[i].length()) {
									dictationInput.removeTextChangedListener(inputWatcher);
									dictationInput.setText("");
									dictationInput.addTextChangedListener(inputWatcher);
								}
								break;
							}
						}
					}
				}

				// dicRight counts correct letters for the whole lesson and senRight counts them
				// for the current sentence. canDic only controls whether the labels are refreshed,
				// not whether letters are counted.
				if (checkFlag) {
					dicRight++;
					senRight++;
					if (canDic) {
						String ss = "正确:" + String.valueOf(dicRight) + "个";
						Commutil.setSomeTextColorToTowColor(rightShow, ss, 0,3, Color.BLACK, Color.GREEN, 3,ss.length() - 1);
					}
					// 一句句子的全部拼写正确时，进行下一句的播放
					Sentence s4 = null;
					// An index beyond the list leaves s4 null, so chNum stays 0 and the sentence
					// cannot be marked complete here.
					try {
						if (sentenceList != null && !sentenceList.isEmpty())
							s4 = sentenceList.get(index);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Counted again on each correct letter from the padded senText. Spaces, commas
					// and periods fall below 'A', so they are not counted.
					chNum = 0;
					if (s4 != null) {
						// For example, "Hi, Tom." gives 5 letters, so the sentence ends on the
						// fifth correct letter.
						char[] chr = s4.senText.toCharArray();
						for (int i = 0; i < chr.length; i++) {
							// The range runs from 'A' to 'z', so it covers both letter cases plus
							// the few ASCII symbols between 'Z' and 'a'.
							if (chr[i] >= 'A' && chr[i] <= 'z')
								chNum++;// 当前句的字母总数
						}
					}
					// When the whole sentence is spelled, pending replays are cancelled and
					// updateThreadN is scheduled. marks is cleared, so the first run sees a
					// difference and waits about 2 s more before moving on.
					if (chNum == senRight) {
						senOver = true;
						senOver1 = true;
						handler.removeCallbacks(updateThread);
						timeHandler.removeCallbacks(checkCourseWav);
						// Trace: 500 ms later the field holds the finished word, which differs
						// from the empty marks, so marks is updated and the check runs again in 2
						// s; now they match, and nextSen runs 1 s after that.
						handlerN.postDelayed(updateThreadN, 500);
						marks = "";
						strET = "";
					} else
						senOver1 = false;
					// After a correct letter the field is replaced by just the matched part of the
					// current word, with the cursor at the end. Any wrong characters typed before
					// this letter disappear. The watcher is detached so this write is not checked
					// again.
					dictationInput.removeTextChangedListener(inputWatcher);
					dictationInput.setText(word[test1].substring(0,wordindex[test1]).toString());
					dictationInput.setSelection((word[test1].substring(0,wordindex[test1]).toString()).length());
					dictationInput.addTextChangedListener(inputWatcher);
				} else {
					// A mismatch right after Delete is not counted: keyd is cleared instead. Every
					// other mismatch adds one to dicBad.
					if (keyd) {
						keyd = false;
					} else {
						dicBad++;
					}
					if (canDic) {
						String ss = "错误:" + String.valueOf(dicBad) + "个";
						System.out.println("设置错误的输入字数577行==="+ss);
						Commutil.setSomeTextColorToTowColor(badShow, ss, 0, 3,
								Color.BLACK, Color.RED, 3, ss.length() - 1);
					}
				}

				// Rebuilds the sentence as HTML. Each word shows its matched part in a colour that
				// depends on its state, followed by its unmatched rest in plain text.
				StringBuffer text = new StringBuffer();
				// 控制字符颜色变化：已输入的部分按状态着色
				for (int i = 0; i < word.length; i++) {
					// Matched colours: green for a word just finished, #20B2AA for finished words
					// and for the last word of a finished sentence, red for the word being
					// spelled, and #8B6914 for words started but left.
					if (wordindex[i] > 0) {// 正确：wordindex[i]>0:<font*20B2AA*</font>
						// senOver is cleared after it is used once, so only the display right
						// after the sentence ends gets the finished colour for the last word.
						if (wordindex[i] == word[i].length() && test1 == i) {// 刚写完
							if (senOver) {
								text.append("<font color='#20B2AA'>");
								text.append(word[i].substring(0, wordindex[i]));
								text.append("</font>");
								senOver = false;
							} else {
								text.append("<font color='green'>");
								text.append(word[i].substring(0, wordindex[i]));
								text.append("</font>");
							}
						}else if (wordindex[i] == word[i].length()) {// 已经写完的单词
							text.append("<font color='#20B2AA'>");
							text.append(word[i].substring(0, wordindex[i]));
							text.append("</font>");
						}else if (wordindex[i] < word[i].length() && test1 == i) {// 正在拼写这个单词
							text.append("<font color='red'>");
							text.append(word[i].substring(0, wordindex[i]));
							text.append("</font>");
							DicETshow.setText(Html.fromHtml(text.toString()));
						} else {
							text.append("<font color='#8B6914'>");
							text.append(word[i].substring(0, wordindex[i]));
							text.append("</font>");
							DicETshow.setText(Html.fromHtml(text.toString()));
						}
					}
					// The unmatched rest is empty for finished words, so only words still in
					// progress add plain text here.
					if (wordindex[i] < word[i].length() + 1) {
						text.append(word[i].substring(wordindex[i], word[i].length()));
					}
					text.append(" ");
				}
				
				// When input is not allowed, the display is cleared and the learner is told to
				// press the start button.
				if (canDic) {
					DicETshow.setText(Html.fromHtml(text.toString()));
				} else {
					DicETshow.setText("");
					Toast.makeText(mContext, "请点击开始听写按钮进行听写训练", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
		};
		dictationInput.addTextChangedListener(inputWatcher);
	}

	// 错误的单词
	private void showWrongWords() {
		// allworsts ends up holding each word not fully typed, rightworsts each fully typed word,
		// and lastworsts is left empty.
		ArrayList<String> allworsts = new ArrayList<>();
		ArrayList<String> rightworsts = new ArrayList<>();
		ArrayList<String> lastworsts = new ArrayList<>();
		MyLog.e("WXT", "类名===Dictation===方法名===diCC: 需要显示颜色了");
		StringBuffer text = new StringBuffer();
		// 控制字符颜色变化：已输入的部分显示为正确色，未输入的部分显示为红色
		for (int i = 0; i < word.length; i++) {
			// Matched parts are shown in #20B2AA no matter which word was being spelled.
			if (wordindex[i] > 0) {// 正确：wordindex[i]>0:<font*20B2AA*</font>
				text.append("<font color='#20B2AA'>");
				MyLog.e("WXT", "类名===Dictation===方法名===diCC: 20B2AA===" + word[i]);
				MyLog.e("WXT", "类名===Dictation===方法名===diCC: 20B2AA===" + word[i].substring(0, wordindex[i]));
				// A word whose matched part equals the whole word counts as fully typed.
				if (word[i].equals(word[i].substring(0, wordindex[i])))
				{
					MyLog.e("WXT", "类名===Dictation===方法名===diCC: 正确的===" + word[i]);
					rightworsts.add(word[i]);
				}
				text.append(word[i].substring(0, wordindex[i]));
				text.append("</font>");
			}
			// Every token reaches this branch, including finished words whose remainder is empty.
			// So finished words are added to allworsts too, and are removed again after the loop.
			if (wordindex[i] < word[i].length() + 1) {
				String substring = word[i].substring(wordindex[i], word[i].length());//得到后面的内容
				// Punctuation and digit tokens carry the green font tag from selectSen. Those
				// remainders stay green and are not listed as wrong words.
				if (substring.contains("<font color='green'>") && substring.contains("</font>")) {
					text.append("<font color='green'>");
					text.append(substring);
					text.append("</font>");
				}else{
					text.append("<font color='red'>");
					MyLog.e("WXT", "类名===Dictation===方法名===diCC: red===" + word[i]);
					allworsts.add(word[i]);
					text.append(substring);
					text.append("</font>");
				}
			}
			text.append(" ");
		}
		// removeAll drops every copy equal to a fully typed word. A word that appears twice in a
		// sentence is therefore not listed if either copy was completed.
		allworsts.removeAll(rightworsts);
		for (String allworst : allworsts) {
			MyLog.e("WXT", "类名===Dictation===方法名===diCC: 需要上传的===" + allworst);
		}
		if (canDic) {
			// The list is stored on the sentence so getScoreOfLesson can put it into wrongist for
			// the upload.
			sentenceList.get(index).DicworstList = allworsts;//存到原来的句子中
			DicETshow.setText(Html.fromHtml(text.toString()));
		} else {
			DicETshow.setText("");
			Toast.makeText(mContext, "请点击开始听写按钮进行听写训练", Toast.LENGTH_SHORT).show();
		}
	}

	// 统计总字母数
	private void showNT() {
		// Counts characters from 'A' to 'z' in every sentence. Called after selectSen(0) has
		// padded sentence 0, which does not change the count because spaces fall outside the
		// range.
		chNumT = 0;
		for (int i = 0; i < senTextList.size(); i++) {
			Sentence ss = sentenceList.get(i);
			char[] chrr = ss.senText.toCharArray();
			for (int j = 0; j < chrr.length; j++) {
				// The same range as in the watcher, so the lesson total matches the sum of the
				// per-sentence checks.
				if (chrr[j] >= 'A' && chrr[j] <= 'z')
					chNumT++;
			}
		}
	}

	/**
	 * 选取句子，拆分单词并显示
	 */
	protected void selectSen(int iindex) {
		// Resets test1 but not the counters. wordindex is rebuilt below only when the list has
		// sentences.
		index = iindex;
		test1 = 0;
		// With no sentences nothing is split, and word and wordindex keep their earlier values.
		if (sentenceList.size() == 0)
		{} else {
			Sentence s = sentenceList.get(index);
			// Puts spaces around every character that is not a letter or digit, so "Hi, Tom."
			// becomes "Hi ,  Tom . ". The padded text is written back to the Sentence, so later
			// reads of senText see the extra spaces.
			s.senText = s.senText.replaceAll("[^a-zA-Z0-9]", " $0 ");//非字母数字字符两侧加空格
			// Splitting on single spaces leaves empty tokens between doubled spaces; each of those
			// adds only a space to sBuffer.
			word1 = s.senText.split(" ");//按空格进行分割
			StringBuffer sBuffer = new StringBuffer();
			for (int i = 0; i < word1.length; i++) {
				// Each punctuation mark and each digit is wrapped in a green font tag with a space
				// in front. An apostrophe also gets a space after it, so it becomes a token of its
				// own.
				for (int j = 0; j < word1[i].trim().length(); j++) {
					if (word1[i].charAt(j) == ',') {
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
					} else if (String.valueOf(word1[i].charAt(j)).equalsIgnoreCase("'")) {
						// Any character that is not listed here, such as '?' or ';', is added as
						// plain text and becomes a token that the learner must type.
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
						sBuffer.append(" ");
					} else if (word1[i].charAt(j) == '.') {
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
					} else if (word1[i].charAt(j) == '!') {
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
					} else if (word1[i].charAt(j) >= '0'&& word1[i].charAt(j) <= '9') {
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
					} else if (word1[i].charAt(j) == '-') {
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
					} else if (word1[i].charAt(j) == '{') {
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
					} else if (word1[i].charAt(j) == '}') {
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
					} else if (word1[i].charAt(j) == '#') {
						sBuffer.append(" ");
						sBuffer.append("<font color='green'>");
						sBuffer.append(word1[i].charAt(j));
						sBuffer.append("</font>");
					} else
						sBuffer.append(word1[i].charAt(j));
				}
				// Keeps a space between tokens, so the split below can separate them.
				sBuffer.append(" ");
			}
			// Splits on runs of spaces unless "color" follows, so the space inside a font tag
			// stays put. "Hi ,  Tom ." gives Hi, <font color='green'>,</font>, Tom, <font
			// color='green'>.</font>.
			word = sBuffer.toString().split(" +(?!color)");
			// A new zeroed count for each token, so a new sentence starts with no letters matched.
			wordindex = new Integer[word.length];
			for (int i = 0; i < wordindex.length; i++) {
				wordindex[i] = 0;
				try {
					word[i] = word[i].trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Shows the full tokenised sentence, with punctuation in green, before anything has
			// been typed.
			DicETshow.setText(Html.fromHtml(sBuffer.toString()));
		}
	}

	/**
	 * 下一句的播放
	 */
	protected void nextSen() {
		// After the last sentence the lesson is scored; otherwise the next sentence is selected
		// and its audio fetched 1 s later.
		if (index + 1 >= sentenceList.size()) {
			isFinish();//本轮循环结束
		} else {
			selectSen(index + 1);
			setTitle();
			// Set to 1 rather than 0. onCompletion ends the sentence once Comp exceeds passScore,
			// so with passScore 5 the sentence plays five times.
			Comp = 1;
			dic_number.setText("播放：" + String.valueOf(Comp) + "/"+ String.valueOf(passScore));
			// checkCourseWav extracts the new sentence's audio and plays it.
			timeHandler.postDelayed(checkCourseWav, 1000);
		}
		// Runs on both paths, so the per-sentence letter count always starts at zero for whichever
		// sentence comes next.
		senRight = 0;
		// Clears the field with the watcher detached, so the clearing is not scored as a
		// keystroke.
		dictationInput.removeTextChangedListener(inputWatcher);
		dictationInput.setText("");
		dictationInput.addTextChangedListener(inputWatcher);
	}

	// 提交成绩
	@SuppressLint("SimpleDateFormat")
	private void isFinish() {

		// Each wrong letter costs half a correct one. Example: 40 right, 6 wrong, 50 letters gives
		// (40 − 3) × 100 / 50 = 74, rounded half up. chNumT must be above zero, because dividing
		// by zero gives a non-finite double that BigDecimal rejects.
		dicTotalScore1 = Integer.parseInt(new BigDecimal(((double) (dicRight - dicBad * 0.5) * 100) / (double) (chNumT)).setScale(0,BigDecimal.ROUND_HALF_UP).toString());//四舍五入取整
		/**
		 * 分数不大于100，小于0时等于5
		 */
		if (dicTotalScore1 < 0)
			dicTotalScore1 = 5;
		else if (dicTotalScore1 > 100)  
			dicTotalScore1 = 100;
		// The screen shows the clamped score before it is replaced for unpaid users.
		dicTotalScore.setText("总分数：" + dicTotalScore1);
		// Unpaid users have -99 stored and uploaded instead of the real score; the result panel
		// shows "Done" for them.
		dicTotalScore1 = isPay ? dicTotalScore1 : -99;

		// If fewer than 8 letters were counted in a lesson with more than 8 letters, a dialog
		// offers a restart and nothing is uploaded or saved.
		if (((dicRight + dicBad) < 8) && (chNumT > 8))
			creatDialog();
		else {
			// Must run before the task below. showResult calls getScoreOfLesson, which fills
			// wrongist, and it may save the score locally when offline.
			showResult();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(Calendar.getInstance().getTime());
			AccentZSharedPreferences.setTime(mContext, time);
			// The order of these eight values is fixed: recordScoreTask reads them as params[0] to
			// params[7] and passes them on in the same order.
			new recordScoreTask().execute(new String[] { String.valueOf(dicTotalScore1),
					String.valueOf(AccentZSharedPreferences.getBookID(mContext)),
					String.valueOf(newLessonId), String.valueOf(chNumT),
					String.valueOf(dicRight), String.valueOf(dicBad), time,wrongist });
		}
		// On either path the controls go back to the start state: playback stopped, back to
		// sentence 0, and input blocked.
		pauseD.setVisibility(View.GONE);
		start.setVisibility(View.VISIBLE);
		pauseD.setBackgroundResource(R.drawable.dic_start);
		// pause() releases the player and sets the state back to READY, which the restart depends
		// on.
		pause();
		// selectSen(0) also sets index, so this assignment only matters when the list is empty.
		index = 0;
		selectSen(0);
		// With canDic false the watcher no longer shows the sentence display, and onCompletion
		// stops counting plays.
		canDic = false;
		handlerN.removeCallbacks(updateThreadN);
		handler.removeCallbacks(updateThread);
		dictationInput.setEnabled(false);
	}

	// 创建对话框
	private void creatDialog() {
		// The only button restarts the lesson counters; the dialog can also be dismissed without
		// restarting.
		AlertDialog.Builder builder = new AlertDialog.Builder(Dictation.this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.Dictation_tishi);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Resets the labels, the play count and the title, but not the sentence position,
				// which isFinish has already set back to 0.
				reStart();
			}

		});
		builder.show();
	}

	/**
	 * Its message handling keeps resending itself every second while commentPlayer is playing. The
	 * same Handler also runs posted Runnables such as checkCourseWav, timeRun and refreshLesson.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// commentPlayer is never assigned in this class; handleMessage dereferences it.
			if (commentPlayer.isPlaying()) {
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	/**
	 * Steps must run in this order: initModel loads mLesson, isPay reads mLesson.id, and initView
	 * needs the views found by findView.
	 */
	private void init() {
		scoreMap.clear();
		// May call finish() and leave mLesson null, which the next check catches.
		initModel();
		if (mLesson == null) {
			return;
		}
		// Reads mLesson.id, so it must run after the null check.
		isPay();
		findView();
		initView();

		displayArticle();
	}

	/**
	 * Updates the progress dialog created in onCreate; pd is null if the lesson status was -1.
	 */
	public void setPDProgress(int progress) {
		pd.setProgress(progress);
	}

	/**
	 * 初始化模块
	 */
	private void initModel() {
		// Resets the sentence position, the syllable total, the flow state and the first-play
		// flag, so init can be called again after the result panel closes.
		index = 0;
		syllableSum = 0;
		PROCESS_STATE = READY;
		first = true;
		// Preferences are read again on every init, so a settings change applies after the next
		// reload.
		isFreeHand = AccentZSharedPreferences.isFreeHand(mContext);
		display_model = AccentZSharedPreferences.getDisplayModel(mContext);
		// Loads the lesson with its sentences from the database. A null result ends the activity
		// with a toast.
		mLesson = DatabaseUtil.getPackedLesson(getDatabase(), mContext,newLessonId);
		if (mLesson == null) {
			showToast(getString(R.string.practice_notice4), 4000,R.drawable.ic_launcher);
			finish();
		} else {
			senTextList.clear();
			// The list belongs to mLesson, so the padding done by selectSen and the wrong-word
			// lists stay on that Lesson object.
			sentenceList = mLesson.sentences;
			setTotalSyllableNum();
			setSenText();
		}
	}

	/**
	 * Adds to syllableSum rather than setting it, so it relies on initModel having set the total
	 * to 0 first.
	 */
	private void setTotalSyllableNum() {
		for (Sentence s : sentenceList) {
			syllableSum += s.syllableNum;
		}
	}

	/**
	 * senTextList is cleared in initModel but roleList is not, so each init adds another set of
	 * role entries to it.
	 */
	private void setSenText() {
		for (Sentence s : sentenceList) {
			senTextList.add(s.senText);
			roleList.add("[" + s.role + ":] ");
		}
	}

	/**
	 * 查找布局
	 */
	private void findView() {

		// start and pauseD take turns in the same place: one is visible while the other is GONE.
		start = (Button) findViewById(R.id.start);
		pauseD = (Button) findViewById(R.id.pauseD);
		lessonName = (TextView) findViewById(R.id.lesson_name);

		// The settings panel starts hidden; its buttons are looked up inside it.
		settingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
		settingLayout.setVisibility(View.GONE);
		dic_button = (Button) settingLayout.findViewById(R.id.dic_button);
		translateSwitch = (Button) settingLayout.findViewById(R.id.translate_checkbox);
		settingOk = (TextView) settingLayout.findViewById(R.id.fp_setting_ok);

		// 分数显示
		resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
		// The result panel starts hidden; showOrHideResultLayout slides it in after scoring.
		resultLayout.setVisibility(View.GONE);// 不显示
		totalScoreTextView = (TextView) resultLayout.findViewById(R.id.result_totalScore);
		totalSymbolTextView = (TextView) resultLayout.findViewById(R.id.result_totalSymbol);
		goodSymbolTextView = (TextView) resultLayout.findViewById(R.id.result_goodSymbol);
		badSymbolTextView = (TextView) resultLayout.findViewById(R.id.result_badSymbol);
		backResultButton = (Button) resultLayout.findViewById(R.id.result_bt_back);
		moreResultButtom = (Button) resultLayout.findViewById(R.id.result_bt_more);
		circleProcessValue = (CircleProgress) resultLayout.findViewById(R.id.result_total_circle_process_value);
		// Looked up in the whole layout rather than in resultLayout.
		mResultDicTv = (TextView) findViewById(R.id.result_dic_upload_pro);
		// 动画
		Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		// The slide-in and slide-out animations are loaded once and reused each time the result
		// panel is toggled.
		slideInTop = AnimationUtils.loadAnimation(mContext,R.anim.slide_in_top);
		slideOutTop = AnimationUtils.loadAnimation(mContext,R.anim.slide_out_top_self);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Clicks for the seven buttons are sent to onClick; list taps are handled by onItemClick.
		setTitle();
		// 添加回调
		start.setOnClickListener(this);
		pauseD.setOnClickListener(this);
		backResultButton.setOnClickListener(this);
		moreResultButtom.setOnClickListener(this);
		settingOk.setOnClickListener(this);
		dic_button.setOnClickListener(this);
		translateSwitch.setOnClickListener(this);
	}
    
	/**
	 * Decides whether real scores are shown and uploaded; set by isPay() on each init.
	 */
	private boolean isPay = true;
	/**
	 * Users with no saved password, or with a trial state of "0", "2", "4" or "7", get full
	 * scoring only on lessons whose id is 1 or 2. Everyone else always gets full scoring.
	 */
	private void isPay() {
		// The trial state is read again for each comparison; a null from getClassTrialState would
		// throw here.
		if (TextUtils.isEmpty(AccentZSharedPreferences.getUserPwd(this))
				|| AccentZSharedPreferences.getClassTrialState(getApplicationContext()).equals("0")
				|| AccentZSharedPreferences.getClassTrialState(getApplicationContext()).equals("2")
				|| AccentZSharedPreferences.getClassTrialState(getApplicationContext()).equals("4")
				|| AccentZSharedPreferences.getClassTrialState(getApplicationContext()).equals("7")) {
			// mLesson must not be null here, which init ensures by returning early.
			if (mLesson.id == 1 || mLesson.id == 2) {
				isPay = true;
			} else {
				isPay = false;
			}
		} else {
			isPay = true;
		}
	}

	/**
	 * 显示文章
	 */
	private void displayArticle() {
		// Models 1 and 2 both replace the current sentence text with the coloured version, and
		// only when an analysis result is present.
		switch (display_model) {
		case 1:// 只显示英文(单色非彩色)
			if (result != null)
				senTextList.set(index,ChangeTextColor(result,senTextList.get(index)));
			break;
		case 2:// 只显示英文与彩色
			if (result != null)
				senTextList.set(index,ChangeTextColor(result,senTextList.get(index)));
			break;
		}
	}

	/**
	 * Returns the good, normal and bad syllable counts summed over all sentences, in that order.
	 */
	private int[] getSyllableTypeCount() {
		int[] typeCount = new int[3];
		for (Sentence s : sentenceList) {
			typeCount[0] += s.goodSyllable;
			typeCount[1] += s.normalSyllable;
			typeCount[2] += s.badSyllable;
		}
		return typeCount;
	}

	/**
	 * Adds an icon above the message by putting the toast's default view inside a vertical
	 * LinearLayout.
	 */
	private void showToast(String msg, int showtime, int imgid) {
		toast = Toast.makeText(mContext, msg, showtime);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout lay = new LinearLayout(mContext);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView img = new ImageView(mContext);
		img.setImageResource(imgid);
		// getView returns the standard toast view here because makeText built it.
		View v = toast.getView();
		lay.addView(img);
		lay.addView(v);
		toast.setView(lay);
		toast.show();
	}

	/**
	 * Does nothing until initModel has loaded the lesson.
	 */
	private void setTitle() {
		if (senTextList == null || mLesson == null)
			return;
		// Shows the lesson name with the position, such as "[3/10]" for index 2 of ten sentences.
		lessonName.setText(mLesson.name+"   ["+ String.valueOf(index + 1) + "/"+ String.valueOf(senTextList.size()) + "]");
	}

	/**
	 * If the learner came back from the result panel, the lesson is reloaded before the clicked
	 * button is handled.
	 */
	@Override
	public void onClick(View v) {
		// init() resets the position, the flow state and the views before the click is handled.
		if (backFromResult) {
			init();
			backFromResult = false;
		}
		switch (v.getId()) {
		case R.id.start:
			startDictate();
			break;
		case R.id.pauseD:
			stopDictate();
			break;
		case R.id.feedback:// 点击进入快速反馈
			// Only sets the state back to READY.
			PROCESS_STATE = READY;
			break;
		case R.id.translate_checkbox:
			// Switches the saved translation preference and changes the checkbox image to match.
			if (AccentZSharedPreferences.isShowTrans(mContext)) {
				AccentZSharedPreferences.setShowTranslate(mContext, false);
				translateSwitch
				.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
			} else {
				AccentZSharedPreferences.setShowTranslate(mContext, true);
				translateSwitch
				.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
			}
			break;
		case R.id.result_bt_more:
			// After a successful upload this button goes to the lesson list; otherwise it sends
			// the same eight values again.
			if (mResultDicState.equals("SCORE:1;VOICE:ALL,0")) {
				backFromResult = true;
				isFirst = true;
				resultLayout.setVisibility(View.GONE);
				turnToLessonActivity();
			} else {// 重新上传成绩
				MyLog.e("WXT", "类名===Dictation===方法名===onClick: wxt重新上传");
				// Writes a user-log entry noting that the upload is being sent again.
				String content = "完成听写《"+ AccentZSharedPreferences.getBookName(this)+ "》-" + mLesson.name + "，重新上传";
				saveUserLog(content);
				// Sends the values left from the last isFinish, so the retry uploads the same
				// score and counts.
				new recordScoreTask().execute(new String[] { String.valueOf(dicTotalScore1),
						String.valueOf(AccentZSharedPreferences.getBookID(mContext)),
						String.valueOf(newLessonId), String.valueOf(chNumT),
						String.valueOf(dicRight), String.valueOf(dicBad), time,wrongist });
			}
			break;
		case R.id.result_bt_back:
			// Resets the counters and labels, hides the panel, and marks the next click to reload
			// the lesson.
			reStart();
			backFromResult = true;
			isFirst = true;
			resultLayout.setVisibility(View.GONE);
			start.setEnabled(true);
			break;
		}
	}

	/**
	 * Clears the counters and their labels, shows "?" for the total, and sets the play count back
	 * to 0.
	 */
	private void reStart() {
		getRestartState();
		dicTotalScore.setText("总分数：?");
		Comp = 0;
		dic_number.setText("播放：" + String.valueOf(Comp) + "/" + String.valueOf(passScore));
		setTitle();
	}

	// 开始播放
	private void startDictate() {
		// isPlaying lets playhandler schedule replays; pause() clears it.
		isPlaying = true;
		pauseD.setVisibility(View.VISIBLE);
		start.setVisibility(View.GONE);
		pauseD.setBackgroundResource(R.drawable.dic_pause);
		dicTotalScore.setText("总分数：?");
		canDic = true;
		dictationInput.setEnabled(true);
		// The opening prompt plays only at the very start of the lesson; otherwise the current
		// sentence is fetched after 1 s.
		if (first) {
			if (index == 0) {
				// The counters are zeroed by a timer 500 ms later, well before the learner hears
				// the first sentence.
				getRestartState();
				// The prompt file is looked up in a folder named after the current locale
				// language.
				playMedia(CommonUtil.FILE_RECORD + File.separator+ LanguageUtil.getLocaleLanguage()
						+ "/Sentence30.wav");
				// Set after playMedia so onCompletion sees this state when the prompt finishes. It
				// then counts the play, waits only 1 s, and clears first.
				PROCESS_STATE = PLAY_LETS_BEGIN;
			} else {
				// Resuming partway through a lesson goes straight to the current sentence.
				timeHandler.postDelayed(checkCourseWav, 1000);
			}
		} else {
			timeHandler.postDelayed(checkCourseWav, 1000);
		}

		// Input is enabled and focusable only between start and stop.
		dictationInput.setEnabled(true);// 可以操作
		dictationInput.setFocusable(true);
		dictationInput.setFocusableInTouchMode(true);
		dictationInput.requestFocus();

		// Uses toggleSoftInput to bring up the keyboard once the input field has focus.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The HIDE_NOT_ALWAYS flag lets the keyboard close again by itself.
		inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 停止播放
	public void stopDictate() {
		// Clearing isPlaying makes a play message that is already queued turn into a cancel
		// instead of a replay.
		isPlaying = false;
		pauseD.setVisibility(View.GONE);
		start.setVisibility(View.VISIBLE);
		pauseD.setBackgroundResource(R.drawable.dic_start);
		// Releases the player and removes every pending callback, so no replay can arrive after
		// the stop.
		pause();
		canDic = false;
		handlerN.removeCallbacks(updateThreadN);
		handler.removeCallbacks(updateThread);
		dictationInput.setEnabled(false);
		dictationInput.setFocusable(false);
		dictationInput.setFocusableInTouchMode(false);
	}

	/**
	 * 显示或隐藏分数布局
	 */
	private void showOrHideResultLayout() {
		// The panel is set to GONE only in onAnimationEnd, so it stays visible while it slides
		// out.
		if (resultLayout.getVisibility() == View.VISIBLE) {// 当显示时，隐藏
			resultLayout.startAnimation(slideOutTop);
			// The listener is attached right after the animation starts, still before it ends, so
			// onAnimationEnd will run.
			slideOutTop.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Sets isFirst back so the next score is saved as a new record rather than an
					// update.
					isFirst = true;
					resultLayout.setVisibility(View.GONE);
				}
			});
		} else {// 当前隐藏，显示
			resultLayout.setVisibility(View.VISIBLE);
			resultLayout.startAnimation(slideInTop);
		}
	}

	/**
	 * Outside free-hand mode a tap stops playback and reloads the lesson if needed; in free-hand
	 * mode a toast is shown instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only pauses and reloads if needed; the tapped position is not used.
		if (!isFreeHand) {
			pause();
			if (backFromResult) {
				init();
				backFromResult = false;
			}
		} else {
			showToast(getString(R.string.practice_notice3), 1000,R.drawable.ic_launcher);
		}
	}

	/**
	 * In free-hand mode the start button stays enabled whatever is passed in.
	 */
	private void enableButton(boolean enable) {
		if (isFreeHand) {
			start.setEnabled(true);
		} else {
			start.setEnabled(enable);
		}
	}


	/*
	 * 进入听写状态，播放当前句
	 */
	private void playArticle() {
		// 判断文件路径情况
		CommonUtil.FILE_ROOT = this.getFilesDir().getAbsolutePath();
		// The file roots are set again before each play, so the paths follow the app's files
		// directory.
		CommonUtil.FILE_RECORD = this.getFilesDir().getAbsolutePath();
		// Start stays disabled during playback. playMedia enables it again only when starting the
		// audio fails.
		enableButton(false);
		// Set before playMedia, so onCompletion counts the finished play.
		PROCESS_STATE = PLAY_SENTENTCE;// 将状态设置为播放状态
		// Sentence types 2 and 3 are played; other types skip ahead in free-hand mode, and
		// otherwise show a toast.
		if (sentenceType == 2 || sentenceType == 3)
			playMedia(teacherPath);
		else {
			// Free-hand mode moves index on without playing and without updating word or
			// wordindex.
			if (isFreeHand) {
				// Moves on without checking whether this was the last sentence.
				index++;
				setTitle();
				count = 0;
			} else {// 非自由说
				// Start is enabled again because nothing will play, so no completion will arrive.
				enableButton(true);
				showToast("该句为讲解句，请点击\"讲解\"播放！", 2000,R.drawable.ic_launcher);
			}
		}
	}

	
	/**
	 * PLAY schedules the next fetch and play of the sentence, and PAUSE cancels one that is
	 * pending. Together with onCompletion's 4 s delay, replays come about 8 s after the end of a
	 * sentence, but about 1 s after the prompt.
	 */
	private Handler playhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// isPlaying is checked again when the message arrives, so a stop made during the 4 s
			// delay cancels the replay.
			case PLAY:
				if (isPlaying) {
					dic_number.setText("播放：" + String.valueOf(Comp) + "/"+ String.valueOf(passScore));
					// The opening prompt is followed by a short 1 s gap; sentences wait 4 s more.
					if (PROCESS_STATE == PLAY_LETS_BEGIN) {
						playhandler.postDelayed(checkCourseWav, 1000);
					} else {
						playhandler.postDelayed(checkCourseWav, 4000);
					}
				} else {
					playhandler.removeCallbacks(checkCourseWav);
				}
				break;
			// Only removes a replay still waiting on this handler; one already handed on to
			// timeHandler is cancelled by pause().
			case PAUSE:
				playhandler.removeCallbacks(checkCourseWav);
				break;
			}
		}
	};

	/**
	 * 播放完成：累计播放次数，决定重播当前句或等待进入下一句
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The log tag names another activity.
		MyLog.e("WXT", "类名===SpellDicationAcitivity===方法名===onCompletion: "+ PROCESS_STATE);
		// Counts the prompt and sentence plays; clips finishing in READY are not counted.
		if (PROCESS_STATE >= PLAY_LETS_BEGIN) {
			Comp = Comp + 1;
		}
		// Once the plays are used up, replays stop and updateThreadN checks after 4 s whether the
		// input has stopped changing. Example: passScore 5 and Comp starting at 1, the fifth play
		// makes it 6 and ends the sentence.
		if (canDic && Comp > passScore) {
			// Snapshot of the input that updateThreadN compares with the field 4 s later.
			marks = dictationInput.getText().toString();
			handler.removeCallbacks(updateThread);
			timeHandler.removeCallbacks(checkCourseWav);
			// 4 s gives the learner time to finish typing before the wrong words are shown and the
			// next sentence starts.
			handlerN.postDelayed(updateThreadN, 4000);
			// Set to 1 rather than 0 to match the value nextSen gives each new sentence.
			Comp = 1;
		} else {
			Message msg = Message.obtain();
			// The message is built here but playhandler checks isPlaying again when it runs.
			if (isPlaying) {
				msg.what = PLAY;
				// After the prompt the message is sent at once; after a sentence it is delayed by
				// 4 s.
				if (PROCESS_STATE == PLAY_LETS_BEGIN) {
					playhandler.sendMessage(msg);
				} else {
					// Adds a 4 s pause before playhandler waits another 4 s, so a replay comes
					// about 8 s after the end of the sentence.
					playhandler.sendMessageDelayed(msg, 4000);
				}
			} else {
				msg.what = PAUSE;
				playhandler.sendMessage(msg);
			}
		}
		// Only the prompt changes state here: clearing first makes startDictate skip the prompt
		// from now on.
		switch (PROCESS_STATE) {
		case PLAY_LETS_BEGIN:
			first = false;
			break;
		}

	}

	/**
	 * 显示听写结果界面
	 */
	private void showResultLayout(ScoreResult scoreResult,int[] symbols) {
		// Paid users see the real numbers and the circle; others see "Done" and dashes in black.
		if (isPay) {
			totalScoreTextView.setText(String.valueOf(dicTotalScore1));
			totalSymbolTextView.setText(String.valueOf(chNumT));
			goodSymbolTextView.setText(String.valueOf(dicRight));
			badSymbolTextView.setText(String.valueOf(dicBad));
			circleProcessValue.setMainProgress(dicTotalScore1);
		} else {
			// The grey colour stays on this label after later calls, because only the paid branch
			// writes the score text again.
			totalScoreTextView.setText("Done");
			totalScoreTextView.setTextColor(getResources().getColor(R.color.gray1));
			totalSymbolTextView.setText("-");
			goodSymbolTextView.setText("-");
			badSymbolTextView.setText("-");
			totalSymbolTextView.setTextColor(Color.BLACK);
			goodSymbolTextView.setTextColor(Color.BLACK);
			badSymbolTextView.setTextColor(Color.BLACK);
		}
		// Replaced by refreshUI once the upload or the offline save has finished.
		mResultDicTv.setText("成绩正在上传...");
		showOrHideResultLayout();
	}

	// 将分数，本单元音节数目等信息显示到文本控件
	@SuppressLint("SimpleDateFormat")
	private void showResult() {
		// The syllable counts are shown on no screen; only the score info string and the result
		// call use them.
		int c[] = getSyllableTypeCount();
		// Must run before the upload, since it fills wrongist, which isFinish and goToNetWork send
		// or save.
		int score = getScoreOfLesson();
		StringBuffer sb = new StringBuffer();
		sb.append(score + "/" + syllableSum + "/" + c[0] + "/" + c[1] + "/"+ c[2]);
		String time = Calendar.getInstance().getTime().toLocaleString();
		// With no network, saves the score locally and marks the upload as failed. The return
		// value is not checked here.
		goToNetWork();
		ScoreResult sco = new ScoreResult();
		sco.bookId = AccentZSharedPreferences.getBookID(mContext);
		sco.lessonId = AccentZSharedPreferences.getLessonID(mContext);
		sco.bookName = AccentZSharedPreferences.getBookName(mContext);
		sco.lessonName = AccentZSharedPreferences.getLessonName(mContext);
		sco.info = sb.toString();
		sco.totalScore = score;
		sco.time = time;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Folder named after the last saved time with separators removed. It is renamed below to
		// the folder for the new time.
		File oldf = new File(CommonUtil.SDCARD_PACKAGE_DIC + File.separator
				+ stripTime(AccentZSharedPreferences.getTime(mContext))
				+ File.separator);
		// The time is saved first, so the new folder name and the score record use the same value.
		AccentZSharedPreferences.setTime(mContext, sdf.format(Calendar
						.getInstance().getTime()));
		// The check always passes, since oldf was just created.
		if (oldf != null) {
			File newf = new File(CommonUtil.SDCARD_PACKAGE_DIC + File.separator
					+ stripTime(AccentZSharedPreferences.getTime(mContext))
					+ File.separator);
			// renameTo fails quietly and returns false when the old folder does not exist.
			oldf.renameTo(newf);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before the result panel slides in. getCurrentFocus must not be null
		// here.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		showResultLayout(sco, c);
	}

	// 判断是否有网络，无网络时在本地保存成绩
	@SuppressLint("SimpleDateFormat")
	private boolean goToNetWork() {
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Both a null network and one that is not available count as offline.
		if (info == null || !info.isAvailable()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(Calendar.getInstance().getTime());
			StringBuffer sb = new StringBuffer();
			// Marks the record as not uploaded, so the more button offers to upload again.
			mResultDicState = "SCORE:0;VOICE:0,ALL";
			// Stored as "score/right/wrong/wrongist"; recordScoreTask uses the same format.
			sb.append(dicTotalScore1 + "/" + dicRight + "/" + dicBad+ "/" + wrongist);
			// The first save of this score inserts a record; later saves only update its status.
			if (isFirst) {
				DatabaseUtil.saveStudentScore(getDatabase(), mContext,
						AccentZSharedPreferences.getBookID(mContext),
						newLessonId,
						AccentZSharedPreferences.getBookName(mContext),
						AccentZSharedPreferences.getLessonName(mContext),
						sb.toString(), 1, mResultDicState, time, "1",
						String.valueOf(dicTotalScore1), String.valueOf(chNumT),AccentZSharedPreferences.getStuId(mContext) + "/"+ AccentZSharedPreferences.getDomain(mContext), 1);
			} else {
				// Updates only the upload status of the saved record.
				DatabaseUtil.updateScoreD(getDatabase(), mContext,mResultDicState);
			}
			// Runs on the UI thread through runOnUiThread, so it can also be called from the
			// background task.
			refreshUI(false);
			String content = "完成听写《"+ AccentZSharedPreferences.getBookName(getApplicationContext())+ "》-" + mLesson.name + "，上传分数失败，当前无网络";
			saveUserLog(content);
			// Returns false when offline and true when a network is active.
			return false;
		}
		return true;
	}

	// 播放指定路径的音频
	public void playMedia(String PATH_NAME) {
		// Reuses one MediaPlayer: reset clears the previous clip, and a new player is made only
		// after pause() has released the old one.
		MyLog.i("playMedia:", PATH_NAME);
		try {
			// After pause() the field is null, so a new player is created here.
			if (player != null) {
				player.reset();
			} else {
				player = new MediaPlayer();
			}
			File file = new File(PATH_NAME);
			FileInputStream fis = new FileInputStream(file);
			// The FileInputStream is only used to pass a file descriptor; prepare() below reads
			// the file through it.
			player.setDataSource(fis.getFD());
			// Every clip reports back to onCompletion, which counts plays and schedules what comes
			// next.
			player.setOnCompletionListener(this);
			player.setLooping(false);
			// A synchronous prepare, so the clip is ready before start.
			player.prepare();
			if (PROCESS_STATE == PLAY_SENTENTCE) {
				player.getDuration();
			}
			// timeRun runs once, right after this post, and only acts in the feedback and record
			// states.
			timeHandler.post(timeRun);
			player.start();
			// One log entry per sentence: replays of the same index are not logged again.
			if (preIndex == -1 || preIndex != index) {
				String content = "《"+ AccentZSharedPreferences.getBookName(this)+ "》-"
						+ mLesson.name + "，开始输入第"
						+ (index + 1)
						+ "句 "+ sentenceList.get(index).senText.replaceAll("\\s+"," ");// 保存用户日志
				saveUserLog(content);
			}
			// Records which sentence was last logged.
			preIndex = index;
		} catch (Exception e) {
			// When start fails, the button is enabled again so the learner can retry. player can
			// only be null here if creating it failed.
			if (!player.isPlaying()) {
				enableButton(true);
			}
		}
	}

	/**
	 * Each entry gets the current time formatted as "yyyy-MM-dd HH:mm:ss" and is saved through the
	 * user-log database manager.
	 */
	private void saveUserLog(String content) {
		UserLog userLog = new UserLog();
		userLog.content = content;
		userLog.date = DateFormat.format("yyyy-MM-dd HH:mm:ss",System.currentTimeMillis()).toString();
		UserLogDBManage.getInstance(this).saveUserLog(userLog);
	}

	/**
	 * 播放本地文件
	 * 
	 * @param fd 文件描述
	 */
	public void playMedia2(FileDescriptor fd) {
		// Same steps as playMedia, but from a file descriptor the caller opened and without the
		// user-log entry.
		try {
			if (player != null) {
				player.reset();
			} else {
				player = new MediaPlayer();
			}
			// The caller keeps ownership of fd and must keep it open until prepare() has run.
			player.setDataSource(fd);
			player.setOnCompletionListener(this);
			player.setLooping(false);
			player.prepare();
			if (PROCESS_STATE == PLAY_SENTENTCE) {
				player.getDuration();
			}
			timeHandler.post(timeRun);
			player.start();
		} catch (Exception e) {
			if (!player.isPlaying()) {
				enableButton(true);
			}
		}
	}

	
	/**
	 * Fetches and plays the current sentence. A return code of 0 means the audio files were
	 * written.
	 */
	private Runnable checkCourseWav = new Runnable() {
		@Override
		public void run() {
			// Start stays disabled while audio is being fetched and played. The failure path and
			// playback errors enable it again.
			start.setEnabled(false);
			// This lookup runs on the main thread.
			int result = getCourseWare();
			if (result == 0) {
				_pause = false;
				playArticle();
			} else {
				// Shows an error toast, enables start again and sets the state back to READY, so
				// the learner can try again.
				showToast(getString(R.string.practice_getCrouseError), 1000,R.drawable.ic_launcher);
				start.setEnabled(true);
				PROCESS_STATE = READY;
			}
		}
	};

	/**
	 * 获取本句子的录音文件
	 * @return 0代表获得成功
	 */
	private int getCourseWare() {
		// -1 is returned when there are no sentences or the extraction throws.
		int wavResult = -1;
		// 判断文件路径情况
		CommonUtil.FILE_ROOT = this.getFilesDir().getAbsolutePath();
		// The files directory is used for both roots, so the output files go to the app's private
		// storage.
		CommonUtil.FILE_RECORD = this.getFilesDir().getAbsolutePath();

		// An empty list skips extraction and returns -1.
		if (sentenceList.size() == 0) {
		} else {
			if (index == sentenceList.size() - 1) {
			}
			try {
				Sentence s = sentenceList.get(index);
				sentenceType = s.type;// 保存句子类型
				QRLC qrlc = new QRLC();
				// The paths are fixed, so each sentence overwrites the files of the one before.
				teacherPath = CommonUtil.FILE_RECORD + "/" + "teacher.wav";
				explainPath = CommonUtil.FILE_RECORD + "/" + "explain.wav";
				modcPath = CommonUtil.FILE_RECORD + "/" + "test.wav.meta-modcf";
				// Book 59, lesson 1, when the pre-download flag is not set, uses the method
				// without the Lock suffix; every other lesson uses
				// getCoursewareSentenceGetV002Lock.
				if (mLesson.bookId == 59 && mLesson.id == 1
						&& !AccentZSharedPreferences.getisPreDown(getApplicationContext())) {
					wavResult = qrlc.getCoursewareSentenceGetV002(mLesson.packagePath,
							((int) s.id), s.type, explainPath, teacherPath,modcPath);
					System.out.println("听写NoLock====="+wavResult);
				} else {
					// The same sentence id, type and output paths are passed to both methods.
					wavResult = qrlc.getCoursewareSentenceGetV002Lock(mLesson.packagePath,
									((int) s.id), s.type, explainPath,teacherPath, modcPath);
					System.out.println("听写Lock====="+wavResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 0 means success to checkCourseWav; any other value shows the error toast.
		return wavResult;
	}

	/**
	 * 计算该课听写分数，并汇总错误单词
	 */
	private int getScoreOfLesson() {
		// Adds up the stored sentence scores and skips any stored as -1.
		float pc = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sentenceList.size(); i++) {
			// Sentences with no entry add nothing.
			if (scoreMap.containsKey(i)) {
				if (scoreMap.get(i) == -1) {
					pc += 0;
				} else {
					pc += scoreMap.get(i);
				}
			}
			// For paid users, every sentence with wrong words adds "n##word word @@" with a
			// 1-based number. For example "2##cat dog @@5##sun @@".
			if (isPay && sentenceList.get(i).DicworstList != null&& sentenceList.get(i).DicworstList.size() > 0) { 
				sb.append((i + 1) + "##");
				for (String syl : sentenceList.get(i).DicworstList) {
					sb.append(syl + " ");
				}
				sb.append("@@");
			}
		}
		// Stored in the field so isFinish, the retry button and the offline save all send the same
		// list.
		wrongist = sb.toString();
		// A float ratio of syllableSum, turned into a whole percentage by dropping the fraction.
		return (int) (pc / syllableSum * 100);
	}

	/**
	 * 根据得分,改变句子里单词的颜色
	 */
	@SuppressLint("DefaultLocale")
	private String ChangeTextColor(AnaResult result, String sen) {
		// The syllable counts are rebuilt for the sentence at index and written to it at the end.
		good = 0;
		normal = 0;
		bad = 0;
		// Brownish wrapper used for the whole sentence when returncode is negative, and for each
		// syllable outside the lowest-scoring words when it is positive.
		String noRHead = "<font color='#8B6914'>",
		noRtail = "</FONT>";
		String s;
		String senText = sentenceList.get(index).senText;
		StringBuffer sb = new StringBuffer();
		// Zero and positive codes colour the syllables. Positive codes also wrap the syllables of
		// the other words in brown.
		if (result.returncode == 0) {
			String redhead = "<font color='red'>",
			greenHead = "<font color='green'>", orangeHead = "<font color='#ffa500'>",
			center = "<small><small>", tail = "</small></small></FONT>";
			Words[] senWords = result.dataWord;
			// 101 is above any percentage score, so the first syllable always replaces min1.
			int min1 = 101, min2 = 101, hashCode1 = 0, hashCode2 = 0, index1 = 0, index2 = 0;
			// 求出总分最低的前两个音节！
			for (int i = 0; i < result.wordSize; i++) {
				Words w = senWords[i];
				int index = 0;
				for (int j = 0; j < w.syllableSize; j++, index++) {
					int score = w.slb_score[j];
					// Keeps the two lowest scores with the word and position where each was found.
					// Scores 80, 45, 60, 30 end with min1 = 30 and min2 = 45.
					if (score < min1) {
						min2 = min1;
						min1 = score;
						hashCode2 = hashCode1;
						hashCode1 = w.hashCode();
						index2 = index1;// 记录哈希值及该分数的位置
						index1 = index;// 记录分数的位置
					} else if (score < min2) {
						// hashCode is used as the word's identity, so both low syllables can be in
						// the same word.
						min2 = score;
						hashCode2 = w.hashCode();
						index2 = index;
					}
				}
			}
			// Second pass: syllables of words that hold neither low score are added as plain text
			// but still counted.
			for (int i = 0; i < result.wordSize; i++) {
				Words w = senWords[i];
				// Words that hold one of the two lowest syllables have every syllable coloured.
				if (w.hashCode() != hashCode1 && w.hashCode() != hashCode2) {// 不为最低分的两个音节
					for (int j = 0; j < w.syllableSize; j++) {
						s = String.valueOf(w.slb[j]).toLowerCase();
						String head1 = s.substring(0, 1).toUpperCase();
						// Capitalises the first syllable of the first word only.
						if (i == 0 && j == 0)
							s = head1 + s.substring(1);
						Short score = w.slb_score10[j];
						// Ten-point bands: 0–3 is bad, 4–6 normal, 7–10 good.
						if (score <= 3) {
							bad++;
						} else if (score > 3 && score < 7) {
							normal++;
						} else {
							good++;
						}
						sb.append(s);
					}
				} else {
					// Red, orange or green by band. Every syllable of such a word gets a closing
					// small tag, but only the two lowest get their score printed.
					for (int j = 0; j < w.syllableSize; j++) {
						s = String.valueOf(w.slb[j]).toLowerCase();
						String head1 = s.substring(0, 1).toUpperCase();
						if (i == 0 && j == 0)
							s = head1 + s.substring(1);
						Short score = w.slb_score10[j];
						if (score <= 3) {
							bad++;
							sb.append(redhead);
						} else if (score > 3 && score < 7) {
							normal++;
							sb.append(orangeHead);
						} else {
							good++;
							sb.append(greenHead);
						}
						// Only the exact positions of the two lowest syllables show their score.
						if ((w.hashCode() == hashCode1 && j == index1)|| (w.hashCode() == hashCode2 && j == index2)) {// 从最低的两个中选取最低分数的音节标记！
							sb.append(s + center + score + tail);
						} else {
							sb.append(s + center + tail);// 只改变颜色，不标分数
						}
					}
				}
				sb.append(" ");
			}
			// 句末为标点时补上
			String punctuation = senText.substring(senText.length() - 1);
			// The last character is added only when the pattern does not match it, so a final '.'
			// or '!' is added and a final letter is not.
			if (!swtichText(punctuation)) {
				sb.append(punctuation);
			}

		} else if (result.returncode < 0) {
			// A negative code shows the whole original sentence in brown with no counts, so all
			// three counts stay 0.
			sb.append(noRHead + senText + noRtail);
		} else if (result.returncode > 0) {
			// Same colouring as the zero case, except that syllables outside the two lowest words
			// are wrapped in brown.
			String redhead = "<font color='red'>",
			greenHead = "<font color='green'>", orangeHead = "<font color='#ffa500'>",
			center = "<small><small>", tail = "</small></small></FONT>";
			Words[] senWords = result.dataWord;
			int min1 = 101, min2 = 101, hashCode1 = 0, hashCode2 = 0, index1 = 0, index2 = 0;
			// 求出总分最低的前两个音节！
			for (int i = 0; i < result.wordSize; i++) {
				Words w = senWords[i];
				int index = 0;
				for (int j = 0; j < w.syllableSize; j++, index++) {
					int score = w.slb_score[j];
					if (score < min1) {
						min2 = min1;
						min1 = score;
						hashCode2 = hashCode1;
						hashCode1 = w.hashCode();
						index2 = index1;// 记录哈希值及该分数的位置
						index1 = index;// 记录分数的位置
					} else if (score < min2) {
						min2 = score;
						hashCode2 = w.hashCode();
						index2 = index;
					}
				}
			}
			for (int i = 0; i < result.wordSize; i++) {
				Words w = senWords[i];
				if (w.hashCode() != hashCode1
						&& w.hashCode() != hashCode2) {// 不为最低分的两个音节
					for (int j = 0; j < w.syllableSize; j++) {
						s = String.valueOf(w.slb[j]).toLowerCase();
						String head1 = s.substring(0, 1)
								.toUpperCase();
						if (i == 0 && j == 0)
							s = head1 + s.substring(1);
						// Only this branch wraps the syllables of the other words in the brown
						// tag.
						s = noRHead + s + noRtail;
						Short score = w.slb_score10[j];
						if (score <= 3) {
							bad++;
						} else if (score > 3 && score < 7) {
							normal++;
						} else {
							good++;
						}
						sb.append(s);
					}
				} else {
					for (int j = 0; j < w.syllableSize; j++) {
						s = String.valueOf(w.slb[j]).toLowerCase();
						String head1 = s.substring(0, 1)
								.toUpperCase();
						if (i == 0 && j == 0)
							s = head1 + s.substring(1);
						Short score = w.slb_score10[j];
						if (score <= 3) {
							bad++;
							sb.append(redhead);
						} else if (score > 3 && score < 7) {
							normal++;
							sb.append(orangeHead);
						} else {
							good++;
							sb.append(greenHead);
						}
						if ((w.hashCode() == hashCode1 && j == index1)
								|| (w.hashCode() == hashCode2 && j == index2)) {// 从最低的两个中选取最低分数的音节标记！
							sb.append(s + center + score + tail);
						} else {
							sb.append(s + center + tail);// 只改变颜色，不标分数
						}
					}
				}
				sb.append(" ");
			}
			// 句末为标点时补上
			String punctuation = senText.substring(senText
					.length() - 1);
			if (!swtichText(punctuation)) {
				sb.append(punctuation);
			}
		}
		// The counts are written back to the sentence, and getSyllableTypeCount adds them up for
		// the result.
		sentenceList.get(index).goodSyllable = good;
		sentenceList.get(index).normalSyllable = normal;
		sentenceList.get(index).badSyllable = bad;
		return sb.toString();
	}

	/**
	 * Suppresses the lint warning for locale-dependent case changes on this method.
	 */
	@SuppressLint("DefaultLocale")
	public boolean swtichText(String txt) {
		// Matches whole strings made of letters, optionally joined by a hyphen or apostrophe, or
		// letters followed by any one character. A single letter matches; a single punctuation
		// mark does not.
		Pattern pattern = Pattern
				.compile("([A-Za-z]+-[A-Za-z]+)|([A-Za-z]+'[A-Za-z]+)|([A-Za-z]+’[A-Za-z]+)|([A-Za-z]+)|([A-Za-z]+.)");
		Matcher matcher = pattern.matcher(txt);
		// matches() requires the whole string to fit the pattern, not just part of it.
		return matcher.matches();
	}

	/**
	 * 跳转到课程列表
	 */
	private void turnToLessonActivity() {
		// Passes the current book as a Serializable extra and marks the caller as "practice".
		Intent in = new Intent(mContext, LessonsActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(
				"book",
				DatabaseUtil.getBook(getDatabase(), mContext,
						AccentZSharedPreferences.getBookID(mContext)));
		in.putExtras(b);
		in.putExtra("from", "practice");
		// Request code 2; onActivityResult reloads the lesson when the result code is 7.
		startActivityForResult(in, 2);
	}

	/**
	 * 接收从LessonActivity返回的信息回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1: result 40 reloads on the next click, and 41 closes this screen.
		if (requestCode == 1) {
			if (resultCode == 40) {
				backFromResult = true;
			} else if (resultCode == 41) {
				finish();
			}
		}
		// Code 2 comes from the lesson list opened after a successful upload.
		if (requestCode == 2) {
			if (resultCode == 7) {
				// Posted to timeHandler, so the reload runs after this callback has returned.
				timeHandler.post(refreshLesson);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stops playback, reloads the lesson and closes the shared progress dialog.
	 */
	private Runnable refreshLesson = new Runnable() {
		@Override
		public void run() {
			pause();
			init();
			ShowDialogUtil.closeProgress();
		}
	};

	/** 返回键退出 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both cancel pending steps and close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			nexthandler.removeCallbacks(nextThread);
			handler.removeCallbacks(updateThread);
			timeHandler.removeCallbacks(checkCourseWav);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			nexthandler.removeCallbacks(nextThread);
			handler.removeCallbacks(updateThread);
			timeHandler.removeCallbacks(checkCourseWav);
			finish();
		}
		// Returning false lets the system handle the key as well.
		return false;
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * 暂停
	 */
	private void pause() {
		// The one full stop: it clears the play flag, cancels every scheduled step on all five
		// handlers, sets the state to READY and releases the player.
		isPlaying = false;
		// Sent as well as the removeCallbacks below, so playhandler also cancels the fetch if the
		// message is handled after a new one was posted.
		Message msg = Message.obtain();
		msg.what = PAUSE;
		playhandler.sendMessage(msg);
		playhandler.removeCallbacks(checkCourseWav);
		timeHandler.removeCallbacks(checkCourseWav);
		timeHandler.removeCallbacks(timeRun);
		nexthandler.removeCallbacks(nextThread);
		handler.removeCallbacks(updateThread);
		handlerN.removeCallbacks(updateThreadN);
		// From READY, a late completion does not count as a play.
		PROCESS_STATE = READY;
		// 释放播放器
		if (player != null) {
			// stop, reset and release are all called, then the field is set to null, so the next
			// playMedia builds a new player.
			player.stop();
			player.reset();
			player.release();
			// Setting it to null lets playMedia create a new player next time.
			player = null;
		}
		if (commentPlayer != null) {
			// commentPlayer is only paused, not released.
			commentPlayer.pause();
		}
	}

	/**
	 * Stops dictation when the screen leaves the foreground, which blocks input and cancels all
	 * scheduled playback.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// stopDictate already calls pause(); the second pause() below does nothing more.
		stopDictate();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Called again after the analytics calls.
		pause();
	}

	/**
	 * 恢复记录
	 */
	private void resume() {
		// 判断文件路径情况
		CommonUtil.FILE_ROOT = this.getFilesDir().getAbsolutePath();
		// The file roots are set again on resume, so later playback finds files in the current
		// files directory.
		CommonUtil.FILE_RECORD = this.getFilesDir().getAbsolutePath();
		// The check always passes, since the field is set when the object is created, so _pause is
		// always cleared.
		if (timeHandler != null) {
			_pause = false;
		}
		// Outside free-hand mode the start button is enabled again on each resume.
		if (!isFreeHand) {
			start.setEnabled(true);
		}
	}

	/**
	 * Clears the pause flag and enables start again through resume().
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		resume();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Unregisters the receiver only if onCreate registered it.
	 */
	@Override
	protected void onDestroy() {
		// Null when onCreate stopped early, so the receiver was never registered.
		if (myDicBradCast != null) {
			unregisterReceiver(myDicBradCast);
		}
		isFirst = true;
		super.onDestroy();
	}

	/**
	 * Removes ':', '-' and whitespace, so a "yyyy-MM-dd HH:mm:ss" value becomes the 14-digit
	 * "yyyyMMddHHmmss" folder name. "&nbsp;" becomes a space last, after spaces were removed.
	 */
	public static String stripTime(String content) {
		String stripTopic = content.replaceAll(":", "");
		stripTopic = stripTopic.replaceAll("-", "");
		stripTopic = stripTopic.replaceAll("\\s{1,}", "");
		stripTopic = stripTopic.replaceAll("&nbsp;", " ");
		return stripTopic;
	}

	/**
	 * 动态在UI线程中更新UI
	 */
	private void refreshUI(final boolean flag) {
		// Runs on the UI thread because it is also called from the upload task and its response
		// callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sets the state string that onClick checks, the more-button image and the status
				// text. Success makes the button go to the lesson list.
				if (flag) {// 上传成绩成功
					mResultDicState = ("SCORE:1;VOICE:ALL,0");
					moreResultButtom.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_score_back));
					mResultDicTv.setText("成绩上传成功");
				} else {
					mResultDicState = ("SCORE:0;VOICE:0,ALL");
					moreResultButtom.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_score_noupload));
					mResultDicTv.setText("成绩上传失败");
				}
			}
		});
	}

	// 听写的正确、错误字数
	int dicRight = 0;
	/**
	 * Correct letters in the current sentence, compared with the sentence's letter count. nextSen
	 * sets it back to zero.
	 */
	int senRight = 0;
	/**
	 * Wrong letters across the lesson. Each costs half a point in isFinish.
	 */
	int dicBad = 0;
	int charNo = 0;
	/**
	 * Time of the last score, used for the upload and the local record. isFinish sets it.
	 */
	private String time = "";

	/**
	 * The labels are reset at once, but the counters only 500 ms later, on a java.util.Timer
	 * thread.
	 */
	private void getRestartState() {
		String s1 = "错误:0个";
		String s2 = "正确:0个";
		Commutil.setSomeTextColorToTowColor(badShow, s1, 0, 3, Color.BLACK,Color.RED, 3, s1.length() - 1);
		Commutil.setSomeTextColorToTowColor(rightShow, s2, 0, 3, Color.BLACK,Color.GREEN, 3, s2.length() - 1);
		// Letters counted in those 500 ms are also cleared. Each call creates a new Timer.
		new Timer().schedule(new TimerTask() {
			public void run() {
				dicBad = 0;
				dicRight = 0;
			}
		}, 500);
	}

	/**
	 * Message codes for playhandler.
	 */
	private final static int PLAY = 0, PAUSE = 1;

	/**
	 * Index of the sentence last written to the user log; -1 means none yet.
	 */
	private int preIndex = -1;
	/**
	 * Plays per sentence: 5 by default, changed by the play-count broadcast.
	 */
	private int passScore = 5;
	/**
	 * Finished plays of the current sentence. Set to 1 for each new sentence and to 0 on restart.
	 */
	private int Comp = 0;
	/**
	 * Whether typing is allowed: set by startDictate, cleared by stop, finish and the play-count
	 * broadcast.
	 */
	private boolean canDic = false;
	/**
	 * Whether replays may be scheduled; playhandler checks it when the message arrives.
	 */
	private boolean isPlaying = false;
	/**
	 * Set when Delete is pressed; the next mismatch clears it instead of adding a wrong letter.
	 */
	private boolean keyd = false;
	/**
	 * Set when a sentence is fully spelled; cleared once the display has used it.
	 */
	private boolean senOver = false;
	/**
	 * True when the sentence was fully spelled, which stops updateThreadN from showing wrong words
	 * for it.
	 */
	private boolean senOver1;
	private int iputSum = 0;
	/**
	 * Wrong words in the "n##words @@" format; getScoreOfLesson fills it.
	 */
	private String wrongist = "";

	private int temp = 0;
	/**
	 * Colour level for the selected row in the adapter (0, 1 or 2); playArticle sets it to 0 in
	 * free-hand mode.
	 */
	private int count;
	// 句子播放交给handler + runnable处理
	Handler handler = new Handler();
	/**
	 * Schedules a fetch and play after 1 s, then removes itself.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			timeHandler.postDelayed(checkCourseWav, 1000);
			handler.removeCallbacks(updateThread);
		}
	};

	// 句子进行结束后，进行下一句
	Handler nexthandler = new Handler();
	/**
	 * Moves to the next sentence or finishes the lesson, and removes any other pending copy.
	 */
	Runnable nextThread = new Runnable() {
		public void run() {
			nextSen();
			nexthandler.removeCallbacks(nextThread);
		}
	};

	/**
	 * 输入内容不再变化后，显示错误单词并进入下一句；仍在变化则2秒后再检查
	 */
	Handler handlerN = new Handler();
	/**
	 * Waits until the input stops changing: while the text differs from marks it checks again
	 * every 2 s, and once they match it ends the sentence.
	 */
	Runnable updateThreadN = new Runnable() {
		public void run() {
			strET = dictationInput.getText().toString();
			// Compared ignoring case, so only a real change in the letters counts as more typing.
			if (!marks.equalsIgnoreCase(strET)) {//上次做完的标记与现在做完的不同
				marks = dictationInput.getText().toString();
				handlerN.postDelayed(updateThreadN, 2000);
			} else {//两次内容已经一致了
				// Pending replays and fetches are cancelled before moving on.
				handlerN.removeCallbacks(updateThreadN);
				handler.removeCallbacks(updateThread);
				timeHandler.removeCallbacks(checkCourseWav);
				dic_number.setText("播放：" + String.valueOf(Comp) + "/"+ String.valueOf(passScore));
				// Shows wrong words only when the sentence was not fully spelled.
				if (!senOver1) {
					showWrongWords();
					senOver1 = false;
				}
				// Waits 1 s, so the coloured result can be seen before the next sentence.
				nexthandler.postDelayed(nextThread, 1000);
			}
			// getText().toString() never gives null here.
			if (strET == null) {
				handlerN.removeCallbacks(updateThreadN);
				handler.removeCallbacks(updateThread);
				timeHandler.removeCallbacks(checkCourseWav);
				dic_number.setText("播放：" + String.valueOf(Comp) + "/"+ String.valueOf(passScore));
				if (!senOver1) {
					showWrongWords();
					senOver1 = false;
				}
				nexthandler.postDelayed(nextThread, 1000);
			}
		}
	};

	/**
	 * Not read anywhere in this class.
	 */
	boolean isFinish = false;

	/**
	 * Runs once per play, when playMedia posts it. It only acts in the record state, which it
	 * moves to RECORD_STOP, and the feedback state, where it plays the feedback clip.
	 */
	private Runnable timeRun = new Runnable() {
		@Override
		public void run() {
			// Does nothing while _pause is set.
			if (!_pause)
				switch (PROCESS_STATE) {
				case RECORD:
					PROCESS_STATE = RECORD_STOP;
					break;
				// Plays the feedback clip, or a beep if playing it throws, and sets the state to
				// PLAY_RECORD.
				case PLAY_FEEDBACK:
					try {
						playMedia(CommonUtil.FILE_RECORD + File.separator+ "feedback.wav");
					} catch (Exception e) {
						e.printStackTrace();
						playMedia(CommonUtil.FILE_RECORD + File.separator+ "beep.wav");
					}
					PROCESS_STATE = PLAY_RECORD;
					break;
				}
		}
	};

	/**
	 * Stopping, pausing or changing the play count all call pause(), so any scheduled play is
	 * cancelled.
	 */
	@SuppressWarnings("unused")
	public class MyDicBradCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The settings action enables or disables start and input from the txOkorSetting
			// extra, which defaults to true.
			if (action.equals("com.broadcast.dic.shezhi")) {//从这里得到是可以念还是不可以念的值
				// Hides the keyboard when the window has a soft-input mode set; getCurrentFocus
				// must not be null here.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// A missing extra counts as true, so start is enabled.
				boolean txOkorSetting = intent.getBooleanExtra("txOkorSetting",true);
				if (txOkorSetting == true) {
					start.setEnabled(true);
					start.setClickable(true);
					dictationInput.setFocusable(true);
					dictationInput.setFocusableInTouchMode(true);
				} else if (txOkorSetting == false) {
					// Input is blocked and the start button shows but is disabled.
					pause();
					start.setEnabled(false);
					start.setClickable(false);
					pauseD.setVisibility(View.GONE);
					start.setVisibility(View.VISIBLE);
					dictationInput.setFocusable(false);
					dictationInput.setFocusableInTouchMode(false);
				}
				// Runs in both cases, so any scheduled playback is cancelled.
				pause();
			} else if (action.equals("com.broadcast.dic.shezhicishu")) {//听写播放的次数
				String stringExtra = intent.getStringExtra("passScore");
				// The extra must be a number in a string; a missing or non-numeric value throws
				// NumberFormatException here.
				passScore = Integer.parseInt(stringExtra);
				Comp = 0;
				pauseD.setVisibility(View.GONE);
				start.setVisibility(View.VISIBLE);
				pauseD.setBackgroundResource(R.drawable.dic_start);
				pause();
				canDic = false;
				handler.removeCallbacks(updateThread);
				handlerN.removeCallbacks(updateThreadN);
				dic_number.setText("播放：" + String.valueOf(Comp) + "/"+ String.valueOf(passScore));
			} else if (action.equals("com.broadcast.practice.allpausebroadcast")) {
				// Shows the start button and hides the keyboard.
				pause();
				pauseD.setVisibility(View.GONE);
				start.setVisibility(View.VISIBLE);
				Commutil.hideKey(Dictation.this);
				Utils.Logs(getClass(), "点击跟读！");
			}
		}
	}

	/**
	 * Sends the eight values from isFinish to the server, then saves the score locally whatever
	 * the upload result.
	 */
	private class recordScoreTask extends AsyncTask<String, Void, Void> {
		@SuppressWarnings("unused")
		private String serverUrl;

		@Override
		protected Void doInBackground(String... params) {
			// Builds the request from fixed fields, device and account values from preferences,
			// and the eight params in order.
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// Packs everything into one string, which becomes the single "msg" form value.
			String base64Str = CommonUtil.createSendInfoSign(Dictation.this,new String[] { "42",String.valueOf(AccentZSharedPreferences.getVersioncode(Dictation.this)),"102",
							AccentZSharedPreferences.getMacAddress(Dictation.this), "23h2","2fd1", "listenScore_v2",
							AccentZSharedPreferences.getSchoolId(mContext),AccentZSharedPreferences.getUserName(mContext),
							AccentZSharedPreferences.getUserPwd(mContext),AccentZSharedPreferences.getStuId(mContext), params[0],params[1], params[2], params[3], params[4],params[5], params[6], params[7] });
			postdata.put("msg", base64Str);
			// Without a stored school address a fixed default endpoint is used; otherwise the path
			// is added to the stored address.
			if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
				serverUrl = "http://server.example/webinterface/webcall.action";
			} else {
				serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext)+ "/webinterface/webcall.action";
			}

			try {
				// The response arrives through the callback with request id 1.
				httpUtil.makeHTTPRequest(serverUrl, postdata, null,
						new CommHttpClientUtil.OnResponseReceivedListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onResponseReceived(String response,
							int requestID) {
						// A null response means no status change, no save and no log.
						if (response != null) {
							MyLog.e("WXT","类名===recordScoreTask===方法名===onResponseReceived: ==="+ response);
							try {
								JSONObject jo = new JSONObject(response);
								result_upload = jo.getString("result");
								SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
								// The current time as HHmmss, turned into an int for the record;
								// for 09:05:07, "090507" becomes 90507.
								int wavid = Integer.parseInt(sdf1.format(Calendar.getInstance().getTime()));
								StringBuffer sb = new StringBuffer();
								String scoreupdate = result_upload;
								// Result "1" or "2" counts as success; any other value is logged
								// as server busy.
								if (scoreupdate.equals("1")|| scoreupdate.equals("2")) {//更新成功
									mResultDicState = ("SCORE:1;VOICE:ALL,0");
									refreshUI(true);
									/**
									 * 保存用户日志
									 */
									String content = "完成听写《"+ AccentZSharedPreferences.getBookName(getApplicationContext()) + "》-"+ mLesson.name + "，上传分数成功";
									saveUserLog(content);
								} else {
									mResultDicState = ("SCORE:0;VOICE:0,ALL");
									refreshUI(false);
									/**
									 * 保存用户日志
									 */
									String content = "完成听写《"+ AccentZSharedPreferences.getBookName(getApplicationContext())+ "》-" + mLesson.name + "，上传分数失败，系统繁忙";
									saveUserLog(content);
								}
								// Same "score/right/wrong/wrongist" format as the offline save.
								sb.append(dicTotalScore1 + "/" + dicRight + "/"+ dicBad + "/" + wrongist);
								// Only the first save for this score inserts a record; retries
								// update its status.
								if (isFirst) {
									DatabaseUtil.saveStudentScore(getDatabase(),mContext,
													AccentZSharedPreferences.getBookID(mContext),	newLessonId,
													AccentZSharedPreferences.getBookName(mContext),	AccentZSharedPreferences.getLessonName(mContext),
													sb.toString(), 1, mResultDicState,AccentZSharedPreferences.getTime(mContext),"1",
													String.valueOf(dicTotalScore1),	String.valueOf(chNumT),	AccentZSharedPreferences
															.getStuId(mContext)+ "/"+ AccentZSharedPreferences.getDomain(mContext),wavid);
								} else {
									// A retry only updates the upload status of the record already
									// saved.
									DatabaseUtil.updateScoreD(getDatabase(),mContext, mResultDicState);
								}
							} catch (JSONException e) {
								// A reply that cannot be parsed is shown as failed and logged as a
								// network failure.
								refreshUI(false);
								/**
								 * 保存用户日志
								 */
								String content = "完成听写《"+ AccentZSharedPreferences.getBookName(getApplicationContext()) + "》-"+ mLesson.name + "，上传分数失败，网络失败";
								saveUserLog(content);
								e.printStackTrace();
							}
						}
					}
				}, 1);

			} catch (IOException e) {
				// Same handling as a bad reply, except that no local record is saved.
				refreshUI(false);
				/**
				 * 保存用户日志
				 */
				String content = "完成听写《"+ AccentZSharedPreferences.getBookName(getApplicationContext()) + "》-"+ mLesson.name + "，上传分数失败，网络失败";
				saveUserLog(content);
				e.printStackTrace();
			} finally {
				// Cleared after every attempt, so retries update the record instead of adding a
				// new one.
				isFirst = false;
			}
			return null;
		}
	}

	/**
	 * 
	 * 播放、录音状态；自由说/跟读模式 语句列表内容适配器
	 * 
	 */
	@SuppressWarnings("unused")
	private class SentenceListAdapter extends BaseAdapter {

		/**
		 * The last rendered and raw text of a row; they are fields, so they keep their values
		 * between calls.
		 */
		private Spanned xx;
		private String sen;

		private class ViewHolder {
			private TextView name;
			private TextView cnText;
		}

		/**
		 * Row drawn larger and highlighted; the first row by default.
		 */
		private int selectItem = 0;// 默认高亮选中第一句

		/**
		 * One row per sentence in the lesson.
		 */
		@Override
		public int getCount() {
			return sentenceList.size();
		}

		@Override
		public Object getItem(int position) {
			return sentenceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder, so each view lookup happens once per row view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows get a blue translation line in the loaded typeface.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_sentence_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.sentenceText);
				holder.cnText = (TextView) convertView.findViewById(R.id.translateText);
				holder.cnText.setTextColor(Color.BLUE);
				holder.cnText.setTypeface(myTypeface);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Model 1 shows the sentence text and model 2 adds the role. For any other model sen
			// keeps the previous row's text.
			switch (display_model) {
			case 1:
				sen = senTextList.get(position);
				break;
			case 2:
				sen = roleList.get(position) + senTextList.get(position);
				break;
			}
			// Rendered as HTML, so coloured text from ChangeTextColor shows its colours.
			xx = Html.fromHtml(sen);
			holder.name.setText(xx);
			holder.cnText
			.setText(SoundmarkUtil.convert(sentenceList.get(position).senCNText
					.replace("@1", "")));
			// The selected row is black and larger, shows the translation only if that setting is
			// on, and is tinted redder as count goes from 0 to 2.
			if (position == selectItem) {
				holder.name.setTextColor(Color.BLACK);
				if (AccentZSharedPreferences.isShowTrans(mContext))
					holder.cnText.setVisibility(View.VISIBLE);
				else
					holder.cnText.setVisibility(View.GONE);
				largerSize(holder);
				// count values other than 0 to 2 leave the background unchanged.
				switch (count) {
				case 0:
					convertView.setBackgroundColor(Color.rgb(255, 255, 255));
					break;
				case 1:
					convertView.setBackgroundColor(Color.rgb(255, 235, 235));
					break;
				case 2:
					convertView.setBackgroundColor(Color.rgb(255, 210, 210));
					break;
				}
			} else {
				normalSize(holder);
				holder.name.setTextColor(Color.GRAY);
				holder.cnText.setVisibility(View.GONE);
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			// Type 1 rows hide the English line and show only the translation; types 2 and 3 show
			// the English line.
			if (sentenceList.get(position).type == 1) {
				holder.name.setVisibility(View.GONE);//是解析
				holder.cnText.setVisibility(View.VISIBLE);
			} else if (sentenceList.get(position).type == 2) {
				holder.name.setVisibility(View.VISIBLE);//跟读
			} else if (sentenceList.get(position).type == 3) {
				holder.name.setVisibility(View.VISIBLE);//跟读
			}

			return convertView;
		}

		/**
		 * Does not refresh the list; the caller must ask for a redraw.
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		/**
		 * Selected rows use 22 and other rows 20.
		 */
		public void largerSize(ViewHolder holder) {
			holder.name.setTextSize(22);
			holder.cnText.setTextSize(22);
		}

		public void normalSize(ViewHolder holder) {
			holder.name.setTextSize(20);
			holder.cnText.setTextSize(20);
		}
	}

	/**
	 * Asks for confirmation before closing; only the positive button finishes the activity.
	 */
	private void showEiexDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher).setTitle("提示")
				.setMessage("确定要退出么？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		// The dialog cannot be dismissed by tapping outside it or with the back key, so one of its
		// buttons must be chosen.
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);
		alert.show();
	}

}
