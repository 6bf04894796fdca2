package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import java.util.List;

/**
 * Rows of the challenge choice dialog: one challenge name a row, read from the caller's list
 * each time, so reordering that list and notifyDataSetChanged show the new order.
 */
public class DialogAdapterChanllge extends MyBaseAdapter<String> {

	public DialogAdapterChanllge(Context context, List<String> challenges) {
		super(context);
		// allData is the caller's list itself, not a copy.
		allData = challenges;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no row to reuse. The text is set on every call, so a reused
		// row shows the new name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_words_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.dialog_words_item_text)).setText(getItem(position));
		return convertView;
	}
}
