/*
 * A swipeable list row: the caller's view sits in a white container laid over a menu pinned to the
 * right edge, and a horizontal drag slides the container left by up to the menu's width. Touch
 * handling decides when to take over a gesture and moves the container directly while dragging. On
 * release it snaps the container open or closed with a Scroller driven by self-posting Handler
 * messages. An IOnStateChangedListener decides whether a drag may open the row and hears about
 * touch-downs, menu taps, state changes and the end of each snap.
 */
package com.raltadex.accentz2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.raltadex.kouyu.R;

public class NopadeItem extends ViewGroup {
	/**
	 * Decides whether ACTION_MOVE drags the container. On ACTION_DOWN it copies the listener's
	 * isEnableOpen, if a listener is set, and each release or cancel sets it back to true.
	 */
	private boolean isEnableOpen = false;

	private IOnStateChangedListener stateChangedListener;	
 
	private LinearLayout container;

	private LinearLayout menu;

	private Scroller scroller;

	/**
	 * Menu width taken in onLayout. The container's left edge is kept between -leftLength and 0.
	 */
	private int leftLength;

	/**
	 * X of the previous touch event; each drag step moves by the difference from it.
	 */
	private int lastX;

	private int downX;

	private int downY;

	public NopadeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NopadeItem(Context context) {
		super(context);
		init();
	}
	 
	private void init() {
		// 开启Scroller滑动
		scroller = new Scroller(getContext());

		// The menu is added before the container, so the container draws on top and hides the menu
		// until it slides away.
		menu = (LinearLayout) View.inflate(getContext(), R.layout.item_btn, null);
		addView(menu);

		container = (LinearLayout)View.inflate(getContext(), R.layout.item_container, null);
		container.setBackgroundColor(Color.WHITE);
		addView(container);
	}

	/**
	 * Replaces any earlier content; the new view fills the container.
	 */
	public void setContainView(View view) { 
		container.removeAllViews();
		container.addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int myWidth = width;
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// 容器铺满
		container.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

		// The menu is measured twice: first to learn its natural height, then again at the taller
		// of its own and the container's heights. For example, content 120px tall and a menu 80px
		// tall give a row and menu of 120px.
		menu.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

		int hcont = container.getMeasuredHeight();
		int hmenu = menu.getMeasuredHeight();
		int h = hcont > hmenu ? hcont : hmenu;

		menu.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

		this.setMeasuredDimension(myWidth, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every layout pass puts the container back at left 0 and right-aligns the menu.
		container.layout(0, 0, getWidth(), getHeight());
		leftLength = menu.getMeasuredWidth();
		menu.layout(getWidth() - leftLength, 0, getWidth(), getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		boolean flag = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			if(stateChangedListener != null){
				Rect frame=new Rect();
				container.getHitRect(frame);
				// The listener hears onTouchDown only for touches inside the container's current
				// bounds, not for touches on the exposed menu.
				boolean isClickContainer=frame.contains((int)ev.getX(), (int)ev.getY());
				if(isClickContainer)
					stateChangedListener.onTouchDown(this);
				if(stateChangedListener.isEnableOpen()){
					isEnableOpen = true;
				}else{
					isEnableOpen = false;
				}
			}
			lastX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float disX = Math.abs(ev.getX() - downX);
			float disY = Math.abs(ev.getY() - downY);
			// Takes the gesture from the children once horizontal travel exceeds both the vertical
			// travel and 8px. For example, dx 10 with dy 4 is intercepted, but dx 6 is not.
			if(disX > disY && disX >8){
				flag = true;
			}
			break;
		default:
			break;
		}

		if(flag){
			return flag;
		}

		return super.onInterceptTouchEvent(ev);
	}



	/**
	 * True when the row is open or is snapping open.
	 */
	private boolean menuState = false;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Uses the distance from lastX, so each move applies only the change since the
			// previous event; moveToContainer then clamps the result.
			int disX = (int) (event.getX() - lastX);
			if(isEnableOpen){
				moveByContainer(disX);
				lastX = (int) event.getX();
				return true;
			}
			else return false;
		case MotionEvent.ACTION_UP:
			if(stateChangedListener != null){
				Rect frame=new Rect();
				container.getHitRect(frame);
				boolean isClickContainer=frame.contains((int)event.getX(), (int)event.getY());
				 
				menu.getHitRect(frame);
				boolean isClickMenu = frame.contains((int)event.getX(), (int)event.getY());
				// A release counts as a menu tap only outside the container's shifted bounds, that
				// is, over the exposed part of the menu. The point is converted to menu
				// coordinates, and each child containing it is reported by its id.
				if(isClickMenu && !isClickContainer){
				 
					int x = (int) (event.getX()-menu.getLeft());
					int y = (int) (event.getY()-menu.getTop());
				
					for (int i=0;i<menu.getChildCount();i++) {
						View child=menu.getChildAt(i);
						child.getHitRect(frame);
						if(frame.contains(x, y)){
							stateChangedListener.onMenuClicked(this,menu,child.getId());
						}
					}
				 
				}
			}
			// fall through: snap to the nearest state after release
		case MotionEvent.ACTION_CANCEL:
			// Snaps open when the container has moved past half the menu width. With a 200px menu,
			// a left edge of -120 opens the row and -80 closes it.
			int pointLeft = container.getLeft();
			if (pointLeft > -leftLength/2) {
				menuState = false;
			} else {
				menuState = true;
			}
			flushState();
			// Set back after every release or cancel; the next ACTION_DOWN applies the listener's
			// decision again.
			isEnableOpen = true;
			break;
		}
		return true;
	}

	private void flushState() {
		if (menuState) {
			smoothMoveTo(-leftLength);
		} else {
			smoothMoveTo(0);
		}

	}

	private void smoothMoveTo(int pointX) {
		int disX = pointX - container.getLeft();
		smothMove(disX);
	}

	
	/**
	 * Starts the Scroller from the current left edge and begins the frame loop. onStateChanged
	 * fires at the start of the snap, whether or not the state changed.
	 */
	private void smothMove(int disX) {
		scroller.startScroll(container.getLeft(), 0, disX,0);
		handler.sendEmptyMessage(FLUSH_UI);
		if(stateChangedListener != null){
			stateChangedListener.onStateChanged(menuState);
		}
	}
	private void moveByContainer(int disX) {
		int pointLeft = container.getLeft()+disX;
		moveToContainer(pointLeft);
	}

	/**
	 * Clamps the position to the range -leftLength to 0, so neither drags nor scroller frames move
	 * the container past either end.
	 */
	private void moveToContainer(int pointLeft) {
		if(pointLeft < -leftLength){
			pointLeft = -leftLength;
		}if(pointLeft >0){
			pointLeft = 0;
		}
		container.layout(pointLeft, 0, getWidth()+pointLeft, getHeight());
	}

	private final int FLUSH_UI = 0x58;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(scroller.computeScrollOffset()){
				moveToContainer(scroller.getCurrX());
				handler.sendEmptyMessage(FLUSH_UI);
			}else{
				if(stateChangedListener != null){
					stateChangedListener.onScrollFinished(menuState);
				}
			}
		}
	};


	public IOnStateChangedListener getStateChangedListener() {
		return stateChangedListener;
	}

	public void setOnStateChangedListener(
			IOnStateChangedListener stateChangedListener) {
		this.stateChangedListener = stateChangedListener;
	}

	public void smoothCloseMenu() {
		menuState = false;
		smoothMoveTo(0);
	}

	/**
	 * Jumps without animation, leaves menuState unchanged and calls no listener.
	 */
	public void closeMenu() {
		moveToContainer(0);
	}

	public interface IOnStateChangedListener{
		void onStateChanged(boolean state);
		boolean isEnableOpen();
		void onScrollFinished(boolean state);
		void onMenuClicked(NopadeItem item,View menuLayout, int viewId);
		void onTouchDown(NopadeItem item);
	}
}
