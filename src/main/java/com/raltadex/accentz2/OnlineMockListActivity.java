/*
 * Lists online mock exams. onResume and the refresh button call getMockInfo, which clears the list
 * and requests getExamDefinedHomeworkList with the stored domain and student id. onNetSuccess
 * resets the stored mock homework, parses the reply into bean and shows either the list or an
 * alert. onNetError shows the alert. onItemEvent opens OnlineMockActivity with the chosen entry.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.adapter.MockAdapter;
import com.raltadex.accentz2.kazeik.bean.MockBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 在线模考列表
 * */
public class OnlineMockListActivity extends com.raltadex.accentz2.kazeik.BaseActivity {
	@InjectView(R.id.ls_view)
	ListView lsListView;
	@InjectView(R.id.tv_title_text)
	TextView tv_title;
	MockAdapter adapter;
	MockBean bean;
	@InjectView(R.id.vs_alert)
	RelativeLayout vsAlert;
	@OnClick({R.id.home_sm,R.id.upload_lessons})
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.home_sm:
			finish();
			break;
		case R.id.upload_lessons:
			vsAlert.setVisibility(View.GONE);
			getMockInfo();
			break;
		}
		
	}
	public void onItemEvent(int position) {
		Intent intt =new Intent(OnlineMockListActivity.this, OnlineMockActivity.class);
		// The position indexes bean.examDefinedHomeworkList, the same list the adapter was given;
		// bean is replaced on each successful response.
		intt.putExtra("mock", bean.examDefinedHomeworkList.get(position));
		startActivity(intt);
	}

	@Override
	public void initLayout() {
		
		setContentView(R.layout.activity_mock_list);
	}

	@Override
	public void initWeight() {
		tv_title.setText("在线模考");
		adapter = new MockAdapter(this);
		lsListView.setAdapter(adapter);
		lsListView.setDividerHeight(40);
		lsListView.setDivider(getResources().getDrawable(R.drawable.corner_all_white)); 
	}

	@Override
	public void initBundleData() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again each time the screen resumes.
		getMockInfo();
	}

	private void getMockInfo() {
		Utils.Loge(getClass(), "模考 -----  ");
		// Old entries are cleared before the request, so they are not shown while the new list
		// loads.
		adapter.setListData(new ArrayList());
		LinkedList<String> param = new LinkedList<String>();
		// The parameters go in a fixed order: the domain first, then the student id.
		param.add(AccentZSharedPreferences.getDomain(this));
		param.add(AccentZSharedPreferences.getStuId(this));
		requestGetNetData("getExamDefinedHomeworkList", param);
	}

	private void initError(String msg) {
		TextView tv_alertBody = (TextView)findViewById(R.id.tv_alertBody);
		TextView tv_alertTitle = (TextView)findViewById(R.id.tv_alertTitle);
		tv_alertTitle.setText("提示");
		tv_alertBody.setText(msg);
		// The list is hidden and the alert is shown in its place; upload_lessons hides the alert
		// again.
		lsListView.setVisibility(View.GONE);
		vsAlert.setVisibility(View.VISIBLE);
	}

	
	
	@Override
	public void onNetSuccess(String tag, String data) {

		if (tag.equals("getExamDefinedHomeworkList")) {
			// Stored mock homework is reset before parsing, even when the reply turns out empty.
			DbManage.getInstance(this).resetMockHomeWork();
			bean = Commutil.useJsonReader(data, MockBean.class);
			// A null bean, a null list or an empty list all lead to the expired message.
			if (bean != null && bean.examDefinedHomeworkList != null && !bean.examDefinedHomeworkList.isEmpty()) {
				adapter.setListData(bean.examDefinedHomeworkList);
				lsListView.setVisibility(View.VISIBLE);
				vsAlert.setVisibility(View.GONE);
			}else{
				initError("最新模考已过期，当前没有新的模考");
			}

		}

	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		// Errors for the list request show the alert; errors for any other tag only show a toast.
		if (tag.equals("getExamDefinedHomeworkList")) {
			initError("获取模考列表失败，请尝试刷新");
		} else {
			ToastUtils.show(this, "获取模考状态失败，请重试");
		}

	
	
	}
	
	
}
