package com.raltadex.accentz2.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a list (a MyListView, the one getRefreshableView returns).
 */
public class PullToRefreshListView extends PullToRefreshBaseView<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are passed on, so the layout's attributes also apply to the inner list.
		ListView list = new MyListView(context, attrs);
		// The layout's id stays on this view; the inner list gets the list id.
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		// An empty list, or one not yet laid out, counts as at its top.
		if (refreshableView.getCount() == 0 || refreshableView.getChildCount() == 0) {
			return true;
		}
		View first = refreshableView.getChildAt(0);
		// At the top only when the first row is fully shown below the top padding.
		return refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop();
	}
}
