/*
 * Fills the word-list choice dialog from the caller's WordLesson list, with each row showing one
 * lesson's lessonName.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.accentz2.WordLesson;
import com.raltadex.kouyu.R;

import java.util.List;

/**
 * Rows of the word-list choice dialog: one lesson name a row.
 */
public class DialogAdapter extends MyBaseAdapter<WordLesson> {

	public DialogAdapter(Context context, List<WordLesson> lessons) {
		super(context);
		// Only the reference is stored, so the dialog reads the caller's own list object.
		allData = lessons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to reuse, but its text is set again on every
		// call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_words_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.dialog_words_item_text)).setText(getItem(position).lessonName);
		return convertView;
	}
}
