/*
 * A horizontal row whose inflated layout holds a content frame and a holder view to its right. The
 * row moves by its own scrollX, kept between 0 and the holder's width. onInterceptTouchEvent takes
 * a gesture away from the child views once it turns horizontal, and onTouchEvent then follows the
 * finger. On release, smoothScrollTo starts a Scroller that computeScroll plays out frame by
 * frame. The listener hears START_SCROLL when a drag begins and ON or OFF when the row settles.
 */
package com.raltadex.accentz2.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.raltadex.kouyu.R;

/**
 * List row that wraps a content view; dragging it left uncovers the "reviewed" and "delete"
 * buttons (ids reviewed and delete) at its right, at most their width. On release it snaps open
 * when dragged past half that width, else shut.
 */
public class SlidingDeleteView extends LinearLayout {
	private final FrameLayout content;
	private final View holder;
	private final Scroller scroller;
	/**
	 * Finger travel, in pixels, needed before a move counts as a drag.
	 */
	private final int touchSlop;
	private OnSlideListener onSlideListener;
	/**
	 * downX and downY are where the touch began; lastX is the previous move's x, used for
	 * step-by-step scrolling.
	 */
	private float downX, downY, lastX;
	private boolean dragging;

	public SlidingDeleteView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View.inflate(context, R.layout.sliding_delete_view, this);
		content = (FrameLayout) findViewById(R.id.slide_view_content);
		holder = findViewById(R.id.slide_view_holder);
	}

	public void setContentView(View view) {
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	/** Shuts the row at once, without animation (a recycled row may still be open). */
	public void shrinkByFast() {
		// Stops any running snap, which would otherwise keep moving the row after the jump to 0.
		scroller.abortAnimation();
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// The move must pass the slop and be more horizontal than vertical. With dx 20 and dy
			// 30 nothing is taken, so the list can still scroll vertically.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				startDrag();
				// Returning true routes the rest of the gesture to this view's onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// Returning true on a down that no child took keeps the following moves coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				startDrag();
			}
			if (dragging) {
				// Moving the finger left raises scrollX. With scrollX 30 and the finger going from
				// 200 to 190, x is 40, then clamped to the range 0 to holder width.
				int x = getScrollX() + (int) (lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(holder.getWidth(), x)), 0);
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// With a 160 px holder, scrollX 90 (> 80) opens the row to 160, while exactly 80
				// closes it.
				boolean open = getScrollX() > holder.getWidth() / 2;
				smoothScrollTo(open ? holder.getWidth() : 0);
				if (onSlideListener != null) {
					onSlideListener.onSlide(this, open ? OnSlideListener.SLIDE_STATUS_ON
							: OnSlideListener.SLIDE_STATUS_OFF);
				}
			} else if (getScrollX() != 0) {
				// A touch on an open row that never became a drag shuts the row.
				smoothScrollTo(0);
				if (onSlideListener != null) {
					onSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_OFF);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag() {
		dragging = true;
		// Keeps the parent list from taking the rest of this gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (onSlideListener != null) {
			onSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
		}
	}

	private void smoothScrollTo(int x) {
		// Animates from the current scrollX to x over 200 ms. invalidate leads to computeScroll,
		// which applies each step.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its x and asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}
}
