/*
 * An abstract vertical LinearLayout: a header first, then the subclass's view filling the rest.
 * Subclasses supply createRefreshableView, called from this constructor, and isReadyForPull. The
 * intercept takes a downward drag past the touch slop when the view shows its top. onTouchEvent
 * then sizes the header to half the pull and moves between the three states. A release in
 * RELEASE_TO_REFRESH goes to REFRESHING, holds the header at threshold height and calls the
 * listener. Every touch is refused until onRefreshComplete.
 */
package com.raltadex.accentz2.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltadex.kouyu.R;

/**
 * Puts a header above a scrollable view: pulling the view down from its top opens the header,
 * and releasing it past the threshold shows "refreshing" and calls the listener, until
 * onRefreshComplete closes it again.
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {
	/**
	 * Divisor from finger distance to header height.
	 */
	private static final float FRICTION = 2.0f;

	/**
	 * setHeaderHeight reads state for its text and progress bar, so state is always set before it
	 * is called.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	protected T refreshableView;
	private final View headerContent;
	private final TextView headerText;
	private final ProgressBar headerProgress;
	private final int touchSlop;
	/**
	 * 50 dp in pixels; the header height past which a release refreshes.
	 */
	private final int threshold;
	private OnRefreshListener onRefreshListener;
	private boolean enabled = true;
	private boolean beingDragged;
	private int state = PULL_TO_REFRESH;
	private float initialY, lastY;

	public PullToRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.pullrefresh_header, this, false);
		headerContent = header.findViewById(R.id.pullrefresh_header_content);
		headerText = (TextView) header.findViewById(R.id.pullrefresh_header_text);
		headerProgress = (ProgressBar) header.findViewById(R.id.pullrefresh_header_progress);
		addView(header);
		// Runs while this constructor runs, before the subclass's own field initialisers, so the
		// override may use only its arguments.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the view all the height left below the header.
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** The view that scrolls under the header. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very top, so that a pull opens the header. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		enabled = enable;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Closes the header after the refresh that onRefresh started has finished. */
	public void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerText.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or disabled, the child view keeps every touch.
		if (!enabled || state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move past the slop counts. Returning beingDragged then sends the
			// following events to onTouchEvent.
			if (isReadyForPull() && ev.getY() - initialY > touchSlop) {
				lastY = ev.getY();
				beingDragged = true;
			}
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enabled || state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = ev.getY();
			// The gesture is claimed only when the view is at its top.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getY();
			// Measured from the down point, not step by step. At density 2 the threshold is 100,
			// so a 240 px pull gives 120 and RELEASE_TO_REFRESH.
			int pull = (int) ((lastY - initialY) / FRICTION);
			state = pull > threshold ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			setHeaderHeight(pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				// State is set first, so the header shows the progress bar at threshold height.
				setHeaderHeight(threshold);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
