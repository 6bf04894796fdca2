/*
 * Lists the exams of one book, shows which are downloaded, and opens a downloaded exam in a
 * playback, recording or reading screen after checking its package. onCreate reads the intent,
 * then gets the list from the server in GetExamListTask, which caches the JSON, or offline from
 * that cache; both paths then start ExamInfoLoader, whose callbacks build mExamInfos and the
 * adapter. A tap runs getSeverMd5, which compares the server MD5 with the zip on storage before
 * showDialog unzips, parses and validates it. A failed check deletes the database row and map
 * entry, refreshes the list and offers a re-download through showTip.
 */
package com.raltadex.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil.OnResponseReceivedListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.adapter.TestDownLoadAdapter;
import com.raltadex.test.db.ExamDatabaseHelper.ExamInfoCursor;
import com.raltadex.test.db.SQLiteCursorLoader;
import com.raltadex.test.dialog.ProgressDialogCommon;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.Exam;
import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.ExamInfo;
import com.raltadex.test.model.ExamInfoManage;
import com.raltadex.test.model.ExamList;
import com.raltadex.test.util.XmlParseUtils;
import com.raltadex.test.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

public class TestDownLoadActivity extends FragmentActivity implements OnClickListener{
	
	/**
	 * Error-case keys passed to reloadExamZip, showTip and the adapter; MD5_ERROR and
	 * MP3_TIME_ERROR make showTip call the downloadItem overload that also receives the case.
	 */
	public static final String MP3_TIME_ERROR = "mp3_time_error";
	public static final String MD5_ERROR = "md5_error";
	public static final String FILE_NOT_EXIT = "flie_not_exit";
	
	public static final String TAG="TestDownLoadActivity";
	
	private ListView mLvExam;
	
	public static final String EXAM_BOOK="exam_book";
	public static final String TYPE_EXAM="type_exam";
	public static final String TYPE_EXAM_CONTENT="type_exam_content";
	public static final String TYPE_EVENT_CONTENT="type_event_content";
	public static final String EXAM_BOOK_CONTENT="exam_book_content";
	
	private Button mBtnBack;
	private TextView mTvTitle;
	private TextView bookname,bookLength;
	private String mExamType;
	/**
	 * Static so the static ExamInfoLoader can read bookId; set in init from the intent, so init
	 * must run before the loader starts, and the last created instance overwrites it.
	 */
	private static ExamBook mExamBook;
	/**
	 * Downloaded records keyed by examId; null until onLoadFinished rebuilds it, and shared with
	 * the adapter, so removals here show after notifyDataSetChanged.
	 */
	private ArrayMap<String,ExamInfo> mExamInfos;
	private List<Exam> mExams;
	private ExamContent mExamContent;
	private EventContent mEventContent;
	private TestDownLoadAdapter mTestDownLoadAdapter;
	/**
	 * Empty string instead of null when the extra is absent, so the many examId.equals calls below
	 * cannot throw.
	 */
	String examId; // 本节的id
	/**
	 * Homework id; when non-empty, opening an exam finishes this screen and the click delay after
	 * loading is lengthened.
	 */
	String joblistId = "";
	public int isUnzipSucess = 0;
	/**
	 * Uppercased MD5 from the most recent successful getExamMD5 reply.
	 */
	String md5 = "";
	/**
	 * isDown decides whether the intent's target exam is downloaded first or verified and opened
	 * directly; isCanDown is only passed on to the adapter.
	 */
	boolean isDown,isCanDown;
	private boolean isFamiliar;
	@Override
	     protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_down_load);
		// init must come first: it sets mExamType and mExamBook, which the task parameters and
		// cache lookup read.
		init();
		examId = getIntent().getStringExtra("examId");
		if (TextUtils.isEmpty(examId)) {
			examId = "";
		}
		joblistId = getIntent().getStringExtra("joblistindentification");
		isDown = getIntent().getBooleanExtra("isDown", false);
		isCanDown = getIntent().getBooleanExtra("isCanDown", false);
		isFamiliar =getIntent().getBooleanExtra("isFamiliar", false);
		initView();
		// A network state of 0 means offline; then the cached list is used and the loader starts
		// without the task.
		if(Commutil.getNetWorkState(this)!=0 ){
			new  GetExamListTask().execute(AccentZSharedPreferences.getDomain(this),AccentZSharedPreferences.getStuId(this),mExamType,mExamBook.bookId);
		}else{
			if (getLocationData()==null) {
				//第一次进界面没有网络
				ToastUtils.show(TestDownLoadActivity.this, "列表获取失败,请检查网络!");
			}else{
				mExams.addAll(getLocationData().examList);
				bookLength.setText("共"+mExams.size()+"课");
			}
			// Started even with no cached list, so the adapter is still built over an empty
			// mExams.
			getSupportLoaderManager().initLoader(0, null, new ExamInfoLoaderCallbacks());
		}
	}
	private void initView() {
		mLvExam.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// Taps are debounced through the adapter's lastClickTime: a tap at 10000 ms
				// followed by one at 12000 ms is ignored because 2000 is not over 3500.
				if (currentTime - mTestDownLoadAdapter.lastClickTime > 3500) {
				    mTestDownLoadAdapter.lastClickTime = currentTime;
				    final Exam exam  = (Exam) parent.getItemAtPosition(position);
					final ExamInfo examInfo  = mExamInfos.get(exam.examId);
					if(null==examInfo){
						ToastUtils.show(TestDownLoadActivity.this, "请先下载");
					}else if(examInfo.downloaded == 1){
						// Paid-content gate: an unpaid user gets the adapter's dialog for an exam
						// with isFree 2, or for any exam when the type is "2", unless it is the
						// exam named in the intent.
						if(!mTestDownLoadAdapter.isPay && exam.isFree == 2 &&  !examId.equals(exam.examId)){

							mTestDownLoadAdapter.creatDialog();
							
						}else if("2".equals(mExamType)&& !examId.equals(exam.examId)&& !mTestDownLoadAdapter.isPay){

						  mTestDownLoadAdapter.creatDialog();
						}else{

							// Every playable tap goes through the MD5 check before showDialog.
							getSeverMd5(examInfo,exam,mExamBook.bookName,position);
						}
					}else{
						ToastUtils.show(TestDownLoadActivity.this, "请先下载");
					}
				}
			}
		});
		
		//长按删除
		mLvExam.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Exam exam  = (Exam) parent.getItemAtPosition(position);
				final ExamInfo examInfo  = mExamInfos.get(exam.examId);
				if(null==examInfo){
					ToastUtils.show(TestDownLoadActivity.this, "请先下载");
				}else if(examInfo.downloaded == 1){
					mTestDownLoadAdapter.delDialog(examInfo,exam);
				}else{
					ToastUtils.show(TestDownLoadActivity.this, "请先下载");
				}
				// Returning true consumes the long press so the item's click handler does not also
				// fire.
				return true;
			}
		});
	}
	

	/**
	 * Returns the cached list for this type and book, or null when nothing is cached or the JSON
	 * cannot be parsed.
	 */
	private ExamList getLocationData(){
		String mString = ExamInfoManage.get(TestDownLoadActivity.this).mDatabaseHelper.getExamData(mExamType,mExamBook.bookId);
		ExamList mExamList=null;
		if (TextUtils.isEmpty(mString)) {
			
		}else{
			try {
				Gson gson = new Gson();
				Type listType = new TypeToken<ExamList>() {}.getType();
				mExamList = gson.fromJson(mString, listType);
			} catch (Exception e) {
				
			}
		}
		return mExamList;
	}
	
/**
 * Binds views and reads the book and type from the intent; mExams starts empty and is filled by
 * the task or the cache.
 */
public void init() {
	mLvExam = (ListView) findViewById(R.id.downlistlistciew);
	
	mBtnBack =(Button) findViewById(R.id.btndown_test_back);
	mTvTitle =(TextView) findViewById(R.id.tv_testDownLoad_title);
	bookname =(TextView) findViewById(R.id.book_name);
	bookLength =(TextView) findViewById(R.id.book_length);
	mBtnBack.setOnClickListener(this);
	mExams = new ArrayList<Exam>();
	
	mExamBook = (ExamBook) getIntent().getSerializableExtra(EXAM_BOOK);
	mExamType = getIntent().getStringExtra(TYPE_EXAM);
	
	// Type "1" and "2" get their own titles; every other type, including "4", uses the reading
	// title.
	if ("1".equals(mExamType)) {
		mTvTitle.setText("听力课件下载");
		
	}else if("2".equals(mExamType)){
		mTvTitle.setText("听说课件下载");
	}else{
		mTvTitle.setText("阅读测试");
	}
	if(null!=mExamBook){
		bookname.setText(mExamBook.bookName);
	}
}


@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btndown_test_back:
		// downLoadIndex other than -1 marks a running download; leaving cancels it in onDestroy,
		// so the user must confirm first.
		if(mTestDownLoadAdapter!=null&&mTestDownLoadAdapter.downLoadIndex!=-1){
			creatDialog();
		}else{
			finish();
		}
		break;

	default:
		break;
	}
}

	@Override
	public void onBackPressed() {
		if(mTestDownLoadAdapter!=null&&mTestDownLoadAdapter.downLoadIndex!=-1){
			creatDialog();
		}else{
		super.onBackPressed();
		}
	}
	
	/**
	 * Confirmation for leaving during a download; it is not cancelable, so one of the two buttons
	 * must be pressed.
	 */
	private void creatDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_dialog);
		Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		Button vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText("试卷正在下载，离开本页将导致下载终止。 确认离开？");
		ldms_btn.setText("取消");
		vip_btn.setText("确定");
		ldms_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		vip_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				dialog.cancel();
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTestDownLoadAdapter != null) {
			// Stops any download owned by the adapter when the screen goes away.
			mTestDownLoadAdapter.cancelDownLoad();
		}
	}
	
	/**
	 * Reads exam.xml and event.xml from the unpacked folder; any failure nulls both fields, which
	 * showDialog treats as a missing file and answers with a reload prompt.
	 */
	private void parseData(ExamInfo examInfo,Exam data) {
		try {	
			mExamContent = XmlParseUtils.parseExam(examInfo.examDir+"exam.xml");
			mEventContent = XmlParseUtils.parseEvent(examInfo.examDir+"event.xml");
			// The intent's target exam takes the homework id from the intent; every other exam
			// keeps its own.
			if (data.examId.equals(examId)) {
				mExamContent.homeWorkId = joblistId;
			}else{
				mExamContent.homeWorkId = data.homeWorkId;
			}
				// Only video exams take id and name from the record; '@' in the name becomes an
				// apostrophe.
				if (!TextUtils.isEmpty(examInfo.examVideoUrl)) {
				  mExamContent.examId=examInfo.examId;
				  String mExamName =data.examName;
				  mExamContent.examName=mExamName.replace("@", "'");
				}
			mExamContent.examDir = examInfo.examDir;
		} catch (Exception e) {
			e.printStackTrace();
			mExamContent = null;
			mEventContent = null;
		}
	}
		

	@SuppressLint({"InflateParams", "NewApi", "InlinedApi"})
	public void showDialog(ExamInfo examInfo,Exam exam, String bookName,int postion) {
		
		
		if(TextUtils.isEmpty(examInfo.examVideoUrl)){
			    TestDownLoadAdapter.isUnzipSucess = ZipUtils.unzip(examInfo.examDir+examInfo.examName, examInfo.examDir);
	       		//判断MP3文件的大小
				if(!"4".equals(mExamType) && Commutil.checkMp3(examInfo.examDir+"0.mp3")<=0){
					reloadExamZip(MP3_TIME_ERROR,exam,postion);
					return;
				}
				
				parseData(examInfo,exam);
				if (mExamContent == null) {
					reloadExamZip(FILE_NOT_EXIT, exam, postion);
					return;
				}
				//判断mp3Size 大小是否相等
				if(!mExamContent.mp3Size.equals("") && !"4".equals(mExamType)){
					long lengthloal = new File(examInfo.examDir + "0.mp3").length();
					long lengthSver = 0;
					try {
						if (!mExamContent.mp3Size.equals("")) {
							lengthSver = Long.parseLong(mExamContent.mp3Size);
						}
					} catch (Exception e) {
						
					}
					if(lengthloal != lengthSver){
						// When the backup source was already used, the server is told and the user
						// is asked to wait instead of being offered another download.
						if(exam.isBackupUsed==1){
							goClearStatusAndTellServece(exam, postion, MP3_TIME_ERROR);
							Toast.makeText(getApplicationContext(), "时间问题mp3Size", Toast.LENGTH_LONG).show();
							MyDialogUtils.showOneBtnDialog(this, "试卷包异常，请稍等几分钟后下载重试", null, false);
							return;
						}else{
							reloadExamZip(MP3_TIME_ERROR, exam, postion);
							return;
						}
					}
				}
				
				// Without groups the exam is unusable: its record is deleted and the item shows as
				// not downloaded, with an extra message when unzip returned non-zero.
				if(mExamContent.group==null){
					ToastUtils.show(TestDownLoadActivity.this, "试卷无效，请重新下载");
					if(TestDownLoadAdapter.isUnzipSucess!=0){
						ToastUtils.show(TestDownLoadActivity.this, "试卷包被损坏，请重新下载");
					}
					ExamInfoManage.get(TestDownLoadActivity.this).mDatabaseHelper.deleteExamInfo(
							AccentZSharedPreferences.getStuId(TestDownLoadActivity.this)
							, mExamBook.bookId, exam.examId);
					mExamInfos.remove(exam.examId);
					mTestDownLoadAdapter.notifyDataSetChanged();
					return;
				}
				//分轮次
				for (int i = 0; i < mExamContent.group.size(); i++) {
				String grouptype = mExamContent.group.get(i).groupType;
				
					switch (Integer.parseInt(grouptype)) {
					case 1:
					case 4:
					case 5:
					case 6:
					case 7:
						break;
					case 3:
					case 2:
					case 9:
					default:
						Toast.makeText(TestDownLoadActivity.this, "暂不支持该试卷，请在网站端练习", 1).show();
					return;
				}
				}
				if("1".equals(mExamContent.isAnswerCard)){
					Toast.makeText(TestDownLoadActivity.this, "暂不支持答题卡试卷，请在网站端完成", 1).show();
		        		return;
				}
		}else{
			String dir =examInfo.examDir+"video/";
			String filename =examInfo.examVideoUrl.substring(examInfo.examVideoUrl.lastIndexOf("/"));
			 if(new File(dir+filename).exists()){
				 TestDownLoadAdapter.isUnzipSucess =  ZipUtils.unzip(examInfo.examDir+examInfo.examName, examInfo.examDir);
				 parseData(examInfo,exam);
				 if (mExamContent == null) {
					 reloadExamZip(FILE_NOT_EXIT, exam, postion);
					 return;
				 }
			 }else{
				 reloadExamZip(FILE_NOT_EXIT, exam, postion);
				 return;
			 } 
		}
		if (TextUtils.equals(mExamType, "1")) {
			Intent listener = new Intent(TestDownLoadActivity.this, PlaybacktestActivity.class);
			listener.putExtra(TYPE_EXAM_CONTENT, mExamContent);
			listener.putExtra(TYPE_EVENT_CONTENT, mEventContent);
			listener.putExtra(EXAM_BOOK_CONTENT, mExamBook.bookName);
			startActivity(listener);
			closeThisActForNoVip();
		}else if (TextUtils.equals(mExamType, "2")) {
			// A listen-and-speak exam needs at least one entry in the event times before the
			// recording screen opens.
			if (null == mEventContent.times || mEventContent.times.isEmpty()) {
				ToastUtils.show(TestDownLoadActivity.this, "试卷内容出错，请联系客服");
			}else{
				Intent speak = new Intent(TestDownLoadActivity.this, TestRecordActivity.class);
				speak.putExtra(TYPE_EXAM_CONTENT, mExamContent);
				speak.putExtra(TYPE_EVENT_CONTENT, mEventContent);
				speak.putExtra(EXAM_BOOK_CONTENT, mExamBook.bookName);
				// The video path is rebuilt the same way as in the check above so the recorder
				// receives the same file.
				if (!TextUtils.isEmpty(examInfo.examVideoUrl)) {
					String dir =examInfo.examDir+"video/";
					String filename =examInfo.examVideoUrl.substring(examInfo.examVideoUrl.lastIndexOf("/"));
					String videoPath =dir+filename;
					speak.putExtra("videoPath", videoPath);
				}
				speak.putExtra("isFamiliar", isFamiliar);
				startActivity(speak);
				closeThisActForNoVip();
			}
		}else if (TextUtils.equals(mExamType, "4")) {
			//判断resource下是否有文件，sd卡是否存在，存在就直接进入，不存在则重新下载
			File txtFile=new File(mExamContent.examDir+"/0.txt"),
			           examXmlFile=new File(mExamContent.examDir+"/exam.xml");
			// Reading exams need both 0.txt and exam.xml in the folder; otherwise the record is
			// cleared and a re-download offered under MD5_ERROR.
			if(txtFile.exists()&&examXmlFile.exists()){
				  Intent intent=new Intent(this, ReadActivity.class);
				  intent.putExtra(TYPE_EXAM_CONTENT, mExamContent);
				  intent.putExtra(EXAM_BOOK_CONTENT, mExamBook.bookName);
				  startActivity(intent);
				   closeThisActForNoVip();
			}else{
				 reloadExamZip(MD5_ERROR, exam, postion);
			}
		}
	}
	
	/**
	 * Finishes this screen only in homework mode, so the list stays beneath the exam otherwise.
	 */
	private void closeThisActForNoVip() {
		if(!TextUtils.isEmpty(joblistId)){
			finish();
		}
	}
	
	/**
	 * Asks the server for the zip's MD5 with a 5 second timeout and both caches set to 0 so each
	 * tap gets a fresh reply; a failed request or a status other than "0" still opens the exam
	 * without the check.
	 */
	public void getSeverMd5(final ExamInfo examInfos, final Exam exam, final String bookName, final int postion){
		String sendInfo=CommonUtil.createSendInfo(TestDownLoadActivity.this, new String[]{"42",AccentZSharedPreferences.getVersioncode(TestDownLoadActivity.this)+"","102",
				AccentZSharedPreferences.getMacAddress(TestDownLoadActivity.this),"23h2","2fd1","getExamMD5",exam.examId});
		String url =null;
		if(AccentZSharedPreferences.getSchoolUrl(TestDownLoadActivity.this)==null){
			url = "http://estore.example/webinterface/webcall.action";
		}else{
			url = AccentZSharedPreferences.getSchoolUrl(TestDownLoadActivity.this)+"/webinterface/webcall.action";
		}
		url = url+"?msg="+sendInfo;
		HttpUtils httpUtils = new HttpUtils(5*1000);
    	httpUtils.configCurrentHttpCacheExpiry(0);
    	httpUtils.configDefaultHttpCacheExpiry(0);
    	ShowDialogUtil.showProressNotCancel(this, "加载中...", false);
    	httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showDialog(examInfos, exam, bookName, postion);
				ShowDialogUtil.closeProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject=new JSONObject(arg0.result);
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						md5 = jsonObject.getString("MD5");
						md5 = md5.toUpperCase();
						MyLog.i("TAG_MD5", "从服务器获取的试卷包md5值 = "+md5);
						
						// The zip keeps its downloaded name inside examDir; its absence is treated
						// like a missing file.
						String examZipPath = examInfos.examDir + examInfos.examName;
						MyLog.i("TAG_MD5", "SD卡中试卷包的路径 = "+examZipPath);
						File examZipFile = new File(examZipPath);
						if(examZipFile.exists()){
							String examZipFileMD5 = Commutil.getFileMD5String(examZipFile);
							examZipFileMD5 = examZipFileMD5.toUpperCase();
							MyLog.i("TAG_MD5", "SD卡中试卷包的MD5值 = "+examZipFileMD5);
							MyLog.e("WXT", "类名===TestDownLoadActivity===方法名===onSuccess: "+ exam.isBackupUsed+"isback==="+examInfos.isBackUp);
							// Both values are uppercased first, so the comparison ignores hex
							// letter case.
							if(md5.equals(examZipFileMD5)){
								showDialog(examInfos, exam, bookName, postion);
							}else{
								if(exam.isBackupUsed==1){
									goClearStatusAndTellServece(exam, postion, MD5_ERROR);
									MyDialogUtils.showOneBtnDialog(TestDownLoadActivity.this, "试卷包异常，请稍等几分钟后下载重试", null, false);
								}else{
									reloadExamZip(MD5_ERROR, exam, postion);
								}
							}
						}else{
							reloadExamZip(FILE_NOT_EXIT, exam, postion);
						}
					}else{
						showDialog(examInfos, exam, bookName, postion);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after either branch, and after a caught parse error, so the progress dialog
				// always closes on a reply.
				ShowDialogUtil.closeProgress();
				}
        });
	}


	/**
	 * md5或mp3时长有误时删除数据库的一条数据<br>
	 * 通知服务器重试
	 */
	private void goClearStatusAndTellServece(Exam exam, int posion, String errorCase) {
		ExamInfoManage.get(TestDownLoadActivity.this).mDatabaseHelper.deleteExamInfo(
				AccentZSharedPreferences.getStuId(TestDownLoadActivity.this)
				, mExamBook.bookId, exam.examId);
		mExamInfos.remove(exam.examId);
		mTestDownLoadAdapter.notifyDataSetChanged();
		mTestDownLoadAdapter.goTellSever(exam, posion, errorCase);
	}
	
	//不继续答题，重试一次的提示框
		private void showTip(final int index, final String errorCase) {
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.showgradetip);
			TextView tip_title_score = (TextView) dialog.findViewById(R.id.tip_title_score);
			tip_title_score.setText("提示");
			TextView tip_tv_socre = (TextView) dialog.findViewById(R.id.tip_tv_socre);
			tip_tv_socre.setText("试卷包异常，请重新下载");
			final TextView tv_jixutixing = (TextView) dialog.findViewById(R.id.tv_jixutixing);
			final TextView tv_buzaitishi = (TextView) dialog.findViewById(R.id.tv_buzaitishi);
			tv_jixutixing.setText("重新下载");
			tv_buzaitishi.setText("取消");
			tv_jixutixing.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
					if(errorCase.equals(MD5_ERROR) || errorCase.equals(MP3_TIME_ERROR)){
						mTestDownLoadAdapter.downloadItem(mExams.get(index), index, mExamInfos.get(examId),isCanDown,errorCase);
					}else{
						mTestDownLoadAdapter.downloadItem(mExams.get(index), index, mExamInfos.get(examId),isCanDown);
					}
				}
			});
			tv_buzaitishi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
			// Not shown once the screen is finishing, since there is no window left to attach it
			// to.
			if (!isFinishing()) {
				dialog.show();
			}
		}
		
		/**
		 * 清理数据库，刷新adapter，提示重新下载
		 */
		private void reloadExamZip(String errorCase, Exam exam, int postion) {
			// Order matters: the row and map entry go first so the refreshed list shows the exam
			// as not downloaded before the prompt appears.
			ExamInfoManage.get(TestDownLoadActivity.this).mDatabaseHelper.deleteExamInfo(
					AccentZSharedPreferences.getStuId(TestDownLoadActivity.this)
					, mExamBook.bookId, exam.examId);
			mExamInfos.remove(exam.examId);
			mTestDownLoadAdapter.notifyDataSetChanged();
			showTip(postion,errorCase);
		}
	
	//########################异步任务类#######################################
	
	private class ExamInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new ExamInfoLoader(TestDownLoadActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// ExamInfoLoader returns an ExamInfoCursor, so the cast holds for this loader.
			ExamInfoCursor examInfoCursor = (ExamInfoCursor) data;
			// Rebuilt on each load, so records deleted from the database are not carried over.
			mExamInfos = new ArrayMap<String, ExamInfo>();
			if (examInfoCursor.moveToFirst()) {
				while (!examInfoCursor.isBeforeFirst() && !examInfoCursor.isAfterLast()) {
					ExamInfo examInfo = examInfoCursor.getExamInfo();
					mExamInfos.put(examInfo.examId, examInfo);
					examInfoCursor.moveToNext();
				}				
			}			
			// The adapter gets the same list and map instances this activity later edits.
			mTestDownLoadAdapter = new TestDownLoadAdapter(TestDownLoadActivity.this, mExams, mExamType, mExamBook, mExamInfos,isCanDown,examId);
			mLvExam.setAdapter(mTestDownLoadAdapter);
			
			if (!TextUtils.isEmpty(joblistId)) {
				// Pushes the last click 1500 ms into the future, so with the 3500 ms window taps
				// are ignored for 5000 ms after loading in homework mode.
				mTestDownLoadAdapter.lastClickTime = Calendar.getInstance().getTimeInMillis()+1500;
			}
			// With a target exam the list scrolls to it; if it is not in the list a message is
			// shown and the method returns before the folder cleanup.
			if (!TextUtils.isEmpty(examId)) {
				int index = -1;
				for (int i = 0; i < mExams.size(); i++) {
					Exam exam = mExams.get(i);  
					if (exam.examId.equals(examId)) {
						mLvExam.setSelection(i);
						index = i;
						break;
					}
				}
		    	if (index == -1) {
		    		ToastUtils.show(TestDownLoadActivity.this, getResources().getString(R.string.no_lesson_tishi));
		    		ProgressDialogCommon.dismissDialog();
					return ;
				}
				//未下载时先下载
				if (!isDown) {
					mTestDownLoadAdapter.downloadItem(mExams.get(index), index, mExamInfos.get(examId),isCanDown);
				}else{
					//直接进入描试卷
					ExamInfo examInfo = mExamInfos.get(examId);
					getSeverMd5(examInfo, mExams.get(index), mExamBook.bookName, index);
				}
			}
			//避免出现错乱，当试卷没有下载时候清除所有文件
			String examDir = Environment.getExternalStorageDirectory() + "/kouyu100/exam/" +
					AccentZSharedPreferences.getStuId(TestDownLoadActivity.this)+ "/" +mExamBook.bookId + "/";
			// With no downloaded records left, everything in the folder is deleted so stale files
			// cannot be mixed with new downloads; it is created first so the delete gets an
			// existing path.
			if(mExamInfos.isEmpty()){
				File file = new File(examDir);
				if (!file.exists()){   
					file.mkdirs();
				}
				FileOperateUtils.deleteFile(file);
			}
			ProgressDialogCommon.dismissDialog();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter when the loader's data is released.
			mLvExam.setAdapter(null);
		}
		
	}
	
	/***
	 * 
	 *   获取听听说 课程 列表的异步任务类
	 *
	 */
	public class GetExamListTask extends AsyncTask<String,Void,ExamList>{
		
		private String serverUrl;
		private ExamList examList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request; dismissed in onPostExecute for an empty list, otherwise at
			// the end of onLoadFinished.
			ProgressDialogCommon.showDialog(getSupportFragmentManager(), "正在加载...");
		}

		@Override
		protected void onPostExecute(ExamList result) {
			super.onPostExecute(result);
			// For an empty result the loader is never started, so no adapter is created.
			if (result == null || result.examList == null || result.examList.isEmpty()) {
				bookLength.setText("共0课");
				ProgressDialogCommon.dismissDialog();
				return;
			}else{
				mExams.addAll(result.examList);
				bookLength.setText("共"+mExams.size()+"课");
				getSupportLoaderManager().initLoader(0, null, new ExamInfoLoaderCallbacks());
			}
		}
		
		@Override
		protected ExamList doInBackground(String... params) {
			try {
				CommHttpClientUtil httpUtil = new CommHttpClientUtil();
				HashMap<String, String> postdata = new HashMap<String, String>();
				String sendInfo = CommonUtil.createSendInfo(TestDownLoadActivity.this,
						new String[] {"42",AccentZSharedPreferences.getVersioncode(TestDownLoadActivity.this)+"","102",
						AccentZSharedPreferences.getMacAddress(TestDownLoadActivity.this),"23h2","2fd1","getExamList",params[0],
						params[1],params[2],params[3]});
				if(AccentZSharedPreferences.getSchoolUrl(TestDownLoadActivity.this)==null){
					serverUrl = "http://estore.example/webinterface/webcall.action";
				}else{
					serverUrl = AccentZSharedPreferences.getSchoolUrl(TestDownLoadActivity.this)+"/webinterface/webcall.action";
				}
				postdata.put("msg", sendInfo);
				// The list returned below is whatever the listener has stored by the time
				// makeHTTPRequest returns; it stays null if nothing was stored.
				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new OnResponseReceivedListener() {
					
					@Override
					public void onResponseReceived(String result, int method) {
						MyLog.e("WXT", "类名===GetExamListTask===方法名===onResponseReceived: "+result);
						try {
							  Gson gson = new Gson();
							  Type listType = new TypeToken<ExamList>() {}.getType();
							  examList = gson.fromJson(result, listType);
							  // Only a reply that parses into a list is cached for offline use.
							  if (examList != null && examList.examList != null) {
								  ExamInfoManage.get(TestDownLoadActivity.this).mDatabaseHelper.saveExamData(mExamType,mExamBook.bookId,result);
							  }
						} catch (Exception e) {
							 // A reply that cannot be parsed falls back to the cached list, which
							 // may be null.
							 examList = getLocationData();
						}
					}
				}, 1);
			} catch (IOException e) {
				examList = getLocationData();
			}
			return examList;
		}
		
	}
	
	/*****
	 *  课本列表的数据加载
	 * 
	 */
	private static class ExamInfoLoader extends SQLiteCursorLoader {        
		
		public ExamInfoLoader(Context context) {
			super(context);
		}
		
		@Override        
		protected Cursor loadCursor() {
			// Downloaded records for the current student and book.
			return ExamInfoManage.get(getContext()).mDatabaseHelper.
					queryExamInfo(AccentZSharedPreferences.getStuId(getContext()),mExamBook.bookId);
    	}
    }
	
	
	


}
