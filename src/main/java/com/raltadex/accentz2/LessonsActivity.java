/*
 * Shows the lessons of one book, downloads a lesson's package with live progress, installs it into
 * the local database and then opens the practice screens. Startup reads the "book" extra and runs
 * GetLessonTitleTask. Its callback shows either the online adapter LessonListAdapter, or
 * LessonListAdapterOff built from the titles stored in the database. A row's button calls
 * downloadPackage. Its DownLoadFileTask posts progress to handler and reports a result code that
 * leads to a retry, an error dialog from createDialog, or installNewLesson. The adapters, handler
 * and closeProgress share state: progressBarMap, keyed by list position; the clicked position;
 * downLessonId; and isdownLoading, which allows one download at a time.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.feed.BookFeed;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.LessonTitle;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.practice.AllActivity;
import com.raltadex.accentz2.task.DownLoadFileTask;
import com.raltadex.accentz2.task.DownLoadFileTaskLog;
import com.raltadex.accentz2.task.GetLessonTitleTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.FileDownLoader;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.view.pullrefresh.MyListView;
import com.raltadex.im.DictionarycsWebActivity;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class LessonsActivity extends AccentZBaseActivity implements OnClickListener{
	/**
	 * Fallback row used when no row has been clicked: 0 maps to row 0 and any other value n maps
	 * to row n-1, both in the handler and in closeProgress.
	 */
	private long homewid;
	private TextView bookname;
	private TextView bookLength;
	private Book selectBook;
	/**
	 * Titles currently listed; both adapters read their count and rows from it, and it is replaced
	 * by each title-task result or database reload.
	 */
	private LessonTitle titles;
	private MyListView mLessonsList;
	private Typeface myTypeface;
	private Button back;
	/**
	 * Built at construction so the handler, closeProgress and onPause can ask it for a clicked
	 * position (-1) before any titles have loaded.
	 */
	private LessonListAdapter mLessonAdapter = new LessonListAdapter();
	/**
	 * Stays null while the online adapter is on the list; it is set only when the title task
	 * returns an empty list and the stored titles are used instead.
	 */
	private LessonListAdapterOff mLessonAdapterOff;
	/**
	 * The "from" extra; "practice" makes a tap on a downloaded lesson return result 7 and finish
	 * instead of opening the mode dialog.
	 */
	private String fromActivity;
	/**
	 * List position to progress bar of the row view most recently bound at that position; getView
	 * overwrites the entry on every bind, and get returns null for a position never bound.
	 */
	@SuppressLint("UseSparseArrays") private HashMap<Integer,ProgressBar> progressBarMap=new HashMap<Integer, ProgressBar>();
	private DownLoadFileTask mDownLoadFileTask;
	private DownLoadFileTaskLog mDownLoadFileTaskLog;
	private GetLessonTitleTask mGetLessonTitleTask;
	/**
	 * Set in onDestroy; it turns createDialog into a no-op and sends installNewLesson down its
	 * branch that only writes to the database.
	 */
	private boolean isFinish=false;
	/**
	 * Set to true right after a download task starts and cleared when its result callback ends; a
	 * retry starts a new task first, so the flag stays true across retries.
	 */
	private boolean isdownLoading=false;  //是否正在下载标示，true表示正在下载
	/**
	 * Consecutive failures of the current download; reset to 0 on success, on result 44 and after
	 * the third failure shows its dialog.
	 */
	private int retryTimes;      //重试次数
	/**
	 * Id of the lesson whose row button was clicked; saved to preferences when a download starts,
	 * written into every installed lesson, and compared with 1 for the preinstalled case.
	 */
	private int downLessonId;
	private int payStatus;
	private boolean canUseTimeCard;
	/**
	 * True when "from" is "practiceright"; picking a practice mode then asks the application to
	 * close its selection activities before leaving.
	 */
	boolean practiceright = false;

	//下载进度的消息处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Row to update when the online adapter has no clicked position; see homewid.
			int indexId;
			if (homewid == 0) {
				indexId = 0;
			} else {
				indexId = (int) (homewid - 1);
			}
			switch (msg.what) {
			// Progress: arg1 of arg2 is done, with integer math. Online adds 5 to continue from
			// the 5 set at start, so arg1=30, arg2=200 gives 30*100/200+5 = 20; ProgressBar clamps
			// a final 105 to its maximum.
			case 22:
				// A zero total skips the update, which also avoids dividing by zero.
				if (msg.arg2 != 0) {
					// A non-null mLessonAdapterOff means the offline adapter is on the list. Every
					// place that reads the clicked position makes the same check, so it must match
					// the adapter that is actually on the list.
					if (mLessonAdapterOff == null) {  //在线下载
						int clickPosition = mLessonAdapter.getOnClickItemPosition();
						// -1 means no row of this adapter instance has been clicked, so the
						// fallback row is used.
						if (clickPosition == -1) {
							progressBarMap.get(indexId).setVisibility(View.VISIBLE);
							progressBarMap.get(indexId).setProgress(msg.arg1 * 100 / msg.arg2 + 5);
						} else {
							progressBarMap.get(clickPosition).setVisibility(View.VISIBLE);
							progressBarMap.get(clickPosition).setProgress(msg.arg1 * 100 / msg.arg2 + 5);
							// A recycled row view may now show a different lesson, so the clicked
							// row's bar is hidden while that row is scrolled out of view.
							int firstVisiblePosition = mLessonsList.getFirstVisiblePosition();
							int lastVisiblePosition = mLessonsList.getLastVisiblePosition();
							//只在可见条目上显示进度条
							if (clickPosition >= firstVisiblePosition && clickPosition <= lastVisiblePosition) {
								progressBarMap.get(clickPosition).setVisibility(View.VISIBLE);
							} else {
								progressBarMap.get(clickPosition).setVisibility(View.GONE);
							}
						}
					} else {  //离线下载
						// Offline progress has no +5 offset because the offline click path never
						// sets the starting 5.
						progressBarMap.get(mLessonAdapterOff.getOnClickItemPosition()).setVisibility(View.VISIBLE);
						progressBarMap.get(mLessonAdapterOff.getOnClickItemPosition()).setProgress(msg.arg1 * 100 / msg.arg2);
					}
				}
				break;
			// Download started: the bar shows and sits at 5 before any bytes arrive.
			case 23:
				if (mLessonAdapterOff == null) {  //在线下载
					if (mLessonAdapter.getOnClickItemPosition() == -1) {
						progressBarMap.get(indexId).setVisibility(View.VISIBLE);
						progressBarMap.get(indexId).setProgress(5);
					} else {
						progressBarMap.get(mLessonAdapter.getOnClickItemPosition()).setVisibility(View.VISIBLE);
						progressBarMap.get(mLessonAdapter.getOnClickItemPosition()).setProgress(5);
					}
				} else {  //离线下载
					progressBarMap.get(mLessonAdapterOff.getOnClickItemPosition()).setVisibility(View.VISIBLE);
					progressBarMap.get(mLessonAdapterOff.getOnClickItemPosition()).setProgress(5);
				}
				break;
			// Download finished or stopped: hide the bar of the row chosen the same way.
			case 26:
				closeProgress();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AccentZApplication)getApplicationContext()).addActivityForIM(this);
		((AccentZApplication)getApplicationContext()).addFowllowForSelectLesson(LessonsActivity.this);
		// Keeps the screen on while this screen is shown, so a long download is not interrupted by
		// the display sleeping.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
		setContentView(R.layout.activity_lessons);
		// Views must be found before initView, which writes to them and sets listeners.
		findView();
		initView();
		// Records the app's private files directory in a shared static, after the list setup has
		// begun.
		CommonUtil.FILE_RECORD=getFilesDir().getAbsolutePath();
	}

	private void findView() {
		mLessonsList = (MyListView) findViewById(R.id.lessons_list);
		bookname=(TextView)findViewById(R.id.book_name);
		bookLength = (TextView) findViewById(R.id.book_length);
		back=(Button) findViewById(R.id.back_lessons);
		
	}

	private void initView() {
		myTypeface=Typeface.createFromAsset(getAssets(), "font/laishixiong.ttf");
		back.setOnClickListener(this);
		
		// Without the serialized "book" extra, a toast is shown and nothing else is set up: no
		// title task runs and the book name stays blank.
		selectBook=(Book) getIntent().getSerializableExtra("book");
		if(selectBook==null){
			ToastUtils.show(this, "找不到该课件,请联系客服!");
			return;
		}
		fromActivity = getIntent().getStringExtra("from");
		practiceright = (fromActivity!=null && fromActivity.equals("practiceright"))?true:false;
			// The progress dialog opened here is closed by the title task's callback.
			ShowDialogUtil.showProress(this,"正在获取课件内容....");
		// A known book shows its stored lesson count at once while the task refreshes it; an
		// unknown book gets its row written first. Both paths start the task.
		if(DatabaseUtil.isBookExist(getDatabase(), selectBook.id)){
			titles = DatabaseUtil.getLessonsTitlesOfBook(getDatabase(), selectBook.id);
			if(titles!=null){
				bookLength.setText("共"+titles.getCount()+"课");
			}
			getTitlesTask();
		}else {//创建选中课件数据库信息
			DatabaseUtil.updateBookTable(getDatabase(), selectBook);
			getTitlesTask();
		}
		// '@' in stored names stands for an apostrophe; the online rows make the same swap.
		bookname.setText(selectBook.name.toString().trim().replace("@", "'"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_lessons:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back also closes any progress dialog still showing, which finish alone would leave.
			ShowDialogUtil.closeProgress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before the task is cancelled, so a callback that still arrives skips its
		// dialogs.
		isFinish=true;
		if (mGetLessonTitleTask!=null) {
			mGetLessonTitleTask.cancel(true);
		}
	}
//获取课件信息异步类
	
private void getTitlesTask() {
	// Starts a fresh title fetch and keeps it for onDestroy. A non-empty result is saved and shown
	// through the online adapter. A null result shows dialog 4112. An empty result falls back to
	// the stored titles: fewer than two show dialog 32, otherwise the offline adapter is used.
	mGetLessonTitleTask=new GetLessonTitleTask(selectBook.id, this, new OnTaskFinishListener() {
		@Override
		protected void onGetTitleFinish(LessonTitle lessonTitle) {
			titles=lessonTitle;
			ShowDialogUtil.closeProgress();
			// Equivalent to titles != null && titles.getCount() != 0.
			if(titles!=null&&!(titles!=null&&titles.getCount()==0))
			{
					if(lessonTitle!=null){
						bookLength.setText("共"+lessonTitle.getCount()+"课");
					}
				DatabaseUtil.insertLessonTitleOfBook(getDatabase(), selectBook.id, titles);
				setLessonsAdpter();
				return;
			}else{
				if(titles==null)
				{
					createDialog(4112, null, -1);
					return;
				}else{
					titles = DatabaseUtil.getLessonsTitlesOfBook(getDatabase(), selectBook.id);
					// A blank first entry is dropped before counting, so a stored list of a blank
					// entry plus one lesson counts as 1 and leads to dialog 32.
					if (!titles.titles.isEmpty() && titles.titles.get(0).name.equals("")) {
						titles.titles.remove(0);
					}
					if (titles.getCount()<2) {
						createDialog(32, null, -1);
					}else {
						mLessonAdapterOff= new LessonListAdapterOff();
						mLessonsList.setAdapter(mLessonAdapterOff);//设置课件列表数据的适配器
					}
					return;
				}
				
			}
			
		}
	});
	mGetLessonTitleTask.execute();
}

	//显示课件列表的方法
	private void changeLessonState() {
		// Clearing the offline adapter makes the handler and closeProgress use the online one; the
		// new instance also starts with clicked position -1.
		mLessonAdapterOff = null;
		mLessonAdapter= new LessonListAdapter();
		mLessonsList.setAdapter(mLessonAdapter);//设置课件列表数据的适配器
	}
	private void setLessonsAdpter() {
		changeLessonState();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // 7 is passed up to this screen's caller and closes it, 10000 reloads the titles, and 999
		 // just closes it.
		 if(resultCode == 7){
		    	setResult(7);
		    	finish();
		    }else if (resultCode==10000) {
				ShowDialogUtil.showProress(this, "正在获取课件内容....");
				getTitlesTask();
		    }else if (resultCode==999) {
		    	finish();
			}
		}
	/*
	 * 课件信息列表适配器，用于展示课件信息列表
	 */
	class LessonListAdapter extends BaseAdapter{
		/**
		 * Reassigned on every getView call; the listeners built there do not read it.
		 */
		ViewHolder holder;
		View.OnClickListener clickOnLessonListener;//课件状态按钮单击监听器
		
		class ViewHolder {
			TextView lesson_info;
			TextView button_dic;
			Button button;
			ProgressBar pbProcessBar;
		}

		public int getOnClickItemPosition() {
			return onClickItemPosition;
		}
		/**
		 * Set only when a row's button is pressed while no download runs; the handler,
		 * closeProgress and onPause use it to find the bar to update.
		 */
		int onClickItemPosition=-1;

		@Override
		public int getCount() {
			return titles.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Status is looked up by log id and book id: -1 not downloaded, 1 downloaded, 2
			// paused; -2 yields no view.
			final Lesson curLesson=titles.getLesson(position);
			final int status = DatabaseUtil.getLessonStatusByLog(getDatabase(), curLesson.logid, selectBook.id);
			if (status==-2) {
				return null;
			}
			// Inflates a row only when there is nothing to recycle; otherwise the holder stored in
			// the tag is reused.
			if (convertView==null) {
				convertView = LayoutInflater.from(LessonsActivity.this).inflate(R.layout.activity_course_download_item,parent,false);
				holder=new ViewHolder();
				holder.lesson_info=(TextView) convertView.findViewById(R.id.lesson_item_text);
				 /*设置课件名称字体*/
		    	holder.lesson_info.setTypeface(myTypeface);
		    	holder.button=(Button)convertView.findViewById(R.id.btn_lesson_items);
		    	convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// The bar is looked up on each bind and stored under this position, so the handler
			// updates whichever view currently shows the row.
			ProgressBar pbProcessBar=(ProgressBar) convertView.findViewById(R.id.course_download_pb_process);
			progressBarMap.put(position, pbProcessBar);
			holder.lesson_info.setText(titles.getTitle(position).replaceAll("@", "\'"));
			switch (status) {
				case -1://未下载
					holder.lesson_info.setTextColor(getResources().getColor(R.color.font_gray));
					holder.button.setBackgroundResource(R.drawable.ic_test_download);
					break;
				case 1://已下载
					holder.lesson_info.setTextColor(Color.BLACK);
					holder.button.setBackgroundResource(R.drawable.ic_test_delete);
					break;
				case 2://暂停状态
					holder.lesson_info.setTextColor(getResources().getColor(R.color.font_gray));
					holder.button.setBackgroundResource(R.drawable.ic_test_download);
					break;
				default:
					break;
			}
			// A new listener per bind captures this bind's position, lesson and status; a status
			// change needs notifyDataSetChanged to rebind before a click sees it.
			clickOnLessonListener=new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_lesson_items:
						// Only one download at a time; this check comes before recording the
						// clicked position, so a refused click leaves the running download's row
						// in place.
						if (isdownLoading) {
							ToastUtils.show(LessonsActivity.this, "正在下载中...");
							break;
						}
						onClickItemPosition=position;//点击项位置
						switch(status){
						case -1://未下载
						case 2://暂停状态
							downLessonId=(int) curLesson.id;
							if(FileOperateUtils.hasSdcard() == true)//判断是否已插入SD卡
							{
								// Book 59 lesson 1 goes through confirm dialog 45. A partial file
								// under this lesson's name gives the resume-or-restart dialog 25.
								// Otherwise the bar is set to 5 and the download starts at once.
								if (selectBook.id==59 && downLessonId==1) {//个人课表预装课
									createDialog(45, titles.getLessLists(), position);
								}else if (DatabaseUtil.checkBreakPointStatus(getDatabase(), getDownFileName(curLesson.logid), CommonUtil.SDCARD_PACKAGE_DIC)) {//检测是否断点
									createDialog(25, titles.getLessLists(), position);
								}else {
										progressBarMap.get(position).setVisibility(View.VISIBLE);
										progressBarMap.get(position).setProgress(5);
										downloadPackage(titles.getLessLists(), position);//下载
								}
								
							}else 
							{	
								// Without external storage the download is refused with dialog 43.
								createDialog(43, titles.getLessLists(), position);
							}
							break;
						case 1://已下载
							showDeleteDialog(curLesson);
							break;
						default:
							break;
						}
						break;
					case R.id.lesson_item_text://课件显示
						// Only a downloaded lesson (status 1) responds to a tap on its title.
						if(status ==1){
							if (fromActivity!=null&&fromActivity.equalsIgnoreCase("practice")) {
								setResult(7);
								finish();
							}else {
									Lesson tempLesson = titles.getLesson(position);
									showPracticeDialogD(tempLesson,position,true);
							}
						}
						break;

					default:
						break;
					}
				}
			};
			holder.button.setOnClickListener(clickOnLessonListener);//按钮
			holder.lesson_info.setOnClickListener(clickOnLessonListener);//课件信息展示条目
			return convertView;
		}
	}

	/**
	 * Lists the titles stored in the database. Unlike the online adapter, it reads status by
	 * lesson id, shows titles without the '@' swap, uses status colours, deletes from its own
	 * dialog and does not preset the bar to 5.
	 */
	class LessonListAdapterOff extends BaseAdapter{
		ViewHolder holder;
		View.OnClickListener clickOnLessonListener;//课件状态按钮单击监听器
		int onClickItemPosition=-1;
		/**
		 * Overwritten on every bind, so the listeners read titles.getLesson(position) instead of
		 * this field.
		 */
		private  Lesson curLessonOff; 
		class ViewHolder {
			TextView lesson_info;
			TextView button_dic;
			Button button;
			ProgressBar pbProcessBar;
		}

		public int getOnClickItemPosition() {
			return onClickItemPosition;
		}


		@Override
		public int getCount() {
			return titles.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			curLessonOff=titles.getLesson(position);
			// Status keyed by lesson id rather than log id, with the same codes as the online
			// adapter.
			final int status = DatabaseUtil.getLessonStatus(getDatabase(), curLessonOff.id, selectBook.id);
			if (status==-2) {
				return null;
			}
			if (convertView==null) {
				convertView = LayoutInflater.from(LessonsActivity.this).inflate(R.layout.activity_course_download_item,parent,false);
				holder=new ViewHolder();
				holder.lesson_info=(TextView) convertView.findViewById(R.id.lesson_item_text);
				 /*设置课件名称字体*/
		    	holder.lesson_info.setTypeface(myTypeface);
		    	holder.button=(Button)convertView.findViewById(R.id.btn_lesson_items);
		    	convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			ProgressBar pbProcessBar=(ProgressBar) convertView.findViewById(R.id.course_download_pb_process);
			progressBarMap.put(position, pbProcessBar);
			holder.lesson_info.setText(titles.getTitle(position));
			switch (status) {
				case -1://未下载
					holder.lesson_info.setTextColor(getResources().getColor(R.color.status_unDownload));
					holder.button.setBackgroundResource(R.drawable.ic_test_download);
					break;
				case 1://已下载
					holder.lesson_info.setTextColor(getResources().getColor(R.color.status_downloaded));
					holder.button.setBackgroundResource(R.drawable.ic_test_delete);
					break;
				case 2://暂停状态
					holder.lesson_info.setTextColor(getResources().getColor(R.color.status_unDownload));
					holder.button.setBackgroundResource(R.drawable.ic_test_download);
					break;
				default:
					break;
			}
			clickOnLessonListener=new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_lesson_items:
						if (isdownLoading) {
							ToastUtils.show(LessonsActivity.this, "正在下载中...");
							break;
						}
						onClickItemPosition=position;//点击项位置
						switch(status){
						case -1://未下载
						case 2://暂停状态
							downLessonId=(int) titles.getLesson(position).id;
							if(FileOperateUtils.hasSdcard() == true)//判断是否已插入SD卡
							{
								if (selectBook.id==59 && downLessonId==1) {//个人课表预装课
									createDialog(45, titles.getLessLists(), position);
								}else if (DatabaseUtil.checkBreakPointStatus(getDatabase(), getDownFileName(titles.getLesson(position).logid), CommonUtil.SDCARD_PACKAGE_DIC)) {//检测是否断点
									createDialog(25, titles.getLessLists(), position);
								}else {
									downloadPackage(titles.getLessLists(), position);//下载
								}
								
							}else 
							{	
								createDialog(43, titles.getLessLists(), position);
							}
							break;
						case 1://已下载
							AlertDialog.Builder builder = new AlertDialog.Builder(LessonsActivity.this);
							builder.setIcon(R.drawable.ic_launcher);
							builder.setMessage(R.string.lesson_notice1);
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// In book 59 the row at position 0 is protected with a toast;
									// every other downloaded row has its package deleted and the
									// book's download state rechecked.
									if (selectBook.id!=59) {
										long logId=titles.getLesson(position).logid;
										DatabaseUtil.deleteLesson(getDatabase(), logId, selectBook.id);//删除已下载包
										checkDelete(selectBook);
									}else {
										if (position==0) {//个人课表预装课
											Toast.makeText(LessonsActivity.this, "请不要删除预装课！", Toast.LENGTH_SHORT).show();
										}else {
											long logId=titles.getLesson(position).logid;
											DatabaseUtil.deleteLesson(getDatabase(), logId, selectBook.id);//删除已下载包
											checkDelete(selectBook);
										}
									}
							    	// Rebinding rereads each row's status, so the deleted row
							    	// shows the download icon again.
							    	mLessonAdapterOff.notifyDataSetChanged();
								}
							});
							builder.setNegativeButton(R.string.cancel, null);
							builder.show();
							break;
						default:
							break;
						}
						break;
					case R.id.lesson_item_text://课件显示
						if(status ==1){
							if (fromActivity!=null&&fromActivity.equalsIgnoreCase("practice")) {
								setResult(7);
								finish();
							}else {
									Lesson tempLesson = titles.getLesson(position);
									showPracticeDialogD(tempLesson,position,false);
							}
						}
						break;

					default:
						break;
					}
				}
			};
			holder.button.setOnClickListener(clickOnLessonListener);//按钮
			holder.lesson_info.setOnClickListener(clickOnLessonListener);//课件信息展示条目
			return convertView;
		}
	}
/**
 * Mode picker shown right after an install. It takes the stored lesson name from the title at
 * downLessonId-1 (lesson id 3 gives title 2). Cancelling also stores book 59 and lesson 896 as the
 * current selection.
 */
private void showPracticeDialog(final Lesson lesson) {   	
    	final Dialog dialog=new Dialog(LessonsActivity.this,R.style.dialog);	  
			dialog.setContentView(R.layout.four_line_popwindow);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			TextView tv_gendu=(TextView)dialog.findViewById(R.id.tv_gendu);
			TextView tv_tingxie=(TextView)dialog.findViewById(R.id.tv_tingxie);
			TextView tv_kantuxuanci = (TextView)dialog.findViewById(R.id.tv_kantuxuanci);
			View line_four = (View)dialog.findViewById(R.id.line_four);
			// The third option and its divider appear only for lessons whose webid is 1.
			if (lesson.webid != 1) {
				tv_kantuxuanci.setVisibility(View.GONE);
				line_four.setVisibility(View.GONE);
			}			
			tv_gendu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						dialog.dismiss();
					}catch(Exception e){
						
					}
					if (practiceright) {
						((AccentZApplication)getApplicationContext()).closeActivityForFowlloSelec();
					}
					// Result 7 is the code this class's onActivityResult treats as
					// finish-and-pass-up, so a calling list closes once practice starts.
					setResult(7);
					AccentZSharedPreferences.setLessonID(LessonsActivity.this, lesson.logid);
					AccentZSharedPreferences.setBookID(LessonsActivity.this, selectBook.id);
					AccentZSharedPreferences.setLessonName(LessonsActivity.this, titles.getTitle(downLessonId-1));
					AccentZSharedPreferences.setBookName(LessonsActivity.this,selectBook.name); 
					
					final Intent in = new Intent(LessonsActivity.this, AllActivity.class);
					// CLEAR_TOP reuses an existing practice screen in the task, closing the
					// activities above it, rather than stacking another.
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("backicon", true);
					in.putExtra("moren", "gendu");
					in.putExtra("adutions", false);
					in.putExtra("isHomework", selectBook.isHolidayHomework);
					in.putExtra("haveDialog", AccentZSharedPreferences.getIshaveDialgo(LessonsActivity.this.getApplicationContext()));
					((AccentZApplication)getApplicationContext()).setHomeWorks(null);
					startActivity(in);
				}
			});
			tv_tingxie.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						dialog.dismiss();
					}catch(Exception e){
						
					}
					if (practiceright) {
						((AccentZApplication)getApplicationContext()).closeActivityForFowlloSelec();
					}
					setResult(7);
					AccentZSharedPreferences.setLessonID(LessonsActivity.this, lesson.logid);
					AccentZSharedPreferences.setBookID(LessonsActivity.this, selectBook.id);
					AccentZSharedPreferences.setLessonName(LessonsActivity.this, titles.getTitle(downLessonId-1));
					AccentZSharedPreferences.setBookName(LessonsActivity.this,selectBook.name); 
					
					final Intent in = new Intent(LessonsActivity.this, AllActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("backicon", true);
					in.putExtra("moren", "tingxie");
					in.putExtra("adutions", false);
					in.putExtra("isHomework", selectBook.isHolidayHomework);
					in.putExtra("haveDialog", AccentZSharedPreferences.getIshaveDialgo(LessonsActivity.this.getApplicationContext()));
					((AccentZApplication)getApplicationContext()).setHomeWorks(null);
					System.out.println("这里是听写对话框跳过去的"+AccentZSharedPreferences.getIshaveDialgo(LessonsActivity.this.getApplicationContext()));
					startActivity(in);
				}
			});
			tv_kantuxuanci.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						dialog.dismiss();
					}catch(Exception e){
						
					}
					// Passes the ids as strings, which is the form this extra is given in.
					Intent intentDictionarycs = new Intent(LessonsActivity.this, DictionarycsWebActivity.class);
					intentDictionarycs.putExtra("intent_content", "intent_content_spell_pic_select");
					intentDictionarycs.putExtra("bookid",selectBook.id+"");
					intentDictionarycs.putExtra("lesson_name",lesson.name+"");
					intentDictionarycs.putExtra("lessonid", lesson.logid+"");
					startActivity(intentDictionarycs);

				}
			});
			dialog.findViewById(R.id.tv_quxiao).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						dialog.dismiss();
					}catch(Exception e){
						
					}
					AccentZSharedPreferences.setBookID(LessonsActivity.this, 59);
					AccentZSharedPreferences.setLessonID(LessonsActivity.this, 896);
				}
			});
			dialog.show();
    }
/**
 * Mode picker for a tapped downloaded lesson; unlike showPracticeDialog, it names the lesson by
 * its list position and its cancel button only dismisses.
 */
private void showPracticeDialogD(final Lesson curLesson, final int position, final boolean flag) {
    	final Dialog dialog=new Dialog(LessonsActivity.this,R.style.dialog);	  
			dialog.setContentView(R.layout.four_line_popwindow);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			TextView tv_gendu=(TextView)dialog.findViewById(R.id.tv_gendu);
			TextView tv_tingxie=(TextView)dialog.findViewById(R.id.tv_tingxie);
			TextView tv_kantuxuanci = (TextView)dialog.findViewById(R.id.tv_kantuxuanci);
			View line_four = (View)dialog.findViewById(R.id.line_four);
			if (curLesson.webid != 1) {
				tv_kantuxuanci.setVisibility(View.GONE);
				line_four.setVisibility(View.GONE);
			}
			tv_gendu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						dialog.dismiss();
					}catch(Exception e){
						
					}
					if (practiceright) {
						((AccentZApplication)getApplicationContext()).closeActivityForFowlloSelec();
					}
					setResult(7);
					AccentZSharedPreferences.setBookID(LessonsActivity.this, selectBook.id);
					AccentZSharedPreferences.setLessonID(LessonsActivity.this, curLesson.logid);
					// The name is the title at the tapped position, so it matches the row the user
					// chose.
					AccentZSharedPreferences.setLessonName(LessonsActivity.this, titles.getTitle(position));
					AccentZSharedPreferences.setBookName(LessonsActivity.this,selectBook.name); 
					((AccentZApplication)getApplicationContext()).setHomeWorks(null);
					final Intent in = new Intent(LessonsActivity.this, AllActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("backicon", true);
					in.putExtra("moren", "gendu");
					in.putExtra("adutions", false);
					in.putExtra("isHomework", selectBook.isHolidayHomework);
					in.putExtra("haveDialog", AccentZSharedPreferences.getIshaveDialgo(LessonsActivity.this.getApplicationContext()));
					startActivity(in);
				}
			});
			tv_tingxie.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						dialog.dismiss();
					}catch(Exception e){
						
					}
					setResult(7);
					if (practiceright) {
						((AccentZApplication)getApplicationContext()).closeActivityForFowlloSelec();
					}
					AccentZSharedPreferences.setBookID(LessonsActivity.this, selectBook.id);
					AccentZSharedPreferences.setLessonID(LessonsActivity.this, curLesson.logid);
					AccentZSharedPreferences.setLessonName(LessonsActivity.this, titles.getTitle(position));
					AccentZSharedPreferences.setBookName(LessonsActivity.this,selectBook.name); 
					final Intent in = new Intent(LessonsActivity.this, AllActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("backicon", true);
					in.putExtra("moren", "tingxie");
					in.putExtra("adutions", false);
					in.putExtra("isHomework", selectBook.isHolidayHomework);
					in.putExtra("haveDialog", AccentZSharedPreferences.getIshaveDialgo(LessonsActivity.this.getApplicationContext()));
					((AccentZApplication)getApplicationContext()).setHomeWorks(null);
					startActivity(in);
				}
			});
			tv_kantuxuanci.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						dialog.dismiss();
					}catch(Exception e){
						
					}
					Intent intentDictionarycs = new Intent(LessonsActivity.this, DictionarycsWebActivity.class);
					intentDictionarycs.putExtra("intent_content", "intent_content_spell_pic_select");
					intentDictionarycs.putExtra("bookid",selectBook.id+"");
					intentDictionarycs.putExtra("lesson_name",curLesson.name+"");
					intentDictionarycs.putExtra("lessonid", curLesson.logid+"");
					startActivity(intentDictionarycs);

				}
			});
			dialog.findViewById(R.id.tv_quxiao).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						dialog.dismiss();
					}catch(Exception e){
						
					}
				}
			});
			dialog.show();
    	
    }

/*
 * 展示是否删除课件的对话框
 */
private void showDeleteDialog(final Lesson curLesson){
	// Confirms deletion of a downloaded lesson from the online list.
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setIcon(R.drawable.ic_launcher);
	builder.setMessage(R.string.lesson_notice1);
	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Lesson 1 of book 59 or 424 only has its status reset to -1, keeping its data; any
			// other lesson has its package deleted.
			if (curLesson.id==1&&selectBook.id==59||curLesson.id==1&&selectBook.id==424) {//个人课表预装课
				DatabaseUtil.updateLessonStatus(getDatabase(), curLesson.id, selectBook.id,-1);
			}else {
				DatabaseUtil.deleteLesson(getDatabase(), curLesson.logid, selectBook.id);//删除已下载包
			}
			// Marks the lesson as not downloaded in the second database; each id is sent with a
			// trailing space appended.
			DbManage.getInstance(LessonsActivity.this).updateUnDownloadForLesson(selectBook.id+" ", curLesson.logid+" ", "0", null);
			// Runs after the delete so the check sees whether any downloaded lesson remains.
			checkDelete(selectBook);
			mLessonAdapter.notifyDataSetChanged();
		}
	});
	builder.setNegativeButton(R.string.cancel, null);
	builder.show();
}
private String getDownFileName(long lessonid)
{
	// "all" plus the book id and log id, each padded to three digits: book 59, lesson 7 gives
	// "all059007"; larger ids print in full, as 1234 gives "all0591234".
	return String.format("all%03d%03d", selectBook.id,lessonid);
}
/*
 * 下载课件包的方法
 */
private void downloadPackage(final List<Lesson> lessonlist, final int index) {
		// Any earlier download task is cancelled first. The lesson and book ids are saved to
		// preferences before the new one starts.
		if (mDownLoadFileTask!=null) {
			mDownLoadFileTask.cancel(true);
		}
		    AccentZSharedPreferences.setLessonIDL(this, downLessonId);
			AccentZSharedPreferences.setBookIDL(this, (int) selectBook.id);
		mDownLoadFileTask=new DownLoadFileTask(handler, this, new OnTaskFinishListener() {
			
			@Override
			protected void checkDownloadFile(int result) {
				// The log request is sent on every result, retries and failures included.
				downloadPackageLog(((Lesson)lessonlist.get(index)).logid);
				// A failed download is tried again; the third failure shows its error dialog.
				if ((result == 20 || result == 0 || result == 46) && ++retryTimes < 3) {
					downloadPackage(lessonlist, index);
					return;
				}
				// Failure trace: the first two failures raise retryTimes to 1 and 2 and retry. The
				// third raises it to 3, so retrying stops, and its branch hides the bar, shows
				// that error's dialog and resets the count.
				if (result == 20) {
					if (retryTimes==3) {//3次后仍错误，弹出提示对话框
						retryTimes=0;
						closeProgress();
						createDialog(20, lessonlist, index);
					}
				}else if (result == 0) {
					if (retryTimes==3) {//3次后仍错误，弹出提示对话框
						retryTimes=0;
						closeProgress();
						createDialog(0, lessonlist, index);
					}
				}else if (result == 46) {
					if (retryTimes==3) {//3次后仍错误，弹出提示对话框
						retryTimes=0;
						closeProgress();
						createDialog(46, lessonlist, index);
					}
				}else if (result == 44) {
					closeProgress();
					retryTimes=0;
					createDialog(44, lessonlist, index);
				}else if (result == 21) {//下载成功
					closeProgress();
					retryTimes=0;
					installNewLesson(lessonlist, index);//安装
				}
				isdownLoading=false;
			}
		});
		// The lesson's log id is both the request id and the key for the local file name.
		long downid=lessonlist.get(index).logid;
		System.out.println("downLessonId："+downLessonId+"   selectBook.id:"+selectBook.id+"  downid:"+downid);
		mDownLoadFileTask.execute(String.valueOf(downid),CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName(downid));//带有位置参数的下载包请求
		// Set after execute, so a tap in the moment before this line would not be refused.
		isdownLoading=true;
	}
/**
 * Sends book id, log id, zip directory and "<logid>.zip" to a separate task; its result is
 * ignored. Each call cancels the previous log task.
 */
private void downloadPackageLog(final long logid) {
	if (mDownLoadFileTaskLog!=null) {
		mDownLoadFileTaskLog.cancel(true);
	}
	mDownLoadFileTaskLog=new DownLoadFileTaskLog(handler, this, new OnTaskFinishListener() {
		
		@Override
		protected void checkDownloadFile(int result) {
		}
	});
	mDownLoadFileTaskLog.execute(selectBook.id+"",logid+"",CommonUtil.SDCARD_PACKAGE_ZIP,logid+".zip");
}
/**
 * Hides the same bar the handler would update, chosen the same way: offline clicked row, else
 * online clicked row, else the homewid fallback.
 */
public void closeProgress() {
	int lessonId=(int) homewid-1;
	 if(mLessonAdapterOff == null){  //在线下载
		 if (mLessonAdapter.getOnClickItemPosition()==-1) {
			 if (homewid==0) {
				 progressBarMap.get((int) homewid).setVisibility(View.GONE);
			}else {
				 progressBarMap.get(lessonId).setVisibility(View.GONE);
			}
		}else {
			 progressBarMap.get(mLessonAdapter.getOnClickItemPosition()).setVisibility(View.GONE);
		}
	 }else{//离线下载
		 progressBarMap.get(mLessonAdapterOff.getOnClickItemPosition()).setVisibility(View.GONE);
	 }
}
/*
 * 下载后解压并安装课件包的方法
 */
private void installNewLesson(List<Lesson>lessonTitles, int index) {
	// While the screen is alive, the install shows progress, refreshes the list and opens the mode
	// picker; after onDestroy, only the database work runs.
	if (!isFinish){
		ShowDialogUtil.showProress(this, getString(R.string.lesson_notice3));
		BookFeed mBookFeed = new BookFeed();
		// For book 59 lesson 1 with the preference flag still false, the package stored under
		// lesson 896 ("all059896") is installed and lesson 1 marked downloaded, with no unpacking.
		if(selectBook.id==59 && downLessonId==1 && !AccentZSharedPreferences.getisPreDown(getApplicationContext())){
			DatabaseUtil.preInstallPackage(getDatabase(), CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName(896), selectBook.id, 896);
			DatabaseUtil.updateLessonStatus(getDatabase(), downLessonId, selectBook.id,1);
			mLessonAdapter.notifyDataSetChanged();
			if(mLessonAdapterOff != null){  //离线下载
				mLessonAdapterOff.notifyDataSetChanged();
			}
			ShowDialogUtil.closeProgress();
			showPracticeDialog(lessonTitles.get(index));
		}else {
			// Unpacks the downloaded file with the stored MAC address; a null book means it could
			// not be read, and an error dialog is shown instead.
			Book b = DatabaseUtil.unpackPackage(CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName(lessonTitles.get(index).logid), AccentZSharedPreferences.getMacAddress(this));
			if (b == null) {
				ShowDialogUtil.showDialog(this, getString(R.string.lesson_notice5));
			} else {
				// Rewrites the unpacked ids so its lessons join the selected book as the clicked
				// lesson. Without a saved password the lesson's log id becomes 897, while its
				// sentences keep the real log id.
				b.id = selectBook.id;	
				for (Lesson lesson : b.lessons) {
					lesson.bookId = b.id;
					lesson.id=downLessonId;
					lesson.logid=lessonTitles.get(index).logid;
					if(AccentZSharedPreferences.getUserPwd(getApplicationContext())==null){  //离线下载
						lesson.logid=897;
					}
					for (Sentence sentence : lesson.sentences) {
						sentence.bookId = b.id;
						sentence.lessonId = lessonTitles.get(index).logid;
					}
				}
				// Marks the book as having downloads; checkDelete reverses this with "" and
				// "false" once no downloaded lesson remains.
				b.step=DateTimeUtils.getCurrentDate();
				b.stepAll="true";
				mBookFeed.addBook(b);
				// Checked before saving, because afterwards the book would always have a
				// downloaded lesson; the changed flag goes up only for its first one.
				if (!DatabaseUtil.isBookHasDownloadLesson(getDatabase(), b.id)) {
					AccentZSharedPreferences.bookChanged(getApplicationContext(), true);
				}
				DatabaseUtil.saveAllBooks(getDatabase(), mBookFeed);
				
				// Status 1 keyed by log id is what the online adapter reads, so the row now shows
				// the delete icon.
				DatabaseUtil.updateLessonStatusLog(getDatabase(), lessonTitles.get(index).logid, b.id, 1);
				if (b.id != 1 && b.id != 2) {
					if (canUseTimeCard) {
						canUseTimeCard = false;
					}
				}
				// Both adapters are refreshed so whichever is on the list rebinds.
				mLessonAdapter.notifyDataSetChanged();
				if(mLessonAdapterOff != null){  //离线下载
					mLessonAdapterOff.notifyDataSetChanged();
				}
				showPracticeDialog(lessonTitles.get(index));
			}
			ShowDialogUtil.closeProgress();
		}
	}else {
		BookFeed mBookFeed = new BookFeed();
		// This branch also covers book 424 and ignores the preference flag; it marks the row by
		// log id.
		if ((selectBook.id==59 || selectBook.id==424)  && downLessonId==1){
			DatabaseUtil.preInstallPackage(getDatabase(), CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName(896), selectBook.id, 896);
			DatabaseUtil.updateLessonStatusLog(getDatabase(), lessonTitles.get(index).logid, selectBook.id, 1);
		}else {
			Book b = DatabaseUtil.unpackPackage(CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName(lessonTitles.get(index).logid), AccentZSharedPreferences.getMacAddress(this));
			if (b!=null) {
				b.id = selectBook.id;	
				for (Lesson lesson : b.lessons) {
					lesson.bookId = b.id;
					lesson.id=downLessonId;
					lesson.logid=lessonTitles.get(index).logid;
					if(AccentZSharedPreferences.getUserPwd(getApplicationContext())==null){  //离线下载
						lesson.logid=897;
					}
					for (Sentence sentence : lesson.sentences) {
						sentence.bookId = b.id;
						sentence.lessonId = lessonTitles.get(index).logid;
					}
				}
				b.step=DateTimeUtils.getCurrentDate();
				b.stepAll="true";
				mBookFeed.addBook(b);
				if (!DatabaseUtil.isBookHasDownloadLesson(getDatabase(), b.id)) {
					AccentZSharedPreferences.bookChanged(getApplicationContext(), true);
				}
				DatabaseUtil.saveAllBooks(getDatabase(), mBookFeed);
				
				DatabaseUtil.updateLessonStatusLog(getDatabase(), lessonTitles.get(index).logid, b.id, 1);

				if (b.id!=1&&b.id!=2) {
					if (canUseTimeCard) {
						canUseTimeCard=false;
					}
				}
			}	
		}		
	}
}
/**
 * Builds the dialog for a download or title result code and does nothing after onDestroy. 4112 and
 * 32 offer a title reload. 0, 20, 24 and 25 offer to download again. 45 confirms the preinstalled
 * lesson. 43, 44 and 46 are notices only.
 */
private void createDialog(int id,final List<Lesson> lessonList,final int index) {
	if (!isFinish){
		AlertDialog.Builder builder = new AlertDialog.Builder(LessonsActivity.this);
		switch (id) {
		case 4112:
			builder.setTitle(R.string.error_title);
			builder.setMessage("服务器异常，请稍后重试");
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getTitlesTask();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel falls back to stored titles and closes the screen when none are
					// stored.
					titles = DatabaseUtil.getLessonsTitlesOfBook(getDatabase(), selectBook.id);
					if (titles.getCount()==0) {
						finish();
					}
				}
			});
			builder.show();
			break;
		case 0:
			builder.setTitle(R.string.error_title);
			builder.setMessage(R.string.lesson_notice9);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadPackage(lessonList, index);
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
			break;
		case 43:
			builder.setTitle(R.string.error_title);
			builder.setMessage(R.string.lesson_notice6);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			break;
		case 44:
			builder.setTitle(R.string.error_title);
			builder.setMessage(R.string.lesson_notice7);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			break;
		case 46:
			builder.setTitle(R.string.error_title);
			builder.setMessage(R.string.lesson_notice13);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			break;
		case 20:
			builder.setTitle(R.string.error_title);
			builder.setMessage(R.string.lesson_notice10);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadPackage(lessonList, index);
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
			break;
		case 24:
			builder.setTitle(R.string.notice);
			builder.setMessage(getString(R.string.lesson_notice11)+titles.getTitle(downLessonId-1)+"!");
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downloadPackage(lessonList, index);
						}
					});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
			break;
		case 32:
			// Dialog 32 is skipped once at least two titles exist; with one title, 1 >= 2 is
			// false, so it shows.
			if (!(titles.getCount()==0)&&titles.getCount()>=2) {
				break;
			}
			builder.setTitle(R.string.error_title);
			builder.setMessage(R.string.lesson_notice8);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getTitlesTask();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					titles = DatabaseUtil.getLessonsTitlesOfBook(getDatabase(), selectBook.id);
					if (titles.getCount()==0) {
						finish();
					}
				}
			});
			builder.show();
			break;
		case 45://个人课表预装课
			builder.setTitle(R.string.notice);
			// The named lesson is the title at downLessonId-1, the same index rule as
			// showPracticeDialog.
			builder.setMessage(getString(R.string.lesson_notice11)+titles.getTitle(downLessonId-1)+"!");
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							copyPreInstallPackage(lessonList, index);
						}
					});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
			break;
		case 25://断点续传或重新下载
			builder.setTitle(R.string.notice);
			builder.setMessage(R.string.lesson_notice12);
			builder.setPositiveButton(R.string.lesson_download2,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Resume keeps the partial file; restart clears it before running the
							// same download.
							downloadPackage(lessonList, index);
						}
					});
			builder.setNegativeButton(R.string.lesson_download3, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CommonUtil.reDownloadFile(getDatabase(), CommonUtil.SDCARD_PACKAGE_DIC,getDownFileName(lessonList.get(index).logid));//删除已存在的文件
					downloadPackage(lessonList, index);//重新下载
				}
			});
			builder.setNeutralButton(R.string.cancel, null);
			builder.show();
			break;
		default:
			break;
		}
	}
	
}
private void copyPreInstallPackage(final List<Lesson> lessonList, final int index){
	// With the flag set first, installNewLesson then takes its general unpack path for this
	// lesson.
	AccentZSharedPreferences.setisPreDown(getApplicationContext(), true);
	downloadPackage(lessonList, index);
}
@Override
protected void onResume() {
	super.onResume();
	// Analytics page tracking keyed by the simple class name; onPause ends the same page.
	MobclickAgent.onPageStart( this.getClass().getSimpleName() );
	MobclickAgent.onResume(this);
}
@Override
protected void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd( this.getClass().getSimpleName());
	MobclickAgent.onPause(this);
	// Leaving the screen while the online adapter's clicked row has a bar disconnects the shared
	// downloader and hides that bar.
	if (progressBarMap != null && progressBarMap.get(mLessonAdapter.getOnClickItemPosition()) != null) {
		FileDownLoader.getInstance().disConnect();
		progressBarMap.get(mLessonAdapter.getOnClickItemPosition()).setVisibility(View.GONE);
	}
}
@Override
public boolean onSearchRequested() {
	return super.onSearchRequested();
}
/**
 * 给定课表，判断课表下面是否还有已下载的课件，没有就将Book.stepAll更新为未更新状态
 * @param book
 */
private void checkDelete(Book book){
	// Run after each delete: once the book has no downloaded lesson, its step is cleared, stepAll
	// becomes "false", the row is saved and the changed flag raised.
	if(!DatabaseUtil.isBookHasDownloadLesson(getDatabase(), book.id)) {
		book.step = "";
		book.stepAll = "false";
		DatabaseUtil.changeBookDownState(getDatabase(), book);
		AccentZSharedPreferences.bookChanged(getApplicationContext(), true);
	}
}

}
