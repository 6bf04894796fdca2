/*
 * Shows a paged list of one user's dubbing works and hands the tapped item back to the activity
 * that opened it. initWeight reads the user's id, domain and name from an intent extra and closes
 * the screen if that extra is missing. requestHisVoice sends the user id, domain and offset
 * pageIndex under the tag "queryHisVoiceForPhone". onNetSuccess appends each returned page to
 * data. Pull-down and both refresh buttons reset the offset and the list, and pull-up moves the
 * offset forward.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.MoreVoiceAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史配音作品
 * 更多--用户作品集合
 * */
public class HisVoiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	PullToRefreshListView listView;
	MoreVoiceAdapter hisAdapter;
	ArrayList<PlazeBean.VoiceItemMore> data;
	/**
	 * Item offset sent with each request. It goes 0, 6, 12 as pull-ups repeat, and it returns to 0
	 * on any refresh.
	 */
	int pageIndex = 0;
	RelativeLayout rl_reflash;
	/**拿到选择列表的bean**/
	PlazeBean.VoiceItemMore itemMore;
	public String realName;
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		//返回
		case R.id.home_sm:
			finish();
			break;
			//刷新
		case R.id.upload_lessons:
		case R.id.iv_reflash:
			// Start again from the first page and empty the accumulated items, so the new results
			// begin at index 0 of data.
			pageIndex = 0;
			data.clear();
			hisAdapter.notifyDataSetChanged();
			requestHisVoice();
			break;
		default:
			break;
		}
	}

	private void requestHisVoice(){
		// Hide the retry panel while a request runs; onNetError shows it again if the request
		// fails.
		rl_reflash.setVisibility(View.GONE);
		// Parameters go in the order user id, domain, offset. The same tag string is what
		// onNetSuccess matches on.
		LinkedList<String> bodyList = new LinkedList<String>();
		bodyList.add(itemMore.dubbingUserId);
		bodyList.add(itemMore.domain);
		bodyList.add(pageIndex + "");
		requestGetNetData("queryHisVoiceForPhone",bodyList);
	}

	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		
		// The extra is a VoiceItemMore stored under the key "userId". Its dubbingUserId and domain
		// feed each request, and its userName feeds the title.
		itemMore = (PlazeBean.VoiceItemMore) this.getIntent().getSerializableExtra("userId");//这里获取用户id和domain
		if (itemMore==null) {
			ToastUtils.show(this, "数据加载失败，请重试");
			finish();
			// Returning here skips the rest of the setup, so no request is sent and the list
			// fields stay unset.
			return;
		}
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_title.setText(itemMore.userName+" 的配音作品");
		data = new ArrayList<PlazeBean.VoiceItemMore>();
		rl_reflash = (RelativeLayout) findViewById(R.id.rl_reflash);//刷新组件
		findViewById(R.id.iv_reflash).setOnClickListener(this);
		findViewById(R.id.upload_lessons).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		hisAdapter = new MoreVoiceAdapter(this);//历史配音适配器
		listView.setAdapter(hisAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				data.clear();
				hisAdapter.setListData(data);
				requestHisVoice();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-up advances the offset by 6 and keeps the items already loaded.
				pageIndex+=6;
				requestHisVoice();
			}
		});
		requestHisVoice();
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_more_voice);
	}
	
	@Override
	public void onNetSuccess(String tag, String result) {
		if (tag.equals("queryHisVoiceForPhone")) {
			listView.onRefreshComplete();
			PlazeBean hisBean = gson.fromJson(result, PlazeBean.class);
			//判空
			if (hisBean==null||hisBean.data==null||hisBean.data.isEmpty()) {
				ToastUtils.show(this, "没有更多数据了");
			}else {
				// New items are added in server order after the existing ones.
				for (int i = 0; i < hisBean.data.size(); i++) {
					data.add(hisBean.data.get(i));
				}
				hisAdapter.setListData(data);
			}
		}else if (tag.equals("ifHasPraiseTodayForPhone")) {
			try {
				JSONObject obj = new JSONObject(result);
				// optInt yields 0 when "result" is absent, so that case falls to the "already
				// liked" branch.
				int resultCode = obj.optInt("result");
				switch (resultCode) {
				//点赞成功
				case 1:
					String praiseNum = obj.optJSONObject("data").optString("praiseNum");
					hisAdapter.setChoosePraise(praiseNum);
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
		// A failed like only shows a toast. Any other failure shows the retry panel and stops the
		// pull spinner.
		if (tag.equals("ifHasPraiseTodayForPhone")) {
			ToastUtils.show(this, "网络异常，点赞失败");
		}else {
			ToastUtils.show(this, "网络异常，请重试");
			rl_reflash.setVisibility(View.VISIBLE);
			if (listView!=null) {
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intt = new Intent();
		// The pull-to-refresh list counts a header row, so position 1 maps to data.get(0).
		intt.putExtra("data", data.get(arg2-1));
		// The caller receives result code 99 with the chosen item under "data".
		setResult(99, intt);
		finish();
	}

	@Override
	public void initBundleData() {
		realName = getIntent().getStringExtra("realName");
		
	}

}
