package com.raltadex.kouyu.start;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/** The host's Bluetooth device (robolectric.properties) as the platform's: each RFCOMM socket it makes is a new one. */
@Implements(BluetoothDevice.class)
public class ShadowRfcommDevice extends ShadowBluetoothDevice {

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        // A new socket per call, so a socket closed by one connection attempt is never handed to
        // the next.
        return Shadow.newInstanceOf(BluetoothSocket.class);
    }
}
