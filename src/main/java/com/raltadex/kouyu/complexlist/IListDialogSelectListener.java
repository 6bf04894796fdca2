/*
 * Callback that receives the zero-based list position of a tapped dialog row.
 */
package com.raltadex.kouyu.complexlist;

public interface IListDialogSelectListener {

	public void onSelectListItem( int position );
}
