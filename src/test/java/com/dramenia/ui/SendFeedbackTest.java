/*
 * Checks the feedback screen end to end: a signed-in user types text and presses send, the
 * activity must finish, and the text must then reach the server's feedback store.
 */
package com.dramenia.ui;

import android.widget.EditText;

import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static com.raltadex.im.ImTestSupport.server;
import static com.raltadex.im.ImTestSupport.signedIn;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {

    /** Sending hands the text to the server and closes the form. */
    @Test
    public void sendsTheFeedback() throws Exception {
        signedIn(domain(), "5", "lilei");
        String text = "feedback " + domain();
        SendFeedback again = Robolectric.buildActivity(SendFeedback.class).setup().get();
        ((EditText) again.findViewById(R.id.dramenia_feedback_input)).setText(text);
        again.findViewById(R.id.dramenia_feedback_send).performClick();
        // The form is checked closed at once, while delivery is awaited afterwards with idleUntil.
        assertTrue(again.isFinishing());
        idleUntil(() -> {
            try {
                // server() can throw a checked exception, so it is rethrown unchecked rather than
                // being read as a false condition.
                return server("feedback").contains(text);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
