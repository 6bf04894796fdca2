/*
 * Shows each Sentence as one text row reading the actor name, a colon and the sentence text, and
 * reuses recycled rows through the VoiceView holder kept in the row's tag.
 */
package com.raltadex.ycode.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.MyBaseAdapter;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.bean.Sentence;

import java.util.List;

public class SentenceAdapter extends MyBaseAdapter<Sentence>{

	public SentenceAdapter(Context cont) {
		super(cont);
	}
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoiceView mVoiceView;
		if (convertView == null) {
			// The layout is inflated without a parent, so its root layout parameters are not
			// applied; the lint warning for this is suppressed above.
			convertView = inflater.inflate(R.layout.itme_text, null);
			mVoiceView = new VoiceView();
			mVoiceView.text = (TextView) convertView.findViewById(R.id.text);
			
			convertView.setTag(mVoiceView);
		} else {
			mVoiceView = (VoiceView) convertView.getTag();
		}
		List<Sentence> mList = getListData();
		mVoiceView.text.setText(mList.get(position).getActorName()+":"+mList.get(position).getText());
		return convertView;
	}
	class VoiceView {
		TextView text;
	}
}
