/*
 * Runs a pen connection over a Bluetooth serial socket: penConnectReq registers
 * ConnectionStateReceiver for adapter, ACL and bond events, then starts the shared connecting
 * runnable on a new thread. Once openSocketStream has set the streams and createConnectedThread
 * has started a reader, ConnectedThread feeds raw reads into parseBTPakcet. That method
 * reassembles frames in a static buffer and routes them by type bits to the OTA listener,
 * UsbCommandParsor or the base class's streaming parser. Outbound data is wrapped into 0xEF-headed
 * frames with a byte-sum checksum. Closing mConnectSocket, from penCancelReq, penDisconnectReq or
 * stopThread, makes the blocked read fail, and the reader then reports a socket-error disconnect.
 */
package com.rallavio.lib.streaming.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.streaming.OnPenDataListener;
import com.rallavio.lib.streaming.PGPenInterface;
import com.rallavio.lib.streaming.ble.ota.OnOTAResponseListener;
import com.rallavio.lib.util.PGUtils;
import com.rallavio.sdk.pen.PenCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

public class PGSPPInterface extends PGPenInterface
{
	public static final String EXTRAS_DEVICE_NAME		= "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS	= "DEVICE_ADDRESS";

    /**
     * Sizes both the per-read buffer in ConnectedThread and the reassembly buffer m_data; one read
     * is capped at this many bytes before parsing.
     */
    private final static int M_DATA_MAX = 1024;   
	/**
	 * Bytes an outbound frame adds around its payload: header, reliability flag, size and
	 * checksum. A 6-byte payload therefore becomes a 10-byte frame.
	 */
	private static final int FORWARD1_CHECKSUM1_TYPE1_LENGTH1 = 4;          
	/**
	 * Number of consecutive parse calls that may end with unconsumed bytes before parseBTPakcet
	 * discards the whole buffer.
	 */
	private static final int M_RTYTIMEOUT_MAX = 20;    

	/**
	 * Static, so partial frames and their counters persist between reads and are shared by every
	 * instance of this class, not just the singleton.
	 */
	private static byte[] m_data = new byte[M_DATA_MAX];
	private static int    m_datasize  = 0;         
	private static int    m_rtytimeout  = 0;       
	
	
    BluetoothDevice     mConnectDev    =  null;                            
    BluetoothSocket     mConnectSocket =  null;                        
    private InputStream     mInputStream = null;
    private OutputStream    mOutputStream = null;

    /**
     * Milliseconds that Send2BT and Send2ReliableBluetoothLE sleep after every frame; SendOTA2BLE
     * and send2BluetoothLE do not sleep.
     */
    private byte   m_BleInterval = 13;  
	/**
	 * This placeholder value, set again in OnDisconnected, means no pen is targeted;
	 * ConnectionStateReceiver then treats any device's ACL disconnect as the pen's.
	 */
	String mTargetBtAddress = "00:00:00:00:00:00";
    
    private static final boolean D = false;
    
    Context m_Context = null;    
    //***************************************************************************
    // Constant
    //***************************************************************************
	private static final String TAG = "PGSPPInterface";   

	

	
    final int   BT_STREAMING_MASK = (int)0x10;
    final int   BT_USB_COMMAND_MASK = (int)0x20;    
    
    final int   BT_OTA_MASK = (int)0x30;     
        
    // UMT: Usb Message Type
    public static final byte    UMT_NONT = (byte)0x00;
    public static final byte    UMT_STREAMING = (byte)0x01;
    public static final byte    UMT_USB_COMMAND = (byte)0x02;    
    public static final byte    UMT_FIRMWARE_UPGRADE = (byte)0x03;     
    public static final byte    UMT_DUT_TEST = (byte)0x04;
    public static final byte    UMT_DEBUG = (byte)0x05; 
    private OnOTAResponseListener mOnOTACommandResponseListener = null;  
    
    // UCC : Usb common command    
    final short EVENT_PEN_DOWN  = (short)0x05;                    
    final short EVENT_PEN_UP  = (short)0x06;  
       
    
    private static final UUID CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");     


    /**
     * Cleared by OnDisconnected and fetched again by penConnectReq, so IsBonded needs a connect
     * request after a disconnect before it can run.
     */
    BluetoothAdapter    mBluetoothAdapter   = null;        
    Handler     mHandler;
	  
    boolean     mbBondRunnableExit  = false;
    
	/**
	 * Holds the retry count passed to penConnectReq for the connecting runnable.
	 */
	int     mMaxRetry           =   1;
    /**
     * GetInstance creates this on its first call; later calls return the same object and ignore
     * their Context argument.
     */
    private static PGSPPInterface mInstance = null;
    
    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * that has one, such as the main thread.
     */
    public PGSPPInterface(Context mContext)
    {
        m_Context = mContext;
        m_Utils = new PGUtils();
        if(mBluetoothAdapter    == null)
            mBluetoothAdapter   = BluetoothAdapter.getDefaultAdapter();

        mHandler = new Handler();        
    }
    
    public static PGSPPInterface GetInstance(Context mContext)
    {
        if (mInstance == null)
        {
            mInstance = new PGSPPInterface(mContext);
        }
        return mInstance;
    }

    private IntentFilter mFilter;

    /**
     * Forwards the frame to the OTA listener only when its type byte equals 0x03; any other value
     * is dropped. The listener must have been set through setOTACommandResponseListener before
     * such a frame arrives.
     */
    private void UsbCommandParsor(byte[] rxData )
    {
        switch (rxData[1])
        {
          case 0x03:
            {
              this.mOnOTACommandResponseListener.onResponseReceived(rxData);              
            }
            break;
          default:
            {
              
            }
        }
    }

    /**
     * Registered on the first penConnectReq while mFilter is null and unregistered in destroy.
     */
    BroadcastReceiver mBroadCastReceiver  = new ConnectionStateReceiver(this);

    /**
     * The receiver acts only on ACL_DISCONNECTED; the other actions reach it but cause no change.
     */
    private void addFilter()
    {

        mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction( "android.bluetooth.device.action.ACL_CONNECTED" );
        mFilter.addAction( "android.bluetooth.device.action.ACL_DISCONNECTED" );
        mFilter.addAction( "android.bluetooth.device.action.BOND_STATE_CHANGED" );

    }

	
	/**
	 * The field is cleared only after a successful close; if close throws, mConnectSocket keeps
	 * the old socket. A close also makes a blocked read in ConnectedThread throw, which ends that
	 * thread.
	 */
	private void closeSocket()
	{
		try
		{
			if (mConnectSocket != null)
				mConnectSocket.close();
			mConnectSocket = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
    /**
     * Set true when a reader starts and false by stopThread or by a read error; the loop checks it
     * only between reads.
     */
    private boolean mbConnectedThreadRun       = false;    				// read thread run
    private ConnectedThread     mConnectedThread;
    
	
    /**
     * An existing reader is cancelled first, and its stopThread closes whatever socket
     * mConnectSocket holds at that moment. The new reader runs at maximum priority so incoming pen
     * data is drained quickly.
     */
    final synchronized void createConnectedThread()
    {		
		if (mConnectedThread != null)
		{
			mConnectedThread.cancel();
			mConnectedThread = null;
		}

		mConnectedThread = new ConnectedThread();
		mConnectedThread.setPriority(Thread.MAX_PRIORITY);
		mConnectedThread.start();
    }
    
    /**
     * Reads from mInputStream, which openSocketStream must have set before start.
     */
    private class ConnectedThread extends Thread
    {
        private ConnectedThread()
        {
        }
	    
        public void cancel()
    	{
    		stopThread();
    	}
        
        @Override
        public void run()
        {
            byte[] tmpBuf = new byte[M_DATA_MAX];
            int nRead = 0;
            int nExceptionCount = 0;   
            mbConnectedThreadRun = true;     
            LOG.d(TAG, "SPP:CONNECT:READ THREAD - Running");
            while (mbConnectedThreadRun)
            {
                try
                {         	
                    // Blocks until data arrives; only positive counts are parsed, so a read of 0
                    // or less passes nothing on.
                    nRead = mInputStream.read(tmpBuf);
                    if(nRead > 0)
                        parseBTPakcet(tmpBuf, nRead);
                }
                catch (IOException e)
                {                	
                	LOG.e(TAG, "SPP:CONNECT:READ THREAD - EXIT BY EXCEPTION " + e.getMessage()+ " nExceptionCount:" + nExceptionCount++);                	
                    e.printStackTrace();
                    // A read error ends the loop; clearing the flag from stopThread alone would
                    // not end it while a read is blocked.
                    mbConnectedThreadRun = false;                    
                }
            }
            
            // Sent on every exit, whether the loop ended through a read error or through
            // stopThread, always with the socket-error reason.
            NotifyConnection(NOTIFY_CONNECTION.NC_CONNECT_STATE, new NotifyConnectStateArgs( PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED,  PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_SOCKET_ERROR)); 
            LOG.d(TAG, "SPP:CONNECT:THREAD - EXITED");
            LOG.d(TAG, "SPP:CONNECT:THREAD - ------------------------------------------");            
        }
        
        public void write(byte[] buffer) 
        {
            try 
            {
                mOutputStream.write(buffer);
            } 
            catch (IOException e) { }
        }
        
        /**
         * Clearing the flag and closing the socket together make the blocked read throw, so run
         * reaches its disconnect notice.
         */
        public void stopThread()
        {
        	mbConnectedThreadRun = false;
        	try
        	{
				if (mConnectSocket != null)
				{
					mConnectSocket.close();
					mConnectSocket = null;
				}
			}
        	catch (IOException e)
        	{
				e.printStackTrace();
			}
        }
        
    }	// End of Connectedthread
    
    /**
     * Frames are 0xFE, type, length, then length value bytes and a checksum. Each complete frame
     * that passes checkCRCBLEPacket is copied out, dispatched and removed from the buffer. Bytes
     * that do not start a valid frame are stepped over but stay buffered until the retry counter
     * clears them.
     */
    private void parseBTPakcet(byte[] _data, int _rdsize)
    {
        byte[] streamdata;
        
        if (_rdsize > M_DATA_MAX)
            _rdsize = M_DATA_MAX;
        // On overflow the whole buffer is dropped before the new bytes are copied. For example,
        // 1000 held bytes plus a 100-byte read exceed 1024, so the 100 new bytes land at index 0.
        if (m_datasize + _rdsize > M_DATA_MAX)
        {
            m_rtytimeout = 0;
            m_datasize = 0;        // reset
            Arrays.fill(m_data, 0, M_DATA_MAX, (byte)0x00);
        }
        System.arraycopy(_data, 0, m_data, m_datasize, _rdsize);
        m_datasize += _rdsize;
        
        // packet layout: 0xFE header, type, length, value bytes..., checksum
        int length1 = 0;
        int ni = 0;
        int packetSize = 0;
        
        while (ni < m_datasize)
        {
            // ni + 2 < m_datasize guarantees that the length byte at ni+2 is present before it is
            // read.
            if (m_data[ni] == (byte)0xFE && ni + 2 < m_datasize)
            {
            	length1 = m_data[ni+2] & 0xFF;
            
	            // A frame needs 4 + length bytes. With a length byte of 5, at least 9 bytes must
	            // remain from ni, or parsing waits for the next read.
	            if (m_datasize - ni >= 4 + length1)
	            {                    	
	                if (checkCRCBLEPacket(m_data, ni))
	                {
	                	packetSize = 4 + length1;                    	
	                    streamdata = new byte[packetSize];
                        System.arraycopy(m_data, ni, streamdata, 0, packetSize);
                        // 0x30 contains both the 0x20 and 0x10 bits, so it must be tested first.
                        // For example, type 0x31 goes to OTA, 0x21 to UsbCommandParsor and 0x11 to
                        // streaming. A type with neither bit is not dispatched but is still
                        // removed, because packetSize was set.
                        if((streamdata[1] & 0x30) == 0x30)
                        {                        	
                        	this.mOnOTACommandResponseListener.onResponseReceived(streamdata);       
                        }
                        else if((streamdata[1] & 0x20) == 0x20)
                        {
                        	UsbCommandParsor(streamdata);
                        }
                        else if((streamdata[1] & 0x10) == 0x10)
                        {
                        	parserStreamingPacket(streamdata);
                        }
	                }	                	
	            }            	            	
            }
            // A consumed frame is cut out by shifting the tail left. With m_datasize 10, ni 0 and
            // packetSize 6, m_datasize becomes 4 and bytes 6..9 move to 0..3. The loop continues
            // without ni++ so the next frame at the same index is checked.
            if (packetSize > 0)
            {
                m_datasize -= packetSize;
                System.arraycopy(m_data, ni + packetSize, m_data, ni, m_datasize - ni);
                Arrays.fill(m_data, m_datasize, m_datasize + packetSize, (byte)0x00);                    
                packetSize = 0;
                continue;
            }
            ni++;
        }
        // Leftovers raise the counter; on the 21st consecutive call that ends with leftovers the
        // buffer is cleared. A call that consumes everything resets the counter.
        if (m_datasize > 0)             // parsing data left
        {
            m_rtytimeout++;
            if (m_rtytimeout > M_RTYTIMEOUT_MAX)
            {
                m_rtytimeout = 0;
                m_datasize = 0;        // reset
                Arrays.fill(m_data, 0, M_DATA_MAX, (byte)0x00);
            }
        }
        else
        {
            m_rtytimeout = 0;
        }
    }

	
    /**
     * Unregistering throws if the receiver was never registered; that exception is ignored.
     * Clearing mFilter makes the next penConnectReq register the receiver again.
     */
    @Override public void destroy() 
    {
    	penCancelReq();
    	try
    	{
    		m_Context.unregisterReceiver(mBroadCastReceiver);
    	}
    	catch (Exception e)
    	{
    	}
    	mFilter = null;
    }
    
    @Override protected void finalize() throws Throwable 
    {
    	super.finalize();
    }

	/**
	 * Any existing bond is removed first and 100 ms pass before a new bond is requested, with the
	 * pairing confirmed at once.
	 */
	public void pairDevice(BluetoothDevice targetDev)
	{
		unPairDevice(targetDev);
	
		try
		{
			Thread.sleep(100);
		} catch (InterruptedException e)
		{
	
			e.printStackTrace();
		}
		
		targetDev.createBond();

		targetDev.setPairingConfirmation(true);
	}
	
	/**
	 * Matches with contains, so btAddress may hold a bonded address inside a longer string. An
	 * adapter with no bonds gives false.
	 */
	public boolean IsBonded(String btAddress)
    {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0)
        {
            // Loop through paired devices 
            for (BluetoothDevice device : pairedDevices) 
            {
                if (btAddress.contains(device.getAddress())) 
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Both fields are assigned even when one stream failed, so one may be null; the result is true
     * only if both streams were obtained.
     */
    boolean openSocketStream(BluetoothSocket _socket)
    {
        InputStream inStream = null;
        OutputStream outStream = null;
        try 
        {
    		inStream = _socket.getInputStream();
        } 
        catch (IOException e) 
        {
        	e.printStackTrace();
        }

        try 
        {
    			outStream = _socket.getOutputStream();             	    		
        } 
        catch (IOException e) { }

        mInputStream = inStream;
        mOutputStream = outStream;
            
        return (mInputStream != null && mOutputStream != null);
    }
    
    
    /**
     * The frame is 0xEF, 0x00, size, payload, checksum, where the checksum is the byte-truncated
     * sum of bytes 1 through n-2. For payload {0x10,0x02}: 00+02+10+02 gives a checksum of 0x14.
     * controlCode must not exceed datas.length, and values above 255 do not fit the size byte.
     * Write errors are ignored, and the sleep happens even without a stream.
     */
    void Send2BT(byte[] datas, int controlCode)
    {
        
        byte[] outdata = new byte[controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1];
        byte CK1 = (byte)0x00;		// check sum
        
        outdata[0] = (byte)0xEF;		// header byte 
        outdata[1] = (byte)0x00;		// 0: un-reliab, 1: reliab
        outdata[2] = (byte)controlCode;            // size
        System.arraycopy(datas, 0, outdata, 3, controlCode);
        for (int ni = 1; ni < controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1 - 1; ni++)
        {
            CK1 += outdata[ni];
        }
        
        outdata[controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1 -1] = CK1;
        if(mOutputStream != null)
        {
        	try 
        	{
        		mOutputStream.write(outdata);
        	} 
        	catch (Exception e) 
        	{
        	}
        }
        
        
        try 
    	{
    		Thread.sleep(m_BleInterval);		
        } 
        catch (InterruptedException e) 
        {                		
        	e.printStackTrace();
        }
    	
    }  				// End of Send2BT
    
    /**
     * Identical to Send2BT except that byte 1 is 0x01.
     */
    void Send2ReliableBluetoothLE(byte[] datas, int controlCode)
    {
        
        byte[] outdata = new byte[controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1];
        byte CK1 = (byte)0x00;		// check sum
        
        outdata[0] = (byte)0xEF;		// header byte 
        outdata[1] = (byte)0x01;		// 0: un-reliab, 1: reliab
        outdata[2] = (byte)controlCode;            // size
        System.arraycopy(datas, 0, outdata, 3, controlCode);
        for (int ni = 1; ni < controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1 - 1; ni++)
        {
            CK1 += outdata[ni];
        }
        
        outdata[controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1 -1] = CK1;
        
        if(mOutputStream != null)
        {
        	try 
        	{
        		mOutputStream.write(outdata);
        	} 
        	catch (Exception e) 
        	{
        	}
    	}
        
        try 
    	{
    		Thread.sleep(m_BleInterval);		
        } 
        catch (InterruptedException e) 
        {                		
        	e.printStackTrace();
        }
    	
    }  				// End of Send2ReliableBluetoothLE    
    
    /**
     * Written only by SendOTA2BLE and read by waitWriteComplete.
     */
    private boolean m_WriteSync = false;
    
    /**
     * Same frame as a reliable send, but it then waits on m_WriteSync. This method resets that
     * flag and sets it to true once the write succeeds.
     */
    public boolean SendOTA2BLE(byte[] datas, int controlCode)
    {
        byte[] outdata = new byte[controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1];
        byte CK1 = (byte)0x00;
        
        outdata[0] = (byte)0xEF;
        outdata[1] = (byte)0x01;
        outdata[2] = (byte)controlCode;
        System.arraycopy(datas, 0, outdata, 3, controlCode);
        for (int ni = 1; ni < controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1 - 1; ni++)
        {
            CK1 += outdata[ni];

        }
        
        outdata[controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1 -1] = CK1;

        m_WriteSync = false;
        if(mOutputStream != null)
        {
        	try 
        	{
        		mOutputStream.write(outdata);
        		m_WriteSync = true;
        	} 
        	catch (Exception e) 
        	{
        	}
    	}
        
        // On a successful write the flag is already true, so this returns true at once; otherwise
        // it polls for about 100 ms and returns false.
        return waitWriteComplete();  
    }	
    
    /**
     * The counter compares before incrementing, so values 0 to 99 each sleep 1 ms, and at 100 the
     * result becomes false.
     */
    private boolean waitWriteComplete()
    {
        int timeCount = 0;
        boolean result = true;
        
        // wait to write ok..
        while (!this.m_WriteSync)
        {
            if (timeCount++ != 100)
            {
                try
                {
                    Thread.sleep(1);
                }
                catch (InterruptedException e) 
                {
                    e.printStackTrace();                		
                }
            }
            else
            {
                result = false;
                break;
            }
        }
                  
        return result;
    }
    
    /**
     * Closing the socket also ends any active reader, which then reports a socket-error
     * disconnect.
     */
    @Override public  void penCancelReq()
	{
		mbConnReqCancelled = true;
		closeSocket();
	}
	
    protected void OnConnected()
    {
    	if(mOnPenDataListener != null)
    		mOnPenDataListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE);
    }
	/**
	 * Resets only the handshake flags; the socket, streams and target address are left as they
	 * are.
	 */
	@Override
	protected void OnConnectFailed(PenCommand.PEN_CONNECT_FAILURE_CODE failCode)
	{
		mbGotPenInfo    = false;

		mbGotRTS        = false;
		mbCTSSent       = false;
	}
	
    /**
     * Drops the streams, adapter, target, listener and reader reference without closing the
     * socket. A later penConnectReq must supply a new listener, and it fetches the adapter again.
     */
    @Override
    public synchronized void OnDisconnected( PenCommand.PEN_CONNECT_FAILURE_CODE Code)
    {
		LOG.e(TAG, "SPP:PROTOCOL:    | <----------onDisc |                   |  ");            
		LOG.e(TAG, "SPP:CONNECT:STATE ------------------------------------------");
		LOG.e(TAG, "SPP:CONNECT:STATE - onDisconnected, Reasone: " + Code);
		LOG.e(TAG, "SPP:CONNECT:STATE ------------------------------------------");
		LOG.d(TAG, "SPP:CONNECT:DISC - close connectDevice");
        
        if (mConnectDev != null)
            mConnectDev = null;                    
        
        mInputStream = null;
        mOutputStream = null;
        
        if(mBluetoothAdapter != null)
        	mBluetoothAdapter = null;
        
        mTargetBtAddress = "00:00:00:00:00:00";
        mOnPenDataListener = null;
        mConnectedThread = null;
       
        mbGotPenInfo    = false;
        
        mbGotRTS        = false;
		mbCTSSent       = false;        
    }
    
	/**
	 * removeBond is looked up and invoked through reflection; any failure is ignored.
	 */
	public void unPairDevice(BluetoothDevice targetDev)
	{
		try
		{
			Method method = targetDev.getClass().getMethod("removeBond");
			method.invoke(targetDev);
		} catch (Exception e)
		{
	
		}
	}
    
    /**
     * Maps funcId to an enum constant by ordinal. A byte of 0x80 or above is negative in Java, so
     * (byte)0x90, which is -112, throws here and yields RHC_DEV_UNKNOWN, as does any index past
     * the end.
     */
    @Override
    public DevMessageParamId GetSctCommand(byte funcId)
    {

        DevMessageParamId nDevMessageFuncID;
        try
        {
            nDevMessageFuncID = DevMessageParamId.values()[funcId];
        }
        catch (Exception e)
        {
            nDevMessageFuncID = DevMessageParamId.RHC_DEV_UNKNOWN;
        }
        return nDevMessageFuncID;
    }
    

    /**
     * Resets the handshake flags and the cancel flag before any connect work. The receiver is
     * registered only while mFilter is null. Each call starts a new thread running the same shared
     * runnable object.
     */
    @Override public void penConnectReq(String devAddress, 
   		 OnPenDataListener sListener, boolean bPaused, int nRetry)
    { 	
    	if(mBluetoothAdapter == null)
    		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	
    	mTargetBtAddress = devAddress;
    	mOnPenDataListener = sListener;

        mbGotPenInfo    = false;

        mbCTSSent       = false;
        mbGotRTS        = false;
        mbCTSParamPaused= bPaused;
        mbConnReqCancelled   = false;
    	mMaxRetry = nRetry;

    	if (mFilter == null)
    	{
    		addFilter();
    		m_Context.registerReceiver(mBroadCastReceiver, mFilter);
    	}
    	new Thread(mConnectingRunnable).start();

    }			// End of penConnectReq
    
    /**
     * A single runnable instance is shared by every connect thread that penConnectReq starts.
     */
    private Runnable mConnectingRunnable = new SppConnectThread(this);

    /**
     * Only closes the socket; unlike penCancelReq, it leaves mbConnReqCancelled unchanged.
     * ConnectionStateReceiver calls this on a matching ACL disconnect.
     */
    @Override public void penDisconnectReq()
    {
    	closeSocket();
    }	// End of penDisconnectReq

    /**
     * Only modes 0, 1 and 7 send a request; any other mode returns false at once. Accepted modes
     * return true after a 300 ms pause, whatever HandlerHostMessage returned. Mode 0 also sets
     * mbRestSeq and bACK, and mode 7 records mPenMode.
     */
    @Override
    public boolean penSetOpMode(byte opMode)
    {
        boolean bResult = false;

        if(opMode == 0)
        {
            bResult = HandlerHostMessage(HostMessageParamId.HOST_PARAMID_OP_MODE_REQ, opMode, (byte)0x00);

            mbRestSeq      = true;
            bACK        = true;
        }
        else if(opMode == 1)
        {
            bResult = HandlerHostMessage(HostMessageParamId.HOST_PARAMID_OP_MODE_REQ, opMode, (byte)0x00);
        }
        else if(opMode == 0x07)
        {
            bResult = HandlerHostMessage(HostMessageParamId.HOST_PARAMID_OP_MODE_REQ, opMode, (byte)0x00);
            mPenMode       = 7;
        }
        else
        {
            return bResult;
        }

        try
        {
            Thread.sleep(300);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }

        return true;
    }

    public synchronized void OnBonding(PenCommand.PEN_CONNECT_FAILURE_CODE failCode)
    {
		NotifyConnection(NOTIFY_CONNECTION.NC_CONNECT_STATE, new NotifyConnectStateArgs( PenCommand.PEN_CONNECT_STATE.STATE_BONDING,  failCode));		
    }
    
    @Override public boolean penConfirmSleepNotification(boolean isPause)
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_SLEEP_NOTI_CONTROL_REQ, (byte)0x00, isPause ? (byte)0x01 : (byte)0x00);
	}
    
    @Override public boolean penGetSleepNotificationStatus()
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_SLEEP_NOTI_CONTROL_REQ, (byte)0x02, (byte)0x00);
	}
    
    @Override public boolean penSetSleepNotificationControl(boolean onOff)
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_SLEEP_NOTI_CONTROL_REQ, (byte)0x01, onOff ? (byte)0x01 : (byte)0x00);
	}
    
    /**
     * The setter sends sub-command 0x11 to enable and 0x10 to disable, while the matching getter
     * sends 0x00.
     */
    @Override public boolean penSetNoConnectionAlarm(boolean isEnabled)
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_NOCONNECTION_ERROR_NOTI_REQ, isEnabled ? (byte)0x11 : (byte)0x10, (byte)0x00);
	}
    
    @Override public boolean penGetNoConnectionAlarm()
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_NOCONNECTION_ERROR_NOTI_REQ, (byte)0x00, (byte)0x00);
	}
    
    @Override public boolean penSetIdleSleepControl(boolean isEnabled, short timeoutInMinutes)
	{
		// timeoutInMinutes keeps only its low 8 bits; 200 is sent as 0xC8, while 300 becomes 44.
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_IDLE_SLEEP_CONTROL_REQ, isEnabled ? (byte)0x11 : (byte)0x10, (byte)timeoutInMinutes);
	}
    
    @Override public boolean penGetIdleSleepControl()
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_IDLE_SLEEP_CONTROL_REQ, (byte)0x00, (byte)0x00);
	}
    
    @Override public boolean penSetConnectionSleepTimeout(boolean isEnabled, short timeoutInMinutes)
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_CONNECTION_SLEEP_CONTROL_REQ, isEnabled ? (byte)0x11 : (byte)0x10, (byte)timeoutInMinutes);
	}
    
    @Override public boolean penGetConnectionSleepTimeout()
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_CONNECTION_SLEEP_CONTROL_REQ, (byte)0x00, (byte)0x00);
	}
    
    @Override public boolean penSetSoundControl(byte soundType, boolean onOff)
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_SOUND_CONTROL_REQ, soundType, onOff ? (byte)0x01 : (byte)0x00);
	}
    
    @Override public boolean penGetSoundStatus()
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_SOUND_CONTROL_REQ, (byte)0x00, (byte)0x00);
	}
    
    /**
     * The send result is discarded.
     */
    @Override public void penClearMemory()
	{
		this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_ERASE_MEM_REQ, (byte)0x00, (byte)0x00);
	}
    
    @Override public boolean penGetMemoryUsed()
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_MEM_INFO_REQ, (byte)0x00, (byte)0x00);
	}

    // Pauses data streaming from the pen.
    @Override public boolean penPauseStream()
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_FLOW_CTRL_REQ, (byte)0x00, (byte)0x00);
	}

    /**
     * Resumes a paused stream.
     */
    @Override public boolean penResumeStream()
	{
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_FLOW_CTRL_REQ, (byte)0x01, (byte)0x00);
	}

    @Override public boolean penSetHoverMode(byte hoverMode)
	{
		// Only a hoverMode of 1 enables hover; every other value sends 0.
		return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_HOVER_ENABLE_REQ, hoverMode == 1 ? (byte)0x01 : (byte)0x00, (byte)0x00);
	}

    
    /**
     * Post a request to the pen for pen information
     * @return boolean true if the request was sent successfully, otherwise false
     */   
    @Override public boolean penPenInfoReq()
    {
    	return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_PEN_INFO_REQ, (byte)0x00, (byte)0x00);
    }

    
    /**
     * Post a request to the pen for battery information
     * @return boolean true if the request was sent successfully, otherwise false
     */   
    @Override public boolean penBatteryInfoReq()
    {
    	return this.HandlerHostMessage(HostMessageParamId.HOST_PARAMID_BAT_INFO_REQ, (byte)0x00, (byte)0x00);
    }
    
    /**
     * Builds the same frame as the reliable send but does not sleep afterwards. It returns false
     * on every path, whether or not the write succeeds.
     */
    public boolean send2BluetoothLE(byte[] datas, int controlCode, 
    		int repeatCount)
    {
    	
        byte[] outdata = new byte[controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1];
        byte CK1 = (byte)0x00;		// check sum

        outdata[0] = (byte)0xEF;		// header byte 
        outdata[1] = (byte)0x01;		// 0: un-reliab, 1: reliab
        outdata[2] = (byte)controlCode;            // size
        System.arraycopy(datas, 0, outdata, 3, controlCode);
        for (int ni = 1; ni < controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1 - 1; ni++)
        {
            CK1 += outdata[ni];
        }
        
        outdata[controlCode + FORWARD1_CHECKSUM1_TYPE1_LENGTH1 -1] = CK1;
        if(mOutputStream != null)
        {
        	try 
        	{
        		mOutputStream.write(outdata);
        	} 
        	catch (Exception e) 
        	{
        	}
    	}

    	return false;
    }  				// End of send2BluetoothLE
    
    /**
     * Wraps the message as 0x10, length, bytes. A 3-byte message becomes a 5-byte payload and then
     * a 9-byte frame. nLength must not exceed msgData.length.
     */
    @Override public void sendHostMessage(byte[] msgData, byte nLength)
    {
		byte[] arrData  = new byte[nLength + 2];
		arrData[0] = (byte)0x10; // streaming
		arrData[1] = nLength;
		for(int i=0; i < nLength; i++)
		{
			arrData[i+2] = msgData[i];
		}
		
        send2BluetoothLE(arrData, arrData.length, 0);
    }
    
    /**
     * Builds the same payload as sendHostMessage but uses the reliable send, which sleeps
     * m_BleInterval after the write.
     */
    public void SendHostCommand(byte[] msgData, byte nLength)
    {
        byte[] arrData = new byte[nLength + 2];
        arrData[0] = (byte)0x10;
        arrData[1] = nLength;
        
        for (int i = 0; i < nLength; i++)
        {
            arrData[i + 2] = msgData[i];
        }
        
        Send2ReliableBluetoothLE(arrData, arrData.length);
    }
    
    /**
     * Always a 4-byte payload, so the frame is 8 bytes with size byte 4.
     */
    public void sendUsbCommand(byte command, byte codeParam, byte param1)
    {
        byte[] send = new byte[4];
        
        send[0] = (byte)command;
        send[1] = (byte)0x00;
        
        send[2] = (byte)codeParam;
        send[3] = (byte)param1;
        
        send2BluetoothLE(send, send.length, 0);
    }
    
    /**
     * Must be set before any 0x30-type frame arrives, since parseBTPakcet calls this listener
     * directly.
     */
    public void setOTACommandResponseListener(OnOTAResponseListener listener)
    {
        this.mOnOTACommandResponseListener = listener;
    }
}
