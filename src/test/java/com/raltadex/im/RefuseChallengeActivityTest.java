/*
 * Checks the screen for a refused challenge, given a Challenge built from JSON the way the
 * challenge list would hand it on. It also provides the text helper that the result screen's test
 * imports.
 */
package com.raltadex.im;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltadex.im.model.Challenge;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RefuseChallengeActivityTest {

    /** The refused challenge (as the challenge list hands it on) shows its lesson and both sides; back closes. */
    @Test
    public void showsTheRefusedChallenge() {
        // Result 3 is the value the challenge list sets on a refused challenge.
        Challenge challenge = new Gson().fromJson("{'pkId':'7','vs':'0','result':'3','bookName':'Unit 3 words',"
                + "'fromName':'Li Lei','toName':'Han Meimei'}", Challenge.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefuseChallengeActivity.class)
                .putExtra(RefuseChallengeActivity.REFUSE_CHALLENGE, challenge);
        RefuseChallengeActivity screen = Robolectric.buildActivity(RefuseChallengeActivity.class, intent).setup().get();
        // The course view shows bookName, the receiver view shows fromName and the challenge view
        // shows toName.
        assertEquals("Unit 3 words", text(screen, R.id.txt_refuseChallengeActivity_course));
        assertEquals("Li Lei", text(screen, R.id.txt_refuseChallengeActivity_userReceiverName));
        assertEquals("Han Meimei", text(screen, R.id.txt_refuseChallengeActivity_userChallengeName));
        // Clicking the back image should close the screen, which is checked through isFinishing.
        screen.findViewById(R.id.imv_refuseChallengeActivity_previous).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Package-private so that ChallengeResultActivityTest can import it statically. A view under
     * the id that is not a TextView throws ClassCastException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
