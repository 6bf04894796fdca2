/*
 * Lists other dubbings of the piece handed in through the data extra, in pages fetched from
 * querySameVoiceForPhone at offset voiceStep. A pull-down or the refresh views reset the offset to
 * 0 and clear the list, while a pull-up adds 6. Each response appends its items to data and pushes
 * the whole list to the adapter. A network failure undoes the last offset step and shows the
 * reload panel. Tapping a row returns that item to the caller with result code 99 and closes the
 * screen.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.SameVoiceAdapter;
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

/***
 * 相同配音列表
 */
public class SameVoiceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	PullToRefreshListView listView;
	SameVoiceAdapter adapter;
	ArrayList<PlazeBean.VoiceItemMore> data;
	public String realName;
	PlazeBean.VoiceItemMore item;
	ImageView iv_refresh;
	TextView tv_info;
	RelativeLayout rl_reflash;
	/**
	 * Offset of the next page; it moves in steps of 6 and stays at 0 or above, because the error
	 * path clamps it.
	 */
	int voiceStep = 0;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home_sm:
			finish();
			break;
		case R.id.upload_lessons:
		case R.id.iv_reflash:
			voiceStep = 0;
			data.clear();
			adapter.setListData(data);
			requestSameVoice();
			break;
		}
	}

	
	private void requestSameVoice(){
		rl_reflash.setVisibility(View.GONE);
		LinkedList<String> bodyList = new LinkedList<String>();
		// The values are positional: item id, domain, page offset, then dubbing user id.
		bodyList.add(item.dubbingInfoId);
		bodyList.add(item.domain);
		bodyList.add(voiceStep+"");
		bodyList.add(item.dubbingUserId);
		requestGetNetData("querySameVoiceForPhone", bodyList);
	}
	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		data = new ArrayList<PlazeBean.VoiceItemMore>();
		
		TextView tv_title = (TextView)findViewById(R.id.tv_title_text);
		// Needs item, which initBundleData reads from the intent; the title wraps item.cname in
		// double quotes.
		tv_title.setText("\""+item.cname+"\""+" "+"的配音作品");
		
		rl_reflash=(RelativeLayout)findViewById(R.id.rl_reflash);
		iv_refresh = (ImageView) findViewById(R.id.iv_reflash);
		iv_refresh.setOnClickListener(this);
		tv_info = (TextView) findViewById(R.id.tv_info);
		
		findViewById(R.id.upload_lessons).setOnClickListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				voiceStep = 0;
				data.clear();
				adapter.setListData(data);
				requestSameVoice();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				voiceStep += 6;
				requestSameVoice();
			}
		});
		adapter = new SameVoiceAdapter(this);
		listView.setAdapter(adapter);
		
	}

	@Override
	public void initBundleData() {
		item = (PlazeBean.VoiceItemMore) getIntent().getSerializableExtra("data");
		realName = getIntent().getStringExtra("realName");
	}

	@Override
	public void initData() {
		requestSameVoice();
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_more_voice);
	}

	@Override
	public void onNetSuccess(String url, String content) {
		if(url.equals("querySameVoiceForPhone")){
			PlazeBean hisBean = gson.fromJson(content, PlazeBean.class);
			listView.onRefreshComplete();
			// A nonempty page enables pulling from both ends so more can be loaded; a null or
			// empty result falls to the else branch, which allows only pull-down.
			if(hisBean!=null&&hisBean.data!=null&&!hisBean.data.isEmpty()){
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				for(PlazeBean.VoiceItemMore sub:hisBean.data){
					data.add(sub);
				}
				adapter.setListData(data);
			}else{
				// If data already holds items, earlier pages loaded, so the end of the list is
				// reported; otherwise the list was empty from the start and the empty-state text
				// is shown.
				if(data!=null&&!data.isEmpty()){
					ToastUtils.show(this, "没有更多相同配音了");
				}else{
					ToastUtils.show(this, "暂无相同配音");	
					iv_refresh.setVisibility(View.GONE);
					tv_info.setText("榜单为空");
					
				}
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		}else if(url.equals("ifHasPraiseTodayForPhone")){
			try {
				JSONObject obj = new JSONObject(content);
				int resultCode = obj.optInt("result");
				switch(resultCode){
				// Result 1 means the praise was counted, and the new praiseNum from the data
				// object is passed to the adapter; any other result is reported as already
				// praised.
				case 1:
					String praiseNum = obj.optJSONObject("data").optString("praiseNum");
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
	public void onNetError(String url, HttpException e, String failInfo) {
		if(url.equals("ifHasPraiseTodayForPhone")){
			ToastUtils.show(this, "网络异常，点赞失败");
		}else{
			listView.onRefreshComplete();
			// Rolls back the failed step: a failed load at 12 returns the offset to 6, while a
			// failed first load stays at 0.
			voiceStep = Math.max(0, voiceStep - 6);
			ToastUtils.show(this, "网络异常，请重试");
			rl_reflash.setVisibility(View.VISIBLE);
			iv_refresh.setVisibility(View.VISIBLE);
			tv_info.setText("数据加载失败，请刷新");
			}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intt = new Intent();  
		// Row positions run one ahead of data indexes, so position 1 is data.get(0).
		intt.putExtra("data", data.get(position-1));
		setResult(99, intt);
		finish();
		
	}

	

}
