/*
 * Publishes two works for a signed-in student, likes one, and opens PaitSaidHomeAcitity to check
 * the week's hot pager. The pager adapter arrives asynchronously, so the test polls for it before
 * reading the page dots and the first page. It then clicks the page and the square entry to check
 * which screens they start.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.model.Ppsitem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaitSaidHomeAcitityTest {

    @Test
    public void showsTheWeeksMostLikedWorksInThePager() throws Exception {
        String domain = PpsTestSupport.student("3001");
        PpsTestSupport.work(domain, "3002", "A cat", "A cat on a mat");
        String dog = PpsTestSupport.work(domain, "3003", "A dog", "A dog in the park");
        // The like comes from student 3001, the same id that signed in, so the dog has one like
        // and the cat none.
        PpsTestSupport.message("savePaipaisthumbsUp", "3001", domain, dog);

        PaitSaidHomeAcitity home = Robolectric.buildActivity(PaitSaidHomeAcitity.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.hot_viewpager);
        // The adapter is set only after the hot works load through work posted back to the main
        // looper.
        PpsTestSupport.idleUntil(() -> pager.getAdapter() != null);

        // The first dot is lit and the second hidden while page 0 is showing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.v_dot1).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.v_dot2).getVisibility());
        View page = pager.getChildAt(0);
        // Page 0 holds the liked dog, ahead of the cat.
        assertEquals("A dog", ((TextView) page.findViewById(R.id.hot_pic_chinese_name)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.zan_size)).getText().toString());

        page.performClick();
        // The page click starts PPSInfoActivity with the work as a Parcelable under "ppsitem".
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(PPSInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("A dog", ((Ppsitem) info.getParcelableExtra("ppsitem")).title);

        home.findViewById(R.id.function3_reLayout).performClick();
        // function3_reLayout opens the square screen.
        assertEquals(PPSSquareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
