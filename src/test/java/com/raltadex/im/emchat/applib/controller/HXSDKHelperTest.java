/*
 * Checks that KouYuHXSDKHelper derives its signed-in state from the stored chat id and password. A
 * new helper registers itself as the HXSDKHelper instance and, in onInit, reads back what an
 * earlier helper stored. The second test fills the contact table through UserDao and expects a new
 * helper's onInit to load it. It also expects that an in-memory empty list followed by a logout
 * does not wipe the stored contacts.
 */
package com.raltadex.im.emchat.applib.controller;

import com.raltadex.im.emchat.KouYuHXSDKHelper;
import com.raltadex.im.emchat.db.UserDao;
import com.raltadex.im.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HXSDKHelperTest {

    /** Signed in only with both the chat account and its password; they outlive the helper; logging out drops the password. */
    @Test
    public void loginStateFollowsTheStoredAccount() {
        KouYuHXSDKHelper helper = new KouYuHXSDKHelper();
        // The constructor itself makes the new helper the shared instance.
        assertSame(helper, HXSDKHelper.getInstance());
        helper.onInit(RuntimeEnvironment.getApplication());
        assertFalse(helper.isLogined());
        helper.setHXId("d1_7");
        assertFalse(helper.isLogined());
        helper.setPassword("pw");
        // Only with both the id and the password set does the helper count as signed in.
        assertTrue(helper.isLogined());

        KouYuHXSDKHelper again = new KouYuHXSDKHelper();
        again.onInit(RuntimeEnvironment.getApplication());
        // A second helper reports signed in after onInit, so the id and password were stored, not
        // kept in the first object.
        assertTrue(again.isLogined());
        assertEquals("d1_7", again.getHXId());

        // No callback is given to logout here.
        again.logout(null);
        assertFalse(again.isLogined());
        assertNull(again.getPassword());
        // Logout clears only the password; the id stays stored.
        assertEquals("d1_7", again.getHXId());
    }

    /** The contact list comes from the database the first time, and saving a list replaces the old one. */
    @Test
    public void contactsAreKeptInTheDatabase() {
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        dao.saveContactList(Arrays.asList(user("d1_2", "L"), user("d1_3", "W")));
        dao.saveContactList(Arrays.asList(user("d1_3", "W"), user("d1_4", "Z")));
        // The second save replaced the first list, dropping "d1_2", and the deletion removes
        // "d1_4", leaving only "d1_3" in the table.
        dao.deleteContact("d1_4");

        KouYuHXSDKHelper helper = new KouYuHXSDKHelper();
        helper.onInit(RuntimeEnvironment.getApplication());
        assertEquals(1, helper.getContactList().size());
        assertEquals("W", helper.getContactList().get("d1_3").getHeader());

        helper.setContactList(new HashMap<String, User>());
        helper.logout(null);
        ShadowLooper.idleMainLooper();
        // After logout and the queued main-looper work, the list again has the one stored contact,
        // so the empty map set above never reached the database.
        assertEquals(1, helper.getContactList().size());
    }

    private static User user(String name, String header) {
        User u = new User();
        u.setUsername(name);
        u.setHeader(header);
        return u;
    }
}
