/*
 * Lets the user pick schoolmates to share with and returns them to the caller. initData requests
 * the list by student id, and onNetSuccess parses it into a ShareModle and hands its data to the
 * adapter. Selection lives in each ShareStudent's isChecked flag. The all-checked box sets every
 * flag, and setOnItemClick sets one flag and keeps the box in step. The top-right button returns
 * the checked students under "ids" with result code 1.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.ChooseStudentAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.model.ShareModle;
import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChooseStudentActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView ls_view;
	private ChooseStudentAdapter adapter;
	private CheckBox mAllCheckedCheckBox;
	/**
	 * Null until a response arrives; each response replaces it, whatever its tag.
	 */
	private ShareModle modele;
	RelativeLayout rl_reflash;

	@Override
	public void onClick(View v) {
		int rId = v.getId();
		switch (rId) {
		case R.id.home_sm:
			finish();
			break;
		case R.id.upload_lessons:
			// At least one student must be checked; getStudents builds a fresh list holding only
			// the checked ones.
			if (modele == null|| modele.getStudents().isEmpty()) {
				ToastUtils.show(this, "请选择分享的同学");
			}else {
				Intent intent = new Intent();
				intent.putExtra("ids", modele.getStudents());
				setResult(1, intent);
				finish();
			}
			break;
		case R.id.iv_reflash:
			if (modele!=null && modele.data!=null) {
				modele.data.clear();
			}
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		ls_view = (ListView) findViewById(R.id.ls_view);
		mAllCheckedCheckBox = (CheckBox) findViewById(R.id.iv_choice);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_right = (ImageView) findViewById(R.id.upload_lessons); 
		 rl_reflash = (RelativeLayout) findViewById(R.id.rl_reflash); 
		findViewById(R.id.iv_reflash).setOnClickListener(this);
		iv_right.setOnClickListener(this);
		adapter = new ChooseStudentAdapter(this);
		tv_title.setText("本校分享");
		ls_view.setAdapter(adapter);
		mAllCheckedCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box has already toggled when this runs, so isChecked gives the new state to
				// copy onto every student.
				if (modele==null) {
					ToastUtils.show(ChooseStudentActivity.this, "数据加载失败，请检查网络");
					rl_reflash.setVisibility(View.VISIBLE);
				}else {
					rl_reflash.setVisibility(View.GONE);
					modele.setAllChecked(mAllCheckedCheckBox.isChecked());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void initData() {
		LinkedList<String> values = new LinkedList<String>();
		values.add(AccentZSharedPreferences.getStuId(this));
		requestGetNetData("findAllShareFriendForPhone", values);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		modele = Commutil.useJsonReader(result, ShareModle.class);
		// Only a result of 1 counts as success; a failed parse or any other code leaves the
		// adapter's rows as they were and shows the reload bar.
		if (modele==null||modele.result!=1) {
			ToastUtils.show(this, "数据加载失败，请检查网络");
			rl_reflash.setVisibility(View.VISIBLE);
		}else {
			rl_reflash.setVisibility(View.GONE);
			adapter.setListData(modele.data);
		}
	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		ToastUtils.show(this, "网络请求出错，请稍后重试");
	}

	/**
	 * The cast needs the adapter's list to be an ArrayList; check is the tapped row's new state.
	 */
	public void setOnItemClick(boolean check, int posit) {

		ArrayList<ShareStudent> allStu = (ArrayList<ShareStudent>) adapter
				.getListData();
		for (int i = 0; i < allStu.size(); i++) {
			// Unchecking any row also clears the all-checked box, while checking a row leaves the
			// box to the pass below.
			if (i == posit) {
				allStu.get(i).isChecked = check;
				if (!check) {
					mAllCheckedCheckBox.setChecked(false);
				}
				break;
			}

		}
		// Turns the box on only when every row is checked; with an empty list the flag stays true
		// and the box gets checked.
		boolean isCheck = true;
		for (int i = 0; i < allStu.size(); i++) {
			if (!allStu.get(i).isChecked) {
				isCheck = false;
			}
		}
		if (isCheck) {
			mAllCheckedCheckBox.setChecked(isCheck);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void initBundleData() {
		
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_choose_student);
	}
}
