/*
 * Checks the login screen against a user registered on a fresh domain. The right password reaches
 * home and stores the domain and password. An empty password is stopped with a toast, and a wrong
 * one shows the red error line and starts nothing. The @Before method seeds the province, the
 * school id and auto-login off before building the activity, and logIn fills both fields and
 * clicks the button.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    String domain;
    LoginActivity login;

    @Before
    public void aRegisteredUserOfThePublicDomain() throws Exception {
        domain = StartTestSupport.domain();
        StartTestSupport.message("quickRegister", domain, "amy", "secret", "13800000000");
        Context app = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setProvinceName(app, "口语100");
        AccentZSharedPreferences.setSchoolId(app, domain);
        AccentZSharedPreferences.setAutoLogin(app, false);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void logIn(String user, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void aGoodLoginReachesHome() throws Exception {
        logIn("amy", "secret");
        // The login completes in the background; the screen finishing marks success, after which
        // the started intent can be read.
        StartTestSupport.idleUntil(() -> login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // "4login" is the longin value this path sends, unlike the "2" of the cover's offline
        // route.
        assertEquals("4login", home.getStringExtra("longin"));
        assertEquals(domain, AccentZSharedPreferences.getDomain(login));
        assertEquals("secret", AccentZSharedPreferences.getUserPwd(login));
    }

    @Test
    public void aWrongPasswordAndAnEmptyFieldAreRefused() throws Exception {
        TextView red = login.findViewById(R.id.redWord);
        logIn("amy", "");
        // The empty password is refused at once: the toast shows and the red error line stays
        // hidden.
        assertTrue(ShadowToast.showedToast("请输入密码"));
        assertFalse(red.isShown());

        logIn("amy", "guess");
        StartTestSupport.idleUntil(() -> red.isShown() && "用户名和密码不匹配".contentEquals(red.getText()));
        // Null confirms no screen was started after the wrong password.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
