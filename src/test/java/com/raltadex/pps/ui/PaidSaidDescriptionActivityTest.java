/*
 * Opens PaidSaidDescriptionActivity with an UpSuccItem whose selectString is the "own description"
 * option. It types a sentence, taps the right-hand button, and checks the UpSuccItem handed to the
 * next screen.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.widget.EditText;

import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.model.UpSuccItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaidSaidDescriptionActivityTest {

    @Test
    public void theUsersOwnDescriptionFetchesItsStandardTone() throws Exception {
        PpsTestSupport.student("3301");
        UpSuccItem item = new UpSuccItem();
        item.selectString = "我有更好的描述";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaidSaidDescriptionActivity.class).putExtra("result", item);
        final PaidSaidDescriptionActivity activity = Robolectric.buildActivity(PaidSaidDescriptionActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_input_pic);
        // The input starts empty; the option text is not copied into it.
        assertEquals("", input.getText().toString());

        input.setText("three dogs in the park");
        // Text in the field enables the confirm button.
        assertTrue(activity.findViewById(R.id.tv_right).isEnabled());
        activity.findViewById(R.id.tv_right).performClick();
        // The next screen starts only after network work posts back, so the test polls for it.
        PpsTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        UpSuccItem said = (UpSuccItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("result");
        // The sentence is passed on with its first letter capitalised.
        assertEquals("Three dogs in the park", said.selectString);
        // The noun field is filled with this exact string, so any change in how the words are
        // picked or joined breaks the check.
        assertEquals("Three , dogs & park", said.noun);
    }
}
