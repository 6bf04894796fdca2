/*
 * Shows ExamBook entries as single-line rows with the book name as text. Each row's TextView is
 * cached in a ViewHolder stored in the view tag, so recycled rows skip findViewById.
 */
package com.raltadex.test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.ExamBook;

import java.util.List;

public class TestAdapter extends ArrayAdapter<ExamBook>
{
	private Context mContext;

	public TestAdapter(Context context, List<ExamBook> texts)
	{
		super(context, 0, texts);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Created on every call, but when convertView is recycled this holder is replaced by the
		// one from the tag.
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tingshuo, parent, false);
			viewholder.title = (TextView) convertView
					.findViewById(R.id.tv_listener);
			convertView.setTag(viewholder);
		} else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}
		ExamBook book = getItem(position);

		// Every "@" becomes an apostrophe, e.g. "Tom@s Book" becomes "Tom's Book".
		viewholder.title.setText(book.bookName.replace("@", "'"));

		return convertView;
	}

	public class ViewHolder
	{
		public TextView title;
	}
}
