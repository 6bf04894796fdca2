/*
 * Connects the pen manager to a BLE pen through Robolectric's Bluetooth shadows and a GattRadio,
 * following the listener's states from bonding to disconnected. Each state the listener hears
 * lands in the states queue, and next() takes the states in order. Between these steps the test
 * drives the pairing broadcast, the bond state and the GATT link by hand. Once the pen is
 * streaming, its serial and firmware version are read back from the manager.
 */
package com.rallavio.lib.streaming.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rallavio.device.StandInPen;
import com.rallavio.sdk.pen.PGPen;
import com.rallavio.sdk.pen.PenCommand;
import com.rallavio.sdk.pen.PenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BlePenConnectTest {
    static final String ADDRESS = "00:11:22:33:44:66";
    /**
     * A blocking queue lets next() wait for a state that the listener adds from whichever thread
     * calls it.
     */
    final LinkedBlockingQueue<PenCommand.PEN_CONNECT_STATE> states = new LinkedBlockingQueue<>();
    PenManager manager;
    StandInPen pen;
    GattRadio radio;

    final PenCommand.OnConnectStateListener listener = new PenCommand.OnConnectStateListener() {
        @Override public void onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE reason) { states.add(state); }
        @Override public void onTimeout() { }
    };

    @After
    public void tearDown() throws InterruptedException {
        // The radio is drained before the manager is destroyed, so callbacks already queued still
        // reach the manager.
        if (pen != null) pen.close();
        if (radio != null) radio.drain();
        if (manager != null) manager.destroy();
    }

    PenCommand.PEN_CONNECT_STATE settled(PenCommand.PEN_CONNECT_STATE expected) throws InterruptedException {
        // The state is checked at most 1000 times, 10 ms apart, for about 10 seconds in all. The
        // current state is returned either way, so a timeout shows up as a failed assertEquals.
        for (int i = 0; i < 1000 && manager.penGetPenState() != expected; i++) Thread.sleep(10);
        return manager.penGetPenState();
    }

    PenCommand.PEN_CONNECT_STATE next() throws InterruptedException {
        // Returns null after 10 seconds without a state, which then fails the comparing assertion.
        return states.poll(10, TimeUnit.SECONDS);
    }

    boolean pairingRequestConfirmed(BluetoothDevice device) {
        // The flag is cleared first, so a true result can only come from a confirmation made for
        // this broadcast.
        shadowOf(device).setPairingConfirmation(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The receiver runs on the main looper, so the looper is idled before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(device).getPairingConfirmation();
    }

    @Test
    public void findsConnectsAndDisconnectsABlePen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        pen = new StandInPen("BLE-0007", "2.13", (short) 0x1234, (short) 0x0611);

        PGPen target = new PGPen();
        target.mBtAddress = ADDRESS;
        target.mPenType = PGPen.PEN_TYPE.ADP_611;
        manager = PenManager.GetInstance(context);
        assertEquals(PenCommand.PEN_CONNECT_CMD_RESULT.CMD_OK, manager.penConnect(target, listener, 1));
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_BONDING, next());
        // the manager confirms the pen's pairing request while it pairs only
        assertTrue(pairingRequestConfirmed(device));
        // Bonding is completed by hand: both the device's bond state and the adapter's bonded set
        // change, and the manager's own bond check must then agree.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(device));
        assertTrue(new PGBTHandler(context).IsBonded(ADDRESS));
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING, next());
        assertFalse(pairingRequestConfirmed(device));

        // The radio can be attached only now, once the manager has opened its GATT connection to
        // the device.
        radio = GattRadio.attach(device, pen);
        radio.connect();
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED, next());
        // The test allows up to 10 seconds for the pen to report that it is streaming over the
        // radio.
        assertTrue(pen.awaitStreaming(10000));
        // the listener hears CONNECTED just before the manager records it
        assertEquals(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED, settled(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED));
        assertEquals("BLE-0007", manager.getPenSerial());
        // The pen was made with the version "2.13", which the manager reports as "2.1.3".
        assertEquals("2.1.3", manager.getPenFwVersion());

        manager.penDisconnect();
        // the manager tells of DISCONNECTING after its request; the GATT's DISCONNECTED comes on
        // the radio's thread, so either may be heard first
        assertEquals(EnumSet.of(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTING, PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED),
                new HashSet<>(Arrays.asList(next(), next())));
        assertFalse(shadowOf(radio.gatt).isConnected());
    }
}
