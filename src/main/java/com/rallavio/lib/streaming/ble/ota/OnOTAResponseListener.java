/*
 * Callbacks the BLE layer uses to report OTA write completions and received response bytes.
 */
package com.rallavio.lib.streaming.ble.ota;

import android.bluetooth.BluetoothGattCharacteristic;

public interface OnOTAResponseListener {

	void onWriteComplete( BluetoothGattCharacteristic characteristic ,  int data);

	void onResponseReceived(byte[] nResult);
}
