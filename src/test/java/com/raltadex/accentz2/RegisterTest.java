/*
 * Walks the quick register screen. Mismatched passwords are refused with a toast and start
 * nothing, while matching ones create the user and open ReigistSuccessfulAcitivity with the new
 * student id. The same name and password then pass the app's login message, the success screen
 * shows the name and id, and its login button leads to LoginActivity.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The quick register (RegisterActivitykouyu) makes the user, who notes the account (ReigistSuccessfulAcitivity) and signs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRegisteredUserSeesTheNewAccountAndCanSignIn() throws Exception {
        // A name from the clock's low 24 bits in hex, e.g. 0x1a2b3c gives r1a2b3c, so each run
        // registers a new user.
        String name = "r" + Long.toHexString(System.nanoTime() & 0xffffff);
        RegisterActivitykouyu screen = Robolectric.buildActivity(RegisterActivitykouyu.class).setup().get();
        type(screen, R.id.et_phoneNumber, "13912345678");
        type(screen, R.id.et_quickRegister, name);
        type(screen, R.id.et_setPWD, "secret1");
        type(screen, R.id.et_checkPWD, "secret2");
        screen.findViewById(R.id.btn_quick_register).performClick();
        // The two passwords differ, so the register stops with this toast and no screen starts.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.et_checkPWD, "secret1");
        screen.findViewById(R.id.btn_quick_register).performClick();
        // next waits for the register's server call and accepts the success screen only.
        Intent done = next(screen, ReigistSuccessfulAcitivity.class);
        // The register also stores the new student id in preferences, and the success intent must
        // carry the same one.
        String id = AccentZSharedPreferences.getStuId(context);
        assertEquals(id, done.getStringExtra("studentId"));
        // Signing in with the new name and password through the app's login message reports result
        // 0.
        assertEquals(0, new JSONObject(message("kouyu100LoginV6", "kouyu100", name, "secret1", "", "")).getInt("result"));

        // Built from the register's intent, the success screen shows the account.
        ReigistSuccessfulAcitivity noted = Robolectric.buildActivity(ReigistSuccessfulAcitivity.class, done).setup().get();
        assertEquals("登录名：" + name, ((TextView) noted.findViewById(R.id.tv_register_username)).getText().toString());
        assertEquals("学号：" + id, ((TextView) noted.findViewById(R.id.tv_register_studentid)).getText().toString());
        noted.findViewById(R.id.btn_login).performClick();
        // Its login button goes on to LoginActivity and to no other screen.
        next(noted, LoginActivity.class);
    }

    /**
     * Fills the EditText with that id on the given screen.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
