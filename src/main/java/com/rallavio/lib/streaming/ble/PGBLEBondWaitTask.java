/*
 * Waits for the owner's Bluetooth device to become bonded by polling the owner's bond check once a
 * second. Once bonded, it reports a connecting state and opens a GATT connection with the owner's
 * context and callback, storing it on the owner; otherwise it reports a connect failure with a
 * bonding-failed reason.
 */
package com.rallavio.lib.streaming.ble;

import com.rallavio.lib.streaming.PGPenInterface;
import com.rallavio.sdk.pen.PenCommand;

final class PGBLEBondWaitTask implements Runnable {
	final PGBLEInterface owner;

	PGBLEBondWaitTask(PGBLEInterface interf) {
		owner = interf;
	}

	@Override
	public final void run() {
		int n = 0;
		boolean isBonded = false;
		while (true) {
			// n is compared before it increments, so at most 20 checks run, with a one-second
			// sleep after each failed check.
			if ((n++) >= 20) {
				break;
			}

			if (PGBLEInterface.isDeviceBonded(owner, owner.mBluetoothDevice) == true) {
				isBonded = true;
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (isBonded) {
			owner.NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
					owner.new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING,
							PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE));

			// Bonded->Start Connection
			owner.mBluetoothGatt = owner.
					mBluetoothDevice.connectGatt(owner.mContext, false, owner.mGattCallback);

		} else {
			owner.NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
					owner.new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED,
							PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_BONDING_FAILED));
		}
	}
}
