/*
 * Shows the dubbing plaza menu: four rows plus a back button, with every click handled in onClick,
 * which opens the hot, new, best or co-dubbing list screen. One Intent created in initWeight is
 * reused for every navigation, and its target class is replaced before each start. A navigation
 * goes ahead only when Commutil.getNetWorkState returns nonzero; zero shows a network error toast
 * instead. onItemClick applies the same check for list positions.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

public class PlazaIndexActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	@InjectView(R.id.rl_palze_hot)
	RelativeLayout rl_palze_hot;
	@InjectView(R.id.rl_plaze_good)
	RelativeLayout rl_plaze_good;
	@InjectView(R.id.rl_plaze_new)
	RelativeLayout rl_plaze_new;
	@InjectView(R.id.rl_dubbing_func02)
	RelativeLayout rl_dubbing_func02;
	/**
	 * Shared by onClick and onItemClick, and null until initWeight runs, so both rely on
	 * initWeight having been called first.
	 */
	Intent intt;
	
	@Override	
	public void initWeight() {
		// Registering this activity on all five views routes every click through the switch in
		// onClick.
		findViewById(R.id.home_sm).setOnClickListener(this);
		rl_plaze_good.setOnClickListener(this);
		rl_plaze_new.setOnClickListener(this);
		rl_dubbing_func02.setOnClickListener(this);
		rl_palze_hot.setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_title_text)).setText("配音广场");
		findViewById(R.id.upload_lessons).setVisibility(View.GONE);
		intt = new Intent();
	}

	@Override
	public void initBundleData() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.film_dubbing_plaza);
	}

	@Override
	public void onNetSuccess(String url, String content) {
	}

	@Override
	public void onNetError(String url, HttpException e, String failInfo) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted down by one, so position 1 opens the hot list, 2 the new list and
		// 3 the best list; other positions leave the intent's class unchanged.
		switch(position-1){
		case 0:
			intt.setClass(PlazaIndexActivity.this, HotVoiceActivity.class);
			break;
		case 1:
			intt.setClass(PlazaIndexActivity.this, NewVoiceActivity.class);
			break;
		case 2:
			intt.setClass(PlazaIndexActivity.this, BestVoiceActivity.class);
			break;
		}
		
		if(Commutil.getNetWorkState(PlazaIndexActivity.this)!=0){
			startActivity(intt);
		}else{
			ToastUtils.show(this, "网络异常，请检查您的网络设置");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回上一页面
		case R.id.home_sm:
			finish();
			break;
		
		case R.id.rl_palze_hot:
			if(Commutil.getNetWorkState(PlazaIndexActivity.this)!=0){
				intt.setClass(PlazaIndexActivity.this, HotVoiceActivity.class);
				startActivity(intt);
			}else{
				ToastUtils.show(this, "网络异常，请检查您的网络设置");
			}
			
			break;
		case R.id.rl_plaze_new:
			if(Commutil.getNetWorkState(PlazaIndexActivity.this)!=0){
				intt.setClass(PlazaIndexActivity.this, NewVoiceActivity.class);
				startActivity(intt);
			}else{
				ToastUtils.show(this, "网络异常，请检查您的网络设置");
			}
			
			break;
			
		case R.id.rl_plaze_good:
			if(Commutil.getNetWorkState(PlazaIndexActivity.this)!=0){
				intt.setClass(PlazaIndexActivity.this, BestVoiceActivity.class);
				startActivity(intt);
			}else{
				ToastUtils.show(this, "网络异常，请检查您的网络设置");
			}
			
			break;
			
		// The co-dubbing list is the one target that onItemClick cannot reach.
		case R.id.rl_dubbing_func02:
			if(Commutil.getNetWorkState(PlazaIndexActivity.this)!=0){
				intt.setClass(PlazaIndexActivity.this, CoDubingListAcitivity.class);
				startActivity(intt);
			}else{
				ToastUtils.show(this, "网络异常，请检查您的网络设置");
			}
			
			break;
		}
	}

	
}
