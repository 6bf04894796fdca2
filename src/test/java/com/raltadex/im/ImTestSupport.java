package com.raltadex.im;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.raltadex.accentz2.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the im part's tests share: the server's data, the chat's sign-in, waiting for the app's threads. */
public final class ImTestSupport {

    private ImTestSupport() {
    }

    /** A domain of the test's own, so that tests running beside each other don't meet on the server. */
    public static String domain() {
        return "d" + Long.toHexString(System.nanoTime());
    }

    /** Puts data into the server stand-in (/im/manage), as the school's own backend would. */
    public static String server(String what, String... keyValues) throws Exception {
        String[] form = new String[2 + keyValues.length];
        form[0] = "what";
        form[1] = what;
        System.arraycopy(keyValues, 0, form, 2, keyValues.length);
        return com.raltadex.accentz2.FeaturesBackend.post("http://server.example/im/manage", form);
    }

    /** A student of the test's own on the server (password "pw"), signed in on the app's side too. */
    public static void signedIn(String domain, String userId, String alias, String... fields) throws Exception {
        student(domain, userId, alias, fields);
        android.content.Context c = RuntimeEnvironment.getApplication();
        com.raltadex.accentz2.util.AccentZSharedPreferences.setDomain(c, domain);
        com.raltadex.accentz2.util.AccentZSharedPreferences.setSchoolId(c, domain);
        com.raltadex.accentz2.util.AccentZSharedPreferences.setStuId(c, userId);
        com.raltadex.accentz2.util.AccentZSharedPreferences.setAlias(c, alias);
        com.raltadex.accentz2.util.AccentZSharedPreferences.setUserName(c, alias);
        com.raltadex.accentz2.util.AccentZSharedPreferences.setUserPwd(c, "pw");
    }

    /** A student on the server (password "pw"); fields are more name, value pairs. */
    public static void student(String domain, String userId, String alias, String... fields) throws Exception {
        String[] kv = new String[8 + fields.length];
        String[] base = {"domain", domain, "userId", userId, "alias", alias, "password", "pw"};
        System.arraycopy(base, 0, kv, 0, 8);
        System.arraycopy(fields, 0, kv, 8, fields.length);
        server("user", kv);
    }

    /** Signs the user in to the chat (an account is made at the first sign-in) and opens the home, as a login does. */
    public static void chatLogin(String user) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
            public void onSuccess() {
                done.countDown();
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("longin", "4login")).setup();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (the app's background work posts back to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        com.raltadex.accentz2.FeaturesBackend.idleUntil(condition);
    }
}
