/*
 * Lists a student's own works in MyPPSActivity and follows the deletion of one of them. Three
 * works are put in: two by student 3901 and one by 3902, so the list must hold only two, with the
 * newer one, Bike, first. Tapping the second row opens PPSInfoActivity in delete mode for Kite.
 * Confirming the delete finishes that screen with RESULT_CODE_DELETE, and handing the result back
 * to the list must leave only Bike.
 */
package com.raltadex.pps.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.model.Ppsitem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.raltadex.pps.ui.PPSSquareActivityTest.rows;
import static com.raltadex.pps.ui.PPSSquareActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPPSActivityTest {

    @Test
    public void listsTheStudentsOwnWorksAndDropsADeletedOne() throws Exception {
        String domain = PpsTestSupport.student("3901");
        PpsTestSupport.work(domain, "3901", "Kite", "A red kite");
        // This work belongs to another student and must not appear in 3901's list.
        PpsTestSupport.work(domain, "3902", "Boat", "A boat");
        PpsTestSupport.work(domain, "3901", "Bike", "A bike");

        MyPPSActivity activity = Robolectric.buildActivity(MyPPSActivity.class).setup().get();
        final View works = activity.findViewById(R.id.lv_pps_content);
        // Rows arrive through requests answered on the main looper, so the test idles until both
        // are in rather than reading the adapter at once.
        PpsTestSupport.idleUntil(() -> rows(works).getCount() == 2);
        ListView list = ((PullToRefreshListView) works).getRefreshableView();
        assertEquals("Bike", text(rows(works).getView(0, null, list), R.id.tv_pps_info_ch));

        // Row 1 is Kite, the older of 3901's two works; its intent carries the "delete" type and
        // the work itself.
        rows(works).getView(1, null, list).performClick();
        Intent info = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("delete", info.getStringExtra("type"));
        assertEquals("Kite", ((Ppsitem) info.getParcelableExtra("ppsitem")).title);

        final PPSInfoActivity work = Robolectric.buildActivity(PPSInfoActivity.class, info).setup().get();
        work.findViewById(R.id.iv_pps_info_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PpsTestSupport.idleUntil(work::isFinishing);
        assertEquals(PPSInfoActivity.RESULT_CODE_DELETE, shadowOf(work).getResultCode());
        // The two activities were built separately, so the delete result has to be handed to the
        // list with receiveResult, using the same intent.
        shadowOf(activity).receiveResult(info, PPSInfoActivity.RESULT_CODE_DELETE, null);
        PpsTestSupport.idleUntil(() -> rows(works).getCount() == 1);
        // After reloading, Bike is the only row left.
        assertEquals("Bike", text(rows(works).getView(0, null, list), R.id.tv_pps_info_ch));
    }
}
