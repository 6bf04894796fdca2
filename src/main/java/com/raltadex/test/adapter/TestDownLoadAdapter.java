/*
 * A list adapter that shows each exam of a book with its download state and runs that exam's
 * download. A tap on a row's button passes a click throttle and a network check; downloadItem then
 * chooses to show a VIP dialog, fetch a download URL with GetExamUrlTask, cancel a running
 * download, or pass a downloaded exam to the hosting TestDownLoadActivity for its MD5 step. A
 * fetched URL becomes an ExamInfo in the shared mExamInfos map with downloading set to 1, and the
 * next getView for that row starts the download. The download callbacks update progress, unzip,
 * save to the database and may chain a video download. mHandlers, mPosition and loadingPosition
 * hold the per-row transfer and spinner state, and the context is cast to TestDownLoadActivity and
 * Activity, so it must be one.
 */
package com.raltadex.test.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.PayAcitivityNew;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.NetworkUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.TestDownLoadActivity;
import com.raltadex.test.customview.ProgressWheel;
import com.raltadex.test.model.Exam;
import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamInfo;
import com.raltadex.test.model.ExamInfoManage;
import com.raltadex.test.model.ExamUrl;
import com.raltadex.test.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

public class TestDownLoadAdapter extends ArrayAdapter<Exam> {

	/**
	 * Position of the most recently started download. downloadItem refuses any other row while the
	 * handler stored at this position exists and is not cancelled, so only one transfer runs at a
	 * time.
	 */
	public int mPosition = 0;
	public static int isUnzipSucess = 0;
	private String mExamType;
	private ExamBook mExamBook;
	private List<Exam> mExams;
	private GetExamUrlTask mGetExamUrlTask;
	private Context mContext;
	/**
	 * Keyed by examId. A missing entry, or a null value, means no URL has been fetched yet.
	 * getView, downloadItem, the tasks and the download callbacks all read and change these shared
	 * objects in place.
	 */
	private ArrayMap<String, ExamInfo> mExamInfos;
	/**
	 * Holder of the row most recently bound; it is valid only inside a single getView call.
	 */
	private ViewHolder holder = null;

	/**
	 * Keyed by list position, not by examId. handlerCancel removes the entry, and a missing entry
	 * is what lets getView start a fresh download for a row marked as downloading.
	 */
	private SparseArray<HttpHandler<File>> mHandlers = new SparseArray<>();
	/**
	 * When false, a non-VIP user gets the VIP dialog for a paid exam that has no ExamInfo yet; it
	 * also gates the MD5 step after a work exam finishes downloading.
	 */
	private boolean isCanDown = false;
	public String workexamid;
	/**
	 * Row index of the transfer that has reported onStart, or -1 when none; cancelDownLoad relies
	 * on it.
	 */
	public int downLoadIndex = -1;
	/**
	 * Read once in the constructor, so a change of VIP status does not take effect until the
	 * adapter is rebuilt.
	 */
	public boolean isPay = true;// 是否为vip

	/**
	 * The same exams list goes to super and into mExams, so getItem(position) and
	 * mExams.get(position) return the same exam. The shared HttpUtils client gets a cache expiry
	 * of 10 * 1000 ms (10 s) and a 60 s timeout.
	 */
	public TestDownLoadAdapter(Context context, List<Exam> exams,
							   String examType, ExamBook examBook,
							   ArrayMap<String, ExamInfo> examInfos, boolean isCandown,
							   String workexamid) {
		super(context, 0, exams);
		this.mContext = context;
		this.mExamType = examType;
		this.mExamBook = examBook;
		this.mExams = exams;
		this.mExamInfos = examInfos;
		isCanDown = isCandown;
		this.workexamid = workexamid;
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10 * 1000);// 设置缓存时间
		http.configTimeout(60000);
		isPay = Commutil.isVipForCs_Danc_Dubbing(mContext);

	}

	/**
	 * Binds a row: the spinner or the button is chosen by loadingPosition, then the icon, progress
	 * and title colour come from the row's ExamInfo. Binding also has a side effect: if the info
	 * is marked downloading, has a URL and no handler exists at this position, the download starts
	 * here. A row that is never bound therefore does not start.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.downloaditemlayout, parent, false);
			holder.downloadname = (TextView) convertView.findViewById(R.id.downloadname);
			holder.proDownload = (ProgressWheel) convertView.findViewById(R.id.pro_download);
			holder.ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
			holder.flyDownload = (FrameLayout) convertView.findViewById(R.id.fly_download);
			holder.pbDowndload = (ProgressBar) convertView.findViewById(R.id.pb_test_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (loadingPosition == position) {
			holder.pbDowndload.setVisibility(View.VISIBLE);
			holder.flyDownload.setVisibility(View.GONE);
		} else {
			holder.pbDowndload.setVisibility(View.GONE);
			holder.flyDownload.setVisibility(View.VISIBLE);
		}

		// When loadingPosition is -2, the row keeps the text, icons and click listener already on
		// the recycled view.
		if (loadingPosition == -2) {

		} else {

			final Exam exam = getItem(position);
			final ExamInfo examInfo = mExamInfos.get(exam.examId);
			if (examInfo != null) {
				if (examInfo.downloading == 1) {
					if (examInfo.examUrl != null) {
						holder.proDownload.setVisibility(View.VISIBLE);
						holder.ivDownload.setVisibility(View.VISIBLE);
						holder.ivDownload.setImageResource(R.drawable.ic_test_pause);
						HttpHandler<File> handler = mHandlers.get(position);
						if (handler == null) {
							// The backup URL is used when the fetched info is flagged as backup or
							// when this exam already needed the backup once.
							if (examInfo.isBackUp == 1 || exam.isBackupUsed == 1) {
								download(examInfo.examUrlModle.examUrlBackup, holder.proDownload, position);
							} else {
								download(examInfo.examUrl, holder.proDownload, position);
							}
						} else {
							// Progress is measured in degrees of a full wheel. For example,
							// 2,500,000 of 10,000,000 bytes gives 360 * 0.25 = 90.
							holder.proDownload.setProgress((int) (360 * ((float) examInfo.currSize / (float) examInfo.maxSize)));
						}
						setTextViewColor(mContext,holder.downloadname, 2);//下载中
					} else {
						holder.proDownload.setVisibility(View.GONE);
						holder.ivDownload.setVisibility(View.VISIBLE);
						holder.proDownload.setProgress(0);
						holder.ivDownload.setImageResource(R.drawable.ic_test_download);
						 setTextViewColor(mContext,holder.downloadname, 1);//未下载
					}
				} else {
					holder.proDownload.setVisibility(View.GONE);
					holder.ivDownload.setVisibility(View.VISIBLE);
					// A row that is not downloading cancels any handler left at its position.
					// Setting downloading to 0 elsewhere and refreshing the list therefore stops
					// the transfer.
					handlerCancel(position);
					if (examInfo.downloaded == 1) {
						holder.ivDownload.setImageResource(R.drawable.ic_test_done);
						holder.proDownload.setProgress(360);
						 setTextViewColor(mContext,holder.downloadname, 3);//已下载
					} else {
						holder.ivDownload.setImageResource(R.drawable.ic_test_download);
						holder.proDownload.setProgress(0);
						setTextViewColor(mContext,holder.downloadname, 1);//未下载
					}
				}
			} else {
				holder.proDownload.setVisibility(View.GONE);
				holder.ivDownload.setVisibility(View.VISIBLE);
				holder.proDownload.setProgress(0);
				holder.ivDownload.setImageResource(R.drawable.ic_test_download);// 未下载
				setTextViewColor(mContext,holder.downloadname, 1);//未下载
			}
			// 课件 名称
			if (exam.isFree == 1) {
				if ("2".equals(mExamType)) {// 2、听说
					holder.downloadname.setText("[通用]" + exam.examName.replace("@", "'"));
				} else {
					holder.downloadname.setText("[Free]" + exam.examName.replace("@", "'"));
				}
			} else {
				holder.downloadname.setText(exam.examName.replace("@", "'"));
			}
			holder.flyDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar calendar = Calendar.getInstance();
					long nowTime = calendar.getTimeInMillis();
					// Taps within 3500 ms of the last accepted tap are ignored. For example, taps
					// at t and t+3000 ms start only one action. After a work-exam download,
					// lastClickTime is set 1500 ms ahead, so the next tap needs 5000 ms.
					if (nowTime - lastClickTime > 3500) {
						lastClickTime = nowTime;
						// A negative network state only shows a toast. State 1 downloads at once,
						// and state 0 first asks for confirmation through MyDialogUtils.
						if (NetworkUtils.getNetWorkState(mContext) < 0) {
							ToastUtils.show(mContext, mContext.getString(R.string.error_network_tishi1));
						} else if (NetworkUtils.getNetWorkState(mContext) == 1) {
							downloadItem(exam, position, examInfo, isCanDown);
						} else if (NetworkUtils.getNetWorkState(mContext) == 0) {
							DialogInterface.OnClickListener cancelClickLis = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							};
							DialogInterface.OnClickListener confimClickLis = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									downloadItem(exam, position, examInfo, isCanDown);
								}
							};
							MyDialogUtils.showMoblileNetworkDialg(mContext, cancelClickLis, confimClickLis);
						}
					}
				}
			});
		}

		return convertView;
	}

	public long lastClickTime = 0;


	/**
	 * Checks run in a fixed order. First comes the work-exam gate for non-VIP users on paid
	 * (isFree 2) exams other than workexamid. Next is the one-download-at-a-time gate. Then a row
	 * with no info fetches its URL, a downloading row is cancelled, and a downloaded row goes to
	 * the MD5 step. Any other row is marked downloading so that getView starts it.
	 */
	public void downloadItem(final Exam exam, final int position, final ExamInfo examInfo, boolean isCanDown) {
		this.isCanDown = isCanDown;
		// 工作强化测试题
		if (!TextUtils.isEmpty(workexamid)) {
			if (examInfo == null) {
				if (!isPay)// 不是vip
				{
					if (exam.isFree == 2)// 收费课件
					{
						if (!workexamid.equals(exam.examId))// 非当前测试题则提示
						{
							creatDialog();
							return;
						}
					}
				}
			} else {
				if (!isPay)// 一般用户
				{
					if (exam.isFree == 2)// 收费课件
					{
						if (examInfo.downloaded != 1)// 未下载，则弹框提示
						{
							if (!workexamid.equals(exam.examId))// 当前为正在背诵的课件，则不弹框
							{
								creatDialog();
								return;
							}
						}
					}
				}

			}
		}

		// Tapping the row that is already transferring passes this check, so the same row can
		// still be cancelled.
		if (mPosition != position) {
			HttpHandler<File> handler = mHandlers.get(mPosition);
			if (handler != null && !handler.isCancelled()) {
				Toast.makeText(mContext, "请等待当前下载完成...", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// No ExamInfo means no URL yet. The task creates the info, and the download itself begins
		// on a later getView.
		if (examInfo == null) {


			MyLog.e("ExamDL", "类名===TestDownLoadAdapter===方法名===downloadItem: "+exam.isBackupUsed);
			if (!isPay) {// 一般用户

				if (exam.isFree == 2) {// 收费课件

					if (!isCanDown) {
						creatDialog();
						return;
					}
				}
			}
			// For exam type "2", a non-VIP user may fetch only the work exam.
			if ("2".equals(mExamType)) {
				// 通用课件处理：非工作测试题需vip
				if (!workexamid.equals(exam.examId) && !isPay) {
					creatDialog();
					return;
				}
			}

			// 获取课件下载地址
			mGetExamUrlTask = new GetExamUrlTask();
			// The indeterminate bar marks the row while the task runs. doInBackground reads the
			// parameters by index: domain, student id, type, book id, exam id, position, error
			// case ("0" here), backup flag. Their order must stay in step with it.
			loadingPosition = position;
			notifyDataSetChanged();
			mGetExamUrlTask.execute(AccentZSharedPreferences.getDomain(mContext), AccentZSharedPreferences.getStuId(mContext), mExamType, mExamBook.bookId, exam.examId, position + "", 0 + "", exam.isBackupUsed + "");

			return;
		}
		// A second tap while downloading cancels: it clears both flags, removes the database
		// record, cancels the handler and deletes the zip. The ExamInfo stays in the map, so the
		// next tap takes the final branch and downloads again from the stored URL.
		if (examInfo.downloading == 1) {
			examInfo.downloading = 0;
			examInfo.downloaded = 0;
			deleteLocalExamInfo(examInfo, exam);
			handlerCancel(position);
			deleteDownloadFile(examInfo);
			ToastUtils.show(mContext, "取消下载");
			downLoadIndex = -1;
			notifyDataSetChanged();
		} else if (examInfo.downloaded == 1) {
			if (!isPay && exam.isFree == 2 && !workexamid.equals(exam.examId)) {
				creatDialog();
			} else if ("2".equals(mExamType) && !workexamid.equals(exam.examId) && !isPay) {
				creatDialog();
			} else {
				((TestDownLoadActivity) mContext).getSeverMd5(examInfo, exam,
						mExamBook.bookName, position);
			}
		} else {
			// The info exists but is neither downloading nor downloaded. Setting the flag and
			// refreshing lets getView start the download from the stored URL.
			examInfo.downloading = 1;
			notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the URL again and passes an error case along. loadingPosition is not changed here.
	 * With error_case "md5_error" and a backup flag of "1", the task sends status 2 and marks the
	 * result as a backup.
	 */
	public void goTellSever(final Exam exam, final int position, String error_case) {
		mGetExamUrlTask = new GetExamUrlTask();
		mGetExamUrlTask.execute(AccentZSharedPreferences.getDomain(mContext), AccentZSharedPreferences.getStuId(mContext), mExamType, mExamBook.bookId, exam.examId, position + "", error_case, exam.isBackupUsed + "");
	}


	/**
	 * Same flow as the four-argument downloadItem, except that it forwards error_case to the URL
	 * task and has no type-"2" check. For a downloaded exam, only a non-VIP user on a paid exam
	 * other than the work exam gets the dialog; all others go to the MD5 step.
	 */
	public void downloadItem(final Exam exam, final int position, final ExamInfo examInfo, boolean isCanDown, String error_case) {
		this.isCanDown = isCanDown;
		// 工作强化测试题
		if (!TextUtils.isEmpty(workexamid)) {
			if (examInfo == null) {
				if (!isPay)// 不是vip
				{
					if (exam.isFree == 2)// 收费课件
					{
						if (!workexamid.equals(exam.examId))// 非当前测试题则提示
						{
							creatDialog();
							return;
						}
					}
				}
			} else {
				if (!isPay)// 一般用户
				{
					if (exam.isFree == 2)// 收费课件
					{
						if (examInfo.downloaded != 1)// 未下载，则弹框提示
						{
							if (!workexamid.equals(exam.examId))// 当前为正在背诵的课件，则不弹框
							{
								creatDialog();
								return;
							}
						}
					}
				}

			}
		}

		if (mPosition != position) {
			HttpHandler<File> handler = mHandlers.get(mPosition);
			if (handler != null && !handler.isCancelled()) {
				Toast.makeText(mContext, "请等待当前下载完成...", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (examInfo == null) {
		if (!isPay) {// 一般用户

				if (exam.isFree == 2) {// 收费课件

					if (!isCanDown) {
						creatDialog();
						return;
					}
				}
			}

			// 获取课件下载地址
			mGetExamUrlTask = new GetExamUrlTask();
			loadingPosition = position;
			notifyDataSetChanged();
			mGetExamUrlTask.execute(AccentZSharedPreferences.getDomain(mContext), AccentZSharedPreferences.getStuId(mContext), mExamType, mExamBook.bookId, exam.examId, position + "", error_case, exam.isBackupUsed + "");

			return;
		}
		if (examInfo.downloading == 1) {
			examInfo.downloading = 0;
			examInfo.downloaded = 0;
			deleteLocalExamInfo(examInfo, exam);
			handlerCancel(position);
			deleteDownloadFile(examInfo);
			ToastUtils.show(mContext, "取消下载");
			downLoadIndex = -1;
			notifyDataSetChanged();
		} else if (examInfo.downloaded == 1) {
			if (!isPay) {

					if (exam.isFree == 2) {// 收费课件
						if (!workexamid.equals(exam.examId)){
							creatDialog();
							return;
						}else{

							((TestDownLoadActivity) mContext).getSeverMd5(examInfo, exam,
									mExamBook.bookName, position);
						}
					}else {
						((TestDownLoadActivity) mContext).getSeverMd5(examInfo, exam,
								mExamBook.bookName, position);
					}
				}else {
					((TestDownLoadActivity) mContext).getSeverMd5(examInfo, exam,
							mExamBook.bookName, position);
				}
		} else {
			examInfo.downloading = 1;
			notifyDataSetChanged();
		}
	}

	/**
	 * Builds a non-cancelable prompt whose text depends on whether the exam type is "2". The VIP
	 * button closes it and opens PayAcitivityNew, and the other button only closes it.
	 */
	public void creatDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_dialog);
		RelativeLayout ralative = (RelativeLayout) dialog.findViewById(R.id.follow_dialog_first);
		Button sure_btn = (Button) dialog.findViewById(R.id.follow_sure);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		Button vip_btn = (Button) dialog.findViewById(R.id.vip_btn);

		ldms_btn.setText("取消");

		if(mExamType.equals("2")){
			tv_content.setText(mContext.getResources().getString(R.string.no_vip_text_prompt_listenspeak));
		}
		else{
			tv_content.setText(mContext.getResources().getString(R.string.no_vip_text_prompt));
		}
		ralative.setVisibility(View.VISIBLE);
		sure_btn.setVisibility(View.GONE);
		vip_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
					mContext.startActivity(new Intent(mContext, PayAcitivityNew.class));

			}
		});
		ldms_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any exception from dismiss is ignored, and cancel is still called afterwards.
				try{
					dialog.dismiss();
				}catch(Exception ex){

				}
				dialog.cancel();

			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Undoes the transfer recorded in downLoadIndex. It needs a map entry for that exam and does
	 * not refresh the list.
	 */
	public void cancelDownLoad() {

		System.out.println("downLoadIndex=====" + downLoadIndex);
		if (downLoadIndex != -1) {
			Exam exam = getItem(downLoadIndex);
			ExamInfo examInfo = mExamInfos.get(exam.examId);
			examInfo.downloading = 0;
			examInfo.downloaded = 0;
			handlerCancel(downLoadIndex);
			deleteLocalExamInfo(examInfo, exam);
			deleteDownloadFile(examInfo);
		}
	}

	/**
	 * The path is examDir + examName, both set by download, so this only finds a file after
	 * download has filled them in.
	 */
	public void deleteDownloadFile(ExamInfo examInfo) {
		String fileName = examInfo.examDir + examInfo.examName;
		File file = new File(fileName);
		if (file.exists()) {
			FileOperateUtils.deleteFile(file);
		}
	}

	/**
	 * Removing the entry after cancelling is what lets a later getView start a new transfer for
	 * this position.
	 */
	private void handlerCancel(int position) {
		HttpHandler<File> httpHandler = mHandlers.get(position);
		if (httpHandler != null) {
			httpHandler.cancel();
			mHandlers.remove(position);
		}
	}

	/**
	 * Updates the row if one exists, else inserts one; the key is student, book and exam. It then
	 * records the download status and directory through DbManage, which needs the context to be an
	 * Activity.
	 */
	private void updateLocalExamInfo(ExamInfo examInfo, Exam exam) {
		boolean b = ExamInfoManage.get(mContext).mDatabaseHelper.hasExamInfo(AccentZSharedPreferences.getStuId(mContext), mExamBook.bookId, exam.examId);
		if (b) {// 数据已存在,更新
			ExamInfoManage.get(mContext).mDatabaseHelper.updateExamInfo(AccentZSharedPreferences.getStuId(mContext), mExamBook.bookId, exam.examId, examInfo);
		} else {// 插入
			ExamInfoManage.get(mContext).mDatabaseHelper.insertExamInfo(examInfo);
		}
		DbManage.getInstance((Activity) mContext).updateUnDownloadForExam(mExamBook.bookId, exam.examId, DbManage.DOWNLOAD_STATUS, examInfo.examDir);
	}

	public void deleteLocalExamInfo(ExamInfo examInfo, Exam exam) {
		boolean b = ExamInfoManage.get(mContext).mDatabaseHelper.hasExamInfo(AccentZSharedPreferences.getStuId(mContext), mExamBook.bookId, exam.examId);
		if (b) {// 数据已存在,则删除
			ExamInfoManage.get(mContext).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(mContext), mExamBook.bookId, exam.examId);
		}
	}

	/**
	 * One client is shared by the zip and video downloads, with the settings applied in the
	 * constructor.
	 */
	HttpUtils http;
	 /**
	  * Set by download from the URL result and read by both onStart callbacks and the onFailure
	  * toasts; success and failure reset it.
	  */
	 boolean needPay = false;
	long lastTime = 0;
	/**
	 * -1 means no row shows the spinner, -2 is the error-case state where getView skips per-row
	 * binding, and any other value is the row that shows the indeterminate bar.
	 */
	private int loadingPosition = -1;


	/**
	 * Builds the local zip path from the student, book and exam ids. For example, student 7, book
	 * 3 and exam 12 give <external storage>/kouyu100/exam/7/3/12/12.zip. The path is also stored
	 * on the ExamInfo for later deletion and unzip.
	 */
	private void download(String examUrl, final ProgressWheel progressWheel, final int position) {
		final Exam exam = mExams.get(position);
		final ExamInfo examInfo = mExamInfos.get(exam.examId);
		if (examInfo != null && examInfo.examUrlModle != null) {
			if (examUrl.equals("4") && examInfo.examUrlModle.status.equals("0")) {
				// 课件需付费
				needPay = true;
			}
		}
		final String examName = exam.examId + ".zip";
		if (FileOperateUtils.hasSdcard()) {
			String examDir = Environment.getExternalStorageDirectory() + "/kouyu100/exam/" + AccentZSharedPreferences.getStuId(mContext) + "/" + mExamBook.bookId + "/" + exam.examId + "/";
			final boolean isVideoExam = !TextUtils.isEmpty(examInfo.examVideoUrl);

			examInfo.examDir = examDir;
			examInfo.examName = examName;
			// 获取压缩包文件保存在SD卡路径
			final String localPath = examDir + examName;
			MyLog.i("下载考试包的路径", examUrl);
			MyLog.i("下载包存的文件夹", examDir);
			MyLog.i("下载包存的路径", localPath);

			// In the xUtils signature the two flags turn off resuming and auto-renaming, so each
			// call downloads the whole file to the same path.
			HttpHandler<File> handler = http.download(examUrl, localPath, false, false, new RequestCallBack<File>() {
				@Override
				public void onStart() {

					downLoadIndex = position;
					if (needPay) {
						creatDialog();
					} else {

						// A video exam shows the row spinner instead of the toast; its wheel
						// progress is not refreshed during the zip stage.
						if (!isVideoExam) {
							Toast.makeText(mContext, "开始下载...", Toast.LENGTH_SHORT).show();
						} else {
							loadingPosition = position;
							notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// Progress is stored only while CommonUtil.canWriteOnSDcard accepts the total
					// size; otherwise each progress callback shows the low-space toast.
					if(CommonUtil.canWriteOnSDcard(total)){
						examInfo.maxSize = total;
						examInfo.currSize = current;
						if (!isVideoExam) {
							notifyDataSetChanged();
						}
					}
					else{
						Toast.makeText(mContext,"sd卡剩余空间不足",Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// For a video exam the zip is only the first stage. Its handler is removed and
					// downLoadVideo starts the second transfer at the same position, so the flags
					// stay at downloading.
					if (isVideoExam) {
						handlerCancel(position);
						loadingPosition = -1;
						notifyDataSetChanged();
						downLoadVideo(position);
					} else {
						// The archive is unpacked into its own directory before the exam is marked
						// downloaded and saved.
						ZipUtils.unzip(examInfo.examDir + examInfo.examName, examInfo.examDir);
						examInfo.downloading = 0;
						examInfo.downloaded = 1;
						if (examInfo.isBackUp == 1) {
							exam.isBackupUsed = 1;
						}
						handlerCancel(position);
						updateLocalExamInfo(examInfo, exam);
						downLoadIndex = -1;
						needPay = false;
						if (!isPay && exam.isFree == 2 && !workexamid.equals(exam.examId)) {// 一般用户的收费课件需提示vip
							creatDialog();
						} else if (isCanDown && workexamid.equals(exam.examId)) {//正在背诵中的考试包
							// Set ahead of now so that taps shortly after the activity's MD5 step
							// are throttled for longer.
							lastClickTime = Calendar.getInstance().getTimeInMillis() + 1500;
							((TestDownLoadActivity) mContext).getSeverMd5(examInfo, exam, mExamBook.bookName, position);
						}
						notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {

					// A failure removes the database record and the map entry, so the next tap
					// fetches a new URL instead of retrying the old one.
					Utils.Loge(getClass(), error.getMessage());
					if (needPay == false)
						Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					needPay = false;
					examInfo.downloading = 0;
					examInfo.downloaded = 0;
					handlerCancel(position);
					ExamInfoManage.get(mContext).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(mContext), mExamBook.bookId, exam.examId);
					mExamInfos.remove(exam.examId);
					downLoadIndex = -1;
					if (isVideoExam) {
						loadingPosition = -1;
					}
					notifyDataSetChanged();
				}

			});
			// Keyed by position and recorded as mPosition, so downloadItem blocks other rows until
			// this handler is removed.
			mHandlers.put(position, handler);
			mPosition = position;
		} else {
			ToastUtils.show(mContext, "您手机没有sd卡");
		}

	}

	/**
	 * The file name keeps the last '/'. For example, .../a/b.mp4 gives "/b.mp4" and the path
	 * <examDir>video//b.mp4. On success it unzips the zip fetched in the first stage and only then
	 * marks the exam downloaded.
	 */
	private void downLoadVideo(final int position) {
		final Exam exam = mExams.get(position);
		final ExamInfo examInfo = mExamInfos.get(exam.examId);
		String videoUrl = examInfo.examVideoUrl;
		String examName = videoUrl.substring(videoUrl.lastIndexOf("/"));
		String examDir = examInfo.examDir + "video/";
		final String localPath = examDir + examName;
		MyLog.i("下载考试包的路径", videoUrl);
		MyLog.i("下载包存的文件夹", examDir);
		MyLog.i("下载包存的路径", localPath);
		HttpHandler<File> handler = http.download(videoUrl, localPath, false, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				downLoadIndex = position;
				if (needPay) {
					creatDialog();
				} else {
					Toast.makeText(mContext, "开始下载...", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if(CommonUtil.canWriteOnSDcard(total)) {
					examInfo.maxSize = total;
					examInfo.currSize = current;
					notifyDataSetChanged();
				}else{
					Toast.makeText(mContext, "sd卡剩余空间不足", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				ZipUtils.unzip(examInfo.examDir + examInfo.examName, examInfo.examDir);
				examInfo.downloading = 0;
				examInfo.downloaded = 1;
				if (examInfo.isBackUp == 1) {
					exam.isBackupUsed = 1;
				}
				handlerCancel(position);
				updateLocalExamInfo(examInfo, exam);
				downLoadIndex = -1;
				needPay = false;
				if (!isPay && exam.isFree == 2 && !workexamid.equals(exam.examId)) {// 一般用户的收费课件需提示vip
					creatDialog();
				} else if (isCanDown && workexamid.equals(exam.examId)) {//正在背诵中的考试包
					lastClickTime = Calendar.getInstance().getTimeInMillis() + 1500;
					((TestDownLoadActivity) mContext).getSeverMd5(examInfo, exam, mExamBook.bookName, position);
				}
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.Loge(getClass(), error.getMessage());
				MyLog.e("examdl", "download error:" + error.getMessage() + "***" + msg);
				if (needPay == false)
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				needPay = false;

				examInfo.downloading = 0;
				examInfo.downloaded = 0;
				handlerCancel(position);
				ExamInfoManage.get(mContext).mDatabaseHelper.deleteExamInfo(AccentZSharedPreferences.getStuId(mContext), mExamBook.bookId, exam.examId);
				mExamInfos.remove(exam.examId);
				downLoadIndex = -1;
				notifyDataSetChanged();
			}

		});
		mHandlers.put(position, handler);
		mPosition = position;

	}

	/**
	 * Only network state 0 blocks the request; any other value starts VideoTransCodeTask.
	 */
	private void videoTranscode(String examId, ExamInfo examInfo) {
		if (Commutil.getNetWorkState(mContext) == 0) {
			ToastUtils.show(mContext, "网络连接不可用！");
			return;
		} else {
			new VideoTransCodeTask(examId, examInfo).execute();

		}
	}

	/**
	 * Posts a request for an exam's download address and turns the parsed ExamUrl into a new
	 * ExamInfo on the UI thread.
	 */
	public class GetExamUrlTask extends AsyncTask<String, Void, ExamUrl> {

		private int position;
		private ExamUrl examUrl;
		private String serverUrl;
		/**
		 * Stays 0 unless the backup flag parameter is "1". In that case "md5_error" gives 2,
		 * "mp3_time_error" gives 1, and anything else gives 0.
		 */
		private int erroe_status = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * A null result only clears the spinner. Otherwise a new ExamInfo with downloading 1
		 * replaces any old entry for the exam, and the next getView starts the download unless
		 * loadingPosition is set to -2.
		 */
		@Override
		protected void onPostExecute(ExamUrl result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(mContext, "下载失败...", Toast.LENGTH_SHORT).show();
				loadingPosition = -1;
				notifyDataSetChanged();
			} else {
				Exam exam = mExams.get(position);
				ExamInfo examInfo = new ExamInfo();
				examInfo.examUrl = result.examUrl;
				examInfo.downloading = 1;
				examInfo.studentId = AccentZSharedPreferences.getStuId(mContext);
				examInfo.bookId = mExamBook.bookId;
				examInfo.examId = exam.examId;
				examInfo.examUrlModle = result;
				examInfo.isBackUp = result.isBackUp;
				examInfo.examVideoUrl = result.examVideoUrl;
				mExamInfos.put(exam.examId, examInfo);
				// Status "5" or a video URL sends the exam through video transcoding first, except
				// in the two error cases, where the row enters the -2 state.
				if (examInfo.examUrlModle.status.equals("5") || !TextUtils.isEmpty(examInfo.examVideoUrl)) {
					if (erroe_status == 1 || erroe_status == 2) {
						loadingPosition = -2;
						notifyDataSetChanged();
					} else {
						videoTranscode(exam.examId, examInfo);
					}
				} else {
					if (erroe_status != 1 && erroe_status != 2) {
						loadingPosition = -1;
						notifyDataSetChanged();
					} else {
						loadingPosition = -2;
						notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		protected ExamUrl doInBackground(final String... params) {
			try {
				CommHttpClientUtil httpUtil = new CommHttpClientUtil(60);
				HashMap<String, String> postdata = new HashMap<String, String>();
				if (params[7].equals("1")) {
					if (params[6].equals("md5_error")) {
						erroe_status = 2;
					} else if (params[6].equals("mp3_time_error")) {
						erroe_status = 1;
					} else {
						erroe_status = 0;
					}
				}
				MyLog.e("ExamDL", "类名===GetExamUrlTask===方法名===doInBackground: " + erroe_status);
				MyLog.e("ExamDL", "类名===GetExamUrlTask===方法名===doInBackground: " + params[6]);

				// CommonUtil.createSendInfo builds the payload from fixed fields, the action name,
				// parameters 0 to 4, the error status and a trailing zero.
				String base64Str = CommonUtil.createSendInfo(mContext, new String[]{"42", String.valueOf(AccentZSharedPreferences.getVersioncode(mContext)), "102", AccentZSharedPreferences.getMacAddress(mContext), "23h2", "2fd1", "getExamUrlV5", params[0], params[1], params[2], params[3], params[4], erroe_status + "", 0 + ""});
				this.position = Integer.parseInt(params[5]);
				// Without a stored school URL, a built-in default host is used.
				if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
					serverUrl = "http://api.example/webinterface/webcall.action";

				} else {
					serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action";
				}
				postdata.put("msg", base64Str);
				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
					@Override
					public void onResponseReceived(String ret, int requestID) {
						Utils.Loge(getClass(), ret);
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<ExamUrl>() {
							}.getType();
							// Parse errors are swallowed and leave examUrl null, which
							// onPostExecute reports as a failure. In the two error cases isBackUp
							// is forced to 1, so getView takes examUrlBackup.
							examUrl = gson.fromJson(ret, type);
							if (params[6].equals("md5_error") || params[6].equals("mp3_time_error")) {
								examUrl.isBackUp = 1;
							}
						} catch (Exception ex) {
						}
					}
				}, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returns whatever the listener stored, or null if nothing was parsed.
			return examUrl;
		}
	}

	/**
	 * Asks the server for a usable video address. A status of 0 with a non-empty videoUrl replaces
	 * the ExamInfo's examVideoUrl and counts as success.
	 */
	public class VideoTransCodeTask extends AsyncTask<Void, Void, Void> {

		private String serverUrl;
		private boolean isSuccess;
		private String examId;
		private ExamInfo examInfo;

		public VideoTransCodeTask(String examId, ExamInfo examInfo) {
			this.examId = examId;
			this.examInfo = examInfo;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				CommHttpClientUtil httpUtil = new CommHttpClientUtil(60);
				HashMap<String, String> postdata = new HashMap<String, String>();
				String base64Str = CommonUtil.createSendInfo(mContext, new String[]{"42", String.valueOf(AccentZSharedPreferences.getVersioncode(mContext)), "102", AccentZSharedPreferences.getMacAddress(mContext), "23h2", "2fd1", "changeFstingVideoMp4", examInfo.examVideoUrl});
				if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
					serverUrl = "http://api.example/webinterface/webcall.action";

				} else {
					serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action";
				}
				postdata.put("msg", base64Str);
				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
					@Override
					public void onResponseReceived(String ret, int requestID) {
						MyLog.e("examdl", "videoTranscode:" + ret);
						try {
							JSONObject jsonObject = new JSONObject(ret);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								String videoUrl = jsonObject.getString("videoUrl");
								if (!TextUtils.isEmpty(videoUrl)) {
									examInfo.examVideoUrl = videoUrl;
									isSuccess = true;
								}
							}
						} catch (Exception ex) {
						}
					}
				}, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Success sets downloading so the refresh starts the download. Failure stores null for the
		 * exam, so the row shows as not downloaded and the next tap fetches the URL again.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (isSuccess) {
				examInfo.downloading = 1;
			} else {
				mExamInfos.put(examId, null);
				Toast.makeText(mContext, "下载失败...", Toast.LENGTH_SHORT).show();
			}
			loadingPosition = -1;
			notifyDataSetChanged();
		}
	}

	/**
	 * Confirming clears both flags and deletes the database record and the zip; any handler for
	 * the row is left as it is, and getView cancels it on the next bind.
	 */
	public void delDialog(final ExamInfo examInfo, final Exam exam) {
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
			public void onClick(View arg0) {
				try{
					dialog.dismiss();
				}catch(Exception ex){

				}
				dialog.cancel();

			}
		});
		vip_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				examInfo.downloading = 0;
				examInfo.downloaded = 0;
				deleteLocalExamInfo(examInfo, exam);
				deleteDownloadFile(examInfo);
				notifyDataSetChanged();
				try{
					dialog.dismiss();
				}catch(Exception ex){

				}
				dialog.cancel();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * Caches a row's views in the view tag so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView downloadname;
		public ProgressWheel proDownload;
		public ImageView ivDownload;
		public FrameLayout flyDownload;
		public ProgressBar pbDowndload;
	}


	//设置课件标题颜色：
	// 未下载 1
	// 下载中 2
	// 已下载 3
	private void setTextViewColor(Context context, TextView tView, int downloadStatus){
		// Any status other than 1, 2 or 3, or a null context or view, leaves the colour unchanged;
		// colour lookup errors are only printed.
		if(context != null && tView != null){

			switch (downloadStatus){
				case 1:
					try{
						tView.setTextColor(context.getResources().getColor(R.color.status_unDownload));
					}catch (Exception ex){
						ex.printStackTrace();
					}
					break;
				case 2:
					try{
						tView.setTextColor(context.getResources().getColor(R.color.status_downloading));
					}catch (Exception ex){
						ex.printStackTrace();
					}
					break;
				case 3:
					try{
						tView.setTextColor(context.getResources().getColor(R.color.status_downloaded));
					}catch (Exception ex){
						ex.printStackTrace();
					}
					break;
				default:
					break;

			}
		}
	}
}
