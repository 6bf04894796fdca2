package com.raltadex.kouyu.start;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * A user's tap: a touch down and up at the middle of what the screen shows of a view, given to its window as
 * the platform gives it. A view that does not show, or shows nothing to tap (no width or height), is not hit.
 */
public final class UserTap {

    private UserTap() {
    }

    public static void on(View view) {
        // Idles first so layout and pending work are done and sizes and positions are current.
        ShadowLooper.idleMainLooper();
        assertTrue("not shown", view.isShown());
        assertTrue("nothing to tap: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        // Relative to the root: a 80x20 view at (40,100) in a root at (0,24) is tapped at (80,86).
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The same down time and an up 50 ms later make the pair read as one short tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
