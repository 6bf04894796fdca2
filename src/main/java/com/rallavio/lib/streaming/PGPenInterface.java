package com.rallavio.lib.streaming;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.util.PGUtils;
import com.rallavio.sdk.pen.PenCommand;

import java.nio.charset.StandardCharsets;

/**
 * A pen transport (BLE, SPP, HID): the commands PenManager sends and the stream protocol that the
 * transports share.
 *
 * A frame from the pen is [0xFE, type, length, payload..., checksum], the checksum being the byte
 * sum of type, length and payload. Type 0x1X is stream data, whose type byte is the message:
 * 0x10 a device message [paramId, values...], 0x11 an event [event, seq] (5 pen down, 6 pen up),
 * 0x12 a coordinate [seq, page address (8), x (2), y (2), force], 0x13 a no-coordinate event
 * [event (2), seq], 0x14 the pen's info [vid (2), pid (2), mode, firmware version (4 ASCII),
 * serial (ASCII, the rest)]. Numbers are little-endian.
 *
 * A host message goes out as [0x10, length, paramId, value1, value2] inside the transport's own
 * frame. The pen opens a session with RTS; the host answers CTS (unless the connect asked for a
 * paused stream) and asks for the pen's info; the first info completes the connection.
 */
public abstract class PGPenInterface {
	private static final String TAG = "PGPenInterface";

	public enum NOTIFY_CONNECTION {
		NC_CONNECT_STATE
	}

	/**
	 * Host message ids, sent as their ordinals.
	 */
	public enum HostMessageParamId {
		HOST_PARAMID_CTS,
		HOST_PARAMID_RSP_ACK,
		HOST_PARAMID_RSP_NAK,
		HOST_PARAMID_BAT_INFO_REQ,
		HOST_PARAMID_MEM_INFO_REQ,
		HOST_PARAMID_PEN_INFO_REQ,
		HOST_PARAMID_OP_MODE_REQ,
		HOST_PARAMID_ERASE_MEM_REQ,
		HOST_PARAMID_HOVER_ENABLE_REQ,
		HOST_PARAMID_PEN_EXT_INFO_REQ,
		HOST_PARAMID_FLOW_CTRL_REQ,
		HOST_PARAMID_BLE_INTERVAL_REQ,
		/**
		 * Holds index 12 so that sound control keeps 13, matching the pen.
		 */
		HOST_PARAMID_RESERVED,
		HOST_PARAMID_SOUND_CONTROL_REQ,
		HOST_PARAMID_SLEEP_NOTI_CONTROL_REQ,
		HOST_PARAMID_NOCONNECTION_ERROR_NOTI_REQ,
		HOST_PARAMID_IDLE_SLEEP_CONTROL_REQ,
		HOST_PARAMID_CONNECTION_SLEEP_CONTROL_REQ
	}

	/**
	 * Device message ids, received as their ordinals (the first twelve as in PenBLEManager's
	 * RequestHandlerCommand); from sound control on, each has the ordinal of the host request it
	 * answers.
	 */
	public enum DevMessageParamId {
		/**
		 * RTS is 0, ACK 1, and so on by position. Reordering changes how received ids are read.
		 */
		RHC_DEV_RTS,
		RHC_DEV_ACK,
		RHC_DEV_BAT_INFO,
		RHC_DEV_MEM_INFO,
		RHC_DEV_PEN_INFO,
		RHC_DEV_RESERVED1,
		RHC_DEV_PEN_MODE,
		RHC_DEV_ERASE_ALL,
		RHC_DEV_HOVER_MODE,
		RHC_DEV_PEN_EXT_INFO,
		RHC_DEV_FLOW_CTRL,
		RHC_DEV_BLE_INTERVAL,
		RHC_DEV_RESERVED2,
		RHC_DEV_SOUND_CONTROL,
		RHC_DEV_SLEEP_NOTI_CONTROL,
		RHC_DEV_NOCONNECTION_ERROR_NOTI,
		RHC_DEV_IDLE_SLEEP_CONTROL,
		RHC_DEV_CONNECTION_SLEEP_CONTROL,
		/**
		 * Must stay last, at ordinal 18. GetSctCommand maps 18 and above, and negatives, to it.
		 */
		RHC_DEV_UNKNOWN
	}

	/**
	 * An inner class, so each instance needs an enclosing PGPenInterface.
	 */
	public class NotifyConnectStateArgs {
		public final PenCommand.PEN_CONNECT_STATE state;
		public final PenCommand.PEN_CONNECT_FAILURE_CODE failCode;

		public NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE failCode) {
			this.state = state;
			this.failCode = failCode;
		}
	}

	private static final byte MT_REQUEST_COMMAND = 0x10;
	private static final byte MT_EVENT = 0x11;
	private static final byte MT_COORDINATE = 0x12;
	private static final byte MT_NO_COORDINATE = 0x13;
	private static final byte MT_GET_PEN_INFO = 0x14;
	private static final byte EVENT_PEN_DOWN = 0x05;
	private static final byte EVENT_PEN_UP = 0x06;

	public PGUtils m_Utils = null;
	/**
	 * Handlers copy this into a local first, so a listener dropped by OnDisconnected mid-dispatch
	 * cannot become null between the check and the call.
	 */
	public OnPenDataListener mOnPenDataListener = null;
	/**
	 * Only the first pen info after this is cleared calls OnConnected.
	 */
	public boolean mbGotPenInfo = false;
	public boolean mbCTSSent = false;
	public boolean mbGotRTS = false;
	/**
	 * When set, RTS is not answered with CTS, but the pen info is still requested.
	 */
	public boolean mbCTSParamPaused = false;
	public boolean mbConnReqCancelled = false;
	/** Set by the operating-mode request for the reliable mode: the next stream message restarts the sequence. */
	public boolean mbRestSeq = false;
	/** Reliable mode: each stream message is acknowledged with its sequence number. */
	public boolean bACK = false;
	/**
	 * Set from byte 4 of the pen info and from pen-mode device messages.
	 */
	public byte mPenMode = 0;

	/**
	 * At most one test thread. setDummytest is synchronized around replacing it.
	 */
	private Thread mDummyThread = null;

	public abstract void penConnectReq(String devAddr, OnPenDataListener sListener, boolean bPaused, int nRetry);

	public abstract void penDisconnectReq();

	public abstract void destroy();

	protected abstract void OnConnectFailed(PenCommand.PEN_CONNECT_FAILURE_CODE code);

	public abstract void OnDisconnected(PenCommand.PEN_CONNECT_FAILURE_CODE code);

	public abstract boolean penPauseStream();

	public abstract boolean penResumeStream();

	public abstract boolean penPenInfoReq();

	public abstract boolean penBatteryInfoReq();

	public abstract boolean penGetMemoryUsed();

	public abstract void penClearMemory();

	public abstract boolean penGetSoundStatus();

	public abstract boolean penSetSoundControl(byte soundId, boolean bEnabled);

	public abstract boolean penGetSleepNotificationStatus();

	public abstract boolean penSetSleepNotificationControl(boolean bEnabled);

	public abstract boolean penConfirmSleepNotification(boolean bSleep);

	public abstract boolean penGetIdleSleepControl();

	public abstract boolean penSetIdleSleepControl(boolean bEnabled, short timeout);

	public abstract boolean penGetConnectionSleepTimeout();

	public abstract boolean penSetConnectionSleepTimeout(boolean bEnabled, short timeout);

	public abstract boolean penGetNoConnectionAlarm();

	public abstract boolean penSetNoConnectionAlarm(boolean bEnabled);

	public abstract boolean penSetOpMode(byte nOpMode);

	public abstract boolean penSetHoverMode(byte nHoverMode);

	public abstract void sendHostMessage(byte[] payload, byte nPayloadLength);

	public void penCancelReq() {
		mbConnReqCancelled = true;
	}

	/**
	 * Sends [paramId, value1, value2] as a host message.
	 */
	protected boolean HandlerHostMessage(HostMessageParamId paramId, byte value1, byte value2) {
		// Always reports true, whatever sendHostMessage did.
		byte[] payload = new byte[] { (byte) paramId.ordinal(), value1, value2 };
		sendHostMessage(payload, (byte) payload.length);
		return true;
	}

	public DevMessageParamId GetSctCommand(byte funcId) {
		// The byte is signed, so ids 0x80-0xFF arrive negative and map to UNKNOWN. So does 19
		// (0x13), which equals values().length.
		if (funcId < 0 || funcId >= DevMessageParamId.values().length) {
			return DevMessageParamId.RHC_DEV_UNKNOWN;
		}
		return DevMessageParamId.values()[funcId];
	}

	/**
	 * The listener hears the state first; a failure or a disconnect then resets the transport
	 * (OnDisconnected drops the listener).
	 */
	public void NotifyConnection(NOTIFY_CONNECTION type, NotifyConnectStateArgs args) {
		// args must not be null.
		LOG.d(TAG, "NotifyConnection " + type + " " + args.state + " " + args.failCode);
		OnPenDataListener listener = mOnPenDataListener;
		if (listener != null) {
			// The listener hears first, because OnDisconnected drops it and a later notify would
			// miss it.
			listener.onConnectState(args.state, args.failCode);
		}
		if (args.state == PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED) {
			OnConnectFailed(args.failCode);
		} else if (args.state == PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED) {
			OnDisconnected(args.failCode);
		}
	}

	protected void OnConnected() {
		NotifyConnection(NOTIFY_CONNECTION.NC_CONNECT_STATE,
				new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE));
	}

	public boolean checkCRCBLEPacket(byte[] packet) {
		return checkCRCBLEPacket(packet, 0);
	}

	/**
	 * Checks the frame that starts at offset: the byte sum of type, length and payload must equal
	 * the byte after the payload.
	 */
	public boolean checkCRCBLEPacket(byte[] packet, int offset) {
		// The smallest frame is 4 bytes from offset: start, type, length, checksum.
		if (packet == null || packet.length < offset + 4) {
			return false;
		}
		// The length is read unsigned: 0x80 counts as 128, not -128.
		int length = packet[offset + 2] & 0xFF;
		if (packet.length < offset + length + 4) {
			return false;
		}
		byte crc = 0;
		// The 0xFE start byte is left out and the sum wraps modulo 256. Example: type 0x11, length
		// 2, payload 05 01 gives checksum 0x19.
		for (int i = offset + 1; i < offset + length + 3; i++) {
			crc += packet[i];
		}
		// The start byte itself is not checked here.
		return crc == packet[offset + length + 3];
	}

	/**
	 * Hands one checked stream frame to the listener.
	 */
	protected void parserStreamingPacket(byte[] packet) {
		OnPenDataListener listener = mOnPenDataListener;
		// Expects a frame already checked at offset 0. A payload shorter than its type needs
		// (event 2, coordinate 14, no-coordinate 3, pen info 9) throws an index exception.
		byte type = packet[1];
		int length = packet[2] & 0xFF;
		byte[] p = new byte[length];
		System.arraycopy(packet, 3, p, 0, length);
		// One arrival time serves as both the coordinate's and the pen info's timestamp.
		long now = System.currentTimeMillis();

		switch (type) {
			case MT_REQUEST_COMMAND:
				if (length > 0) {
					parseDeviceMessage(GetSctCommand(p[0]), p, listener);
				}
				break;
			case MT_EVENT:
				// The acknowledgement goes out before the listener is checked, so the pen gets it
				// even with no listener. Events other than 5 and 6 are acknowledged but not passed
				// on.
				acknowledge(p[1]);
				if (listener != null) {
					if (p[0] == EVENT_PEN_DOWN) {
						listener.onPendown(p[1]);
					} else if (p[0] == EVENT_PEN_UP) {
						listener.onPenup(p[1]);
					}
				}
				break;
			case MT_COORDINATE:
				acknowledge(p[0]);
				if (listener != null) {
					// Payload offsets: seq 0, page address 1-8, x 9-10, y 11-12, force 13.
					listener.onCoord(now, readLong(p, 1), readShort(p, 9), readShort(p, 11), p[13], p[0], false);
				}
				break;
			case MT_NO_COORDINATE:
				// The sequence number follows the 2-byte event code.
				acknowledge(p[2]);
				if (listener != null) {
					listener.onNoCoord(readShort(p, 0), p[2]);
				}
				break;
			case MT_GET_PEN_INFO:
				// The mode follows the 2-byte vid and 2-byte pid.
				mPenMode = p[4];
				String fwVer = new String(p, 5, 4, StandardCharsets.US_ASCII);
				// The serial is the rest of the payload. A length of 9 gives an empty serial; 17
				// gives 8 characters.
				String serial = new String(p, 9, length - 9, StandardCharsets.US_ASCII);
				if (listener != null) {
					listener.onPenInfo(now, readShort(p, 0), readShort(p, 2), serial, fwVer, mPenMode);
				}
				// Later infos, such as answers to penPenInfoReq, only reach the listener.
				if (!mbGotPenInfo) {
					mbGotPenInfo = true;
					OnConnected();
				}
				break;
			default:
				LOG.d(TAG, "stream message " + type + " is not handled");
				break;
		}
	}

	private void parseDeviceMessage(DevMessageParamId id, byte[] p, OnPenDataListener listener) {
		// Values missing from a short payload read as 0.
		byte v1 = p.length > 1 ? p[1] : 0;
		byte v2 = p.length > 2 ? p[2] : 0;
		switch (id) {
			// RTS is handled before the listener check, so the handshake goes on even with no
			// listener.
			case RHC_DEV_RTS:
				mbGotRTS = true;
				// With a paused connect CTS is held back, yet the pen info is still requested, so
				// the connection completes with the stream paused.
				if (!mbCTSParamPaused) {
					HandlerHostMessage(HostMessageParamId.HOST_PARAMID_CTS, (byte) 0, (byte) 0);
					mbCTSSent = true;
				}
				penPenInfoReq();
				return;
			default:
				break;
		}
		if (listener == null) {
			return;
		}
		switch (id) {
			case RHC_DEV_BAT_INFO:
				listener.onBatteryStatus(v1);
				break;
			case RHC_DEV_MEM_INFO:
				listener.onMemoryUsed(v1);
				break;
			case RHC_DEV_PEN_MODE:
				mPenMode = v1;
				listener.onPenModeChanged(v1);
				break;
			case RHC_DEV_ERASE_ALL:
				listener.onMemoryCleared();
				break;
			case RHC_DEV_HOVER_MODE:
				listener.OnHoverModeChanged(v1);
				break;
			case RHC_DEV_FLOW_CTRL:
				// 0 means paused and anything else resumed. A resume marks CTS as sent, since the
				// stream is open as after CTS.
				if (v1 == 0) {
					listener.onStreamPaused();
				} else {
					mbCTSSent = true;
					listener.onStreamResumed();
				}
				break;
			case RHC_DEV_SOUND_CONTROL:
				listener.onSoundStatus(v1, v2);
				break;
			case RHC_DEV_SLEEP_NOTI_CONTROL:
				// 0: the pen is about to sleep, 1: the status [1, on], anything else an error
				if (v1 == 0) {
					listener.OnSleepNotification();
				} else if (v1 == 1) {
					listener.OnSleepNotificationStatus(v2 == 1);
				} else {
					listener.OnSleepNotificationError();
				}
				break;
			case RHC_DEV_NOCONNECTION_ERROR_NOTI:
				listener.onConnectionAlarmStatus(v1 == 1);
				break;
			case RHC_DEV_IDLE_SLEEP_CONTROL:
				// The timeout is read unsigned, 0-255: byte -1 becomes 255.
				listener.onSleepIdleStatus(v1, (short) (v2 & 0xFF));
				break;
			case RHC_DEV_CONNECTION_SLEEP_CONTROL:
				listener.onSleepConnectStatus(v1, (short) (v2 & 0xFF));
				break;
			// ACK, PEN_INFO, EXT_INFO, BLE_INTERVAL, the reserved ids and UNKNOWN are only logged.
			default:
				LOG.d(TAG, "device message " + id + " is not handled");
				break;
		}
	}

	private void acknowledge(byte seq) {
		// Every stream message clears the flag, so a restart applies only to the first message
		// after the mode request.
		mbRestSeq = false;
		if (bACK) {
			// Sends [1, seq, 0].
			HandlerHostMessage(HostMessageParamId.HOST_PARAMID_RSP_ACK, seq, (byte) 0);
		}
	}

	private static short readShort(byte[] p, int at) {
		// Little-endian: 34 12 gives 0x1234, and FF FF gives -1.
		return (short) ((p[at] & 0xFF) | ((p[at + 1] & 0xFF) << 8));
	}

	private static long readLong(byte[] p, int at) {
		long v = 0;
		// Starts from p[at + 7], so p[at] ends up least significant: 01 followed by seven 00 bytes
		// gives 1.
		for (int i = 7; i >= 0; i--) {
			v = (v << 8) | (p[at + i] & 0xFF);
		}
		return v;
	}

	/**
	 * While on, a test stroke (pen down, a coordinate every interval ms along a line, pen up) is
	 * fed to the listener as if the pen wrote it; off stops it.
	 */
	public synchronized void setDummytest(boolean bDummy, final int interval) {
		// An interrupted stroke still gets its pen-up before the old thread ends.
		if (mDummyThread != null) {
			mDummyThread.interrupt();
			mDummyThread = null;
		}
		if (!bDummy) {
			return;
		}
		mDummyThread = new Thread("PenDummyTest") {
			@Override
			public void run() {
				// The sequence wraps from 127 to -128, as the pen's byte does.
				byte seq = 0;
				while (!isInterrupted()) {
					OnPenDataListener listener = mOnPenDataListener;
					// The thread ends itself once there is no listener.
					if (listener == null) {
						return;
					}
					listener.onPendown(seq++);
					try {
						for (short i = 0; i < 10; i++) {
							// Draws ten points from (0,0) to (90,90) in steps of 10, with force 64
							// on page address 0.
							listener.onCoord(System.currentTimeMillis(), 0, (short) (i * 10), (short) (i * 10), (byte) 64, seq++, false);
							// An interval below 1 is treated as 1 ms.
							Thread.sleep(Math.max(interval, 1));
						}
					} catch (InterruptedException e) {
						// sleep clears the interrupt flag. Setting it again lets the while check
						// end the loop after the pen-up.
						interrupt();
					}
					listener.onPenup(seq++);
				}
			}
		};
		mDummyThread.start();
	}
}
