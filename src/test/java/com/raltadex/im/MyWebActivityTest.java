/*
 * Robolectric tests that start the web screens with intents and check what the WebView's shadow
 * recorded: the last URL loaded, the cookie set for the school address, and the object registered
 * as the "AndroidWebView" JavaScript interface. Each test first stores a school address, domain
 * and token through school(), because the expected URLs and cookie are built from those values.
 * Bridge methods are called by reflection on the registered object. Broadcasts (home key, screen
 * off, connectivity change) are sent to the activity itself. After any step that posts work to the
 * main thread, the main looper is idled before asserting.
 */
package com.raltadex.im;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {

    /**
     * Writes the three preferences the screens read. With these values the messages page is
     * expected at the school URL plus "d1/gotoMessage.action", and the cookie carries
     * authToken=tok42. It must run before buildActivity, since the URL is checked right after
     * setup.
     */
    private static void school() {
        Context app = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setSchoolUrl(app, "http://school.example/");
        AccentZSharedPreferences.setDomain(app, "d1");
        AccentZSharedPreferences.setToken(app, "tok42");
    }

    /** My messages (home's entry) open the school's page with the sign-in token; the page's close call closes the screen. */
    @Test
    public void opensMyMessagesWithTheToken() throws Exception {
        school();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
                .putExtra("intent_content", "intent_content_myMessage");
        // setup() takes the activity through create, start and resume, so the first page has been
        // requested by the time get() returns.
        MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.myWebView));
        assertEquals("http://school.example/d1/gotoMessage.action", page.getLastLoadedUrl());
        // The cookie is looked up by the school's root URL, not the page URL, so the token must
        // have been set for the whole site.
        assertTrue(CookieManager.getInstance().getCookie("http://school.example/").contains("authToken=tok42"));

        Object js = page.getJavascriptInterface("AndroidWebView");
        java.lang.reflect.Method close = js.getClass().getMethod("closeAI");
        // setAccessible lets invoke succeed even when the interface object's class is not
        // accessible from this package.
        close.setAccessible(true);
        close.invoke(js);
        // Runs whatever the bridge call posted to the main thread before checking that the screen
        // is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(web.isFinishing());
    }

    /** The page asks, on the bridge's own thread, whether to leave the line editing: the question shows. */
    @Test
    public void theBridgesExitQuestionShows() throws Exception {
        school();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
                .putExtra("intent_url", "http://school.example/d1/gotoDirectorCreation.action");
        MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
        Object js = shadowOf((WebView) web.findViewById(R.id.myWebView)).getJavascriptInterface("AndroidWebView");
        java.lang.reflect.Method ask = js.getClass().getMethod("showInfoFromBefore", int.class);
        ask.setAccessible(true);
        // The bridge call runs on a new thread, off the main thread as a page's script would call
        // it. get() waits for it and rethrows any failure wrapped in ExecutionException, so a
        // failing call fails the test.
        java.util.concurrent.FutureTask<Object> bridge = new java.util.concurrent.FutureTask<>(() -> ask.invoke(js, 1));
        new Thread(bridge).start();
        bridge.get();
        // The dialog exists only after the main looper runs the work the bridge call posted.
        ShadowLooper.idleMainLooper();
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_read_tip);
        assertEquals("是否放弃台词编辑", tip.getText().toString());
    }

    /** Back from the home key, the page goes back once, past the blank page that home left; a later return stays where it is. */
    @Test
    public void aReturnFromHomeGoesBackOnlyOnce() {
        school();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
                .putExtra("intent_content", "intent_content_myMessage");
        ActivityController<MyWebActivity> controller = Robolectric.buildActivity(MyWebActivity.class, intent).setup();
        MyWebActivity web = controller.get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.myWebView));
        // Makes the shadow report back history, so the activity is able to call goBack.
        page.setCanGoBack(true);
        // Simulates the home key with the system-dialogs broadcast and reason "homekey"; the
        // activity is expected to load about:blank in response.
        web.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertEquals("about:blank", page.getLastLoadedUrl());
        // A full stop-and-restart cycle models coming back from home; the shadow counts goBack
        // calls, and exactly one is expected, leaving the blank page.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, page.getGoBackInvocations());

        // A plain pause and resume without another home press must not go back again, so the count
        // stays at 1.
        controller.pause().resume();
        assertEquals(1, page.getGoBackInvocations());
    }

    /** The word puzzle (from a lesson) opens its lesson's page, locks it when the screen goes off, and asks to retry when the network goes. */
    @Test
    public void theWordPuzzleLocksAndAsksToRetry() {
        school();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictionarycsWebActivity.class)
                .putExtra("intent_content", "intent_content_spell_pic_select")
                .putExtra("bookid", "59").putExtra("lesson_name", "Unit 1").putExtra("lessonid", "896");
        DictionarycsWebActivity web = Robolectric.buildActivity(DictionarycsWebActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.myWebView));
        // The lesson and book ids come from the "lessonid" (896) and "bookid" (59) extras; only
        // the prefix is compared, so the mac value is not checked.
        assertTrue(page.getLastLoadedUrl().startsWith("http://school.example/d1/gotoWordPracticeH5.action?lessonId=896&bookId=59&mac="));

        web.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // lockScreen is triggered by loading a javascript: URL, which the shadow records as the
        // last loaded URL.
        assertEquals("javascript:lockScreen()", page.getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast of the screen's own connectivity action is
        // expected to open the retry dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        web.sendBroadcast(new Intent(DictionarycsWebActivity.CONNECTIVITY_CHANGE_ACTION));
        ShadowLooper.idleMainLooper();
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("网络异常，请检查网络后重试。", content.getText().toString());
    }
}
