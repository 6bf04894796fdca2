/*
 * Robolectric test that builds a SwipeMenuListView over three plain rows, each with one menu item
 * 100 pixels wide. It measures and lays the list out at 480×800 by hand so the rows have real
 * positions, then drives it with touch sequences from swipe(). Assertions read the second row's
 * SwipeMenuLayout: whether it is open, its offset, and what the item listener recorded. The last
 * part hands that same row view back through the adapter's getView to check that the open state
 * follows the position, not the view.
 */
package com.raltadex.im.view.swipemenulistview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    /** A swipe past half the menu opens the row's menu, a short one springs back; a menu item reports its row and closes; an open row's view reused for another row shows it closed. */
    @Test
    public void swipingOpensTheRowMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        final List<String> picked = new ArrayList<String>();
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(menu.getContext());
                delete.setBackground(new ColorDrawable(0xFFF93F25));
                // 100 is the whole menu's width, so a fully open row sits at offset -100.
                delete.setWidth(100);
                delete.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(delete);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Records "position:index" as one string, so a single comparison checks both
                // values.
                picked.add(position + ":" + index);
                return false;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("Li Lei", "Han Meimei", "Lucy")));
        activity.setContentView(list);
        // Measure and layout are called directly so children exist at getChildAt(1) without
        // waiting for a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        SwipeMenuLayout second = (SwipeMenuLayout) list.getChildAt(1);
        // The vertical centre of the second row; every event of a swipe uses it, so the whole
        // gesture stays on that row.
        float y = second.getTop() + second.getHeight() / 2f;

        // Moving 40 pixels left is under half of the 100-pixel menu, so the row springs back
        // closed.
        swipe(list, 400, 360, y);
        assertFalse(second.isOpen());
        // Moving 120 pixels left is more than the menu's width, so the row opens fully at -100.
        swipe(list, 400, 280, y);
        assertTrue(second.isOpen());
        assertEquals(-100, second.getOffset());

        second.menuView.getChildAt(0).performClick();
        // "1:0" means the second row (position 1) and its only item (index 0).
        assertEquals(Arrays.asList("1:0"), picked);
        assertFalse(second.isOpen());

        swipe(list, 400, 280, y);
        // Reusing the open view for its own position 1 keeps it open; for position 2 it must come
        // back closed.
        list.getAdapter().getView(1, second, list);
        assertTrue(second.isOpen());
        list.getAdapter().getView(2, second, list);
        assertFalse(second.isOpen());
    }

    /**
     * Sends DOWN at fromX, then four MOVEs 10 ms apart, each a quarter of the way, then UP at toX
     * 50 ms after DOWN. For example, 400 to 280 moves through 370, 340, 310 and 280.
     */
    private static void swipe(SwipeMenuListView list, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t, so the list treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
