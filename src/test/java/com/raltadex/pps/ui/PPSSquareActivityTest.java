/*
 * Seeds three works and two thumbs-up messages on "Sun", then opens PPSSquareActivity and checks
 * its hot list and its new list. Loading is asynchronous, so each check first polls for the
 * expected row count. rows() and text() read rows built straight from the adapter. The test likes
 * one row and watches its count change. It then switches to the newest tab and checks its order
 * and that the hot list is hidden.
 */
package com.raltadex.pps.ui;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PPSSquareActivityTest {

    /**
     * PullToRefreshListView can wrap its adapter in a HeaderViewListAdapter once headers or
     * footers are added. Unwrapping makes getCount() count works only, so 3 here rather than 3
     * plus extra rows.
     */
    static ListAdapter rows(View list) {
        ListAdapter adapter = ((PullToRefreshListView) list).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMostLikedAndTheNewestWorks() throws Exception {
        String domain = PpsTestSupport.student("3801");
        PpsTestSupport.work(domain, "3802", "Tree", "A tall tree");
        String sun = PpsTestSupport.work(domain, "3803", "Sun", "The sun");
        PpsTestSupport.work(domain, "3804", "Moon", "The moon");
        PpsTestSupport.message("savePaipaisthumbsUp", "3805", domain, sun);
        // Two likes from different students (3805 and 3806) give Sun a count of 2, while Tree and
        // Moon stay at 0.
        PpsTestSupport.message("savePaipaisthumbsUp", "3806", domain, sun);

        PPSSquareActivity activity = Robolectric.buildActivity(PPSSquareActivity.class).setup().get();
        final View hot = activity.findViewById(R.id.lv_pps_square_hot);
        PpsTestSupport.idleUntil(() -> rows(hot).getCount() == 3);
        ListView list = ((PullToRefreshListView) hot).getRefreshableView();
        // Passing null as convertView makes the adapter inflate a fresh row holding current data.
        View first = rows(hot).getView(0, null, list);
        assertEquals("Sun", text(first, R.id.tv_pps_info_ch));
        assertEquals("2", text(first, R.id.tv_zan));
        // The top row of the hot list carries the rank badge.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_pps_rank).getVisibility());

        final View moon = rows(hot).getView(1, null, list);
        assertEquals("Moon", text(moon, R.id.tv_pps_info_ch));
        // Liking Moon from the signed-in student should raise its shown count from 0 to 1 once the
        // request returns.
        moon.findViewById(R.id.tv_zan).performClick();
        PpsTestSupport.idleUntil(() -> "1".equals(text(moon, R.id.tv_zan)));

        // Flushes posts still pending from the like before the tab switch.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_pps_square_new).performClick();
        final View newest = activity.findViewById(R.id.lv_pps_square_new);
        PpsTestSupport.idleUntil(() -> rows(newest).getCount() == 3);
        assertEquals(View.GONE, hot.getVisibility());
        // The new list runs newest first: Moon, the last work made, is at 0 and Tree, the first,
        // is at 2.
        assertEquals("Moon", text(rows(newest).getView(0, null, list), R.id.tv_pps_info_ch));
        assertEquals("Tree", text(rows(newest).getView(2, null, list), R.id.tv_pps_info_ch));
    }
}
