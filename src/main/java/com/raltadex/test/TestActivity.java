/*
 * Hosts three exam tabs (speaking, listening, reading) as fragments in one container and switches
 * between them by hiding and showing, not by replacing. onCreate builds the fragment list, reusing
 * the tagged fragments when the activity is recreated from saved state. onClick sends tab taps
 * through changeSelectState, which turns the tab index into a type code and then calls
 * switchFragment. The search button passes that code on as "booktype". A tab tap shows a loading
 * dialog if that fragment's static data list is empty, and starts a ten-second timer that later
 * checks the list again.
 */
package com.raltadex.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.Search_Content_Result_Acitivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.test.dialog.ProgressDialogCommon;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

public class TestActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static flag that this class only ever sets to false, both in onCreate and in onDestroy.
	 */
	public static boolean flag;

	private Button mBtnBack;
	private RadioButton mBtnSpeak, mBtnListener, mBtnRead;
	private List<Fragment> mFragments;
	/**
	 * Type code of the visible tab, set by changeSelectState: 2 for speaking, 1 for listening, 4
	 * for reading. It starts at 2 because the speaking tab is shown first.
	 */
	int type = 2;
	private boolean isFamiliar;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		isFamiliar = getIntent().getBooleanExtra("isFamiliar", false);
		setContentView(R.layout.activity_test);
		initView();
		flag = false;
		// 设置Fragment
		mFragments = new ArrayList<Fragment>();
		Fragment restoredSpeak = getSupportFragmentManager().findFragmentByTag("speak");
		// Restoration is assumed only when there is saved state and the "speak" fragment is found.
		// In that case the other two fragments are also looked up by tag, so no duplicates are
		// added to the container after recreation.
		boolean restored = arg0 != null && restoredSpeak != null;
		SpeakFragment speakFragment = restored ? (SpeakFragment) restoredSpeak : new SpeakFragment();
		ListenerFragment listenerFragment = restored ? (ListenerFragment) getSupportFragmentManager().findFragmentByTag("listener") : new ListenerFragment();
		ReadFragment readFragment = restored ? (ReadFragment) getSupportFragmentManager().findFragmentByTag("read") : new ReadFragment();

		// List order fixes the indices that switchFragment uses: 0 is speaking, 1 is listening and
		// 2 is reading.
		mFragments.add(speakFragment);
		mFragments.add(listenerFragment);
		mFragments.add(readFragment);

		// All three fragments are added once here unless restored from saved state; only the
		// speaking tab starts visible, matching the initial type of 2.
		if (!restored) {
			getSupportFragmentManager().beginTransaction().add(R.id.fly_text_fragmentContainer, speakFragment, "speak").add(R.id.fly_text_fragmentContainer, listenerFragment, "listener").hide(listenerFragment)
					.add(R.id.fly_text_fragmentContainer, readFragment, "read").hide(readFragment).show(speakFragment).commit();
		}

	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		TextView tv_datikaid = (TextView) findViewById(R.id.tv_datikaid);
		tv_datikaid.setText("答题卡ID:" + AccentZSharedPreferences.getStuId(TestActivity.this));
		Button bt_content_search = (Button) findViewById(R.id.bt_content_search);
		mBtnBack = (Button) findViewById(R.id.btn_test_back);
		mBtnSpeak = (RadioButton) findViewById(R.id.btn_test_speak);
		mBtnListener = (RadioButton) findViewById(R.id.btn_test_listener);
		mBtnRead = (RadioButton) findViewById(R.id.btn_test_reading);
		mBtnBack.setOnClickListener(this);
		mBtnSpeak.setOnClickListener(this);
		mBtnListener.setOnClickListener(this);
		mBtnRead.setOnClickListener(this);

		tv_title.setOnClickListener(this);
		bt_content_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_content_search:
			MyLog.e("WXT", "类名===" + this.getClass().getSimpleName() + "===方法名===" + "onClick: ==" + type);
			// The search screen receives isKind 1 and the current type code, so after tapping the
			// reading tab it gets booktype 4.
			startActivity(new Intent(this, Search_Content_Result_Acitivity.class).putExtra("isKind", 1).putExtra("booktype", type));

			break;
		case R.id.btn_test_back:
			this.finish();
			break;
		case R.id.btn_test_speak:
			// Tapping a button whose selected state is already set returns early, so no dialog or
			// timer is started.
			if (mBtnSpeak.isSelected())
				return;
			if (SpeakFragment.dataExamBook2.size() < 1) {
				ProgressDialogCommon.showDialog(getSupportFragmentManager(), "正在加载...");
			}
			// The timer runs for 10000 ms; its 1000 ms ticks do nothing. onFinish always dismisses
			// the dialog, whether or not this tap showed it, and shows a timeout toast only if the
			// speaking data is still empty after ten seconds.
			CountDownTimer c = new CountDownTimer(10000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					ProgressDialogCommon.dismissDialog();

					if (SpeakFragment.dataExamBook2.size() < 1) {
						Toast.makeText(TestActivity.this, "连接超时，请检查网络", Toast.LENGTH_SHORT).show();
					}

				}
			};
			c.start();

			changeSelectState(0);
			break;
		case R.id.btn_test_listener:
			if (mBtnListener.isSelected())
				return;
			if (ListenerFragment.dataExamBook.isEmpty()) {
				ProgressDialogCommon.showDialog(getSupportFragmentManager(), "正在加载...");
			}
			CountDownTimer c1 = new CountDownTimer(10000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					ProgressDialogCommon.dismissDialog();
					if (ListenerFragment.dataExamBook.isEmpty()) {
						Toast.makeText(TestActivity.this, "连接超时，请检查网络", Toast.LENGTH_SHORT).show();
					}

				}
			};
			c1.start();
			changeSelectState(1);
			break;
		case R.id.btn_test_reading:
			if (mBtnRead.isSelected())
				return;
			if (ReadFragment.dataExamBook.isEmpty()) {
				ProgressDialogCommon.showDialog(getSupportFragmentManager(), "正在加载...");
			}
			CountDownTimer c2 = new CountDownTimer(10000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					ProgressDialogCommon.dismissDialog();
					if (ReadFragment.dataExamBook.isEmpty()) {
						Toast.makeText(TestActivity.this, "连接超时，请检查网络", Toast.LENGTH_SHORT).show();
					}

				}
			};
			c2.start();
			changeSelectState(2);
			break;
		}
	}

	/**
	 * 切换Fragment
	 * 
	 * @param position
	 *            0:口语, 1:听力, 2:阅读
	 */
	private void changeSelectState(int position) {
		// Maps the tab index to the type code, so position 1 sets type 1. Any other position
		// leaves type unchanged but still reaches switchFragment.
		if (position == 0) {
			type = 2;
		} else if (position == 1) {
			type = 1;
		} else if (position == 2) {
			type = 4;
		}
		switchFragment(position);
	}

	@Override
	protected void onDestroy() {
		TestActivity.flag = false;
		super.onDestroy();
	}

	/**
	 * 切换Fragment
	 * 
	 * @param position
	 */
	private void switchFragment(int position) {

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// Hides every fragment except the target and shows the target in the same transaction, so
		// exactly one tab is visible. Position must be 0–2, or mFragments.get throws.
		for (int i = 0; i < 3; i++) {
			if (position != i)
				fragmentTransaction.hide(mFragments.get(i));
		}
		fragmentTransaction.show(mFragments.get(position)).commit();
	}
}
