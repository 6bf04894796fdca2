/*
 * One list row: it inflates its own layout into this LinearLayout and shows the item's text.
 * setItem rebinds a recycled row to another item.
 */
package com.raltadex.kouyu.complexlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.kouyu.R;

public class ComplexListView extends LinearLayout {
		
	TextView m_tvItem01;
	TextView m_tvItem02;
	
	ComplexListItem	m_listItem;
	
	public ComplexListView(Context context, ComplexListItem item) {
		super(context);
		
		// Inflating with attach set to true puts the layout's views under this row, so the
		// findViewById call below can find the text view.
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.complex_list_dlg_list_item, this, true);
		
		m_listItem = item;
		
		m_tvItem01 = (TextView)findViewById(R.id.tvComplexText01);
		m_tvItem01.setText(m_listItem.getItem01());
	}
	
	public void setItem( ComplexListItem listItem ) {
		m_listItem = listItem;
		// Refresh the text when the view is recycled
		if( m_listItem != null ) {
			m_tvItem01.setText(m_listItem.getItem01());
		}
	}
	
}
