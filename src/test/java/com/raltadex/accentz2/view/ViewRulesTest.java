/*
 * Tests the custom widgets one at a time on a Robolectric activity. For each widget, the test
 * drives clicks, text edits, touch events or looper time, then reads back the state the widget
 * shows. The countdown test advances the main looper clock with ShadowLooper. The sliding-row test
 * measures and lays out a parent first, so the holder width it drags against is known. The list
 * test lays out the list so its footer exists before it is clicked.
 */
package com.raltadex.accentz2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void progressIsClampedToTheRing() {
		CircleProgress progress = new CircleProgress(activity, null);
		// Progress is clamped to the range 0 to 100: 130 reads back as 100 and -4 as 0.
		progress.setMainProgress(130);
		assertEquals(100, progress.getMainProgress());
		progress.setMainProgress(-4);
		assertEquals(0, progress.getMainProgress());
	}

	@Test
	public void replyPrefixSurvivesDeletingTheBodyAndEmojiIsRefused() {
		ContainsEmojiEditText comment = new ContainsEmojiEditText(activity, null);
		comment.setText("回复@Li: ");
		// The protected prefix is the same text the field was set to, so only what is typed after
		// it is free to edit.
		comment.setUndelContent("回复@Li: ");
		comment.append("hi");
		String msg = comment.getText().toString();
		// Deleting from just past the colon also takes the prefix's trailing space. The text still
		// comes back as the full prefix.
		comment.getText().delete(msg.indexOf(":") + 1, msg.length());
		assertEquals("回复@Li: ", comment.getText().toString());
		// Deleting inside the prefix is undone as well.
		comment.getText().delete(0, 3);
		assertEquals("回复@Li: ", comment.getText().toString());
		// The surrogate pair is an emoji. The whole append, including "ok", is refused.
		comment.append("ok\uD83D\uDE00");
		assertEquals("回复@Li: ", comment.getText().toString());
	}

	@Test
	public void codeButtonCountsDownOnlyWhenTheListenerGivesALength() {
		final TimeButton button = new TimeButton(activity, null);
		// The array lets the click listener read a length the test changes between clicks.
		final long[] length = { 0 };
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(length[0]);
			}
		});
		// A length of 0 starts no countdown, so the button stays enabled.
		button.performClick();
		assertTrue(button.isEnabled());
		length[0] = 3000;
		// 3000 ms disables the button and shows the whole seconds left before the after-text.
		button.performClick();
		assertFalse(button.isEnabled());
		assertEquals("3秒后重新获取", button.getText().toString());
		// Advancing the main looper one second moves the count from 3 to 2.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("2秒后重新获取", button.getText().toString());
		// Two more seconds end the countdown, which enables the button again and restores the
		// before-text.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void rowOpensWhenDraggedPastHalfItsButtonsAndShutsFast() {
		SlidingDeleteView row = new SlidingDeleteView(activity);
		row.setContentView(new TextView(activity));
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(row);
		parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		// A 480 × 100 layout gives the row and its button holder real widths.
		parent.layout(0, 0, 480, 100);
		final List<Integer> states = new ArrayList<Integer>();
		row.setOnSlideListener(new SlidingDeleteView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				states.add(status);
			}
		});
		int holder = row.findViewById(R.id.slide_view_holder).getWidth();
		// Drags left by three quarters of the holder width, which ends in SLIDE_STATUS_ON. With a
		// holder 200 wide, this drag goes from 400 to 250.
		drag(row, 400, 400 - holder * 3 / 4);
		assertEquals(Arrays.asList(SlidingDeleteView.OnSlideListener.SLIDE_STATUS_START_SCROLL,
				SlidingDeleteView.OnSlideListener.SLIDE_STATUS_ON), states);
		// shrinkByFast closes the row at once, with scrollX 0 and no animation left to wait for.
		row.shrinkByFast();
		assertEquals(0, row.getScrollX());
		states.clear();
		// A quarter of the holder (50 px for a 200-wide holder) is under half, so the last status
		// reported is OFF.
		drag(row, 400, 400 - holder / 4);
		assertEquals(SlidingDeleteView.OnSlideListener.SLIDE_STATUS_OFF, (int) states.get(states.size() - 1));
	}

	@Test
	public void footerLoadsMoreOnceUntilStopped() {
		XListView list = new XListView(activity, null);
		final int[] loads = { 0 };
		// Only loading more is enabled, so the footer is the one control that triggers the
		// listener.
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The clickable footer is the parent view of the footer content.
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		// The second click comes while loading is still in progress and does not call onLoadMore
		// again.
		footer.performClick();
		assertEquals(1, loads[0]);
		list.stopLoadMore();
		// After stopLoadMore a click loads once more.
		footer.performClick();
		assertEquals(2, loads[0]);
	}

	/**
	 * Sends down, a move to the midpoint, a move to the end and up, 10 ms apart. The y value of 50
	 * keeps every event inside the 100-pixel row.
	 */
	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 50, 0));
	}
}
