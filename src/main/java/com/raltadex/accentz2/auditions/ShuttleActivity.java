/*
 * Lists the stages of a shuttle match parsed from a JSON string extra. When a stage is tapped, it
 * queries that stage's match status and opens NoMatchActivity or JoinMatchActivity. initBundleData
 * parses the "data" extra into shuttleItem, and initWeight gives its mongoScheduleForm list to the
 * RecyclerView adapter. onItemClick checks whether the stage may be entered and calls
 * matchQueryCurrencyForPhone, which records the tapped position in shuttleIndex. onNetSuccess then
 * uses shuttleIndex to pick which schedule item to forward.
 */
package com.raltadex.accentz2.auditions;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.Base64;
import com.raltadex.accentz2.adapter.ShuttleAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.google.gson.stream.JsonReader;
import com.lidroid.xutils.exception.HttpException;

import java.io.StringReader;
import java.util.LinkedList;

public class ShuttleActivity extends BaseActivity implements View.OnClickListener,ShuttleAdapter.OnItemClickLitener{

	RecyclerView hls_listView;
	/**
	 * Parsed from the intent in initBundleData. initWeight and every click handler dereference it.
	 */
	ShuttleItemBean shuttleItem;
	
	
	ShuttleAdapter adapter;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_sm:
			finish();
			break;

		default:
			break;
		}
	} 
	
	
	@Override
	public void initWeight() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_title.setText(getResources().getString(R.string.audition_match));
		findViewById(R.id.home_sm).setOnClickListener(this);
		findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
		hls_listView= (RecyclerView)findViewById(R.id.hls_listView);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		hls_listView.setLayoutManager(manager);
		adapter = new ShuttleAdapter(this);
		adapter.setOnItemClickLitener(this);
		// Relies on initBundleData having already parsed shuttleItem.
		adapter.setSrcData(shuttleItem.mongoScheduleForm);
		hls_listView.setAdapter(adapter);
	}

	@Override
	public void initBundleData() {
		String value = getIntent().getStringExtra("data");
		if(TextUtils.isEmpty(value)){
			ToastUtils.show(this, "数据获取失败，请稍后重试");
			finish();
		}else{
			JsonReader reader = new JsonReader(new StringReader(value));
			// Lenient mode lets Gson accept input that strict JSON rejects, such as unquoted names
			// or single-quoted strings.
			reader.setLenient(true);
			shuttleItem = gson.fromJson(reader, ShuttleItemBean.class);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_shuttle);
		((AccentZApplication)getApplication()).addAuditions(ShuttleActivity.this);
		AccentZApplication.getInstance().addActivityForContestants(this);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		if(tag.equals("matchQueryCurrencyForPhone")){
			bean = Commutil.useJsonReader(result, MatchStateBean.class);
			if(bean == null){
				ShowDialogUtil.showDialog(ShuttleActivity.this, "获取比赛信息失败");
			}else{
				Intent intt = new Intent();
				// Results -1, -9, -99, 10 and 11 go to NoMatchActivity. Results 0–5, 9, -2, -4 and
				// -5 go to JoinMatchActivity, but only when definedMatch is present. Any other
				// code, such as 6, does nothing.
				switch (bean.result) {
				case -1:
				case -9:
				case -99:
				case 10:
				case 11:
					intt.setClass(ShuttleActivity.this, NoMatchActivity.class);
					intt.putExtra("data", bean);
					// shuttleIndex is the position that was stored when the request was sent.
					intt.putExtra("shuttleBean", shuttleItem.mongoScheduleForm.get(shuttleIndex));
					intt.putExtra("shuttleBeanStatus", shuttleItem.result);
					intt.putExtra("shuttle", true);
					intt.putExtra("index", shuttleIndex);
					intt.putExtra("className", shuttleItem.className);
					startActivity(intt);
					break;
				case 0:
				case 4:
				case 3:
				case 5:
				case 2:
				case 1:
				case 9:
				case -2:
				case -4:
				case -5:
					if(bean.definedMatch == null){
						ShowDialogUtil.showDialog(ShuttleActivity.this, "获取比赛信息失败");
					}else{
						intt.setClass(ShuttleActivity.this, JoinMatchActivity.class);
						intt.putExtra("data", bean);
						intt.putExtra("shuttleBean", shuttleItem.mongoScheduleForm.get(shuttleIndex));
						intt.putExtra("shuttleBeanStatus", shuttleItem.result);
						intt.putExtra("shuttle", true);
						intt.putExtra("index", shuttleIndex);
						intt.putExtra("className", shuttleItem.className);
						startActivity(intt);
					}
				}
			}
		}
	}

	@Override
	public void onNetError(String tag, HttpException exception, String message) {
		ToastUtils.show(this, "网络异常，请稍候重试");
	}


	@Override
	public void onItemClick(View view, int position) {
		// A stage-1 row is always allowed. A later stage is allowed only when isMatch is something
		// other than "0"; otherwise a "not promoted" alert is shown.
		if(shuttleItem.mongoScheduleForm.get(position).matchStage==1 || !shuttleItem.mongoScheduleForm.get(position).isMatch.equals("0")){
			matchQueryCurrencyForPhone(position);
		}else {
			ShowDialogUtil.showAlertDialog(this, "提示", "你未晋级！", "确定");
		}
		
	}

	
	private void matchQueryCurrencyForPhone(int index){
		// Stored so that onNetSuccess can find the schedule item this response belongs to.
		shuttleIndex = index;
		LinkedList<String> body = new LinkedList<String> ();
		// Builds a comma-joined string of matchId, the school's server host, originalMatchId,
		// student id, domain, grade number and the literal "mmm", for example
		// "m2,host,m1,7,d,3,mmm".
		StringBuffer sb = new StringBuffer();
		sb.append(shuttleItem.mongoScheduleForm.get(index).matchId);
		sb.append(",");
		sb.append(getYuancrossServer());
		sb.append(",");
		sb.append(shuttleItem.mongoScheduleForm.get(index).originalMatchId);
		sb.append(",");
		sb.append(AccentZSharedPreferences.getStuId(this));
		sb.append(",");
		sb.append(AccentZSharedPreferences.getDomain(this));
		sb.append(",");
		sb.append(AccentZSharedPreferences.getGradeNum(this));;
		sb.append(",");
		sb.append("mmm");
		body.add(sb.toString());
		// Sends "0" for stage 1 and "1" for any later stage.
		body.add(shuttleItem.mongoScheduleForm.get(index).matchStage==1?"0":"1");
		// School name, alias and class name are Base64-encoded from their default-charset bytes,
		// so they travel as ASCII.
		body.add(Base64.encode(AccentZSharedPreferences.getSchoolName(this).getBytes()));
		body.add(Base64.encode(AccentZSharedPreferences.getAlias(this).getBytes()));
		body.add(Base64.encode(shuttleItem.className.getBytes()));
		// A cross server is used only from stage 2 onward, and the request goes to that schedule
		// item's own domain.
		String serverUrl = shuttleItem.mongoScheduleForm.get(index).matchStage>=2?shuttleItem.mongoScheduleForm.get(index).crossServer:"";
		requestHttp("matchQueryCurrencyForPhone", body,serverUrl,shuttleItem.mongoScheduleForm.get(index).domain);
	}
	private MatchStateBean bean;
	int shuttleIndex;
	
	
	/**
	 * 从连接获取cross
	 */
	private String getYuancrossServer(){
		String schoolUrl = AccentZSharedPreferences.getSchoolUrl(this);
		// Starts just after "//". If the URL has no "//", indexOf returns -1 and start becomes 1.
		int start = schoolUrl.indexOf("//") + 2;
		if ("/".equals(schoolUrl.charAt(schoolUrl.length() - 1) + "") && schoolUrl.length() - 1 >= start) {
			if(schoolUrl.length() - 2 >= start && "/".equals(schoolUrl.charAt(schoolUrl.length() - 2) + "")){
				return schoolUrl.substring(start, schoolUrl.length() - 2);
			}
			return schoolUrl.substring(start, schoolUrl.length() - 1);
		} else {
			// A URL with no trailing slash returns everything after "//".
			return schoolUrl.substring(start, schoolUrl.length());
		}
	}
	
	
}
