/*
 * Checks WeChat pay from both ends under Robolectric. One test drives WxPayInstance from a set-up
 * activity and reads the toast and the alert dialog it raises. The other starts WXPayEntryActivity
 * with an intent carrying a response's extras, and collects what it reports on the local broadcast
 * bus. Both tests read dialog text through message, confirm with the positive button, then idle
 * the main looper so that posted work runs before the activity is checked for finishing.
 */
package com.raltadex.kouyu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.raltadex.kouyu.MyDubbingRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat pay: WeChat is not installed here, so nothing is paid; only a test's own answer reaches the entry screen. */
@RunWith(RobolectricTestRunner.class)
public class WxPayTest {

    /**
     * Reads the platform message view of the dialog; the cast assumes the dialog shows a plain
     * message.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withoutWeChatAnOrderIsRefusedAndNothingShared() {
        Activity pay = Robolectric.buildActivity(MyDubbingRecordActivity.class).setup().get();
        WxPayInstance wx = new WxPayInstance(pay);
        wx.share2weixin("http://share.example/w/1", "my work", null);
        // The share is refused first, with a toast, so the latest toast here is the share's
        // refusal and not the order's.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The order is refused with an alert dialog instead of a toast, and confirming that dialog
        // must close the paying activity.
        wx.createPayOrder("http://estore.example/", 30, "lesson", "10001", "d1", 7);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您当前未安装微信，无法使用微信支付", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted to the main looper before isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theEntryScreenTellsThePaymentsAnswerToTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> states = new ArrayList<>();
        // The receiver is registered before the entry screen starts, so it cannot miss the
        // broadcast; it keeps every "value" extra in order, so a repeated broadcast would show as
        // a longer list.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getStringExtra("value"));
            }
        }, new IntentFilter("com.raltadex.kazeik.wxPayState"));
        // The extras use the WeChat SDK's response keys; the error code is an int here and comes
        // back as text in the broadcast.
        Intent answer = new Intent(app, WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5)
                .putExtra("_wxapi_baseresp_errcode", -2);

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("订单取消", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The error code -2 arrives as the string "-2", exactly once.
        assertEquals(List.of("-2"), states);
        assertTrue(entry.isFinishing());
    }
}
