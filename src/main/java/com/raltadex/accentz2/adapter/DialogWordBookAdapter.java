/*
 * Fills the word-book choice dialog from the caller's WordBook list, with each row showing one
 * book's bookName.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.accentz2.model.WordBook;
import com.raltadex.kouyu.R;

import java.util.List;

/**
 * Rows of the word-book choice dialog: one book name a row.
 */
public class DialogWordBookAdapter extends MyBaseAdapter<WordBook> {

	public DialogWordBookAdapter(Context context, List<WordBook> books) {
		super(context);
		// Only the reference is stored, so the rows follow the caller's own list object.
		allData = books;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled one, and its text is refreshed on every
		// call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_words_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.dialog_words_item_text)).setText(getItem(position).bookName);
		return convertView;
	}
}
