/*
 * Holds the state of one BLE pen link: the device, the GATT handle, the bond flag and penStatus.
 * The static setters let other code set device and gatt. Once a device is set, StartCheckBleBond
 * waits for the bond and then connects GATT with gattCallback. checkServices checks for the
 * streaming service and turns on notifications. dispatchCharacteristic checks one frame and calls
 * the stream listener. Connect outcomes go to the connect listener through notifyConnectState, and
 * a disconnect goes to the stream listener through notifyServiceState; both update penStatus.
 */
package com.rallavio.lib.streaming.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * The older BLE pen link: connects (PGBLEManagerConnectTask), follows GATT events
 * (PGBLEManagerGattCallback) and reports to an OnPenConnectListener and an OnBLEPenStreamListener.
 * Frames are those of PGPenInterface.
 */
public class PGBLEManager {

	public enum BLEPenStatus {
		BPS_CONNECTED,
		BPS_DISCONNECTED,
		BPS_CONNECTTING,
		BPS_CONNECT_FAIL
	}

	public enum NotifyCode {
		NC_CONNECT,
		NC_CONNECT_FAIL,
		NC_START_PEN_SERVICE
	}

	/**
	 * Passed as its ordinal in notifyConnectState's value: NFR_NOT_FOUND_DEVICE is sent as 2.
	 */
	public enum conFailReason {
		NFR_DISCONNECTED,
		NFR_NOT_FOUND_SERVICE,
		NFR_NOT_FOUND_DEVICE,
		NFR_GATT_ERROR
	}

	public enum NotifyService {
		NS_DISCONNECT
	}

	public class DisconnectArgs {
		final int reason;

		public DisconnectArgs(int reason) {
			this.reason = reason;
		}
	}

	/**
	 * This is the standard Client Characteristic Configuration descriptor. Writing
	 * ENABLE_NOTIFICATION_VALUE to it makes the pen push changes of the read characteristic.
	 */
	private static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	final Context context;
	final BluetoothAdapter bluetoothAdapter;
	String deviceAddress = null;
	BluetoothDevice device = null;
	boolean bonded = false;
	BluetoothGatt gatt = null;
	/**
	 * One callback object per manager, built with this manager as its owner.
	 */
	final BluetoothGattCallback gattCallback = new PGBLEManagerGattCallback(this);
	BLEPenStatus penStatus = BLEPenStatus.BPS_DISCONNECTED;
	private final OnPenConnectListener connectListener;
	private final OnBLEPenStreamListener streamListener;

	public PGBLEManager(Context context, OnPenConnectListener connectListener, OnBLEPenStreamListener streamListener) {
		this.context = context;
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.connectListener = connectListener;
		this.streamListener = streamListener;
	}

	static void setBluetoothDevice(PGBLEManager owner, BluetoothDevice device) {
		owner.device = device;
	}

	static void setGatt(PGBLEManager owner, BluetoothGatt gatt) {
		owner.gatt = gatt;
	}

	/**
	 * Turns a BluetoothProfile state into text. Any other value is returned as its decimal number,
	 * so 7 gives "7".
	 */
	static String stateToString(PGBLEManager owner, int state) {
		switch (state) {
			case BluetoothProfile.STATE_CONNECTED:
				return "Connected";
			case BluetoothProfile.STATE_CONNECTING:
				return "Connecting";
			case BluetoothProfile.STATE_DISCONNECTED:
				return "Disconnected";
			case BluetoothProfile.STATE_DISCONNECTING:
				return "Disconnecting";
			default:
				return String.valueOf(state);
		}
	}

	/**
	 * Waits up to 20 s for the bond on its own thread, then opens GATT, or reports the device as
	 * not found.
	 */
	void StartCheckBleBond() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 20 checks one second apart give the 20 s limit. The bond is checked before each
				// sleep, so an already bonded device connects at once.
				for (int n = 0; n < 20; n++) {
					// device must be set before this runs, or getBondState throws a
					// NullPointerException on the worker thread.
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						bonded = true;
						// autoConnect false requests a direct connection; the handle this returns
						// is stored in gatt.
						gatt = device.connectGatt(context, false, gattCallback);
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt ends the wait with no report: neither a connect nor a
						// failure is sent.
						return;
					}
				}
				// After 20 s with no bond, the connect listener gets onConnectFailed(2) and
				// penStatus becomes BPS_CONNECT_FAIL.
				notifyConnectState(NotifyCode.NC_CONNECT_FAIL, conFailReason.NFR_NOT_FOUND_DEVICE.ordinal());
			}
		}).start();
	}

	/**
	 * True when the streaming service has both characteristics; notifications of the read one are
	 * then switched on.
	 */
	boolean checkServices(BluetoothGatt gatt) {
		// Returns false when the service or either characteristic is missing, before any
		// notification is turned on.
		BluetoothGattService service = gatt.getService(PGGattAttributes.String2UUID(PGGattAttributes.PG_STREAMING_SERVICE_UUID));
		if (service == null) {
			return false;
		}
		BluetoothGattCharacteristic read = service.getCharacteristic(PGGattAttributes.String2UUID(PGGattAttributes.PG_STREAMING_SERVICE_READ_UUID));
		BluetoothGattCharacteristic write = service.getCharacteristic(PGGattAttributes.String2UUID(PGGattAttributes.PG_STREAMING_SERVICE_WRITE_UUID));
		if (read == null || write == null) {
			return false;
		}
		// This only enables notification on the phone side; the descriptor write below asks the
		// pen itself to send. If the pen has no such descriptor, true is still returned.
		gatt.setCharacteristicNotification(read, true);
		BluetoothGattDescriptor descriptor = read.getDescriptor(CLIENT_CONFIG_DESCRIPTOR);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
		return true;
	}

	void notifyConnectState(NotifyCode code, int value) {
		switch (code) {
			case NC_CONNECT:
				// penStatus is set before the listener is called, so the listener already sees the
				// new status.
				penStatus = BLEPenStatus.BPS_CONNECTED;
				connectListener.onConnected(value);
				break;
			case NC_CONNECT_FAIL:
				penStatus = BLEPenStatus.BPS_CONNECT_FAIL;
				connectListener.onConnectFailed(value);
				break;
			case NC_START_PEN_SERVICE:
				connectListener.onPenServiceStarted();
				break;
		}
	}

	void notifyServiceState(NotifyService service, DisconnectArgs args) {
		if (service == NotifyService.NS_DISCONNECT) {
			penStatus = BLEPenStatus.BPS_DISCONNECTED;
			streamListener.onDisconnected();
		}
	}

	/**
	 * Hands one checked stream frame from the pen to the stream listener: events, coordinates,
	 * no-coordinate events and the pen's info (a new session).
	 */
	void dispatchCharacteristic(BluetoothGattCharacteristic characteristic) {
		byte[] f = characteristic.getValue();
		// Frames shorter than 4 bytes, or not starting with 0xFE, are dropped with no report.
		if (f == null || f.length < 4 || f[0] != (byte) 0xFE) {
			return;
		}
		int length = f[2] & 0xFF;
		// length counts the payload only. A frame also needs the start byte, type, length and
		// checksum, hence length + 4: a 14-byte coordinate payload needs 18 bytes.
		if (f.length < length + 4) {
			return;
		}
		// The byte sum wraps modulo 256. Example: type 0x11, length 2 and payload 05 07 sum to
		// 0x1F, which must equal f[5].
		byte crc = 0;
		for (int i = 1; i < length + 3; i++) {
			crc += f[i];
		}
		if (crc != f[length + 3]) {
			return;
		}
		switch (f[1]) {
			case 0x11:
				// f[3] is the event and f[4] the sequence. Events other than 5 and 6 are dropped.
				if (f[3] == 0x05) {
					streamListener.onPendown(f[4]);
				} else if (f[3] == 0x06) {
					streamListener.onPenup(f[4]);
				}
				break;
			case 0x12:
				// The page address is 8 little-endian bytes at f[4..11]. Reading from the last
				// byte down shifts each earlier byte into lower bits, so 01 followed by seven 00
				// bytes gives page 1.
				long page = 0;
				for (int i = 7; i >= 0; i--) {
					page = (page << 8) | (f[4 + i] & 0xFF);
				}
				// x is at 12, y at 14 and force at 16; the sequence is the first payload byte, at
				// 3.
				streamListener.onCoord(System.currentTimeMillis(), page, le16(f, 12), le16(f, 14), f[16], f[3]);
				break;
			case 0x13:
				// Only the 2-byte event is passed on; the sequence byte at f[5] is dropped.
				streamListener.onNoCoord(le16(f, 3));
				break;
			case 0x14:
				// vid and pid are masked to unsigned, so bytes FF FF give 65535 rather than -1.
				// Every info frame, not only the first, reports NC_CONNECT.
				streamListener.onNewSession(System.currentTimeMillis(), le16(f, 3) & 0xFFFF, le16(f, 5) & 0xFFFF, 0L, 0);
				notifyConnectState(NotifyCode.NC_CONNECT, 0);
				break;
			default:
				break;
		}
	}

	private static short le16(byte[] f, int at) {
		// Low byte first: bytes 34 12 give 0x1234. The cast to short makes values above 0x7FFF
		// negative.
		return (short) ((f[at] & 0xFF) | ((f[at + 1] & 0xFF) << 8));
	}
}
