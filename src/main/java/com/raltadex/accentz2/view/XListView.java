/*
 * Adds a header view in the constructor and a footer view on the first setAdapter. While the first
 * row shows, a move resizes the header content by the finger's movement divided by OFFSET_RADIO.
 * While the last row shows, it grows the footer's bottom padding instead. Crossing mDelta switches
 * the hint texts. On release, a header past mDelta calls onRefresh and a footer past mDelta calls
 * startLoadMore, and both then collapse. mPullLoading blocks further onLoadMore calls, from a pull
 * or a footer tap, until stopLoadMore or setPullLoadEnable.
 */
package com.raltadex.accentz2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltadex.kouyu.R;

/**
 * ListView with a pull-down header (refresh) and a pull-up footer (load more), each switched on
 * by its setter. Pulling past a threshold and releasing, or tapping the footer, calls the
 * listener; the footer shows "loading" until stopLoadMore.
 */
public class XListView extends ListView {
	/**
	 * Damping divisor: a 90 px finger move changes the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Release threshold in dp; the constructor converts it to pixels.
	 */
	private static final int PULL_DELTA = 50;

	private IXListViewListener mListViewListener;
	private final LinearLayout mHeaderView;
	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final LinearLayout mFooterView;
	private final View mFooterContent;
	private final TextView mFooterHint;
	private final ProgressBar mFooterProgress;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	/**
	 * -1 means no previous y is recorded; it is reset on up and cancel.
	 */
	private float mLastY = -1;
	private final int mDelta;
	private final int mFooterPadding;
	/**
	 * Extra bottom padding of the footer content, in pixels, from the current upward pull.
	 */
	private int mFooterPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2.0 this gives 100 px.
		mDelta = (int) (PULL_DELTA * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(mHeaderView);
		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The top padding becomes the base for all four sides in setFooterPull.
		mFooterPadding = mFooterContent.getPaddingTop();
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter, so that it stays the last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Collapses the header and resets its hint, whatever the flag.
		setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also drops a load in progress, so the footer returns to its idle hint.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(false);
	}

	/** Ends a load that onLoadMore started: the footer goes back to "more". */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// A tap or pull while disabled or already loading does nothing, so onLoadMore is not
		// called twice.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterState(boolean ready) {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(ready ? "松开载入更多" : "查看更多");
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights clamp to 0. The hint switches once the height passes mDelta.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		mHeaderHint.setText(lp.height > mDelta ? "松开刷新数据" : "下拉刷新");
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(0, pull);
		mFooterContent.setPadding(mFooterPadding, mFooterPadding, mFooterPadding, mFooterPadding + mFooterPull);
		// While a load runs, the footer keeps its loading text.
		if (!mPullLoading) {
			setFooterState(mFooterPull > mDelta);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen may not be a down, for example after interception, so it seeds
		// mLastY.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			// The header moves only while the first row is visible and it is already open or the
			// finger moves down. setSelection(0) pins the list, and returning true keeps the list
			// from scrolling. With height 40 and deltaY -18, the new height is 40 + (-10) = 30.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			// getCount includes the header and footer, so this checks that the footer is visible.
			// A move up has a negative deltaY, so subtracting it grows the pull: -36 adds 20.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mDelta && mListViewListener != null) {
				mListViewListener.onRefresh();
			}
			setHeaderHeight(0);
			// Read before setFooterPull(0) clears it.
			boolean load = mFooterPull > mDelta;
			setFooterPull(0);
			if (load) {
				startLoadMore();
			}
			break;
		}
		// The list still gets every event for its own scrolling.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
