/*
 * A ListView with a pull-up-to-refresh footer. When items overflow the screen, dragging up past
 * the last row stretches the footer through its bottom padding and switches between pull and
 * release states; releasing in the release state calls the IFlushDataListener. The caller calls
 * flushFinish when loading ends, which resets the footer and scrolls up in 100 ms steps until the
 * footer leaves the view. The isItemOpened flag stops normal list scrolling for the gesture that
 * begins while a swipe row is open.
 */
package com.raltadex.accentz2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltadex.kouyu.R;

public class NopadeListView extends ListView implements AbsListView.OnScrollListener{

	//view
	private TextView text;
	private LinearLayout footer;
	private ProgressBar mPro;

	//compute state
	private boolean isContentOut = false;
	private int lastY;
	/**
	 * The footer's padding stops growing once its top is dis_max above its resting place. Pulling
	 * beyond dis_flush switches to the release state.
	 */
	private int dis_max = 100;
	private int dis_flush = 60;
 
	/**
	 * Set by the owner while a row is open. The gesture that starts with it set does not scroll
	 * the list, and the release of that gesture clears it.
	 */
	public boolean isItemOpened = false;
	private boolean isDownOpen = false;
	private IFlushDataListener flushDataListener;

	private static final int FLUSH_DATA = 88;
	private static final int MOVE_WINDOWS = 99;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Holds PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING. It starts at 0, which matches none
	 * of them.
	 */
	private int mRefreshState2;
	private int footHeight;

	public NopadeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NopadeListView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		footer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.nopad_listview_footer, null);
		text = (TextView) footer.findViewById(R.id.notepad_footer_hint_textview);
		mPro = (ProgressBar) footer.findViewById(R.id.notepad_footer_progressbar);
		addFooterView(footer);
		setOnScrollListener(this);
		// Measured up front so footHeight is known before the first layout.
		measureView(footer);
		footHeight = footer.getMeasuredHeight();
	}


	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

	}

	public boolean isRunOnce = false;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int[] location = new int[2];  
		getLocationOnScreen(location) ;
		// Runs only on the first layout after an adapter is set, so later data changes never
		// re-check overflow.
		if(!isRunOnce){
			if(getAdapter()!=null){
				isRunOnce = true;

				parseContentOut();
			}
		}
	}
	/**
	 * isContentOut is set when the last visible position is below getAdapter().getCount()-1 and
	 * cleared when it is equal. If it ends false, the footer is removed and the pull logic is
	 * skipped.
	 */
	private void parseContentOut() {
		int position = getLastVisiblePosition();
		int count_1 = getAdapter().getCount()-1;
		if(position < count_1 ){
			isContentOut = true;
		}else if(position == count_1){
			isContentOut = false;
		}

		text.setText("向上拉，刷新");
		text.setVisibility(View.VISIBLE);
		if(!isContentOut){
			removeFooterView(footer);
		}
	}

	/**
	 * Measures a view that is not yet attached. The width comes from getChildMeasureSpec with zero
	 * size; the height is exact when the params give a positive height and unspecified otherwise.
	 */
	private void measureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Remembers whether the gesture began while a row was open. On ACTION_UP the flag is
		// cleared before the event is dispatched, so onTouchEvent sees that release with
		// isItemOpened false.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(isItemOpened){
				isDownOpen = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(isDownOpen){
				isItemOpened = false;
			}
			isDownOpen = false;
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	} 

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		// While a row is open the list does not scroll, but the event still reaches the footer
		// logic below. Returning true keeps the whole gesture coming here.
		if(!isItemOpened)
			super.onTouchEvent(event);

		if(isContentOut){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// A release acts only when the footer is the last visible position and no refresh
				// is running.
				if(getLastVisiblePosition() == getCount()-1 && mRefreshState2 != REFRESHING){
					if(mRefreshState2==RELEASE_TO_REFRESH){  
						//flush
						mRefreshState2 = REFRESHING;
						text.setText("正在刷新。。。。");
						mPro.setVisibility(View.VISIBLE);
						footer.setPadding(0, 0, 0, 0);
						if(flushDataListener != null){
							flushDataListener.onDataFlush();
						}
					}else{
						footer.setPadding(0, 0, 0, 0);
						text.setText("向上拉，刷新");
						// Otherwise the footer collapses and MOVE_WINDOWS scrolls the list up
						// until the footer is out of view.
						setSelection(getFirstVisiblePosition());
						handler.sendEmptyMessageDelayed(MOVE_WINDOWS, 100);
						mRefreshState2 = PULL_TO_REFRESH ;//back
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:

				// The footer rests at getHeight()-footHeight, and lower values mean it is pulled
				// higher. For example, with a height of 800, footHeight 60 and dis_flush 60, a top
				// below 680 selects the release state.
				int footerTop = footer.getTop(); 

				// lastId is cached by onScroll.
				if(lastId == getAdapter().getCount()-1){

					if(mRefreshState2 == REFRESHING){
						break; 
					}else if(mRefreshState2 !=PULL_TO_REFRESH && footerTop >= getHeight()-footHeight-dis_flush){
						text.setText("向上拉，刷新");
						mRefreshState2 = PULL_TO_REFRESH;
					}else if(mRefreshState2 !=RELEASE_TO_REFRESH && footerTop < getHeight()-footHeight-dis_flush){
						mRefreshState2 = RELEASE_TO_REFRESH;
						text.setText("释放后刷新");
					}
				}else{
					if(mRefreshState2 != REFRESHING){
						footer.setPadding(0, 0, 0, 0);
						text.setText("向上拉，刷新");
					}
				}
				// Above this level, with 5px tolerance, the footer is not yet fully shown. lastY
				// resets here, so the pull distance is counted only from this point.
				if(footerTop > getHeight()-footHeight+5){//初始状态
					lastY = (int) event.getY();
					break;
				}
				// Padding stops growing beyond dis_max or while a refresh is running.
				if(footerTop <= getHeight()-footHeight-dis_max || mRefreshState2 == REFRESHING){
					break; 
				}
				// Upward finger travel since lastY becomes the footer's bottom padding.
				int dis = (int) (lastY-event.getY());
				
				//padding
				footer.setPadding(0, 0, 0, dis);

				break;

			default:
				break;
			}
		}

		return true; 
	}

	
	/**
	 * Changes views, so it must run on the main thread; a FLUSH_DATA message also calls it.
	 */
	public void flushFinish(){
		footer.setPadding(0, 0, 0, 0);
		text.setText("向上拉，刷新");
		mPro.setVisibility(View.GONE);
		setSelection(getFirstVisiblePosition());
		handler.sendEmptyMessageDelayed(MOVE_WINDOWS, 100);
		mRefreshState2 = PULL_TO_REFRESH ;//back
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MOVE_WINDOWS:

				// While the last adapter position is visible, moves the selection up one row and
				// checks again 100 ms later.
				if(getLastVisiblePosition() == getAdapter().getCount()-1){
					setSelection(getFirstVisiblePosition()-1);
					handler.sendEmptyMessageDelayed(MOVE_WINDOWS, 100);
				}
				break;
			case FLUSH_DATA:
				flushFinish();
				break;
			default:
				break;
			}
		}
	};

	private int lastId;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Cached here for the ACTION_MOVE branch of onTouchEvent.
		lastId = getLastVisiblePosition();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	public interface IFlushDataListener{
		void onDataFlush();
	}

	public void setOnFlushDataListener(IFlushDataListener flushDataListener) {
		this.flushDataListener = flushDataListener;
	}
}
