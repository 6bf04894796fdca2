/*
 * Base list adapter that keeps a list of T for row counting and lookup, plus a separately stored
 * ShuttleLessonBean. Subclasses build rows in getView with the shared inflater. A null or empty
 * list counts as zero rows, and getItem then returns null.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raltadex.accentz2.kazeik.bean.ShuttleLessonBean;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> allData;
	protected ShuttleLessonBean objData;
	protected Context context;
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context cont) {
		context = cont;
		inflater = LayoutInflater.from(context);
	}

	public void setListData(List<T> srcData) {
		allData = srcData;
		notifyDataSetChanged();
	}
	/**
	 * Unlike the list overload, this stores the bean without calling notifyDataSetChanged.
	 */
	public void setListData(ShuttleLessonBean objData) {
		this.objData = objData;
	}

	@Override
	public int getCount() {
		if (allData == null || allData.isEmpty())
			return 0;
		else
			return allData.size();
	}

	public List<T> getListData() {
		return allData;
	}
	public void clearAllData(){
		allData.clear();
		notifyDataSetChanged();
	}

	@Override
	public T getItem(int arg0) {
		if (allData == null || allData.isEmpty())
			return null;
		else
			return allData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

}
