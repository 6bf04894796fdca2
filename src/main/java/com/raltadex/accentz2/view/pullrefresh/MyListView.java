package com.raltadex.accentz2.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the pull-to-refresh views, also used on its own in layouts.
 */
public class MyListView extends ListView {

	/**
	 * Adds nothing to ListView. Layout attributes pass straight through.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
