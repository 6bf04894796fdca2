/*
 * Shows the dubbing home screen. It has four function tiles, and a list whose optional header is a
 * slideshow of last week's most popular dubbings. initData clears stored dubbing preferences.
 * Every onResume requests the weekly list again. onNetSuccess and onNetError then add, replace or
 * remove the header and set a fresh adapter. The tiles and popup items write a dubbing type into
 * preferences before opening the next screen. The popup is built once and reused.
 */
package com.raltadex.ycode.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.adapter.ListPopupWindowsAdapter;
import com.raltadex.accentz2.adapter.PlazeIndexAdapter;
import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.dubbing.cooperation.InvitePartnersActivity;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.PlazaIndexActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.view.SlideShowView;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.InvitedActivity;
import com.raltadex.kouyu.MyDubbingRecordActivity;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 配音
 */
public class DubbingActivity extends BaseActivity {

	/**
	 * These six fields are filled by DubbingActivity$$ViewInjector; they must stay non-private for
	 * it to assign them.
	 */
	@InjectView(R.id.tv_title_text)
	TextView tvTitle;
	@InjectView(R.id.listview)
	ListView listview;
	@InjectView(R.id.function1_reLayout)
	RelativeLayout func1ReLayout;
	@InjectView(R.id.function2_reLayout)
	RelativeLayout func2ReLayout;
	@InjectView(R.id.function3_reLayout)
	RelativeLayout func3ReLayout;
	@InjectView(R.id.function4_reLayout)
	RelativeLayout func4ReLayout;

	private SlideShowView ssv_view;
	private List<VoiceItem> list;
	private View view;
	/**
	 * Time of the last slideshow tap in ms; 0 means none yet, which lets the first tap through.
	 */
	private long lasttime = 0;
	/**
	 * Set to 1 whenever the header is removed or no header is added.
	 */
	private int isHead = 0;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_dubbing);
	}

	@Override
	public void initBundleData() {

	}

	@Override
	public void initWeight() {
		tvTitle.setText("影视配音");
		func1ReLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DubbingSharedPreferencesUtil util = new DubbingSharedPreferencesUtil(DubbingActivity.this);
				// Type 1 is stored before launching the workshop, which reads it from the same
				// preferences.
				util.setDubbingType(1);
				Intent workshop = new Intent(DubbingActivity.this, WorkshopActivity.class);
				startActivity(workshop);
			}
		});
		func2ReLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(v);
			}
		});
		func3ReLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//我的配音
				Intent myrecord = new Intent(DubbingActivity.this, MyDubbingRecordActivity.class);
				startActivity(myrecord);
			}
		});
		func4ReLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//配音广场
				Intent PlazaIndex = new Intent(DubbingActivity.this, PlazaIndexActivity.class);
				startActivity(PlazaIndex);
			}
		});
	}

	@OnClick(R.id.home_sm)
	public void onViewEvent() {
		finish();
	}

	@Override
	public void initData() {
		DubbingSharedPreferencesUtil util = new DubbingSharedPreferencesUtil(DubbingActivity.this);
		// Clears any dubbing type left over from an earlier visit.
		util.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on each resume, so returning from a child screen refreshes the header.
		getLastWeekTopList();
	}

	/**
	 * 获取上周配音排行
	 */
	private void getLastWeekTopList()
	{
		// Without a network the method only shows a toast; the list and header keep their current
		// state.
		if(!HttpUtil.checkNetworkConnectionState(this)){
			ToastUtils.show(this, getString(R.string.net_close));
			return;
		}
		LinkedList<String> lis = new LinkedList<String>();
		// The domain is the single request parameter; the response returns via onNetSuccess or
		// onNetError with tag "dubbingHottestWeek".
		lis.add(AccentZSharedPreferences.getDomain(this));
		requestGetNetData("dubbingHottestWeek",lis);

	}
	@Override
	public void onNetSuccess(String tag, String result) {

		if("dubbingHottestWeek".equals(tag)){
			try {
				// A parse failure throws into the catch below, which handles it like an empty
				// result.
				list = gson.fromJson(result, new TypeToken<List<VoiceItem>>(){}.getType());
				if (list != null && !list.isEmpty() && list.size() != 0) {
					// The old header is removed before init(true) adds a new one, so repeated
					// resumes do not stack headers.
					if (view != null) {
						listview.removeHeaderView(view);
					}
					//有数据
					init(true);
					ssv_view.initData(list);
					ssv_view.show();
				} else {
					// When a header exists it is only removed and the current adapter is kept.
					// When none exists, init(false) sets an adapter without a header.
					if (view != null) {
						if (listview.removeHeaderView(view)) {
							isHead = 1;
						}
					} else {
						isHead = 1;
						init(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (view != null) {
					if (listview.removeHeaderView(view)) {
						isHead = 1;
					}
				} else {
					isHead = 1;
					init(false);
				}
			}

		}
	}

	@Override
	public void onNetError(String tag, HttpException arg0, String arg1) {
		// An error body of exactly "[]" skips the toast but still updates the header state below.
		if(!"[]".equals(arg1)) {
			ToastUtils.show(DubbingActivity.this, getString(R.string.connect_failuer_toast));
		}
		// If no header was removed, for instance because none had been added yet, init(false) sets
		// up the list without one.
		if (listview.removeHeaderView(view)) {
			isHead = 1;
		} else {
			isHead = 1;
			init(false);
		}
	}

	private void init(boolean isShow) {
		if (isShow) {
			// The header is inflated without a parent; each call creates a new view and slideshow,
			// which replace the fields.
			view = LayoutInflater.from(this).inflate(R.layout.listview_head, null);
			ssv_view = (SlideShowView) view.findViewById(R.id.ssv_view);
			ssv_view.setPageIndexListener(new SlideShowView.OnPageChoiceListener() {
				@Override
				public void onPageIndex(int pageIndex, List<VoiceItem> adData) {
					long nowtime = System.currentTimeMillis();
					// Taps within 1000 ms of the last accepted one are ignored: with lasttime at
					// 10000, a tap at 10800 does nothing and a tap at 11200 opens the page.
					if (lasttime <= 0 || nowtime - lasttime > 1000) {
						lasttime = System.currentTimeMillis();
						Intent intt = new Intent(DubbingActivity.this, UserVoiceNoHeadActivity.class);
						intt.putExtra("data", adData.get(pageIndex));
						startActivity(intt);
					}
				}
			});
			// The header is added before setAdapter below so it shows above the list rows.
			listview.addHeaderView(view);
		}
		PlazeIndexAdapter adapter = new PlazeIndexAdapter(this);
		listview.setAdapter(adapter);
	}

	private void showPopWindow(View v) {
		// The popup and its list are built on the first call only; later calls just show the same
		// window again.
		if (popupWindow == null) {
			final List<String> strings = new ArrayList<>();
			strings.add("发起合作配音");
			strings.add("收到的配音邀请");
			ListPopupWindowsAdapter listAdapter = new ListPopupWindowsAdapter(DubbingActivity.this, strings);
			View myView = getLayoutInflater().inflate(R.layout.list_popupwindow, null, false);
			ListView listView = (ListView) myView.findViewById(R.id.popupWindows_listView);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String title = strings.get(position);
					if ("发起合作配音".equals(title)) {
						DubbingSharedPreferencesUtil util = new DubbingSharedPreferencesUtil(DubbingActivity.this);
						// Type 3 is stored before the VIP check, so it is saved even when the pay
						// dialog appears instead.
						util.setDubbingType(3);
						boolean isvip = Commutil.isVipForCs_Danc_Dubbing(DubbingActivity.this);
						if (isvip) {
							Intent temp = new Intent(DubbingActivity.this, InvitePartnersActivity.class);
							startActivity(temp);
						} else {
							MyDialogUtils.showToPayAcitivityDialog(DubbingActivity.this,
									getString(R.string.cancel), getString(R.string.gotopay), getString(R.string.dubbing_dialogString01));
						}
					} else if ("收到的配音邀请".equals(title)) {
						Intent temp = new Intent(DubbingActivity.this, InvitedActivity.class);
						startActivity(temp);
					}
					// Runs after any item, so the popup closes whichever entry was chosen.
					hidePopupWindow();
				}
			});

			popupWindow = new PopupWindow(myView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

			popupWindow.setAnimationStyle(android.R.anim.fade_out);
			// A background drawable is set together with outside-touchable and focusable so that
			// touches outside the content and the back key can close the window.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// The content fills the screen, so tapping any area not taken by the list reaches this
			// listener and dismisses the popup.
			myView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
}
