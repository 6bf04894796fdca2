/*
 * Receives GATT events for the BLE manager, logs them, and drives the manager's connection flow. A
 * successful connect starts service discovery and marks the pen as connecting, while connect
 * failures and disconnects close the GATT and clear the manager's reference. Discovered services
 * are checked before the pen service is started or a failure is reported, and characteristic reads
 * and changes go to the manager's dispatcher.
 */
package com.rallavio.lib.streaming.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

final class PGBLEManagerGattCallback extends BluetoothGattCallback {
	PGBLEManagerGattCallback(PGBLEManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		try {
			this.owner.dispatchCharacteristic(characteristic);
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		try {
			this.owner.dispatchCharacteristic(characteristic);
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		Log.d("PGBLEManager", "Connection State Change: " + status + " -> " + PGBLEManager.stateToString(this.owner, newState));
		Log.d("BluetoothGattCallback", "State Change: " + status + " -> New State : " + newState + ", " + PGBLEManager.stateToString(this.owner, newState));
		// newState 2 is connected; status 0 is success and 257 the GATT failure value, and any
		// other status is only logged, leaving the GATT open.
		if (newState == 2) {
			if (status == 0) {
				Log.d("BluetoothGattCallback", "STATE_CONNECTED] GATT_SUCCESS");
				gatt.discoverServices();
				this.owner.penStatus = PGBLEManager.BLEPenStatus.BPS_CONNECTTING;
			} else if (status == 133) {
				Log.d("BluetoothGattCallback", "STATE_CONNECTED] GATT_133");
				gatt.disconnect();
				gatt.close();
				PGBLEManager.setGatt(this.owner, null);

				try {
					// The failure reason is sent as the byte of the enum's ordinal, so reordering
					// conFailReason changes what receivers see.
					this.owner.notifyConnectState(PGBLEManager.NotifyCode.NC_CONNECT_FAIL, ((byte) PGBLEManager.conFailReason.NFR_GATT_ERROR.ordinal()));
				} catch (Exception ex) {
				}
			} else if (status == 257) {
				Log.d("BluetoothGattCallback", "STATE_CONNECTED] GATT_FAILURE");
				gatt.disconnect();
				gatt.close();
				PGBLEManager.setGatt(this.owner, null);

				try {
					this.owner.notifyConnectState(PGBLEManager.NotifyCode.NC_CONNECT_FAIL, ((byte) PGBLEManager.conFailReason.NFR_NOT_FOUND_DEVICE.ordinal()));
				} catch (Exception ex) {
				}
			} else {
				Log.d("BluetoothGattCallback", "STATE_CONNECTED] GATT_NotDefine");
			}
		} else {
			if (newState == 0) {
				// Any disconnect closes the GATT and notifies, whatever its status.
				if (status == 0) {
					Log.d("BluetoothGattCallback", "STATE_DISCONNECTED] GATT_SUCCESS");
				} else {
					Log.d("BluetoothGattCallback", "STATE_DISCONNECTED] status " + status);
				}
				gatt.disconnect();
				gatt.close();
				PGBLEManager.setGatt(this.owner, null);
				try {
					this.owner.notifyServiceState(PGBLEManager.NotifyService.NS_DISCONNECT, this.owner.new DisconnectArgs(-1));
				} catch (Exception ex) {
				}
			} else {
				// Any state other than connected or disconnected closes and drops the GATT without
				// notifying the manager's listeners.
				Log.d("BluetoothGattCallback", "STATE_NOT_DEFINE] GATT_NotDefine");

				gatt.disconnect();
				gatt.close();

				PGBLEManager.setGatt(this.owner, null);
			}
		}
	}

	@Override
	public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		// Status 5 is logged as insufficient authentication; the bond state it reads is discarded,
		// so no status changes behaviour here.
		if (status == 0) {
			Log.e("BluetoothGattCallback", "onDescriptorWrite] GATT_SUCCESS");
		} else if (status == 5) {
			Log.e("BluetoothGattCallback", "onDescriptorWrite] GATT_INSUFFICIENT_AUTHENTICATION");
			gatt.getDevice().getBondState();
		} else {
			Log.e("BluetoothGattCallback", "onDescriptorWrite] not supprot");
		}
	}

	@Override
	public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		Log.d("PGBLEManager", "Remote RSSI: " + rssi);
	}

	@Override
	public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		Log.d("PGBLEManager", "Resutl : " + status);
	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		Log.d("BluetoothGattCallback", "Services Discovered: " + status);

		try {
			// The discovery status is not checked; the manager's service check alone picks between
			// starting the pen service with argument 0 and a not-found-service failure, and any
			// exception from either path is swallowed.
			if (this.owner.checkServices(gatt)) {
				this.owner.notifyConnectState(PGBLEManager.NotifyCode.NC_START_PEN_SERVICE, 0);
			} else {
				this.owner.notifyConnectState(PGBLEManager.NotifyCode.NC_CONNECT_FAIL, ((byte) PGBLEManager.conFailReason.NFR_NOT_FOUND_SERVICE.ordinal()));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Set once in the constructor; every callback reads and writes the manager's state through it.
	 */
	final PGBLEManager owner;
}
