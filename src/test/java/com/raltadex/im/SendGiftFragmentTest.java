/*
 * Checks the dialog fragment that reports the result of sending flowers, hosted in a plain
 * FragmentActivity. It is shown three times under the same tag: success, failure with a network,
 * and failure after the active network is removed, which changes the prompt. Each show executes
 * the pending transactions so the dialog's view exists when it is read.
 */
package com.raltadex.im;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendGiftFragmentTest {

    /** The result dialog of sending flowers: success, then a failure online and offline. */
    @Test
    public void tellsHowSendingFlowersWent() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // SECCESS is the enum's own spelling. The success dialog hides the no-gift prompt.
        View ok = show(host, SendGiftFragment.SendGiftState.SECCESS);
        assertEquals(host.getString(R.string.send_gift_success), text(ok, R.id.send_gift_state));
        assertEquals(View.GONE, ok.findViewById(R.id.no_gift_prompt).getVisibility());

        View failed = show(host, SendGiftFragment.SendGiftState.FAILURE);
        assertEquals(host.getString(R.string.send_gift_failure), text(failed, R.id.send_gift_state));
        assertEquals("您现在无红花或粉花！", text(failed, R.id.no_gift_prompt));

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null makes the fragment see no connection, so the failure
        // prompt switches to the network message.
        shadowOf(cm).setActiveNetworkInfo(null);
        View offline = show(host, SendGiftFragment.SendGiftState.FAILURE);
        // Index 2 picks the third dialog shown, the offline one, which the close click below
        // should remove.
        SendGiftFragment shown = (SendGiftFragment) host.getSupportFragmentManager().getFragments().get(2);
        assertEquals("请检查网络", text(offline, R.id.no_gift_prompt));

        offline.findViewById(R.id.close_dialog_icon_id).performClick();
        // The dismissal is queued on the main looper, so the looper is idled before checking that
        // the fragment is no longer added.
        ShadowLooper.idleMainLooper();
        assertFalse(shown.isAdded());
    }

    private static View show(FragmentActivity host, SendGiftFragment.SendGiftState state) {
        SendGiftFragment fragment = SendGiftFragment.newInstance(state, "detail");
        fragment.show(host.getSupportFragmentManager(), "gift");
        // Without executing the transaction now, getView would still return null here.
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment.getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
