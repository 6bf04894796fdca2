/*
 * Lists search-result books by name, one TextView per row, and reuses inflated rows through a view
 * holder kept as the row tag. After each name is set, the TextView, the search string highS1 and
 * the color #538fff are passed to Commutil.setSomeTextColor. The book list is held as passed in,
 * not copied.
 */
package com.raltadex.accentz2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.kouyu.R;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

/**
 * 搜索内容adapter
 */
public class MySearchContentAdapter extends BaseAdapter {
	private List<Book> userInfos;
	/**
	 * One holder field is reused across calls; during getView it points to the holder of the row
	 * being bound.
	 */
	private ViewHolder viewHolder;
	private final Object mLock = new Object();
	private Activity context;
	private String highS1;
	private ArrayList<Book> mOriginalValues;

	public MySearchContentAdapter(Activity context, ArrayList<Book> bookslist,
			String s1) {
		this.context = context;
		this.userInfos = bookslist;
		this.highS1 = s1;
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int i) {
		return userInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View myView;

		Book book = userInfos.get(i);

		MyLog.e("WXT", "类名===MySearchContentAdapter===方法名===getView: "+highS1);
		myView = view;
		// A new row is inflated and its holder saved as the tag; a recycled row gives its holder
		// back through getTag.
		if (myView == null) {
				myView = LayoutInflater.from(context).inflate(R.layout.scearch_item, viewGroup,
						false);
			viewHolder = new ViewHolder();
			viewHolder.lesson_info = (TextView) myView.findViewById(R.id.lesson_item_text);
				myView.setTag(viewHolder);
		} else {
				viewHolder = (ViewHolder) myView.getTag();
		}
		viewHolder.lesson_info.setText(book.name);
		// Called after setText, and it is given the TextView itself rather than the name string.
		Commutil.setSomeTextColor(viewHolder.lesson_info, highS1, Color.parseColor("#538fff"));
		return myView;
	}


	private class ViewHolder {
		TextView lesson_info;
	}
}
