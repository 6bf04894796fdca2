/*
 * Robolectric tests that drive the settings screen and the screens it starts, using an account
 * registered through ScreensTestSupport.message and written into AccentZSharedPreferences by
 * signedIn before any screen is built. Each test builds an activity, taps a view, then builds the
 * following screen from the intent that next hands back, so a chain of screens is walked one
 * intent at a time. The backend that message and post reach is then read back to check what the
 * screens sent, such as whether the new password signs in or the feedback arrived.
 */
package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings (SettingActivity) and the screens they lead to: password, phone, feedback, signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, shared by the preference writes and the intents of every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Unique per test instance, so the school and the login name never clash with data left on the
     * backend by earlier runs.
     */
    private final String domain = unique("d"), alias = unique("a");

    /**
     * Registers a new student through quickRegister and takes its studentId. It then stores the
     * same identity in the preferences that SettingActivity reads. It must run before a screen is
     * built, because the screens read these values as they start; an empty phone registers the
     * student without a bound phone.
     */
    private void signedIn(String phone) throws Exception {
        String id = new JSONObject(message("quickRegister", domain, alias, "pw1234", phone)).getString("studentId");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setStuId(context, id);
        AccentZSharedPreferences.setUserName(context, alias);
        AccentZSharedPreferences.setLoginName(context, alias);
        AccentZSharedPreferences.setAlias(context, alias);
        AccentZSharedPreferences.setUserPwd(context, "pw1234");
        AccentZSharedPreferences.setStuName(context, "Amy");
        AccentZSharedPreferences.setDomainName(context, "Sunny School");
    }

    /** A bound phone leads to the change of password (ChangePassActivity); the user then signs in again. */
    @Test
    public void theBoundPhonesCodeChangesThePassword() throws Exception {
        // Builds an 11-digit number from "137" and the last eight digits of nanoTime, zero-padded
        // by %08d; for example a remainder of 12345 gives "13700012345".
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        signedIn(phone);
        // Sent before SettingActivity is built; the test then expects the pen row to become
        // visible for this domain.
        post("/screensmanage", "what", "pen", "domain", domain);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The name row joins the StuName and DomainName that signedIn stored.
        assertEquals("姓名：Amy(Sunny School)", ((TextView) settings.findViewById(R.id.stuName)).getText().toString());
        final View pen = settings.findViewById(R.id.rl_writepen);
        idleUntil(() -> pen.getVisibility() == View.VISIBLE);

        settings.findViewById(R.id.rl_changePass).performClick();
        Intent change = next(settings, ChangePassActivity.class);
        assertEquals(phone, change.getStringExtra("phone"));
        ChangePassActivity screen = Robolectric.buildActivity(ChangePassActivity.class, change).setup().get();
        screen.findViewById(R.id.btn_code).performClick();
        // The code must have been requested and answered before it is typed, so the test waits on
        // tempCode instead of on a fixed delay.
        idleUntil(() -> screen.tempCode != null);
        // The code typed is the one the backend returns for this phone, so the submit only passes
        // if the screen sent its request for the same number.
        type(screen, R.id.et_userCode, post("/screensmanage", "what", "sms", "phone", phone));
        type(screen, R.id.et_pass, "newpw99");
        type(screen, R.id.et_subPass, "newpw99");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(next(screen, LoginActivity.class).getBooleanExtra("isFromChangePwd", false));
        // Signing in with the new password must give result 0, which shows that the change reached
        // the backend and not only the screen.
        assertEquals(0, new JSONObject(message("kouyu100LoginV6", domain, alias, "newpw99", "", "")).getInt("result"));
    }

    /** Without a bound phone the change of password leads to binding one; the feedback is sent, and home follows. */
    @Test
    public void anUnboundUserBindsAPhoneAndFeedbackReachesTheSchool() throws Exception {
        // An empty phone makes this a user without a bound phone, which is what sends the password
        // row to BindPhoneActivity.
        signedIn("");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_changePass).performClick();
        next(settings, BindPhoneActivity.class);

        settings.findViewById(R.id.help_setting).performClick();
        Intent feedback = next(settings, FeedBackAcitivity.class);
        // Opening the feedback closes the settings screen, which the test checks right after the
        // tap.
        assertTrue(settings.isFinishing());
        FeedBackAcitivity form = Robolectric.buildActivity(FeedBackAcitivity.class, feedback).setup().get();
        // Unique text, so the check on the backend's feedback list cannot match a message from
        // another run.
        String words = unique("The word game is fun ");
        type(form, R.id.et_phone, "13911112222");
        type(form, R.id.et_feedback_content, words);
        form.findViewById(R.id.iv_feedback).performClick();
        // Polls the backend's feedback list until this text shows up, because the form sends it
        // asynchronously.
        idleUntil(() -> post("/im/manage", "what", "feedback").contains(words));
        // Runs the main thread's work due in the next three seconds, so that a screen change
        // posted with a delay has happened before home is expected.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        next(form, HomeActivity.class);
    }

    /** Signing out (after the confirmation) leads to the login without signing in again by itself. */
    @Test
    public void signingOutLeadsToTheLogin() throws Exception {
        signedIn("");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.userlog_setting).performClick();
        next(settings, UserLogActivity.class);
        settings.findViewById(R.id.try_login).performClick();
        // The confirmation is the most recent dialog that the sign-out row opened.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = next(settings, LoginActivity.class);
        // The extra must be present: a missing extra would make the cast to Boolean give null and
        // the unboxing throw.
        assertFalse((Boolean) login.getSerializableExtra("autoLoginflag"));
    }

    /**
     * Sets the text directly, without key events, so any text watchers fire only once, for the
     * whole string.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
