package com.rallavio.sdk.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rallavio.device.StandInPen;
import com.rallavio.lib.streaming.spp.SppRadio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdapterStateReceiverTest {
    static final String ADDRESS = "00:11:22:33:44:99";
    final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    PenManager manager;
    StandInPen pen;
    BluetoothSocket link;

    final PenCommand.OnConnectStateListener listener = new PenCommand.OnConnectStateListener() {
        @Override public void onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE reason) { events.add(state + " " + reason); }
        @Override public void onTimeout() { }
    };

    /**
     * A copy-on-write list, because SDK threads may add to it while the test thread reads it.
     */
    final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        if (manager != null) manager.destroy();
        if (pen != null) pen.close();
        SppRadio.awaitReleased(RuntimeEnvironment.getApplication());
        // Puts back the default handler so exceptions in later tests are not collected into this
        // test's list.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    void acl(String action, String address) {
        Intent intent = new Intent(action);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcast receivers run on the main looper, so idling here makes the receivers' handling
        // finish before acl returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    void connect(PGPen target) throws Exception {
        if (pen != null) pen.close();
        pen = new StandInPen("PEN-0300", "1.05", (short) 1, (short) 2);
        manager.penConnect(target, listener, 1);
        link = SppRadio.attach(RuntimeEnvironment.getApplication(), pen).socket;
        assertEquals("STATE_CONNECTING REASON_SOCKET_OPENING", next());
        assertEquals("STATE_CONNECTED REASON_NONE", next());
    }

    void dropped() throws InterruptedException {
        assertEquals("STATE_DISCONNECTED REASON_SOCKET_ERROR", next());
        // the listener hears it just before the manager records it
        for (int i = 0; i < 500 && manager.penGetPenState() != PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED; i++) Thread.sleep(10);
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED, manager.penGetPenState());
        // the SDK's reader resets the transport (address, adapter, listener, reader) only after
        // that: the next connect waits for it to let go
        SppRadio.awaitReleased(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aDroppedLinkEndsTheSessionOnceAndBusyHoldsConnectsWhileThePensLinkIsUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        Context context = RuntimeEnvironment.getApplication();
        SppRadio.pair(context, ADDRESS);
        PGPen target = new PGPen();
        target.mBtAddress = ADDRESS;
        target.mPenType = PGPen.PEN_TYPE.ADP_612;
        manager = PenManager.GetInstance(context);
        connect(target);
        assertTrue(pen.awaitStreaming(10000));
        // Two short strokes on one page, at x 100 and 101, give the session traffic before the
        // links are dropped.
        for (int i = 0; i < 2; i++) {
            pen.penDown();
            pen.dot(1L << 40, 100 + i, 200, 50);
            pen.penUp();
        }

        // another device's link drops: the pen's link stays
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, "00:11:22:33:44:00");
        // A broadcast for another address must leave this socket connected.
        assertTrue(link.isConnected());

        // the pen drops its link, then its ACL goes: one report
        pen.close();
        dropped();
        // The ACL loss after the socket error must add no second report: the next report read
        // below must be the busy one.
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, ADDRESS);

        // while its link is up again, a connect request is held as busy; once down, a connect works
        acl(BluetoothDevice.ACTION_ACL_CONNECTED, ADDRESS);
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_OK, manager.penConnect(target, listener, 1));
        // penConnect itself returns CMD_OK; the refusal comes through the listener while the pen's
        // ACL is marked connected.
        assertEquals("STATE_CONNECT_FAILED REASON_DEVICE_BUSY", next());
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, ADDRESS);
        connect(target);
        // Across the three connect requests, exactly one ConnectionStateReceiver may be registered
        // for ACL disconnects.
        int receivers = 0;
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED))) {
            if (r.getClass().getSimpleName().equals("ConnectionStateReceiver")) receivers++;
        }
        assertEquals(1, receivers);
        // After all the connects and drops, no stray report is queued and no thread threw.
        assertTrue(events.isEmpty());
        assertEquals(Collections.emptyList(), thrown);
    }
}
