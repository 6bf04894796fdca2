/*
 * Bound service that hands out its own instance through a local binder, so callers can start
 * downloads directly. The downloads themselves run in Downloader objects that the application
 * keeps in a map keyed by URL.
 */
package com.raltadex.accentz2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.raltadex.accentz2.model.ExamLesson;
import com.raltadex.accentz2.util.Downloader;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.AccentZApplication;

public class DownloadService extends Service {

	private MyBinder mBinder = new MyBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returns the service object itself, which only works for callers in the same process.
	 */
	public class MyBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	/**
	 * Looks up the Downloader stored under url in the application's map and starts it. A
	 * Downloader must already be registered for that url.
	 */
	public void stratDownload(String url, Context mContext, ExamLesson info, String bookid, String bookName) {

		Downloader downloader = ((AccentZApplication) (mContext.getApplicationContext())).getDownloaders()
				.get(url);
		downloader.download(info, bookid, bookName);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.Logs(getClass(), "onStartCommand()==================");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.Logs(getClass(), "onCreate()==================");
	}

}
