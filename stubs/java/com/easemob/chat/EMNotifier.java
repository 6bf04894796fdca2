// Stand-in for the Easemob chat SDK's EMNotifier (not served): tells the user of news with the
// default notification sound, and a short vibration where the app may vibrate.
package com.easemob.chat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

public class EMNotifier {
	private static EMNotifier instance;

	private Context context;

	/** The notifier works in the application of the latest caller. */
	public static synchronized EMNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new EMNotifier();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void notifyOnNewMsg() {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
		if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		}
	}
}
