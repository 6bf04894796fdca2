package com.raltadex.accentz2.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.raltadex.accentz2.receiver.ListenServiceAboutReceiver;
import com.raltadex.accentz2.receiver.TimeTickReceiver;

/**
 * Keeps the study reminder running: while it lives, TimeTickReceiver hears the minute ticks
 * (which only a running component can receive); when it is stopped it asks
 * ListenServiceAboutReceiver to start it again.
 */
public class KeepAliveService extends Service {

	private TimeTickReceiver timeTickReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timeTickReceiver = new TimeTickReceiver();
		// Minute ticks reach only receivers registered at run time, which is why this service must
		// stay alive.
		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to create the service again after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(timeTickReceiver);
		Intent stopped = new Intent(ListenServiceAboutReceiver.STOP_SERVICE_ACTION);
		// Limited to this app's package so that only its own receiver gets the broadcast.
		stopped.setPackage(getPackageName());
		sendBroadcast(stopped);
		super.onDestroy();
	}
}
