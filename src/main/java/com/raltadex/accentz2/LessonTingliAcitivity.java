/*
 * Shows the listening lessons of one book, fetched from the server, and lets the user download,
 * play, delete or open each lesson. The exam list task fills an adapter whose rows either start a
 * download (audio, type 1) or open a video screen (types 2 and 3). A download runs in stages:
 * DownloadTask gets or creates a Downloader in the application-wide map keyed by URL, then hands
 * the work to the bound DownloadService. Progress comes back as messages to a per-row Handler; on
 * success GetExamTextTask fetches the lesson text and downFinsh saves the record. Downloaded
 * lessons are tracked in shared preferences as a JSON model list plus a separate id list, reloaded
 * by initDownLoadInfo and rewritten on add or delete.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.model.ExamLesson;
import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;
import com.raltadex.accentz2.model.LoadInfo;
import com.raltadex.accentz2.model.TingliLesson;
import com.raltadex.accentz2.plaza.FanshitingVideoActivity;
import com.raltadex.accentz2.service.DownloadService;
import com.raltadex.accentz2.task.GetExamListTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Downloader;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 听力课程列表
 */
public class LessonTingliAcitivity extends BaseActivity {

	private Context mContext;

	private ListView lessons_list;
	private Button back_lessons;
	private TextView book_name, bookLength;

	/**
	 * Lessons from the last successful server response; it stays null until status "0" arrives, so
	 * the adapter and the row count exist only after that.
	 */
	private ArrayList<ExamLesson> examLessonList;

	private String bookid, bookName;

	/**
	 * Lesson id passed in by the caller; -1 means no lesson was requested, which turns off
	 * auto-locating and the isRead/isRecord copying.
	 */
	private long examId = -1;

	/**
	 * Row index of the requested lesson, set only by the search in the list callback; it stays -1
	 * when no row matched.
	 */
	private int examPosition = -1;

	/**
	 * Created in initData before anything can bind, because both startDownloaderService and the
	 * mobile-data dialog pass it to bindService.
	 */
	private ServiceConnection connection;

	private DownLoadAdapter downLoadAdapter;
	/**
	 * Set only when the service connects. Binding is asynchronous, so a DownloadTask that finishes
	 * first sees null and shows the connection failure dialog.
	 */
	private DownloadService mService;

	private String videoUrl;
	private String videoName;

	public static final String KEY_ISREAD = "isread";
	public static final String KEY_ISRECORD = "isrecord";

	private String isRead;
	private String isRecord;
	private String homeWorkID;

	// 本地已下载的课程信息及其id
	private List<FanTingLessonDownLoadModle> downLoadArr = new ArrayList<FanTingLessonDownLoadModle>();
	/**
	 * Lesson ids as strings, such as "12", compared against "" + examId in getView and in the item
	 * click listener.
	 */
	private List<String> examIdList = new ArrayList<String>();

	private GetExamListTask mGetExamBookListTask;
	private static final String PARAMETER_EXAMTYPE = "3";// 教材听力的请求参数

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_tingli_lessons);
		((AccentZApplication) getApplicationContext())
				.addActivityForFanting(this);
		mContext = this;
	}

	@Override
	public void initBundleData() {
		// The book id, name and requested exam id come from the "tiling" bundle, while the
		// homework id and read/record flags come straight from the intent, yet all five are read
		// only when that bundle exists.
		Bundle bundle = getIntent().getBundleExtra("tiling");
		if (bundle != null) {
			bookid = bundle.getString("bookid");
			bookName = bundle.getString("bookname");
			examId = bundle.getLong("examId", -1);
			homeWorkID = getIntent().getStringExtra("homeWork_ID");
			isRead = getIntent().getStringExtra("isread");
			isRecord = getIntent().getStringExtra("isrecord");
		}
	}

	@Override
	public void initWeight() {
		book_name = (TextView) findViewById(R.id.book_name);
		bookLength = (TextView) findViewById(R.id.book_length);
		back_lessons = (Button) findViewById(R.id.back_lessons);
		lessons_list = (ListView) findViewById(R.id.lessons_list);

		book_name.setText(bookName);
		back_lessons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Makes sure the local folder exists before any download writes into it.
		FileOperateUtils.createFileDir(mContext, "/raltadex/accentz/fanting");
		connection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = ((DownloadService.MyBinder) service).getService();
			}
		};

		// Loads the downloaded ids before the list request is sent, so getView can already mark
		// lessons that are on disk when the adapter is set.
		initDownLoadInfo();

		// Cancels an earlier list request so two callbacks cannot both replace the adapter.
		if (mGetExamBookListTask != null) {
			mGetExamBookListTask.cancel(true);
		}
		mGetExamBookListTask = new GetExamListTask(mContext,
				new OnTaskFinishListener() {

					@Override
					protected void onGetExamListResult(TingliLesson resultStr) {
						// Status "0" is success. "-1", "-2" and "-3" each show their own toast,
						// and any other status does nothing. A null result or null status shows
						// the network toast.
						if (resultStr != null && resultStr.status != null) {
							if ("-1".equals(resultStr.status)) {// 请求失败，可能是没有网络
								Toast.makeText(mContext, "获取服务器数据失败，请稍后重试。",
										Toast.LENGTH_SHORT).show();
							} else if ("-2".equals(resultStr.status)) {// 请求过程中出现其他异常
								Toast.makeText(mContext, "获取服务器数据异常，请稍后重试。",
										Toast.LENGTH_SHORT).show();
							} else if ("-3".equals(resultStr.status)) {// 服务器接口连接失败
								Toast.makeText(mContext, "服务器连接失败，请稍后重试。",
										Toast.LENGTH_SHORT).show();
							} else if ("0".equals(resultStr.status)) {
								examLessonList = resultStr.examList;
								downLoadAdapter = new DownLoadAdapter(mContext,
										examLessonList);
								lessons_list.setAdapter(downLoadAdapter);

								// Scrolls to the requested lesson and acts on its type: 3 shows
								// the unsupported toast, 2 opens the video screen, and any other
								// type offers the download dialog.
								if (examId != -1) {
									// 从上一个页面传过来的examID不是-1，就定位到该课程并进行相应处理
									for (int j = 0; j < examLessonList.size(); j++) {
										if (examLessonList.get(j).examId != examId) {
											continue;
										} else {
											examPosition = j;
											lessons_list
													.setSelection(examPosition);// 列表定位到需要下载的position位置
											downLoadAdapter
													.notifyDataSetInvalidated();
											if (examLessonList.get(j).type == 3) {
												ToastUtils
														.show(mContext,
																"暂不支持该视频播放，您可以在电脑上完成。");
											} else if (examLessonList.get(j).type == 2) {
												startFanshitingActivity(examLessonList
														.get(j));
											} else {
												// The dialog reads the row's progress bar from
												// progressBarMap, which is filled only when getView
												// binds that row. Building it after 200 ms rather
												// than at once depends on the list having bound that
												// row by then.
												timeHandler.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																// 延时弹出下载提示框
																creatDialog(
																		examPosition,
																		examLessonList
																				.get(examPosition),
																		progressBarMap
																				.get(examPosition));
															}
														}, 200);
											}
											break;
										}
									}
									// Reached after the loop when no lesson had the requested id,
									// because examPosition is only set on a match.
									if (examPosition == -1) { // 表示在上面循环过程中没有找到对应的examID
										ToastUtils
												.show(mContext,
														getResources()
																.getString(
																		R.string.no_lesson_tishi));
									}
								}
								if (examLessonList != null) {
									bookLength.setText("共"
											+ examLessonList.size() + "课");
								}
							}
						} else {
							Toast.makeText(mContext, "网络异常，请稍后重试。",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Arguments go in the order domain, student id, exam type, book id.
		mGetExamBookListTask.execute(
				AccentZSharedPreferences.getDomain(mContext),
				AccentZSharedPreferences.getStuId(mContext),
				PARAMETER_EXAMTYPE, bookid);
	}

	/**
	 * Used only for postDelayed. It handles no messages.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(mContext);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 获得本地存放的已经下载了的听力课程信息
	 */
	private void initDownLoadInfo() {
		downLoadArr.clear();
		examIdList.clear();

		// The stored JSON is parsed into models, and the id list is read only when at least one
		// model exists.
		String json = AccentZSharedPreferences.getFanTingDownLoadJson2(mContext);
		if (!TextUtils.isEmpty(json) || json.equals("[]")) {
			downLoadArr = Commutil.fanTingFromJson(json);
			Utils.Logs(getClass(), "json" + json);
			if (downLoadArr.size() != 0) {
				String examIdListStr = AccentZSharedPreferences
						.getFanTingDownLoadID2(mContext);
				Utils.Logs(getClass(), "examIdList" + examIdListStr);
				if (!TextUtils.isEmpty(examIdListStr)) {// 说明本地保存的下载列表信息不为空
					// Expects the bracketed, comma-space format that List.toString writes: "[12,
					// 34]" becomes "12" and "34". An empty "[]" gives one empty string.
					String[] examIdArray = examIdListStr.substring(1,
							examIdListStr.length() - 1).split(", ");
					for (int i = 0; i < examIdArray.length; i++) {// 将获取到的本地下载列表信息ID添加到列表中
						examIdList.add(examIdArray[i]);
					}
				}
			}

		}
	}

	/**
	 * Binds ExamLesson rows and keeps the row state (loading, loaded, progress) on the lesson
	 * objects themselves, so notifyDataSetChanged redraws it.
	 */
	public class DownLoadAdapter extends BaseAdapter {

		private List<ExamLesson> data;

		public DownLoadAdapter(Context context, List<ExamLesson> data) {

			this.data = data;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call without reusing convertView, so each lesson's
			// progress bar and listeners always match its current position.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.fanting_list_item, parent, false);
			// 课程名字
			TextView resouceName = (TextView) view
					.findViewById(R.id.tv_resouce_name);
			// 操作按钮
			Button startDownload = (Button) view.findViewById(R.id.btn_start);
			ProgressBar pb = (ProgressBar) view
					.findViewById(R.id.course_download_pb_process);
			// Replaced each time the row is rebuilt, so the map holds the bar most recently
			// inflated for each position. creatDialog relies on it.
			progressBarMap.put(position, pb);
			final ExamLesson bean = data.get(position);
			resouceName.setText(bean.examName.replaceAll("@", "\'")); // 存储时用@代替单引号，显示时再替换为单引号

			// A lesson that is loading keeps its bar and only gets the downloading colour.
			// Otherwise the row is shown as downloaded when its id is in examIdList, and marked
			// loaded so later checks skip the list lookup.
			if (bean.type == 1) {// 需要下载的音频
				pb.setMax(bean.getMax());
				pb.setProgress(bean.getInfo_progress());
				// 判断等到状态 刷新界面
				if (bean.isLoading()) {// 正在加载
					resouceName.setTextColor(getResources().getColor(
							R.color.status_downloading));
				} else {// 没有在加载
					if (examIdList.contains("" + bean.examId)) {// 已经下载了
						startDownload
								.setBackgroundResource(R.drawable.ic_test_delete);// 显示成删除按钮
						resouceName.setTextColor(getResources().getColor(
								R.color.status_downloaded));
						bean.setLoaded(true);
					} else {// 并没有下载
						startDownload
								.setBackgroundResource(R.drawable.ic_test_download);// 显示成下载按钮
						resouceName.setTextColor(getResources().getColor(
								R.color.status_unDownload));
						pb.setVisibility(View.GONE);
					}
				}
				// 判断界面显示
				if (bean.isLoaded()) {
					startDownload
							.setBackgroundResource(R.drawable.ic_test_delete);
					pb.setVisibility(View.GONE);
					resouceName.setTextColor(getResources().getColor(
							R.color.status_downloaded));
				}
				// 播放相应的音频课程文件
				resouceName
						.setOnClickListener(new DownloadItemListener(data
								.get(position)));
				// 跟随练习内容的下载
				startDownload.setOnClickListener(new DownLoadListenert(pb, data
						.get(position), position));

			} else {// 视频，2,3，都不需要下载了
				// Types 2 and 3 are never downloaded: the button opens the video screen for type 2
				// and shows the unsupported toast for type 3.
				resouceName.setTextColor(getResources().getColor(
						R.color.status_downloaded));
				startDownload.setBackgroundResource(R.drawable.ic_test_play);
				startDownload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断是第2中练习，还是第3中练习，如果是第3种，不支持，提示到电脑上完成
						if (bean.type == 3) {
							ToastUtils.show(mContext,
									"暂不支持该视频播放，您可以在电脑上完成。");
						} else {
							videoUrl = bean.getVideoUrl();
							videoName = bean.getExamName();
							startFanshitingActivity(bean);
						}
					}
				});
			}

			return view;
		}

		/**
		 * 音频列表中的列表项点击事件，用来播放音频内容
		 */
		class DownloadItemListener implements View.OnClickListener {
			ExamLesson info;

			public DownloadItemListener(ExamLesson info) {
				this.info = info;
			}

			@Override
			public void onClick(View v) {
				Utils.Logs(getClass(), "adapterid" + info.examId);
				Utils.Logs(getClass(), "adapterlist" + examIdList.toString());
				// Plays only lessons that are downloaded. A click on any other row does nothing.
				if (info.isLoaded() || examIdList.contains("" + info.examId)) {
					// Stores the playback target as the local file path plus "&0". The name rule
					// matches DownLoadListenert: a URL "x/y-1.mp3" becomes "xy1mp3.mp3" under the
					// audio folder.
					AccentZSharedPreferences.setFanTingPlayAudioPosition(
							mContext,
							CommonUtil.SDCARD_FANTING_AUDIO
									+ "/"
									+ info.mp3Url.replaceAll("[^\\w]", "")
									+ ".mp3&0");
					Intent intent = new Intent(LessonTingliAcitivity.this,
							FanTingPlayActivity.class);
					if (!TextUtils.isEmpty(homeWorkID)) {
						intent.putExtra("homeWork_ID", homeWorkID);
					}
					// The exam id is passed on only for the lesson the caller asked for, so other
					// lessons open without it.
					if (examId != -1 && info.examId == examId) {
						intent.putExtra("examId", "" + examId);
					}
					intent.putExtra(KEY_ISREAD, isRead);
					intent.putExtra(KEY_ISRECORD, isRecord);
					// Brings an existing player instance to the front instead of stacking a new
					// one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					((AccentZApplication) getApplicationContext())
							.closeActivityForFanTing();
				}
			}
		}
	}

	/**
	 * Shared by creatDialog and DownLoadListenert. A click on a listener first dismisses whatever
	 * dialog this field holds, which is how the confirm button closes the download prompt.
	 */
	Dialog dialog = null;
	/**
	 * Row position to progress bar, written by getView and read when a download is started from
	 * the dialog.
	 */
	private HashMap<Integer, ProgressBar> progressBarMap = new HashMap<Integer, ProgressBar>();

	/**
	 * 音频下载确认框
	 * 
	 * @param position
	 * @param examLesson
	 * @param progressBar
	 */
	protected void creatDialog(int position, final ExamLesson examLesson,
			ProgressBar progressBar) {
		// The confirm button reuses DownLoadListenert, so it follows exactly the same network
		// checks as the row's own download button.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_dialog);
		Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		Button vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText("确定下载此课件么？");
		vip_btn.setText("确定");
		ldms_btn.setText("取消");
		// 确定下载
		vip_btn.setOnClickListener(new DownLoadListenert(progressBarMap.get(position),
				examLesson, position));
		// Dismiss can throw once the window is gone, so the exception is swallowed.
		ldms_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		dialog.show();
	}

	/**
	 * 删除本地已经下载过的音频课程信息
	 * 
	 * @param bean
	 */
	private void delDownLoadInfo(ExamLesson bean) {
		// Reloads the stored lists first, so it removes from the saved state rather than from a
		// possibly stale cache. The saved id list is rewritten after each removal.
		initDownLoadInfo();
		for (int i = 0; i < downLoadArr.size(); i++) {
			FanTingLessonDownLoadModle modle = downLoadArr.get(i);
			if (modle.lessonId.equals("" + bean.examId)) {
				downLoadArr.remove(modle);
				examIdList.remove(""+bean.examId);
				AccentZSharedPreferences.setFanTingDownLoadID(mContext,
						examIdList.toString());
			}
		}

		// 对examIdList列表进行更新
		for (int i = 0; i < examIdList.size(); i++) {
			// Also removes any leftover copy of the id that the first loop did not catch.
			if (examIdList.get(i).equals("" + bean.examId)) {
				examIdList.remove(i);
				AccentZSharedPreferences.setFanTingDownLoadID(mContext,
						examIdList.toString());
			}
		}

		// Writes the model list back after the id list, so both saved records drop the lesson.
		Commutil.saveDownedFantings(mContext, downLoadArr);
	}

	/**
	 * 音频下载提示框，需要考虑到是否是在wifi情况下连接网络，还是用流量连接网络
	 * 
	 * @param info
	 *            1 网络连接失败，2 非wifi网络
	 * @param urlstr
	 * @param lesson
	 * @param mhanlder
	 */
	private void createInfoDialog(int info, final String urlstr,
			final ExamLesson lesson, final Handler mhanlder) {
		// Case 1 (no connection) offers cancel or retry. Case 2 (mobile data) offers continue or
		// cancel. Any other value shows nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		switch (info) {
			case 1:// 网络连接失败
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("温馨提示：");
				builder.setMessage("网络连接失败，请检查网络！");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
													int which) {
								// Cancel removes the URL from this screen's in-progress set and
								// from the application's downloader map, and resets the lesson's
								// progress and loading flag. That lets a later click start from
								// zero.
								if (haveThreadLoading.contains(urlstr)) {
									haveThreadLoading.remove(urlstr);
								}
								// 从下载器Map集合中移除相应的Downloader
								if (((AccentZApplication) mContext
										.getApplicationContext())
										.getDownloaders().containsKey(urlstr)) {
									((AccentZApplication) mContext
											.getApplicationContext())
											.getDownloaders().remove(urlstr);
								}
								lesson.setInfo_progress(0);
								lesson.setLoading(false);
								try {
									dialog.dismiss();
								} catch (Exception e) {
								}
							}
						});
				builder.setNegativeButton("重试",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
													int which) {
								// 下载的文件名由url去掉非单词字符组成
								String localfile = CommonUtil.SDCARD_FANTING_AUDIO
										+ "/"
										+ urlstr.replaceAll("[^\\w]", "")
										+ ".mp3";
								// Retry repeats the start sequence with the same handler, so
								// progress still reaches the original row. The service is bound if
								// it is not found running.
								if (!isServiceRunning(mContext,
										"com.raltadex.accentz2.service")) {
									startDownloaderService();
								}
								// Passed as a string because DownloadTask parses all its
								// parameters from strings.
								String threadcount = "1";
								DownloadTask downloadTask = new DownloadTask(
										mContext, mhanlder, lesson);
								downloadTask.execute(urlstr, localfile,
										threadcount);
								try {
									dialog.dismiss();
								} catch (Exception e) {
								}
							}
						});
				builder.show();
				break;
			case 2:// 数据
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("网络连接提示：");
				builder.setMessage("当前网络无wifi,继续下载可能会被运营商收取流量费用");
				builder.setPositiveButton("继续下载",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
													int which) {
								String localfile = CommonUtil.SDCARD_FANTING_AUDIO
										+ "/"
										+ urlstr.replaceAll("[^\\w]", "")
										+ ".mp3";
								if (!isServiceRunning(mContext,
										"com.raltadex.accentz2.service")) {
									// Performs the same bind as startDownloaderService.
									Intent intent = new Intent(
											"com.raltadex.accentz2.service");
									intent.setPackage("com.raltadex.kouyu");
									bindService(intent, connection,
											Context.BIND_AUTO_CREATE);
								}
								String threadcount = "1";
								DownloadTask downloadTask = new DownloadTask(
										mContext, mhanlder, lesson);
								downloadTask.execute(urlstr, localfile,
										threadcount);
								try {
									dialog.dismiss();
								} catch (Exception e) {
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
													int which) {
								if (haveThreadLoading.contains(urlstr)) {
									haveThreadLoading.remove(urlstr);
								}
								if (((AccentZApplication) mContext
										.getApplicationContext())
										.getDownloaders().containsKey(urlstr)) {
									((AccentZApplication) mContext
											.getApplicationContext())
											.getDownloaders().remove(urlstr);
								}
								lesson.setInfo_progress(0);
								lesson.setLoading(false);
								try {
									dialog.dismiss();
								} catch (Exception e) {
								}
							}
						});
				builder.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Click handler for a lesson's download button, also used by the confirm button of the
	 * download dialog. Each instance owns the Handler that receives progress for its lesson.
	 */
	class DownLoadListenert implements View.OnClickListener {
		ProgressBar bar;
		ExamLesson info;
		int position, progeress;

		/**
		 * Message codes: 2 gives the total size in arg1 and marks the lesson loading, 1 gives
		 * progress in arg1, -1 reports a network failure, and 3 reports a finished transfer. For
		 * codes 1 and -1 the URL travels in obj.
		 */
		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						info.setInfo_progress(msg.arg1);
						if (bar != null) {
							if (bar.getVisibility() == View.VISIBLE) {
								// When progress reaches the bar's max, the downloader for that URL
								// is reset and removed from the shared map, freeing one of the
								// three slots that DownloadTask allows.
								if (msg.arg1 == bar.getMax()) {
									Downloader downloader;
									if (((AccentZApplication) mContext
											.getApplicationContext())
											.getDownloaders().containsKey(
													(String) msg.obj)) {
										downloader = ((AccentZApplication) mContext
												.getApplicationContext())
												.getDownloaders().get(
														(String) msg.obj);
										downloader.reset();
										((AccentZApplication) mContext
												.getApplicationContext())
												.getDownloaders().remove(
												(String) msg.obj);
									}
									bar.setVisibility(View.GONE);
								}
								downLoadAdapter.notifyDataSetChanged();
							}
						}
						break;
					// Shows the bar and sizes it with the total from arg1, for example 2048 when
					// arg1 is 2048. Later progress values are measured against that total.
					case 2:
						MyLog.i("info", "-----Max-------" + msg.arg1);
						info.setLoading(true);
						info.setMax(msg.arg1);
						bar.setVisibility(View.VISIBLE);
						bar.setMax(msg.arg1);
						downLoadAdapter.notifyDataSetChanged();
						break;
					case -1:// 网络失败-1
						MyLog.i("info", "------网络失败-1--------");
						info.setLoading(false);
						downLoadAdapter.notifyDataSetChanged();
						if (!isFinishing())
							createInfoDialog(1, (String) msg.obj, info, mHandler);
						break;
					// The audio file is done, but the lesson counts as downloaded only after its
					// text is fetched in GetExamTextTask.
					case 3:
						MyLog.i("info", "-----sucess-------");
						GetExamTextTask getExamTextTask = new GetExamTextTask(info);
						getExamTextTask.execute();
						break;
				}
			}
		};

		public DownLoadListenert(ProgressBar bar, ExamLesson info, int position) {
			this.bar = bar;
			this.info = info;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}

			// The local name strips every non-word character from the URL and adds ".mp3", so the
			// same URL always maps to the same file.
			final String urlstr = info.mp3Url;
			final String localfile = CommonUtil.SDCARD_FANTING_AUDIO + "/"
					+ urlstr.replaceAll("[^\\w]", "") + ".mp3";
			if (!info.isLoaded()) {

				// A network state of 1 leads to the mobile-data warning, 0 to the connection
				// failure dialog, and any other value starts the download right away.
				if (Commutil.getNetWorkState(mContext) == 1) {
					if (!isFinishing())
						createInfoDialog(2, urlstr, info, mHandler);
				} else if (Commutil.getNetWorkState(mContext) == 0) {
					if (!isFinishing())
						createInfoDialog(1, urlstr, info, mHandler);
				} else {
					if (!isServiceRunning(mContext,
							"com.raltadex.accentz2.service")) {
						startDownloaderService();
					}
					// haveThreadLoading blocks a second DownloadTask for a URL this screen has
					// already started.
					if (haveThreadLoading != null) {
						if (!haveThreadLoading.contains(urlstr)) {
							bar.setVisibility(View.VISIBLE);
							String threadcount = "1";
							DownloadTask downloadTask = new DownloadTask(
									mContext, mHandler, info);
							downloadTask.execute(urlstr, localfile, threadcount);
							haveThreadLoading.add(urlstr);
						}
					}
					// A lesson becomes loading only after message 2, so a click during a running
					// download reaches here and stops it: it disconnects the downloader and clears
					// its entries so the next click starts over.
					if (info.isLoading()) {
						((Downloader) ((AccentZApplication) mContext
								.getApplicationContext()).getDownloaders().get(
								urlstr)).disconect();
						info.setInfo_progress(0);
						info.setLoading(false);
						if (haveThreadLoading.contains(urlstr)) {
							haveThreadLoading.remove(urlstr);
						}
						downLoadAdapter.notifyDataSetChanged();
						if (((AccentZApplication) mContext
								.getApplicationContext()).getDownloaders()
								.containsKey(urlstr)) {
							((AccentZApplication) mContext
									.getApplicationContext()).getDownloaders()
									.remove(urlstr);
						}
					}
				}
			} else {
				// Lessons that are already downloaded get the delete prompt instead.
				delDialog(info, urlstr, localfile);
			}
		}
	}

	/**
	 * URLs whose download was started from this screen and not yet cancelled or deleted.
	 */
	private ArrayList<String> haveThreadLoading = new ArrayList<String>();

	/**
	 * Gets the Downloader for a URL in the background and, on the UI thread, asks the bound
	 * service to run it. Parameters are URL, local file and thread count as strings.
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {
		Downloader downloader = null;
		Handler mHandler = null;
		Context mContext;
		ExamLesson info;
		String urlstr = null;

		public DownloadTask(Context mContext, Handler mHandler,
				ExamLesson info) {
			this.mHandler = mHandler;
			this.mContext = mContext;
			this.info = info;
		}

		protected void onPreExecute() {
		}

		@Override
		protected LoadInfo doInBackground(String... params) {
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			// 查看是否已有该url的下载器
			downloader = ((AccentZApplication) mContext
					.getApplicationContext()).getDownloaders().get(urlstr);
			// At most three downloaders exist at once. A fourth request returns a LoadInfo with
			// file size 3, which onPostExecute turns into the "please wait" toast.
			if (downloader == null) {
				if (((AccentZApplication) mContext.getApplicationContext())
						.getDownloaders().size() == 3)
					return new LoadInfo(3, 0, null);
				downloader = new Downloader(urlstr, localfile, threadcount,
						mHandler, mContext);
				((AccentZApplication) mContext.getApplicationContext())
						.getDownloaders().put(urlstr, downloader);

			}
			// A null result means this URL is already downloading, and onPostExecute shows the
			// connection failure dialog for it.
			if (downloader.isdownloading())
				return null;
			return downloader.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {
				if (loadInfo.getFileSize() != 3) {
					// 开始下载 开启服务器下载
					if (mService != null) {

						// The service runs the transfer. The book id and name are passed so it can
						// use them for the lesson.
						mService.stratDownload(urlstr, mContext, info, bookid,
								bookName);
					} else {
						if (!isFinishing())
							createInfoDialog(1, urlstr, info, mHandler);
					}
				}else{
					ToastUtils.show(mContext, "请等待当前页面下载完成");
				}

			} else {
				if (!isFinishing())
					createInfoDialog(1, urlstr, info, mHandler);
			}
		}
	}

	/**
	 * 获取听力文本失败的提示框
	 * 
	 * @param info
	 */
	private void getExamTextFail(final ExamLesson info) {
		// Does nothing once the activity is finishing, because a dialog cannot be shown then.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("温馨提示：");
			builder.setMessage("网络连接失败，请检查网络！");
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel removes the audio file that already reached disk and resets
							// the lesson to not downloaded, because a lesson without its text is
							// not kept.
							final String urlstr = info.mp3Url;
							final String localfile = CommonUtil.SDCARD_FANTING_AUDIO
									+ "/"
									+ urlstr.replaceAll("[^\\w]", "")
									+ ".mp3";
							if (haveThreadLoading.contains(urlstr)) {
								haveThreadLoading.remove(urlstr);
							}
							// 暂停下载
							if (((AccentZApplication) mContext
									.getApplicationContext())
									.getDowningLessons()
									.containsKey(urlstr)) {
								((AccentZApplication) mContext
										.getApplicationContext())
										.getDowningLessons().remove(urlstr);
							}
							// 删除下载的音频
							FileOperateUtils.delFile(localfile);
							info.setLoaded(false);
							info.setLoading(false);
							info.setInfo_progress(0);
							downLoadAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("重试",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry fetches only the text again. The audio file stays in place.
							dialog.dismiss();
							GetExamTextTask getExamTextTask = new GetExamTextTask(
									info);
							getExamTextTask.execute();
						}
					});
			builder.show();
		}

	}

	/**
	 * Called only after the text is fetched. It saves the record first, then marks the lesson
	 * loaded, so the row turns into a delete button only when the record exists.
	 */
	private void downFinsh(ExamLesson info, String examType, String content,
						   String imgUrl) {
		// 记录下载课程
		addDownLoadInfo(info, examType, content, imgUrl);// 将下载完成的信息添加进去本地配置文件中
		info.setLoading(false);
		info.setLoaded(true);
		downLoadAdapter.notifyDataSetChanged();

		// Updates the download status of this book and exam in the local database.
		DbManage.getInstance(LessonTingliAcitivity.this)
				.updateUnDownloadForExam(bookid, String.valueOf(info.examId),
						DbManage.DOWNLOAD_STATUS, "");
	}

	/**
	 * The lists here are new locals that hide the fields of the same names, so the activity's
	 * cached id list is not changed. The record is built from the preferences alone.
	 */
	private synchronized void addDownLoadInfo(ExamLesson bean, String examType,
			String content, String imgUrl) {
		// 获得存储在本地的下载列表
		List<FanTingLessonDownLoadModle> downLoadArr = new ArrayList<FanTingLessonDownLoadModle>();
		// 获得本地已经下载的examId的列表
		List<String> examIdList = new ArrayList<String>();
		// Rebuilds the id list from the stored models. When the stored JSON parses to no models,
		// the saved id list is cleared.
		if (downLoadArr.isEmpty()) {
			String json = AccentZSharedPreferences
					.getFanTingDownLoadJson2(mContext);
			if (!TextUtils.isEmpty(json)) {
				downLoadArr = Commutil.fanTingFromJson(json);
				if (downLoadArr.isEmpty()) {
					AccentZSharedPreferences.setFanTingDownLoadID(mContext, "");// 本地没有下载记录，清空ID列表
				} else {
					for (int i = 0; i < downLoadArr.size(); i++) {// 将examId放入到本地的examIdList列表中
						examIdList.add(downLoadArr.get(i).lessonId);
					}
				}
			}
		}
		//将相关信息写进modle中
		FanTingLessonDownLoadModle modle = new FanTingLessonDownLoadModle();
		modle.bookId = bookid;
		modle.bookName = bookName;
		modle.isZhiDing = false;// 没有置顶
		modle.lessonId = "" + bean.examId;
		modle.lessonName = bean.examName;
		modle.homeworkId = bean.homeWorkId;
		modle.showMsg = bean.title;
		// Time of the download, saved with the record.
		modle.downLoadTime = Commutil.getCalendarTime1();
		modle.mp3Url = CommonUtil.SDCARD_FANTING_AUDIO + "/"
				+ bean.mp3Url.replaceAll("[^\\w]", "") + ".mp3";
		modle.status = examType;
		modle.content = content;
		modle.imageUrl = imgUrl;
		// The read/record flags are stored only for the lesson the caller asked for.
		if (examId != -1) {
			if (bean.examId == examId) {
				modle.isRead = isRead;
				modle.isRecord = isRecord;
			}
		}
		// If the lesson was already saved, its old model is removed so the new one replaces it
		// rather than adding a second copy.
		if (examIdList.contains("" + bean.examId)) {// 本地已经有该课程
			// 说明之前已经下载过了,需要更新一下
			for (int i = 0; i < downLoadArr.size(); i++) {
				if (downLoadArr.get(i).lessonId.equals("" + bean.examId)) {
					downLoadArr.remove(i);// 本地已经下载过该课程,移除本地数据中该课程
					break;
				}
			}
		} else {// 本地没有
			// 只添加ID
			examIdList.add("" + bean.examId);
		}
		downLoadArr.add(modle);

		// The list is sorted before it is saved.
		downLoadArr = Commutil.getSortLessonDownLoadList(downLoadArr);
		Commutil.saveDownedFantings(mContext, downLoadArr);
		downLoadArr.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 删除 弹出框
	 * 
	 * @param info
	 * @param urlstr
	 * @param localfile
	 */
	public void delDialog(final ExamLesson info,
			final String urlstr, final String localfile) {
		// This prompt can only be closed through its buttons, because it is set not cancelable.
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_dialog);
		Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		Button vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText("是否确定删除该课件？");
		ldms_btn.setText("取消");
		vip_btn.setText("确定");
		
		ldms_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				dialog.cancel();
			}
		});
		// 删除下载
		vip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the flags, the in-progress entries and the file before the stored record,
				// then refreshes so the row turns back into a download button.
				info.setLoaded(false);
				info.setLoading(false);
				if (haveThreadLoading.contains(urlstr)) {
					haveThreadLoading.remove(urlstr);
				}
				// 暂停下载
				if (((AccentZApplication) mContext.getApplicationContext())
						.getDowningLessons().containsKey(urlstr)) {
					((AccentZApplication) mContext.getApplicationContext())
							.getDowningLessons().remove(urlstr);
				}
				// 删除下载的音频
				FileOperateUtils.delFile(localfile);
				// 删除本地保存的信息
				delDownLoadInfo(info);
				// Progress is reset after the record is deleted so the rebuilt row shows an empty
				// bar.
				info.setInfo_progress(0);
				downLoadAdapter.notifyDataSetChanged();
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				dialog.cancel();
			}
		});
		
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Fetches the text, status and image URL for a downloaded lesson. Success finishes the
	 * download, and anything else opens getExamTextFail.
	 */
	class GetExamTextTask extends AsyncTask<Void, Void, Void> {
		private ExamLesson info;
		private String result;

		public GetExamTextTask(ExamLesson info) {
			this.info = info;
		}

		@Override
		protected Void doInBackground(Void... params) {
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			final String param;
			String action = "getListenExamText";
			// Request fields, ending with the action name and the lesson id, turned into the "msg"
			// POST value by createSendInfo.
			String[] value = { "42", "122", "102",
					"00:00:00:00:00:00", "23h2", "2fd1", action,
					info.examId + ""};
			param = CommonUtil.createSendInfo(mContext, value);
			postdata.put("msg", param);
			String serverUrl = null;
			// Falls back to a fixed server when no school URL is stored.
			if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
				serverUrl = "http://server.example/webinterface/webcall.action";
			} else {
				serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext)
						+ "/webinterface/webcall.action";
			}
			// The listener stores the response in result. An IOException leaves result null, which
			// onPostExecute treats as failure.
			try {
				httpUtil.makeHTTPRequest(serverUrl, postdata, null,
						new CommHttpClientUtil.OnResponseReceivedListener() {
							@Override
							public void onResponseReceived(String response,
								int requestID) {
								MyLog.e("WXT", "getExamText success:---"
										+ response);
								result = response;
							}
						}, 2);
			} catch (IOException e) {
				MyLog.e("WXT", "getExamText error:---" + e.toString());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void avoid) {
			super.onPostExecute(avoid);
			// A missing body, the text "null" or an empty JSON object counts as failure. Of the
			// parsed statuses, only "0" and "8" are accepted.
			if (result == null || "null".equals(result) || "{}".equals(result)) {
				getExamTextFail(info);
			} else {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject j = (JSONObject) jsonParser.nextValue();
					String status = j.optString("status");
					String content = j.optString("content");
					String imgUrl = j.optString("imgUrl");
					// The status string is saved with the record as its status value.
					if (!"0".equals(status) && !"8".equals(status)) {
						getExamTextFail(info);
					} else {
						downFinsh(info, status, content,imgUrl);
					}
				} catch (Exception e) {
					getExamTextFail(info);
				}
			}

		}

	}

	/**
	 * 判断服务是否启动,context上下文对象 ，className服务的name
	 * 
	 * @return
	 */
	public boolean isServiceRunning(Context mContext, String className) {
		// Reads at most 30 running services from ActivityManager and returns true when any of them
		// has a class name equal to className. An empty list gives false.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 开启 下载服务
	 */
	private void startDownloaderService() {
		// Binds with BIND_AUTO_CREATE, which also creates the service when it is not running.
		// mService is set later in onServiceConnected.
		Intent intent = new Intent();
		intent.setAction("com.raltadex.accentz2.service");
		intent.setPackage("com.raltadex.kouyu");
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onNetSuccess(String tag, String result) {

	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {

	}

	/**
	 * 跳转听力视频页面
	 * 
	 * @param lesson
	 */
	private void startFanshitingActivity(ExamLesson lesson) {
		// Passes the book and the whole lesson object to the video screen.
		Intent fanshiintent = new Intent(mContext, FanshitingVideoActivity.class);
		fanshiintent.putExtra("bookId", bookid);
		fanshiintent.putExtra("bookName", bookName);
		fanshiintent.putExtra("ExamLesson", lesson);
		startActivity(fanshiintent);
	}

}
