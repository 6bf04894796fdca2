package com.rallavio.lib.streaming.spp;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.rallavio.device.StandInPen;

import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * The radio between the SDK's RFCOMM socket (Robolectric's shadow) and the stand-in pen.
 */
public final class SppRadio {
    /**
     * The SDK's own socket, so a test can check whether the SDK has closed the link.
     */
    public final BluetoothSocket socket;

    private SppRadio(BluetoothSocket socket) {
        this.socket = socket;
    }

    /** The pen at this address is paired, as the SDK requires of an SPP pen. */
    public static void pair(Context context, String address) {
        // each test is a new run of the app, but the SDK's transport singleton outlives the
        // test here: it takes this test's adapter again
        PGSPPInterface.GetInstance(context).mBluetoothAdapter = null;
        // The bond is set on the shadow device. The SDK refuses an SPP pen that is not bonded.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
    }

    /** Waits for the SDK's socket to the pen and puts the pen on its other end. */
    public static SppRadio attach(Context context, StandInPen pen) throws InterruptedException {
        PGSPPInterface spp = PGSPPInterface.GetInstance(context);
        // Waits at most 5 s for the SDK to create and connect its socket.
        long end = System.currentTimeMillis() + 5000;
        while ((spp.mConnectSocket == null || !spp.mConnectSocket.isConnected()) && System.currentTimeMillis() < end) Thread.sleep(10);
        // The pen is wired once, to this socket: the SDK's writes go to the pen, and the pen's
        // sends feed the SDK's reads.
        ShadowBluetoothSocket shadow = shadowOf(spp.mConnectSocket);
        pen.serve(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        return new SppRadio(spp.mConnectSocket);
    }

    /** After the pen left: waits until the SDK's reader has seen the link end and let go of it. */
    public static void awaitReleased(Context context) throws InterruptedException {
        // The reader is a nested class named ConnectedThread, so it is found among all live
        // threads by class name.
        for (Thread reader : Thread.getAllStackTraces().keySet()) {
            // Waits at most 6 s per reader. join returns without error even if the reader is still
            // alive.
            if (reader.getClass().getName().endsWith("$ConnectedThread")) reader.join(6000);
        }
    }
}
