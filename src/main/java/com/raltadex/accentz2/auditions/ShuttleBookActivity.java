/*
 * Shows the lesson list of one competition book. initBundleData reads the lesson item, match state
 * and shuttle item from the intent. initData calls inquiryLesson, which requests "inquiryLesson"
 * for the item's webBookId. onNetSuccess stores the parsed book in the local database and gives
 * its phoneLessonFormList to the adapter, or shows the empty panel. The retry button hides that
 * panel and sends the request again.
 */
package com.raltadex.accentz2.auditions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.ShuttleBookAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleBookBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleLessonBean;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

public class ShuttleBookActivity extends BaseActivity implements View.OnClickListener{

	PullToRefreshListView ls_view;
	ShuttleBookAdapter adapter;
	MatchStateBean matchState = null;
	ShuttleLessonBean.DefinedLessonItemBean item;
	ShuttleItemBean.ShuttleItem itemBean ;
	LinearLayout ll_empty;
	TextView no_audition_tv1,no_audition_tv2;
	String newDemain ;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_sm:
			finish();
			break;
		// Hides the empty panel before asking again, so it reappears only if the next attempt also
		// fails.
		case R.id.retry:
			ll_empty.setVisibility(View.GONE);
			inquiryLesson();
			break;
		}
	}
	
	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		 TextView tv_title=(TextView) findViewById(R.id.tv_title_text);
		 tv_title.setText(getResources().getString(R.string.audition_match));
		 findViewById(R.id.upload_lessons).setVisibility(View.GONE);
		 ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
		 no_audition_tv1=(TextView)findViewById(R.id.no_audition_tv1);
		 no_audition_tv2=(TextView)findViewById(R.id.no_audition_tv2);
		 findViewById(R.id.retry).setOnClickListener(this);
		 ls_view = (PullToRefreshListView)findViewById(R.id.list_view);
		 ls_view.setDividerDrawable(getResources().getDrawable(R.color.black));
		 // Pull-to-refresh is turned off; a reload happens only through the retry button.
		 ls_view.setMode(PullToRefreshBase.Mode.DISABLED);
		 adapter = new ShuttleBookAdapter(this);
		 ls_view.setAdapter(adapter);
	}

	@Override
	public void initBundleData() {
		item = (ShuttleLessonBean.DefinedLessonItemBean) getIntent().getSerializableExtra("data");
		matchState = (MatchStateBean) getIntent().getSerializableExtra("matchState");
		// newDomain is passed as the domain on every lesson request.
		newDemain = matchState.newDomain;
		itemBean =  (ShuttleItemBean.ShuttleItem) getIntent().getSerializableExtra("shuttleBean");
		if(item == null){
			ToastUtils.show(this, "数据获取失败，请稍后重试");
			finish();
		}
	}
	/**
	 *获取参赛书本的课程列表
	 */
	private void inquiryLesson(){
		LinkedList<String> body = new LinkedList<String> ();
		body.add(item.webBookId);
		// A cross server is used only for stage 2 and above; stage 1 passes an empty server
		// string.
		String serverUrl = itemBean.matchStage >= 2?itemBean.crossServer:"";
		requestHttp("inquiryLesson", body,serverUrl,newDemain);
	}
	@Override
	public void initData() {
		inquiryLesson();
	}
	
	/**
	 * 获取lessonId
	 */
	public String getLessonId(){
		// The item comes from the "data" extra.
		return item.id;
	}
	
	@Override
	public void initLayout() {
		AccentZApplication.getInstance().addActivityForContestants(this);
		setContentView(R.layout.activity_shuttle_lesson);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		if(tag.equals("inquiryLesson")){
			ShuttleBookBean bean = Commutil.useJsonReader(result, ShuttleBookBean.class);
			// Saves the parsed lesson titles of the book through the DbManage helper before the
			// list is shown.
			DbManage.getInstance(this).getDbHelper().insertLessonTitleOfBook(bean);
			if(bean == null){
				// A null parse shows the empty panel with its layout texts unchanged, while
				// onNetError rewrites the first text and hides the second.
				ll_empty.setVisibility(View.VISIBLE);
			}else{
				adapter.setListData(bean.phoneLessonFormList);
			}	
		}
	}

	@Override
	public void onNetError(String tag, HttpException exception, String message) {
		ToastUtils.show(this, "获取比赛状态失败，请检查网络");
		// The panel both explains the failure and offers the retry button that calls inquiryLesson
		// again.
		ll_empty.setVisibility(View.VISIBLE);
		no_audition_tv1.setText("获取比赛状态失败，请检查网络");
		no_audition_tv2.setVisibility(View.GONE);

	}
	
}
