/*
 * Shows the newest dubbing works in a list that grows page by page. requestNewVoice asks
 * "dsListNewestPageForPhone" for page voiceStep, with 10 items per page, in the user's domain.
 * onNetSuccess appends each page to allItem and passes it to the adapter. onStart, pull-down and
 * the refresh buttons start over at page 1 with an empty list, and pull-up asks for the next page.
 * Tapping a row opens UserVoiceActivity with that item.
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
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	DubbingSquareAdapter adapter;
	PullToRefreshListView listView;

	/**
	 * Page number that starts at 1 and is raised by 1 on each pull-up.
	 */
	int voiceStep = 1;
	LinkedList<VoiceItem> allItem;
	RelativeLayout rl_reflash;
	@Override
	public void initWeight() {

		findViewById(R.id.home_sm).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title_text)).setText("最新配音");
		
		allItem = new LinkedList<VoiceItem>();
		findViewById(R.id.upload_lessons).setOnClickListener(this);
		rl_reflash=(RelativeLayout) findViewById(R.id.rl_reflash);
		findViewById(R.id.iv_reflash).setOnClickListener(this);
		//------------------------listView开始------------//
		listView =(PullToRefreshListView) findViewById(R.id.list_view);
		adapter = new DubbingSquareAdapter(this);
		adapter.setNew(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					voiceStep = 1 ;
					allItem.clear();
					isTop = true;
					// Empty the loaded items and redraw before fetching page 1, so old rows do not
					// stay above the new ones.
					adapter.notifyDataSetChanged();
					requestNewVoice();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					voiceStep ++;
					isTop = false;
					requestNewVoice();
			}
		});
	}

	@Override
	public void initBundleData() {

	}

	@Override
	public void initData() {

	}
	
	@Override
	protected void onStart() {
		super.onStart();
			// Every return to this screen discards the loaded pages and reloads from page 1.
			voiceStep = 1 ;
			allItem.clear();
			isTop = true;
			adapter.notifyDataSetChanged();
			requestNewVoice();
	}
	private void requestNewVoice(){
		rl_reflash.setVisibility(View.GONE);
		LinkedList<String> bodyList = new LinkedList<String>();
		bodyList.add(AccentZSharedPreferences.getDomain(this));
		bodyList.add(voiceStep+"");
		// Fixed page size of 10.
		bodyList.add(10+"");
		requestGetNetData("dsListNewestPageForPhone",bodyList);
	}

	boolean isTop;
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_plaze);
	}

	// 最新配音回调
	@Override
	public void onNetSuccess(String tag, String result) {

		if (tag.equals("dsListNewestPageForPhone")) {
			listView.onRefreshComplete();
			UserVoiceBean bean = null;
			try {
				bean = gson.fromJson(result, UserVoiceBean.class);
			} catch (Exception e) {
				
			}
			if (bean==null||bean.data==null||bean.data.isEmpty()) {
				ToastUtils.show(this, "没有更多榜单了");
				// An empty or unparsable page turns off pull-up, because there is nothing further
				// to load.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				// A non-empty page enables pull-up so the next page can be requested.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				// Items are appended only while allItem holds 90 or fewer. With 10-item pages,
				// pages 1 to 10 bring it to 100. After that, the next response is dropped and
				// pull-up is turned off.
				if (allItem.size()<=90) {

					for (int i = 0; i < bean.data.size(); i++) {
						allItem.add(bean.data.get(i));
					}
					adapter.setListData(allItem);
				}else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}else if (tag.equals("ifHasPraiseTodayForPhone")) {
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("result");

				switch (resultCode) {
				//点赞成功
				case 1:
					// optInt gives 0 if praiseNum is missing.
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
	public void onNetError(String tag, HttpException arg0, String arg1) {
		// A failed like only shows a toast. A failed page load stops the spinner and shows the
		// retry panel.
		if (tag.equals("ifHasPraiseTodayForPhone")) {
			ToastUtils.show(this, "网络异常，点赞失败");
		}else {
			ToastUtils.show(this, "数据加载失败，请刷新");
			listView.onRefreshComplete();
			rl_reflash.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.home_sm:
			finish();
			break;
			//刷新
		case R.id.upload_lessons:
		case R.id.iv_reflash:
			voiceStep = 1;
			allItem.clear();
			// Unlike pull-down, the refresh buttons pass the emptied list to the adapter with
			// setListData.
			adapter.setListData(allItem);
			requestNewVoice();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intt = new Intent(this, UserVoiceActivity.class);
		List<VoiceItem> item = adapter.getListData();
		// The position counts the list's header row, so subtract 1 to index the adapter's list.
		intt.putExtra("data", item.get(arg2-1));
		startActivity(intt);
	}

}
