/*
 * Walks the forgotten-password flow through its three screens. Each screen is built from the
 * intent that the one before it started, which next() captures. The user is first registered with
 * a phone number through the quickRegister message, and the domain and login name are put in the
 * preferences. The SMS code is read back from the test server's manage page. Logging in with the
 * old and the new password at the end shows that the change reached the server.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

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

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;

/**
 * The forgotten password: the login name finds the bound phone (ForgetPassChooseActivity), the
 * phone's SMS code proves the user (ForgetPassActivity), the new password is set
 * (SubmitForgetPassActivity) and the user signs in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String domain = unique("d"), alias = unique("a");
    /**
     * An 11-digit number new to each run: a nanoTime ending in 00001234 gives "13800001234", so
     * registrations across runs don't meet.
     */
    private final String phone = "138" + String.format("%08d", System.nanoTime() % 100000000);

    @Test
    public void theBoundPhonesCodeLetsTheUserSetANewPassword() throws Exception {
        // Parameters in order: domain, login name, password and the phone to bind.
        message("quickRegister", domain, alias, "old-pw", phone);
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setLoginName(context, alias);

        ForgetPassChooseActivity choose = Robolectric.buildActivity(ForgetPassChooseActivity.class).setup().get();
        ((EditText) choose.findViewById(R.id.et_username)).setText(alias);
        choose.findViewById(R.id.btn_submit).performClick();
        Intent toCode = next(choose, ForgetPassActivity.class);
        assertEquals(phone, toCode.getStringExtra("phone"));

        ForgetPassActivity code = Robolectric.buildActivity(ForgetPassActivity.class, toCode).setup().get();
        ((EditText) code.findViewById(R.id.et_phone)).setText("13900000000");
        code.findViewById(R.id.btn_code).performClick();
        assertEquals("与已绑定的手机号不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.et_phone)).setText(phone);
        code.findViewById(R.id.btn_code).performClick();
        // The code is sent in the background, so the test polls the server until it holds an SMS
        // for this phone.
        idleUntil(() -> !sms().isEmpty());
        ((EditText) code.findViewById(R.id.et_userCode)).setText(sms());
        // Submitting needs the activity's tempCode, which is set only after the code has been
        // checked.
        idleUntil(() -> code.tempCode != null);
        code.findViewById(R.id.btn_submit).performClick();
        Intent toSubmit = next(code, SubmitForgetPassActivity.class);

        SubmitForgetPassActivity submit = Robolectric.buildActivity(SubmitForgetPassActivity.class, toSubmit).setup().get();
        ((EditText) submit.findViewById(R.id.et_pass)).setText("new-pw-1");
        ((EditText) submit.findViewById(R.id.et_subPass)).setText("new-pw-2");
        submit.findViewById(R.id.btn_submit).performClick();
        // Differing passwords stop on this toast and start no next screen.
        assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.et_subPass)).setText("new-pw-1");
        submit.findViewById(R.id.btn_submit).performClick();
        next(submit, LoginActivity.class);

        // The old password now gets result -2 and the new one 0.
        assertEquals(-2, new JSONObject(message("kouyu100LoginV6", domain, alias, "old-pw", "", "")).getInt("result"));
        assertEquals(0, new JSONObject(message("kouyu100LoginV6", domain, alias, "new-pw-1", "", "")).getInt("result"));
    }

    /**
     * Wraps the checked exception so that sms() can be called inside the BooleanSupplier lambdas
     * of idleUntil.
     */
    private String sms() {
        try {
            return post("/screensmanage", "what", "sms", "phone", phone);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
