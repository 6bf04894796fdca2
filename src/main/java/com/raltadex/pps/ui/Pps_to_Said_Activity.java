/*
 * Runs a record-and-score screen. The user plays a reference clip, records their own reading, gets
 * a star score, names a photo, and then previews or uploads the result. An UpSuccItem arrives
 * through the intent. onClick starts each step, and one Runnable, timeRun, reposts itself on
 * playHandler to animate the progress rings; its branch is picked by Play_State (1 reference
 * playing, 2 recording, 3 start feedback, 4 feedback playing). When the reference ends with no
 * score yet, onCompletion starts recording. When the recording window ends, the file is scored
 * through grammar build and evaluation, and the first time the feedback then plays on its own.
 * Uploading runs on a thread and reports back through handler messages 0, 1 and 2. initUploadData
 * then saves the record, and onNetSuccess moves on to the feedback screen.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.util.RecorderUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.view.CircleProgress;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.Ppsitem;
import com.raltadex.pps.model.UpSuccItem;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.pps.util.PPSImageUtil;
import com.raltadex.pps.util.PPSRecordPlayer;
import com.bumptech.glide.Glide;
import com.langdi.jni.FlexCourseware;
import com.langdi.jni.TestCourseware;
import com.langdi.jni.model.AnaResult;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

/**
 * 发音流程页面
 */
public class Pps_to_Said_Activity extends BaseActivity implements MediaPlayer.OnCompletionListener {
	@InjectView(R.id.home_sm) ImageView homeSm;
	@InjectView(R.id.tv_title_text) TextView tvTitleText;
	@InjectView(R.id.title_line) TextView titleLine;
	@InjectView(R.id.top) RelativeLayout top;
	@InjectView(R.id.rb_num) RatingBar rbNum;
	@InjectView(R.id.pps_play_follow) CircleProgress ppsPlayFollow;
	@InjectView(R.id.pps_record) CircleProgress ppsRecord;
	@InjectView(R.id.pps_play_standard) CircleProgress ppsPlayStandard;
	@InjectView(R.id.tv_queding) Button tvQueding;
	@InjectView(R.id.preview_pic) ImageView previewPic;
	@InjectView(R.id.tv_description) TextView tvDescription;
	@InjectView(R.id.tv_right) TextView tvRight;
	@InjectView(R.id.et_input_noun) EditText etInputNoun;//编辑框
	@InjectView(R.id.tv_miaoshu_et) TextView tv_miaoshu_et;
	@InjectView(R.id.tv_startxianshi) TextView tv_startxianshi;
	@InjectView(R.id.btn_upload) Button btnUpload;

	//上一个界面得到的音频，图片等数据
	UpSuccItem upItem;
	/**
	 * Created in initWeight only when null and released in onDestroy.
	 */
	PPSRecordPlayer ppsPlayer;
	/**
	 * tc scores the recording against the grammar folder that tp builds in getPlGrammer.
	 */
	private TestCourseware tc;
	private FlexCourseware tp;
	private RecorderUtil recorder;
	/**
	 * These two hold the start time and the latest sample time of whichever phase is animating.
	 * timeOverR of 0 means the phase has not started, and every finished phase sets both back to
	 * 0.
	 */
	private long timeBeginR = 0;//录音开始时间
	private long timeOverR = 0;//录音结束的时间
	private long play_time_begin=0;
	String serverUrl;
	/**
	 * These constants are the case labels in timeRun. Elsewhere the same values are assigned to
	 * Play_State as plain literals 1 to 4.
	 */
	private final int  play_sentence = 1;//1表示播放标准音
	private final int  record = 2;//2表示正在录音
	private final int  play_your_sounds = 3;//3表示播放反馈音
	private final int  playing_you_sounds = 4;//4表示正在播放反馈音
	private int Play_State = 0;//0表示不处于播放或者录音的过程中
	/**
	 * Step counter shared by all three rings. It is reset to 0 whenever a phase finishes.
	 */
	int progress=0;
	/**
	 * Grammar folder path set by getPlGrammer and handed to tc when scoring.
	 */
	private String outgrimer;
	private AnaResult resulttc=null;
	/**
	 * Becomes true the first time feedback playback starts. Until then, finishing a phase does not
	 * re-enable every control, and a finished recording flows straight into feedback playback.
	 */
	private boolean isCompleteOne = false;
	private int play_delay_mills;
	/**
	 * Clip length in milliseconds, read for states 1 and 4. State 4 divides its elapsed time by
	 * this value.
	 */
	private long play_duration;
	private MediaPlayer player;
	/**
	 * Does nothing with messages. It is only used to post and cancel timeRun on the thread that
	 * created the activity.
	 */
	private Handler playHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	String voiceUrl=null;
	/**
	 * Receives the upload thread's results on the main thread, so the dialogs and the button are
	 * only touched from there.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what){
				// Sent before the file is sent, to lock the button and show a dialog that cannot
				// be cancelled.
				case 0:
					btnUpload.setEnabled(false);
					ShowDialogUtil.showProressNotCancel(Pps_to_Said_Activity.this, "上传中", false);
					break;
				// msg.obj carries the returned voice URL, and the record save begins with it.
				case 1:
					ShowDialogUtil.closeProgress();
					voiceUrl= (String) msg.obj;
					initUploadData();
					break;
				// Failure re-enables the upload button so the user can try again.
				case 2:
					btnUpload.setEnabled(true);
					ShowDialogUtil.closeProgress();
					Toast.makeText(Pps_to_Said_Activity.this, "上传失败，请检查网络", Toast.LENGTH_LONG).show();
					break;
				default:break;
			}
		}
	};

	/**
	 * Reference clip length. The reference ring fills over teacherTime ms and the recording window
	 * is teacherTime*1.1+1000 ms; for example a 3000 ms clip gives a 4300 ms recording window.
	 */
	long teacherTime=0;
	/**
	 * Set once the selected text contains a digit. After that, grammar scoring is skipped and the
	 * raw score is fixed at 10.
	 */
	boolean isContainDigit=false;
	/**
	 * Reads upItem, so initBundleData must already have run. Sets the start state: only the
	 * reference button is usable, and the record and feedback buttons stay hidden until the first
	 * reference playback finishes.
	 */
	@Override
	public void initWeight() {
		tc = new TestCourseware();
		tp = new FlexCourseware();
		tvDescription.setText(upItem.selectString);

		ppsPlayStandard.setEnabled(true);
		ppsRecord.setEnabled(false);
		ppsRecord.setEnabled(false);
		ppsPlayFollow.setEnabled(false);

		ppsRecord.setVisibility(View.INVISIBLE);
		ppsPlayFollow.setVisibility(View.INVISIBLE);

		MyLog.e("WXT","类名===Pps_to_Said_Activity===方法名===initWeight: "+upItem.localPath);
		// The in-memory cache is cleared before the local photo is loaded into a square sized to
		// the screen width.
		Glide.get(this).clearMemory();
		PPSImageUtil.squareImageView(previewPic, Commutil.getScreenSize(this)[0]);
		tempfile = new File(upItem.localPath);
		//使用glide加载图片
		GlideUtils.loadImageNoCache(GlideUtils.getRequestManager(this), tempfile, previewPic,
				R.drawable.iv_default, R.drawable.iv_default);

		tvTitleText.setText("拍拍说");

		etInputNoun.setVisibility(View.VISIBLE);
		tv_startxianshi.setVisibility(View.GONE);
		etInputNoun.setText(upItem.noun);
		// Counter reads length/20. A preset name longer than 20 characters shows its count in red,
		// e.g. "23/20".
		tv_miaoshu_et.setText(upItem.noun.length()+"/20");
		if (upItem.noun.length()>20){
			Commutil.setSomeTextColor(tv_miaoshu_et,upItem.noun.length()+"",Color.RED);
		}
		etInputNoun.addTextChangedListener(mTextWatcher);
		// Deleting any earlier recording means the upload check fails until a new recording is
		// made.
		if (new File(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav").exists()) {
			new File(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav").delete();
		}
        if (ppsPlayer==null) {
            ppsPlayer=new PPSRecordPlayer(this);
        }

	}

	private int  editStart ;
	private int  editEnd;
	/** 输入法监听 */
	private CharSequence temp;
	/**
	 * On each edit this updates the counter, the upload button colour and upItem.tvPpsInfoCh, and
	 * cuts the text back when it grows past 20 characters.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// afterTextChanged reads the latest text from temp.
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = etInputNoun.getSelectionStart();
			editEnd = etInputNoun.getSelectionEnd();
			tv_miaoshu_et.setText(temp.length() + "/20");
			if (temp.length() > 0) {
				// The button turns blue only when a recording file also exists, and grey when the
				// text is empty.
				if (new File(PPSConstants.PATH_PPS_RECODE + File.separator + "Nrecord.wav").exists()){
					btnUpload.setBackgroundColor(Color.parseColor("#538fff"));
				}
			} else if (temp.length() == 0) {
				btnUpload.setBackgroundColor(Color.parseColor("#bbbbbb"));
			}
			// Over 20 characters it removes the character before the cursor. For example, 21
			// characters with the cursor after the last one removes that last character. It then
			// writes the shorter text back, which fires this watcher again, and stores the text in
			// upItem.
			if (temp.length() > 20) {
				Toast.makeText(Pps_to_Said_Activity.this, "你输入的字数已经超过了限制！",Toast.LENGTH_SHORT)
						.show();
				s.delete(editStart-1, editEnd);
				// 获取光标的位置
				int tempSelection = editStart;
				etInputNoun.setText(s);
				etInputNoun.setSelection(tempSelection);
				upItem.tvPpsInfoCh = etInputNoun.getText().toString();
			}else{
				upItem.tvPpsInfoCh=temp.toString();
			}

		}
	};

	@Override
	public void initBundleData() {
		// Gets the item handed over under the "result" extra.
		upItem = (UpSuccItem) getIntent().getSerializableExtra("result");
	}

	@Override
	public void initData() {

	}

	/**
	 * Handles the seven bound controls. tv_queding has no case of its own and ends in default,
	 * doing nothing.
	 */
	@OnClick({R.id.btn_upload, R.id.tv_startxianshi, R.id.pps_play_follow, R.id.pps_record, R.id.pps_play_standard, R.id.tv_queding, R.id.home_sm})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_upload:
				// Ignored while any clip is still playing.
				if (player!=null && player.isPlaying()){
					return;
				}

				// Needs both a recording file and a non-empty name.
				if (new File(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav").exists() && !etInputNoun.getText().toString().toString().equals("")) {
					try {
						// If checkad flags the text, a dialog is shown, the text is rewritten
						// through checkandReplace and the action stops, so the user must press
						// again.
						if (Commutil.checkad(etInputNoun.getText().toString(),Pps_to_Said_Activity.this)){//再次检测一下
							MyDialogUtils.showOneBtnDialog(Pps_to_Said_Activity.this,getResources().getString(R.string.cant_input_your_tishi),null, false);
							etInputNoun.setText(Commutil.checkandReplace(etInputNoun.getText().toString(),Pps_to_Said_Activity.this));
							upItem.tvPpsInfoCh = etInputNoun.getText().toString();
							return;
						} else if(Commutil.containsEmoji(etInputNoun.getText().toString())){
							MyDialogUtils.showOneBtnDialog(Pps_to_Said_Activity.this,getResources().getString(R.string.cant_input_your_emjoy_tishi),null, false);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					upItem.tvPpsInfoCh = etInputNoun.getText().toString();
					// The button opens the preview screen. It does not call uploading.
					toYulan();
				} else {
					Toast.makeText(getApplicationContext(), "您没有录音或者没有填写图片名称",Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.home_sm://标题栏返回按钮
					Commutil.hideKey(this);
					finish();
				break;
			case R.id.tv_startxianshi:
				etInputNoun.setVisibility(View.VISIBLE);
				etInputNoun.setText(upItem.noun);
				tv_startxianshi.setVisibility(View.GONE);

				break;
			case R.id.pps_play_follow://播放反馈音
				// State 3 makes PlayMedia switch to state 4, disable the controls and mark
				// isCompleteOne. The feedback file is preferred, and the raw recording is used
				// when it is absent.
				Play_State = 3;
				if(new File(PPSConstants.PATH_PPS_RECODE+"/feedback.wav").exists()){
					PlayMedia(PPSConstants.PATH_PPS_RECODE+"/feedback.wav");
				}else{
					PlayMedia(PPSConstants.PATH_PPS_RECODE+"/Nrecord.wav");
				}
				break;
			case R.id.pps_record://录音按钮
				// Clears the stars from the previous score before recording again.
				rbNum.setRating(0);
				recordVoice();
				break;
			case R.id.pps_play_standard://播放标准音
				playSentence();
				break;

			default: {
			}
			break;
		}
	}
	File tempfile;
	/**
	 *跳转预览
	 */
	private void toYulan() {
		// Builds the preview item from upItem, the local recording path and the stored user data.
		// Counts and thumb-up state start at "0", and the intent is marked "submit".
		Ppsitem ppsitem = new Ppsitem();
		ppsitem.picUrl = upItem.localPath;//跳转页面需要的是本地地址
		ppsitem.describe = upItem.selectString;
		ppsitem.title = upItem.tvPpsInfoCh;
		ppsitem.soundUrl = PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav";//录制的音频的地址
		ppsitem.commentNumber="0";
		ppsitem.pointNumber="0";
		ppsitem.thumbUpState ="0";
		ppsitem.score = upItem.Score;
		ppsitem.voiceUrl =voiceUrl;
		ppsitem.uploadurl=upItem.picUrl;
		// parseLong throws NumberFormatException when the stored student id is not numeric, and
		// nothing here catches it.
		ppsitem.userId= Long.parseLong(AccentZSharedPreferences.getStuId(this));
		ppsitem.createTime= Commutil.getCalendarTime();
		ppsitem.className= AccentZSharedPreferences.getStringValue(this,"user_className ","");
		ppsitem.userName=AccentZSharedPreferences.getUserName(this);
		Intent intent = new Intent(this, PPSInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("ppsitem", ppsitem);
		intent.putExtras(bundle);
		intent.putExtra("type","submit");
		intent.putExtra("upitem",upItem);
		startActivity(intent);
	}


	/**
	 * 上传音频
	 */
	public void onclickUp(){
		uploading();
	}
	public void uploading() {
		// The upload address carries the stored domain and student id as query parameters.
		String domainUrl = "http://upload-host.example/Img2TxtService"
				+ "?tag=uploadFile&domain="
				+ AccentZSharedPreferences.getDomain(this) + "&userId="+ AccentZSharedPreferences.getStuId(this);
		serverUrl = domainUrl;
		btnUpload.setEnabled(false);
		// The network call runs off the main thread, and every result goes back through handler.
		new Thread() {
			public void run() {
				// This message is only sent on the success path. Failure uses an empty message
				// with what=2.
				Message message=Message.obtain();
				handler.sendEmptyMessage(0);
				String zipFile = PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav";
				File file = new File(zipFile);
				String s = Commutil.testUpload(serverUrl, file);
				try {
					// A reply that is not JSON, or lacks "voiceUrl", falls into the catch and
					// leaves voiceUrl null, which sends message 2.
					JSONObject jsonObject=new JSONObject(s);
					voiceUrl =jsonObject.getString("voiceUrl");
				} catch (Exception e) {
					e.printStackTrace();
					voiceUrl=null;
				}
				if(voiceUrl!=null){
					message.what=1;
					message.obj= voiceUrl;
					handler.sendMessage(message);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		}.start();

	}

	/**
	 * The list is positional for "savePaipaisSummitWorkRecord": domain, student id, picture URL,
	 * voice URL, name, keyword and score, in that order. onNetSuccess matches the reply by the
	 * same tag.
	 */
	private void initUploadData() {
		ShowDialogUtil.showProressNotCancel(this,"加载中...",false);
		LinkedList<String> list = new LinkedList<>();
		list.add(AccentZSharedPreferences.getDomain(this));
		list.add(AccentZSharedPreferences.getStuId(this));

		list.add(upItem.picUrl);//要显示的图片的网络的地址
		list.add(voiceUrl);//录音的网络地址
		// Single quotes in the name are sent as backticks.
		list.add(upItem.tvPpsInfoCh.replace("'","`"));//图片名
		list.add(upItem.selectString);//选中的关键字
		list.add(""+upItem.Score);//评分

		requestGetNetData("savePaipaisSummitWorkRecord", list, false);
	}




	/**
	 * 录音
	 */
	public void recordVoice() {
		// State 2 is set before the recorder starts. timeRun, started 60 ms later, ends the
		// recording when the window elapses.
		Play_State = 2;
		initRecorder();

		ppsPlayStandard.setEnabled(false);
		ppsRecord.setEnabled(false);
		ppsPlayFollow.setEnabled(false);

		playHandler.postDelayed(timeRun,60);
	}

	/**
	 * 播放标准音
	 */
	private void playSentence() {
		// The reference clip path is PATH_PPS_RECODE with "teacher.mp3" joined directly. onDestroy
		// deletes that same file.
		Play_State = 1;
		PlayMedia(PPSConstants.PATH_PPS_RECODE+"teacher.mp3");

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.pps_to_said_act);

	}

	@Override
	public void onNetSuccess(String tag, String result) {
		// recordId is stored on upItem before the result code is checked.
		if ("savePaipaisSummitWorkRecord".equals(tag)){
			MyLog.e("WXT","类名===Pps_to_Said_Activity===方法名===onNetSuccess: "+result);
			ShowDialogUtil.closeProgress();
			try {
				JSONObject results = new JSONObject(result);
				String result1 = results.getString("result");
				int recordId = results.getInt("recordId");
				upItem.recordId =  recordId;
				// On "1" the item goes to the feedback screen and this screen closes; any other
				// code re-enables upload and shows a toast.
				if(result1.equals("1")){

					Intent intt = new Intent(this,FeedBackPaitSaitActivity.class);
					intt.putExtra("UpSuccItem",upItem);
					startActivity(intt);
					finish();
				}else{
					btnUpload.setEnabled(true);
					Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// A missing key or a malformed reply only re-enables upload and shows no message.
				btnUpload.setEnabled(true);
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		// Runs for any failed request tag: it closes the dialog and re-enables upload.
		ShowDialogUtil.closeProgress();
		btnUpload.setEnabled(true);
		Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
	}

	/**
	 * 音频播放
	 * @param path 需要播放文件的地址
	 */
	public void PlayMedia(String path) {
		try {

			// Feedback playback enters state 4 here. This switch is what lets the state-4 branch
			// of timeRun animate it.
			if (Play_State==3){
				disEnable();
				Play_State = 4;
				isCompleteOne = true;
			}
			// One MediaPlayer is reused: reset returns it to idle before the new source is set.
			if (player!=null){
				player.reset();
			}else{
				player = new MediaPlayer();
			}
			FileInputStream fis = new FileInputStream(path);
			// MediaPlayer allows the descriptor to be closed once setDataSource returns.
			player.setDataSource(fis.getFD());
			fis.close();
			player.setOnCompletionListener(this);
			player.prepare();
			// Only the reference (state 1) updates teacherTime. Both states 1 and 4 update
			// play_duration.
			if(Play_State == 1){
				play_duration = player.getDuration();
                teacherTime= play_duration;
				MyLog.e("WXT","类名===Pps_to_Said_Activity===方法名===PlayMedia: 标准音的长度"+play_duration);
				MyLog.e("WXT","类名===Pps_to_Said_Activity===方法名===PlayMedia: 应该录音的长度"+(play_duration*1.1+1000));
			}else if(Play_State == 4){
				play_duration = player.getDuration();
				MyLog.e("WXT","类名===Pps_to_Said_Activity===方法名===PlayMedia: 反馈音的长度"+play_duration);
			}
			play_delay_mills = (int) (play_duration / 100);//画进度条的频率

			player.start();
			// Starts the ring animation at once, alongside playback.
			playHandler.post(timeRun);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Acts only when the reference ends and no score exists yet. Other completions are
		// ignored, and the feedback phase ends on the timer alone.
		if(Play_State == 1 && upItem.Score==0){//播放标准音结束
			playHandler.removeCallbacks(timeRun);
			// Forcing timeOverR to start plus teacherTime makes this direct run take the
			// end-of-phase branch. The branch shows the record and feedback buttons before
			// recording begins.
			timeOverR = timeBeginR + teacherTime;
			timeRun.run();
			recordVoice();
		}
	}

	/**
	 * Each run samples uptime, advances the active ring to the elapsed percentage and reposts
	 * itself with no delay until the target time passes. It then resets the shared timing fields.
	 */
	private Runnable timeRun = new Runnable() {
		@Override
		public void run() {
			switch (Play_State) {
				case play_sentence:
					ppsPlayStandard.setBackgroundResource(R.drawable.pps_play_standarding);
					disEnable();
					// The first run of a phase records its start time.
					if (timeOverR == 0) {
						timeBeginR = SystemClock.uptimeMillis();
					}
					if ((timeOverR - timeBeginR) < teacherTime) {
						int pn = ppsPlayStandard.getMainProgress();
						// The percentage of the clip played so far. For example, 1500 ms of 3000
						// gives 50, and the loop advances the ring from its current value up to
						// that point.
						int pt = (int) ((timeOverR - timeBeginR)*100 / teacherTime);
						for (int i = pn; i < pt; i++) {
							ppsPlayStandard.setMainProgress(progress++);
						}
						timeOverR = SystemClock.uptimeMillis();
						playHandler.post(timeRun);
					}else{//绘制结束
                        MyLog.e("wxt","-----play_sentence-----"+(SystemClock.uptimeMillis()-timeBeginR));
						// Before any feedback has played, only the reference button is re-enabled
						// here.
						if(isCompleteOne){
							enEnable();
						}
						ppsRecord.setVisibility(View.VISIBLE);
						ppsPlayFollow.setVisibility(View.VISIBLE);
						progress = 0;
						ppsPlayStandard.setEnabled(true);
						play_time_begin = 0;
						progress = 0;
						timeOverR = 0;
						timeBeginR = 0;
						ppsPlayStandard.setBackgroundResource(R.drawable.pps_play_standard);
						ppsPlayStandard.setMainProgress(0);
					}
					break;
				case record:
					play_time_begin = 0;
					ppsRecord.setBackgroundResource(R.drawable.pps_recording);
					if (timeOverR == 0) {
						timeBeginR = SystemClock.uptimeMillis();
					}
					disEnable();
					// Window example: teacherTime 2000 gives 2000*1.1+1000 = 3200 ms.
					if ((timeOverR - timeBeginR) < (teacherTime*1.1+1000)) {
						int pn = ppsRecord.getMainProgress();
						int pt = (int) ((timeOverR - timeBeginR)*100 / (teacherTime*1.1+1000));
						for (int i = pn; i < pt; i++) {
							ppsRecord.setMainProgress(progress++);
						}
						timeOverR = SystemClock.uptimeMillis();
						playHandler.post(timeRun);
					}else{//录音完毕了
                        MyLog.e("wxt","-----record-----"+(SystemClock.uptimeMillis()-timeBeginR));
						if(isCompleteOne){
							enEnable();
						}
						ppsRecord.setBackgroundResource(R.drawable.pps_record);

						progress=0;
						timeOverR = 0;
						timeBeginR = 0;
						play_time_begin = 0;

						ppsRecord.setMainProgress(0);

						// Releasing the recorder ends the capture before the file is measured.
						if (recorder != null) {
							recorder.release();
							recorder = null;
						}
						// The old feedback file is removed, so the feedback button plays this new
						// recording.
						File fbfile = new File(PPSConstants.PATH_PPS_RECODE + "/feedback.wav");
						if(fbfile.exists()){//删除之前的音频
							fbfile.delete();
						}
						File rfile=new File(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav");
						// A file under 2000 bytes counts as no recording. The user gets a dialog,
						// the reference and record buttons come back, and no score is given.
						if(rfile.length()<2000){//判断是否有录音
							MyDialogUtils.showFailDialog(1, Pps_to_Said_Activity.this);
							ppsPlayStandard.setEnabled(true);
							ppsRecord.setEnabled(true);
							return;
						}


						String content = upItem.selectString;
						if (Commutil.hasDigit(content)) {
							isContainDigit = true;
						}
						if (isContainDigit==false) {
							// Raw score: 10 with digits or with an empty evaluation log, the
							// number between the last "|" and the last "}" of the log, or 20 if
							// that cannot be parsed. If the grammar build fails, upItem.Score
							// keeps its earlier value.
							int grmarType = getPlGrammer(upItem.selectString);//实现动态语法的生成与评测
							if (grmarType == 0) {//动态语法构建成功后进行评测
								resulttc = tc.playCourseware(
										outgrimer + File.separator,
										PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav",
										"", 0, "");
								if (resulttc!=null && !TextUtils.isEmpty(resulttc.logstring)){
									int i = resulttc.logstring.lastIndexOf("|");
									int j = resulttc.logstring.lastIndexOf("}");
									if (i > 0 && j>0) {
										String substring = resulttc.logstring.substring(
												resulttc.logstring.lastIndexOf("|") + 1,
												resulttc.logstring.lastIndexOf("}"))
												.trim();
										//从评测的结果中得到相应的评分
										try {
											upItem.Score = (int) Integer.parseInt(substring);
										} catch (Exception e) {
											upItem.Score = 20;
										}
									}else{
										upItem.Score = 20;
									}
								}else{
									upItem.Score = 10;
								}
							}
						}else{
							upItem.Score = 10;
						}
						// Scaled to raw*0.8+25, truncated and clamped to 0..100. For example raw
						// 10 gives 33, raw 20 gives 41 and raw 100 gives 105, which is cut to 100.
						upItem.Score = (int) (upItem.Score*0.8+25);//对分数进行调整
						if(upItem.Score<0){
							upItem.Score=0;
						}else if(upItem.Score>100){
							upItem.Score = 100;
						}
						rbNum.setVisibility(View.VISIBLE);
						rbNum.setRating(DubbingUtil.getStarsByFloatScore(upItem.Score));
						// Scores under 40 prompt a retry. Every fallback raw score, 10 or 20,
						// lands below 40.
						if (upItem.Score<40){
							Toast.makeText(Pps_to_Said_Activity.this,"不满意可以重新录音哦",Toast.LENGTH_SHORT).show();
						}
						// The first recording runs straight into feedback playback through state
						// 3.
						if (isCompleteOne==false){
							Play_State = 3;
							playHandler.post(timeRun);
						}
					}
					break;

				// Starts playback only. PlayMedia moves the state on to 4, and the next posted run
				// draws the progress.
				case play_your_sounds:
					if(new File(PPSConstants.PATH_PPS_RECODE+"/feedback.wav").exists()){
						PlayMedia(PPSConstants.PATH_PPS_RECODE+"/feedback.wav");
					}else{
						PlayMedia(PPSConstants.PATH_PPS_RECODE+"/Nrecord.wav");
					}
					break;

				case playing_you_sounds:
					disEnable();
					ppsPlayFollow.setBackgroundResource(R.drawable.play_following);
					if (timeOverR == 0) {
						timeBeginR = SystemClock.uptimeMillis();
					}
					// Feedback progress is measured against the clip's own length, not
					// teacherTime.
					if ((timeOverR - timeBeginR) < play_duration) {
						int pn = ppsPlayFollow.getMainProgress();
						int pt = (int) ((timeOverR - timeBeginR)*100 / play_duration);
						for (int i = pn; i < pt; i++) {
							ppsPlayFollow.setMainProgress(progress++);
						}
						timeOverR = SystemClock.uptimeMillis();
						playHandler.post(timeRun);
					}else{
						MyLog.e("wxt","-----playing_you_sounds-----"+(SystemClock.uptimeMillis()-timeBeginR));
						// Finished feedback re-enables all four controls. Upload turns blue when a
						// name is present.
						enEnable();
						if (!etInputNoun.getText().toString().equals("")){
							btnUpload.setBackgroundColor(Color.parseColor("#538fff"));
						}

						progress = 0;
						timeOverR = 0;
						timeBeginR = 0;
						play_time_begin=0;
						ppsPlayFollow.setBackgroundResource(R.drawable.play_follow);
						ppsPlayFollow.setMainProgress(0);
					}
					break;

				default:
					break;
			}
		}
	};
	private void initRecorder() {
		// The old recording is deleted before the recorder writes a fresh file at the same path.
		if(new File(PPSConstants.PATH_PPS_RECODE+"/Nrecord.wav").exists()){
			new File(PPSConstants.PATH_PPS_RECODE+"/Nrecord.wav").delete();
		}
		recorder= new RecorderUtil(true, 1, 22050, 2, 2);
		recorder.setOutputFile(PPSConstants.PATH_PPS_RECODE+"/Nrecord.wav");
		recorder.prepare();
		recorder.start();
	}
	/**
	 * 实现动态语法，并做相应评测
	 * @param position 选中的单词
	 * @return 语法生成的结果，0表示成功
	 */
	private int getPlGrammer(String position) {
		//将选中的句子进行分析
		String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？?-]";
		// Punctuation becomes spaces and the text is split on single spaces. Acronyms are passed
		// through Commutil.addPlace. For example, "red apple" gives "start(_S). _S --->  red apple
		// | _FILL.".
		Pattern p = Pattern.compile(regEx);
		//这里把标点替换成空格.
		String grimerstring = p.matcher(position).replaceAll(" ").trim();
		String[] split = grimerstring.split(" ");//根据空格分隔出每个单词
		for (int i = 0;i<split.length;i++){
			if (Commutil.isAcronym(split[i])){
				split[i] = Commutil.addPlace(split[i]);//对缩写词单独处理
			}
		}
		//单词数大于7时只取前7个
		if (split.length>7){
			// For more than seven words, only the first seven are kept and "_FILL_E" is appended.
			// For example, nine words become seven words plus _FILL_E.
			grimerstring = split[0] + " "+ split[1] + " "+ split[2] + " "+ split[3] + " "+ split[4] + " "+ split[5] + " "+split[6] + " _FILL_E";
		} else {
			grimerstring = TextUtils.join(" ", split);
		}
		String grimer = "start(_S)." + " " + "_S --->  " + grimerstring
				+ " | _FILL.";
		MyLog.i("wangxtasrTest", grimer);
		// The grammar folder is created if needed, and its path is kept for scoring.
		File file = new File(CommonUtil.SDCARD_GRAMMER_FILE);
		if (!file.exists()) {
			file.mkdirs();
		}

		// outgrimer是语法文件夹的全路径，用在打分函数那里
		outgrimer = file.toString();
		// 生成语法
		int resultflex = tp.playCoursewareFlex(CommonUtil.BASE_PATH+"/raltadex/accentz/Data", grimer, outgrimer, 0, "Lang");
		return  resultflex;
	}


	@Override
	protected void onDestroy() {
		// Deletes the reference clip, then stops the animation and releases the recorder and both
		// players.
		if (new File(PPSConstants.PATH_PPS_RECODE + "teacher.mp3").exists()) {
			try {
                new File(PPSConstants.PATH_PPS_RECODE + "teacher.mp3").delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		playHandler.removeCallbacks(timeRun);//结束绘制进行条
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
		if (null != player) {
			player.stop();
			player.release();
			player = null;
		}
        if (ppsPlayer!=null){
            ppsPlayer.release();
        }
		// Only pending message 1 is removed, so initUploadData does not run after the screen is
		// gone.
		handler.removeMessages(1);
		Commutil.colseConnic();
		super.onDestroy();
	}

	/**
	 * Locks all four controls during playback and recording. enEnable below unlocks the same four.
	 */
	private void disEnable(){
		ppsPlayStandard.setEnabled(false);
		ppsRecord.setEnabled(false);
		ppsPlayFollow.setEnabled(false);
		btnUpload.setEnabled(false);
	}
	private void enEnable(){
		ppsPlayStandard.setEnabled(true);
		ppsRecord.setEnabled(true);
		ppsPlayFollow.setEnabled(true);
		btnUpload.setEnabled(true);
	}
}
