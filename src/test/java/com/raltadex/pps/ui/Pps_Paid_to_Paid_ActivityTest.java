/*
 * Opens Pps_Paid_to_Paid_Activity with an UpSuccItem carrying a local picture and three candidate
 * descriptions. It picks the first description and taps say. It then checks that
 * Pps_to_Said_Activity starts with the chosen sentence and its nouns, and that a teacher tone file
 * was written to disk.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.UpSuccItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Pps_Paid_to_Paid_ActivityTest {

    @Test
    public void theChosenDescriptionFetchesItsStandardTone() throws Exception {
        PpsTestSupport.student("3201");
        UpSuccItem item = new UpSuccItem();
        // The picture lives in the app cache dir, and the screen loads it through localPath.
        item.localPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.jpg").getPath();
        PpsTestSupport.picture(new File(item.localPath), Color.GRAY, Color.WHITE);
        item.first = "A cat on a mat";
        item.sencond = "A dog";
        item.third = "A hat";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pps_Paid_to_Paid_Activity.class).putExtra("UpSuccItem", item);
        final Pps_Paid_to_Paid_Activity activity = Robolectric.buildActivity(Pps_Paid_to_Paid_Activity.class, intent).setup().get();

        // Runs six seconds of looper time so delayed posts up to then have run before the choices
        // are read.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Each choice shows a letter and two spaces before its text, with A for first and C for
        // third.
        assertEquals("A:  A cat on a mat", ((TextView) activity.findViewById(R.id.rb_choice_1)).getText().toString());
        assertEquals("C:  A hat", ((TextView) activity.findViewById(R.id.rb_choice_3)).getText().toString());
        // Say stays disabled until a choice is made.
        assertFalse(activity.findViewById(R.id.bt_say_say).isEnabled());

        activity.findViewById(R.id.rl_choice_1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.bt_say_say).isEnabled());
        activity.findViewById(R.id.bt_say_say).performClick();
        // The tone fetch goes through network work, so the test polls until the next screen is
        // started.
        PpsTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pps_to_Said_Activity.class.getName(), next.getComponent().getClassName());
        UpSuccItem said = (UpSuccItem) next.getSerializableExtra("result");
        assertEquals("A cat on a mat", said.selectString);
        // The nouns of "A cat on a mat" come back as "cat & mat".
        assertEquals("cat & mat", said.noun);
        // File.length() is 0 for a missing file, so this checks that the tone exists and has
        // content.
        assertTrue(new File(PPSConstants.PATH_PPS_RECODE + Pps_Paid_to_Paid_Activity.teacherMp3).length() > 0);
    }
}
