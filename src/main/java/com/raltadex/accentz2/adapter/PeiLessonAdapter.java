/*
 * Binds dubbing lessons (PeiLessons) to list rows, using the list, inflater and context supplied
 * by MyBaseAdapter. A lesson is shown as loaded, with a visible marker and the loaded text color,
 * when the application's record map holds an entry keyed "bookId_id". When the dubbing type saved
 * in preferences is 3, the marker is always shown and reads the lesson's role count instead.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.PeiLessons;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.bean.Record;

import java.util.List;
import java.util.Map;

public class PeiLessonAdapter extends MyBaseAdapter<PeiLessons>{
	private int dubbingType;
	public PeiLessonAdapter(Context cont) {
		super(cont);
		// Uses the record map held by the application object, so every adapter reads the same
		// records; the dubbing type is read once here.
		this.RecordsMap = ((AccentZApplication) cont
				.getApplicationContext()).getRecordMap();
		DubbingSharedPreferencesUtil preferencesUtil=new DubbingSharedPreferencesUtil(cont);
		dubbingType=preferencesUtil.getDubbingType();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// 得到list_item的布局文件
		
			VoiceView mVoiceView = null;
			if (convertView == null) {
				
				convertView = inflater.inflate(
						R.layout.list_item_lesson_peiyin, null);
				mVoiceView = new VoiceView();

				// 课文名字
			
				mVoiceView.fm_ad_voice_title=(TextView)convertView
						.findViewById(R.id.video_name);

				mVoiceView.isLoad = (TextView) convertView.findViewById(R.id.is_load);
				convertView.setTag(mVoiceView);
			} else {
				mVoiceView = (VoiceView) convertView.getTag();
			}

			final List<PeiLessons> mList = getListData();

			// A position outside the current list returns null instead of a row.
			if (mList != null && mList.size() > position) {
				PeiLessons bean=mList.get(position);
				mVoiceView.fm_ad_voice_title.setText(bean.cname);
			// Record keys join the book id and lesson id with an underscore, for example book 12
			// and lesson 5 give "12_5".
			if (RecordsMap != null && null != RecordsMap.get(bean.bookId + "_" +bean.id)) {
					mVoiceView.isLoad.setVisibility(View.VISIBLE);
					// 获取颜色
					mVoiceView.fm_ad_voice_title.setTextColor(context.getResources()
							.getColor(R.color.dubbingFile_loaded));
				} else {
					mVoiceView.isLoad.setVisibility(View.INVISIBLE);
					// 获取颜色
					mVoiceView.fm_ad_voice_title.setTextColor(context.getResources()
							.getColor(R.color.test_item_unselected));
				}
			// Type 3 runs after the record check and overrides its visibility, so the role count
			// shows for every row.
			if(3==dubbingType){
				mVoiceView.isLoad.setVisibility(View.VISIBLE);
				mVoiceView.isLoad.setText("共"+mList.get(position).num+"角色");	
			}
		} else {
			return null;
		}
			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	
	class VoiceView {
		
		TextView fm_ad_voice_title;
		TextView isLoad;
		
	}
	
	private Map<String, Record> RecordsMap;
}
