/*
 * Fetches a list of exam books from the server and opens the lesson screen for the one the user
 * taps. onCreate registers the activity with the application through addActivityForFanting, binds
 * the list and its click handler, then runs GetExamBookListTask with the domain, the student id
 * and "3". The listener maps status "-1", "-2" and "-3" to error toasts. On "0" it stores
 * examBookList and shows it through a FanTingBookAdapter, while any other status does nothing.
 * Taps read from the stored exambooklist, so a tap before the data arrives only shows a toast.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltadex.accentz2.adapter.FanTingBookAdapter;
import com.raltadex.accentz2.model.ExamBook;
import com.raltadex.accentz2.model.ExamBookListModle;
import com.raltadex.accentz2.task.GetExamBookListTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FantingBookListAcitivty extends Activity{
	private Context mContext ;
	private GetExamBookListTask mGetExamBookListTask;
	private ListView fanting_book_list;
	private ArrayList<ExamBook> exambooklist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanting_book);
		mContext = this;
		((AccentZApplication) getApplicationContext()).addActivityForFanting(this);
		InitView();
		initData();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}

	private void initData() {
		// Cancels any earlier fetch before starting a new one, so only one listener updates the
		// list.
		if (mGetExamBookListTask != null) {
			mGetExamBookListTask.cancel(true);
		}
		mGetExamBookListTask = new GetExamBookListTask(mContext, new OnTaskFinishListener() {
			private FanTingBookAdapter fanTingBookAdapter;
			protected void onGetExamBookList(ExamBookListModle resultStr) {
				if(resultStr!=null && resultStr.status!=null){
					if(resultStr.status.equals("-1")){
						Toast.makeText(mContext, "获取服务器数据失败，请稍后重试。", Toast.LENGTH_SHORT).show();
					}else if(resultStr.status.equals("-2")){
						Toast.makeText(mContext, "获取服务器数据异常，请稍后重试。", Toast.LENGTH_SHORT).show();
					}else if(resultStr.status.equals("-3")){
						Toast.makeText(mContext, "服务器连接失败，请稍后重试。", Toast.LENGTH_SHORT).show();
					}else if(resultStr.status.equals("0")){
						// The list is kept in a field because the click listener indexes it by
						// position, which relies on the adapter showing the books in this same
						// order.
						exambooklist = resultStr.examBookList;
						fanTingBookAdapter = new FanTingBookAdapter(mContext, exambooklist);
						fanting_book_list.setAdapter(fanTingBookAdapter);
					}
				}else{
					// A null result, or one without a status, gets the same message as status
					// "-1".
					Toast.makeText(mContext, "获取服务器数据失败，请稍后重试。", Toast.LENGTH_SHORT).show();
				}
			}

		});
		mGetExamBookListTask.execute(new String[] { AccentZSharedPreferences.getDomain(mContext), AccentZSharedPreferences.getStuId(mContext),"3"});
	}

	private void InitView() {
		fanting_book_list = (ListView) findViewById(R.id.fanting_book_list);
		fanting_book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// exambooklist is null until a status "0" result arrives, so this guard covers
				// taps made before the data loads.
				if(exambooklist!=null && exambooklist.size()!=0){
					Intent intent = new Intent(FantingBookListAcitivty.this,LessonTingliAcitivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("bookid",exambooklist.get(position).bookId+"");
					bundle.putString("bookname",exambooklist.get(position).bookName);
					// The book id and name are nested in a Bundle under the key "tiling", so the
					// receiving screen must read that bundle rather than top-level extras.
					intent.putExtra("tiling", bundle);
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "网络不佳，请稍后再试~", Toast.LENGTH_SHORT).show();
				}
				

			}
		});
	}

}
