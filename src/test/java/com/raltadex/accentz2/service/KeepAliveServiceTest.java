/*
 * Follows the study reminder under Robolectric. A USER_PRESENT broadcast reaches the manifest
 * receiver, which starts KeepAliveService. The running service hears ACTION_TIME_TICK and may post
 * the reminder notification, and destroying the service starts it again. Preferences are set so
 * that a reminder is due: reminders on, the app last opened two days ago, and the alarm time a
 * minute past. Whether a notification is expected depends on the hour at GMT+8 when the test runs,
 * so the assertions branch on that window.
 */
package com.raltadex.accentz2.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The study reminder: the keep-alive service hears the minute ticks, and its receivers bring it back. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aTickRemindsOnceADayAndAStoppedServiceIsStartedAgain() {
		long now = System.currentTimeMillis();
		android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 10);
		AccentZSharedPreferences.setRemindStudy(app, true);
		// Two days back, so the last opening of the app is well in the past.
		AccentZSharedPreferences.setOpenAppTime(app, now - 2 * 24 * 3600 * 1000L);
		AccentZSharedPreferences.setAlarmTime(app, now - 60 * 1000L);

		// USER_PRESENT reaches KeepAliveServiceOfReceiver through the manifest, and it starts the service
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's start request is the next started service on the application's shadow.
		assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// startCommand passes flags 0 and start id 1 to the service that is now running.
		ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
		// Two ticks are sent, yet at most one notification is expected, since a reminder sets the
		// next alarm for tomorrow.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		// reminders come between 8:00 and 22:00 (GMT+8), once: the next is set for tomorrow
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.HOUR_OF_DAY);
		boolean inWindow = hour >= 8 && hour < 22;
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(inWindow ? 1 : 0, shadowOf(nm).size());
		// Twelve hours is a bound short of a day: an alarm moved to tomorrow passes it, while the
		// untouched one, a minute in the past, does not.
		assertEquals(inWindow, AccentZSharedPreferences.getAlarmTime(app) > now + 12 * 3600 * 1000L);
		if (inWindow) {
			// The notification is looked up by the id R.string.remind_text, and its content must
			// be that same text.
			assertEquals(app.getText(R.string.remind_text).toString(),
					shadowOf(shadowOf(nm).getNotification(R.string.remind_text)).getContentText().toString());
		}

		// Destroying the service must lead to a new start, seen as the next started service on the
		// application.
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, KeepAliveService.class), again.getComponent());
	}
}
