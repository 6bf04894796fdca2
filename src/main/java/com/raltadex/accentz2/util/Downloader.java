/*
 * Downloads one remote file in parallel byte ranges into a preallocated local file and reports
 * progress through a Handler. getDownloaderInfors must run first: it fetches the size, sizes the
 * local file and builds one range per thread, and download does nothing until those ranges exist.
 * Each worker requests its range, writes at the matching file offset and rereads the shared state
 * field after every chunk, so pause and disconect stop all workers. The static helpers record
 * downloaded items in shared preferences through the Context stored by the latest constructor.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.raltadex.accentz2.model.DownloadInfo;
import com.raltadex.accentz2.model.ExamLesson;
import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;
import com.raltadex.accentz2.model.LoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {
	
    //定义线程数
	private int threadcount;
	//定义文件地址
	private String urlstr;
	//定义文件大小
	private int fileSize;
	//需要保存的信息
	private List<DownloadInfo> infos;
	//下载状态标记
	private final static int DOWNLOADING = 2;//正在下载
	private final static int INIT = 1;//准备下载
	//暂停
	private final static int PAUSE = 3;
	//断开连接
	private final static int DISCONECT = 4;
	//下载的状态
	private int state = INIT;
	//本地存储地址
	private String localfile;
	//发送的消息
	private Handler mHandler;
	//Application的Context
	private static Context mContext;
	
	public Downloader(String urlstr, String localfile, int threadcount, Handler mHandler, Context mContext) {
		super();
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		// The Context is kept in a static field, so the static helpers below use whichever Context
		// the most recently built Downloader received.
		Downloader.mContext = mContext;
	}
	
	public boolean isdownloading(){
		return state == DOWNLOADING;
	}
	
	/**
	 * 此方法会去加载连接上的资源文件|建立本地文件大小
	 * 设定个线程信息
	 * @return
	 */
	public LoadInfo getDownloaderInfors(){
		Log.v("TAG", "isFirst");
		init();
		// Each of the first threadcount-1 threads takes range bytes and the last takes the rest up
		// to fileSize-1: for 1000 bytes and 3 threads, range is 333, giving 0-332, 333-665 and
		// 666-999. threadcount must be at least 1, since zero throws ArithmeticException here.
		int range = fileSize/threadcount;
		infos = new ArrayList<DownloadInfo>();
		for(int i=0; i<threadcount-1; i++){
			DownloadInfo info = new DownloadInfo(i, i*range, (i+1)*range-1, 0, urlstr);
			infos.add(info);
		}
		DownloadInfo info = new DownloadInfo(threadcount-1, (threadcount-1)*range, fileSize-1, 0, urlstr);
		infos.add(info);
		LoadInfo loadInfor = new LoadInfo(fileSize, 0, urlstr);
		return loadInfor;
	}
	
	/**
	 * 此方法连接网络获取文件大小并建立本地文件
	 */
	 private void init() {
		 // Any failure is printed and swallowed, leaving fileSize at its previous value, and the
		 // ranges are then computed from that value.
		 try {
			URL url = new URL(urlstr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");
			fileSize = connection.getContentLength();
	        File file = new File(localfile);
	        if(!file.exists()){
	        	//建立本地文件
	        file.createNewFile();
	        }
	        //本地对应的文件进行随意的取出和存储
	        RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
	        //设置文件大小和服务端文件大小一样
	        accessFile.setLength(fileSize);
	        accessFile.close();
	        connection.disconnect();
		 } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 此方法开始下载
	 */
	public void download(ExamLesson mLesson,String bookid, String bookname){
		// State becomes DOWNLOADING before any thread starts, so a call made while workers run
		// starts no second set; after pause or reset, a call starts new threads from the completed
		// sizes stored in infos.
		if(infos!=null&&state!=DOWNLOADING){
			state = DOWNLOADING;
			Utils.Logs(getClass(), "数据的长度:"+infos.size());
			//通过多线程进行内容的下载
			for(DownloadInfo info : infos){
				new MyThread(info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompeleteSize(), info.getUrl(),mLesson,bookid,bookname).start();
			}
		}
	}
	
  //暂停下载
	public void pause(){
		state = PAUSE;
	}
	
	public void reset(){
		state = INIT;
	}
	
	/**
	 * 断开连接
	 */
	public void disconect(){
		state = DISCONECT;
	}
	
	public class MyThread extends Thread {
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String urlstr;
		
		private ExamLesson mLesson;
		private String bookid;
		private String bookname;
		
		public MyThread(int threadId,int startPos, int endPos, int compeleteSize, String urlstr,ExamLesson mLesson
				,String bookid,String bookname) {
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
			this.bookid=bookid;
			this.bookname=bookname;
			this.mLesson=mLesson;
		}
		
		@Override
		public void run() {
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
           
			try {
				URL url = new URL(urlstr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("GET");
				//设置下载位置
				int start = startPos + compeleteSize;
				connection.setRequestProperty("Range", "bytes=" + start + "-" + endPos);
				randomAccessFile = new RandomAccessFile(localfile, "rwd");
				randomAccessFile.seek(start);//本地缓存指针定位上次下载的
				// contentLength is the length of this range response, not of the whole file;
				// what=2 announces it in arg1 with the URL in obj.
				int contentLength = connection.getContentLength();
				if(contentLength!=-1){
					Message message_start = Message.obtain();
					message_start.what = 2;
					message_start.arg1 = contentLength;
					message_start.obj = urlstr;
					mHandler.sendMessage(message_start);
				}
				is = connection.getInputStream();
				byte[] buffer = new byte[4096];
				int length = -1;
				int totalsize = 0;
				while ((length = is.read(buffer)) != -1) {
					// A disconnect is checked before writing, so the chunk just read is dropped; a
					// pause is checked after writing and reporting, so that chunk is kept.
					if(state == DISCONECT){
						break;
					}
					randomAccessFile.write(buffer, 0, length);
					compeleteSize += length;
					totalsize+=length;
					//发送进度消息
					Message message = Message.obtain();
					message.what = 1;
					message.obj = urlstr;
					// arg1 is the running byte count of this run only, not of the whole range or
					// file.
					message.arg1 = totalsize;
					mHandler.sendMessage(message);
					if(state==PAUSE){
						break;
					}
					
					//判断是否下载完成
					if(totalsize==contentLength){
					  Message message_sucess = Message.obtain();
					  message_sucess.what=3;
					  message_sucess.obj=urlstr;
					  mHandler.sendMessage(message_sucess);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a malformed URL or a read error, is reported as what=-1
				// with the URL.
				Message message_falut = Message.obtain();
				message_falut.what=-1;
				message_falut.obj=urlstr;
				mHandler.sendMessage(message_falut);
			}finally {
				if(connection!=null){
					connection.disconnect();
				}
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(randomAccessFile!=null){
					try {
						randomAccessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 此方法记录下载的音频信息到本地
	 */
	private synchronized static void addDownLoadInfo(ExamLesson bean, String bookid, String bookName) {
		// Loads the stored download list and stored ID string, appends this lesson only if its
		// exam ID is new, then sorts and saves the list; a repeated ID leaves both stored values
		// unchanged.
		List<FanTingLessonDownLoadModle> downLoadArr = new ArrayList<FanTingLessonDownLoadModle>();
		List<String> examIdList = new ArrayList<String>();
		if (downLoadArr.isEmpty()) {
			String fanTingDownLoadJson = AccentZSharedPreferences.getFanTingDownLoadJson2(mContext);
			if (!TextUtils.isEmpty(fanTingDownLoadJson)) {//先取本地文件准备增加新的下载
				downLoadArr = Commutil.fanTingFromJson(fanTingDownLoadJson);
				if (downLoadArr.isEmpty()) {
					// An empty stored list also clears the stored ID string, and no IDs are
					// loaded, so every exam ID counts as new.
					AccentZSharedPreferences.setFanTingDownLoadID(mContext, "");
				}
				String downLoadID = AccentZSharedPreferences.getFanTingDownLoadID2(mContext);
				if (!TextUtils.isEmpty(downLoadID) && !downLoadArr.isEmpty()) {
					// The ID string is kept in List.toString form, so the brackets are cut and the
					// rest split on comma-space: [12, 34] becomes 12 and 34.
					String[] strArr1 = downLoadID.substring(1, downLoadID.length() - 1).split(", ");
					for (int i = 0; i < strArr1.length; i++) {
						examIdList.add(strArr1[i]);
					}
				}
			}
		}
		FanTingLessonDownLoadModle model = new FanTingLessonDownLoadModle();
		model.bookId = bookid;
		model.bookName = bookName;
		model.isZhiDing = false;
		model.lessonId = bean.examId + "";
		model.lessonName = bean.examName;
		model.homeworkId = bean.homeWorkId;
		model.showMsg = bean.title;
		model.downLoadTime = Commutil.getCalendarTime1();
		// Every non-word character is stripped from the remote path before .mp3 is appended:
		// a/b-c.mp3 becomes abcmp3.mp3 under the local audio folder.
		model.mp3Url = CommonUtil.SDCARD_FANTING_AUDIO + "/" + bean.mp3Url.replaceAll("[^\\w]", "")
				+ ".mp3";
		
		if(!examIdList.contains(bean.examId+"")){
			examIdList.add(bean.examId + "");
			AccentZSharedPreferences.setFanTingDownLoadID(mContext, examIdList.toString());
			downLoadArr.add(model);
			downLoadArr = Commutil.getSortLessonDownLoadList(downLoadArr);
			Commutil.saveDownedFantings(mContext, downLoadArr);
		}
		
		downLoadArr.clear();
	}
	
	/**
	 * Records a download identified only by the last path segment of url, which fills every ID and
	 * name field, with apiPath kept as showMsg. The model is returned even when that name is
	 * already stored and nothing is saved. For dir/sub/a.mp3 the name is a.mp3; a url without a
	 * slash is used whole.
	 */
	public static FanTingLessonDownLoadModle addDownLoadInfo(String url, String apiPath) {
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		List<FanTingLessonDownLoadModle> downLoadArr = new ArrayList<FanTingLessonDownLoadModle>();
		List<String> examIdList = new ArrayList<String>();
		if (downLoadArr.isEmpty()) {
			String fanTingDownLoadJson = AccentZSharedPreferences.getFanTingDownLoadJson2(mContext);
			if (!TextUtils.isEmpty(fanTingDownLoadJson)) {// 先取本地文件准备增加新的下载
				downLoadArr = Commutil.fanTingFromJson(fanTingDownLoadJson);
				if (downLoadArr.isEmpty()) {
					AccentZSharedPreferences.setFanTingDownLoadID(mContext, "");
				}
				String downLoadID = AccentZSharedPreferences.getFanTingDownLoadID2(mContext);
				if (!TextUtils.isEmpty(downLoadID) && !downLoadArr.isEmpty()) {
					String[] strArr1 = downLoadID.substring(1, downLoadID.length() - 1).split(", ");
					for (int i = 0; i < strArr1.length; i++) {
						examIdList.add(strArr1[i]);
					}
				}
			}
		}
		FanTingLessonDownLoadModle model = new FanTingLessonDownLoadModle();
		model.isQRCode = true;
		model.bookId = fileName;
		model.bookName = fileName;
		model.isZhiDing = false;
		model.lessonId = fileName;
		model.lessonName = fileName;
		model.homeworkId = fileName;
		model.showMsg = apiPath;
		model.downLoadTime = Commutil.getCalendarTime1();
		model.mp3Url = url;

		if (!examIdList.contains(fileName)) {
			examIdList.add(fileName + "");
			AccentZSharedPreferences.setFanTingDownLoadID(mContext, examIdList.toString());
			downLoadArr.add(model);
			downLoadArr = Commutil.getSortLessonDownLoadList(downLoadArr);
			Commutil.saveDownedFantings(mContext, downLoadArr);
		}
		downLoadArr.clear();
		return model;
	}
	
	// 判断文件是否已下载: 地址相同返回1, 文件名相同返回2, 否则返回0
	public static int isEqualForFile(String url) {
		List<FanTingLessonDownLoadModle> downLoadArr = new ArrayList<FanTingLessonDownLoadModle>();
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		String fanTingDownLoadJson = AccentZSharedPreferences.getFanTingDownLoadJson2(mContext);
		if (!TextUtils.isEmpty(fanTingDownLoadJson)) {
			downLoadArr = Commutil.fanTingFromJson(fanTingDownLoadJson);
			for (FanTingLessonDownLoadModle mode : downLoadArr) {
				// The URL is compared with showMsg across the whole list before any name is
				// compared with bookName, so an entry matching the URL returns 1 even if an
				// earlier entry matched the name; no stored JSON returns 0.
				if (url.equals(mode.showMsg)) {
					downLoadArr.clear();
					return 1;
				}
			}
			for (FanTingLessonDownLoadModle mode : downLoadArr) {
				if (fileName.equals(mode.bookName)) {
					downLoadArr.clear();
					return 2;
				}
			}
			downLoadArr.clear();
		}
		return 0;
	}
}
