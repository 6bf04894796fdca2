/*
 * Passes BLE responses on to OTAManager, where each received response starts a new processing
 * thread unless the manager's stopped flag is set. Write-complete events are ignored, so only
 * response bytes move the upgrade forward.
 */
package com.rallavio.lib.streaming.ble.ota;

import android.bluetooth.BluetoothGattCharacteristic;

final class ResponseForwarder implements OnOTAResponseListener {
	final OTAManager manager;

	ResponseForwarder(OTAManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onResponseReceived(byte[] nResult) {
		if (!this.manager.stopped) {
			this.manager.OTAMessageProcess(nResult);
		}

	}

	@Override
	public final void onWriteComplete(BluetoothGattCharacteristic characteristic, int status) {
	}
}
