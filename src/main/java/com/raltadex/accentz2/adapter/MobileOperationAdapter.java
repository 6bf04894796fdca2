/*
 * Lists HWork homework entries, each showing its book name followed by an arrow and then its
 * lesson name. setAllOperation swaps in a new list and calls notifyDataSetChanged so the list
 * redraws. Rows are recycled through a holder kept in each view's tag.
 */
package com.raltadex.accentz2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltadex.accentz2.model.HWork;
import com.raltadex.kouyu.R;

import java.util.ArrayList;
import java.util.List;

public class MobileOperationAdapter extends BaseAdapter {
	/**
	 * The list starts empty, so getCount returns zero until setAllOperation is first called.
	 */
	List<HWork> allOperation = new ArrayList<HWork>();
	Context cont;

	public MobileOperationAdapter(Context cont) {
		this.cont = cont;
	}

	/**
	 * The list is kept as given and must not be null, because getCount calls isEmpty on it.
	 */
	public void setAllOperation(List<HWork> allOperation) {
		this.allOperation = allOperation;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return allOperation.isEmpty()?0:allOperation.size();
	}

	@Override
	public Object getItem(int position) {
		return allOperation.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only bName and lName are looked up and filled, and the other holder fields stay null.
		ViewHolder item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(cont).inflate(R.layout.listview_homework_item_h, null);
			item = new ViewHolder();
			item.bName = (TextView) convertView.findViewById(R.id.hw_bookname);
			item.lName = (TextView) convertView.findViewById(R.id.hw_lessonname);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}
		HWork hw = allOperation.get(position);
		item.bName.setText(hw.bookName+" ->");
		item.lName.setText(hw.lessonName);
		return convertView;
	}

	static class ViewHolder {
		TextView bName;
		TextView tName;
		TextView lName;
		TextView lTime;
		TextView Content;
	}

}
