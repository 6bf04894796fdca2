/*
 * Drives PPSShareActivity under Robolectric. open() signs in student 2001 and launches the screen
 * with a Ppsitem under the "ppsitem" extra, and both tests start from it. The first test checks
 * the share text built from the item. It then feeds a chooser result of two ShareStudent entries
 * back through the shadow activity and waits for the screen to finish after sharing. The second
 * test taps share with no one chosen and expects a toast, with the screen left open.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.widget.EditText;

import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.model.Ppsitem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PPSShareActivityTest {

    private PPSShareActivity open() {
        PpsTestSupport.student("2001");
        Ppsitem item = new Ppsitem();
        item.id = 7;
        item.userId = 2002;
        item.userName = "Ann";
        item.title = "My cat";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPSShareActivity.class);
        intent.putExtra("ppsitem", item);
        // setup() runs create, start and resume, so the views are laid out before a test looks
        // them up.
        return Robolectric.buildActivity(PPSShareActivity.class, intent).setup().get();
    }

    @Test
    public void sharesTheWorkWithTheChosenSchoolmates() throws Exception {
        PPSShareActivity activity = open();
        // The prefilled text is built from userName "Ann" and title "My cat".
        assertEquals("Ann的拍拍说作品My cat,快来围观吧！", ((EditText) activity.findViewById(R.id.et_share_text)).getText().toString());

        activity.findViewById(R.id.iv_choice).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        ArrayList<ShareStudent> ids = new ArrayList<>();
        for (String name : new String[] {"Bo", "Cy"}) {
            ShareStudent s = new ShareStudent();
            // The uid is name length plus list size: "Bo" gives 2+0=2 and "Cy" gives 2+1=3, so the
            // two entries get distinct ids.
            s.uid = name.length() + ids.size();
            s.name = name;
            ids.add(s);
        }
        // The result comes back under request code 1 with the list under "ids". The field shows
        // each name prefixed with "@" and joined by ";", in list order.
        shadow.receiveResult(chooser, 1, new Intent().putExtra("ids", ids));
        assertEquals("@Bo;@Cy", ((EditText) activity.findViewById(R.id.iv_choiceStudent)).getText().toString());

        activity.findViewById(R.id.btn_share).performClick();
        // Sharing finishes the screen only after work that posts back to the main looper, so the
        // test polls rather than asserting at once.
        PpsTestSupport.idleUntil(activity::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsNothingWithoutSchoolmates() {
        PPSShareActivity activity = open();
        activity.findViewById(R.id.btn_share).performClick();
        assertEquals("请选择分享的同学", ShadowToast.getTextOfLatestToast());
        // Without a chosen schoolmate the click only raises the toast; the screen stays open.
        assertFalse(activity.isFinishing());
    }
}
