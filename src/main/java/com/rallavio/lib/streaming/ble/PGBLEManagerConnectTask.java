/*
 * Starts a connection to the manager's stored device address: it stops any discovery and waits a
 * second, then resolves the device. If the device is not yet bonded, it begins bonding and hands
 * off to the manager's bond check; if it is, it opens a GATT connection with the manager's
 * callback. It does nothing if the adapter or address is null.
 */
package com.rallavio.lib.streaming.ble;

import android.util.Log;

final class PGBLEManagerConnectTask implements Runnable {
	final PGBLEManager owner;

	PGBLEManagerConnectTask(PGBLEManager manager) {
		owner = manager;
	}

	@Override
	public final void run() {
		if (owner.bluetoothAdapter != null && owner.deviceAddress != null) {
			if (owner.bluetoothAdapter.isDiscovering()) {
				owner.bluetoothAdapter.cancelDiscovery();

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			owner.device = owner.bluetoothAdapter.getRemoteDevice(owner.deviceAddress);
			if (owner.bonded == false) {
				Log.d("PGBLEManager", "Bonding to " + owner.device.getName());
				PGBLEManager.setBluetoothDevice(owner, owner.device);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				owner.device.createBond();
				try {
					owner.device.setPairingConfirmation(true);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				owner.StartCheckBleBond();

			} else {
				Log.d("PGBLEManager", "Connecting to " + owner.device.getName());
				owner.gatt = owner.device.connectGatt(owner.context, false, owner.gattCallback);
			}
		}
	}
}
