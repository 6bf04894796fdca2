/*
 * Runs the settings screen: onCreate looks up the views, fills them from AccentZSharedPreferences
 * (sound and study-reminder toggles, reminder time, student name, version, cache size), then sends
 * a server query whose reply decides whether the handwriting-pen row appears. Taps go through
 * onClick to dialogs, other activities, checkValue server lookups, logout, or the
 * ClearWordsMinCacher task, which deletes cache folders and then recomputes the shown size. The
 * reminder time is kept in preferences as epoch milliseconds: setAlarmTime seeds it and the time
 * picker overwrites it. upInfo uploads a string and keeps failed payloads in woringlenlist; once
 * five distinct ones are pending, a retry dialog resends them joined, and mHandler feeds upInfo
 * from MSG_LOGCAT messages.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raltadex.accentz2.task.ExitPushMessageTask;
import com.raltadex.accentz2.task.ExitPushMessageTask.ExitPushMessageListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DataCleanManager;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.MainActivity;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.StreamingController;
import com.raltadex.kouyu.TouchImageView;
import com.raltadex.pps.http.PPSConstants;
import com.easemob.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.minobex.digitalpen.common.LogUtil;
import com.minobex.digitalpen.connect.PenServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for most rows, which initView and findView register, so onClick
 * dispatches on the view id.
 */
public class SettingActivity extends PullToRefreshBaseActivity implements OnClickListener{
	private Button backButton;
	private TextView shareApp, userLog, aboutUs,help,checkBind,tryLogin,duty,remind_time_btn,macAddress,sHelp,version,clear_grabig,mCacherSize,line_text;
	private Context mContext;
	// 提醒的闹钟时间
	private TextView remind_time_text;
	// 声音和学习提醒的开关
	private Button soundSwitch,remindStudySwitch;
	private RelativeLayout remind_time_layout,rl_changePwd,rl_writepen;
	private TextView remindLine;
	private TextView stuName;
	private String mac;
	private String sName;// 学生姓名
	private long imgCacherSize;
	private long soundCacherSize;
	private long kouyu100FileSize;
	private long raltadexFileSize;
	private File imageFile;
	private File raltadexFile;
	private File kouyu100File;
	private File kouyu_pps;
	private File soundFile;
	private TextView mCurrentTv;// 当前版本
	
	/**
	 * mHandler reads a message with this what as a String payload and passes it to upInfo.
	 */
	private static final int MSG_LOGCAT = 204;
	/********************************数码笔连接**********************************/
	PenServiceManager mPenServiceManager;
    private static final int MSG_PROGRESS = 201;
    private static final int MSG_DISMISS = 202;
    private static final int MSG_BT_TIME_OUT = 203;
    private static final int MSG_DRAWING_IMAGE = 204;

    private static final String TAG = "MinobexSDK";
 // 蓝牙广播的Address
    protected static String m_curBtAddress = null;

    protected  boolean m_serviceStarted = false;

    private StreamingController mStreamingController = null;
    private TouchImageView mImageView = null;
	private Bitmap mBitmap;
	
	private Button btDraw;
	private ListView logListView;
	private TextView mCoordInfo;
	private TextView mPenStatusTxt;
	private Button write_checkbox;
	private int mPenStatus;
	private String mPenStatusStr;
	Object m_SyncObject = new Object();
	long m_LastullPageAddress;
	private final long INVALIDATE_PERIOD = 0;
	int mHeight, mWidth;
    /************************************结束数码笔部分********************************/
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AccentZApplication) getApplicationContext()).addActivityForIM(this);
		((AccentZApplication) getApplicationContext()).addActivityForListChanegePwd(this);
		// The order matters: initView reads the fields findView fills, and getData comes last
		// because its response handler touches rl_writepen.
		setContentView(R.layout.activity_setting);
		findView();
		initView();
		getData();
	}
	/**
	 * Posts the school domain under the tag getLatticeStatus; checkValue shows the pen row only
	 * when the reply's "result" is 1, and otherwise leaves the layout's visibility as it is.
	 */
	private void getData() {
		LinkedList<String> lis= new LinkedList<String>();
		lis.add(AccentZSharedPreferences.getDomain(this));
		checkValue("getLatticeStatus", lis);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// mContext is assigned in initView during onCreate, so it is already set when the
		// lifecycle reaches onResume or onPause.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(mContext);
	}
	/**
	 * Only rl_writepen gets its listener here; initView wires the rest, and it registers
	 * rl_changePass only for some account types.
	 */
	private void findView() {
		backButton = (Button) findViewById(R.id.back_setting);
		shareApp = (TextView) findViewById(R.id.share_app_setting);
		userLog = (TextView) findViewById(R.id.userlog_setting);
		aboutUs = (TextView) findViewById(R.id.about_us_setting);
		help = (TextView) findViewById(R.id.help_setting);
		checkBind=(TextView) findViewById(R.id.check_bind);
		tryLogin=(TextView) findViewById(R.id.try_login);
		tryLogin.setText("退出当前账号");
		duty = (TextView) findViewById(R.id.duty_setting);
		remind_time_btn = (TextView) findViewById(R.id.remind_time_btn);
		macAddress=(TextView) findViewById(R.id.mac_address_setting);
		stuName = (TextView) findViewById(R.id.stuName);
		sHelp = (TextView) findViewById(R.id.set_help);
		sHelp.setText("帮助&设置");
		soundSwitch = (Button) findViewById(R.id.sound_checkbox);
		remindStudySwitch = (Button) findViewById(R.id.remind_study_checkbox);
		remind_time_layout = (RelativeLayout) findViewById(R.id.remind_time_layout);
		remindLine = (TextView) findViewById(R.id.remindLine);
		version = (TextView) findViewById(R.id.version1);
		clear_grabig = (TextView) findViewById(R.id.clear_grabig);
		mCacherSize = (TextView) findViewById(R.id.cacher_size);
		line_text = (TextView) findViewById(R.id.line_text);
		remind_time_text=(TextView) findViewById(R.id.remind_time_text);
		mCurrentTv = (TextView) findViewById(R.id.current_version);
		rl_writepen=(RelativeLayout) findViewById(R.id.rl_writepen);
		rl_changePwd=(RelativeLayout) findViewById(R.id.rl_changePass);
		rl_writepen.setOnClickListener(this);
		
	}
	
	/**
	 * A stored time of 0 means no reminder has been saved yet; in that case a default is computed,
	 * persisted and shown, and otherwise the stored value is just formatted.
	 */
	private void setAlarmTime() {
		long time = AccentZSharedPreferences.getAlarmTime(mContext);
		if(time == 0){
			
			Calendar c = Calendar.getInstance();
			// The zone is set before the field edits, so the hour and minute are read in GMT+8: at
			// 09:15 on day D in GMT+8 the result becomes D+1 20:00:00.000 GMT+8.
			c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.HOUR_OF_DAY, 20);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// The day is added even when 20:00 today has not passed yet, so the default is always
			// tomorrow evening.
			c.add(Calendar.DATE, 1);
			
			AccentZSharedPreferences.setAlarmTime(mContext, c.getTimeInMillis());
			// DateFormat uses the device's default zone, and the 12-hour pattern "hh:mm" carries
			// no AM/PM marker, so 20:00 shows as 08:00.
			if(DateFormat.is24HourFormat(mContext)){
				remind_time_text.setText(DateFormat.format("HH:mm", c.getTimeInMillis()));
			}else{
				remind_time_text.setText(DateFormat.format("hh:mm", c.getTimeInMillis()));
			}
		}else{
			String timeStr;
			if(DateFormat.is24HourFormat(mContext)){
				timeStr = DateFormat.format("HH:mm", time).toString();
			}else{
				timeStr = DateFormat.format("hh:mm", time).toString();
			}
			remind_time_text.setText(timeStr);
		}
	}

	private void initView() {
		// When the custom type is "1", the change-password row and its divider are hidden and get
		// no click listener, so the rl_changePass branch of onClick can't fire for them.
		if("1".equals(AccentZSharedPreferences.getCustomType(this))){
			rl_changePwd.setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);

		}else{
			rl_changePwd.setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			rl_changePwd.setOnClickListener(this);
		}
		// Must be set before the listeners, setAlarmTime and the cache work below, because they
		// all use mContext.
		mContext=this;
		// These two folders are the ones that both getWordsCacherSize and ClearWordsMinCacher
		// measure and empty.
		imageFile = FileOperateUtils.createFileDir(mContext, "kouyu100"+File.separator+"Picture"+File.separator+"Chat_Icon");
		soundFile = FileOperateUtils.createFileDir(mContext, "raltadex_twomin_sound_file");
		// Looking up this app's own package; if it fails, the trace is printed and both version
		// labels keep their layout text.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText(getString(R.string.system_version)+packageInfo.versionName);
			mCurrentTv.setText("当前版本:"+"V"+packageInfo.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 对控件进行监听	
		remind_time_btn.setOnClickListener(this);
		remind_time_text.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareApp.setOnClickListener(this);
		userLog.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		help.setOnClickListener(this);
		duty.setOnClickListener(this);
		checkBind.setOnClickListener(this);
		tryLogin.setOnClickListener(this);
		clear_grabig.setOnClickListener(this);
		
		// 获取MAC地址
		mac =AccentZSharedPreferences.getMacAddress(this);	
		// The stored MAC must be non-null here, since calling split on null throws a
		// NullPointerException and would abort initView.
		String word[] = mac.split(":");
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<word.length;i++){
			sb.append(word[i]);
		}
		macAddress.setVisibility(View.GONE);
		// 获取个人信息中的学生姓名
		sName = AccentZSharedPreferences.getStuName(this);
		// A null or empty name shows the not-logged-in label; otherwise the name and the domain
		// name are read again from preferences.
		if(sName==null||"".equals(sName))
		stuName.setText(" 姓名：(未登录)");		
		else
		stuName.setText("姓名："+AccentZSharedPreferences.getStuName(this)+"("+AccentZSharedPreferences.getDomainName(this)+")");
		
		// 声音播放的开关
		if (AccentZSharedPreferences.isPlaySoundEffect(this)) {
			soundSwitch.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
		} else {
			soundSwitch.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
		}
		// Each tap reads the stored flag instead of a field, so preferences stay the single source
		// of the switch state and the background just mirrors it.
		soundSwitch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AccentZSharedPreferences.isPlaySoundEffect(mContext)) {
					AccentZSharedPreferences.setSoundEffect(mContext,false);
					soundSwitch.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
				} else {
					AccentZSharedPreferences.setSoundEffect(SettingActivity.this,true);
					soundSwitch.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
				}
			}
		});
		
		// 学习提醒的开关
		if (AccentZSharedPreferences.isRemindStudy(mContext)) {
			remindStudySwitch.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
			remind_time_layout.setVisibility(View.VISIBLE);
			line_text.setVisibility(View.VISIBLE);
			remindLine.setVisibility(View.VISIBLE);
		} else {
			remindStudySwitch.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
			line_text.setVisibility(View.GONE);
			remind_time_layout.setVisibility(View.GONE);
			remindLine.setVisibility(View.GONE);
		}
		// Turning the reminder on or off shows or hides the time row and both dividers together;
		// the stored alarm time is left unchanged either way.
		remindStudySwitch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AccentZSharedPreferences.isRemindStudy(mContext)) {
					AccentZSharedPreferences.setRemindStudy(mContext,false);
					remindStudySwitch.setBackgroundResource(R.drawable.fp_setting_checkbox_off);
					remind_time_layout.setVisibility(View.GONE);
					line_text.setVisibility(View.GONE);
					remindLine.setVisibility(View.GONE);
				} else {
					AccentZSharedPreferences.setRemindStudy(mContext,true);
					remindStudySwitch.setBackgroundResource(R.drawable.fp_setting_checkbox_on);
					remind_time_layout.setVisibility(View.VISIBLE);
					line_text.setVisibility(View.VISIBLE);
					remindLine.setVisibility(View.VISIBLE);
				}
			}
		});
		//初始化提醒的闹钟时间
		setAlarmTime();
		
		//获取缓存的大小
		getWordsCacherSize();
		
	}
	
	
	/**
	 * 获取缓存的尺寸
	 */
	private void getWordsCacherSize(){
		// Adds the image, sound and PPS folder sizes in bytes and shows the total in MiB with two
		// decimals, e.g. 3,145,728 + 1,048,576 + 0 bytes gives 4.0 and "4.00M".
		imgCacherSize = FileOperateUtils.getFileSize(imageFile);
		soundCacherSize = FileOperateUtils.getFileSize(soundFile);
		String raltadexRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/raltadex/";//arivoc文件下
		// The sizes of the raltadex and kouyu100 roots are stored in fields, but the total shown
		// below only counts images, sounds and the PPS folder.
		String kouyu100RootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/kouyu100/";//kouyu100文件下
		raltadexFile = new File(raltadexRootPath);
		kouyu100File = new File(kouyu100RootPath);
		kouyu_pps = new File(PPSConstants.PATH_PPS);
		long ppsSzie = FileOperateUtils.getFileSize(kouyu_pps);
		kouyu100FileSize = FileOperateUtils.getFileSize(kouyu100File);
		raltadexFileSize = FileOperateUtils.getFileSize(raltadexFile);
		// The double divisor forces floating-point division, so part-megabyte totals are kept
		// rather than truncated to 0.
		double sumSizeM = (imgCacherSize + soundCacherSize + ppsSzie) / (1024*1024d);
		DecimalFormat df = new DecimalFormat("#.00");
		String sizeForMat = df.format(sumSizeM)+"M";
		// "#.00" formats 0 as ".00", so a zero total is replaced with "0M".
		if(sumSizeM == 0){
			sizeForMat = "0M";
		}
		// "#.00" drops the leading zero, so 524,288 bytes (0.5) would read ".50M"; prefixing it
		// gives "0.50M".
		if(sizeForMat.charAt(0) == '.'){	
			sizeForMat = "0"+sizeForMat;
		}
		mCacherSize.setText(sizeForMat);
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
			// Finishes this activity first, then asks the application to close its set/IM activity
			// list.
			case R.id.back_setting:
				this.finish();
				((AccentZApplication) getApplicationContext()).closeActivityForSetAndIM();
				break;
			case R.id.rl_changePass:{//更改密码
				// Sends the domain and user name; the getParentsPhoneByAlias branch in checkValue
				// opens the change-password or bind-phone screen depending on the reply.
				LinkedList<String> lis= new LinkedList<String>();
				lis.add(AccentZSharedPreferences.getDomain(this));
				lis.add(AccentZSharedPreferences.getUserName(this));
				checkValue("getParentsPhoneByAlias", lis);
				
				break;
			}
			case R.id.userlog_setting:
				
				startActivity(new Intent(SettingActivity.this,UserLogActivity.class));
				break;
				
			// The button and the time text open the same picker.
			case R.id.remind_time_btn:
			case R.id.remind_time_text:
				showTimePickerDialog();
				break;
			case R.id.clear_grabig:{
				new AlertDialog.Builder(mContext)
				.setTitle("清除缓存")
				.setMessage("是否清除单词两分钟缓存及拍拍说的图片和音频资源？")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cleanup runs on a background thread; the negative button's null
						// listener just dismisses the dialog.
						new ClearWordsMinCacher().execute();
					}
				}).setNegativeButton("取消", null).show();
				break;
			}
			case R.id.rl_writepen:{//电子笔手写录入界面
				Intent intent=new Intent(SettingActivity.this,MainActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.share_app_setting:
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		        intent.setType("text/plain"); 
		        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享");
		        intent.putExtra(android.content.Intent.EXTRA_TEXT, "我正在使用【口语100】软件练习口语发音，我现在听起来像老外:-！你也来试试)" + "\n" + "www.app-site.example");      
		        startActivity(Intent.createChooser(intent, getTitle()));
				break;
				
			case R.id.about_us_setting:
				// If no app can handle ACTION_VIEW, startActivity throws, the empty catch swallows
				// it, and the tap does nothing.
				try {
					Uri uri = Uri.parse("http://www.app-site.example");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
				}
				break;
				
			case R.id.help_setting:
				startActivity(new Intent(SettingActivity.this,FeedBackAcitivity.class));
				// This screen finishes after starting feedback, so returning from feedback won't
				// land back here.
				finish();
				break;
				
			case R.id.duty_setting:
				showStateDialog();
				break;
				
			case R.id.try_login:
				creatDialog();							
				break;
				
			case R.id.check_bind:
				checkUpdate();
				break;
				
			default:
				break;
		}
	}
	
	
	/**
	 * Shows a progress dialog that each callback closes, with 6-second connect and socket
	 * timeouts; the tag both builds the request through getRequestBody and picks which reply
	 * branch runs.
	 */
	private void checkValue(final String tag, LinkedList<String> value) {
		 ShowDialogUtil.showProress(this, "加载中..");
		HttpUtils utils = new HttpUtils();
		utils.configSoTimeout(6000);
		utils.configTimeout(6000);
		RequestCallBack<String> callback = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				 ShowDialogUtil.closeProgress();
				ToastUtils.show(SettingActivity.this, "数据请求失败，请重试");
				Utils.Loge(this.getClass(), arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				 ShowDialogUtil.closeProgress();
				if(tag.equals("getParentsPhoneByAlias")){//获取绑定的手机号
					// An empty body or the literal text "null" counts as a failure and shows a
					// toast; any errorCode other than 0, 2 or 3 is ignored with no feedback.
					if (!TextUtils.isEmpty(arg0.result)&&!arg0.result.equals("null")) {
						Utils.Loge(this.getClass(), arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result);
							int flag = obj.optInt("errorCode"); // 0：已绑定 2：查询失败 3：未绑定手机号
							String msg = obj.optString("errorMessage");
							String phone = obj.optString("parentsPhone");
							switch (flag) {
							case 0:{
								Intent intt = new Intent(SettingActivity.this, ChangePassActivity.class);
								intt.putExtra("phone", phone);
								startActivity(intt);
								break;
							}
								
							case 2:
								ToastUtils.show(SettingActivity.this, msg);
								break;
							case 3:
								startActivity(new Intent(SettingActivity.this,BindPhoneActivity.class));
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtils.show(SettingActivity.this, "数据请求失败，请重试");
					}
				}else if(tag.equals("getLatticeStatus")){
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						// getInt throws if "result" is missing or not a number, and the catch
						// below then leaves the pen row as the layout set it.
						int flag=jsonObject.getInt("result");
						if(flag==1){
							rl_writepen.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};
		MyLog.e("WXT", "类名===SettingActivity===方法名===checkValue: " + getRequestBody(tag, value));
		// getRequestBody is called a second time here, so the logged string and the sent request
		// come from separate calls with the same arguments.
		utils.send(HttpMethod.POST, getRequestBody(tag, value), callback);
	}
	
	
	/**
	 * Gets the picker's result in the device's 24-hour or 12-hour mode, saves it through
	 * setRemindTimeShow, then confirms with a toast.
	 */
	OnTimeSetListener setting = new OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			setRemindTimeShow(hour, minute);
			Toast.makeText(mContext,"设置成功! ",Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Opens the picker at the stored reminder time in the device's zone; initView has already
	 * seeded a nonzero value through setAlarmTime before any tap can reach this.
	 */
	private void showTimePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(AccentZSharedPreferences.getAlarmTime(this));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
		TimePickerDialog timePickerDialog;
        timePickerDialog = new TimePickerDialog(mContext,
        		setting,
                hour, minute, DateFormat.is24HourFormat(mContext));
        timePickerDialog.setIcon(R.drawable.ic_launcher);
        timePickerDialog.show();
    }
	

	@SuppressLint("SimpleDateFormat")
	protected void setRemindTimeShow(int hour, int minute) {

        // Builds tomorrow's date at the chosen time in the default zone: picking 7:30 on day D
        // stores D+1 07:30:00.000 as milliseconds, even if 7:30 today is still ahead.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DATE, 1);
        
		if (DateFormat.is24HourFormat(mContext)) {
			remind_time_text.setText(DateFormat.format("HH:mm",
					calendar.getTime()));
		} else {
			remind_time_text.setText(DateFormat.format("hh:mm",
					calendar.getTime()));
		}
		long selectTime = calendar.getTimeInMillis();//手机本地的选定时间
		// Saves the time after the label is updated; showTimePickerDialog reads this value the
		// next time it opens.
		AccentZSharedPreferences.setAlarmTime(mContext, selectTime);
	}

	/**
	 * 帮助
	 */
	private void showHelpDialog(){
		// The positive button opens feedback and finishes this activity, the same as the help row
		// in onClick.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.home_help_title);
		builder.setMessage(R.string.home_help_info);
		builder.setPositiveButton("我要反馈", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				startActivity(new Intent(SettingActivity.this,FeedBackAcitivity.class));
				finish();
			}
		});
		builder.show();
	}
	
	/**
	 * 状态说明
	 */
	private void showStateDialog(){
		// A null listener on the OK button just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.home_duty_title);
		builder.setMessage(R.string.home_duty_info);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the application's set/IM activity list, then returns the default handling so back
		// still finishes this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			((AccentZApplication) getApplicationContext()).closeActivityForSetAndIM();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 创建退出当前账号的Dialog
	 */
	private void creatDialog() {
		// On confirmation it logs out through the application and starts ExitPushMessageTask at
		// once, without waiting for the logout callback.
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setTitle("提示");
		builder.setMessage("是否确认退出当前账号");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				AccentZApplication.getInstance().logout(new EMCallBack() {

					// 此方法的作用是在ui的主线程中更新ui，是成功的时候
					public void onSuccess() {
						// onSuccess posts the close-and-redirect steps to the UI thread with
						// runOnUiThread; onError performs the same steps directly, without that
						// wrapper.
						runOnUiThread(new Runnable() {
							public void run() {
								((AccentZApplication) getApplicationContext()).closeActivityForSetAndIM();
								((AccentZApplication) getApplicationContext()).closeActivityForTryLogin();
								Intent in = new Intent(SettingActivity.this,LoginActivity.class);
						     	Bundle b = new Bundle();
						     	// autoLoginflag false and the fromsetting marker are both passed
						     	// to LoginActivity; the error path passes the same pair.
						     	b.putSerializable("autoLoginflag", false);
						     	b.putString("fromsetting", "setting");
						     	in.putExtras(b);
						     	startActivity(in);
						     	finish();
							}
						});

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					// 失败调用的方法
					public void onError(int code, String message) {
						((AccentZApplication) getApplicationContext()).closeActivityForSetAndIM();
						((AccentZApplication) getApplicationContext()).closeActivityForTryLogin();
						Intent in = new Intent(SettingActivity.this,LoginActivity.class);
				     	Bundle b = new Bundle();
				     	b.putSerializable("autoLoginflag", false);
				     	b.putString("fromsetting", "setting");
				     	in.putExtras(b);
				     	startActivity(in);
				     	finish();

					}
				});
				// Sends "0" and the student id; the listener is empty, so the task's result has no
				// effect here.
				new ExitPushMessageTask(SettingActivity.this,"0",AccentZSharedPreferences.getStuId(getApplicationContext()), new ExitPushMessageListener() {
					
					@Override
					public void OnExitPushMessage(String result) {
						
					}
				}).execute();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	// 清除缓存
	private class ClearWordsMinCacher extends AsyncTask<Void, Integer, Void>{
		protected void onPreExecute() {
			super.onPreExecute();
			ShowDialogUtil.showProress(mContext, "正在清除缓存...");
		};

		@Override
		protected Void doInBackground(Void... params) {
			// imageFile and soundFile are set in initView, and the task only starts from a tap, so
			// both are present by then.
			String imgPath = imageFile.getAbsolutePath();
			String soundPath = soundFile.getAbsolutePath();
			String ppsPicPath=PPSConstants.PATH_PPS_PIC;
			String ppsSoundPath=PPSConstants.PATH_PPS_RECODE;
			DataCleanManager.cleanCustomCache(imgPath);
			DataCleanManager.cleanCustomCache(soundPath);
			DataCleanManager.cleanCustomCache(ppsPicPath);
			DataCleanManager.cleanCustomCache(ppsSoundPath);
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ShowDialogUtil.closeProgress();
			getWordsCacherSize();
		};
		
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
		};
		
	}
	
	
	/**
	 * Sends the payload inside a message built by CommonUtil.createSendInfo. A reply whose result
	 * is not 1, or a failed request, adds the payload to woringlenlist if it is not already there,
	 * and a result of 1 clears the list.
	 */
	public void upInfo(String double_str)  {
		final String infoupcontans=double_str;
		String msgFeedBack = CommonUtil.createSendInfo(this, new String[] { "42", String.valueOf(AccentZSharedPreferences.getVersioncode(this)), "102",
				AccentZSharedPreferences.getMacAddress(this), "23h2", "2fd1", "uploadLatticeData",
				AccentZSharedPreferences.getStuId(this), AccentZSharedPreferences.getDomain(this), classid, classType,
				double_str });
		String url;
		// With no stored school URL the default endpoint is used; otherwise the webcall path is
		// appended to the school URL.
		if (AccentZSharedPreferences.getSchoolUrl(this) == null) {
			url = "http://api.service.example/webinterface/webcall.action";
		} else {
			url = AccentZSharedPreferences.getSchoolUrl(this) + "/webinterface/webcall.action";
		}
		url = url + "?msg=" + msgFeedBack;
		MyLog.e("WXT", "类名===MainActivity===方法名===upInfo: " + url);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The raw reply and the success text are shown before parsing, so they appear even
				// when the result reports a failure.
				Toast.makeText(SettingActivity.this, arg0.result, Toast.LENGTH_LONG).show();
				Toast.makeText(SettingActivity.this, "通信成功。。。", Toast.LENGTH_LONG).show();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					int flag = jsonObject.getInt("result");
					if (flag != 1) {
						if (woringlenlist.contains(infoupcontans)) {
						} else {
							woringlenlist.add(infoupcontans);
						}
						// The dialog appears only when the list reaches exactly five: four
						// distinct failures show nothing, the fifth shows it, and a repeated
						// payload doesn't grow the list.
						if (woringlenlist.size() == 5) {
							CreatDialog(0);

						}
					} else if (flag == 1) {
						woringlenlist.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (woringlenlist.contains(infoupcontans)) {
				} else {
					woringlenlist.add(infoupcontans);
				}
				if (woringlenlist.size() == 5) {
					CreatDialog(0);
				}
				Toast.makeText(SettingActivity.this, arg1, Toast.LENGTH_LONG).show();
			}
		});
	}
	private ArrayList<String> lineList = new ArrayList<String>();
	/**
	 * Failed upInfo payloads, kept without duplicates; a result of 1 or the dialog's cancel button
	 * clears it.
	 */
	private ArrayList<String> woringlenlist = new ArrayList<String>();
	/**
	 * One client shared by every upInfo call, including retries from the dialog.
	 */
	HttpUtils httpUtils = new HttpUtils();
	private String classid;

	private String classType;
	private int start=1;
	 private String infos = "";
	private Button clearBut = null;
	/**
	 * The trailing separator that the retry button strips from the joined payload.
	 */
	String regaxinfo = "_";
	String listJson;

	/**
	 * Kind 0 sets the upload-failure text, and other kinds keep the layout's text. The dialog
	 * can't be cancelled, so the user has to choose cancel, which clears the pending list, or
	 * re-upload.
	 */
	private void CreatDialog(int kind) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_dialog);
		Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		Button vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		if (kind == 0) {
			tv_content.setText("数据上传失败，请重新尝试！");
		}
		vip_btn.setText("重新上传");
		ldms_btn.setText("取消");
		ldms_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				woringlenlist.clear();
				dialog.dismiss();
			}
		});
		vip_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Every comma is removed from the joined string and one trailing "_" is dropped,
				// so "a_,b_" becomes "a_b_" and then "a_b" before it is sent again through upInfo.
				String haves = CommonUtil.getMyHaveString(woringlenlist);
				String wrongJson = haves.replaceAll(",", "");
				// 去掉末尾的分隔符
				if (wrongJson.endsWith(regaxinfo)) {
					wrongJson = wrongJson.substring(0, wrongJson.length() - 1);
				}
				upInfo(wrongJson);
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. Any
	 * exception while handling, such as a non-String obj for MSG_LOGCAT, is logged through LogUtil
	 * and swallowed.
	 */
	private  Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_LOGCAT: {
					String log = (String) msg.obj;
					upInfo(log);
					break;
				}
				}
			} catch (Exception ex) {

				LogUtil.d("Prograss Error:" + ex);

			}
		};
	};
}
