package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.FriendsChatActivity;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginChatTest {

    /** A good login signs in to the chat too, as domain_userId, keeps the contacts, and its home opens the friends chat. */
    @Test
    public void aGoodLoginSignsInToTheChat() throws Exception {
        String domain = StartTestSupport.domain();
        StartTestSupport.message("quickRegister", domain, "amy", "secret", "13800000000");
        Context app = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setProvinceName(app, "口语100");
        AccentZSharedPreferences.setSchoolId(app, domain);
        AccentZSharedPreferences.setAutoLogin(app, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("amy");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        StartTestSupport.idleUntil(() -> login.isFinishing());
        String hxId = domain + "_" + AccentZSharedPreferences.getStuId(app);
        StartTestSupport.idleUntil(() -> hxId.equals(AccentZApplication.getInstance().getUserName()));
        assertEquals(hxId, EMChatManager.getInstance().getCurrentUser());
        assertTrue(HXSDKHelper.getInstance().isLogined());
        assertNotNull(AccentZApplication.getInstance().getContactList());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.layout_slidingMenuFragment_friendsChat).performClick();
        assertEquals(FriendsChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
