package com.rallavio.lib.streaming.spp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.rallavio.device.StandInPen;
import com.rallavio.sdk.pen.PGPen;
import com.rallavio.sdk.pen.PenCommand;
import com.rallavio.sdk.pen.PenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SppPenConnectTest {
    static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Filled from the SDK's callback thread and drained in order by next, so the test waits for
     * each report instead of sleeping a fixed time.
     */
    final LinkedBlockingQueue<PenCommand.PEN_CONNECT_STATE> states = new LinkedBlockingQueue<>();
    PenManager manager;

    final PenCommand.OnConnectStateListener listener = new PenCommand.OnConnectStateListener() {
        @Override public void onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE reason) { states.add(state); }
        @Override public void onTimeout() { }
    };

    @After
    public void tearDown() throws InterruptedException {
        // manager is still null when the test fails before PenManager.GetInstance, so destroy is
        // skipped then.
        if (manager != null) manager.destroy();
        // the transport singleton outlives the test: its reader lets go of it before the next test
        SppRadio.awaitReleased(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for at most 1000 × 10 ms, about ten seconds, and returns whatever state the manager
     * holds at the end, so the caller's assertEquals shows the actual state on timeout.
     */
    PenCommand.PEN_CONNECT_STATE settled(PenCommand.PEN_CONNECT_STATE expected) throws InterruptedException {
        for (int i = 0; i < 1000 && manager.penGetPenState() != expected; i++) Thread.sleep(10);
        return manager.penGetPenState();
    }

    PenCommand.PEN_CONNECT_STATE next() throws InterruptedException {
        // Gives null after ten seconds without a report, which fails the caller's assertEquals
        // instead of hanging the test.
        return states.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void connectsReadsInfoAndDisconnectsASppPen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SppRadio.pair(context, ADDRESS);
        StandInPen pen = new StandInPen("PEN-0042", "1.05", (short) 0x1234, (short) 0x0612);

        PGPen target = new PGPen();
        target.mBtAddress = ADDRESS;
        target.mPenType = PGPen.PEN_TYPE.ADP_612;
        manager = PenManager.GetInstance(context);
        // The connect only starts here: the SDK opens its socket afterwards, which is why attach
        // comes next and waits for that socket.
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_OK, manager.penConnect(target, listener, 1));

        BluetoothSocket link = SppRadio.attach(context, pen).socket;

        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING, next());
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED, next());
        assertTrue(pen.awaitStreaming(10000));
        // the listener hears CONNECTED just before the manager records it
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED, settled(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED));
        assertEquals("PEN-0042", manager.getPenSerial());
        // The pen reports "1.05" and the manager gives back "1.0.5", so the firmware string is
        // reformatted on the way in.
        assertEquals("1.0.5", manager.getPenFwVersion());

        manager.penDisconnect();
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTING, next());
        // the radio: the closed socket drops the link, and the pen stops sending
        assertTrue(!link.isConnected());
        pen.close();
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED, next());
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED, settled(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED));
    }
}
