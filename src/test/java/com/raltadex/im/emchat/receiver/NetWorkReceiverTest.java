/*
 * Feeds a connectivity-change intent to NetWorkReceiver three times and counts the
 * NetWorkInfoModer events posted on the default EventBus. The test object subscribes itself
 * through onEvent. An event is expected only in the second call, after a chat id and password are
 * stored and while an active network is still reported.
 */
package com.raltadex.im.emchat.receiver;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.raltadex.im.emchat.KouYuHXSDKHelper;
import com.raltadex.im.model.NetWorkInfoModer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    /**
     * Events arrive on the thread that posts them, so the list is already filled when onReceive
     * returns.
     */
    public final List<NetWorkInfoModer> events = new ArrayList<NetWorkInfoModer>();

    /**
     * EventBus finds the handler by its name onEvent, so the name and public access are needed.
     */
    public void onEvent(NetWorkInfoModer e) {
        events.add(e);
    }

    /** A network that comes back tells the app to reload, but only while signed in to the chat and connected. */
    @Test
    public void aReturningNetworkReloadsWhenSignedIn() {
        EventBus.getDefault().register(this);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        KouYuHXSDKHelper helper = new KouYuHXSDKHelper();
        helper.onInit(RuntimeEnvironment.getApplication());
        new NetWorkReceiver().onReceive(RuntimeEnvironment.getApplication(), change);
        // No stored id or password yet, so no event is posted.
        assertEquals(0, events.size());

        helper.setHXId("d1_5");
        helper.setPassword("pw");
        new NetWorkReceiver().onReceive(RuntimeEnvironment.getApplication(), change);
        assertEquals(1, events.size());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the receiver posts nothing even though the user is
        // signed in.
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetWorkReceiver().onReceive(RuntimeEnvironment.getApplication(), change);
        assertEquals(1, events.size());
        // The default bus is static and would keep this object registered beyond the test.
        EventBus.getDefault().unregister(this);
    }
}
