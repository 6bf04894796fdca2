/*
 * Checks how the challenge result screen shows a finished challenge. A Challenge is built from
 * JSON with chosen scores and passed in the intent under CHALLENGE_RESULT, then the screen's texts
 * and win or draw badges are read back. The badge helper reports which drawable a badge view was
 * given, so an empty badge and a set one can be told apart.
 */
package com.raltadex.im;

import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.raltadex.im.model.Challenge;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltadex.im.RefuseChallengeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChallengeResultActivityTest {

    private static ChallengeResultActivity open(String fromScore, String toScore) {
        // Gson accepts the single-quoted JSON here. Only the two scores vary between calls, so
        // each call differs only in which side scored higher.
        Challenge challenge = new Gson().fromJson("{'pkId':'9','vs':'1','result':'1','bookName':'Unit 5',"
                + "'fromName':'Li Lei','fromScore':'" + fromScore + "','toName':'Lucy','toScore':'" + toScore + "'}",
                Challenge.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeResultActivity.class)
                .putExtra(ChallengeResultActivity.CHALLENGE_RESULT, challenge);
        // setup() runs the activity through create, start and resume, so its views are already
        // filled when get() returns it.
        return Robolectric.buildActivity(ChallengeResultActivity.class, intent).setup().get();
    }

    private static int badge(ChallengeResultActivity a, int id) {
        ImageView v = (ImageView) a.findViewById(id);
        // Returns 0 for a view with no background; otherwise returns the drawable resource id that
        // Robolectric records the background was made from. For example, a win badge gives
        // R.drawable.challenge_win.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Both scores are shown; the higher one wins the badge, equal ones both draw. */
    @Test
    public void showsWhoWon() {
        // Scores are 80 against 92.5. fromScore appears in the receiver's score view with the 分
        // suffix, while toName and the higher toScore belong to the challenge side, whose badge
        // becomes the win drawable.
        ChallengeResultActivity result = open("80", "92.5");
        assertEquals("Unit 5", text(result, R.id.txt_ChallengeResultActivity_course));
        assertEquals("80分", text(result, R.id.txt_challengeResultActivity_userReceiverScore));
        assertEquals("Lucy", text(result, R.id.txt_challengeResultActivity_userChallengeName));
        assertEquals(R.drawable.challenge_win, badge(result, R.id.imv_challengeResultActivity_userChallengeWin));
        assertNull(((ImageView) result.findViewById(R.id.imv_challengeResultActivity_userReceiverWin)).getBackground());

        // Equal scores give both badges the draw drawable, and neither side gets the win badge.
        ChallengeResultActivity draw = open("88", "88");
        assertEquals(R.drawable.challenge_draw, badge(draw, R.id.imv_challengeResultActivity_userChallengeWin));
        assertEquals(R.drawable.challenge_draw, badge(draw, R.id.imv_challengeResultActivity_userReceiverWin));
    }
}
