/*
 * Watches bond-state broadcasts and reacts only when a device finishes bonding and its address
 * matches the manager's pairingDevice; in that case it writes a banner to the log and changes no
 * state.
 */
package com.rallavio.sdk.pen;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallavio.lib.log.LOG;

final class AclReceiver extends BroadcastReceiver {
	final PenManager penManager;
	AclReceiver(final PenManager penManager) { this.penManager = penManager; }

	public final void onReceive(final Context context, final Intent intent) {
		LOG.d("PenManager", "PGSDK:BOND - deviceBondedMonitor()");

		// A broadcast without the bond extra falls back to BOND_NONE, so it is ignored just like
		// BONDING.
		int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,BluetoothDevice.BOND_NONE);
		if (state == BluetoothDevice.BOND_BONDED) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (!device.getAddress().equals(penManager.pairingDevice.getAddress())) {
				return;
			}
			LOG.d("PenManager", "PGSDK:BOND - ++++++++++++++++++++++++++++++++++");
			LOG.d("PenManager", "PGSDK:BOND - Bonded....");
			LOG.d("PenManager", "PGSDK:BOND - ++++++++++++++++++++++++++++++++++");
		}
	}
};
