package com.raltadex.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单: 第一个子 View 是菜单, 第二个是主界面; 向右拖动主界面 (或 open()) 露出菜单.
 * 落在忽略的 View (如轮播图) 上的触摸不触发拖动.
 */
public class DragLayout extends FrameLayout {

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private final ViewDragHelper dragHelper;
	private final List<View> ignoredViews = new ArrayList<View>();
	private DragListener dragListener;
	private View vgMain;
	private int range;
	private int mainLeft;
	private boolean opened;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dragHelper = ViewDragHelper.create(this, new DragHelperCallback());
	}

	public void addIgnoredView(View v) {
		if (v != null && !ignoredViews.contains(v)) {
			ignoredViews.add(v);
		}
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void open() {
		if (vgMain == null) {
			return;
		}
		if (dragHelper.smoothSlideViewTo(vgMain, range, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			mainLeft = range;
			vgMain.offsetLeftAndRight(range - vgMain.getLeft());
			dispatchDrag();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() >= 2) {
			vgMain = getChildAt(1);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		range = (int) (w * 0.6f);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (vgMain != null) {
			vgMain.offsetLeftAndRight(mainLeft - vgMain.getLeft());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (vgMain == null || isInIgnoredView(ev)) {
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (vgMain == null) {
			return super.onTouchEvent(e);
		}
		dragHelper.processTouchEvent(e);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		int[] location = new int[2];
		int[] self = new int[2];
		getLocationOnScreen(self);
		for (View v : ignoredViews) {
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			v.getLocationOnScreen(location);
			rect.set(location[0] - self[0], location[1] - self[1],
					location[0] - self[0] + v.getWidth(), location[1] - self[1] + v.getHeight());
			if (rect.contains((int) ev.getX(), (int) ev.getY())) {
				return true;
			}
		}
		return false;
	}

	private void dispatchDrag() {
		if (range <= 0) {
			return;
		}
		float percent = mainLeft / (float) range;
		if (dragListener != null) {
			dragListener.onDrag(percent);
		}
		if (!opened && mainLeft == range) {
			opened = true;
			if (dragListener != null) {
				dragListener.onOpen();
			}
		} else if (opened && mainLeft == 0) {
			opened = false;
			if (dragListener != null) {
				dragListener.onClose();
			}
		}
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == vgMain;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return range;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.max(0, Math.min(left, range));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mainLeft = left;
			dispatchDrag();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			boolean open = xvel > 0 || (xvel == 0 && mainLeft > range / 2);
			dragHelper.settleCapturedViewAt(open ? range : 0, 0);
			ViewCompat.postInvalidateOnAnimation(DragLayout.this);
		}
	}
}
