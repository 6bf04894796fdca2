package com.rallavio.sdk.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rallavio.device.StandInPen;
import com.rallavio.lib.streaming.spp.PGSPPInterface;
import com.rallavio.lib.streaming.spp.SppRadio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdapterStateReceiverTest {
    static final String ADDRESS = "00:11:22:33:44:99";
    final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    PenManager manager;
    StandInPen pen;

    final PenCommand.OnConnectStateListener listener = new PenCommand.OnConnectStateListener() {
        @Override public void onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE reason) { events.add(state + " " + reason); }
        @Override public void onTimeout() { }
    };

    @After
    public void tearDown() throws Exception {
        if (manager != null) manager.destroy();
        if (pen != null) pen.close();
        SppRadio.awaitReleased(RuntimeEnvironment.getApplication());
    }

    void acl(String action, String address) {
        Intent intent = new Intent(action);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void theLinkOfThePenFollowsItsAclStateAndHoldsConnectsWhileUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SppRadio.pair(context, ADDRESS);
        pen = new StandInPen("PEN-0300", "1.05", (short) 1, (short) 2);
        PGPen target = new PGPen();
        target.mBtAddress = ADDRESS;
        target.mPenType = PGPen.PEN_TYPE.ADP_612;
        manager = PenManager.GetInstance(context);
        manager.penConnect(target, listener, 1);
        SppRadio.attach(context, pen);
        assertEquals("STATE_CONNECTING REASON_SOCKET_OPENING", next());
        assertEquals("STATE_CONNECTED REASON_NONE", next());

        // another device's link is not the pen's (the SPP transport lets go at any)
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, "00:11:22:33:44:00");
        assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
        assertNull(PGSPPInterface.GetInstance(context).mOnPenDataListener);

        // the pen drops its link: the connection is reported lost
        pen.close();
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, ADDRESS);
        assertEquals("STATE_DISCONNECTED REASON_SOCKET_ERROR", next());
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED, manager.penGetPenState());

        // while its link is up again, a connect request is held as busy
        acl(BluetoothDevice.ACTION_ACL_CONNECTED, ADDRESS);
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_OK, manager.penConnect(target, listener, 1));
        assertEquals("STATE_CONNECT_FAILED REASON_DEVICE_BUSY", next());
        assertTrue(events.isEmpty());
    }
}
