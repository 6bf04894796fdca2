/*
 * Runs a timed spelling match: word lists for a match are fetched page by page, each word's audio
 * is played a set number of times, and the user types the word into DicET while a TextWatcher
 * checks every keystroke. Typing progress for each token of the current word is kept in word,
 * wordindex and test1, and redrawn as coloured HTML in DicETshow. Several Handlers chain playback,
 * repeat counting and advancing: onCompletion counts plays in Comp, playhandler and timeHandler
 * queue checkCourseWav, updateThreadN waits for typing to settle, and nextThread calls nextSen.
 * When the list runs out or the countdown ends, isFinish scores the match, uploads it and opens
 * the finish screen with the server's ranking.
 */
package com.raltadex.accentz2.spell;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.model.GameBean;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.task.GetW2mAssignmentWordsTaskInSpellMatch;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.AudioFileDownLoader;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.LanguageUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.langdi.jni.model.AnaResult;
import com.langdi.jni.model.Words;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Listens for audio completion itself to drive the repeat count, and handles clicks for the start,
 * back, translation and play-count views.
 */
public class SpellDicationAcitivity extends AccentZBaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * PLAY and PAUSE are message codes for playhandler and timeHandler. The remaining values are
     * PROCESS_STATE phases, and this class only ever assigns READY, PLAY_LETS_BEGIN and
     * PLAY_SENTENTCE.
     */
    private static final int PAUSE = 1;
    private static final int PLAY = 0;
    public static final int PLAY_FEEDBACK = 3;
    public static final int PLAY_LETS_BEGIN = -1;
    public static final int PLAY_NEXT_VOICE = 6;
    public static final int PLAY_PASS_VOICE = 5;
    public static final int PLAY_RECORD = 4;
    public static final int PLAY_SENTENTCE = 1;
    public static final int READY = -2;
    public static final int RECORD = 2;
    public static final int RECORD_START = 10;
    public static final int RECORD_STOP = 11;
    public static final int SENTENCE_OVER = 7;
    public static final int SENTENCE_OVER_FREEHAND = 8;
    public static final int SHOW_RESULT_OR_CONTINUE = 9;
    public static final int TAP_ON_FEEDBACK = 16;

    /**
     * Current audio phase. onCompletion counts a play only when this is at least PLAY_LETS_BEGIN,
     * so READY (-2), set by pause(), stops the counting.
     */
    private int PROCESS_STATE;
    private Context mContext;
    private EditText DicET;
    private boolean first;
    private Button spell_back;
    private boolean isFreeHand;
    private Button start;
    /**
     * Looks up downloaded word audio for checkCourseWav and is handed to the fetch task. onDestroy
     * cancels its tasks.
     */
    private AudioFileDownLoader fileLoader;

    private TextView lessonName;

    private MediaPlayer player;
    private MediaPlayer commentPlayer;
    private TextView dic_number;
    private TextView tv_fanyi;
    private ImageView iv_close;
    private Toast toast;

    private RelativeLayout settingLayout;
    private TextView settingOk;
    private Button dic_button, translateSwitch;
    private TextView mResultDicTv;
    private int display_model; // 文章面板显示模式...
    private String modcPath, teacherPath, explainPath;
    private AnaResult result;

    private char c;
    private int index;
    private int count;
    private TextView rightShow, badShow, DicETshow, dicTotalScore;
    private boolean senOver1;
    private TextView charTotal;

    private TextView btn_code;
    private TextView tv_cishu;
    private TimeCount Timeconter;
    String timeMath;
    private long timeTotal;
    private boolean _pause;
    private String marks;
    private int chNum;
    /**
     * Number of times each word's audio plays before the word times out. It comes from the
     * playTimes extra in setTimes or from the play-count popup, and it is shown as the denominator
     * of dic_number.
     */
    private int passScore = 3;
    /**
     * One Sentence per word of the match, appended page by page; index is the position of the word
     * being dictated.
     */
    private List<Sentence> sentenceList = new ArrayList<>();

    /**
     * dicRight and dicBad count correct and wrong keystrokes over the whole match, and senRight
     * counts correct keystrokes in the current word only. dicBad lowers the final score.
     */
    int dicRight = 0;
    int senRight = 0;
    int dicBad = 0;
    int charNo = 0;

    private String subStrET;
    private String strET;
    /**
     * Remaining countdown time at the last tick; the used time sent with the result is the total
     * minus this value.
     */
    private long millisUntilFinisheds;
    private boolean isPay = true;

    boolean isFinish = false;
    private int chNumT = 0;
    /**
     * Counts plays of the current word's audio. onCompletion raises it and ends the word once it
     * passes passScore.
     */
    private int Comp = 0;
    /**
     * Set by the key listener when delete is pressed, so the next non-matching text change is not
     * counted as a wrong letter.
     */
    private boolean keyd = false;
    private int temp = 0;
    /**
     * Ids of words that nextSen scored wrong, joined by CommonUtil.getMyHaveString for the upload.
     */
    private List<String> wrongWordIds = new ArrayList<>();


    /**
     * Mostly used as a queue for delayed checkCourseWav runs. Its own handleMessage only re-sends
     * PLAY to itself each second while commentPlayer is playing.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (commentPlayer.isPlaying()) {
                sendEmptyMessageDelayed(PLAY, 1000);
            } else {

            }
        }
    };

    /**
     * On PLAY while isPlaying, updates the play counter and schedules the next play of the word:
     * one second after the intro, four seconds otherwise. Because onCompletion already delays PLAY
     * by four seconds, a word repeats about eight seconds after it ends. When not playing, or on
     * PAUSE, any queued play is dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler playhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY:
                    if (isPlaying) {
                        dic_number.setText(String.valueOf(Comp) + "/"
                                + String.valueOf(passScore));
                        if (PROCESS_STATE == PLAY_LETS_BEGIN) {
                            playhandler.postDelayed(checkCourseWav, 1000);
                        } else {
                            playhandler.postDelayed(checkCourseWav, 4000);
                        }
                    } else {
                        playhandler.removeCallbacks(checkCourseWav);
                    }
                    break;
                case PAUSE:
                    playhandler.removeCallbacks(checkCourseWav);
                    break;
            }
        }
    };

    // 播放当前单词的音频，没有下载到时播放默认音
    private Runnable checkCourseWav = new Runnable() {
        public void run() {
            // Marking the phase before playing makes the next onCompletion count this play in
            // Comp.
            PROCESS_STATE = PLAY_SENTENTCE;
            // mDatas and sentenceList are filled from the same response in the same order, so
            // index picks the audio of the word shown. Spaces are stripped from the mp3 field
            // before its downloaded file is looked up.
            String path = fileLoader.getFileDownAl(mDatas.get(index).mp3.replaceAll(" ", ""));
            if (TextUtils.isEmpty(path)) {
                path = CommonUtil.FILE_ROOT + "/right.mp3";
            }
            playMedia(path);
        }
    };

    /**
     * Reads the match settings from the intent, sets up the play count and timer, then requests
     * page mPager (1) of words. The word list and the TextWatcher are set up only when that first
     * page arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_spell_dictation);
        mContext = this;
        matchID = getIntent().getStringExtra("matchID");
        MatchName = getIntent().getStringExtra("MatchName");
        timeMath = getIntent().getStringExtra("timeMath");
        playTimes = getIntent().getStringExtra("playTimes");
        isAginSpell = getIntent().getBooleanExtra("isAginSpell", false);
        findView();
        setTimes();
        ShowDialogUtil.showProress(this, "加载数据中...");
        getNetDatasForMatch(String.valueOf(mPager));
        lessonName.setText(MatchName);

    }


    /**
     * A missing or non-numeric playTimes throws inside the first try and leaves passScore at 3. A
     * bad timeMath gives 120 seconds. The countdown then ticks once per second over timeTotal
     * seconds.
     */
    private void setTimes() {

        try {
            passScore = Integer.parseInt(playTimes);
        } catch (Exception e) {
        }
        dic_number.setText("0/" + passScore);


        try {
            timeTotal = Integer.parseInt(timeMath);
        } catch (Exception e) {
            timeTotal = 2 * 60;//总共2分钟
        }
        btn_code.setText(timeTotal + "s");
        Timeconter = new TimeCount(timeTotal * 1000, 1000);//构造CountDownTimer对象
    }

    /**
     * Shows the first word, then builds and attaches twEN, the watcher that checks every
     * keystroke. It is called once, when page 1 of the word list arrives.
     */
    private void showETdown() {
        selectSen(0);
        twEN = new TextWatcher() {
            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                // Only the last character of the field is checked. When the field is empty the
                // substring call throws and the exception is swallowed, so subStrET and c keep the
                // previous keystroke's character.
                strET = DicET.getText().toString();
                boolean flag = false;
                try {
                    subStrET = strET.substring(strET.length() - 1, strET.length());
                } catch (IndexOutOfBoundsException e) {

                }
                try {
                    char[] ch = subStrET.toCharArray();

                    c = ch[0];
                } catch (NullPointerException e) {
                }
                // The key listener is replaced on every text change. It flags delete presses in
                // keyd so that deletions are not scored as wrong letters.
                DicET.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            keyd = true;
                        }
                        return false;
                    }
                });

                // tchar is the next expected letter of the current token test1, provided that
                // token is not yet complete.
                boolean tFlag = false;
                char tchar = '@';
                if (wordindex == null) {
                    wordindex = new Integer[word.length];
                    for (int i = 0; i < wordindex.length; i++) {
                        wordindex[i] = 0;
                    }
                }
                // The current token is tried first, and case is ignored.
                if (wordindex[test1] < word[test1].length()) {
                    tFlag = true;
                    tchar = word[test1].charAt(wordindex[test1]);
                }
                if (tFlag && String.valueOf(c).equalsIgnoreCase(String.valueOf(tchar).toLowerCase())) {
                    wordindex[test1] += 1;
                    flag = true;
                    // A finished token adds the field's text to allString, which nextSen compares
                    // with the word. The watcher is removed around setText so that clearing the
                    // field does not trigger it again.
                    if (wordindex[test1] == word[test1].length()) {
                        DicET.removeTextChangedListener(twEN);
                        allString = allString + DicET.getText().toString();
                        DicET.setText("");
                        DicET.addTextChangedListener(twEN);
                    }
                } else {
                    // Otherwise, the first other unfinished token whose next letter is c becomes
                    // the current token and advances. The scan runs from the first token and stops
                    // at the first hit.
                    for (int i = 0; i < word.length; i++) {
                        if (i == test1)
                            continue;
                        if (wordindex[i] < word[i].length()) {

                            tchar = word[i].charAt(wordindex[i]);
                            if (String.valueOf(c).equalsIgnoreCase(String.valueOf(tchar).toLowerCase())) {
                                test1 = i;
                                wordindex[test1] += 1;
                                flag = true;
                                if (wordindex[i] == word[i].length()) {
                                    DicET.removeTextChangedListener(twEN);
                                    // The field still shows the word finished before, so the
                                    // word just finished is appended, not the field.
                                    allString = allString + word[i];
                                    DicET.setText("");

                                    DicET.addTextChangedListener(twEN);
                                }
                                break;
                            }
                        }
                    }


                }

                // A matched letter counts as right both for the match and for the current word.
                if (flag) {

                    dicRight++;
                    senRight++;
                    if (canDic) {
                        String ss = "正确:" + String.valueOf(dicRight) + "个";
                        rightShow.setText(ss);
                    } else {

                    }

                    Sentence s4 = null;
                    try {
                        if (sentenceList != null && !sentenceList.isEmpty()) {
                            s4 = sentenceList.get(index);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // chNum counts the characters of the word whose codes fall between 'A' and
                    // 'z'; that range also takes in the six symbols between 'Z' and 'a'. The
                    // padding spaces added by selectSen are not counted. The word is complete when
                    // senRight reaches chNum.
                    chNum = 0;
                    if (s4 != null) {
                        char[] chr = s4.senText.toCharArray();
                        for (int i = 0; i < chr.length; i++) {
                            if (chr[i] >= 'A' && chr[i] <= 'z') {
                                chNum++;
                            } else {
                            }
                        }
                    }

                    // When the word is complete, queued replays are stopped and updateThreadN is
                    // left to advance once typing settles. Clearing marks means its first check
                    // sees a change and waits another two seconds, so nextSen runs about 3.5
                    // seconds later (0.5 + 2 + 1).
                    if (chNum == senRight) {
                        senOver = true;
                        senOver1 = true;
                        handler.removeCallbacks(updateThread);
                        timeHandler.removeCallbacks(checkCourseWav);
                        playhandler.removeMessages(PLAY);
                        playhandler.removeCallbacks(checkCourseWav);
                        handlerN.postDelayed(updateThreadN, 500);

                        marks = "";
                        strET = "";
                    } else {
                        senOver1 = false;
                    }
                    // After each correct letter the field is rewritten to the matched prefix of
                    // the current token, which drops any wrong letters typed before it. Example:
                    // with token "cat" and field "cx", typing "a" gives "cxa", c is 'a', wordindex
                    // becomes 2 and the field is reset to "ca". A token just finished is written
                    // back in full, which is why the search branch above appends word[i] and not
                    // the field.
                    DicET.removeTextChangedListener(twEN);
                    DicET.setText(word[test1].substring(0, wordindex[test1]).toString());
                    DicET.setSelection(word[test1].substring(0, wordindex[test1]).toString().length());
                    DicET.addTextChangedListener(twEN);
                } else {
                    // A non-matching change right after a delete press is not counted. Any other
                    // non-matching change adds one to dicBad.
                    if (keyd) {
                        keyd = false;
                    } else {
                        dicBad++;
                    }
                    if (canDic) {
                        String ss = "错误:" + String.valueOf(dicBad) + "个";
                        badShow.setText(ss);
                    } else {

                    }
                }
                // Redraws every token. The typed prefix is coloured teal for finished tokens,
                // green for the token just finished (teal if that finished the whole word), red
                // for the current partial token and brown for other partial tokens. The untyped
                // rest follows uncoloured. Only the setText after the loop matters while canDic is
                // true.
                StringBuffer text = new StringBuffer();

                for (int i = 0; i < word.length; i++) {

                    if (wordindex[i] > 0) {
                        if (wordindex[i] == word[i].length() && test1 == i) {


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
                        } else if (wordindex[i] == word[i].length()) {
                            text.append("<font color='#20B2AA'>");
                            text.append(word[i].substring(0, wordindex[i]));
                            text.append("</font>");
                        } else if (wordindex[i] < word[i].length() && test1 == i) {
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

                    if (wordindex[i] < word[i].length() + 1)
                        text.append(word[i].substring(wordindex[i], word[i].length()));
                    text.append(" ");


                }
                // Before start is pressed canDic is false, so typing clears the display and shows
                // a toast asking the user to press start.
                if (canDic) {
                    DicETshow.setText(Html.fromHtml(text.toString()));
                } else {
                    DicETshow.setText("");
                    Toast.makeText(mContext, "请点击开始听写按钮进行听写训练", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing to do
            }
        };
        DicET.addTextChangedListener(twEN);
    }

    /**
     * Reveals the whole word when it ended without being fully typed. Typed prefixes are teal and
     * the rest of each token is red, except punctuation tokens, which still hold the green font
     * tag from selectSen and are wrapped in green. It runs from updateThreadN only when senOver1
     * is false.
     */
    private void diCC() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < word.length; i++) {
            if (wordindex[i] > 0) {
                text.append("<font color='#20B2AA'>");
                text.append(word[i].substring(0, wordindex[i]));
                text.append("</font>");
            }
            if (wordindex[i] < word[i].length() + 1) {
                String substring = word[i].substring(wordindex[i], word[i].length());
                if (substring.contains("<font color='green'>") && substring.contains("</font>")) {
                    text.append("<font color='green'>");
                } else {
                    text.append("<font color='red'>");
                }
                text.append(substring);
                text.append("</font>");
            }

            text.append(" ");

        }
        if (canDic) {
            DicETshow.setText(Html.fromHtml(text.toString()));
        } else {
            DicETshow.setText("");
            Toast.makeText(mContext, "请点击开始听写按钮进行听写训练", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When run, updateThread queues checkCourseWav on timeHandler one second later and drops any
     * other queued copy of itself.
     */
    Handler handler = new Handler();
    Runnable updateThread = new Runnable() {
        public void run() {
            timeHandler.postDelayed(checkCourseWav, 1000);
            handler.removeCallbacks(updateThread);
        }
    };

    /**
     * Makes sentence iindex current: shows its translation, resets test1, and splits its text into
     * tokens in word with a zeroed wordindex. Nothing happens on an empty list.
     */
    protected void selectSen(int iindex) {

        if (sentenceList.size() != 0) {
            tv_fanyi.setText(sentenceList.get(iindex).senCNText);
            index = iindex;
            test1 = 0;
            Sentence s = sentenceList.get(index);
            // Pads every character other than a letter or digit with a space on each side and
            // writes the result back into the Sentence itself. nextSen strips everything but
            // letters before comparing, so the extra spaces do not affect scoring.
            s.senText = s.senText.replaceAll("[^a-zA-Z0-9]", " $0 ");
            word1 = s.senText.split(" ");
            StringBuffer sBuffer = new StringBuffer();

            for (int i = 0; i < word1.length; i++) {
                // Commas, apostrophes, periods, exclamation marks, digits and hyphens are wrapped
                // in a green font tag with a leading space. Letters and any other characters are
                // copied as they are. Splitting on single spaces leaves empty strings where
                // padding was added, and each of these only adds a space.
                for (int j = 0; j < word1[i].trim().length(); j++) {
                    if (word1[i].charAt(j) == ',') {
                        sBuffer.append(" ");
                        sBuffer.append("<font color='green'>");
                        sBuffer.append(word1[i].charAt(j));
                        sBuffer.append("</font>");

                    } else {

                        if (String.valueOf(word1[i].charAt(j)).equalsIgnoreCase("'")) {

                            sBuffer.append(" ");
                            sBuffer.append("<font color='green'>");
                            sBuffer.append(word1[i].charAt(j));
                            sBuffer.append("</font>");
                            sBuffer.append(" ");
                        } else {

                            if (word1[i].charAt(j) == '.') {
                                sBuffer.append(" ");
                                sBuffer.append("<font color='green'>");
                                sBuffer.append(word1[i].charAt(j));
                                sBuffer.append("</font>");

                            } else if (word1[i].charAt(j) == '!') {
                                sBuffer.append(" ");
                                sBuffer.append("<font color='green'>");
                                sBuffer.append(word1[i].charAt(j));
                                sBuffer.append("</font>");

                            } else if (word1[i].charAt(j) >= '0'
                                    && word1[i].charAt(j) <= '9') {
                                sBuffer.append(" ");
                                sBuffer.append("<font color='green'>");
                                sBuffer.append(word1[i].charAt(j));
                                sBuffer.append("</font>");

                            } else {
                                if (word1[i].charAt(j) == '-') {
                                    sBuffer.append(" ");
                                    sBuffer.append("<font color='green'>");
                                    sBuffer.append(word1[i].charAt(j));
                                    sBuffer.append("</font>");


                                } else {
                                    sBuffer.append(word1[i].charAt(j));

                                }
                            }

                        }
                    }

                }
                sBuffer.append(" ");
            }

            // Splits on runs of spaces not followed by "color", so the space inside each font tag
            // stays and every tag remains whole within one token. Example: "It's ok." gives the
            // tokens It, <font color='green'>'</font>, s, ok and <font color='green'>.</font>. Tag
            // tokens begin with '<', so typed letters never advance them.
            word = sBuffer.toString().split(" +(?!color)");
            wordindex = new Integer[word.length];
            for (int i = 0; i < wordindex.length; i++) {
                wordindex[i] = 0;
            }
            DicETshow.setText(Html.fromHtml(sBuffer.toString()));
        }
    }

    Handler handlerN = new Handler();

    /**
     * Waits for typing to settle. If the field changed since the last check, it stores the new
     * text and checks again in two seconds. Once the text is unchanged, it cancels pending
     * playback, reveals the word with diCC if it was not completed, and schedules nextThread one
     * second later.
     */
    Runnable updateThreadN = new Runnable() {
        public void run() {
            strET = DicET.getText().toString();
            if (!marks.equalsIgnoreCase(strET)) {
                marks = DicET.getText().toString();
                handlerN.postDelayed(updateThreadN, 2000);
            } else {
                handlerN.removeCallbacks(updateThreadN);
                handler.removeCallbacks(updateThread);
                timeHandler.removeCallbacks(checkCourseWav);
                dic_number.setText(String.valueOf(Comp) + "/"
                        + String.valueOf(passScore));
                if (!senOver1) {
                    diCC();
                    senOver1 = false;
                }
                nexthandler.postDelayed(nextThread, 1000);

            }

            if (strET == null) {

                handlerN.removeCallbacks(updateThreadN);
                handler.removeCallbacks(updateThread);
                timeHandler.removeCallbacks(checkCourseWav);
                dic_number.setText(String.valueOf(Comp) + "/"
                        + String.valueOf(passScore));
                if (!senOver1) {
                    diCC();

                    senOver1 = false;
                }
                nexthandler.postDelayed(nextThread, 1000);

            }

        }
    };
    Handler nexthandler = new Handler();
    Runnable nextThread = new Runnable() {
        public void run() {
            nextSen();
            nexthandler.removeCallbacks(nextThread);
        }
    };

    /**
     * Scores the word just ended and advances. The word counts as right only when everything typed
     * (allString) equals the word text with all but letters removed and case ignored; otherwise its id
     * is recorded as wrong.
     */
    protected void nextSen() {
        // Clears the delete flag so it does not carry over into the next word.
        keyd = false;
        if (allString.replaceAll("[^a-zA-Z]", "").equalsIgnoreCase(sentenceList.get(index).senText.replaceAll("[^a-zA-Z]", ""))) {
            right++;
        } else {
            error++;
            wrongWordIds.add(sentenceList.get(index).id + "");
        }
        allString = "";
        System.out.println("wrongWordIds====" + CommonUtil.getMyHaveString(wrongWordIds));
        // Prefetches the next page when exactly 12 words remain from the word just scored.
        // Example: with 15 words loaded, moving on from index 3 (15 - 3 = 12) requests page 2.
        if (sentenceList.size() - index == 12 && isCanGetData) {
            System.out.println("开始请求了。。。");
            mPager++;
            getNetDatasForMatch(String.valueOf(mPager));
        }
        // The last loaded word ends the match. Otherwise the next word's audio is queued before
        // selectSen moves index; it runs a second later, after index has changed. Comp restarts at
        // 1, so with passScore 3 the word plays three times again.
        if (index + 1 >= sentenceList.size()) {
            isFinish();
        } else {
            timeHandler.postDelayed(checkCourseWav, 1000);
            selectSen(index + 1);
            Comp = 1;
            dic_number.setText(String.valueOf(Comp) + "/"
                    + String.valueOf(passScore));
        }

        // Resets the per-word letter count and clears the field with the watcher detached, so the
        // clear is not scored.
        senRight = 0;
        DicET.removeTextChangedListener(twEN);
        DicET.setText("");
        DicET.addTextChangedListener(twEN);
    }

    /**
     * Ends the match, called from nextSen or from the countdown. It computes the score, uploads it
     * through showResult, and stops playback and input.
     */
    @SuppressLint("SimpleDateFormat")
    private void isFinish() {

        // Integer score: every ruleOne (6) wrong letters cancel one right word, each word is worth
        // ruleTwo (10) points, and the result is floored at 0. Example: right 8 and dicBad 13 give
        // (8 - 13 / 6) * 10 = (8 - 2) * 10 = 60.
        dicTotalScore1 = ((right - dicBad / ruleOne) * ruleTwo);
        if (dicTotalScore1 < 0) {
            dicTotalScore1 = 0;
        }

        showResult();
        start.setVisibility(View.VISIBLE);
        pause();
        canDic = false;

        handlerN.removeCallbacks(updateThreadN);
        handler.removeCallbacks(updateThread);

        DicET.setEnabled(false);

    }

    /**
     * Resets to the first word and the ready state, copies the word texts into senTextList and
     * applies displayArticle. It is called once, for page 1.
     */
    private void init() {
        initModel();
        displayArticle();
    }

    private void initModel() {

        index = 0;

        PROCESS_STATE = READY;
        // first set together with index 0 makes startDictate play the intro before the first word.
        first = true;
        setSenText();
    }

    private List<String> senTextList = new ArrayList<String>();

    private void findView() {

        fileLoader = new AudioFileDownLoader(mContext);
        start = (Button) findViewById(R.id.start);
        spell_back = (Button) findViewById(R.id.spell_back);
        lessonName = (TextView) findViewById(R.id.title);
        settingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
        settingLayout.setVisibility(View.GONE);
        dic_button = (Button) settingLayout.findViewById(R.id.dic_button);
        translateSwitch = (Button) settingLayout
                .findViewById(R.id.translate_checkbox);
        settingOk = (TextView) settingLayout.findViewById(R.id.fp_setting_ok);
        mResultDicTv = (TextView) findViewById(R.id.result_dic_upload_pro);
        btn_code = (TextView) findViewById(R.id.btn_code);
        DicET = (EditText) findViewById(R.id.dic_et);
        DicET.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        DicETshow = (TextView) findViewById(R.id.dic_text);
        dicTotalScore = (TextView) findViewById(R.id.result_totalScore_dic);
        charTotal = (TextView) findViewById(R.id.result_goodSymbol_dic);
        rightShow = (TextView) findViewById(R.id.dic_right);
        badShow = (TextView) findViewById(R.id.dic_wrong);
        dic_number = (TextView) findViewById(R.id.dic_number);
        tv_fanyi = (TextView) findViewById(R.id.tv_fanyi);
        tv_cishu = (TextView) findViewById(R.id.tv_cishu);
        DicET.setFocusable(false);
        DicET.setFocusableInTouchMode(false);

        start.setOnClickListener(this);
        settingOk.setOnClickListener(this);
        dic_button.setOnClickListener(this);
        translateSwitch.setOnClickListener(this);
        spell_back.setOnClickListener(this);
        tv_cishu.setOnClickListener(this);
    }

    /**
     * Appends each word text to senTextList, whose entries displayArticle may recolour by index.
     */
    private void setSenText() {

        for (Sentence s : sentenceList) {
            senTextList.add(s.senText);
        }
    }

    /**
     * In display modes 1 and 2, when an AnaResult is present, the current entry of senTextList is
     * replaced with ChangeTextColor's HTML. Other modes leave it unchanged.
     */
    private void displayArticle() {
        switch (display_model) {
            case 1:
                if (result != null)
                    senTextList.set(index,
                            ChangeTextColor(result, senTextList.get(index)));
                break;
            case 2:
                if (result != null)
                    senTextList.set(index,
                            ChangeTextColor(result, senTextList.get(index)));

                break;

        }

    }

    /**
     * Back asks for confirmation once dictation has started. Start launches the countdown only if
     * it is not already ticking, so pressing start again does not restart the clock. The
     * translation switch flips the stored preference and its checkbox image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.spell_back:
                if (isShow) {
                    showDialogDanCi("比赛已经开始，确认退出么？", 1);
                } else {
                    finish();
                }

                break;

            case R.id.tv_cishu:
                showRightTitleWindow(v);
                break;
            case R.id.start:
                if (!isOnTick) {
                    Timeconter.start();
                }
                startDictate();

                break;
            case R.id.translate_checkbox:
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
        }

    }

    public int senid;

    /**
     * 开始听写
     */
    private void startDictate() {
        // isPlaying lets playhandler schedule replays, isShow makes back ask for confirmation, and
        // canDic lets the watcher show progress. Start stays disabled until the next resume or
        // data load.
        isPlaying = true;
        isShow = true;
        dicTotalScore.setText("总分数：?");
        canDic = true;
        DicET.setEnabled(true);
        start.setEnabled(false);
        start.setBackgroundColor(Color.GRAY);
        // On the very first start, the letter counters are reset and the intro sound for the
        // current locale is played from FILE_RECORD. PROCESS_STATE is set after playMedia returns,
        // which is still before the intro's completion can be handled, so that completion is
        // treated as PLAY_LETS_BEGIN. Later starts queue the current word's audio after one
        // second.
        if (first && index == 0) {
            getRestartState();
            playMedia(CommonUtil.FILE_RECORD + File.separator
                    + LanguageUtil.getLocaleLanguage() + "/Sentence30.wav");

            PROCESS_STATE = PLAY_LETS_BEGIN;
        } else {
            timeHandler.postDelayed(checkCourseWav, 1000);
        }
        DicET.setEnabled(true);
        DicET.setFocusable(true);
        DicET.setFocusableInTouchMode(true);
        DicET.requestFocus();
        // Focuses the field and toggles the soft keyboard so typing can begin at once.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 结束听写
     */
    public void stopDictate() {
        // Stops playback and scheduled advances and locks the field. The countdown keeps running.
        isPlaying = false;
        pause();
        canDic = false;

        handlerN.removeCallbacks(updateThreadN);
        handler.removeCallbacks(updateThread);

        DicET.setEnabled(false);
        DicET.setFocusable(false);
        DicET.setFocusableInTouchMode(false);

    }

    /**
     * In free-hand mode start stays enabled whatever is asked. playMedia calls this with true when
     * a file cannot be played.
     */
    private void enableButton(boolean enable) {
        if (isFreeHand)
            start.setEnabled(true);
        else {
            start.setEnabled(enable);
        }
    }

    /**
     * Each finished play while PROCESS_STATE is at least PLAY_LETS_BEGIN raises Comp. Once Comp
     * passes passScore during dictation, the word's time is up: the field's text is stored in
     * marks and updateThreadN checks it four seconds later. Otherwise the next play is requested
     * from playhandler, at once after the intro or after four seconds. Example with passScore 3:
     * the intro takes Comp from 0 to 1, three word plays take it to 4, and only then does the word
     * end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        if (PROCESS_STATE >= PLAY_LETS_BEGIN) {
            Comp++;
        }

        if (canDic && Comp > passScore) {
            marks = DicET.getText().toString();
            handler.removeCallbacks(updateThread);
            timeHandler.removeCallbacks(checkCourseWav);
            handlerN.postDelayed(updateThreadN, 4000);
            Comp = 1;
        } else {
            Message msg = Message.obtain();
            if (isPlaying) {
                msg.what = PLAY;
                if (PROCESS_STATE == PLAY_LETS_BEGIN)
                    playhandler.sendMessage(msg);
                else
                    playhandler.sendMessageDelayed(msg, 4000);
            } else {
                msg.what = PAUSE;
                playhandler.sendMessage(msg);
            }
        }

        switch (PROCESS_STATE) {
            // After the intro, first is cleared so later starts skip it.
            case PLAY_LETS_BEGIN:
                first = false;
                break;
        }

    }

    private boolean senOver;

    private TextWatcher twEN;
    private int iputSum;

    /**
     * Tokens of the current word as built by selectSen. Punctuation tokens hold their font tag.
     */
    private String[] word;

    /**
     * Index into word of the token being typed.
     */
    private int test1 = 0;

    private String[] word1;

    /**
     * Letters matched so far in each token of word. The watcher only raises an entry while it is
     * below that token's length, so each entry stays between 0 and the length.
     */
    private Integer[] wordindex;

    /**
     * Collects the text of finished tokens for the current word. nextSen compares it with the word
     * and then resets it.
     */
    private String allString = "";
    SpannableString msp = null;

    private boolean isFirst = true;

    private PopupWindow centerRightWindow;

    private String mResultDicState = "";
    private int dicTotalScore1;
    /**
     * Score rule used in isFinish: ruleOne wrong letters cancel one right word, and ruleTwo is the
     * number of points per word.
     */
    private int ruleOne = 6;
    private int ruleTwo = 10;

    private String time = "";
    private boolean backFromResult;


    /**
     * Sends the match result as one encoded msg parameter in a GET to the school URL, with a
     * 15-second timeout and no retries. On success the reply must be JSON with integer status,
     * matchRanking and matchPersons, otherwise the catch shows the retry dialog. If it is, the
     * finish screen opens with the counts and this activity closes. A network failure shows the
     * same retry dialog in mode 0.
     */
    public void upLoadTowminuteReslutForMatch(String totalCount, final String useTime, String wrongCount, String score, String wrongWordIds) {


        HashMap<String, String> postdata = new HashMap<String, String>();


        // Builds the msg value from fixed request fields, stored preference values, matchID and
        // the result values. Commas in the wrong-id list are replaced by hyphens.
        String esb = CommonUtil.createSendInfo(this, new String[]{"42",
                AccentZSharedPreferences.getVersioncode(this) + "", "102",
                AccentZSharedPreferences.getMacAddress(this), "23h2", "2fd1", "finishSpellingBettleWords", AccentZSharedPreferences.getDomain(this),
                AccentZSharedPreferences.getStuId(this), matchID, totalCount, wrongCount, wrongWordIds.replaceAll(",", "-"), score, useTime
        });


        postdata.put("msg", esb);
        String data = AccentZSharedPreferences.getSchoolUrl(SpellDicationAcitivity.this) + "/webinterface/webcall.action?msg=" + esb;
        LogUtils.v("请求链接:" + data);
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configRequestRetryCount(0);
        ShowDialogUtil.showProress(this, "成绩上传中。。。");
        httpUtils.send(HttpRequest.HttpMethod.GET, data, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ShowDialogUtil.closeProgress();
                System.out.println("====" + strMsg + "=====" + exception.getMessage());
                showDialogDanCi("成绩上传失败，请检查网络稍后重试", 0);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShowDialogUtil.closeProgress();

                System.out.println("返回结果====" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    jsonObject.getInt("status");
                    int matchRanking = jsonObject.getInt("matchRanking");
                    int matchPerson = jsonObject.getInt("matchPersons");

                    Intent intentt = new Intent(SpellDicationAcitivity.this, SpellMartchFinishActivity.class);
                    // The total passed on is index + 1, the number of words reached, not the size
                    // of the list.
                    intentt.putExtra("totalCoutnt", "" + (index + 1));
                    intentt.putExtra("right", "" + right);
                    intentt.putExtra("matchRanking", "" + matchRanking);
                    intentt.putExtra("matchPersons", "" + matchPerson);
                    intentt.putExtra("Score", "" + dicTotalScore1);
                    intentt.putExtra("useTime", "" + useTime);
                    intentt.putExtra("matchID", matchID);
                    intentt.putExtra("timeMath", timeMath);
                    intentt.putExtra("MatchName", MatchName);
                    intentt.putExtra("isPingXieMoshi", true);
                    intentt.putExtra("errorzimushu", "" + dicBad);
                    intentt.putExtra("correctzimushu", "" + dicRight);
                    startActivity(intentt);
                    finish();

                } catch (Exception e) {
                    showDialogDanCi("成绩上传失败，请稍后重试", 0);
                }
            }

        });
    }

    /**
     * Hides the keyboard, stops the clock and uploads. With no focused view, getCurrentFocus()
     * returns null and the hide step throws, which is caught.
     */
    @SuppressLint("SimpleDateFormat")
    private void showResult() {

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Timeconter != null) {
            Timeconter.cancel();
        }

        // Time used in milliseconds is the total minus the last tick's remainder. Example:
        // timeTotal 120 with 45,000 ms left at the last tick gives 75,000.
        final long userTime = timeTotal * 1000 - millisUntilFinisheds;
        upLoadTowminuteReslutForMatch((index + 1) + "", userTime + "", error + "", dicTotalScore1 + "", CommonUtil.getMyHaveString(wrongWordIds));

    }

    /**
     * Reuses one MediaPlayer through reset(), or creates one after pause() has released it.
     * prepare() is synchronous, so the file is loaded before start(). If any step fails, for
     * example a missing file, start is re-enabled through enableButton unless something is still
     * playing.
     */
    public void playMedia(String PATH_NAME) {
        try {
            if (player != null) {
                player.reset();
            } else
                player = new MediaPlayer();
            FileInputStream fis = new FileInputStream(PATH_NAME);
            player.setDataSource(fis.getFD());
            fis.close();
            player.setOnCompletionListener(this);
            player.setLooping(false);
            player.prepare();
            player.start();
        } catch (Exception e) {
            if (!player.isPlaying()) {
                enableButton(true);
            }
        }
    }

    /**
     * Syllable counts by score band, filled by ChangeTextColor and copied onto the current
     * Sentence.
     */
    private int good;
    private int normal;
    private int bad;

    /**
     * Builds HTML for a pronunciation result. A returncode of 0 or above colours syllables, and a
     * negative code shows the whole text in brown. Syllable counts by band on the 10-point score
     * (3 or less bad, 4 to 6 normal, 7 and up good) are stored on the current Sentence.
     */
    @SuppressLint("DefaultLocale")
    private String ChangeTextColor(AnaResult result, String sen) {
        good = 0;
        normal = 0;
        bad = 0;
        Words[] senWords;
        String redHead = "<font color='red'>";
        String greenHead = "<font color='green'>";
        String orangeHead = "<font color='#ffa500'>";
        String noRHead = "<font color='#8B6914'>";
        String center = "<small><small>";
        String tail = "</small></small></FONT>";
        String noRtail = "</FONT>";


        String senText = sentenceList.get(index).senText;
        StringBuffer sb = new StringBuffer();
        if (result.returncode == 0) {
            senWords = result.dataWord;
            // Finds the two lowest syllable scores across all words and remembers each one's word
            // by hashCode() and its syllable position. A score of 101 or more is never picked.
            // Example: scores 80, 40, 95 and 30 end with min1 30 (fourth) and min2 40 (second).
            int min1 = 101;
            int min2 = 101;
            int hashCode1 = 0, hashCode2 = 0;
            int index1 = 0, index2 = 0;
            for (int i = 0; i < result.wordSize; i++) {
                Words w = senWords[i];
                for (int j = 0; j < w.syllableSize; j++) {
                    int score = (int) w.slb_score[j];
                    if (score < min1) {
                        min2 = min1;
                        min1 = score;
                        hashCode2 = hashCode1;
                        hashCode1 = w.hashCode();
                        index2 = index1;
                        index1 = j;
                    } else if (score < min2) {
                        min2 = score;
                        hashCode2 = w.hashCode();
                        index2 = j;
                    }
                }
            }

            for (int i = 0; i < result.wordSize; i++) {
                Words w = senWords[i];
                // Only words that hold one of the two weakest syllables are coloured syllable by
                // syllable, each syllable followed by a small-text span, and the two weakest
                // syllables also show their score. Other words are appended plain. The first
                // syllable of the sentence is capitalised.
                if (w.hashCode() == hashCode1 || w.hashCode() == hashCode2) {
                    for (int j = 0; j < w.syllableSize; j++) {

                        String s = String.valueOf(w.slb[j]).toLowerCase();
                        String head = s.substring(0, 1).toUpperCase();
                        if (i == 0 && j == 0) {
                            s = head + s.substring(1);
                        }
                        Short score = w.slb_score10[j];
                        if (score <= 3) {
                            bad++;
                            sb.append(redHead);

                        } else if (score > 3 && score < 7) {
                            normal++;
                            sb.append(orangeHead);
                        } else {
                            good++;
                            sb.append(greenHead);
                        }


                        if (w.hashCode() == hashCode1 && j == index1 || w.hashCode() == hashCode2
                                && j == index2) {
                            sb.append(s + center + score + tail);
                        } else {
                            sb.append(s + center + tail);
                        }
                    }
                } else {
                    for (int j = 0; j < w.syllableSize; j++) {
                        String s = String.valueOf(w.slb[j]).toLowerCase();
                        String head = s.substring(0, 1).toUpperCase();
                        if (i == 0 && j == 0) {
                            s = head + s.substring(1);
                        }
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
                }
                sb.append(" ");
            }
            // The sentence's last character is appended only when swtichText says it is not a
            // word, so trailing punctuation is kept.
            String punctuation = senText.substring(senText.length() - 1);
            if (!swtichText(punctuation))
                sb.append(punctuation);

        } else if (result.returncode < 0) {
            // A negative code shows the whole text in brown, and all three counts stay at zero.
            sb.append(noRHead + senText + noRtail);
        } else if (result.returncode > 0) {

            // Works as in the zero case, except that words without a weakest syllable are wrapped
            // in brown.
            senWords = result.dataWord;
            int min1 = 101;
            int min2 = 101;
            int hashCode1 = 0, hashCode2 = 0;
            int index1 = 0, index2 = 0;
            for (int i = 0; i < result.wordSize; i++) {
                Words w = senWords[i];
                for (int j = 0; j < w.syllableSize; j++) {
                    int score = (int) w.slb_score[j];
                    if (score < min1) {
                        min2 = min1;
                        min1 = score;
                        hashCode2 = hashCode1;
                        hashCode1 = w.hashCode();
                        index2 = index1;
                        index1 = j;
                    } else if (score < min2) {
                        min2 = score;
                        hashCode2 = w.hashCode();
                        index2 = j;
                    }
                }
            }

            for (int i = 0; i < result.wordSize; i++) {
                Words w = senWords[i];
                if (w.hashCode() == hashCode1 || w.hashCode() == hashCode2) {
                    for (int j = 0; j < w.syllableSize; j++) {
                        String s = String.valueOf(w.slb[j]).toLowerCase();
                        String head = s.substring(0, 1).toUpperCase();
                        if (i == 0 && j == 0) {
                            s = head + s.substring(1);
                        }
                        Short score = w.slb_score10[j];
                        if (score <= 3) {
                            bad++;
                            sb.append(redHead);

                        } else if (score > 3 && score < 7) {
                            normal++;
                            sb.append(orangeHead);
                        } else {
                            good++;
                            sb.append(greenHead);
                        }


                        if (w.hashCode() == hashCode1 && j == index1 || w.hashCode() == hashCode2
                                && j == index2) {
                            sb.append(s + center + score + tail);
                        } else {
                            sb.append(s + center + tail);
                        }
                    }
                } else {


                    for (int j = 0; j < w.syllableSize; j++) {
                        String s = String.valueOf(w.slb[j]).toLowerCase();
                        String head = s.substring(0, 1).toUpperCase();
                        if (i == 0 && j == 0) {
                            s = head + s.substring(1);
                        }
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
                }
                sb.append(" ");
            }
            String punctuation = senText.substring(senText.length() - 1);
            if (!swtichText(punctuation))
                sb.append(punctuation);

        }

        sentenceList.get(index).goodSyllable = good;
        sentenceList.get(index).normalSyllable = normal;
        sentenceList.get(index).badSyllable = bad;

        return sb.toString();

    }

    /**
     * Returns true when the whole string is letters, two letter runs joined by a hyphen or by a
     * straight or curly apostrophe, or letters followed by any one character (the dot is not
     * escaped). Examples: "e" and "ok." give true, "." gives false.
     */
    @SuppressLint("DefaultLocale")
    public boolean swtichText(String txt) {
        Pattern pattern = Pattern.compile("([A-Za-z]+-[A-Za-z]+)|([A-Za-z]+'[A-Za-z]+)|([A-Za-z]+’[A-Za-z]+)|([A-Za-z]+)|([A-Za-z]+.)");
        Matcher matcher = pattern.matcher(txt);
        return matcher.matches();
    }

    /**
     * For request 1, result 40 sets backFromResult and result 41 closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == 40) {
                backFromResult = true;
            } else if (resultCode == 41) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back and home both cancel the pending advance and queued replays. The screen then asks for
     * confirmation if dictation has started (isShow) or closes at once. The method always returns
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nexthandler.removeCallbacks(nextThread);
            handler.removeCallbacks(updateThread);
            timeHandler.removeCallbacks(checkCourseWav);

            if (isShow) {
                showDialogDanCi("比赛已经开始，确认退出么？", 1);
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            nexthandler.removeCallbacks(nextThread);
            handler.removeCallbacks(updateThread);
            timeHandler.removeCallbacks(checkCourseWav);

            if (isShow) {
                showDialogDanCi("比赛已经开始，确认退出么？", 1);
            } else {

                finish();
            }
        }
        return false;
    }

    /**
     * True from startDictate until stopDictate or isFinish. The watcher shows progress and updates
     * the count labels only while it is set.
     */
    private boolean canDic = false;

    /**
     * Gates playhandler: replays are scheduled only while this is set.
     */
    private boolean isPlaying = false;

    /**
     * right and error are words scored by nextSen. error is uploaded as the wrong count.
     */
    private int right = 0;

    private int error = 0;

    /**
     * Points the shared CommonUtil file roots at the app's internal files directory, which
     * checkCourseWav and startDictate read. Start is re-enabled only once both words and audio
     * data are loaded.
     */
    private void resume() {

        CommonUtil.FILE_ROOT = getFilesDir().getAbsolutePath();
        CommonUtil.FILE_RECORD = getFilesDir().getAbsolutePath();

        if (timeHandler != null) {
            _pause = false;
        }
        if (sentenceList.size() == 0 || mDatas.size() == 0) {

        } else {
            start.setEnabled(true);
            start.setBackgroundColor(Color.parseColor("#538fff"));
        }
    }

    /**
     * Stops everything queued. It sends PAUSE, removes every pending runnable, sets PROCESS_STATE
     * to READY and releases the player, so a later playMedia creates a new one.
     */
    private void pause() {
        isPlaying = false;
        Message msg = Message.obtain();
        msg.what = PAUSE;
        playhandler.sendMessage(msg);
        playhandler.removeCallbacks(checkCourseWav);
        timeHandler.removeCallbacks(checkCourseWav);
        nexthandler.removeCallbacks(nextThread);
        handler.removeCallbacks(updateThread);
        handlerN.removeCallbacks(updateThreadN);

        PROCESS_STATE = READY;

        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        if (commentPlayer != null)
            commentPlayer.pause();

    }

    /**
     * Leaving the screen stops dictation, but the countdown is not cancelled here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopDictate();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        resume();
    }

    /**
     * Clears the word list, cancels the countdown and playback, and cancels audio downloads before
     * the base class tears down.
     */
    @Override
    protected void onDestroy() {


        sentenceList.clear();
        if (Timeconter != null) {
            Timeconter.cancel();
        }
        isFirst = true;
        pause();
        fileLoader.cancelTasks();
        super.onDestroy();
    }


    /**
     * Shows zero counts at once, but zeroes dicBad and dicRight only 500 ms later, on the Timer's
     * own thread.
     */
    private void getRestartState() {

        String s1 = "错误:0个";
        String s2 = "正确:0个";
        badShow.setText(s1);
        rightShow.setText(s2);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dicBad = 0;
                dicRight = 0;
            }
        }, 500);
    }


    /**
     * 比赛获取数据
     */

    private List<GameBean> mDatas = new ArrayList<>();
    /**
     * Cleared when a page brings fewer than 15 words or mDatas reaches 500, which stops nextSen
     * from prefetching.
     */
    private boolean isCanGetData = true;
    GetW2mAssignmentWordsTaskInSpellMatch mFindSpellingBettleWordsTask;
    private String matchID = "";
    private String MatchName = "";
    /**
     * Page number last requested. nextSen raises it before each prefetch.
     */
    private int mPager = 1;
    private String playTimes = "";
    private boolean isAginSpell = false;
    List<GameBean> personmess;
    private boolean isOnTick = false;

    /**
     * Cancels any running fetch and starts one for page, passing the domain, the student id and
     * matchID. Results are appended to mDatas and, as Sentence objects, to sentenceList in the
     * same order, which keeps the two lists index-aligned for checkCourseWav.
     */
    private void getNetDatasForMatch(final String page) {
        if (mFindSpellingBettleWordsTask != null) {
            mFindSpellingBettleWordsTask.cancel(true);
        }
        mFindSpellingBettleWordsTask = new GetW2mAssignmentWordsTaskInSpellMatch(this, new OnTaskFinishListener() {

            @Override
            protected void onGetFindSpellingBettleWordsTask(List<GameBean> wordhwModle) {
                super.onGetFindSpellingBettleWordsTask(wordhwModle);
                ShowDialogUtil.closeProgress();
                int TotalSyllable = 0;
                // A null result means the request failed. Start stays usable only if earlier pages
                // loaded, dictation stops, and a retry dialog offers to fetch the same page.
                if (wordhwModle == null) {
                    ToastUtils.show(SpellDicationAcitivity.this, "网络状态异常");
                    if (sentenceList.size() != 0
                            && mDatas.size() != 0) {
                        start.setEnabled(true);
                        start.setBackgroundColor(Color.parseColor("#538fff"));
                    } else {
                        start.setEnabled(false);
                        start.setBackgroundColor(Color.GRAY);
                    }
                    stopDictate();
                    showDialogDanCi(page);
                } else {
                    personmess = wordhwModle;


                    // An empty page 1 means the match has no words. A notice is shown that closes
                    // the screen when dismissed, and start is disabled.
                    if (personmess == null
                            || personmess.size() == 0) {
                        ToastUtils.show(SpellDicationAcitivity.this, "网络状态异常");

                        if (Integer.valueOf(page) == 1) {
                            if (personmess.size() == 0) {
                                showDialogDanCi("您选择的词表没有单词，请重新选择~", 2);

                            } else {

                                showDialogDanCi(page);
                            }
                            start.setEnabled(false);
                            start.setBackgroundColor(Color.GRAY);
                        }

                    } else {
                        // A page of fewer than 15 words is taken as the last one, and 500 words is
                        // a hard cap on further fetching.
                        if (personmess.size() < 15) {
                            isCanGetData = false;
                        }

                        mDatas.addAll(personmess);
                        System.out.println("现在的数组中的单词数" + mDatas.size());
                        if (mDatas.size() > 500 || mDatas.size() == 500) {
                            isCanGetData = false;
                        }
                        if (personmess == null || personmess.size() == 0) {
                            ToastUtils.show(SpellDicationAcitivity.this, "服务器忙，请稍后再试~~");
                            if (Integer.valueOf(page) == 1) {

                                showDialogDanCi("网络状态异常~", 2);
                                start.setEnabled(false);
                                start.setBackgroundColor(Color.GRAY);
                            }


                        } else {
                            for (int i = 0; i < personmess.size(); i++) {

                                Sentence sentence = new Sentence();
                                sentence.senText = personmess.get(i).wordEN;
                                // TotalSyllable ends up as the last word's letter count, which is
                                // the value charTotal shows.
                                TotalSyllable = personmess.get(i).wordLetterNum;
                                sentence.senCNText = personmess.get(i).wordCN;
                                sentence.id = Long.valueOf(personmess.get(i).wordID);
                                sentenceList.add(sentence);

                            }
                            // Only page 1 sets up the first word and the watcher; later pages just
                            // extend both lists.
                            if (Integer.valueOf(page) == 1) {

                                init();
                                showETdown();
                                start.setEnabled(true);
                                start.setBackgroundColor(Color.parseColor("#538fff"));
                            }
                            System.out.println("现在的数组中的单词数" + sentenceList.size());
                            charTotal.setText("字母数：" + TotalSyllable);
                        }
                    }
                }
            }

        }
                , fileLoader);
        mFindSpellingBettleWordsTask.execute(AccentZSharedPreferences.getDomain(this), AccentZSharedPreferences.getStuId(getApplicationContext()), matchID, page);

    }

    /**
     * Network retry dialog: cancel closes the screen and confirm fetches the same page again.
     * While mPager is still 1, start is disabled. The dialog is not shown if the activity is
     * finishing.
     */
    private void showDialogDanCi(final String pager) {

        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.home_work_danci_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button quxiao = (Button) dialog.findViewById(R.id.quxiao);
        Button queding = (Button) dialog.findViewById(R.id.queding);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        if (Integer.valueOf(mPager) == 1) {
            start.setEnabled(false);
            start.setBackgroundColor(Color.GRAY);
        }
        tv_content.setText("网络断开，请联网后继续学习。");
        quxiao.setText("取消");
        queding.setText("网联好了");

        quxiao.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                finish();
            }
        });
        queding.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                getNetDatasForMatch(pager);


            }
        });
        if (!isFinishing()) {
            dialog.show();
        }

    }

    private boolean isShow = false;


    /**
     * panduan sets the dialog's role. Mode 0 follows a failed upload, and its confirm uploads
     * again with a freshly computed time. Mode 1 confirms leaving: cancel only dismisses, and
     * confirm closes the screen, opening SpellHomeActivity first when isAginSpell is set. Mode 2
     * is a notice with only the cancel button, centred and relabelled. In modes 0 and 2, cancel
     * closes the screen.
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

        quxiao.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                if (panduan != 1) {
                    finish();
                }
            }
        });
        queding.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                if (panduan == 1) {
                    if (isAginSpell) {
                        startActivity(new Intent(SpellDicationAcitivity.this, SpellHomeActivity.class).putExtra("isAginSpell", isAginSpell));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    final long userTime = timeTotal * 1000 - millisUntilFinisheds;
                    upLoadTowminuteReslutForMatch((index + 1) + "", userTime + "", error + "", dicTotalScore1 + "", CommonUtil.getMyHaveString(wrongWordIds));

                }

            }
        });
        dialog.show();
    }


    /**
     * Match countdown. Each one-second tick stores the remaining milliseconds for the used-time
     * figure and shows whole seconds, and the end calls isFinish.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 结束
            isOnTick = false;
            isFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            SpellDicationAcitivity.this.millisUntilFinisheds = millisUntilFinished;
            isOnTick = true;
            btn_code.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /*****显示右上角播放次数选择**/
    @SuppressLint("InflateParams")
    private void showRightTitleWindow(View view) {
        // Builds a popup of five play-count choices and ticks the one equal to passScore. A pick
        // sets passScore, resets the counter text to 0/n and closes the popup. Only the first
        // choice also zeroes Comp.
        View comView = this.getLayoutInflater().inflate(R.layout.show_spell_times_select, null, false);
        // -2 is WRAP_CONTENT for both width and height. A background drawable together with
        // outside touch and focus lets a tap outside close the popup.
        centerRightWindow = new PopupWindow(comView, -2, -2);
        centerRightWindow.setAnimationStyle(android.R.anim.fade_out);
        centerRightWindow.setOutsideTouchable(true);
        centerRightWindow.setBackgroundDrawable(new BitmapDrawable());
        centerRightWindow.setOutsideTouchable(true);
        centerRightWindow.setFocusable(true);
        TextView one = (TextView) comView.findViewById(R.id.one_time);
        TextView tow = (TextView) comView.findViewById(R.id.two_time);
        TextView three = (TextView) comView.findViewById(R.id.three_time);
        TextView four = (TextView) comView.findViewById(R.id.four_time);
        TextView five = (TextView) comView.findViewById(R.id.five_time);
        final Drawable rightDrawable = getResources().getDrawable(R.drawable.spell_match_choose);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth()
                , rightDrawable.getMinimumHeight());
        // A passScore outside 1 to 5 leaves the choices as inflated.
        switch (passScore) {
            case 1:
                one.setCompoundDrawables(null, null, rightDrawable, null);
                tow.setCompoundDrawables(null, null, null, null);
                three.setCompoundDrawables(null, null, null, null);
                four.setCompoundDrawables(null, null, null, null);
                five.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                one.setCompoundDrawables(null, null, null, null);
                tow.setCompoundDrawables(null, null, rightDrawable, null);
                three.setCompoundDrawables(null, null, null, null);
                four.setCompoundDrawables(null, null, null, null);
                five.setCompoundDrawables(null, null, null, null);
                break;
            case 3:
                one.setCompoundDrawables(null, null, null, null);
                tow.setCompoundDrawables(null, null, null, null);
                three.setCompoundDrawables(null, null, rightDrawable, null);
                four.setCompoundDrawables(null, null, null, null);
                five.setCompoundDrawables(null, null, null, null);
                break;
            case 4:
                one.setCompoundDrawables(null, null, null, null);
                tow.setCompoundDrawables(null, null, null, null);
                three.setCompoundDrawables(null, null, null, null);
                four.setCompoundDrawables(null, null, rightDrawable, null);
                five.setCompoundDrawables(null, null, null, null);
                break;
            case 5:
                one.setCompoundDrawables(null, null, null, null);
                tow.setCompoundDrawables(null, null, null, null);
                three.setCompoundDrawables(null, null, null, null);
                four.setCompoundDrawables(null, null, null, null);
                five.setCompoundDrawables(null, null, rightDrawable, null);
                break;
        }
        one.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                one.setCompoundDrawables(null, null, rightDrawable, null);
                tow.setCompoundDrawables(null, null, null, null);
                three.setCompoundDrawables(null, null, null, null);
                four.setCompoundDrawables(null, null, null, null);
                five.setCompoundDrawables(null, null, null, null);
                passScore = 1;
                Comp = 0;
                dic_number.setText("0/" + passScore);
                centerRightWindow.dismiss();
            }
        });
        tow.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                one.setCompoundDrawables(null, null, null, null);
                tow.setCompoundDrawables(null, null, rightDrawable, null);
                three.setCompoundDrawables(null, null, null, null);
                four.setCompoundDrawables(null, null, null, null);
                five.setCompoundDrawables(null, null, null, null);
                passScore = 2;
                dic_number.setText("0/" + passScore);
                centerRightWindow.dismiss();
            }
        });
        three.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                one.setCompoundDrawables(null, null, null, null);
                tow.setCompoundDrawables(null, null, null, null);
                three.setCompoundDrawables(null, null, rightDrawable, null);
                four.setCompoundDrawables(null, null, null, null);
                five.setCompoundDrawables(null, null, null, null);
                passScore = 3;
                dic_number.setText("0/" + passScore);
                centerRightWindow.dismiss();
            }
        });
        five.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                one.setCompoundDrawables(null, null, null, null);
                tow.setCompoundDrawables(null, null, null, null);
                three.setCompoundDrawables(null, null, null, null);
                four.setCompoundDrawables(null, null, null, null);
                five.setCompoundDrawables(null, null, rightDrawable, null);
                passScore = 5;
                dic_number.setText("0/" + passScore);
                centerRightWindow.dismiss();
            }
        });
        four.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                one.setCompoundDrawables(null, null, null, null);
                tow.setCompoundDrawables(null, null, null, null);
                three.setCompoundDrawables(null, null, null, null);
                four.setCompoundDrawables(null, null, rightDrawable, null);
                five.setCompoundDrawables(null, null, null, null);
                passScore = 4;
                dic_number.setText("0/" + passScore);
                centerRightWindow.dismiss();
            }
        });

        try {
            // Shown below the anchor with a horizontal offset taken from a resource, and any
            // failure to show is ignored.
            centerRightWindow.showAsDropDown(view, getResources().getInteger(R.integer.bangdan_popup_offset), 0);
        } catch (Exception e1) {
        }

    }
}
