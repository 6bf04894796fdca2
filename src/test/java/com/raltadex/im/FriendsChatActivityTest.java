/*
 * Drives the screen that holds the conversation and friends tabs, using the test backend and the
 * chat SDK. The first test signs in one student and has a friend send a message over the chat. It
 * then opens the friends tab through searchHandler, opens a chat from the friend's row, checks the
 * conversation row and deletes the friend with a swipe. The second test changes the stored
 * password so that a reload of the friends list fails, then checks that the rows already shown
 * still open a chat. Both tests wait with idleUntil because the lists are loaded off the main
 * thread.
 */
package com.raltadex.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.emchat.activity.ChatActivity;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.raltadex.im.ImTestSupport.chatLogin;
import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static com.raltadex.im.ImTestSupport.loading;
import static com.raltadex.im.ImTestSupport.server;
import static com.raltadex.im.ImTestSupport.signedIn;
import static com.raltadex.im.ImTestSupport.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsChatActivityTest {

    /** The friends tab lists the friends and opens a chat; the messages tab lists the conversation by the friend's name with its last message. */
    @Test
    public void listsConversationsAndFriends() throws Exception {
        // A fresh domain keeps this test's students apart from other tests. Chat ids are the
        // domain, an underscore and the user id; for example, domain_5 is the signed-in student.
        String domain = domain(), me = domain + "_5", friend = domain + "_6";
        signedIn(domain, "5", "lilei");
        student(domain, "6", "hanmeimei");
        student(domain, "7", "lucy");
        // Makes students 5 and 6 friends on the backend. Student 7 is not a friend, so the friends
        // list should hold exactly one row.
        server("friend", "a", me, "b", friend);
        // Signing in as the friend first lets the message be sent from that account. Signing back
        // in as the student afterwards makes the conversation appear in the student's list.
        chatLogin(friend);
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("see you at school"));
        hello.setTo(me);
        EMChatManager.getInstance().sendMessage(hello);
        chatLogin(me);

        FriendsChatActivity chat = Robolectric.buildActivity(FriendsChatActivity.class).setup().get();
        // The switch goes through the activity's handler, so the fragment tagged friend exists
        // only after the looper has run the message.
        chat.searchHandler.sendEmptyMessage(FriendsChatActivity.SWITCH_TO_FRIENDS);
        idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("friend") != null);
        Fragment friends = chat.getSupportFragmentManager().findFragmentByTag("friend");
        ListView first = (ListView) friends.getView().findViewById(R.id.myFriendFragment_swipeMenuListView);
        // Waits for the adapter as well as the fragment, because the friend rows arrive after a
        // background load.
        idleUntil(() -> first.getAdapter() != null && first.getAdapter().getCount() == 1);
        // Clicking row 0 should start ChatActivity with the friend's full chat id as userId.
        first.performItemClick(first, 0, 0);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(friend, started.getStringExtra("userId"));

        // the messages tab names the friend as the friends list does
        TabHost tabs = (TabHost) chat.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        // Tab changes queue fragment transactions. Executing them now puts the conversation list's
        // view in place before it is looked up.
        chat.getSupportFragmentManager().executePendingTransactions();
        ListView conversations = (ListView) chat.findViewById(R.id.list);
        idleUntil(() -> conversations.getAdapter().getCount() == 1);
        // getView builds the row directly from the adapter, so its texts can be checked without
        // laying out the list.
        View conversation = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("hanmeimei", ((TextView) conversation.findViewById(R.id.name)).getText().toString());
        assertEquals("see you at school", ((TextView) conversation.findViewById(R.id.message)).getText().toString());

        tabs.setCurrentTab(1);
        chat.getSupportFragmentManager().executePendingTransactions();
        // The list is looked up again because returning to the tab gives the fragment a new view.
        ListView list = (ListView) friends.getView().findViewById(R.id.myFriendFragment_swipeMenuListView);
        // the tab's new view loads the list again (its loading dialog over it) while it still shows the old rows
        idleUntil(() -> list.getAdapter().getCount() == 1 && !loading(chat));

        // swiping the row opens its delete menu; confirmed, the friend is removed
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 480 by 800 gives the row real bounds. This lets
        // getChildAt(0) and the touch coordinates below refer to an actual row.
        list.layout(0, 0, 480, 800);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The swipe starts at x 400 and moves left 60 pixels per step down to 160. That is a 240
        // pixel leftward drag across the row's vertical middle.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 - 60 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, y, 0));
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal runs after the positive button is clicked, so the test waits for the adapter
        // to empty before checking the toast.
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
    }

    /** A friends list that the server does not answer (the password changed elsewhere) leaves the friends shown and usable. */
    @Test
    public void aFriendsListThatFailsToLoadKeepsTheFriendsShown() throws Exception {
        String domain = domain(), friend = domain + "_6";
        signedIn(domain, "5", "lilei");
        student(domain, "6", "hanmeimei");
        server("friend", "a", domain + "_5", "b", friend);

        FriendsChatActivity chat = Robolectric.buildActivity(FriendsChatActivity.class).setup().get();
        chat.searchHandler.sendEmptyMessage(FriendsChatActivity.SWITCH_TO_FRIENDS);
        idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("friend") != null);
        Fragment friends = chat.getSupportFragmentManager().findFragmentByTag("friend");
        // The first load succeeds while the stored password is still correct, leaving one friend
        // row.
        idleUntil(() -> ((ListView) friends.getView().findViewById(R.id.myFriendFragment_swipeMenuListView)).getCount() == 1);

        // back on the friends tab, its new view asks again, and the server answers "null"
        AccentZSharedPreferences.setUserPwd(chat, "changed");
        TabHost tabs = (TabHost) chat.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        chat.getSupportFragmentManager().executePendingTransactions();
        tabs.setCurrentTab(1);
        chat.getSupportFragmentManager().executePendingTransactions();
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);   // runs after the list's own task
        // The 10 second bound stops the test from hanging if the executor never reaches the latch.
        // Idling the main looper afterwards delivers the failed load's result to the fragment.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) friends.getView().findViewById(R.id.myFriendFragment_swipeMenuListView);
        // Clicking the existing row must still start a chat with the friend, which shows the
        // failed reload did not empty the list.
        list.performItemClick(list, 0, 0);
        assertEquals(friend, shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));
    }
}
