/*
 * Shows a dialog with an optional title, a message line and a list of ComplexListItem rows, and
 * reports the tapped row's position to a registered IListDialogSelectListener. The constructor
 * sets up the layout and click handling, and setContents must be called afterwards to fill the
 * list. The listener can be set at any time, because it is read on each click.
 */
package com.raltadex.kouyu.complexlist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import java.util.ArrayList;

public class ComplexListDialog extends Dialog {
	
	private	static	final	boolean		D	= true;
	
	private	ArrayList<ComplexListItem>	item	= null;
	
	private TextView 		m_texMessage	= null;
	private ListView		m_listView 		= null;
	
	private	Context					m_context		= null;
	private IListDialogSelectListener	itemClickListener	= null;

	public ComplexListDialog(Context context, String title, String message ) {
		super(context);
		
		m_context = context;
		
		// A null title hides the title bar; requestWindowFeature has to run before setContentView,
		// which is why this check comes first.
		if( title == null ) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		else {
			setTitle(title);
		}
		
		setContentView( R.layout.simple_list_dlg_list_view );

		m_texMessage	= (TextView)findViewById(R.id.tvItemText);
		
		m_listView = (ListView)findViewById(R.id.lvListItemView);
		
		m_texMessage.setText(message);
		m_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(itemClickListener!=null)
					itemClickListener.onSelectListItem(position);
			}
		});
	}

	public void setOnItemClickListener( IListDialogSelectListener listener )
	{
		itemClickListener = listener;
	}
	
	public void setContents( ArrayList<ComplexListItem> listItems )	
	{
		item = listItems;
		
		ComplexListAdapter adapterItem = new ComplexListAdapter(m_context, item);
		m_listView.setAdapter(adapterItem);
	}
	
}
