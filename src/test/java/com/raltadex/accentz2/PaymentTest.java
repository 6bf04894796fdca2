/*
 * Drives the VIP centre: a fresh user is registered and stored in preferences, a VIP product is
 * put on the server, and PayAcitivityNew is opened. The pay button must start AlixActivity for a
 * result. That activity is built from the same intent, and its cancelled result is handed back to
 * the centre, which must leave the user unpaid with the trial state unchanged.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.alipay.android.AlixActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The VIP centre (PayAcitivityNew): the products, an order, and a payment that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anOrderIsPaidNowhereAndTheUserStaysWithoutVip() throws Exception {
        // A fresh domain and alias, so this user and product meet no other test's data.
        String domain = unique("d"), alias = unique("a");
        message("quickRegister", domain, alias, "pw1234", "");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setAlias(context, alias);
        AccentZSharedPreferences.setUserPwd(context, "pw1234");
        // Trial state 0 is what the end of the test expects to find unchanged.
        AccentZSharedPreferences.setClassTrialState(context, "0");
        // One product, priced 198, for the centre to load.
        post("/features/manage", "what", "product", "type", "vip", "name", "VIP 一年", "intro", "All lessons", "price", "198");

        PayAcitivityNew centre = Robolectric.buildActivity(PayAcitivityNew.class).setup().get();
        final TextView state = (TextView) centre.findViewById(R.id.person_miaoshu);
        // The status text is filled in asynchronously, so this waits until it is non-empty.
        idleUntil(() -> state.getText().length() > 0);
        assertEquals("您是未付费用户！", state.getText().toString());
        centre.findViewById(R.id.pay_btn).performClick();
        // The order step runs before the payment screen starts, so this waits for the
        // started-for-result intent.
        idleUntil(() -> shadowOf(centre).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(AlixActivity.class.getName(), pay.intent.getComponent().getClassName());

        AlixActivity alipay = Robolectric.buildActivity(AlixActivity.class, pay.intent).setup().get();
        // Set up without any payment being made, the payment screen reports cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());
        // Delivers that result to the centre as the system would on return.
        shadowOf(centre).receiveResult(pay.intent, shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
        assertEquals("您是未付费用户！", state.getText().toString());
        assertEquals("0", AccentZSharedPreferences.getClassTrialState(context));
    }
}
