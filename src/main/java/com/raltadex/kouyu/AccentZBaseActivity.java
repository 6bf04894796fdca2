/*
 * Builds request URLs for the lesson server and downloads homework lesson packages, showing
 * progress in a dialog and unpacking each package into the local database. Homework flow:
 * showHwDownDialog either shows a choice panel (isShowButtonDialog), which calls back into
 * showHwDownDialog with one item or only the undownloaded items, or starts
 * downloadHomeworkLessonZip at index 0. Each download callback unpacks through initLessonPackage,
 * marks the item, and then calls the next index, so packages download one at a time. The shared
 * handler field always holds the current download, and refreshLesonListener is told when the
 * dialog closes. showLessonFirstDownloadThishi and downloadLessonsByone repeat this flow for one
 * lesson, using the reusable downloadHwork record.
 */
package com.raltadex.kouyu;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.feed.BookFeed;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.practice.AllActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

/**
 * Subclasses must let onCreate run before using utils or gson, because both are created there and
 * not in the constructor.
 */
public class AccentZBaseActivity extends FragmentActivity{
	/**
	 * Created in init; any view given this listener finishes the activity.
	 */
	protected View.OnClickListener backListener_;
	public Gson gson;
	public HttpUtils utils;
	/**
	 * Reassigned by every download, so cancelling it stops only the most recent request.
	 */
	public HttpHandler<File> handler;
	/**
	 * Created once in the constructor. showLessonFirstDownloadThishi fills only bookId and
	 * lessonId before it is passed to initLessonPackage.
	 */
	HWLessonDownLoad downloadHwork;
	HomeWorkRefreshIPC refreshLesonListener;
	/**
	 * allNuFinishLesson is refilled from the database when the user chooses to do homework.
	 * homeWorks is set to the application's own list in isChangeState, so edits through it change
	 * the shared list.
	 */
	List<HWLessonDownLoad> allNuFinishLesson,homeWorks;
	/**
	 * Set after a single-lesson download succeeds; it makes the cancel button in that dialog call
	 * refreshHworks.
	 */
	private boolean isNeedRfr=false;
	public AccentZBaseActivity() {
		downloadHwork= new HWLessonDownLoad();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, then the shared HTTP client and JSON parser are created
		// before init wires the back listener.
		super.onCreate(savedInstanceState);
		utils = new HttpUtils();
		gson = new Gson();
		init();
	}
	
	private void init(){
		backListener_ = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AccentZBaseActivity.this.finish();
			}
		};
	}
	
	/**
	 * Casts the Application to AccentZApplication, so this throws ClassCastException if the app
	 * uses another Application class.
	 */
	public SQLiteDatabase getDatabase(){
		return ((AccentZApplication)getApplication()).getDatabase();
	}
	
	protected void closeDB(){
		((AccentZApplication)getApplication()).closeDatabaseHelper();
	}
	
	/**
	 * 获得和服务器交互的url
	 * @param tag 接口
	 * @param body 接口需要传递的参数
	 * @return 服务器交互的url字符串
	 */
	public String getRequestBody(String tag,LinkedList<String> body){
		// Values are packed in a fixed order: six constant fields, then the interface tag, then
		// the caller's parameters. For example, tag "x" with body ["a"] gives eight values, which
		// CommonUtil.createSendInfo encodes into the msg parameter.
		LinkedList<String> sendBody=new LinkedList<String>();
		sendBody.add("42");
		sendBody.add("122");
		sendBody.add("102");
		sendBody.add("02:00:00:00:00:00");
		sendBody.add("23h2");
		sendBody.add("2fd1");
		sendBody.add(tag);
		sendBody.addAll(body);
		// The array is sized to the list, so toArray fills it in place instead of allocating a new
		// one.
		String[] value = new String[sendBody.size()];
		sendBody.toArray(value);
		String base64Str = CommonUtil.createSendInfo(this, value);
		String serverUrl;
		// If no school URL is stored, the default host is used. Otherwise the stored base gets the
		// same interface path.
		if(AccentZSharedPreferences.getSchoolUrl(this)==null){
			serverUrl = "http://lessons.example/webinterface/webcall.action?";
		}else{
			serverUrl = AccentZSharedPreferences.getSchoolUrl(this)+"/webinterface/webcall.action?";
		}
		return serverUrl +"msg=" + base64Str;
	}
	/**
	 * If works is null but hwLessondownload is given, that item becomes a one-element list. When
	 * isneedTishi is true the user first chooses between this item and all items; otherwise
	 * downloading starts at index 0. isGendu and onItemClick are passed unchanged to the download
	 * chain.
	 */
	public void showHwDownDialog(List<HWLessonDownLoad> works, final boolean isneedTishi, final HWLessonDownLoad  hwLessondownload,final boolean isGendu,final String onItemClick) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.hwork_download_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if(works==null&&hwLessondownload!=null){
			works = new ArrayList<HWLessonDownLoad>();
			works.add(hwLessondownload);
		}
		if(isneedTishi){
			isShowButtonDialog(dialog,works,hwLessondownload,isGendu,onItemClick);
		}else{
			final HWLessonDownLoad hWork = works.get(0);
			// Only the first item's log archive is fetched. Any old copy is deleted first, and no
			// callback is given, so its outcome does not affect the lesson downloads.
			String log2Url = "http://lessons.example/wavMetaLog/"+hWork.lessonId+".zip";
			String log2Path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/raltadex/accentz/zip/"+hWork.lessonId+".zip";
			File log2File=new File(log2Path);
			if(log2File.exists()){
				log2File.delete();
			}
			utils.download(log2Url, log2Path, true, false, null);
			
			// The dialog's views are set up and the download is started before the dialog is
			// shown. show is skipped if the activity is already finishing.
			downloadHomeworkLessonZip(dialog, 0,works,isGendu,onItemClick);
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	
	/**
	 * Shows the choice panel. Both buttons call showHwDownDialog again with isneedTishi false, so
	 * the choice is never shown twice. One passes only hwlessonload; the other passes the items
	 * still marked "0". Each dismiss is wrapped in try so that an exception from a window that is
	 * already gone is swallowed.
	 */
	private void isShowButtonDialog(final Dialog dialog, final List<HWLessonDownLoad> works,final HWLessonDownLoad hwlessonload,final boolean isGendu,final String isOnItemClick) {
		TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);
		TextView tv_dialog_title = (TextView)dialog.findViewById(R.id.tv_dialog_title);
		Button ldms_btn = (Button)dialog.findViewById(R.id.ldms_btn);
		Button vip_btn = (Button)dialog.findViewById(R.id.vip_btn);
		LinearLayout loading_ing =(LinearLayout)dialog.findViewById(R.id.loading_ing);
		RelativeLayout follow_dialog_first =(RelativeLayout)dialog.findViewById(R.id.follow_dialog_first);
		TextView tv_loading_tishi =(TextView)dialog.findViewById(R.id.tv_loading_tishi);
		ImageView iv_close =(ImageView)dialog.findViewById(R.id.iv_close);
		loading_ing.setVisibility(View.GONE);
		tv_loading_tishi.setVisibility(View.GONE);
		follow_dialog_first.setVisibility(View.VISIBLE);
		tv_dialog_title.setVisibility(View.VISIBLE);
		tv_content.setVisibility(View.VISIBLE);
		iv_close.setVisibility(View.VISIBLE);
		ldms_btn.setText("下载本条");
		vip_btn.setText("下载全部");
		tv_content.setGravity(Gravity.LEFT);
		tv_content.setText("本次作业还有"+getNoDownLoadSize(works)+"条练习没有下载，请选择你是否想下载本次作业的全部练习");
		vip_btn.setVisibility(View.VISIBLE);
		iv_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				}catch(Exception e){
				}
			}
		});
		ldms_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showHwDownDialog(null, false, hwlessonload,isGendu,isOnItemClick);
				try {
					dialog.dismiss();
				}catch(Exception e){
				}
				
			}
		});
		vip_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				showHwDownDialog(isNeedWorksNoDownload(works), false, null,isGendu,isOnItemClick);
				try {
					dialog.dismiss();
				}catch(Exception e){
				}
				 
			}
		});
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Counts entries whose isDownLoaded is exactly "0"; any other value is not counted. For
	 * example, flags "0","1","0" give 2.
	 */
	private int getNoDownLoadSize(List<HWLessonDownLoad> works) {
		int i=0;
		for(int j=0;j<works.size();j++){
			if(works.get(j).isDownLoaded.equals("0")){
				i++;
			}
		}
		return i;
	}

	/**
	 * Returns a new list in the original order that holds the same objects. Later flag changes
	 * made during download are therefore seen through the caller's list too.
	 */
	protected List<HWLessonDownLoad> isNeedWorksNoDownload(List<HWLessonDownLoad> works) {
		List<HWLessonDownLoad> noDown=new ArrayList<HWLessonDownLoad>();
		for(int i=0;i<works.size();i++){
			if(works.get(i).isDownLoaded.equals("0")){
				noDown.add(works.get(i));
			}
		}
		return noDown;
	}

	/**
	 * Downloads works[i], then calls itself with i+1 from the success or failure callback. i must
	 * be a valid index. The counter shows i+1 of the total, for example "1/3" for the first of
	 * three.
	 */
	private void downloadHomeworkLessonZip(final Dialog dialog,final int i,final List<HWLessonDownLoad> works,final boolean isGendu,final String onItemClick) {
		final HWLessonDownLoad hwork = works.get(i);
		final ProgressBar my_progress = (ProgressBar)dialog.findViewById(R.id.my_progress);
		final TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);
		final TextView tv_dialog_title = (TextView)dialog.findViewById(R.id.tv_dialog_title);
		final TextView tv_book = (TextView)dialog.findViewById(R.id.tv_book);
		final TextView tv_lesson = (TextView)dialog.findViewById(R.id.tv_lesson);
		final Button ldms_btn = (Button)dialog.findViewById(R.id.ldms_btn);
		final Button vip_btn = (Button)dialog.findViewById(R.id.vip_btn);
		final LinearLayout loading_ing =(LinearLayout)dialog.findViewById(R.id.loading_ing);
		final RelativeLayout follow_dialog_first =(RelativeLayout)dialog.findViewById(R.id.follow_dialog_first);
		final TextView tv_loading_tishi =(TextView)dialog.findViewById(R.id.tv_loading_tishi);
		final TextView tv_speed =(TextView)dialog.findViewById(R.id.tv_speed);
		final ImageView iv_close =(ImageView)dialog.findViewById(R.id.iv_close);
		loading_ing.setVisibility(View.VISIBLE);
		tv_loading_tishi.setVisibility(View.VISIBLE);
		iv_close.setVisibility(View.VISIBLE);
		tv_loading_tishi.setVisibility(View.GONE);
		follow_dialog_first.setVisibility(View.GONE);
		tv_dialog_title.setVisibility(View.GONE);
		tv_content.setVisibility(View.GONE);
		// '@' in stored names is shown as an apostrophe.
		tv_book.setText(hwork.bookName.replaceAll("@", "'"));
		tv_lesson.setText(hwork.lessonName.replaceAll("@", "'"));
		tv_speed.setText((i+1)+"/"+works.size());
		// Same fixed fields as getRequestBody, but with the stored MAC address, the download
		// action tag and the lesson id.
		String base64Str = CommonUtil.createSendInfo(getApplicationContext(),
				new String[] { "42", "122", "102", AccentZSharedPreferences.getMacAddress(this), "23h2", "2fd1","downloadEncryptedById",hwork.lessonId});
		String downUrl = "http://lessons.example/estore/webinterface/webcall.action?msg=" + base64Str;
		// Long.parseLong throws NumberFormatException if bookId or lessonId is not numeric.
		final String projectZip = CommonUtil.SDCARD_PACKAGE_DIC + File.separator+ getDownFileName(Long.parseLong(hwork.bookId),Long.parseLong(hwork.lessonId));
		File file=new File(projectZip);
		// Any old package is deleted so the new download writes a fresh file.
		if(file.exists()){
			file.delete();
		}
		handler = utils.download(downUrl, projectZip, true, false,new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						// The handler is cancelled before the package is unpacked and the next
						// download is started, which reassigns handler.
						if (handler != null) {
							handler.cancel();
						}
						// The package is unpacked and the item is marked "1" in memory. For
						// follow-along mode the application's list is synced, and the flag is
						// saved to the database.
						initLessonPackage(projectZip,works.get(i));
						works.get(i).isDownLoaded="1";
						if(isGendu){
							isChangeState(works);
						}
						DbManage.getInstance(AccentZBaseActivity.this).updateUnDownloadForLesson(works.get(i).bookId,works.get(i).lessonId,works.get(i).isDownLoaded,null);
						// The next index is chosen here. With three items, success at i=0 sets
						// "1/3", and the recursive call then shows "2/3".
						int z=i+1;
						if(z < works.size()){
							tv_speed.setText(z+"/"+works.size());
							downloadHomeworkLessonZip(dialog,z,works,isGendu,onItemClick);
						}else{
							tv_loading_tishi.setVisibility(View.INVISIBLE);
							loading_ing.setVisibility(View.GONE);
							tv_content.setGravity(Gravity.CENTER);
							tv_content.setText("已完成下载，现在可以去做作业了！");
							iv_close.setVisibility(View.INVISIBLE);
							follow_dialog_first.setVisibility(View.VISIBLE);
							tv_content.setVisibility(View.VISIBLE);
							ldms_btn.setText("去做作业");
							vip_btn.setText("返回");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed item stays "0" and the chain moves on to the next one. A
						// failure on the last item dismisses the dialog without the completion
						// panel, even if earlier items succeeded.
						Utils.Loge(getClass(), arg1 + " | "
								+ arg0.getMessage());
						works.get(i).isDownLoaded="0";
						int z=i+1;
						if(z < works.size()){
							// Network loss is detected only by substrings in the error text; other
							// failures show the generic skip message.
							if (arg1.contains("UnknownHostException") || arg1.contains("hostname")) {
								ToastUtils.show(getApplicationContext(), "网络断开，请检查您的网络");
							}else{
								ToastUtils.show(getApplicationContext(), "当前条下载失败，为你尝试下载下一条");
							}
							tv_speed.setText(z+"/"+works.size());
							downloadHomeworkLessonZip(dialog,z,works,isGendu,onItemClick);
						}else{
							ToastUtils.show(getApplicationContext(), "读取本条练习失败");
							try {
								dialog.dismiss();
							}catch(Exception e){
							}
							if (handler != null) {
								handler.cancel();
							}
						}
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Progress is a whole percentage; for example, 512 of 2048 bytes gives 25.
						int len = (int) (((double) current / total) * 100);
						my_progress.setProgress(len);
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
		// Closing stops the current download and asks the listener to refresh its list.
		iv_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.cancel();
				}
				if(refreshLesonListener!=null){
					refreshLesonListener.refreshAdapter();
				}
				try {
					dialog.dismiss();
				}catch(Exception e){
				}
			}
		});
		// Acts only once the label reads "去做作业", which the completion panel sets.
		ldms_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(ldms_btn.getText().toString().equals("去做作业")){
					if(refreshLesonListener!=null){
						refreshLesonListener.refreshAdapter();
					}
					if(isGendu){
						if(refreshLesonListener!=null){
							refreshLesonListener.refreshHworks();
						}
					}else{
						// Loads unfinished homework by the user and homework id of the item this
						// call downloaded.
						allNuFinishLesson=DbManage.getInstance(AccentZBaseActivity.this).queryUnFinish(hwork.userId,hwork.id);
						if(onItemClick.equals("itemOnclick")){
							// For a single download, a grey-marked item is put first so that
							// SaveGetNoGreyMarkWorks with 0 keeps it while dropping other
							// grey-marked entries.
							if(works.size()==1){//表示作业的单条下载
								if(works.get(0).greyMarker.equals("1")){
									allNuFinishLesson.add(0, works.get(0));
								}
								SaveGetNoGreyMarkWorks(allNuFinishLesson,0);
							}else{//表示作业的一次下载全部
								((AccentZApplication)getApplicationContext()).setHomeWorks(allNuFinishLesson);
								MyLog.e("HomeWork", "类名===AccentZBaseActivity===方法名===onClick: "+((AccentZApplication)getApplicationContext()).getHomeWorks().toString());
							}
						}else{
							// If the query returns nothing, the first downloaded item becomes the
							// only homework; otherwise every grey-marked entry is removed.
							if(allNuFinishLesson.size()==0){
								allNuFinishLesson.add(works.get(0));
								((AccentZApplication)getApplicationContext()).setHomeWorks(allNuFinishLesson);
							}else{
								SaveGetNoGreyMarkWorks(allNuFinishLesson,1);
							}
						}
						Intent in1 = new Intent(AccentZBaseActivity.this,AllActivity.class);
						in1.putExtra("backicon", true);
						in1.putExtra("moren", "gendu");
						in1.putExtra("adutions", false);
						startActivity(in1);
					}
					try {
						dialog.dismiss();
					}catch(Exception e){
					}
				}
				
			}
		});
		// Acts only on the completion label "返回"; before that, pressing it does nothing.
		vip_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(vip_btn.getText().toString().equals("返回")){
					if(refreshLesonListener!=null){
						refreshLesonListener.refreshAdapter();
					}
					try {
						dialog.dismiss();
					}catch(Exception e){
					}
				}
			}
		});
	}
	/**
	 * Removes entries with greyMarker "1" from the list in place. i-- makes the loop recheck the
	 * element that moved into the removed slot. For example, with j=1, markers "1","0","1" become
	 * just "0"; with j=0, index 0 is kept whatever its marker. The changed list is then stored in
	 * the application.
	 */
	protected void SaveGetNoGreyMarkWorks(List<HWLessonDownLoad> works ,int j) {//去掉置灰的作业；j==0时第一条保留不检查
		if(j==0){
			for(int i=1;i<works.size();i++){
				if(works.get(i).greyMarker.equals("1")){
					works.remove(i);
					i--;
				}
			}
			((AccentZApplication)getApplicationContext()).setHomeWorks(works);
		}else{
			for(int i=0;i<works.size();i++){
				if(works.get(i).greyMarker.equals("1")){
					works.remove(i);
					i--;
				}
			}
			((AccentZApplication)getApplicationContext()).setHomeWorks(works);
		}
		
	}
	
	/**
	 * Marks "1" on every application homework whose lessonId matches any entry in works. The match
	 * is on lessonId alone, so each entry's own flag is not checked. The cost is the product of
	 * the two list sizes.
	 */
	protected void isChangeState(List<HWLessonDownLoad> works) {
		homeWorks=((AccentZApplication)getApplicationContext()).getHomeWorks();
		for(int i=0;i<homeWorks.size();i++){
			for(int j=0;j<works.size();j++){
				if(works.get(j).lessonId.equals(homeWorks.get(i).lessonId)){
					homeWorks.get(i).isDownLoaded="1";
				}
			}
		}
		
	}
	/**
	 * The package is found by the same file name the download used. Book, lesson and sentence ids
	 * are overwritten from hwork's numeric strings before saving. A null result shows a notice
	 * instead, and the progress indicator is closed in both cases.
	 */
	protected void initLessonPackage(String projectZip,HWLessonDownLoad hwork) {
		BookFeed mBookFeed = new BookFeed();
		Book b = DatabaseUtil.unpackPackageHw(CommonUtil.SDCARD_PACKAGE_DIC,getDownFileName(Long.parseLong(hwork.bookId),Long.parseLong(hwork.lessonId)),AccentZSharedPreferences.getMacAddress(this),hwork);
		if (b != null) {
			b.id = Long.parseLong(hwork.bookId);
			for (Lesson lesson : b.lessons) {
				lesson.bookId = Long.parseLong(hwork.bookId);
				if(AccentZSharedPreferences.getUserPwd(getApplicationContext())==null){
					// The fixed logid is applied only when no user password is stored.
					lesson.logid=897;
				}
				for (Sentence sentence : lesson.sentences) {
					sentence.bookId = b.id;
					sentence.lessonId = Long.parseLong(hwork.lessonId);
				}
			}
			// The book is stamped with the current date and stepAll "true", saved with its
			// lessons, and its lesson status is set to 1.
			b.step = DateTimeUtils.getCurrentDate();
			b.stepAll = "true";
			mBookFeed.addBook(b);
			DatabaseUtil.saveAllBooksbywork(getDatabase(), mBookFeed,hwork);
			DatabaseUtil.updateLessonStatusLog(getDatabase(),Long.parseLong(hwork.lessonId),b.id, 1);
		} else {
			ShowDialogUtil.showDialog(this, this.getString(R.string.lesson_notice5));
		}
		ShowDialogUtil.closeProgress();
	}
	
	private String getDownFileName(long bookid, long lessonid) {
		// "all" followed by the book and lesson ids, each zero-padded to three digits. For
		// example, 5 and 12 give "all005012". Ids above 999 use more digits, so 1234 and 7 give
		// "all1234007".
		return String.format("all%03d%03d", bookid, lessonid);
	}
	/**
	 * Reads the packed lesson for works[i] from the database; i must be in range.
	 */
	public Lesson getHowrkCorrectLesson(int i,List<HWLessonDownLoad> works) {
		HWLessonDownLoad hWork = works.get(i);
		Lesson lessons= DatabaseUtil.getPackedLessonHomeWork(getDatabase(),this,hWork);
		return lessons;
	}
	
	//监听器接口
	public static interface HomeWorkRefreshIPC {
		public void refreshHworks();
		public void refreshAdapter();
	}
	/**
	 * Each call on the stored listener checks it for null first, so it may stay unset.
	 */
	public void setRefreshLessonListener(HomeWorkRefreshIPC downLoadLesonListener) {
		this.refreshLesonListener = downLoadLesonListener;
	}
	private long lastEventTime;
	private static int TIME_TO_WAIT = 3000;
	private boolean mIsTopActivity;
	/**
	 * Stores the ids as strings in downloadHwork for the later unpack. The right button's label
	 * works as its state: "立即下载" starts the download, and "继续练习", set after success, refreshes and
	 * closes the dialog.
	 */
	public void showLessonFirstDownloadThishi(final long bookId, final long lessonid) {//点击单条资源的时候，文件不存在时，进行下载温磬提示
		downloadHwork.lessonId=lessonid+"";
		downloadHwork.bookId=bookId+"";
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.hwork_download_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);
		final TextView tv_book = (TextView)dialog.findViewById(R.id.tv_book);
		final TextView tv_lesson = (TextView)dialog.findViewById(R.id.tv_lesson);
		final Button ldms_btn = (Button)dialog.findViewById(R.id.ldms_btn);
		final Button vip_btn = (Button)dialog.findViewById(R.id.vip_btn);
		final TextView tv_speed =(TextView)dialog.findViewById(R.id.tv_speed);
		final ImageView iv_close =(ImageView)dialog.findViewById(R.id.iv_close);
		tv_content.setText("课件内容丢失，点击立即下载将为您重新下载本课件！");
		tv_book.setVisibility(View.GONE);
		tv_lesson.setVisibility(View.GONE);
		tv_speed.setVisibility(View.GONE);
		vip_btn.setText("立即下载");
		ldms_btn.setText("取消");
		iv_close.setVisibility(View.INVISIBLE);
		
		ldms_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cancel triggers a refresh only after a download in this activity has succeeded.
				if(isNeedRfr&&refreshLesonListener != null){
					refreshLesonListener.refreshHworks();
				}
				dialog.dismiss();
			}
		});
		vip_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if("立即下载".equals(vip_btn.getText().toString())) {
					downloadLessonsByone(bookId,lessonid,dialog,ldms_btn,vip_btn);
				}else if("继续练习".equals(vip_btn.getText().toString())) {
					if (refreshLesonListener != null) {
						refreshLesonListener.refreshHworks();
					}
					dialog.dismiss();
				}
			}
		});
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Both buttons are disabled until a callback turns them on again, which stops a second
	 * download from starting while one is running. The request and file name match the homework
	 * path, but the result is unpacked with downloadHwork.
	 */
	private void downloadLessonsByone(long bookId, long lessonid,final Dialog dialog, final Button ldms_btn, final Button vip_btn) {
		final ProgressBar my_progress = (ProgressBar)dialog.findViewById(R.id.my_progress);
		final TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);
		final LinearLayout loading_ing =(LinearLayout)dialog.findViewById(R.id.loading_ing);
		final RelativeLayout follow_dialog_first =(RelativeLayout)dialog.findViewById(R.id.follow_dialog_first);
		final TextView tv_loading_tishi =(TextView)dialog.findViewById(R.id.tv_loading_tishi);
		loading_ing.setVisibility(View.VISIBLE);
		tv_content.setVisibility(View.GONE);
		my_progress.setVisibility(View.VISIBLE);
		tv_loading_tishi.setVisibility(View.VISIBLE);
		follow_dialog_first.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) my_progress.getLayoutParams();
		lp.topMargin=0;
		my_progress.setLayoutParams(lp);    //注意一定要setLayoutParams一下
		ldms_btn.setEnabled(false);
		vip_btn.setEnabled(false);
		String base64Str = CommonUtil.createSendInfo(getApplicationContext(),
				new String[] { "42", "122", "102", AccentZSharedPreferences.getMacAddress(this), "23h2", "2fd1","downloadEncryptedById",lessonid+""});
		String downUrl = "http://lessons.example/estore/webinterface/webcall.action?msg=" + base64Str;
		final String projectZip = CommonUtil.SDCARD_PACKAGE_DIC + File.separator+ getDownFileName(bookId,lessonid);
		File file=new File(projectZip);
		if(file.exists()){
			file.delete();
		}
		handler = utils.download(downUrl, projectZip, true, false,new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				if (handler != null) {
					handler.cancel();
				}
				initLessonPackage(projectZip,downloadHwork);
				// Setting isNeedRfr makes a later cancel also refresh the homework list.
				isNeedRfr=true;
				tv_loading_tishi.setVisibility(View.GONE);
				loading_ing.setVisibility(View.GONE);
				tv_content.setGravity(Gravity.CENTER);
				tv_content.setText("已经下载成功了，请继续练习");
				tv_content.setVisibility(View.VISIBLE);
				ldms_btn.setText("取消");
				vip_btn.setText("继续练习");
				ldms_btn.setEnabled(true);
				vip_btn.setEnabled(true);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.Loge(getClass(), arg1 + " | "+ arg0.getMessage());
				tv_loading_tishi.setVisibility(View.GONE);
				ldms_btn.setText("取消");
				// The label goes back to "立即下载", so pressing it again retries the download.
				vip_btn.setText("立即下载");
				loading_ing.setVisibility(View.GONE);
				tv_content.setGravity(Gravity.CENTER);
				ldms_btn.setEnabled(true);
				vip_btn.setEnabled(true);
				if (arg1.contains("UnknownHostException") || arg1.contains("hostname")) {
					tv_content.setText("网络断开，请检查您的网络");
					ToastUtils.show(getApplicationContext(), "网络断开，请检查您的网络");
				}else{
					tv_content.setText("读取本条练习失败");
					if (handler != null) {
						handler.cancel();
					}
				}
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Same whole-percentage calculation as the homework download.
				int len = (int) (((double) current / total) * 100);
				my_progress.setProgress(len);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
}
