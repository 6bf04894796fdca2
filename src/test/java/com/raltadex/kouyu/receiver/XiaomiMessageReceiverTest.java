/*
 * Checks what the app does when a Mi Push notification is tapped. A type 6 message opens
 * PicViedoWorkActivity as a new task. A type 1 message, tapped while the login screen is up, opens
 * ScoreManagerActivity with HomeActivity under it. Type 1 together with home's my-messages entry
 * clears home's unread badges. clicked builds the clicked-message broadcast with the message in
 * key_message, then runs the main looper so the receiver has acted before the test reads started
 * activities.
 */
package com.raltadex.kouyu.receiver;

import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.PicViedoWorkActivity;
import com.raltadex.accentz2.ScoreManagerActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.MyDubbingRecordActivity;
import com.raltadex.kouyu.R;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class XiaomiMessageReceiverTest {

    /** The push service hands the app a notification that the user tapped. */
    static void clicked(Application app, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        // setPackage limits the broadcast to this app's own receivers.
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        intent.putExtra("message_type", "clicked");
        intent.putExtra("key_message", message);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTappedHomeworkNoticeOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setAutoLogin(app, true);
        Robolectric.buildActivity(MyDubbingRecordActivity.class).setup();

        clicked(app, "{\"type\":6}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PicViedoWorkActivity.class.getName(), next.getComponent().getClassName());
        // The recorder is the application rather than an activity, and Android requires a start
        // from a non-activity context to carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A type-1 push and Home's my-messages entry mark their "#"-joined types read: Home's badges go. */
    @Test
    public void readNoticesClearHomesBadges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user id unique to this run keeps its seeded messages apart from those of other runs.
        String user = "u" + System.nanoTime();
        for (String type : new String[] {"read_homeWork", "check", "system"}) {
            // Opening and closing the stream sends the GET, so each request seeds one message type
            // for this user.
            new URL("http://server.example/coremanage?what=message&userId=" + user + "&messageType=" + type).openStream().close();
        }
        AccentZSharedPreferences.setStuId(app, user);
        AccentZSharedPreferences.setAutoLogin(app, true);
        var home = Robolectric.buildActivity(HomeActivity.class).setup();
        View myMessages = home.get().findViewById(R.id.imv_slidingMenuFragment_myMessageCount);
        ImageView homework = home.get().findViewById(R.id.home_homePage);
        // Home loads the unread state in the background; the test waits until the my-messages
        // indicator is INVISIBLE before recording anything.
        idleUntil(() -> myMessages.getVisibility() == View.INVISIBLE);
        // The homework icon's resource id is recorded now, so the final wait can spot a change
        // without naming either drawable.
        int unread = shadowOf(homework.getDrawable()).getCreatedFromResId();
        // Both the my-messages click and the type 1 push happen before pause and resume, which
        // gives home the chance to reload its badges.
        home.get().findViewById(R.id.layout_slidingMenuFragment_myMessage).performClick();
        clicked(app, "{\"type\":1}");
        home.pause().resume();
        idleUntil(() -> shadowOf(homework.getDrawable()).getCreatedFromResId() != unread
                && myMessages.getVisibility() == View.VISIBLE);
    }

    @Test
    public void fromTheLoginTheScreenOpensOverHome() {
        Application app = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setAutoLogin(app, false);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The empty loop drains every intent the login screen started during setup, so the reads
        // below see only the ones the push started.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        clicked(app, "{\"type\":1}");
        // the last started first: the homework list, with the home screen under it
        assertEquals(ScoreManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
