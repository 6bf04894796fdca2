/*
 * Feeds raw bytes into the pen manager's SPP socket and checks what reaches its stream listener.
 * Only a pen-down, one coordinate and a pen-up may arrive: noise and a frame with a bad checksum
 * must be ignored, and frames split over two reads or packed into one must be put back together.
 * The socket's input feeder carries the pen's bytes. The listener turns each callback into a
 * string in a queue, which the test reads with timeouts.
 */
package com.rallavio.lib.streaming.spp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.rallavio.sdk.pen.OnPenStreamListener;
import com.rallavio.sdk.pen.PGPen;
import com.rallavio.sdk.pen.PenCommand;
import com.rallavio.sdk.pen.PenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SppFramesTest {
    static final String ADDRESS = "00:11:22:33:44:AA";
    PenManager manager;

    @After
    public void tearDown() throws Exception {
        if (manager != null) manager.destroy();
        // the radio's writer has ended: the SDK's reader sees the link drop
        SppRadio.awaitReleased(RuntimeEnvironment.getApplication());
    }

    /** A pen frame: 0xFE, type, length, payload, byte sum of type, length and payload. */
    static byte[] frame(int type, int... payload) {
        // Four bytes wrap the payload: start byte, type, length and checksum. For example,
        // frame(0x11, 0x05, 1) gives FE 11 02 05 01 19, because 0x11 + 0x02 + 0x05 + 0x01 = 0x19.
        byte[] f = new byte[payload.length + 4];
        f[0] = (byte) 0xFE;
        f[1] = (byte) type;
        f[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) f[3 + i] = (byte) payload[i];
        byte sum = 0;
        // The sum runs from the type byte to the last payload byte and wraps within a byte; the
        // start byte is left out.
        for (int i = 1; i < f.length - 1; i++) sum += f[i];
        f[f.length - 1] = sum;
        return f;
    }

    static byte[] dot(int seq, int x, int y) {
        // Type 0x12 with a 14-byte payload; x and y each take one byte followed by a zero, so
        // dot(3, 20, 30) is heard as 20,30.
        return frame(0x12, seq, 4, 0x30, 0, 0, 0, 0, 0, 0, x, 0, y, 0, 50);
    }

    @Test
    public void framesAreReassembledAcrossReadsAndBadOnesDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final LinkedBlockingQueue<String> stream = new LinkedBlockingQueue<>();
        manager = PenManager.GetInstance(context);
        manager.setPenStreamListener(new OnPenStreamListener() {
            @Override public int onNewSession(long t, short b, short p, String a, String o) { return 0; }
            @Override public int onNewSession(long t, short b, short p, String a, String o, int type) { return 0; }
            // Each callback becomes a string in the queue, so the assertions check both content
            // and order.
            @Override public int onPendown(byte seq) { stream.add("down"); return 0; }
            @Override public int onCoord(long t, long page, short x, short y, byte force, byte seq, boolean hover) {
                stream.add(x + "," + y + "@" + Long.toHexString(page));
                return 0;
            }
            @Override public int onNoCoord(short event, byte seq) { return 0; }
            @Override public int onPenup(byte seq) { stream.add("up"); return 0; }
            @Override public int onDisconnected() { return 0; }
        }, "SppFramesTest");
        SppRadio.pair(context, ADDRESS);
        PGPen target = new PGPen();
        target.mBtAddress = ADDRESS;
        target.mPenType = PGPen.PEN_TYPE.ADP_612;
        manager.penConnect(target, new PenCommand.OnConnectStateListener() {
            @Override public void onConnectState(PenCommand.PEN_CONNECT_STATE s, PenCommand.PEN_CONNECT_FAILURE_CODE r) { }
            @Override public void onTimeout() { }
        }, 1);
        PGSPPInterface spp = PGSPPInterface.GetInstance(context);
        long end = System.currentTimeMillis() + 5000;
        while ((spp.mConnectSocket == null || !spp.mConnectSocket.isConnected()) && System.currentTimeMillis() < end) Thread.sleep(10);
        final OutputStream radio = shadowOf(spp.mConnectSocket).getInputStreamFeeder();
        // the pen's side of the link, on its own thread
        Thread pen = new Thread(() -> {
            try {
                byte[] down = frame(0x11, 0x05, 1);
                radio.write(new byte[] { 0x00, 0x7F });            // noise before a frame
                // The first 3 bytes of down are only the header FE 11 02. The payload and checksum
                // follow after a 100 ms pause, so they come in a later write.
                radio.write(down, 0, 3);                           // a frame in two reads
                radio.flush();
                Thread.sleep(100);
                radio.write(down, 3, down.length - 3);
                byte[] bad = dot(2, 10, 10);
                // Incrementing the last byte breaks only the checksum and leaves the rest of the
                // frame well formed.
                bad[bad.length - 1]++;                             // wrong checksum
                byte[] good = dot(3, 20, 30);
                byte[] up = frame(0x11, 0x06, 4);
                byte[] both = new byte[bad.length + good.length + up.length];
                System.arraycopy(bad, 0, both, 0, bad.length);
                System.arraycopy(good, 0, both, bad.length, good.length);
                System.arraycopy(up, 0, both, bad.length + good.length, up.length);
                radio.write(both);                                 // several frames in one read
                radio.flush();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        pen.start();
        // Joining first means every byte has been written before any poll starts its timeout.
        pen.join();

        assertEquals("down", stream.poll(3, TimeUnit.SECONDS));
        assertEquals("20,30@3004", stream.poll(3, TimeUnit.SECONDS));
        assertEquals("up", stream.poll(3, TimeUnit.SECONDS));
        // Nothing more may arrive within 300 ms: neither the bad dot nor the noise may produce an
        // event.
        assertEquals(null, stream.poll(300, TimeUnit.MILLISECONDS));
    }
}
