/*
 * Calls PenManager's stream callbacks and command methods directly, with no pen link, and checks
 * what reaches the listeners. The stream listener set in setUp turns each callback into a short
 * string in a blocking queue, so stroke order, force and offsets can be read in sequence with
 * next. The connect listener records state reports in a list. Two tests set the static
 * PenManager.penInterface to the SPP transport so that commands have a transport to go to.
 */
package com.rallavio.sdk.pen;

import static org.junit.Assert.assertEquals;

import com.rallavio.lib.streaming.spp.PGSPPInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PenManagerRulesTest {
    PenManager manager;
    final LinkedBlockingQueue<String> stream = new LinkedBlockingQueue<>();
    final List<String> states = new ArrayList<>();

    final PenCommand.OnConnectStateListener listener = new PenCommand.OnConnectStateListener() {
        @Override public void onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE reason) { states.add(state + " " + reason); }
        @Override public void onTimeout() { }
    };

    @Before
    public void setUp() {
        // GetInstance gives the shared manager; each test sets its stream listener here and
        // destroys the manager in tearDown.
        manager = PenManager.GetInstance(RuntimeEnvironment.getApplication());
        manager.setPenStreamListener(new OnPenStreamListener() {
            // Only the six-argument onNewSession logs "session", so the info test's "session"
            // entries come from that overload.
            @Override public int onNewSession(long t, short b, short p, String a, String o) { return 0; }
            @Override public int onNewSession(long t, short b, short p, String a, String o, int type) { stream.add("session"); return 0; }
            @Override public int onPendown(byte seq) { stream.add("down " + seq); return 0; }
            @Override public int onCoord(long t, long page, short x, short y, byte force, byte seq, boolean hover) { stream.add(x + "," + y + " f" + force); return 0; }
            @Override public int onNoCoord(short event, byte seq) { return 0; }
            @Override public int onPenup(byte seq) { stream.add("up " + seq); return 0; }
            @Override public int onDisconnected() { stream.add("disconnected"); return 0; }
        }, "PenManagerRulesTest");
    }

    @After
    public void tearDown() {
        manager.destroy();
    }

    String next() throws InterruptedException {
        return stream.poll(2, TimeUnit.SECONDS);
    }

    @Test
    public void strokesReachTheListenerWithPenDownsForceAndDocumentOffsets() throws Exception {
        // The offsets 30 and 40 are subtracted from x and y: 100,100 becomes 70,60 and 110,90
        // becomes 80,50.
        manager.setDocumentInfo(0, 30, 40);
        // a coordinate with no pen-down opens the stroke with one; a zero force keeps the last
        manager.onCoord(0, 0, (short) 100, (short) 100, (byte) 40, (byte) 7, false);
        manager.onCoord(0, 0, (short) 110, (short) 90, (byte) 0, (byte) 8, false);
        // a pen-down while the stroke is open closes it first
        manager.onPendown((byte) 9);
        // The expected 32738 shows that -32768 is read as the unsigned 32768, less 30; y is 40
        // less 40, which gives 0.
        manager.onCoord(0, 0, (short) -32768, (short) 40, (byte) 50, (byte) 10, false);
        manager.onPenup((byte) 11);
        assertEquals("down 7", next());
        assertEquals("70,60 f40", next());
        assertEquals("80,50 f40", next());
        // The pen-down with seq 9 closes the open stroke with an up of the same seq before it
        // opens the next stroke.
        assertEquals("up 9", next());
        assertEquals("down 9", next());
        assertEquals("32738,0 f50", next());
        assertEquals("up 11", next());
    }

    @Test
    public void connectRequestsAndCommandsAreChecked() {
        PGPen pen = new PGPen();
        pen.mPenType = PGPen.PEN_TYPE.ADP_612;
        // With no address, both a null listener and a real one fail as invalid parameters; only
        // the second call has a listener to report to, so it gives the first INVALID_ADDRESS
        // entry.
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_INVALID_PARAMETERS, manager.penConnect(pen, null, 1));
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_INVALID_PARAMETERS, manager.penConnect(pen, listener, 1));
        pen.mBtAddress = "00:00:00:00:00:00";
        // The address set just above passes the parameter check but is refused as not ready, with
        // the second INVALID_ADDRESS report.
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_PEN_IS_NOT_READY, manager.penConnect(pen, listener, 1));
        assertEquals("[STATE_CONNECT_FAILED REASON_INVALID_ADDRESS, STATE_CONNECT_FAILED REASON_INVALID_ADDRESS]", states.toString());

        // Forcing the state shows that the state checks come before any link is tried: CONNECTING
        // and CONNECTED each refuse with their own result.
        manager.penSetPenState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING);
        pen.mBtAddress = "00:11:22:33:44:55";
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_PEN_IS_NOW_CONNECTING, manager.penConnect(pen, listener, 1));
        manager.penSetPenState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED);
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_PEN_IS_ALREADY_CONNECTED, manager.penConnect(pen, listener, 1));

        // sleep timeouts out of range go to the listener's onError and are not sent
        PenManager.penInterface = PGSPPInterface.GetInstance(RuntimeEnvironment.getApplication());
        final List<String> sleep = new ArrayList<>();
        PenCommand.OnSleepStatusListener sleepListener = new PenCommand.OnSleepStatusListener() {
            @Override public void onSleepStatus(byte status, short timeout) { sleep.add("status"); }
            @Override public void onError() { sleep.add("error"); }
        };
        // A null listener is refused outright as INVLAID_PARAMETER and reports nothing.
        assertEquals(PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER, manager.penSetIdleSleepControl(true, (short) 5, null));
        assertEquals(PenCommand.PEN_COMMAND_RESULT.CMD_OK, manager.penSetIdleSleepControl(true, (short) 1, sleepListener));
        assertEquals(PenCommand.PEN_COMMAND_RESULT.CMD_OK, manager.penSetConnectionSleepControl(true, (short) 5, sleepListener));
        assertEquals(PenCommand.PEN_COMMAND_RESULT.CMD_OK, manager.penSetConnectionSleepControl(true, (short) 6, sleepListener));
        // Two of the three accepted calls report onError; with no pen attached, no status ever
        // arrives.
        assertEquals("[error, error]", sleep.toString());
    }

    @Test
    public void aPenInfoAnsweredAtOnceLeavesTheNextInfoToTheStream() throws Exception {
        PenManager.penInterface = PGSPPInterface.GetInstance(RuntimeEnvironment.getApplication());
        // The first info callback opens a session, logged as "session", and makes the pen's info
        // available to the request below.
        manager.onCbPenInfo(0, (short) 0x1234, (short) 0x0612, "PEN-0042", "1.05", (byte) 0);
        assertEquals("session", next());

        // asked while the session exists, the request is answered at once, and only once
        final List<String> answers = new ArrayList<>();
        assertEquals(PenCommand.PEN_COMMAND_RESULT.CMD_OK, manager.penGetPenInfo(new PenCommand.OnPenInfoListener() {
            @Override public void onResponse(PGPen pen) { answers.add(pen.mSerial); }
            @Override public void onTimeout() { }
        }));
        // The second info callback opens a session again but must not call the already answered
        // listener a second time.
        manager.onCbPenInfo(0, (short) 0x1234, (short) 0x0612, "PEN-0042", "1.05", (byte) 0);
        assertEquals("session", next());
        assertEquals("[PEN-0042]", answers.toString());
    }
}
