/*
 * Shows a study reminder notification from the once-a-minute time tick broadcast. On each tick it
 * reads the last open time and the alarm time from shared preferences. It fires only when
 * reminders are on, the day check passes, the alarm time has been reached, and the current time is
 * inside the daytime window. When it fires, it stores the current time as the open time and moves
 * the alarm to the same hour on the next day. The notification also vibrates and turns the screen
 * on, holding a wake lock that a background thread releases after the screen-off timeout.
 */
package com.raltadex.accentz2.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.raltadex.accentz2.task.OKTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.SimpleDateUtil;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.WelcomeActivity;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 每分钟广播一次  做提醒事项用的
 */
public class TimeTickReceiver extends BroadcastReceiver {
    private NotificationManager nManager;
    private boolean flag;
    /**
     * Wake lock from the latest reminder. When the release thread finishes sleeping, it reads this
     * field itself rather than a copy taken earlier.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Both values are reloaded from shared preferences on every tick, so these fields only carry
     * values within one call.
     */
    private long lastOpenAppTime = 0;
    private  long alarmTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_TIME_TICK runs the reminder logic; any other action just flips the flag
        // field.
        if (intent.getAction().equals(
                Intent.ACTION_TIME_TICK)) {
            lastOpenAppTime= AccentZSharedPreferences.getOpenAppTime(context);
            alarmTime = AccentZSharedPreferences.getAlarmTime(context);
            long currentTime = System.currentTimeMillis();
            // This local variable shadows the flag field and only holds the day-check result for
            // the last open time against now.
            boolean  flag = SimpleDateUtil.isDifferOneDay(lastOpenAppTime, currentTime);
            // Example: reminders are on, the alarm is set for 19:00 today, and the last open time
            // passes the day check. A tick at 19:01 fires, a tick at 18:59 does not, and neither
            // does a tick after 22:00 GMT+8.
            if (AccentZSharedPreferences.isRemindStudy(context) && flag &&currentTime>=alarmTime && isSelectionTime()) {
                startNM(context, R.drawable.ic_launcher, R.string.remind_text);
                AccentZSharedPreferences.setOpenAppTime(context, currentTime);
               //设置下一次提醒时间
                Calendar c = Calendar.getInstance();
                // The hour is read in the device's default zone, and the next alarm below is built
                // in the same zone.
                c.setTimeInMillis(alarmTime);
                int h = c.get(Calendar.HOUR_OF_DAY);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The next alarm keeps only the stored alarm's hour, placed on today's date with
                // minutes, seconds and milliseconds set to zero, then moved forward one day. For
                // example, an alarm at 19:30 becomes 19:00:00.000 tomorrow.
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, h);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.DAY_OF_MONTH,1);
                AccentZSharedPreferences.setAlarmTime(context, calendar.getTimeInMillis());
            }
        }else {
            if (flag) {
                flag = false;
            }else {
                flag = true;
            }
        }

    }

    /**
     * 判断时间是否是早上八点过 到晚上10点
     * @return
     */
    private boolean isSelectionTime() {
        long millis = System.currentTimeMillis();
        long time8 = getTime(8);
        long time22 = getTime(22);
        boolean isTime = false;

        // Both bounds are exclusive, so a time of exactly 08:00:00.000 or 22:00:00.000 GMT+8
        // returns false.
        if (time8 < millis && millis < time22) {
            isTime = true;
        }
        return isTime;
    }

    /**
     * 获取当天指定小时的时间戳
     * @param hour
     * @return
     */
    private long getTime(int hour) {
        // Starts from the current moment, so the date is today's date as seen in GMT+8. Only the
        // time-of-day fields are then replaced. For hour 22 the result is 22:00:00.000 of that day
        // in GMT+8, whatever zone the device uses.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * 开启通知
     *
     * @param context
     * @param icon
     */
    private void startNM(Context context, int icon, int textid) {
        nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence from = "口语100提醒您";

        CharSequence message = context.getText(textid);
        // This first Notification is only used to supply its when timestamp to the builder below,
        // and is then replaced.
        Notification notif = new Notification(icon, message,
                System.currentTimeMillis());
        try {
            Intent intent2 = new Intent(context, WelcomeActivity.class);
            // 设置启动模式
            intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and only the immutable flag, so repeated reminders reuse the same PendingIntent
            // slot.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, intent2, PendingIntent.FLAG_IMMUTABLE);
            notif = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(notif.when)
                    .setContentTitle(from).setContentText(message).setContentIntent(contentIntent).build();
            // DEFAULT_ALL turns on the default sound, vibration and lights. FLAG_AUTO_CANCEL
            // removes the notification once the user taps it.
            notif.defaults = Notification.DEFAULT_ALL;
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            /**
             * 点亮屏幕
             */
            int dormancy = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT); // 获取待机时长
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);

            // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock
            // is acquired. The tag is only a label.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, OKTask.class.getSimpleName());
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
            // Acquired without a timeout, so the only release is the one done by the thread
            // started on the next line.
            mWakeLock.acquire();
            sleepFiveSec(dormancy);// 待机时长过后释放唤醒锁
            // The string resource id is used as the notification id, so a new reminder replaces
            // the previous one instead of stacking beside it.
            nManager.notify(textid, notif);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps on a new thread, off the receiver's thread, for the given number of milliseconds,
     * then releases the current wake lock if it is still held. The isHeld check prevents releasing
     * a lock that is no longer held, which would throw.
     */
    private void sleepFiveSec(final long time) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
