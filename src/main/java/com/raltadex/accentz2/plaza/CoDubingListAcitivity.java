/*
 * Shows a paged ranking of cooperative dubbing entries loaded from the network ten at a time under
 * the tag "dubbingSquareCooperation". Every full reload (onStart, pull-down, or the two refresh
 * buttons) clears allItem, resets voiceStep to 0 and calls requestBestVoice; pull-up only
 * increments voiceStep, so the next page is appended. onNetSuccess marks each returned entry as
 * cooperative and appends it to allItem. It then hands the whole list to the adapter and switches
 * pull-up on or off depending on whether the page had data. Tapping a row opens CoDetailsAcitivty
 * with that VoiceItem. Responses tagged "ifHasPraiseTodayForPhone" pass the new praise count to
 * the adapter.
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

public class CoDubingListAcitivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	PullToRefreshListView ls_view;
	
	DubbingSquareAdapter adapter;
	
	/**
	 * Accumulates every page loaded since the last reset, and the adapter is always given this
	 * same list.
	 */
	LinkedList<VoiceItem> allItem;
	
	RelativeLayout rl_reflash;
	
	/**
	 * Sent as the second request value, next to a fixed size of 10. It is 0 for the first request
	 * and goes up by one per pull-up.
	 */
	int voiceStep=0;
	
	@Override
	public void initWeight() {

		findViewById(R.id.home_sm).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text)).setText("合作配音排行榜");
		allItem=new LinkedList<VoiceItem>();
		findViewById(R.id.upload_lessons).setOnClickListener(this);
		findViewById(R.id.upload_lessons).setOnClickListener(this);
		rl_reflash=(RelativeLayout)findViewById(R.id.rl_reflash);
		findViewById(R.id.iv_reflash).setOnClickListener(this);	
		ls_view=(PullToRefreshListView)findViewById(R.id.list_view);
		ls_view.setOnItemClickListener(this);
		 adapter=new DubbingSquareAdapter(this);
			ls_view.setAdapter(adapter);
			ls_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// A pull-down reset clears the list and reloads from step 0. Pull-up only advances
			// voiceStep and appends; the mode set here allows pull-down alone until a page has loaded.
			ls_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					allItem.clear();
					voiceStep=0;
					adapter.setListData(allItem);
					requestBestVoice();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					voiceStep++;
					requestBestVoice();					
				}
			});
	
	}

	@Override
	public void initBundleData() {}

	@Override
	public void initData() {}

	@Override
	protected void onStart() {
		super.onStart();
		allItem.clear();
		voiceStep=0;
		adapter.setListData(allItem);
		requestBestVoice();
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_plaze);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		if (tag.equals("dubbingSquareCooperation")) {
			// The refresh spinner is stopped before parsing, so it also stops when the page turns
			// out empty or unparsable.
			ls_view.onRefreshComplete();
			UserVoiceBean bean =Commutil.useJsonReader(result, UserVoiceBean.class);
			if (bean == null || bean.data == null || bean.data.isEmpty()) {
				ToastUtils.show(this, "没有更多榜单了");
				// For example, if a pull-up asks for step 3 and gets no data, pull-up is disabled
				// again and only a pull-down, which resets the step to 0, can load more.
				ls_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// At least one entry arrived, so pull-up is enabled for the next page.
				ls_view.setMode(PullToRefreshBase.Mode.BOTH);
				for (int i = 0; i < bean.data.size(); i++) {
					// Sets the cooperative marker to 1 on each entry before it is appended.
					bean.data.get(i).isCo=1;
					allItem.add(bean.data.get(i));
				}				
				adapter.setListData(allItem);
			}			
		} else if (tag.equals("ifHasPraiseTodayForPhone")) {
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("result");
				switch (resultCode) {
				case 1:
					// Only result code 1 carries a data object with the updated praiseNum; any
					// other code is reported as already praised.
					int praiseNum = obj.optJSONObject("data").optInt(
							"praiseNum");
					adapter.setChoosePraise(praiseNum);
					ToastUtils.show(this, "点赞成功");
					break;
				default:
					ToastUtils.show(this, "你已经赞过了");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetError(String tag, HttpException exception, String message) {
		if (tag.equals("ifHasPraiseTodayForPhone")) {
			ToastUtils.show(this, "网络异常，点赞失败");
		}else{
			// Every tag except the praise one is treated as a list failure, which shows the retry
			// panel; requestBestVoice hides it again.
			ToastUtils.show(this, "数据加载失败，请刷新");
			ls_view.onRefreshComplete();
			rl_reflash.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_sm:
			finish();
			break;
		case R.id.upload_lessons:
		case R.id.iv_reflash:
			allItem.clear();
			voiceStep=0;
			adapter.setListData(allItem);
			requestBestVoice();
			break;
		default:
			break;
		}
	}

	private void requestBestVoice(){
		rl_reflash.setVisibility(View.GONE);
		LinkedList<String> bodyList = new LinkedList<String>();
		// Positional body: student id, then step, then the page size of 10.
		bodyList.add(AccentZSharedPreferences.getStuId(this));
		bodyList.add(voiceStep+"");
		bodyList.add("10");
		requestGetNetData("dubbingSquareCooperation", bodyList);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intt = new Intent(this, CoDetailsAcitivty.class);
		List<VoiceItem> item= adapter.getListData();
		// the pull-to-refresh header occupies position 0
		intt.putExtra("data", item.get(position-1));						
		startActivity(intt);
	}
	

}
