/*
 * Connects to a Bluetooth LE pen, sends host commands to it as checksummed packets, and sorts the
 * packets the pen sends back by type. penConnectReq either starts bonding and hands waiting to
 * PGBLEBondWaitTask, or opens a GATT connection whose events go to a callback built with this
 * instance. The package-level static helpers taking an owner let that callback reach private
 * members. Every send path frames its data the same way and writes it to the write characteristic.
 * It then blocks until setWriteResult reports the outcome: the normal paths use mWaitLock with
 * retries, and SendOTA2BLE polls mAckReceived. GetInstance hands out one shared instance.
 */
package com.rallavio.lib.streaming.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.rallavio.lib.streaming.OnPenDataListener;
import com.rallavio.lib.streaming.PGPenInterface;
import com.rallavio.lib.streaming.ble.ota.OnOTAResponseListener;
import com.rallavio.lib.util.PGUtils;
import com.rallavio.sdk.pen.PenCommand;

import java.lang.reflect.Method;
import java.util.UUID;

// BLE 펜 이벤트를 처리하는 클래스

public class PGBLEInterface extends PGPenInterface
{
    private static final boolean DEBUG_LOG = false;
    private static final String LOG_TAG = "PGBLEInterface";
    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    /**
     * This is the standard Client Characteristic Configuration descriptor (0x2902). Writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral send notifications.
     */
    private static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Created lazily by GetInstance, so only the first caller's context is kept.
     */
    private static PGBLEInterface sInstance = null;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by penConnectReq or setBluetoothGatt and cleared in OnDisconnected. Every write goes
     * through this handle.
     */
    BluetoothGatt mBluetoothGatt = null;
    BluetoothDevice mBluetoothDevice = null;
    Context mContext = null;
    private String mDeviceAddress;

    /**
     * dispatchCharacteristic tests these bits in the second byte. RESPONSE (0x30) contains both
     * the COMMAND (0x20) and STREAM (0x10) bits, so the order of those checks decides the type.
     */
    final int PACKET_TYPE_STREAM = 0x10;
    final int PACKET_TYPE_COMMAND = 0x20;
    final int PACKET_TYPE_RESPONSE = 0x30;

    /**
     * dispatchCharacteristic calls this listener directly for response packets, so it must be set
     * before the pen can send one.
     */
    OnOTAResponseListener mOTAResponseListener = null;

    /**
     * Monitor shared by waitForWriteResult, which waits on it, and setWriteResult, which notifies
     * it.
     */
    Object mWaitLock = new Object();
    boolean mWriteResult = false;
    /**
     * Pause in milliseconds after each framed write in sendBlePacket, SendHostCommand and
     * send2BluetoothLE, which spaces out consecutive packets.
     */
    private byte mWriteDelayMs = 13;
    /**
     * Cleared by SendOTA2BLE before its write, set by setWriteResult, and polled by waitForAck.
     */
    private boolean mAckReceived = false;

/// BLE 인터페이스 생성자
    public PGBLEInterface(Context context) {
        mContext = context;
        m_Utils = new PGUtils();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static PGBLEInterface GetInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PGBLEInterface(context);
        }
        return sInstance;
    }

    private BluetoothGattCharacteristic mReadCharacteristic = null;
    BluetoothGattCharacteristic mWriteCharacteristic = null;

    /**
     * Finds the characteristic inside the streaming service. When bActive is set, it enables
     * notifications locally and writes the descriptor. ret is assigned only after those steps, so
     * a missing service, characteristic or descriptor returns null, because any exception there is
     * swallowed.
     */
    private static BluetoothGattCharacteristic setupCharacteristic(BluetoothGatt gatt, UUID uiCharacteristicUUID, boolean bActive) {
        BluetoothGattCharacteristic ret = null;
        try {
            BluetoothGattService streamService = gatt.getService(UUID.fromString(PGGattAttributes.PG_STREAMING_SERVICE_UUID));
            if (streamService != null) {
                BluetoothGattCharacteristic GattChar = streamService.getCharacteristic(uiCharacteristicUUID);
                if (GattChar != null) {
                    if(bActive) {
                        gatt.setCharacteristicNotification(GattChar, true);
                        BluetoothGattDescriptor descriptor = GattChar.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }

                    ret = GattChar;
                }
            }
        } catch (Exception e) {/* nothing is necessary. */}

        return ret;
    }

    /**
     * Values that are not a known BluetoothProfile state come back as their number, so 9 becomes
     * "9".
     */
    private static String stateToString(int state) {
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
                break;
        }
        return String.valueOf(state);
    }

    /**
     * A packet is handled only if it passes checkCRCBLEPacket and starts with 0xFE. Anything else
     * is dropped silently.
     */
    private void dispatchCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (characteristic != null) {
            byte[] value = characteristic.getValue();
            if (checkCRCBLEPacket(value)) {
                if(value[0] == (byte) 0xfe) {
                    // The response test must come first. A type byte of 0x30 also matches the
                    // command mask, because 0x30 & 0x20 is 0x20, so testing command first would
                    // ignore responses.
                    if((value[1] & PACKET_TYPE_RESPONSE) == PACKET_TYPE_RESPONSE) {
                        mOTAResponseListener.onResponseReceived(value);
                    } else if((value[1] & PACKET_TYPE_COMMAND) == PACKET_TYPE_COMMAND) {
                        // command packets are ignored
                    } else if((value[1] & PACKET_TYPE_STREAM) == PACKET_TYPE_STREAM) {
                        parserStreamingPacket(value);
                    }
                }
            }
        }
    }

    /**
     * Frame layout is [0xEF, 0x01, length, data..., checksum]. Only the low 8 bits of dataLength
     * fit in the length byte.
     */
    private void sendBlePacket(byte[] data, int dataLength){
        byte[] packet = new byte[dataLength + 4];
        byte packetCRC = 0;

        packet[0] = (byte)0xEF;
        packet[1] = 0x01;
        packet[2] = (byte)(dataLength);
        System.arraycopy(data, 0, packet, 3, dataLength);

        // The checksum sums the bytes from index 1 through the last data byte, leaving out 0xEF.
        // Byte addition wraps, so it keeps only the low byte of the sum. For data {0x22, 0x00} the
        // packet is EF 01 02 22 00 25, since 0x01 + 0x02 + 0x22 + 0x00 = 0x25.
        for(int i = 1 ; i< packet.length - 1 ; i++){
            packetCRC += packet[i];
        }

        packet[packet.length - 1] = packetCRC;

        if (mWriteCharacteristic != null) {
            // The write is tried at most three times, and each try waits up to 100 ms for a
            // confirmation. If the write itself throws, the wait still runs, and that try counts
            // as failed unless a result arrives anyway.
            for(int i = 0 ; i < 3 ; i++){
                try {
                    mWriteCharacteristic.setValue(packet);
                    mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
                }catch (Exception e){

                }

                if (waitForWriteResult()){
                    Log.e("PGBLEInterface","BLE Write Success");
                    break;
                }

                Log.e("PGBLEInterface","BLE Write Error");
            }
        }

        try {
            // This pause runs even when no write characteristic was found, so every call costs at
            // least mWriteDelayMs.
            Thread.sleep(mWriteDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns mWriteResult as last set by setWriteResult and clears it, so a result from an
     * earlier write is not returned again.
     */
    private boolean waitForWriteResult(){
        boolean result;
        synchronized (mWaitLock) {
            try {
                // A notify that happens before this wait starts is not queued. The wait then runs
                // its full 100 ms, but it still returns true if setWriteResult already stored
                // true.
                mWaitLock.wait(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            result = mWriteResult;
            mWriteResult = false;
        }

        return result;
    }

    /**
     * The result is stored before notify so the waiting sender reads the new value when it wakes.
     * A confirmed write is also the ack that SendOTA2BLE waits for.
     */
    final void setWriteResult(boolean bResult){

        mWriteResult = bResult;
        mAckReceived = bResult;

        try {
            // Sleeps 10 ms on the reporting thread before signalling, which delays the waiting
            // sender by that much.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        synchronized (mWaitLock) {
            // notify wakes at most one thread waiting in waitForWriteResult.
            mWaitLock.notify();
        }
    }

    /**
     * Notifications are enabled only on the read characteristic. The result is true only when both
     * characteristics were found.
     */
    final boolean setupCharacteristics(BluetoothGatt gatt) {
        mReadCharacteristic = setupCharacteristic(gatt
                , UUID.fromString(PGGattAttributes.PG_STREAMING_SERVICE_READ_UUID)
                , true);

        mWriteCharacteristic = setupCharacteristic(gatt
                , UUID.fromString(PGGattAttributes.PG_STREAMING_SERVICE_WRITE_UUID)
                , false);

        return ((mReadCharacteristic != null) && (mWriteCharacteristic != null));
    }

    private static boolean isDeviceBonded(final BluetoothDevice device) {
        return (device.getBondState() == BluetoothDevice.BOND_BONDED);
    }

    /**
     * The owner argument is not used. This overload only exposes the private check to package
     * code.
     */
    static boolean isDeviceBonded(PGBLEInterface owner, BluetoothDevice device) { return isDeviceBonded(device); }

    /**
     * Lets package code hand incoming characteristics to this owner's private dispatcher.
     */
    static void dispatchCharacteristic(PGBLEInterface owner, BluetoothGattCharacteristic c) { owner.dispatchCharacteristic(c); }

    // under the owner's lock, as penDisconnectReq and OnDisconnected use the handle
    static void setBluetoothGatt(PGBLEInterface owner, BluetoothGatt gatt) { synchronized (owner) { owner.mBluetoothGatt = gatt; } }

    /*
     *
     * BLE
     */
    BluetoothGattCallback mGattCallback = new PGBLEInterfaceGattCallback(PGBLEInterface.this);

    /**
     * Any existing bond is removed first, then after 100 ms a new bond is started; the pen's
     * pairing request is confirmed by PenManager's pairing-request receiver, not here.
     */
    public void pairDevice(BluetoothDevice target) {
        unPairDevice(target);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // createBond only starts bonding and returns before it completes. The system reports
        // completion later.
        target.createBond();
    }

    public void unPairDevice(BluetoothDevice target) {
        try {
            // removeBond is reached by reflection. Any failure, including the method not existing,
            // is swallowed, so pairDevice still goes on to createBond.
            Method m = target.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(target, (Object[]) null);
        } catch (Exception e) { }
    }

    /*
     *
     * Command
     */

    @Override
    public void OnConnectFailed(PenCommand.PEN_CONNECT_FAILURE_CODE code) {
        // Resets the handshake flags so the next attempt starts fresh. The GATT handle and
        // listener are left in place here.
        mbGotPenInfo = false;
        mbCTSSent = false;
        mbGotRTS = false;
    }

    @Override
    public synchronized void OnDisconnected(PenCommand.PEN_CONNECT_FAILURE_CODE code) {
        // Holds the same monitor as penDisconnectReq and setBluetoothGatt, so the handle cannot be
        // replaced mid-teardown. It is disconnected, closed and then nulled.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }

        if (mBluetoothDevice != null) {
            mBluetoothDevice = null;
        }

        if (mBluetoothAdapter != null) {
            mBluetoothAdapter = null;
        }

        // With the listener dropped, no further pen data reaches the previous caller.
        mOnPenDataListener = null;

        mbGotPenInfo = false;
        mbCTSSent = false;
        mbGotRTS = false;
    }

    @Override
    public void penConnectReq(String devAddr, // BT address of certain pen
                              OnPenDataListener sListener, // event listener for pen data
                              boolean bCTSPaused, // true if user wants to pause data receiving
                              int retryCount) {
        // The adapter is fetched again on each request because OnDisconnected nulls it.
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        this.mDeviceAddress = devAddr;
        mOnPenDataListener = sListener;
        mbCTSParamPaused = bCTSPaused;

        // Clears the flags left by any earlier session before the new attempt reports its state.
        mbConnReqCancelled = false;
        mbCTSSent = false;
        mbGotPenInfo = false;
        mbGotRTS = false;

        mBluetoothDevice =  mBluetoothAdapter.getRemoteDevice(mDeviceAddress);

        // An unbonded pen gets a BONDING state report and a new bond, and PGBLEBondWaitTask runs
        // on its own thread. No GATT connection is opened on that path here.
        if(!isDeviceBonded(mBluetoothDevice)) {
            NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
                    new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_BONDING
                            , PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE));
            pairDevice(mBluetoothDevice);
            new Thread(new PGBLEBondWaitTask(this)).start();
        } else {

            NotifyConnection(PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
                    new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING
                            , PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE));

            // autoConnect false makes a direct connection attempt. Its events go to mGattCallback.
            mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
        }
    }

    @Override
    public synchronized void penDisconnectReq() {
            // The handle stays set after this. OnDisconnected is what clears it.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
    }

    // All pen interface layer inherited from PGPenInterface must implement the interface
    @Override
    public void destroy() {
    }

    @Override
    public boolean penPauseStream() {
        // penPauseStream sends 0 and penResumeStream sends 1 for the same flow-control parameter.
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_FLOW_CTRL_REQ,
                (byte) 0, (byte) 0);
    }

    @Override
    public boolean penResumeStream() {
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_FLOW_CTRL_REQ,
                (byte) 1, (byte) 0);
    }

    public boolean penPenOpModeReq(byte mode) {
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_OP_MODE_REQ,
                mode, (byte) 0);
    }

    @Override
    public boolean penPenInfoReq() {
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_PEN_INFO_REQ,
                (byte) 0, (byte) 0);
    }

    @Override
    public boolean penBatteryInfoReq() {
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_BAT_INFO_REQ,
                (byte) 0, (byte) 0);
    }

    @Override
    public boolean penGetMemoryUsed() {
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_MEM_INFO_REQ,
                (byte) 0, (byte) 0);
    }

    /**
     * These sleep, alarm and notification requests send nothing and return false.
     */
    @Override
    public boolean penGetSleepNotificationStatus() {
        return false;
    }

    @Override
    public boolean penGetIdleSleepControl() {
        return false;
    }

    @Override
    public boolean penGetConnectionSleepTimeout() {
        return false;
    }

    @Override
    public boolean penSetSleepNotificationControl(boolean bEnabled) {
        return false;
    }

    @Override
    public boolean penSetIdleSleepControl(boolean bDefaultSleep, short secsToSleep) {
        return false;
    }

    @Override
    public boolean penSetConnectionSleepTimeout(boolean bDefaultSleep, short secsToSleep) {
        return false;
    }

    @Override
    public boolean penGetSoundStatus() {
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_SOUND_CONTROL_REQ,
                (byte) 0, (byte) 0);
    }

    @Override
    public boolean penSetSoundControl(byte soundId, boolean bEnabled) {
        // The enabled flag is sent as the second parameter, 1 for true and 0 for false.
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_SOUND_CONTROL_REQ,
                soundId, (bEnabled) ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean penConfirmSleepNotification(boolean bSleep) {
        return false;
    }

    @Override
    public boolean penSetNoConnectionAlarm(boolean bEnabled) {
        return false;
    }

    @Override
    public boolean penGetNoConnectionAlarm() {
        return false;
    }

    @Override
    public boolean penSetOpMode(byte nOpMode) {
        // Modes 0 and 1 are sent as they are. Mode 7 is also stored in mPenMode. Any other value,
        // for example 2, returns false with nothing sent. The send result is ignored, so an
        // accepted mode returns true.
        if (nOpMode == 0 || nOpMode == 1) {
            HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_OP_MODE_REQ, nOpMode, (byte) 0);
        } else if (nOpMode == 7){
            HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_OP_MODE_REQ, nOpMode, (byte) 0);
            mPenMode = 7;
        } else {
            return false;
        }

        try {
            // Blocks the caller 300 ms after every accepted mode change.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean penSetHoverMode(byte nHoverMode) {
        // Any value other than 1 sends 0, so 2 behaves like 0.
        return HandlerHostMessage(PGPenInterface.HostMessageParamId.HOST_PARAMID_HOVER_ENABLE_REQ,
                (nHoverMode == 1) ? (byte) 1 : (byte) 0, (byte) 0);
    }

    @Override
    public void penClearMemory() {
        // The payload becomes [34, 0, 0, 0], framed by send2BluetoothLE with its result discarded.
        sendUsbCommand((byte) 34, (byte) 0, (byte) 0);
    }

    // sending host message to pen through BLE
    public void SendHostCommand(byte[] payload, byte payloadLength) {
        // Wraps the payload as [0x10, length, payload...] and then frames it like sendBlePacket. A
        // 3-byte payload gives 5 data bytes and a 9-byte packet. payload must hold at least
        // payloadLength bytes.
        byte[] data = new byte[payloadLength+2];
        data[0] = 0x10;
        data[1] = payloadLength;

        for(int i=0; i<payloadLength; i++){
            data[i+2] = payload[i];
        }

        byte[] packet = new byte[data.length + 4];
        byte packetCRC = 0;

        packet[0] = (byte)0xEF;
        packet[1] = 0x01;
        packet[2] = (byte)(data.length);
        System.arraycopy(data, 0, packet, 3, data.length);

        for(int i = 1 ; i< packet.length - 1 ; i++){
            packetCRC += packet[i];
        }

        packet[packet.length - 1] = packetCRC;

        if (mWriteCharacteristic != null) {
            for(int i = 0 ; i < 3 ; i++){
                try {
                    mWriteCharacteristic.setValue(packet);
                    mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
                }catch (Exception e){
                    //Error
                }

                if (waitForWriteResult()){
                    Log.e("PGBLEInterface","BLE Write Success");
                    break;
                }

                Log.e("PGBLEInterface","BLE Write Error");
            }
        }

        try {
            Thread.sleep(mWriteDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendHostMessage(byte[] payload, byte nPayloadLength) {
        // Uses the same inner layout as SendHostCommand, but hands it to send2BluetoothLE and
        // ignores whether the write was confirmed.
        byte[] newPayload = new byte[nPayloadLength + 2];
        newPayload[0] = 0x10;
        newPayload[1] = nPayloadLength;
        for (int i = 0; i < nPayloadLength; i++)
            newPayload[2 + i] = payload[i];

        send2BluetoothLE(newPayload, newPayload.length, 0);
    }

    /**
     * Polls about every millisecond. It returns true as soon as mAckReceived is set, and false
     * once the counter reaches 100 after about 100 sleeps.
     */
    private boolean waitForAck(){
        int timeOut = 0;
        while(!mAckReceived){
            if(timeOut++ == 100){
                return false;
            }else{
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return  true;
    }

    private void checkStreamingService()
    {
        BluetoothGattService gattService = mBluetoothGatt.getService(PGGattAttributes.String2UUID(PGGattAttributes.PG_STREAMING_SERVICE_UUID));
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(PGGattAttributes.String2UUID((PGGattAttributes.PG_STREAMING_SERVICE_WRITE_UUID)));
    }

    /**
     * Makes a single try with no retry and no pacing delay. Clearing mAckReceived first means only
     * a confirmation of this write counts. It returns false when there is no write characteristic
     * or no confirmation arrives in time.
     */
    public boolean SendOTA2BLE(byte[] otaData, int otaDataLength){
        byte[] packet = new byte[otaDataLength + 4];
        byte packetCRC = 0;

        packet[0] = (byte)0xEF;
        packet[1] = 0x01;
        packet[2] = (byte)otaDataLength;
        System.arraycopy(otaData, 0, packet, 3, otaDataLength);

        for(int i = 1 ; i< packet.length - 1 ; i++){
            packetCRC += packet[i];
        }

        packet[packet.length - 1] = packetCRC;

        boolean bSuccess = false;
        if (mWriteCharacteristic != null) {
            mAckReceived = false;
            try {
                mWriteCharacteristic.setValue(packet);
                mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
            }catch (Exception e){
                //Error
            }

            if (waitForAck())
            {
                bSuccess = true;
            }
        }

        return bSuccess;
    }

    /**
     * The payload is [cmd, 0, param1, param2], which framing turns into an 8-byte packet.
     */
    public void sendUsbCommand(byte cmd, byte param1, byte param2) {
        byte[] newPayload = new byte[4];
        newPayload[0] = cmd;
        newPayload[1] = 0;
        newPayload[2] = param1;
        newPayload[3] = param2;
        send2BluetoothLE(newPayload, newPayload.length, 0);
    }

    /**
     * Same framing and three-try loop as sendBlePacket. It returns true only if an attempt was
     * confirmed, and false when the write characteristic is null, after still pausing
     * mWriteDelayMs.
     */
    public boolean send2BluetoothLE(byte[] data, int dataLength, int delay){
        byte[] packet = new byte[dataLength + 4];
        byte packetCRC = 0;

        packet[0] = (byte)0xEF;
        packet[1] = 0x01;
        packet[2] = (byte)(dataLength);
        System.arraycopy(data, 0, packet, 3, dataLength);

        for(int i = 1 ; i< packet.length - 1 ; i++){
            packetCRC += packet[i];
        }

        packet[packet.length - 1] = packetCRC;

        boolean bSuccess = false;
        if (mWriteCharacteristic != null) {
            for(int i = 0 ; i < 3 ; i++){
                try {
                    mWriteCharacteristic.setValue(packet);
                    mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
                }catch (Exception e){
                    //Error
                }

                if (waitForWriteResult()){
                    bSuccess = true;
                    break;
                }

                Log.e("PGBLEInterface","BLE Write Error");
            }
        }

        try {
            Thread.sleep(mWriteDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return bSuccess;
    }

    /**
     * Must be set before OTA traffic starts, because dispatchCharacteristic calls the listener
     * without a null check.
     */
    public void setOTACommandResponseListener(OnOTAResponseListener listener){
        mOTAResponseListener = listener;
    }

}
