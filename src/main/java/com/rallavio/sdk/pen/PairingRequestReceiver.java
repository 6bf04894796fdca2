package com.rallavio.sdk.pen;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallavio.lib.log.LOG;

/**
 * Confirms a pairing request of the device that PenManager is pairing, so the pen bonds without
 * asking the user. Requests of other devices are left to the system.
 */
final class PairingRequestReceiver extends BroadcastReceiver {
	final PenManager penManager;
	PairingRequestReceiver(final PenManager penManager) { this.penManager = penManager; }

	public final void onReceive(final Context context, final Intent intent) {
		if (!BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
			return;
		}
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		// Only a request from the device PenManager is pairing is confirmed. With no device in the
		// intent, or no pairing under way, the request is left to the system.
		if (device == null || penManager.pairingDevice == null
				|| !device.getAddress().equals(penManager.pairingDevice.getAddress())) {
			return;
		}
		LOG.d("PenManager", "PGSDK:BOND - pairing request of " + device.getAddress());
		PenManager.confirmPairing(intent);
	}
}
