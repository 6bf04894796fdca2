/*
 * Checks that logging in also signs the student in to the Easemob chat as the domain, an
 * underscore and the student id. It also checks that home's friends-chat badge counts the unread
 * chats. Two friend accounts first log in to the chat in turn, and each sends one text to the
 * student's chat id. After the app login the test waits for three things: the chat user name, the
 * logged-in state and a new contact list. It then builds home from the intent the login started
 * and follows the badge from 2 to 1 once one chat is opened.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.FriendsChatActivity;
import com.raltadex.im.emchat.activity.ChatActivity;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;
import com.raltadex.im.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginChatTest {

    /**
     * A good login signs in to the chat too, as domain_userId, keeps the contacts, and its home shows the friends chat
     * with the unread count of two friends' messages, opens it, and counts one less once one chat is read.
     */
    @Test
    public void aGoodLoginSignsInToTheChat() throws Exception {
        String domain = StartTestSupport.domain();
        String id = new JSONObject(StartTestSupport.message("quickRegister", domain, "amy", "secret", "13800000000")).getString("studentId");
        // Each friend logs in as itself before sending, because a chat message goes out from the
        // current user; the wait makes sure the switch is done before the send.
        for (String friend : new String[] {domain + "_6", domain + "_7"}) {
            EMChatManager.getInstance().login(friend, "pw", new EMCallBack() {
                public void onSuccess() {}
                public void onError(int code, String message) {}
                public void onProgress(int progress, String status) {}
            });
            StartTestSupport.idleUntil(() -> friend.equals(EMChatManager.getInstance().getCurrentUser()));
            EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
            hello.addBody(new TextMessageBody("hi"));
            // The recipient has the same domain_id form the app's own sign-in uses, so both
            // messages reach the student's chat.
            hello.setTo(domain + "_" + id);
            EMChatManager.getInstance().sendMessage(hello);
        }
        Context app = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setProvinceName(app, "口语100");
        AccentZSharedPreferences.setSchoolId(app, domain);
        AccentZSharedPreferences.setAutoLogin(app, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The map is kept by reference so the wait below can tell a replaced map by identity, not
        // content.
        Map<String, User> stored = AccentZApplication.getInstance().getContactList();   // until the login's own replaces it
        ((EditText) login.findViewById(R.id.et_username)).setText("amy");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        StartTestSupport.idleUntil(() -> login.isFinishing());
        // The student id is read back from the preferences the login wrote, so hxId equals the id
        // the app signs in with.
        String hxId = domain + "_" + AccentZSharedPreferences.getStuId(app);
        // the chat's sign-in sets the name, then the password, then the contact list (processContacts), on the chat's thread
        StartTestSupport.idleUntil(() -> hxId.equals(AccentZApplication.getInstance().getUserName())
                && HXSDKHelper.getInstance().isLogined() && AccentZApplication.getInstance().getContactList() != stored);
        assertEquals(hxId, EMChatManager.getInstance().getCurrentUser());
        assertTrue(HXSDKHelper.getInstance().isLogined());
        assertNotNull(AccentZApplication.getInstance().getContactList());

        // Home is built from the intent the login started, so it receives the login's extras.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        HomeActivity home = controller.get();
        // The badge is the second child of the count image's parent, so this lookup depends on
        // that layout order.
        TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.imv_slidingMenuFragment_friendsChatCount).getParent()).getChildAt(1);
        StartTestSupport.idleUntil(() -> badge.isShown() && "2".contentEquals(badge.getText()));
        assertTrue(home.findViewById(R.id.layout_slidingMenuFragment_friendsChat).isShown());
        home.findViewById(R.id.layout_slidingMenuFragment_friendsChat).performClick();
        assertEquals(FriendsChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Home is paused while domain_6's chat is open and resumed after it, as when the user
        // comes back from that chat; the badge must then fall to 1.
        controller.pause();
        Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", domain + "_6")).setup();
        controller.resume();
        StartTestSupport.idleUntil(() -> "1".contentEquals(badge.getText()));
    }
}
