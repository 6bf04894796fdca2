/*
 * Turns a list of strings into popup menu rows, each one a list_popupwindow_item holding the
 * item's text.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import java.util.List;

/**
 * Items of a full-screen popup menu: one centred text a row.
 */
public class ListPopupWindowsAdapter extends MyBaseAdapter<String> {

	public ListPopupWindowsAdapter(Context context, List<String> items) {
		super(context);
		// The caller's list object itself becomes allData.
		allData = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled; the text is set each time.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_popupwindow_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.popupWindows_item_text)).setText(getItem(position));
		return convertView;
	}
}
