/*
 * Drives a firmware upgrade over BLE as a request/response state machine. initialize registers a
 * ResponseForwarder with the shared PGBLEInterface, and every response it receives is handled on a
 * new OTAProcessThread by OTACommandHandler. The handler reads the command from byte 1 and the
 * result from byte 3, then sends the next request. The order is an init request carrying file size
 * and CRC, then for each block a run of 12-byte data packets followed by a store request, then a
 * done request once OTABlockManager reports it is finished. Progress and failures go to the
 * OnOTAStateChangeListener, and deintialize sets stopped so later responses are dropped.
 */
package com.rallavio.lib.streaming.ble.ota;

import android.content.Context;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.streaming.ble.PGBLEInterface;
import com.rallavio.lib.util.PGUtils;

public class OTAManager {
	final String tag = "OTAManager";
	private Context context;

	private PGBLEInterface bleInterface;
	private OnOTAStateChangeListener stateListener = null;
	private OnOTAResponseListener responseListener = new ResponseForwarder(this);
	/**
	 * Set by deintialize and read by ResponseForwarder; once true, incoming responses are no
	 * longer processed.
	 */
	boolean stopped = false;


	/**
	 * Counts consecutive failed store responses for the current block; it is reset on the init
	 * response and after each successful store.
	 */
	private int retryCount = 0;
	private OTABlockManager blockManager = null;
	/**
	 * Wall-clock seconds at the init response; every elapsed time reported to the listener is
	 * whole seconds since this value.
	 */
	private long startTimeSec = 0;
	private int sentBlocks = 0;
	private final int reserved = 0;
	private int sentSubBlocks = 0;

	private OTAProcessThread processThread = null;
	private PGUtils utils = null;
	public static final byte PG_OTA_HANDLER_RCV_MESSAGE = 1;

	// ---------------------------------------------------------------------------------------
	// constructor
	// ---------------------------------------------------------------------------------------
	public OTAManager(Context context, OnOTAStateChangeListener onPGOTAMessageNotify, String fwFile) {
		this.context = context;
		stateListener = onPGOTAMessageNotify;
		initialize(fwFile);
	}

	/**
	 * Runs one response through OTACommandHandler off the BLE callback thread; messages shorter
	 * than 4 bytes are skipped because the handler reads bytes 1 and 3.
	 */
	private final class OTAProcessThread extends Thread {
		byte[] message = null;


		public OTAProcessThread( byte[] message) {
			this.message = message;
		}

		@Override
		public final void run() {

			if ( message != null && message.length >= 4 ) {
				LOG.d(tag, "OTA::OTAProcess] command : " + message[1] + ", result : " + message[3]);
				OTACommandHandler(message);
			}
			LOG.d(tag, "OTA::OTAProcess]Exit");
		}
	}

	/**
	 * Builds a synthetic response whose byte 1 is the REQ_INIT code, so passing it to
	 * OTACommandHandler starts the upgrade; byte 3 holds result code 1.
	 */
	public byte[] OTAInitMessage(){
		byte[] message= {(byte) 0xFE,(byte)OTACommand.FW_UPGRADE_REQ_INIT.code, 1, 1};
		return message;
	}

	public void OTAInitMessageProcess(){
		byte[] message= {(byte) 0xFE,(byte)OTACommand.FW_UPGRADE_REQ_INIT.code, 1, 1};
		OTAMessageProcess(message);
	}

	/**
	 * Each call starts a new thread and overwrites processThread without waiting for the previous
	 * one.
	 */
	public void OTAMessageProcess( byte[] message ) {
		processThread = new OTAProcessThread( message );
		processThread.start();
	}

	public static enum OTAResult {
		FW_UPGRADE_RESULT_SUCCESS(0),
		FW_UPGRADE_RESULT_WRITE_SUCCESS(1),
		FW_UPGRADE_RESULT_ERROR(2),
		FW_UPGRADE_RESULT_ERROR_STATE(3),
		FW_UPGRADE_RESULT_ERROR_WRITE(4),
		FW_UPGRADE_RESULT_ERROR_FILE_SIZE(5),
		FW_UPGRADE_RESULT_ERROR_FILE_CRC(6),
		FW_UPGRADE_RESULT_ERROR_BLOCK_CRC(7),
		FW_UPGRADE_RESULT_ERROR_DATA_INVALIED(8),
		FW_UPGRADE_RESULT_DONE(9);

		private int code;
	    
	    private OTAResult(int c) {
	       code = c;
	    }

	}

	public static enum OTACommand {
		FW_UPGRADE_REQ_INIT(0x30),
		FW_UPGRADE_RSP_INIT(0x31),
		FW_UPGRADE_REQ_SEND_DATA(0x32),
		FW_UPGRADE_RSP_SEND_DATA(0x33),
		FW_UPGRADE_REQ_SEND_DATA_SOTRE(0x34),
		FW_UPGRADE_RSP_SEND_DATA_SOTRE(0x35),
		FW_UPGRADE_REQ_DONE(0x36),
		FW_UPGRADE_RSP_DONE(0x37),
		FW_UPGRADE_ERROR(0x38);
		
		private int code;
	    
	    private OTACommand(int c) {
	       code = c;
	    }
	}

	/**
	 * Only SUCCESS and WRITE_SUCCESS count as success; DONE and any other value fall through to
	 * false.
	 */
	private static boolean isSuccess(OTAResult result) {
		boolean retValue = false;
		
		switch(result)
		{
			case FW_UPGRADE_RESULT_SUCCESS:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_SUCCESS");
				retValue = true;
				break;
			case FW_UPGRADE_RESULT_WRITE_SUCCESS:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_WRITE_SUCCESS");
				retValue = true;
				break;
			case FW_UPGRADE_RESULT_ERROR:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_ERROR");
				retValue = false;
				break;
			case FW_UPGRADE_RESULT_ERROR_STATE:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_ERROR_STATE");
				retValue = false;
				break;
			case FW_UPGRADE_RESULT_ERROR_WRITE:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_ERROR_WRITE");
				retValue = false;
				break;
			case FW_UPGRADE_RESULT_ERROR_FILE_SIZE:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_ERROR_FILE_SIZE");
				retValue = false;
				break;
			case FW_UPGRADE_RESULT_ERROR_FILE_CRC:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_ERROR_FILE_CRC");
				retValue = false;
				break;
			case FW_UPGRADE_RESULT_ERROR_BLOCK_CRC:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_ERROR_BLOCK_CRC");
				retValue = false;
				break;
			case FW_UPGRADE_RESULT_ERROR_DATA_INVALIED:
				LOG.d("OTAManager","OTA::CheckOTAResult] FW_UPGRADE_RESULT_ERROR_DATA_INVALIED");
				retValue = false;
				break;
			default:
				break;
		}

		return retValue;
	}

	/**
	 * Wraps a payload in a 4-byte header: command code, length (payload size plus 2), a zero byte,
	 * then the CRC8 of the payload, or 0 when there is none. A 12-byte chunk gives a 16-byte
	 * packet with length byte 14; a null payload gives 4 bytes with length 2.
	 */
	private static byte[] buildPacket(OTACommand type, byte[] payload) {
		byte[] stream;
		byte size = 0;

		if ( payload != null ) {
			size = (byte)payload.length;
		}
		stream = new byte[size+4];

		stream[0] = (byte)type.code;	// command id
		stream[1] = (byte)(size+2);		// length
		stream[2] = (byte)0;			// reserved
		if ( size > 0 ) {
			stream[3] = PGUtils.crc8(payload, size, (byte) 0);
			System.arraycopy(payload, 0, stream, 4, size );
		} else {
			stream[3] = (byte)0;
		}

		return stream;
	}

	public OTACommand GetFwUpgradeStatus(int index){
		return  OTACommand.values()[index];
	}

	/**
	 * Linear search by wire code; returns the ordinal for GetFwUpgradeStatus, or -1 when the byte
	 * matches no command.
	 */
	public int GetIndexFwupgradeStatus(byte value){
		for(int i=0; i<OTACommand.values().length; i++)
		{
			if( OTACommand.values()[i].code == value ){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same lookup for result codes; OTACommandHandler maps a -1 here to DATA_INVALIED.
	 */
	public int GetIndexOTAResult(byte value){
		for(int i=0; i<OTAResult.values().length; i++)
		{
			if( OTAResult.values()[i].code == value ){
				return i;
			}
		}
		return -1;
	}

	public OTAResult GetOTAResult(int index){
		return  OTAResult.values()[index];
	}

	//1. init : Send ready ACK for receiving FW BIN file
	//2. send : Send BIN block
	//3. save : Save BIN block to FW region
	//4. done : BIN data send and save is finished
	public OTAResult OTACommandHandler( byte[] data ) {
		if ( data == null || data.length < 4 ) {
			LOG.e("OTAManager","OTA::OTACommandHandler : invalid message length");
			return OTAResult.FW_UPGRADE_RESULT_ERROR_DATA_INVALIED;
		}

		// An unknown command byte is rejected before any state changes, but an unknown result byte
		// is only mapped to DATA_INVALIED, which isSuccess treats as failure.
		int responseIndex = GetIndexFwupgradeStatus(data[1]);
		if ( responseIndex < 0 ) {
			LOG.e("OTAManager","OTA::OTACommandHandler : unknown command " + data[1]);
			return OTAResult.FW_UPGRADE_RESULT_ERROR_DATA_INVALIED;
		}
		int resultIndex = GetIndexOTAResult(data[3]);

		OTACommand response = GetFwUpgradeStatus(responseIndex);
		OTAResult result = ( resultIndex < 0 ) ? OTAResult.FW_UPGRADE_RESULT_ERROR_DATA_INVALIED : GetOTAResult(resultIndex);

		switch(response)
		{
			case FW_UPGRADE_REQ_INIT:
				LOG.d("OTAManager","OTA::FW_UPGRADE_REQ_INIT");
				// Sets op mode 7 on the BLE interface before the init request is sent.
				bleInterface.penSetOpMode((byte) 7);
				OTA_InitReq();
				break;
			case FW_UPGRADE_RSP_INIT:
				LOG.d("OTAManager","OTA::FW_UPGRADE_RSP_INIT");
				startTimeSec = System.currentTimeMillis() / 1000;
				retryCount = 0;
				
				if(isSuccess(result))
				{
					// The first block and its store request go out together; the store response
					// then drives every later step.
					OTA_SendBlockReq(false);
					OTA_SendSaveReq();
				}
				else
				{
					LOG.e("OTAManager","OTA::FW_UPGRADE_RSP_INIT : Error");
					if ( stateListener != null ) {
						stateListener.onOTAError();
					}
				}
				break;
			case FW_UPGRADE_RSP_SEND_DATA_SOTRE:
				LOG.d("OTAManager","OTA::FW_UPGRADE_RSP_SEND_DATA_SOTRE");
				if(isSuccess(result))
				{
					LOG.d("OTAManager","OTA::FW_UPGRADE_RSP_SEND_DATA_SOTRE : Success");
					// After a successful store, either finish with the done request or send the
					// next block followed by its store request.
					if ( blockManager.IsItFinished() ) {
						OTA_SendCompleteReq();
					}
					else
					{
						OTA_SendBlockReq(false);
						OTA_SendSaveReq();
						sentBlocks++;
					}

					long fileSize = blockManager.GetFileSize();

					LOG.d("OTAManager","OTA::1 Block Store Time : " + ( System.currentTimeMillis() / 1000 - startTimeSec ));
					LOG.d("OTAManager","OTA::Total Size : " + fileSize + ", Sended Size :" + blockManager.GetSentSize());

					retryCount = 0;
					if ( stateListener != null ) {
						stateListener.onOTATransferred((int)blockManager.GetSentSize(), sentBlocks, (int)( System.currentTimeMillis() / 1000 - startTimeSec));
					}
				}
				else
				{
					// Waits 100 ms before resending the same block.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// The post-increment compares the old value, so counts 0 to 4 allow five
					// resends of the last block; the sixth consecutive failure reports onOTAError
					// and sends nothing more.
					if (retryCount++ < 5 ) {
						OTA_SendBlockReq(true);
						OTA_SendSaveReq();
					} else {
						LOG.d("OTAManager","OTA::FW_UPGRADE_RSP_SEND_DATA_SOTRE : Error");
						if ( stateListener != null ) {
							stateListener.onOTAError();
						}
					}
				}
				break;
			case FW_UPGRADE_RSP_DONE:
				LOG.d("OTAManager","OTA::FW_UPGRADE_RSP_DONE");

				LOG.d("OTAManager","OTA::FW Upgrade Done Time : " + ( System.currentTimeMillis() / 1000 - startTimeSec ));
				if(isSuccess(result))
				{
					LOG.d("OTAManager","OTA::FW_UPGRADE_RSP_DONE : Success");
					// The returned result becomes DONE only on this path, so a caller can tell
					// completion apart from a plain success.
					result = OTAResult.FW_UPGRADE_RESULT_DONE;
					if ( stateListener != null ) {
						stateListener.onOTADone((int)( System.currentTimeMillis() / 1000 - startTimeSec ));
					}
				}
				else
				{
					LOG.d("OTAManager","OTA::FW_UPGRADE_RSP_DONE : Error");
					if ( stateListener != null ) {
						stateListener.onOTAError();
					}
				}
				break;
			default:
				break;
		}
		
		return result;
	}

	//1. init : Send ready ACK for receiving FW BIN file
	public void OTA_InitReq() {
		// The zero payload only sizes the packet at 10 bytes; bytes 4 to 9 are filled below and
		// the CRC at byte 3 is recomputed from them.
		byte[] payload = new byte[6];
		byte[] OTABlockStream = buildPacket(OTACommand.FW_UPGRADE_REQ_INIT, payload);
		long fileSize = blockManager.GetFileSize();
		int fileCRC = blockManager.GetFileCRC();

		byte[] crc = new byte[]{
				(byte) ((fileCRC >> 0) & 255),
				(byte) ((fileCRC >> 8) & 255)
		};

		// File size goes out little-endian in 4 bytes, then the low 16 bits of the file CRC, low
		// byte first.
		OTABlockStream[4] = (byte) ((fileSize >> 0) & 0xFF);
		OTABlockStream[5] = (byte) ((fileSize >> 8) & 0xFF);
		OTABlockStream[6] = (byte) ((fileSize >> 16) & 0xFF);
		OTABlockStream[7] = (byte) ((fileSize >> 24) & 0xFF);

		OTABlockStream[8] = crc[0];
		OTABlockStream[9] = crc[1];

		System.arraycopy( OTABlockStream, 4, payload, 0, 6 );
		OTABlockStream[3] = PGUtils.crc8( payload, 6, (byte)0);

		bleInterface.SendOTA2BLE(OTABlockStream, OTABlockStream.length);

		LOG.d("OTAManager","OTA::File Size : " + fileSize + ", File Crc : " + utils.getHex(crc));

		if ( stateListener != null ) {
			// Reports a sub-block size of 900 and the truncated count fileSize/900; for example,
			// 2000 bytes gives 2.
			stateListener.onOTAInitailze((int)fileSize, 900, (int)(fileSize/900));
		}
	}

	//2. send : Send BIN block
	public void OTA_SendBlockReq(boolean bfReSend) {
		LOG.e("OTAManager","OTA::SendNextBlock() - Enter");

		byte[] newBlock, SubBlock, OTABlockStream;
		int totalBlockSize, realSendSize, sentSize = 0;
		boolean bRet = false;

		// A resend reuses the last block and calls RestoreLastSentBlockStream on the block
		// manager; otherwise the next block is fetched.
		if(bfReSend == true)
		{
			newBlock = blockManager.GetLastSentBlockStream();
			totalBlockSize = newBlock.length;

			blockManager.RestoreLastSentBlockStream();
		}
		else
		{
			newBlock = blockManager.GetNextBlockStream();
			totalBlockSize = newBlock.length;
		}

		// Splits the block into 12-byte chunks, each in its own SEND_DATA packet. A 30-byte block
		// goes as 12, 12 and 6 bytes, and the loop ends when no bytes remain, so an empty block
		// sends nothing.
		while(true)
		{
			if(totalBlockSize - sentSize >= 12)
				realSendSize = 12;
			else
				realSendSize = totalBlockSize - sentSize;

			if(realSendSize == 0)
				break;

			SubBlock = new byte[realSendSize];
			System.arraycopy(newBlock, sentSize, SubBlock, 0, realSendSize);

			OTABlockStream = buildPacket(OTACommand.FW_UPGRADE_REQ_SEND_DATA, SubBlock);
			bRet = bleInterface.SendOTA2BLE(OTABlockStream, OTABlockStream.length);

			// A failed write reports onOTAError, but the remaining chunks are still sent.
			if(bRet == false)
			{
				if ( stateListener != null ) {
					stateListener.onOTAError();
				}
			}

			sentSize += realSendSize;
			sentSubBlocks++;
		}
	}

	//3. save : Save BIN block to FW region
	public void OTA_SendSaveReq() {
		// The store packet carries no payload; byte 3 is replaced with the CRC8 of the whole last
		// block so the device can check what it received. It must follow OTA_SendBlockReq, which
		// sets that block.
		byte[] payload = null;
		byte[] OTABlockStream = buildPacket(OTACommand.FW_UPGRADE_REQ_SEND_DATA_SOTRE, payload);
		payload = blockManager.GetLastSentBlockStream();
		OTABlockStream[3] = PGUtils.crc8( payload, payload.length, (byte)0);

		bleInterface.SendOTA2BLE(OTABlockStream, OTABlockStream.length);
	}

	//4. done : BIN data send and save is finished
	public void OTA_SendCompleteReq() {
		LOG.d("OTAManager","OTA::SendOTADone] Enter");
		byte[] payload = null;
		// Same 4-byte form as the store request, with byte 3 holding the CRC8 of the last block
		// sent.
		byte[] OTABlockStream = buildPacket(OTACommand.FW_UPGRADE_REQ_DONE, payload);
		payload = blockManager.GetLastSentBlockStream();
		OTABlockStream[3] = PGUtils.crc8( payload, payload.length, (byte)0);

		bleInterface.SendOTA2BLE(OTABlockStream, OTABlockStream.length);
	}

	// ---------------------------------------------------------------------------------------
	// deintialize
	// ---------------------------------------------------------------------------------------
	public void deintialize() {
		// Releases the block manager; the forwarder stays registered with the BLE interface, so
		// stopped is what keeps later responses from being handled.
		blockManager.deinitialize();

		this.stopped = true;
	}

	// ---------------------------------------------------------------------------------------
	// initialize
	// ---------------------------------------------------------------------------------------
	public boolean initialize(String fwFile) {

		// Must run before any request is sent, since every send uses bleInterface and
		// blockManager.
		bleInterface = PGBLEInterface.GetInstance(context);
		bleInterface.setOTACommandResponseListener(responseListener);

		blockManager = new OTABlockManager(context, fwFile);
		utils = new PGUtils();

		sentSubBlocks = 0;

		return true;
	}
}
