/*
 * Shows the ranking of popular dubbing works in two tabs, current month and all-time, switched by
 * a radio group. currTag records the visible tab and is also the request tag. requestHistoryData
 * sends the domain, that tab's start counter and a page size of 10. Switching tabs, onStart and
 * the refresh buttons clear the tab's list, reset its counter and request again. onNetSuccess
 * replaces the adapter contents with each response instead of appending to them. Tapping a row
 * opens UserVoiceActivity with that item.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/***
 * 最热配音作品
 */
public class HotVoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	DubbingSquareAdapter adapter;
	PullToRefreshListView listView;
	/**
	 * Holds "dubbingDsListMonthForPhone" or "dubbingDsListHistoryForPhone". It is first set in
	 * onStart or on a tab change.
	 */
	String currTag; //当前请求的榜单接口

	RelativeLayout rl_reflash;
	RadioGroup rg_group;
	RadioButton rb_current; //本月
	RadioButton rb_history; //历史

	/**
	 * Start counter for each tab. Pull-up raises it by 1 and a reset sets it back to 0.
	 */
	private int i_history_start = 0;
	private int i_current_start = 0;
	//每页显示几条
	private int i_history_stmp = 10;
	/**
	 * These lists are only cleared and given to the adapter to blank the view before a reload.
	 * Responses go to the adapter directly and are not added here.
	 */
	LinkedList<VoiceItem> curList;
	LinkedList<VoiceItem> hisList;

	boolean flag;
	@Override
	public void initWeight() {

		findViewById(R.id.home_sm).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title_text)).setText("最热配音");
		findViewById(R.id.upload_lessons).setOnClickListener(this);

		curList = new LinkedList<VoiceItem>();
		hisList = new LinkedList<VoiceItem>();

		rl_reflash=(RelativeLayout) findViewById(R.id.rl_reflash);
		findViewById(R.id.iv_reflash).setOnClickListener(this);

		
		//------------切换按钮开始----------//
		rg_group =(RadioGroup) findViewById(R.id.button);
		rb_current = (RadioButton) findViewById(R.id.rb_current);
		rb_history = (RadioButton) findViewById(R.id.rb_history);
		// The button is checked before the listener below is attached, so this does not trigger a
		// request; the first load comes from onStart.
		rb_current.setChecked(true);//当前选中
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Each branch resets only its own tab's list and counter, so the other tab's
				// counter is left as it was.
				if (arg1==rb_current.getId()) {
					currTag = "dubbingDsListMonthForPhone";

					curList.clear();//当前
					i_current_start = 0;
					adapter.setListData(curList);
					requestHistoryData(currTag);
				}//history
				else if (arg1==rb_history.getId()) {
					currTag = "dubbingDsListHistoryForPhone";
					hisList.clear();
					i_history_start = 0;
					adapter.setListData(hisList);
					requestHistoryData(currTag);
				}
			}
		});

		//------------------------切换按钮结束----------------//

		//------------------------listView开始------------//
		listView =(PullToRefreshListView) findViewById(R.id.list_view);
		adapter = new DubbingSquareAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Only pull-down is enabled, and onNetSuccess sets this mode again after each response.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				flag = false;
				// Pull-down re-requests the current tab with its counter unchanged, so the same
				// page is reloaded.
				requestHistoryData(currTag);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				flag = true;
				if (currTag.equals("dubbingDsListMonthForPhone")) {
					i_current_start ++;
				}else {
					i_history_start ++;
				}

				requestHistoryData(currTag);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on first show and on every return to the screen, so the visible tab always
		// reloads from 0. A currTag that is still empty means this is the first start, and the
		// month tab is chosen.
		if (TextUtils.isEmpty(currTag)||currTag.equals("dubbingDsListMonthForPhone")) {
			currTag = "dubbingDsListMonthForPhone";
			curList.clear();//当前
			i_current_start = 0;
			adapter.setListData(curList);
			requestHistoryData(currTag);
		}else {
			currTag = "dubbingDsListHistoryForPhone";//是历史
			hisList.clear();
			i_history_start = 0;
			adapter.setListData(hisList);
			requestHistoryData(currTag);
		}
	}
	@Override
	public void initBundleData() {


	}

	@Override
	public void initData() {

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_voice);
	}
	@Override
	public void onNetSuccess(String tag, String result) {
		if (tag.equals("dubbingDsListHistoryForPhone")) {
			// Stop the pull spinner before handling the result.
			listView.onRefreshComplete();
			UserVoiceBean bean = Commutil.useJsonReader(result, UserVoiceBean.class);
			if (bean==null||bean.data==null||bean.data.isEmpty()) {
				ToastUtils.show(this, "榜单为空");
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				// setListData replaces what is shown with this page only.
				adapter.setListData(bean.data);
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
		}else if (tag.equals("dubbingDsListMonthForPhone")) {
			// Parse errors are swallowed and leave bean null, which is then reported the same way
			// as an empty ranking.
			UserVoiceBean bean = null;
			try {
				bean = gson.fromJson(result, UserVoiceBean.class);
			} catch (Exception e) {

			}
			listView.onRefreshComplete();
			if (bean==null||bean.data==null||bean.data.isEmpty()) {
				ToastUtils.show(this, "暂无本月前十的数据");
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				adapter.setListData(bean.data);
			}
		}
	}

	@Override
	public void onNetError(String tag, HttpException arg0, String arg1) {
		if (tag.equals("ifHasPraiseTodayForPhone")) {
			ToastUtils.show(this, "网络异常，点赞失败");
		}else {
			ToastUtils.show(this,"数据加载失败，请刷新");
			rl_reflash.setVisibility(View.VISIBLE);
			// Stop the spinner so the user can pull again after the failure.
			listView.onRefreshComplete();
		}
	}

	//配音作品
	private void requestHistoryData(String tag){
		rl_reflash.setVisibility(View.GONE);
		// Keeps currTag in step with the tag actually requested, so onClick and the pull handlers
		// act on the same tab.
		currTag = tag;
		LinkedList<String> bodyList = new LinkedList<String>();
		bodyList.add(AccentZSharedPreferences.getDomain(this));
		// The month tag sends i_current_start and any other tag sends i_history_start. For
		// example, the history tag with i_history_start at 2 sends "2".
		bodyList.add((!tag.equals("dubbingDsListMonthForPhone")? i_history_start: i_current_start)+"");
		// Page size of 10 as the third parameter.
		bodyList.add(i_history_stmp+"");
		requestGetNetData(tag,bodyList);

	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intt = new Intent(this, UserVoiceActivity.class);
		List<VoiceItem> item = adapter.getListData();
		// The item is taken from the adapter's current list rather than curList or hisList,
		// because responses are only stored there. It is offset by one for the header row.
		intt.putExtra("data", item.get(arg2-1));
		startActivity(intt);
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
			// A refresh clears and reloads only the visible tab.
			if((currTag.equals("dubbingDsListMonthForPhone"))){
				i_current_start = 0;
				curList.clear();//当前
				adapter.setListData(curList);
			}else {
				hisList.clear();
				i_history_start = 0;
				adapter.setListData(hisList);
			}
			requestHistoryData(currTag);
			break;
		default:
			break;
		}
	}
}
