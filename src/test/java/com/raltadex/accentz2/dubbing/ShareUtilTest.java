/*
 * Drives ShareUtil's share window twice from a plaza screen, with a user signed in and a VoiceItem
 * built by hand. The first time it taps the school entry and expects ShareActivity to start with
 * the same item under the "item" extra. The second time it taps the QQ friends entry and, once the
 * main looper has run, expects the share-failed toast. Each showShareWindows call opens a new
 * popup, so the latest popup is looked up again before the second tap.
 */
package com.raltadex.accentz2.dubbing;

import android.content.Intent;
import android.widget.PopupWindow;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.PlazaIndexActivity;
import com.raltadex.accentz2.plaza.ShareActivity;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A work's share window: the school's own share opens with the work; QQ (not installed) says the share failed. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void sharesToTheSchoolOrFailsWithoutQQ() {
        signIn("10001", "kouyu100", "lily");
        PlazaIndexActivity screen = Robolectric.buildActivity(PlazaIndexActivity.class).setup().get();
        VoiceItem item = new VoiceItem();
        item.id = "7";
        item.cname = "Happy Birthday";
        item.imgUrl = "http://media.example/dubbingfiles/clip/1.jpg";

        ShareUtil.showShareWindows(screen, item);
        // showShareWindows does not return the popup, so it is taken as the application's most
        // recently shown popup window.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.shareSchool_tView).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The id "7" set above identifies the item that came through the extra.
        assertEquals("7", ((VoiceItem) next.getSerializableExtra("item")).id);

        ShareUtil.showShareWindows(screen, item);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shareQQFriends_tView).performClick();
        // Idling the main looper lets work posted by the tap run before the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
