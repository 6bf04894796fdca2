/*
 * Checks the challenge list screen against challenges put on the backend: one sent to the
 * signed-in student, and one sent by that student that is already done. In the expandable list,
 * group 0 holds challenges to the student and group 1 holds challenges by the student; child views
 * are built straight from the adapter. Refusing the received challenge starts
 * RefuseChallengeActivity and switches its row to another state. The finished challenge opens
 * ChallengeResultActivity.
 */
package com.raltadex.im;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.raltadex.im.model.Challenge;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static com.raltadex.im.ImTestSupport.loading;
import static com.raltadex.im.ImTestSupport.server;
import static com.raltadex.im.ImTestSupport.signedIn;
import static com.raltadex.im.ImTestSupport.student;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyChallengeActivityTest {

    /** Challenges to me and by me are listed; refusing one tells the server and shows the refusal; a done one shows its result. */
    @Test
    public void listsRefusesAndShowsResults() throws Exception {
        // Challenge ids start with the domain so they stay unique across tests.
        String domain = domain(), pk1 = domain + "p1", pk2 = domain + "p2";
        signedIn(domain, "5", "lilei");
        student(domain, "6", "hanmeimei");
        student(domain, "7", "lucy");
        // A challenge from student 6 to the signed-in student 5, given no state.
        server("challenge", "pkId", pk1, "from", domain + "_6", "to", domain + "_5", "bookName", "Book 7A");
        // A challenge from student 5 to student 7, marked done with scores of 90 to 80.
        server("challenge", "pkId", pk2, "from", domain + "_5", "to", domain + "_7", "bookName", "Book 7B",
                "state", "done", "fromScore", "90", "toScore", "80");
        MyChallengeActivity challenges = Robolectric.buildActivity(MyChallengeActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) challenges.findViewById(R.id.myChallengeFragment_expandableListView);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // the lists are filled on the task's thread; its loading dialog goes when it ends
        idleUntil(() -> a.getChildrenCount(0) == 1 && a.getChildrenCount(1) == 1 && !loading(challenges));

        // A FrameLayout is passed as parent so the row inflates with layout params. Because
        // convertView is null, each call builds a new row.
        View toMe = a.getChildView(0, 0, false, null, new FrameLayout(challenges));
        assertEquals("hanmeimei", ((TextView) toMe.findViewById(R.id.txt_myChallengeFragment_friendName)).getText().toString());
        assertEquals("Book 7A", ((TextView) toMe.findViewById(R.id.txt_myChallengeFragment_friendContent)).getText().toString());
        // Child 0 of the ViewAnimator is the state shown for the open challenge before any action.
        assertEquals(0, ((ViewAnimator) toMe.findViewById(R.id.myChallengeFragment_viewAnimator)).getDisplayedChild());
        toMe.findViewById(R.id.txt_myChallengeFragment_refuseChallenge).performClick();
        // The refusal goes to the backend first, so the next activity starts only after the looper
        // has delivered the answer.
        idleUntil(() -> shadowOf(challenges).peekNextStartedActivity() != null);
        Intent refused = shadowOf(challenges).getNextStartedActivity();
        assertEquals(RefuseChallengeActivity.class.getName(), refused.getComponent().getClassName());
        // The Challenge handed on has result 3, the same value the refuse screen's own test feeds
        // in.
        assertEquals("3", ((Challenge) refused.getSerializableExtra("refuse_challenge")).getResult());
        // The row is built again to read the changed data; after the refusal, the animator shows
        // child 2.
        toMe = a.getChildView(0, 0, false, null, new FrameLayout(challenges));
        assertEquals(2, ((ViewAnimator) toMe.findViewById(R.id.myChallengeFragment_viewAnimator)).getDisplayedChild());

        View byMe = a.getChildView(1, 0, false, null, new FrameLayout(challenges));
        // The done challenge by the student shows its fixed status text and a look-result control.
        assertEquals("接受了我的挑战", ((TextView) byMe.findViewById(R.id.txt_myChallengeFragment_challengeContent)).getText().toString());
        byMe.findViewById(R.id.txt_myChallengeFragment_lookResult).performClick();
        Intent result = shadowOf(challenges).getNextStartedActivity();
        assertEquals(ChallengeResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives the done challenge, identified by its pkId, under the
        // challenge_result key.
        assertEquals(pk2, ((Challenge) result.getSerializableExtra("challenge_result")).getPkId());
    }
}
