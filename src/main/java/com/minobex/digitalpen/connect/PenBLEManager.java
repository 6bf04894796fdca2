/*
 * Wraps the pen SDK's PenManager in a singleton that is handed out only after LicenseVerifier
 * accepts a license. Building the instance registers it as the SDK stream listener, stores an
 * SdkInfo row keyed by the device IMEI, and registers a connectivity receiver. Connect, disconnect
 * and pen requests go through PenManager, with one handler object per SDK callback. Some requests
 * also build a raw host packet and pass it to an OnSendCommandListener. SDK stream callbacks are
 * relayed to the app's OnPenStreamListener, and connection notices update mBlePenStatus before
 * reaching OnPenConnectListener.
 */
package com.minobex.digitalpen.connect;

import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.loopj.android.http.AssertUtils;
import com.loopj.android.http.ResponseHandlerInterface;
import com.rallavio.lib.util.PGUtils;
import com.rallavio.sdk.pen.PGPen;
import com.rallavio.sdk.pen.PenCommand;
import com.rallavio.sdk.pen.PenManager;
import com.minobex.digitalpen.MinobexManager;
import com.minobex.digitalpen.common.CommonUtil;
import com.minobex.digitalpen.common.LogUtil;
import com.minobex.digitalpen.main.MinobexSdkReceiver;
import com.minobex.digitalpen.crypto.LicenseVerifier;
import com.minobex.digitalpen.network.ReportClient;
import com.minobex.digitalpen.storage.PenInfo2;
import com.minobex.digitalpen.storage.PenInfoDao;
import com.minobex.digitalpen.storage.SdkInfo;
import com.minobex.digitalpen.storage.SdkInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 *
 * BLE pen의 connection 관리 및 command packet 생성.
 * streaming 이벤트 전달 담당
 *
 */
public class PenBLEManager implements com.rallavio.sdk.pen.OnPenStreamListener
{
    public static final UUID CONFIG_DESCRIPTOR = UUID.fromString( "00002902-0000-1000-8000-00805f9b34fb" );
    /**
     * Holds the single instance. It is set only by create, and only after a license check passes.
     */
    private static PenBLEManager	instance = null;

    public static enum ConFailReasonEnum {
        NFR_DISCONNECTED,
        NFR_NOT_FOUND_SERVICE,
        NFR_NOT_FOUND_DEVICE,
        NFR_GATT_ERROR
    };

    /**
     * Held in mBlePenStatus. It changes only through notifyConnection, initialize and
     * setBLEStatus, never from the SDK's own connect state.
     */
    public enum BLEPenStatus {
        BPS_CONNECTED,
        BPS_DISCONNECTED,
        BPS_CONNECTTING,
        BPS_CONNECT_FAIL
    }

    PGUtils             mPenUtils = null;
    AssertUtils seqHandler = null;

    public MinobexSdkReceiver 		receiver;

    public final int EVENT_PEN_DOWN		= 5;
    /**
     * Derived from EVENT_PEN_DOWN, so it is 6 and stays one above it if that value changes.
     */
    public final int EVENT_PEN_UP		= EVENT_PEN_DOWN + 1;

    public enum NotifyStreaming { NS_NEW_SESSION, NS_EVENT, NS_COORDINATE, NS_PENINFO, NS_BATTERY, NS_MEMORY, NS_DISCONNECT };

    public static final byte UMT_NONT               = 0x00;
    /**
     * Written into byte 1 of every frame built by getSend2ReliableBluetoothLE and
     * getSend2BluetoothLE.
     */
    public static final byte UMT_STREAMING          = 0x01;
    public static final byte UMT_USB_COMMAND 		= 0x02;
    public static final byte UMT_FIRMWARE_UPGRADE	= 0x03;
    public static final byte UMT_DUT_TEST	        = 0x04;
    public static final byte UMT_DEBUG	            = 0x05;

    final int 			BT_STREAMING_MASK       = 0x10;
    final int 			BT_USB_COMMAND_MASK 	= 0x20;

    /**
     * Order matters: getSctCommand turns a command byte straight into a constant by ordinal, so
     * reordering or inserting constants changes how bytes are read.
     */
    public enum RequestHandlerCommand {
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
        RHC_DEV_BLE_INTERVAL
    };

    /**
     * The ordinals are sent as command bytes, for example RHS_HOST_CTS is 0, RHS_HOST_REQ_MEM_INFO
     * is 4 and RHS_HOST_REQ_HOVER_MODE is 8. Reordering these constants changes what goes on the
     * wire.
     */
    public enum ResponseHandlerCommand {
        RHS_HOST_CTS,
        RHS_HOST_RSP_ACK,
        RHS_HOST_RSP_NAK,
        RHS_HOST_REQ_BAT_INFO,
        RHS_HOST_REQ_MEM_INFO,
        RHS_HOST_REQ_PEN_INFO,
        RHS_HOST_REQ_PEN_MODE,
        RHS_HOST_REQ_ERASE_ALL,
        RHS_HOST_REQ_HOVER_MODE,
        RHS_HOST_REQ_PEN_EXT_INFO
    }

    /**
     * Each constant carries its message code. getIndexPGStreamingMessageType searches these codes
     * and returns the position of the matching constant.
     */
    public enum PGStreamingMessageType{
        MT_REQUEST_COMMAND(0x10),
        MT_EVENT(0x11),
        MT_COORDINATE(0x12),
        MT_NO_COORDINATE(0x13),
        MT_GET_PEN_INFO(0x14),
        MT_GET_PEN_INFO_EXT(0x15),
        MT_MULTI_COORIDNATE(0x16);

        int value;

        PGStreamingMessageType(int value) {
            this.value = value;
        }
    }

    /**
     * changeOperatingMode sends the ordinal as a byte, so RELIABLE is 0, LOW_LATENCY is 1 and NONE
     * is 8.
     */
    public enum OperatingMode {
        RELIABLE,
        LOW_LATENCY,
        RESERVED2,
        RESERVED3,
        RESERVED4,
        RESERVED5,
        RESERVED6,
        RESERVED7,
        NONE
    }

    public enum NotifyConnectionEnum {
        NC_CONNECT,
        NC_CONNECT_FAIL,
        NC_START_PEN_SERVICE
    }

    int 				m_nFsrCnt = 0;

    byte[]				m_PrivousPageAddress = new byte[8];

    private String      mPenInfo = null;

    OnPenStreamListener     mOnPenStreamListener = null;
    OnPenConnectListener    mOnPenConnectListener = null;
    OnSendCommandListener   mOnSendCommandListener;

    PenInfoListener		mPenInfoListener;

    private BLEPenStatus		mBlePenStatus = BLEPenStatus.BPS_DISCONNECTED;

    PenInfoDao penInfoDao;
    PenManager mPenManager;

    /**
     * Built with this manager and passed to ReportClient by uploadPenLog, so report results come
     * back through it.
     */
    ResponseHandlerInterface penResponse = new PenResponseHandler(this);

    /**
     * Each handler below wraps this manager and is the callback that the matching PenManager
     * request in this class receives.
     */
    private PenCommand.OnPenModeChangedListener         mOnPenModeChangedListener = new PenModeChangedHandler(this);
    private PenCommand.OnBatteryInfoListener            mOnCmdBatterInfoListener = new PenBatteryInfoHandler(this);
    private PenCommand.OnPenInfoListener                mOnCmdPenInfoListener = new PenInfoHandler(this);
    private PenCommand.OnMemoryUsedListener             mOnCmdMemoryUsedListener = new PenMemoryUsedHandler(this);
    private PenCommand.OnMemoryClearListener            mOnCmdMemoryClearedListener = new PenMemoryClearedHandler(this);
    private PenCommand.OnHoverModeChangedListener       mOnCmdHoverChangedListener = new PenHoverChangedHandler(this);
    private PenCommand.OnSoundStatusListener            mOnSoundStatusListener = new PenSoundStatusHandler(this);
    private PenCommand.OnConnectStateListener           mOnConnectStateListener = new PenConnectStateHandler(this);

    /**
     * The constructor needs MinobexManager.mContext to be set already. It registers this object as
     * the stream listener before storing SDK info and registering the connectivity receiver.
     */
    private PenBLEManager()
    {
        mPenUtils = new PGUtils();

        // Used by insertPenInfo to look up and save pen records.
        penInfoDao = new PenInfoDao(MinobexManager.mContext);

        // Every connect, disconnect, request and sound method goes through this SDK entry point.
        // Each of them silently does nothing if it is null.
        mPenManager = PenManager.GetInstance(MinobexManager.mContext);

        mPenManager.setPenStreamListener(this, "PenBLEManager");

        insertSdkInfo();
        registReceiver();
    }

    /**
     * Returns null whenever the license check fails, even if an instance already exists. A passing
     * license returns the same object on every call, built on the first passing call.
     */
    public static final PenBLEManager create(byte[] pLicense)
    {
        PenBLEManager penBLEManager = null;

        if(LicenseVerifier.checkLicense(pLicense) == true)
        {
            if(instance == null)
            {
                instance = new PenBLEManager();
            }

            penBLEManager = instance;
        }

        return penBLEManager;
    }

    public void disconnect() {
        if (mPenManager != null) {
            mPenManager.penDisconnect();
        }
    }

    /**
     * The pen is always described as type ADP_611 with the given name and Bluetooth address. The
     * connection outcome arrives at mOnConnectStateListener, not through the return value.
     */
    public void connect(String name, String address) {
        if (mPenManager != null) {
            PGPen pen			= new PGPen();
            pen.mPenType 		= PGPen.PEN_TYPE.ADP_611;
            pen.mName			= name;
            pen.mBtAddress		= address;
            mPenManager.penConnect(pen, mOnConnectStateListener, 1);
        }
    }

    /**
     * Returns the ordinal of PenManager's state. It also returns 0 when there is no manager, so
     * that case cannot be told apart from the state whose ordinal is 0.
     */
    public int getConnectedState() {
        int result = 0;
        if (mPenManager != null) {
            result = mPenManager.getPenState().ordinal();
        }

        return result;
    }

    /**
     * Inserts a row only when none exists yet for this IMEI, so building the manager again does
     * not add duplicate rows. Fields not set here keep whatever SdkInfo starts with.
     */
    public void insertSdkInfo() {
        SdkInfoDao sdkInfoDao = new SdkInfoDao(MinobexManager.mContext);
        String		imei = CommonUtil.getIMEI(MinobexManager.mContext);

        SdkInfo savedInfo = sdkInfoDao.findSdkInfoBySerial(imei);
        if(savedInfo == null) {

            SdkInfo sdkInfo = new SdkInfo();
            sdkInfo.sdkId = "YOUR_SDK_ID";

            sdkInfo.type = 1002;

            //serialNum : IMEI
            sdkInfo.serialNum = imei;

            //SDK 버전 정보
            sdkInfo.version = "";
            //SDK명:
            sdkInfo.name = "";

            SQLiteOpenHelper sqLiteOpenHelper = sdkInfoDao.dbHelper;
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", sdkInfo.name);
            values.put("version", sdkInfo.version);
            values.put("regId", sdkInfo.regId);
            values.put("mac", sdkInfo.mac);
            values.put("serialNum", sdkInfo.serialNum);
            values.put("sdkId", sdkInfo.sdkId);
            values.put("type", sdkInfo.type);

            // serialNum is the null-column hack that SQLiteDatabase.insert uses if values were
            // ever empty. The database is closed right after the single insert.
            db.insert("SdkInfo", "serialNum", values);
            db.close();

        }
    }

    /**
     * Each call creates a new receiver and stores it in the receiver field. unRegistReceive only
     * knows about the most recent one.
     */
    public void registReceiver() {
        receiver = new MinobexSdkReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        MinobexManager.mContext.registerReceiver(receiver, filter);
    }

    /**
     * The receiver field is cleared after unregistering.
     */
    public void unRegistReceive() {
        // The null guard stops a second call from unregistering an already-removed receiver, which
        // Android rejects with IllegalArgumentException.
        if (receiver != null) {
            MinobexManager.mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Rebuilds PGUtils only if it is missing, and forces the reported status back to disconnected
     * without touching the SDK connection.
     */
    public void initialize()
    {
        if(mPenUtils == null)
        {
            mPenUtils = new PGUtils();
        }
        mBlePenStatus = BLEPenStatus.BPS_DISCONNECTED;
    }

    /**
     * Compares each constant's code with the byte. For example, 0x12 matches MT_COORDINATE and
     * returns 2, and a byte with no match returns -1.
     */
    private int getIndexPGStreamingMessageType(final byte value){
        int iRet = -1;

        for(int i=0; i<PGStreamingMessageType.values().length; i++){
            PGStreamingMessageType test = PGStreamingMessageType.values()[i];
            if(test.value == value)
            {
                iRet = i;
                break;
            }
        }

        return iRet;
    }

    /**
     * pgType is an ordinal, not a message code. A value of -1 or one past the last constant throws
     * ArrayIndexOutOfBoundsException.
     */
    private PGStreamingMessageType getPGStreamingMessageType(final int pgType){
        return PGStreamingMessageType.values()[pgType];
    }

    /**
     * The byte is used as an array index, so any value outside 0 to 11 throws.
     */
    private RequestHandlerCommand getSctCommand(final byte command){
        return RequestHandlerCommand.values()[command];

    }

    /**
     * Mirrors the frame layout of getSend2ReliableBluetoothLE. With packet[2] equal to 4, length
     * is 6, bytes 1 to 6 are summed with byte wraparound, and the sum is compared with packet[7].
     * The packet must be at least packet[2] + 4 bytes long.
     */
    boolean checkCRCBLEPacket(byte[] packet){
        int length = ( (int)packet[2]) + 2;
        byte crcChk = 0;

        for(int i=0; i<length; ++i)
        {
            crcChk += packet[i+1];
        }

        if(crcChk == packet[length+1])
        {
            return true;
        }

        return false;
    }

    /**
     *
     * @param lPageCode macro to get page address from page code.
     * @return
     */
    public String getPageAddr(long lPageCode)
    {
        String sRet = "";
        if(mPenUtils != null)
        {
            sRet = mPenUtils.GetPageAddr(lPageCode);
        }

        return sRet;
    }

    //******* Response Command Implements *******//

    public String getVidStr(int vid) {
        // Writes the low byte first, then the high byte. For example, vid 0x1234 gives
        // bytesToHex(0x34) followed by bytesToHex(0x12).
        String strVendor = new PGUtils().bytesToHex((byte) (vid & 0xFF)) + new PGUtils().bytesToHex((byte) (((vid >> 8) & 0xFF)));
        return strVendor;
    }
    //******* Response Command Implements *******//
    public String getPidStr(int pid) {
        String strProduct = new PGUtils().bytesToHex((byte) (pid & 0xFF)) + new PGUtils().bytesToHex((byte) (((pid >> 8) & 0xFF)));
        return strProduct;
    }
    //******* Response Command Implements *******//
    public String getSwVerStr(int swVer) {
        // For swVer 0x2105 the result is bytesToHex(0x05), then nibbleToHex(2), then
        // nibbleToHex(1), joined with dots. The low byte is major, and the high byte's two nibbles
        // are minor and patch.
        String strVersion = new PGUtils().bytesToHex((byte) (swVer & 0xFF)) + "." + new PGUtils().nibbleToHex(
                (byte) (((((swVer >> 8) & 0xFF) >> 4) & 0x0F))) + "." + new PGUtils()
                .nibbleToHex((byte) (((swVer >> 8) & 0xFF) & 0x0F));
        return strVersion;
    }

    /**
     *
     * @param sessionId macro to get book number from session id.
     * @return
     */
    public int getBookNum(long sessionId)
    {
        int nRet = 0;
        if(mPenUtils != null)
        {
            nRet = mPenUtils.GetBookNum(sessionId);
        }
        return nRet;
    }

    /**
     *
     * @param lPageCode macro to get shelf number from page code.
     * @return
     */
    public int getShelfNum(long lPageCode)
    {
        int nRet = 0;
        if(mPenUtils != null)
        {
            nRet = mPenUtils.GetShelfNum(lPageCode);
        }
        return nRet;
    }

    /**
     *
     * @param lPageCode macro to get page number from page code.
     * @return
     */
    public int getPageNum(long lPageCode)
    {
        int nRet = 0;
        if(mPenUtils != null)
        {
            nRet = mPenUtils.GetPageNum(lPageCode);
        }
        return nRet;
    }

    /**
     *
     * @param lPageCode macro to get pen id from page code.
     * @return
     */
    public String getPenId(long lPageCode)
    {
        String sRet = "";
        if(mPenUtils != null)
        {
            sRet = mPenUtils.GetPenID(lPageCode);
        }
        return sRet;
    }

    /**
     * set of host command packet.
     * @param command
     * @param length
     * @return
     */
    private synchronized byte[] getHostCommand(byte[] command, byte length)
    {
        // Builds 0x10, then the length byte, then the first length bytes of command, so command
        // must hold at least length bytes. Example for hostCts: [0x10, 2, 0, 0], cmdSize 4, which
        // becomes the 8-byte frame [0xEF, 0x01, 4, 0x10, 2, 0, 0, 0x17].
        int cmdSize = length + 2;
        byte[] hostCommand = new byte[cmdSize];
        hostCommand[0] = 0x10;
        hostCommand[1] = (byte)length;

        for(int i=0; i<length; ++i)
        {
            hostCommand[i+2] = command[i];
        }

        return getSend2ReliableBluetoothLE(hostCommand, cmdSize);
    }

    public void changeOperatingMode(final OperatingMode operatingMode)
    {
        // Only the first two bytes are set. With length 3, the third byte sent is zero. For
        // LOW_LATENCY the payload is 0x06, 1, 0.
        byte[] commandByte = new byte[10];
        commandByte[0] = 0x06;
        commandByte[1] = (byte)(operatingMode.ordinal());
        byte[] command = getHostCommand(commandByte, (byte)0x03);

        if(mOnSendCommandListener != null)
        {
            mOnSendCommandListener.sendHostCommand(command);
        }
    }

    /**
     * packet send to request clearing the pen's whole memory.
     */
    public void clearMemery()
    {
        // Produces the 4-byte payload [0x22, 0, 0, 0] framed to 8 bytes, and sends it through
        // sendUsbCommand, not sendHostCommand.
        byte[] command = getUsbCommand((byte)0x22, (byte)0x00, (byte)0x00);
        if(mOnSendCommandListener != null)
        {
            mOnSendCommandListener.sendUsbCommand(command);
        }
    }

    /**
     * packet send as response pen's coordinate packet.
     *
     */
    public void hostCts(){
        // With RHS_HOST_CTS at ordinal 0, the payload is two zero bytes. Nothing is sent unless a
        // send listener has been set.
        byte[] commandByte = new byte[2];
        commandByte[0] = (byte)ResponseHandlerCommand.RHS_HOST_CTS.ordinal();
        commandByte[1] = (byte)(0x00);
        byte[] command = getHostCommand(commandByte, (byte)0x02);

        if(mOnSendCommandListener != null)
        {
            mOnSendCommandListener.sendHostCommand(command);
        }
    }

    /**
     * packet send to request pen's information.
     *
     */
    public void requestPenInfo(PenInfoListener penInfoListener){
        // The request goes to the SDK with mOnCmdPenInfoListener. The penInfoListener argument is
        // not used here.
        if (mPenManager != null) {
            mPenManager.penGetPenInfo(mOnCmdPenInfoListener);
        }
    }

    /**
     * packet send to request pen's mode.
     *
     */
    public void requestHoverMode(boolean isUse){
        // Only commandByte[1], which is 1 for on and 0 for off, reaches penSetHoverMode. The
        // ordinal in byte 0 is not sent.
        byte[] commandByte = new byte[2];

        commandByte[0] = (byte)ResponseHandlerCommand.RHS_HOST_REQ_HOVER_MODE.ordinal();
        if(isUse){
            commandByte[1] = (byte)1;
        }else{
            commandByte[1] = (byte)0;
        }

        if (mPenManager != null) {
            mPenManager.penSetHoverMode(commandByte[1], mOnCmdHoverChangedListener);
        }
    }

    /**
     * request pen's battery information.
     *
     */
    public void requestBatInfo(){
        if (mPenManager != null) {
            mPenManager.penGetBattery(mOnCmdBatterInfoListener);
        }
    }

    /**
     * packet send to request pen's memory information(command of host).
     *
     */
    public void requestMemInfo(){
        // Sends two requests: a host packet with the single byte 4 (the ordinal of
        // RHS_HOST_REQ_MEM_INFO), framed as [0xEF, 1, 3, 0x10, 1, 4, 0x19] when a send listener
        // exists, and an SDK request answered through mOnCmdMemoryUsedListener.
        byte[] commandByte = new byte[1];

        commandByte[0] = (byte)ResponseHandlerCommand.RHS_HOST_REQ_MEM_INFO.ordinal();
        byte[] command = getHostCommand(commandByte, (byte)0x01);

        if(mOnSendCommandListener != null)
        {
            mOnSendCommandListener.sendHostCommand(command);
        }

        if (mPenManager != null) {
            mPenManager.penGetMemoryUsed(mOnCmdMemoryUsedListener);
        }
    }

    /**
     * pen sound off
     */
    public void allSoundOff()
    {
        if (mPenManager != null) {
            // Selector 1 is used by both all-sound methods and selector 2 by both sleep-sound
            // methods. The boolean turns that sound on or off.
            mPenManager.penSetSoundControl((byte)1, false, mOnSoundStatusListener);
        }
    }

    /**
     * pen sound on
     */
    public void allSoundOn()
    {
        // Like requestMemInfo, this sends both a raw host packet (payload 0x0d, 1, 1) and the SDK
        // sound request. allSoundOff uses only the SDK call.
        byte[] commandByte = new byte[10];

        commandByte[0] = 0x0d;
        commandByte[1] = 0x01;
        commandByte[2] = 0x01;

        byte[] command = getHostCommand(commandByte, (byte)0x03);

        if(mOnSendCommandListener != null)
        {
            mOnSendCommandListener.sendHostCommand(command);
        }

        if (mPenManager != null) {
            mPenManager.penSetSoundControl((byte)1, true, mOnSoundStatusListener);
        }
    }

    public void sleepSoundOn()
    {
        if (mPenManager != null) {
            mPenManager.penSetSoundControl((byte)2, true, mOnSoundStatusListener);
        }
    }

    public void sleepSoundOff()
    {
        if (mPenManager != null) {
            mPenManager.penSetSoundControl((byte)2, false, mOnSoundStatusListener);
        }
    }

    /**
     *
     * state of pen sound (host command)
     */
    public void getSoundState()
    {
        // Sends only a host packet with payload 0x0d, 0, 0. No SDK call is made, so any answer has
        // to come back through the send listener's channel.
        byte[] commandByte = new byte[10];

        commandByte[0] = 0x0d;
        commandByte[1] = 0x00;
        commandByte[2] = 0x00;

        byte[] command = getHostCommand(commandByte, (byte)0x03);

        if(mOnSendCommandListener != null)
        {
            mOnSendCommandListener.sendHostCommand(command);
        }
    }

    public String getPenInfo(){ return mPenInfo; }

    //*******************************//
    //******* Interface Public Functions ******
    //*******************************//

    public byte[] getSend2ReliableBluetoothLE(final byte[] cmd, final int length)
    {
        // The frame is 0xEF, UMT_STREAMING, the length byte, the payload, then a checksum. The
        // checksum is the byte-wrapped sum of every byte after 0xEF up to the checksum itself. The
        // header keeps only the low 8 bits of length.
        byte[] command = new byte[length+4];

        command[0] = (byte)0xEF;
        command[1] = UMT_STREAMING;
        command[2] = (byte)(length);
        System.arraycopy(cmd, 0, command, 3, length);
        byte crcbyte = 0;

        for(int i=1; i<command.length-1; ++i)
        {
            crcbyte += command[i];
        }

        command[command.length-1] =crcbyte;

        return command;
    }

    /**
     * Builds exactly the same frame as getSend2ReliableBluetoothLE. cmd must hold at least length
     * bytes, or arraycopy throws.
     */
    public byte[] getSend2BluetoothLE(final byte[] cmd, final int length)
    {
        byte[] command = new byte[length+4];

        command[0] = (byte)0xEF;
        command[1] = UMT_STREAMING;
        command[2] = (byte)(length);
        System.arraycopy(cmd, 0, command, 3, length);
        byte crcbyte = 0;

        for(int i=1; i<command.length-1; ++i)
        {
            crcbyte += command[i];
        }

        command[command.length-1] =crcbyte;

        return command;
    }

    private byte[] getUsbCommand(final byte cmd, final byte nForceFullMode, final byte nMode)
    {
        // Byte 1 is always zero. The other three bytes come straight from the arguments.
        byte[] command = new byte[4];

        command[0] = cmd;
        command[1] = 0;
        command[2] = nForceFullMode;
        command[3] = nMode;

        byte[] cmdbyte = getSend2BluetoothLE(command, command.length);

        return cmdbyte;
    }

    private void UsbCommandParsor(byte[] packet){

    }

	/*
	 * Set listener
	 */

    public void setOnSendCommandListener(OnSendCommandListener sender)
    {
        mOnSendCommandListener = sender;
    }

    public void setOnPenStreamListener(OnPenStreamListener listener)
    {
        mOnPenStreamListener = listener;
    }

    public void setOnPenConnectListener(OnPenConnectListener listener) {
        mOnPenConnectListener = listener;
    }

    /**
     * Nothing happens when no connect listener is set, not even a status change. Otherwise the
     * status is updated before the listener runs, so a listener calling getBLEStatus sees the new
     * value.
     */
    public void notifyConnection(NotifyConnectionEnum conNotify, final int lpAddress){

        if(mOnPenConnectListener != null){
            switch(conNotify){
                case NC_CONNECT:
                    mBlePenStatus = BLEPenStatus.BPS_CONNECTED;
                    mOnPenConnectListener.onConnected(lpAddress);
                    break;
                case NC_CONNECT_FAIL:
                    mBlePenStatus = BLEPenStatus.BPS_CONNECT_FAIL;
                    mOnPenConnectListener.onConnectFailed(lpAddress);
                    break;
                case NC_START_PEN_SERVICE:
                    mBlePenStatus = BLEPenStatus.BPS_CONNECTTING;
                    mOnPenConnectListener.onPenServiceStarted();
                    break;
            };
        }
    }

    public BLEPenStatus getBLEStatus(){ return mBlePenStatus; }

    public void setBLEStatus(BLEPenStatus status){ mBlePenStatus = status; }

    /**
     * Reads every SdkInfo row newest first by id and uses only the first one. If the table is
     * empty, nothing is saved or sent.
     */
    private void insertPenInfo(String penSerialNum) {
        List<SdkInfo> list = new ArrayList<SdkInfo>();
        PenInfo2 penInfo = new PenInfo2();

        SdkInfoDao sdkInfoDao = new SdkInfoDao(MinobexManager.mContext);
        SQLiteOpenHelper sqLiteOpenHelper = sdkInfoDao.dbHelper;
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();

        Cursor cursor = db.query(false, "SdkInfo", new String[]{"sdkId","type", "name", "version", "mac", "serialNum", "regId"},
                null, null, null, null, "id DESC", null);
        while (cursor.moveToNext()) {
            SdkInfo sdkInfo = new SdkInfo();
            sdkInfo.sdkId = cursor.getString(0);
            sdkInfo.type = cursor.getInt(1);
            sdkInfo.name = cursor.getString(2);
            sdkInfo.version = cursor.getString(3);
            sdkInfo.mac = cursor.getString(4);
            sdkInfo.serialNum = cursor.getString(5);
            sdkInfo.regId = cursor.getString(6);
            list.add(sdkInfo);
        }
        cursor.close();
        db.close();

        if (list.size() > 0) {
            SdkInfo sdkInfo = list.get(0);
            penInfo.penSerialNum = penSerialNum;
            penInfo.regId = sdkInfo.regId;
            penInfo.sdkId = sdkInfo.sdkId;
            penInfo.type = sdkInfo.type;
            penInfo.mac = sdkInfo.mac;
            penInfo.name = sdkInfo.name;
            penInfo.version = sdkInfo.version;
            penInfo.serialNum = sdkInfo.serialNum;

            // With network and a non-empty regId, the info is uploaded. Otherwise it goes through
            // penInfoDao, but only when findPenInfo already returns an entry for this serial.
            if (CommonUtil.checkNetWorkStatus()) {
                if (!TextUtils.isEmpty(sdkInfo.regId)) {
                    uploadPenLog(penInfo);
                } else {
                    if (penInfoDao.findPenInfo(penSerialNum) != null) {
                        penInfoDao.savePenInfo(penInfo);
                    }
                }
            } else {
                if (penInfoDao.findPenInfo(penSerialNum) != null) {
                    penInfoDao.savePenInfo(penInfo);
                }
            }
        }
    }

    private void uploadPenLog(PenInfo2 penInfo2) {
        ReportClient.getInstance().reportPenUse(penInfo2, penResponse);
    }

    /**
     * Only removes the connectivity receiver. The SDK listeners and the singleton stay in place.
     */
    public void destory(){
        unRegistReceive();
    }

    @Override
    public int onNewSession(long lSessionCode, short nBookNum, short nPageNum, String sPageAddress, String sOwner) {
        if (mOnPenStreamListener != null) {
            mOnPenStreamListener.onNewSession(lSessionCode, nBookNum, nPageNum, sPageAddress, sOwner);
        }
        return 0;
    }

    @Override
    public int onNewSession(long lSessionCode, short nBookNum, short nPageNum, String sPageAddress, String sOwner,
                            int sessionType) {
        if (this.mOnPenStreamListener != null) {
            this.mOnPenStreamListener.onNewSession(lSessionCode, nBookNum, nPageNum, sPageAddress, sOwner);
        }
        return 0;
    }

    @Override
    public int onPendown(byte nForce) {
        if (mOnPenStreamListener != null) {
            // The verifier's return value is ignored here, and nForce is not forwarded.
            LicenseVerifier.checkExceptionPoint(LicenseVerifier.exceptionPoint, 0, 0);
            mOnPenStreamListener.onPendown();
        }
        return 0;
    }

    @Override
    public int onCoord(long lSessionCode, long lPageCode, short nX, short nY, byte nForce, byte seq, boolean isHover) {
        // When the listener is null the check is skipped because of short-circuiting, and the
        // point is logged as an error. A failed check is logged the same way.
        if (mOnPenStreamListener != null && LicenseVerifier.checkExceptionPoint(LicenseVerifier.exceptionCount, nX, nY)) {
            // A session code of 0 is replaced by the current time in milliseconds. seq and isHover
            // are not forwarded.
            long lTime = lSessionCode == 0 ? System.currentTimeMillis() : lSessionCode;
            mOnPenStreamListener.onCoord(lTime, lPageCode, nX, nY, nForce);
        } else {
            LogUtil.d("error point : " + lSessionCode + ", page : " + getPageAddr(lPageCode) + ", nX : " + nX + ", nY : " + nY + ", nForce : " + nForce + ", seq:" + seq);
        }
        return 0;
    }

    @Override
    public int onNoCoord(short nEvent, byte seq)
    {
        if (mOnPenStreamListener != null) {
            // Only the first argument is forwarded. seq is dropped.
            mOnPenStreamListener.onNoCoord(nEvent);
        }
        return 0;
    }

    @Override
    public int onPenup(byte nCurFsr) {
        if (mOnPenStreamListener != null) {
            // nCurFsr is dropped, so the app only learns that the pen went up.
            mOnPenStreamListener.onPenup();
        }
        return 0;
    }

    @Override
    public int onDisconnected() {
        // Only relays the event. mBlePenStatus is not changed here and keeps its last value until
        // notifyConnection or setBLEStatus runs.
        if (mOnPenStreamListener != null) {
            mOnPenStreamListener.onDisconnected();
        }
        return 0;
    }

}
