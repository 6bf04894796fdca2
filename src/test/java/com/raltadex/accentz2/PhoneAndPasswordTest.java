/*
 * Binds a parent's phone through BindPhoneActivity. A fresh user is registered and put into
 * preferences, a code is requested for a fresh phone number, and the code that was sent is read
 * back from the server. A wrong code must be refused on the spot with a toast. Only the right code
 * finishes the screen and stores the phone both locally and on the server.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.widget.EditText;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A parent's phone is bound with the code that the SMS brings (BindPhoneActivity). */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndPasswordTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String domain = unique("d"), alias = unique("a");
    /**
     * A 139 number whose last eight digits come from the clock, zero-padded; e.g. a remainder of
     * 1234 gives 13900001234, so runs rarely reuse a phone.
     */
    private final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);

    @Before
    public void user() throws Exception {
        message("quickRegister", domain, alias, "secret1", "");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setLoginName(context, alias);
    }

    @Test
    public void thePhoneIsBoundWithItsSmsCodeAndNotWithAnother() throws Exception {
        final BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.btn_code).performClick();
        // Waits until the server holds a code for this phone and the open screen has kept its own
        // copy in tempCode.
        idleUntil(() -> !smsCode().isEmpty() && !screen.isFinishing() && screen.tempCode != null);

        ((EditText) screen.findViewById(R.id.et_userCode)).setText(smsCode().equals("000000") ? "000001" : "000000");
        // The typed code always differs from the sent one (000001 when the sent code is 000000,
        // else 000000), so it is refused without leaving the screen.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_userCode)).setText(smsCode());
        screen.findViewById(R.id.btn_submit).performClick();
        // With the right code, the binding goes to the server, and the screen closes once it
        // answers.
        idleUntil(screen::isFinishing);
        assertEquals(phone, AccentZSharedPreferences.getparentsTelephone(context));
        // The server's record for the alias, looked up with the same kind of message the app
        // sends.
        JSONObject bound = new JSONObject(message("getParentsPhoneByAlias", domain, alias));
        assertEquals(0, bound.getInt("errorCode"));
        assertEquals(phone, bound.getString("parentsPhone"));
    }

    /**
     * The code the server holds for this phone; a failed post becomes an AssertionError, so the
     * lambda above can call this without declaring exceptions.
     */
    private String smsCode() {
        try {
            return post("/screensmanage", "what", "sms", "phone", phone);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
