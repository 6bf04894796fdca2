/*
 * Web page activity built on MyWebActivity that tells the loaded page when the screen locks or the
 * network drops. onCreate registers a screen-off receiver and a connectivity receiver, and
 * onDestroy unregisters both. Screen-off and onPause call the page's lockScreen() script. On
 * resume the page gets homeBack() when the screen had gone off and the Intent's intent_content
 * extra is intent_content_spell_pic_select. For that same content, losing the network locks the
 * page and shows a blocking dialog whose buttons leave the page or retry.
 */
package com.raltadex.im;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.kouyu.R;

import net.sourceforge.simcpux.MyLog;

public class DictionarycsWebActivity extends MyWebActivity {


    private ScreenBroadcastReceiver mScreenReceiver;
    private NetWorkChangeBroadcastReceiver mBroadcastReceiver;

    /**
     * Connectivity-change action string that the network receiver's filter listens for.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Becomes true once the screen goes off while this activity exists; nothing in this class sets
     * it back to false.
     */
    public boolean isScreen = false;

    /**
     * Set when the receiver shows the network dialog and checked by the receiver, so it shows the
     * dialog at most once per activity instance.
     */
    private boolean isshowNetDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenReceiver = new ScreenBroadcastReceiver();
        registerListener();
        registerDateTransReceiver();
    }


    @Override
    protected void onPause() {
        myWebView.loadUrl("javascript:lockScreen()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registrations in onCreate, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterListener();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * After a screen-off, resuming a spell-picture page calls homeBack() in the page before the
     * base class resumes.
     */
    @Override
    protected void onResume() {
        //锁屏的时候
        if (isScreen && "intent_content_spell_pic_select".equals(getIntent().getStringExtra("intent_content"))) {
            // 退出全屏播放
            myWebView.loadUrl("javascript:homeBack()");
        }
        super.onResume();

    }

    private void showDialog() {
        dialog = new Dialog(DictionarycsWebActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.follow_pracitce_dialog);
        ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
        vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
        tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // act.
        dialog.setCancelable(false);
        tv_content.setText("网络异常，请检查网络后重试。");
        ldms_btn.setText("退出练习");
        vip_btn.setText("立即重试");

        ldms_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any exception from dismiss is ignored so that onBackPressed still runs.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                onBackPressed();
            }
        });
        vip_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With the network back, the dialog closes and the page gets homeBack(). Otherwise
                // the dialog is still showing after the click, so the re-show branch does not run
                // and the dialog stays up.
                if (HttpUtil.checkNetworkConnectionState(DictionarycsWebActivity.this)) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    myWebView.loadUrl("javascript:homeBack()");
                } else {
                    //重新弹框
                    if (dialog == null || !dialog.isShowing()) {
                        showDialog();
                    }

                }
            }
        });
        dialog.show();

    }


    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // Only screen-off is handled; other actions are ignored.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                isScreen = true;
                myWebView.loadUrl("javascript:lockScreen()");
            }
        }
    }

    public void unregisterListener() {
        unregisterReceiver(mScreenReceiver);
    }

    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);
    }


    private void registerDateTransReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.setPriority(1000);
        mBroadcastReceiver = new NetWorkChangeBroadcastReceiver();
        registerReceiver(mBroadcastReceiver, filter);
    }


    public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // All four must hold: no connection, no load error recorded by the base activity, no
            // dialog shown yet, and the spell-picture content extra.
            if (!HttpUtil.checkNetworkConnectionState(DictionarycsWebActivity.this) && !loadError && !isshowNetDialog && "intent_content_spell_pic_select".equals(getIntent().getStringExtra("intent_content"))) {
                MyLog.e("WXT", "类名===NetWorkChangeBroadcastR===方法名===onReceive: 没网啦啦");
                isshowNetDialog = true;
                myWebView.loadUrl("javascript:lockScreen()");
                showDialog();

            }
        }
    }
}
