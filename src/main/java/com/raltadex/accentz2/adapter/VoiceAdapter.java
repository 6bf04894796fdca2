/*
 * Shows News items from the MyBaseAdapter base class as rows that contain only the item's name.
 * Each row caches its TextView in a VoiceView tag holder, so a reused row skips the lookup.
 * getItemId returns the News id and falls back to -1.
 */
package com.raltadex.accentz2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.News;
import com.raltadex.kouyu.R;

import java.util.List;

public class VoiceAdapter extends MyBaseAdapter<News>{

	public VoiceAdapter(Context cont) {
		super(cont);
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			VoiceView mVoiceView;
			// Inflation and the view lookup happen only when no row is reused. Otherwise the
			// cached holder is read from the tag.
			if (convertView == null) {
				convertView = (View) inflater.inflate(R.layout.fragment_voice_adapter, null);
				mVoiceView = new VoiceView();
				//相关view
				mVoiceView.fm_ad_voice_title = (TextView) convertView.findViewById(R.id.fm_ad_voice_title);
				
				convertView.setTag(mVoiceView);
			} else {
				mVoiceView = (VoiceView) convertView.getTag();
			}
			List<News> mList = getListData();
			mVoiceView.fm_ad_voice_title.setText(mList.get(position).getName());
		} catch (Exception e) {}
		return convertView;
	}
	
	class VoiceView{
		TextView fm_ad_voice_title;
	}
	@Override
	public long getItemId(int position) {
		// Returns -1 when allData is null or the entry at this position is null.
		if (allData == null || allData.get(position) == null) {return -1;}
		return allData.get(position).id;
	}
}
