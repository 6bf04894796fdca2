package com.raltadex.im;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.raltadex.accentz2.HomeActivity;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;
import com.raltadex.im.model.User;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** A student of the test's own on the server (password "pw"), signed in through the app's login (and to the chat). */
    public static void signedIn(String domain, String userId, String alias, String... fields) throws Exception {
        student(domain, userId, alias, fields);
        android.content.Context c = RuntimeEnvironment.getApplication();
        com.raltadex.accentz2.util.AccentZSharedPreferences.setProvinceName(c, "口语100");   // the school chosen
        com.raltadex.accentz2.util.AccentZSharedPreferences.setSchoolId(c, domain);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Map<String, User> stored = AccentZApplication.getInstance().getContactList();   // until the login's own replaces it
        ((EditText) login.findViewById(R.id.et_username)).setText(alias);
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        // the chat's sign-in sets the name, then the password, then the contact list (processContacts), on the chat's thread
        idleUntil(() -> login.isFinishing() && (domain + "_" + userId).equals(AccentZApplication.getInstance().getUserName())
                && HXSDKHelper.getInstance().isLogined() && AccentZApplication.getInstance().getContactList() != stored);
        shadowOf(login).getNextStartedActivity();   // the home, which a test opens itself
    }

    /** A student on the server (password "pw"); fields are more name, value pairs. */
    public static void student(String domain, String userId, String alias, String... fields) throws Exception {
        String[] kv = new String[8 + fields.length];
        String[] base = {"domain", domain, "userId", userId, "alias", alias, "password", "pw"};
        System.arraycopy(base, 0, kv, 0, 8);
        System.arraycopy(fields, 0, kv, 8, fields.length);
        server("user", kv);
    }

    /** Signs the user in to the chat as a login does (an account is made at the first sign-in) and opens the home. */
    public static void chatLogin(String user) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        EMChatManager.getInstance().login(user, LoginActivity.DEFAULT_PASSWORD, new EMCallBack() {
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

    /** Whether the screen's loading dialog (ProgressDialogCommon, shown until its task ends) is over it. */
    public static boolean loading(FragmentActivity screen) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments == null ? List.<Fragment>of() : fragments) {
            if (f instanceof ProgressDialogCommon && ((ProgressDialogCommon) f).getDialog() != null
                    && ((ProgressDialogCommon) f).getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (the app's background work posts back to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        com.raltadex.accentz2.FeaturesBackend.idleUntil(condition);
    }
}
