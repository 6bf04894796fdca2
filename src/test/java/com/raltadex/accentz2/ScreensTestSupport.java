package com.raltadex.accentz2;

import android.content.Context;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the screens' tests share: data put into the server stand-in, and waiting for the app's threads. */
final class ScreensTestSupport {

    private ScreensTestSupport() {
    }

    /** A name of the test's own, so that tests don't meet on the server. */
    static String unique(String prefix) {
        return prefix + Long.toHexString(System.nanoTime());
    }

    /** Posts a form to a path of the server stand-in (a part's /...manage page), as the school's backend would. */
    static String post(String path, String... keyValues) {
        try {
            return FeaturesBackend.post("http://server.example" + path, keyValues);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sends one message as the app does (e.g. the quick register that makes a user). */
    static String message(String action, String... paras) throws Exception {
        String[] v = new String[7 + paras.length];
        String[] head = {"42", "1", "102", "00:00:5e:00:53:01", "23h2", "2fd1", action};
        System.arraycopy(head, 0, v, 0, 7);
        System.arraycopy(paras, 0, v, 7, paras.length);
        Context context = RuntimeEnvironment.getApplication();
        return post("/webinterface/webcall.action", "msg", CommonUtil.createSendInfo(context, v));
    }

    /** A school's student of a paying class, put in through the school's page, signs in through the login. */
    static void signIn(String domain, String alias, String classId) throws Exception {
        post("/im/manage", "what", "user", "domain", domain, "alias", alias, "password", alias, "classTrail", "1", "cls", classId);
        AccentZSharedPreferences.setProvinceName(RuntimeEnvironment.getApplication(), "口语100");   // the school chosen
        AccentZSharedPreferences.setSchoolId(RuntimeEnvironment.getApplication(), domain);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int field : new int[] {R.id.et_username, R.id.et_password}) {
            ((android.widget.EditText) login.findViewById(field)).setText(alias);
        }
        login.findViewById(R.id.btn_login).performClick();
        next(login, HomeActivity.class);
    }

    /** The texts of a view and of all views in it. */
    static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Waits for the screen to start the next one (of that class, and no other), and gives its intent. */
    static android.content.Intent next(final android.app.Activity screen, Class<?> expected) throws InterruptedException {
        idleUntil(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), started.getComponent().getClassName());
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
        return started;
    }

    /**
     * Runs the main looper until the condition holds (the app's background work posts back to it),
     * its clock going on as the real one does (a sound plays to its end, a delay passes); up to
     * about 20 s on a loaded machine, as FeaturesBackend's wait.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
