/*
 * Shows a paged, pull-to-refresh list of best dubbing entries and opens UserVoiceActivity for a
 * tapped item. requestBestVoice sends the domain, the page index voiceStep and a page size of 10.
 * onNetSuccess appends each parsed UserVoiceBean page to allItem and passes the list to the
 * adapter. Pull-down, the refresh buttons and onStart all clear allItem and reset voiceStep to 0
 * before loading, while pull-up moves voiceStep forward by one.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.DubbingSquareAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.UserVoiceBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BestVoiceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/** 下拉的ListView */
	PullToRefreshListView ls_view;
	/**
	 * Holds every page loaded since the last reset; the adapter gets this same list again after
	 * each change.
	 */
	LinkedList<VoiceItem> allItem;
	DubbingSquareAdapter adapter;
	RelativeLayout rl_reflash;
	int voiceStep = 0;

	@Override
	public void initBundleData() {

	}

	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_title_text);
		tv.setText("最佳配音");
		allItem = new LinkedList<VoiceItem>();
		findViewById(R.id.upload_lessons).setOnClickListener(this);
		findViewById(R.id.upload_lessons).setOnClickListener(this);
		rl_reflash = (RelativeLayout) findViewById(R.id.rl_reflash);
		findViewById(R.id.iv_reflash).setOnClickListener(this);
		ls_view = (PullToRefreshListView) this.findViewById(R.id.list_view);
		adapter = new DubbingSquareAdapter(this);
		ls_view.setAdapter(adapter);
		ls_view.setOnItemClickListener(this);
		// Starts with pull-down only; pull-up is turned on once a non-empty page arrives.
		ls_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ls_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Shows the emptied list before page 0 is requested again, so old rows do not stay
				// on screen while the request runs.
				allItem.clear();
				voiceStep = 0;
				adapter.setListData(allItem);
				requestBestVoice();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				voiceStep++;
				requestBestVoice();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		int rid = v.getId();
		switch (rid) {
		case R.id.home_sm:
			finish();
			break;
		case R.id.upload_lessons:
		case R.id.iv_reflash:
			allItem.clear();
			voiceStep = 0;
			adapter.setListData(allItem);
			requestBestVoice();
			break;

		default:
			break;
		}

	}

	private void requestBestVoice() {
		// Hides the reload bar for this attempt; onNetError shows it again if the request fails.
		rl_reflash.setVisibility(View.GONE);
		// The keys go in the order domain, page index, page size, for example [domain, "0", "10"]
		// for the first page. The operation name is matched again as the tag in onNetSuccess.
		LinkedList<String> keys = new LinkedList<String>();
		keys.add(AccentZSharedPreferences.getDomain(this));
		keys.add(voiceStep + "");
		keys.add(10 + "");
		requestGetNetData("dubbingDsListBestForPhone", keys);

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_plaze);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intt = new Intent(this, UserVoiceActivity.class);
		List<VoiceItem> item = adapter.getListData();
		// Positions arrive shifted by one against the adapter list, so tapping the first row reads
		// index 0.
		intt.putExtra("data", item.get(position - 1));
		startActivity(intt);
	}

	@Override
	protected void onStart() {
		// Reloads from page 0 each time the screen becomes visible, which relies on initWeight
		// having already created allItem and adapter.
		super.onStart();
		allItem.clear();
		voiceStep = 0;
		adapter.setListData(allItem);
		requestBestVoice();
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		if (tag.equals("dubbingDsListBestForPhone")) {
			ls_view.onRefreshComplete();
			UserVoiceBean modle = Commutil.useJsonReader(result,
					UserVoiceBean.class);
			// A failed parse, a null list and an empty list all count as no more data, and allItem
			// keeps what it had.
			if (modle == null || modle.data == null || modle.data.isEmpty()) {
				ToastUtils.show(this, "没有更多榜单了");
				// An empty page leaves only pull-down enabled; a loaded page also enables pull-up
				// for the next page.
				ls_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				ls_view.setMode(PullToRefreshBase.Mode.BOTH);
				// Appends in response order after the rows already loaded; for example, a second
				// page of 10 makes 20 rows.
				for (int i = 0; i < modle.data.size(); i++) {
					allItem.add(modle.data.get(i));
				}
				adapter.setListData(allItem);
			}
		}else if (tag.equals("ifHasPraiseTodayForPhone")) {
			try {
				JSONObject obj = new JSONObject(result);
				// A result of 1 means data.praiseNum holds the new count for the adapter; any
				// other code is reported as already praised.
				int resultCode = obj.optInt("result");
				switch (resultCode) {
				case 1:
					int praiseNum = obj.optJSONObject("data").optInt("praiseNum");
					adapter.setChoosePraise(praiseNum);
					ToastUtils.show(this, "点赞成功");
					break;
				default:
					ToastUtils.show(this, "你已经赞过了");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		// A failed praise only shows a message; any other failure also stops the refresh spinner
		// and shows the reload bar.
		if (tag.equals("ifHasPraiseTodayForPhone")) {
			ToastUtils.show(this, "网络异常，点赞失败");
		}else {
			ToastUtils.show(this, "数据加载失败，请刷新");
			ls_view.onRefreshComplete();
			rl_reflash.setVisibility(View.VISIBLE);
		}
	}

}
