/*
 * Receives GATT events for the owning BLE interface and turns them into its connection
 * notifications. Read and changed characteristics go to the owner's dispatcher, and a write status
 * sets the owner's write result. A connection state change either starts service discovery,
 * reports connecting, or closes the GATT, clears the owner's reference and reports a failure or
 * disconnect. After discovery, the owner's characteristic setup decides whether a refused failure
 * is reported.
 */
package com.rallavio.lib.streaming.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.rallavio.lib.streaming.PGPenInterface;
import com.rallavio.sdk.pen.PenCommand;

final class PGBLEInterfaceGattCallback extends BluetoothGattCallback {
	final PGBLEInterface owner;

	PGBLEInterfaceGattCallback(PGBLEInterface pgblei) {
		owner = pgblei;
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		try {
			// Exceptions from dispatch are swallowed here and in the read callback, so none
			// propagate back into the framework callback.
			PGBLEInterface.dispatchCharacteristic(owner, characteristic);
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		try {
			PGBLEInterface.dispatchCharacteristic(owner, characteristic);
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			owner.setWriteResult(true);
		} else {
			owner.setWriteResult(false);
		}
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		// newState follows the Android profile values: 1 connecting, 2 connected, 0 disconnected;
		// any other value, such as 3 for disconnecting, falls to the last branch.
		if ((newState == 1)) {
			try {
				owner.NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
						owner.new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING,
								PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE));
			} catch (Exception ex) {
			}
		} else if (newState == 2) {
			// On connected, status 0 starts service discovery, and the two failure statuses close
			// the GATT and report an outcome; any other status does nothing and leaves the GATT
			// open.
			switch (status) {
				case 0:
					gatt.discoverServices();
					break;
				case 133:
					gatt.disconnect();
					gatt.close();
					PGBLEInterface.setBluetoothGatt(owner, null);
					try {
						owner.NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
								owner.new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED,
										PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_POWER_OFF));
					} catch (Exception ex) {
					}
					break;
				case 257:
					gatt.disconnect();
					gatt.close();
					PGBLEInterface.setBluetoothGatt(owner, null);
					try {
						owner.NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
								owner.new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED,
										PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_UNKNOWN));
					} catch (Exception ex) {
					}
					break;
				default:
					break;
			}
		} else if (newState == 0) {
			gatt.disconnect();
			gatt.close();
			PGBLEInterface.setBluetoothGatt(owner, null);
			try {
				owner.NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
						owner.new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED,
								PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE));
			} catch (Exception ex) {
			}
		} else {
			// Closes the current GATT and at once opens a new connection to the same device with
			// the same callback, so this callback keeps handling its events.
			gatt.disconnect();
			gatt.close();
			PGBLEInterface.setBluetoothGatt(owner, null);
			owner.mBluetoothGatt = owner.mBluetoothDevice.connectGatt(owner.mContext, false, owner.mGattCallback);
		}
	}

	@Override
	public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
	}

	@Override
	public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
	}

	@Override
	public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// A false result from the owner's characteristic setup is reported as a refused
		// connection; the discovery status itself is not checked.
		if (!owner.setupCharacteristics(gatt)) {
			try {
				owner.NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
						owner.new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED,
								PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_REFUSED));
			} catch (Exception ex) {
			}
		}
	}
}
