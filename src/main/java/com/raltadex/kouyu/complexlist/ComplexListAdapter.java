/*
 * Feeds ComplexListItem rows to a list widget, building a ComplexListView for a row or rebinding a
 * recycled one. The item list is held by reference, so the two-argument constructor and
 * setItemList share the caller's list rather than copying it.
 */
package com.raltadex.kouyu.complexlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ComplexListAdapter extends BaseAdapter {
	
	private ArrayList<ComplexListItem> m_items = new ArrayList<ComplexListItem>();
	private Context m_context = null;
	
	public ComplexListAdapter( Context context ) {
		m_context = context;
	}
	
	public ComplexListAdapter( Context context, ArrayList<ComplexListItem> listItem ) {
		m_context = context;
		m_items = listItem;
	}

	@Override
	public int getCount() {
		return m_items.size();
	}

	@Override
	public Object getItem(int position) {
		return m_items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void addItem( ComplexListItem item ) {
		m_items.add(item);
	}

	public void setItemList( ArrayList<ComplexListItem> listItems ) {
		m_items = listItems;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ComplexListView itemView;
		
		// A null convertView means the list has no spare row to reuse, so a new view is built;
		// otherwise the recycled view is cast back and given this position's item.
		if(convertView == null) {
			itemView = new ComplexListView(m_context, m_items.get(position));
		} else {
			itemView = (ComplexListView)convertView;
			
			itemView.setItem(m_items.get(position));
		}
				
		return itemView;
	}

}
