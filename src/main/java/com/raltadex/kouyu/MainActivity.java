package com.raltadex.kouyu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.minobex.digitalpen.connect.PenBLEManager;

/**
 * 电子笔手写录入界面 (设置里的 "电子笔"): 笔的 SDK 凭本应用的许可 (MyLicense) 才给出, 不给就只说明;
 * 给了就连上存下的那支笔, 它写的字画在纸面上.
 */
public class MainActivity extends Activity {

    private TextView mPenState;
    private PenBLEManager mPenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPenState = (TextView) findViewById(R.id.pen_state);
        TouchImageView page = (TouchImageView) findViewById(R.id.pen_page);
        StreamingController controller = new StreamingController(page);
        page.setStreamingController(controller);

        mPenManager = PenBLEManager.create(MyLicense.getBytes());
        if (mPenManager == null) {
            mPenState.setText(R.string.pen_license_refused);
            return;
        }
        mPenManager.setOnPenStreamListener(controller);
        String address = SharedPreferencesUtil.getPenAddress();
        if (TextUtils.isEmpty(address)) {
            mPenState.setText(R.string.pen_none);
        } else {
            mPenManager.connect("", address);
            mPenState.setText(address);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPenManager != null) {
            mPenManager.setOnPenStreamListener(null);
            mPenManager.disconnect();
        }
    }
}
