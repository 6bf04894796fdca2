/*
 * Connects an app to a pen over one of three transports, picked by pen type, and turns the pen's
 * callbacks into an ordered stream of stroke events. App commands go to the static penInterface.
 * Each reply comes back through an OnPenDataListener method and is passed to the one listener that
 * the last command of that kind stored. Pen down, coordinate, pen up, no-coord and disconnect
 * callbacks are wrapped as StreamElement objects and queued on StreamQueueThread, which hands them
 * in order to the current OnPenStreamListener and holds them while none is set. A CONNECTED state
 * starts that queue, starts a SessionStarter thread and blocks until pen info arrives, then
 * schedules a KeepAliveTask every 4000 ms; DISCONNECTED queues a disconnect element and cancels
 * that timer. GetInstance keeps a single instance, and destroy unregisters its receivers, stops
 * its threads and clears it.
 */
package com.rallavio.sdk.pen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.streaming.OnPenDataListener;
import com.rallavio.lib.streaming.PGPenInterface;
import com.rallavio.lib.streaming.ble.OnBLEPenStreamListener;
import com.rallavio.lib.streaming.ble.OnPenConnectListener;
import com.rallavio.lib.streaming.ble.PGBLEInterface;
import com.rallavio.lib.streaming.hid.PGHIDManager;
import com.rallavio.lib.streaming.spp.PGSPPInterface;
import com.rallavio.lib.util.pageaddress.PageAddress;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each penConnectReq passes this object as the transport's data listener, so the on* methods below
 * run on whatever thread the chosen interface calls back on.
 */
public class PenManager extends PenInfo implements OnPenDataListener, PenCommand {
   private static final long ZERO_VALUE = 0L;
   public static final short DOCUMENT_TOP_PADDING = -255;
   public static final short DOCUMENT_LEFT_PADDING = -255;
   private static final String TAG = "PenManager";
   /**
    * Static and shared by every PenManager; penConnect replaces it with the BLE, HID or SPP
    * interface for the pen type. It stays null until the first connect, and most commands check it
    * and return PEN_IS_NOT_READY while it is null.
    */
   static PGPenInterface penInterface;
   /**
    * Set by the first GetInstance call and cleared by destroy, so the next GetInstance after
    * destroy builds a fresh manager.
    */
   static PenManager instance = null;

   private String lastBtAddress;
   /**
    * Command listeners are one slot each: a command stores its listener before checking its
    * arguments or readiness, so a later call replaces an earlier one (even with null), and each
    * reply callback reaches only the listener stored last.
    */
   PenCommand.OnMemoryUsedListener memoryUsedListener;
   PenCommand.OnBatteryInfoListener batteryInfoListener;
   PenCommand.OnConnectStateListener connectStateListener;
   private PenCommand.OnPenInfoListener penInfoListener;
   private PenCommand.OnMemoryClearListener memoryClearListener;
   private PenCommand.OnStreamStateListener streamStateListener;
   private PenCommand.OnPenModeChangedListener penModeChangedListener;
   private PenCommand.OnSoundStatusListener soundStatusListener;
   private PenCommand.OnSleepStatusListener idleSleepStatusListener;
   private PenCommand.OnSleepStatusListener connectionSleepStatusListener;
   private PenCommand.OnConnectionAlarmStatusListener connectionAlarmListener;
   private PenCommand.OnSleepNotificationStatusListener sleepNotificationListener;
   private PenCommand.OnHoverModeChangedListener hoverModeListener;
   private String penSerial;
   /**
    * Written by penConnect; penGetBattery reads its pen type, so a connect must come before that
    * command.
    */
   public PGPen mCurPen;
   private String fwVersion;
   private short penVid;
   private short penPid;
   private Context context = null;
   /**
    * Created by startQueueThread, or by pushElement when an element arrives and no thread exists.
    */
   private StreamQueueThread streamQueueThread = null;
   /**
    * While this is null the queue thread holds elements instead of delivering them.
    */
   OnPenStreamListener penStreamListener = null;
   /**
    * penDown and newStroke track the stroke in progress so that onCbCoord emits one pen-down per
    * stroke; lastForce carries the most recent force for zero-force samples.
    */
   private boolean penDown = false;
   private boolean newStroke = true;
   private byte lastForce = 0;
   /**
    * Becomes true once notifyNewSession runs after the first coordinate; only
    * resetPenStreamListener clears it again.
    */
   private boolean newSessionNotified = false;
   /**
    * Offsets subtracted from each incoming X and Y in onCbCoord; set by setDocumentInfo.
    */
   private int docOffsetX = 0;
   private int docOffsetY = 0;
   boolean bypassFlag = false;
   private BluetoothAdapter bluetoothAdapter = null;
   boolean auxFlag = false;
   int defaultRetry = 1;
   PGPen connectingPen = null;
   /**
    * While true, onConnectState ignores DISCONNECTED and penConnect answers with
    * REASON_DEVICE_BUSY.
    */
   boolean pendingDisconn = false;
   Handler mainHandler = null;
   BluetoothDevice bondingDevice = null;
   private BluetoothGatt bluetoothGatt = null;
   private PGBLEInterface bleInterface = null;
   /**
    * Helper receivers and relays each take this manager; only adapterStateReceiver is registered
    * in the constructor, while the pairing and ACL receivers are registered only while
    * setPairing(true) is in effect.
    */
   BroadcastReceiver adapterStateReceiver = new AdapterStateReceiver(this);
   Object stateLock = new Object();
   private BroadcastReceiver pairingReceiver = new PairingRequestReceiver(this);
   /**
    * Guards pairingInProgress and the register/unregister pair in setPairing so both happen
    * together.
    */
   private Object receiverLock = new Object();
   private BroadcastReceiver aclReceiver = new AclReceiver(this);
   OnBLEPenStreamListener bleStreamListener = new BleStreamListener(this);
   private OnPenDataListener penDataListener = new PenDataRelay(this);
   /**
    * keepAliveTask, sessionTimer and sessionTimerThread are created and torn down together by
    * SessionTimerThread.run and its interrupt override.
    */
   private TimerTask keepAliveTask = null;
   private Timer sessionTimer = null;
   private SessionTimerThread sessionTimerThread = null;
   OnPenConnectListener penConnectListener = new ConnectEventRelay(this);
   private boolean coordInProgress = false;
   private byte lastSeq = 0;
   /**
    * Set by onCbPenInfo once the pen reports its info; handleConnected polls it, penGetBattery and
    * penGetPenInfo read it, and both disconnect paths clear it.
    */
   boolean gotNewSession = false;
   BluetoothDevice pairingDevice = null;
   boolean pairingInProgress = false;
   /**
    * Built by initIntentFilter and used once, for the adapterStateReceiver registration in the
    * constructor.
    */
   private IntentFilter statusFilter;

   /**
    * Creates the queue thread on demand, so callbacks that arrive before CONNECTED has started it,
    * or after destroy has stopped it, are still queued on a new thread rather than lost. The
    * result is enqueue's, which is true both when the element is added and when a disconnect
    * element clears the queue instead.
    */
   private boolean pushElement(StreamElement element) {
      boolean result;
      if(this.streamQueueThread != null) {
         result = this.streamQueueThread.enqueue(element);
      } else {
         Log.e("PenManager", "[StreamQueue] re-create Queue thread");
         this.startQueueThread();
         result = this.streamQueueThread.enqueue(element);
      }

      return result;
   }

   static void resetBypassFlag(PenManager manager, boolean value) {
      manager.bypassFlag = false;
   }

   /**
    * Must run before the constructor registers adapterStateReceiver, because the registration uses
    * this filter; it covers adapter state changes, ACL connect and disconnect, and bond state
    * changes.
    */
   private void initIntentFilter() {
      this.statusFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
      this.statusFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
      this.statusFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
      this.statusFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
   }

   static void markGotNewSession(PenManager manager, boolean value) {
      manager.gotNewSession = true;
   }

   /**
    * Idempotent: if a thread already exists it only logs, so repeated CONNECTED callbacks never
    * start a second consumer.
    */
   private void startQueueThread() {
      LOG.e("PenManager", "[StreamQueue]==========================================");
      LOG.e("PenManager", "[StreamQueue] QueueThreadStart() ");
      if(this.streamQueueThread != null) {
         LOG.e("PenManager", "[StreamQueue] queueThread is exsited " + this.streamQueueThread.getId() + " this --> " + this);
      } else {
         this.streamQueueThread = new StreamQueueThread();
         LOG.e("PenManager", "[StreamQueue] SetManager() " + this);
         this.streamQueueThread.setName(this.streamQueueThread.getClass().getSimpleName());
         LOG.e("PenManager", "[StreamQueue]                                         =");
         LOG.e("PenManager", "[StreamQueue] Create queueThread: " + this.streamQueueThread.getId() + " this --> " + this);
         LOG.e("PenManager", "[StreamQueue]                                         =");
         LOG.e("PenManager", "[StreamQueue]==========================================");
         this.streamQueueThread.start();
      }
   }

   private void stopQueueThread() {
      if(this.streamQueueThread != null) {
         this.streamQueueThread.stopThread();
         this.streamQueueThread = null;
         LOG.e("PenManager", "[StreamQueue]=====================================");
         LOG.e("PenManager", "[StreamQueue]                                    =");
         LOG.e("PenManager", "[StreamQueue] stop queueThread:                  =");
         LOG.e("PenManager", "[StreamQueue]                                    =");
         LOG.e("PenManager", "[StreamQueue]=====================================");
      }
   }

   private void pauseQueueThread() {
      if(this.streamQueueThread != null) {
         LOG.e("PenManager", "[StreamQueue]=====================================");
         LOG.e("PenManager", "[StreamQueue]                                    =");
         LOG.e("PenManager", "[StreamQueue] pause queueThread:                  =");
         LOG.e("PenManager", "[StreamQueue]                                    =");
         LOG.e("PenManager", "[StreamQueue]=====================================");
      }
   }

   private void resumeQueueThread() {
      if(this.streamQueueThread != null) {
         this.streamQueueThread.wakeUp();
         LOG.e("PenManager", "[StreamQueue]=====================================");
         LOG.e("PenManager", "[StreamQueue]                                    =");
         LOG.e("PenManager", "[StreamQueue] resume queueThread:                  =");
         LOG.e("PenManager", "[StreamQueue]                                    =");
         LOG.e("PenManager", "[StreamQueue]=====================================");
      }
   }

   /**
    * Registers adapterStateReceiver at once, so each instance must end with destroy to unregister
    * it. Handler() binds to the calling thread's Looper, so the constructor has to run on a thread
    * that has one, such as the main thread.
    */
   public PenManager(Context context) {
      this.context = context;
      this.initIntentFilter();
      this.context.registerReceiver(this.adapterStateReceiver, this.statusFilter);
      this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      this.mainHandler = new Handler();
   }

   /**
    * Synchronized so that concurrent first calls build only one manager. The context is used only
    * by the call that creates the instance; later calls ignore their argument and return the
    * existing manager, logging the device maker and model each time.
    */
   public static synchronized PenManager GetInstance(Context context) {
      if(instance == null) {
         instance = new PenManager(context);
      }

      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      LOG.d("PenManager", "PEN:SYSINFO - manufacturer ----> " + manufacturer);
      LOG.d("PenManager", "PEN:SYSINFO - model ----> " + model);
      return instance;
   }

   /**
    * Reads the device from the intent's EXTRA_DEVICE and calls setPairingConfirmation(true) on it
    * by reflection. The four checked reflection exceptions are printed and swallowed, so a failed
    * lookup leaves pairing to the system.
    */
   static void confirmPairing(Intent intent) {
      BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

      try {
         device.getClass().getMethod("setPairingConfirmation", boolean.class).invoke(device, true);
         device.getClass().getMethod("cancelPairingUserInput", boolean.class).invoke(device);
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      }

   }

   /**
    * While the pen pairs, its pairing request is confirmed and its bonding followed.
    */
   private void setPairing(boolean pairing) {
      synchronized(this.receiverLock) {
         // Repeating the current state is a no-op, so the receivers are never registered twice or
         // unregistered when they were not registered.
         if(pairing == this.pairingInProgress) {
            return;
         }

         this.pairingInProgress = pairing;
         if(pairing) {
            // Uses connectingPen, so penConnect must have set it before any BONDING, CONNECTING or
            // CONNECT_FAILED state reaches this method.
            this.pairingDevice = this.bluetoothAdapter.getRemoteDevice(this.connectingPen.mBtAddress);
            this.context.registerReceiver(this.pairingReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
            this.context.registerReceiver(this.aclReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
         } else {
            this.context.unregisterReceiver(this.pairingReceiver);
            this.context.unregisterReceiver(this.aclReceiver);
         }
      }
   }

   /**
    * Flips newSessionNotified once; later calls only log until resetPenStreamListener clears the
    * flag.
    */
   private void notifyNewSession() {
      if(!this.newSessionNotified) {
         LOG.w("PenManager", "PGSDK:RSP - notifyNewSession() - notify");
         this.newSessionNotified = true;
      } else {
         LOG.w("PenManager", "PGSDK:RSP - notifyNewSession() - skipped");
      }

   }

   /**
    * Returns CMD_OK as soon as a SessionStarter thread is started, so the result does not mean the
    * session exists yet; handleConnected waits for gotNewSession for that.
    */
   private PenCommand.PEN_COMMAND_RESULT requestNewSession() {
      LOG.d("PenManager", "PGSDK:CMD - penNewSessionReq()");
      PenCommand.PEN_COMMAND_RESULT result;
      if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         LOG.d("PenManager", "PGSDK:CMD:PEN_INFO:DEBUG - penNewSessionReq() - mbGotNewSession? " + this.gotNewSession);
         (new Thread(new SessionStarter(this))).start();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   /**
    * Starts at most one timer thread: the field stays set after run returns, so further calls do
    * nothing until stopSessionTimer clears it. An exception from start is swallowed.
    */
   final void startSessionTimer() {
      if(this.sessionTimerThread == null) {
         this.sessionTimerThread = new SessionTimerThread();

         try {
            this.sessionTimerThread.start();
         } catch (Exception e) {
            ;
         }
      }

   }

   /**
    * The interrupt override cancels the timer; if the thread has not created it yet, that override
    * throws, the exception is swallowed here, and the field is still cleared so a later start can
    * run.
    */
   private void stopSessionTimer() {
      if(this.sessionTimerThread != null) {
         try {
            this.sessionTimerThread.interrupt();
         } catch (Exception e) {
            ;
         }

         this.sessionTimerThread = null;
      }

   }

   /**
    * Runs on the thread that delivered CONNECTED. That thread is blocked, checking every 200 ms,
    * until onCbPenInfo sets gotNewSession. Repeated startSessionTimer calls in and after the loop
    * are harmless, since only the first starts a thread. newStroke and penDown are reset so that
    * the first coordinate of the new connection produces a pen-down. Returns 0 on both paths.
    */
   private int handleConnected() {
      LOG.w("PenManager", "PEN:CONNECT:DEBUG - onCbConnected()");
      if(this.getPenState() == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED) {
         LOG.e("PenManager", "PEN:CONNECT:DEBUG - already connected!!!");
      } else {
         this.startQueueThread();
         this.requestNewSession();

         // wait until the pen has reported a new session
         do {
            if(this.gotNewSession) {
               this.startSessionTimer();
            }

            try {
               Thread.sleep(200L);
            } catch (Exception e) {
               ;
            }
         } while(!this.gotNewSession);

         this.startSessionTimer();

         this.newStroke = true;
         this.penDown = false;
         if(this.connectStateListener != null) {
            this.connectStateListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE);
            this.setPenState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED);
         }
      }

      return 0;
   }

   /**
    * Tells the listener REASON_SOCKET_ERROR for every disconnect. The disconnect goes through the
    * queue so the stream listener gets onDisconnected after any strokes still queued, and clearing
    * gotNewSession makes the next connect wait for fresh pen info.
    */
   final int handleDisconnected() {
      LOG.e("PenManager", "PEN:CONNECT:DEBUG: - onCbDisconnected() ----------------------");
      if(this.connectStateListener != null) {
         this.connectStateListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_SOCKET_ERROR);
      }

      this.newStroke = true;
      this.gotNewSession = false;
      this.pushElement(new DisconnectElement());
      this.setPenState(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED);
      this.stopSessionTimer();
      return 0;
   }

   @Override
   public int OnHoverModeChanged(byte mode) {
      LOG.d("PenManager", ">>>>>>>>>>>>>>>>>>> OnHoverModeChanged ");
      if(this.hoverModeListener != null) {
         this.hoverModeListener.OnHoverState(mode);
      }

      return 0;
   }

   @Override
   public int OnSleepNotification() {
      if(this.sleepNotificationListener != null) {
         this.sleepNotificationListener.OnSleepNotification();
      }

      return 0;
   }

   @Override
   public int OnSleepNotificationError() {
      if(this.sleepNotificationListener != null) {
         this.sleepNotificationListener.OnSleepNotifcationError();
      }

      return 0;
   }

   @Override
   public int OnSleepNotificationStatus(boolean bStatus) {
      if(this.sleepNotificationListener != null) {
         this.sleepNotificationListener.OnSleepNotificationStatus(bStatus);
      }

      return 0;
   }

   /**
    * The guard reads the static instance, so a second destroy does nothing. The receiver
    * unregisters are inside one try: if adapterStateReceiver was already unregistered, the
    * exception is logged and setPairing(false) is skipped. The transport is destroyed before the
    * queue thread is joined, then the keep-alive timer is stopped.
    */
   public void destroy() {
      if(instance != null) {
         LOG.e("PenManager", "PEN:CONNECT - ++++++++++++++++++++++++++++++++++++++++++++++++");
         LOG.e("PenManager", "PEN:CONNECT - +                                              +");
         LOG.e("PenManager", "PEN:CONNECT - +          fianlize PenStreamManger            +");
         LOG.e("PenManager", "PEN:CONNECT - +                                              +");
         LOG.e("PenManager", "PEN:CONNECT - ++++++++++++++++++++++++++++++++++++++++++++++++");

         try {
            this.context.unregisterReceiver(this.adapterStateReceiver);
            this.setPairing(false);
         } catch (Exception e) {
            LOG.e("PenManager", "PEN:CONNECT - finalize exception --> " + e.getMessage());
         }

         if(penInterface != null) {
            penInterface.destroy();
         }

         if(this.streamQueueThread != null) {
            this.streamQueueThread.stopThread();
            this.streamQueueThread = null;
            LOG.e("PenManager", "[StreamQueue]=====================================");
            LOG.e("PenManager", "[StreamQueue]                                    =");
            LOG.e("PenManager", "[StreamQueue] stop queueThread:                  =");
            LOG.e("PenManager", "[StreamQueue]                                    =");
            LOG.e("PenManager", "[StreamQueue]=====================================");
         }

         this.stopSessionTimer();
         instance = null;
      }

   }

   /**
    * Queues the event without touching penDown or newStroke, so a no-coord event neither opens nor
    * closes a stroke.
    */
   public int onCbNoCoord(short event, byte nSeq) {
      this.pushElement(new NoCoordElement(event, nSeq));
      return 0;
   }

   @Override
   public int onBatteryStatus(int percent) {
      LOG.i("PenManager", "PGSDK:RSP - onBatteryStatus() - " + percent + " %");
      if(this.batteryInfoListener != null) {
         this.batteryInfoListener.onResponse(percent);
      }

      return 1;
   }

   /**
    * Gets the stroke events right before the coordinate. The first coordinate of a stroke queues a
    * pen-down unless onCbPendown already did. Then the page offsets are subtracted from the
    * position, and a zero force sample while the pen is down is replaced by the last force.
    */
   public int onCbCoord(long nTimeStamp, long ullPageAddress, short nX, short nY, byte nForce, byte nSeq) {
      boolean pendingStreamStart = false;
      if(this.newStroke) {
         if(!this.penDown) {
            this.pushElement(new PenDownElement(nSeq));
            this.penDown = true;
         }

         this.newStroke = false;
      }

      if(!this.newSessionNotified) {
         pendingStreamStart = true;
      }

      // The short cast wraps on overflow: with docOffsetX 20, nX 10 becomes -10, and nX -32768
      // with offset 1 becomes 32767.
      nX = (short)(nX - this.docOffsetX);
      nY = (short)(nY - this.docOffsetY);
      // Trace for forces 0, 12, 0, 15 in one stroke: the first is sent as 0 since lastForce is
      // still 0; 12 sets lastForce; the next 0 goes out as 12; 15 goes out unchanged. lastForce is
      // not reset at pen-up, so it carries into the next stroke.
      if(this.lastForce == 0 && nForce > 0) {
         this.lastForce = nForce;
      }

      if(this.penDown && nForce == 0) {
         nForce = this.lastForce;
      }

      this.pushElement(new CoordElement(nTimeStamp, ullPageAddress, nX, nY, nForce, nSeq, false));
      this.lastForce = nForce;
      // The session notice runs after the coordinate is queued, so it marks the first coordinate
      // seen since the stream listener was last reset.
      if(pendingStreamStart) {
         this.notifyNewSession();
      }

      this.coordInProgress = true;
      return 0;
   }

   /**
    * Setting gotNewSession releases the wait loop in handleConnected. Pen info is recorded with
    * type ADP_611 whatever pen connected. A stored penInfoListener gets the info directly and is
    * then cleared, so it is answered once; with none stored, a NewSessionElement goes into the
    * stream instead.
    */
   public int onCbPenInfo(long nTimeStamp, short nVid, short nPid, String penSerial, String fwVer, byte penMode) {
      this.gotNewSession = true;
      this.penSerial = penSerial;
      this.fwVersion = fwVer;
      this.penVid = nVid;
      this.penPid = nPid;
      this.setPenInfo(this.getPenBtAddress(), this.penSerial, nVid, nPid, this.getPenHwId(), fwVer, this.getPenName(), PGPen.PEN_TYPE.ADP_611, penMode);
      if(this.penInfoListener != null) {
         this.penInfoListener.onResponse(this.getPenInfo());
      } else {
         this.pushElement(new NewSessionElement(nTimeStamp, nVid, nPid, penSerial, fwVer, penMode));
      }

      this.penInfoListener = null;
      return 0;
   }

   /**
    * If a stroke is open (newStroke false), a pen-up is queued first so that down and up events
    * stay paired. newStroke is left true and penDown true, so the next onCbCoord clears newStroke
    * without adding a second pen-down: down, coord, down, coord becomes down, coord, up, down,
    * coord.
    */
   public int onCbPendown(byte nSeq) {
      if(!this.newStroke) {
         this.coordInProgress = false;
         this.newStroke = true;
         this.penDown = false;
         this.pushElement(new PenUpElement(nSeq));
      }

      this.penDown = true;
      this.pushElement(new PenDownElement(nSeq));
      return 0;
   }

   /**
    * Always queues a pen-up, even with no stroke open, and marks the next coordinate as the start
    * of a new stroke.
    */
   public int onCbPenup(byte nSeq) {
      this.coordInProgress = false;
      this.newStroke = true;
      this.penDown = false;
      this.pushElement(new PenUpElement(nSeq));
      return 0;
   }

   @Override
   public int onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE reason) {
      Log.d("PenManager", "PEN:CONNECT - PENMANAGER:++++++++++++++++++++++++++++++++++++");
      Log.d("PenManager", "PEN:CONNECT - onConnectState() - " + state.toString() + " reason: " + reason.toString());
      Log.d("PenManager", "PEN:CONNECT - PENMANAGER:++++++++++++++++++++++++++++++++++++");
      switch(state) {
         case STATE_NONE:
            break;
         case STATE_BONDING:
         case STATE_CONNECTING:
         case STATE_CONNECT_FAILED:
            // a pairing is under way from BONDING until the transport connects or fails
            this.setPairing(state == PenCommand.PEN_CONNECT_STATE.STATE_BONDING);
            if(this.connectStateListener != null) {
               this.connectStateListener.onConnectState(state, reason);
               this.setPenState(state);
            }
            break;
         case STATE_CONNECTED:
            this.handleConnected();
            break;
         case STATE_DISCONNECTED:
            if(!this.pendingDisconn) {
               this.handleDisconnected();
               this.setPenState(state);
            }
            break;
         default:
            if(this.connectStateListener != null) {
               this.connectStateListener.onConnectState(state, reason);
               this.setPenState(state);
            }
            break;
      }

      return 0;
   }

   @Override
   public int onConnectionAlarmStatus(boolean bStatus) {
      if(this.connectionAlarmListener != null) {
         this.connectionAlarmListener.onConnectionAlarmStatus(bStatus);
      }

      return 0;
   }

   @Override
   public int onCoord(long nTimeStamp, long ullPageAddress, short nX, short nY, byte nForce, byte nSeq, boolean bOverlay) {
      this.onCbCoord(nTimeStamp, ullPageAddress, nX, nY, nForce, nSeq);
      return 1;
   }

   @Override
   public int onMemoryCleared() {
      LOG.i("PenManager", "PGSDK:RSP - onMemoryCleared()");
      if(this.memoryClearListener != null) {
         this.memoryClearListener.OnCleared();
      }

      return 0;
   }

   @Override
   public int onMemoryUsed(int percent) {
      LOG.i("PenManager", "PGSDK:RSP - onMemoryUsed() - " + percent + " %");
      if(this.memoryUsedListener != null) {
         this.memoryUsedListener.onResponse(percent);
      }

      return 1;
   }

   @Override
   public int onNoCoord(short event, byte nSeq) {
      this.onCbNoCoord(event, nSeq);
      return 1;
   }

   @Override
   public int onPenInfo(long nTimeStamp, short nVid, short nPid, String penSerial, String fwVer, byte penMode) {
      LOG.i("PenManager", "PGSDK:RSP:DEBUG - onPenInfo() - PenSerial: " + penSerial + " nVid: " + nVid + " nPid: " + nPid);
      this.onCbPenInfo(nTimeStamp, nVid, nPid, penSerial, fwVer, penMode);
      return 1;
   }

   @Override
   public int onPenModeChanged(short mode) {
      LOG.i("PenManager", "PGSDK:RSP - onPenModeChanged() mode --> " + mode);
      if(this.penModeChangedListener != null) {
         this.penModeChangedListener.onResponse(mode);
      }

      return 0;
   }

   @Override
   public int onPendown(byte nSeq) {
      this.onCbPendown(nSeq);
      return 1;
   }

   @Override
   public int onPenup(byte nSeq) {
      this.onCbPenup(nSeq);
      return 1;
   }

   @Override
   public int onSleepConnectStatus(byte sleepStatus, short timeoutVal) {
      if(this.connectionSleepStatusListener != null) {
         if(sleepStatus == -52) {
            this.connectionSleepStatusListener.onError();
         } else {
            this.connectionSleepStatusListener.onSleepStatus(sleepStatus, timeoutVal);
         }
      }

      return 0;
   }

   @Override
   public int onSleepIdleStatus(byte sleepStatus, short timeoutVal) {
      if(this.idleSleepStatusListener != null) {
         if(sleepStatus == -52) {
            this.idleSleepStatusListener.onError();
         } else {
            this.idleSleepStatusListener.onSleepStatus(sleepStatus, timeoutVal);
         }
      }

      return 0;
   }

   @Override
   public int onSoundStatus(byte allSound, byte sleepSound) {
      if(this.soundStatusListener != null) {
         this.soundStatusListener.onSoundStatus(allSound, sleepSound);
      }

      return 0;
   }

   @Override
   public int onStreamPaused() {
      LOG.i("PenManager", "PGSDK:RSP - onStreamPaused()");
      if(this.streamStateListener != null) {
         this.streamStateListener.onStreamPaused();
      }

      return 0;
   }

   @Override
   public int onStreamResumed() {
      LOG.i("PenManager", "PGSDK:RSP - onStreamResumed()");
      if(this.streamStateListener != null) {
         this.streamStateListener.onStreamResumed();
      }

      return 0;
   }

   @Override
   public void penCancelConnect() {
      LOG.d("PenManager", "PGSDK:CMD - penCancelConnect()");
      penInterface.penCancelReq();
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penClearMemory(PenCommand.OnMemoryClearListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penClearMemory()");
      this.memoryClearListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penClearMemory();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penConfirmSleepNotification(boolean bConfirm) {
      LOG.d("PenManager", "PGSDK:CMD - penSetSleepNotificationControl()");
      PenCommand.PEN_COMMAND_RESULT result;
      if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penConfirmSleepNotification(bConfirm);
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_CONNECT_CMD_RESULT penConnect(PGPen targetPen, PenCommand.OnConnectStateListener listener, int nRetry) {
      LOG.d("PenManager", "PEN:CONNECT:CONN - penConnect() - BT Address: " + targetPen.mBtAddress);
      LOG.d("PenManager", "PEN:CONNECT:CONN - penConnect() - Pen Type  : " + targetPen.mPenType.toString());
      return this.penConnect(targetPen, listener, false, nRetry);
   }

   @Override
   public PenCommand.PEN_CONNECT_CMD_RESULT penConnect(PGPen targetPen, PenCommand.OnConnectStateListener listener, boolean bPaused, int nRetry) {
      LOG.d("PenManager", "PEN:CONNECT:CONN - penConnect() - BT Address: " + targetPen.mBtAddress);
      LOG.d("PenManager", "PEN:CONNECT:CONN - penConnect() - Pen Type  : " + targetPen.mPenType.toString());
      Log.d("PenManager", "PID: " + targetPen.mPid);
      PenCommand.PEN_CONNECT_CMD_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_INVALID_PARAMETERS;
      } else {
         this.connectStateListener = listener;
         if(targetPen.mBtAddress == null) {
            this.connectStateListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_INVALID_ADDRESS);
            result = PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_INVALID_PARAMETERS;
         } else if(targetPen.mBtAddress.equals("00:00:00:00:00:00")) {
            this.connectStateListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_INVALID_ADDRESS);
            result = PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_PEN_IS_NOT_READY;
         } else {
            // Set before the state checks so that setPairing can read the address once BONDING is
            // reported, even for requests that are then refused.
            this.connectingPen = targetPen;
            if(this.getPenState() == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING) {
               LOG.e("PenManager", "PEN:CONNECT:CONN - penConnect() - Current State : "
                     + this.getPenState() + " so skipped connect request.");
               result = PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_PEN_IS_NOW_CONNECTING;
            } else if(this.getPenState() == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED) {
               LOG.e("PenManager", "PEN:CONNECT:CONN - penConnect() - Current State : "
                     + this.getPenState() + " so skipped connect request.");
               result = PenCommand.PEN_CONNECT_CMD_RESULT.CMD_FAILED_PEN_IS_ALREADY_CONNECTED;
            } else if(this.getPenState() != PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTING && !this.pendingDisconn) {
               if(this.getPenState() == PenCommand.PEN_CONNECT_STATE.STATE_BONDING) {
                  LOG.d("PenManager", "PEN:CONNECT - penConnectReq() is discard. now bonding is on going " + this.getPenState());
                  result = PenCommand.PEN_CONNECT_CMD_RESULT.CMD_OK;
               } else {
                  this.setPenInfo(targetPen);
                  this.mCurPen = targetPen;
                  this.lastBtAddress = targetPen.mBtAddress;
                  // ADP_611 uses the BLE interface, ADP_601 the HID manager, which always gets
                  // false for paused, and ADP_612 the SPP interface. Any other type leaves
                  // penInterface as it was and sends nothing, but still returns CMD_OK. Exceptions
                  // from the request are printed and swallowed.
                  if(targetPen.mPenType == PGPen.PEN_TYPE.ADP_611) {
                     penInterface = PGBLEInterface.GetInstance(this.context);
                     try {
                        penInterface.penConnectReq(targetPen.mBtAddress, this, bPaused, nRetry);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } else if(targetPen.mPenType == PGPen.PEN_TYPE.ADP_601) {
                     penInterface = PGHIDManager.GetInstance(this.context);
                     try {
                        penInterface.penConnectReq(targetPen.mBtAddress, this, false, nRetry);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } else if(targetPen.mPenType == PGPen.PEN_TYPE.ADP_612) {
                     penInterface = PGSPPInterface.GetInstance(this.context);
                     // While bypassFlag is set, ADP_612 gets the SPP interface but no connect
                     // request is sent.
                     if(!this.bypassFlag) {
                        try {
                           penInterface.penConnectReq(targetPen.mBtAddress, this, bPaused, nRetry);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  }

                  result = PenCommand.PEN_CONNECT_CMD_RESULT.CMD_OK;
               }
            } else {
               LOG.d("PenManager", "PEN:CONNECT - penConnectReq() is pending since ACL is connected " + this.getPenState());
               this.connectStateListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_DEVICE_BUSY);
               result = PenCommand.PEN_CONNECT_CMD_RESULT.CMD_OK;
            }
         }
      }

      return result;
   }

   @Override
   public void penDisconnect() {
      LOG.d("PenManager", "PEN:CONNECT:DISC - ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
      LOG.d("PenManager", "PEN:CONNECT:DISC - penDisconnect() current State: " + this.getPenState());
      if(penInterface != null && this.getPenState() != PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED
         && this.getPenState() != PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED
         && this.getPenState() != PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTING) {
         if(this.getPenState() == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING) {
            this.penCancelConnect();
         }

         // The state becomes DISCONNECTING before the listener is told, so a repeated call made
         // from inside the listener is ignored by the guard above; the socket closes after, as its
         // reader then reports DISCONNECTED at once.
         this.penSetPenState(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTING);
         if(this.connectStateListener != null) {
            this.connectStateListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTING, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE);
         }
         penInterface.penDisconnectReq();

         // Cleared after the request is sent, so battery and pen-info calls from then on wait for
         // a fresh session.
         this.gotNewSession = false;
      }

   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penGetAlarmForConnectionError(PenCommand.OnConnectionAlarmStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penGetAlarmForConnectionError()");
      this.connectionAlarmListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penGetNoConnectionAlarm();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penGetBattery(PenCommand.OnBatteryInfoListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penGetBattery()");
      this.batteryInfoListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(this.mCurPen.mPenType != PGPen.PEN_TYPE.ADP_611 && this.mCurPen.mPenType != PGPen.PEN_TYPE.ADP_612) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         if(this.getPenState() == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED && this.gotNewSession) {
            penInterface.penBatteryInfoReq();
         }

         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penGetConnectionSleepControl(PenCommand.OnSleepStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penGetConnectionSleepTimeout()");
      this.connectionSleepStatusListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penGetConnectionSleepTimeout();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penGetIdleSleepControl(PenCommand.OnSleepStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penGetIdleSleepControl()");
      this.idleSleepStatusListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penGetIdleSleepControl();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penGetMemoryUsed(PenCommand.OnMemoryUsedListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penGetMemoryUsed() - ");
      this.memoryUsedListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penGetMemoryUsed();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penGetPenInfo(PenCommand.OnPenInfoListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penGetPenInfo()");
      this.penInfoListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         LOG.d("PenManager", "PGSDK:CMD:PEN_INFO:DEBUG - penGetPenInfo() - mbGotNewSession? " + this.gotNewSession);
         if(this.gotNewSession) {
            this.penInfoListener.onResponse(this.getPenInfo());
            this.penInfoListener = null;
            result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
         } else {
            result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
         }
      }

      return result;
   }

   @Override
   public PenCommand.PEN_CONNECT_STATE penGetPenState() {
      return this.getPenState();
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penGetSleepNotificationStatus(PenCommand.OnSleepNotificationStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penGetSleepNotificationStauts()");
      this.sleepNotificationListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penGetSleepNotificationStatus();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penGetSoundStatus(PenCommand.OnSoundStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penGetSoundStatus()");
      this.soundStatusListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penGetSoundStatus();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penPauseStream(PenCommand.OnStreamStateListener listener) {
      LOG.i("PenManager", "PGSDK - penPauseStream() ");
      this.streamStateListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penPauseStream();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penResumeStream(PenCommand.OnStreamStateListener listener) {
      LOG.i("PenManager", "PGSDK:CMD - penResumeStream() ");
      this.streamStateListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penResumeStream();
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penSetConnectionSleepControl(boolean bEnable, short newTimeout, PenCommand.OnSleepStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penSetConnectionSleepTimeout() bEnable? " + bEnable +
            " new Timeout: " + newTimeout);
      this.connectionSleepStatusListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         if(bEnable && (newTimeout < 6 || newTimeout > 255)) {
            this.connectionSleepStatusListener.onError();
         } else {
            penInterface.penSetConnectionSleepTimeout(bEnable, newTimeout);
         }

         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   /**
    * Passes the dummy-test switch and interval to the transport, and does nothing before a
    * transport exists.
    */
   public void penSetDummyTest(boolean bDummy, int interval) {
      if(penInterface != null) {
         penInterface.setDummytest(bDummy, interval);
      }

   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penSetHoverMode(byte bState, PenCommand.OnHoverModeChangedListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penSetSleepNotificationControl()");
      this.hoverModeListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penSetHoverMode(bState);
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penSetIdleSleepControl(boolean bStatus, short newTimeout, PenCommand.OnSleepStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penSetIdleSleepControl()");
      this.idleSleepStatusListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         if(bStatus && (newTimeout < 2 || newTimeout > 255)) {
            this.idleSleepStatusListener.onError();
         } else {
            penInterface.penSetIdleSleepControl(bStatus, newTimeout);
         }

         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penSetNoConnectionAlarm(boolean bEnable, PenCommand.OnConnectionAlarmStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penSetAlarmForConnectionError() bEnable? " + bEnable);
      this.connectionAlarmListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penSetNoConnectionAlarm(bEnable);
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   /**
    * Returns a boolean instead of a command result: false without a transport or for a mode other
    * than 0 or 1. The listener is stored only when the mode is sent.
    */
   public boolean penSetOpMode(byte op_mode, PenCommand.OnPenModeChangedListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penSetOpMode() - " + op_mode);
      boolean result = false;
      if(penInterface != null) {
         if(op_mode == 1 || op_mode == 0) {
            this.penModeChangedListener = listener;
            penInterface.penSetOpMode(op_mode);
            result = true;
         } else {
            LOG.e("PenManager", "PGSDK:CMD - penSetOpMode() - invalid operation mode.");
            result = false;
         }
      }

      return result;
   }

   @Override
   public void penSetPenState(PenCommand.PEN_CONNECT_STATE state) {
      LOG.i("PenManager", "PGSDK:CMD - penSetPenState() ");
      this.setPenState(state);
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penSetSleepNotificationControl(boolean bEnable, PenCommand.OnSleepNotificationStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penSetSleepNotificationControl()");
      this.sleepNotificationListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penSetSleepNotificationControl(bEnable);
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   @Override
   public PenCommand.PEN_COMMAND_RESULT penSetSoundControl(byte kindOfSound, boolean bOnOff, PenCommand.OnSoundStatusListener listener) {
      LOG.d("PenManager", "PGSDK:CMD - penSetSoundControl() - kindOfSound: " + kindOfSound + " bOnOff: " + bOnOff);
      this.soundStatusListener = listener;
      PenCommand.PEN_COMMAND_RESULT result;
      if(listener == null) {
         result = PenCommand.PEN_COMMAND_RESULT.INVLAID_PARAMETER;
      } else if(penInterface == null) {
         result = PenCommand.PEN_COMMAND_RESULT.PEN_IS_NOT_READY;
      } else {
         penInterface.penSetSoundControl(kindOfSound, bOnOff);
         result = PenCommand.PEN_COMMAND_RESULT.CMD_OK;
      }

      return result;
   }

   /**
    * With the listener gone the queue holds new elements. Clearing newSessionNotified lets the
    * next coordinate mark a new session again.
    */
   public void resetPenStreamListener() {
      LOG.d("PenManager", "PGSDK:CMD - resetPenStreamListener()");
      this.penStreamListener = null;
      this.newSessionNotified = false;
   }

   /**
    * The page address is only logged. The offsets apply to coordinates that arrive later;
    * coordinates already queued keep their old values.
    */
   public void setDocumentInfo(long ullPageAddress, int offsetX, int offsetY) {
      Log.d("PenManager", "Overlay::setDocumentOffset - " + (new PageAddress(ullPageAddress)).toString() + " offsetX: " + offsetX + " offsetY");
      this.docOffsetX = offsetX;
      this.docOffsetY = offsetY;
   }

   /**
    * replayStartup runs before wakeUp, so a listener that joins mid-stroke first sees a
    * new-session event and a pen-down, not a bare coordinate.
    */
   public void setPenStreamListener(OnPenStreamListener streamListener, String streamConsumer) {
      LOG.d("PenManager", "PGSDK:CMD - setPenStreamListener() " + streamConsumer);
      this.penStreamListener = streamListener;
      if(this.streamQueueThread != null) {
         this.streamQueueThread.replayStartup();
         this.streamQueueThread.wakeUp();
      }

   }

   /**
    * Only notifies the consumer; without a queue thread nothing happens.
    */
   public void startStreaming() {
      LOG.w("PenManager", "STREAM: startStreaming()");
      if(this.streamQueueThread != null) {
         this.streamQueueThread.wakeUp();
         LOG.e("PenManager", "[StreamQueue]=====================================");
         LOG.e("PenManager", "[StreamQueue]                                    =");
         LOG.e("PenManager", "[StreamQueue] resume queueThread:                  =");
         LOG.e("PenManager", "[StreamQueue]                                    =");
         LOG.e("PenManager", "[StreamQueue]=====================================");
      }

   }

   /**
    * run only sets up the Timer, and the periodic work runs on the Timer's own thread. The
    * interrupt override is what stops it, so stopSessionTimer must call interrupt rather than only
    * dropping the reference.
    */
   final class SessionTimerThread extends Thread {
      final PenManager penManager = PenManager.this;

      @Override
      public final void interrupt() {
         super.interrupt();
         // Cancels and purges the timer, then cancels the task and drops the timer so the next run
         // can build a new one; these lines assume run has already created both.
         PenManager.this.sessionTimer.cancel();
         PenManager.this.sessionTimer.purge();
         PenManager.this.keepAliveTask.cancel();
         PenManager.this.sessionTimer = null;
      }

      @Override
      public final void run() {
         super.run();
         // The task is created again on every run. The timer is scheduled only if none exists,
         // with no initial delay and a 4000 ms period.
         PenManager.this.keepAliveTask = new KeepAliveTask(this);
         if(PenManager.this.sessionTimer == null) {
            PenManager.this.sessionTimer = new Timer();
            PenManager.this.sessionTimer.schedule(PenManager.this.keepAliveTask, 0L, 4000L);
         }

      }
   }

   /**
    * Single consumer of stream elements. The queue object is both the lock and the wait/notify
    * monitor, and each access outside run's quick emptiness check is made while holding it.
    */
   private final class StreamQueueThread extends Thread {
      private LinkedList<StreamElement> queue = new LinkedList<>();
      private boolean stopped = false;

      // drops leading pen-up and disconnect elements; true when the queue runs empty
      private boolean skipPenUpAndDisconnect() {
         synchronized(this.queue) {
            for(StreamElement element = this.queue.poll(); element != null; element = this.queue.poll()) {
               if(element.getType() != 4 && element.getType() != 20) {
                  this.queue.addFirst(element);
                  return false;
               }
            }

            return true;
         }
      }

      private StreamElement getStreamElement() {
         StreamElement lastElement = null;
         synchronized(this.queue) {
            if(!this.queue.isEmpty()) {
               lastElement = this.queue.getLast();
            }

            return lastElement;
         }
      }

      /**
       * Sets the stop flag and notifies under the lock, then joins until run exits. It must not be
       * called on the queue thread itself, or join would wait forever; exceptions, including an
       * interrupted join, are swallowed.
       */
      public final void stopThread() {
         try {
            synchronized(this.queue) {
               LOG.e("PenManager", "[[StreamQueue]] stopThread");
               this.stopped = true;
               this.queue.notify();
            }

            this.join();
         } catch (Exception e) {
            ;
         }

      }

      public final void attachManager(PenManager manager) {
         LOG.e("PenManager", "[StreamQueue] SetManager() " + manager);
         this.setName(this.getClass().getSimpleName());
      }

      /**
       * A disconnect that arrives with no stream listener and fewer than two elements queued
       * empties the queue instead of being stored. For example, with [PenUp] queued and no
       * listener, the queue becomes empty and the disconnect is dropped; with two or more queued,
       * it is appended.
       */
      public final boolean enqueue(StreamElement element) {
         boolean result = true;
         synchronized(this.queue) {
            if(element.getType() == 20 && PenManager.this.penStreamListener == null && this.queue.size() < 2) {
               this.queue.clear();
            } else if(this.queue.add(element)) {
               this.queue.notify();
            } else {
               result = false;
            }

            return result;
         }
      }

      // re-inserts a new-session (and pen-down) element ahead of a stroke that is still queued
      public final boolean replayStartup() {
         boolean result = false;
         synchronized(this.queue) {
            if(!this.queue.isEmpty()) {
               LOG.w("PenManager", "startup: ");
               LOG.w("PenManager", "startup: QueueThread::Wakeup START *****************");
               StreamElement firstElement = this.queue.poll();
               while(firstElement != null) {
                  Log.i("PenManager", "startup: QueueThread: first element ---> " + firstElement.getType());
                  if(firstElement.getType() != 4 && firstElement.getType() != 20 && firstElement.getType() != 5) {
                     this.queue.addFirst(firstElement);
                     // A queued session element is kept as it is; true is returned only when more
                     // than two elements are queued.
                     if(firstElement.getType() == 1) {
                        if(this.queue.size() > 2) {
                           result = true;
                        }

                        return result;
                     }

                     if(firstElement.getType() == 2) {
                        this.queue.addFirst(new NewSessionElement(System.currentTimeMillis(), PenManager.this.penVid, PenManager.this.penPid,
                              PenManager.this.penSerial, PenManager.this.fwVersion, PenManager.this.mPenMode));
                        return true;
                     }

                     if(firstElement.getType() == 3) {
                        this.queue.addFirst(new PenDownElement((byte)0));
                        this.queue.addFirst(new NewSessionElement(System.currentTimeMillis(), PenManager.this.penVid, PenManager.this.penPid,
                              PenManager.this.penSerial, PenManager.this.fwVersion, PenManager.this.mPenMode));
                        return true;
                     }
                  } else {
                     firstElement = this.queue.poll();
                  }
               }

               LOG.w("PenManager", "startup: QueueThread::Wakeup END ******************");
               LOG.w("PenManager", "startup: ");
               return result;
            }

            return result;
         }
      }

      /**
       * Notifies when there is something to deliver or a listener is waiting; a double notify when
       * both hold is harmless, as only one thread waits.
       */
      public final void wakeUp() {
         synchronized(this.queue) {
            if(!this.queue.isEmpty()) {
               LOG.e("PenManager", "[StreamQueue] wake up!!!");
               this.queue.notify();
            }

            if(PenManager.this.penStreamListener != null) {
               LOG.e("PenManager", "[StreamQueue] wake up!!!");
               this.queue.notify();
            }
         }
      }

      @Override
      public final void run() {
         LOG.i("PenManager", "[StreamQueue] ===========================================");
         LOG.i("PenManager", "[StreamQueue] StreamingQueue's Run() ---- started");
         boolean disconnectPending = false;
         StreamElement disconnectElement = null;
         long timeLastCoord = 0L;
         while(!this.stopped) {
            if(!this.queue.isEmpty() && PenManager.this.penStreamListener != null) {
               StreamElement element = null;
               OnPenStreamListener listener = null;
               synchronized(this.queue) {
                  if(PenManager.this.penStreamListener != null && !this.queue.isEmpty()) {
                     element = this.queue.poll();
                     listener = PenManager.this.penStreamListener;
                     // keeps pen-up events at least 60 ms apart on this device model
                     if(Build.MODEL.equals("KA-E410W") && element.getType() == 4) {
                        long diffTime = System.currentTimeMillis() - timeLastCoord;
                        if(diffTime < 60L) {
                           try {
                              Thread.sleep(60L - diffTime);
                           } catch (InterruptedException e) {
                              ;
                           }
                        }
                     }

                     timeLastCoord = System.currentTimeMillis();
                  }
               }

               if(element != null) {
                  if(element.getType() == 20) {
                     disconnectPending = true;
                     disconnectElement = element;
                     continue;
                  }

                  element.dispatch(listener);
               }
               continue;
            }

            synchronized(this.queue) {
               // Only the most recent held disconnect is sent; once sent, its reference is cleared
               // so it is not delivered again.
               if(disconnectElement != null && PenManager.this.penStreamListener != null && disconnectPending) {
                  LOG.e("PenManager", "debug: Notify Pending disconnect event!!!");
                  disconnectElement.dispatch(PenManager.this.penStreamListener);
                  disconnectElement = null;
               }

               try {
                  // There is no condition loop around the wait. Any notify, from enqueue, wakeUp
                  // or stopThread, restarts the outer loop, which re-checks the stop flag and the
                  // queue. A stop sent before the wait is seen here, under the lock, so stopThread's
                  // join does not wait for good on a notify that no one heard.
                  if(!this.stopped) {
                     this.queue.wait();
                  }
               } catch (InterruptedException e) {
                  ;
               }
            }
         }

         LOG.i("PenManager", "[StreamQueue]#### Exited DOTStreamigManager Service Thread!!!");
         LOG.i("PenManager", "[StreamQueue]");
      }
   }

   /**
    * The getType codes drive the queue rules: 1 session, 2 pen-down, 3 coordinate, 4 pen-up, 5
    * no-coord, 20 disconnect. run ignores dispatch's return value.
    */
   private abstract class StreamElement {
      protected abstract int getType();

      protected abstract int dispatch(OnPenStreamListener listener);
   }

   /**
    * Holds one sample after the document offsets and force filling in onCbCoord; these values are
    * delivered unchanged later.
    */
   private final class CoordElement extends StreamElement {
      private long timeStamp;
      private long pageAddress;
      private short penX;
      private short penY;
      private byte force;
      private byte seq;
      private boolean overlay;

      CoordElement(long nTimeStamp, long ullPageAddress, short nX, short nY, byte nForce, byte nSeq, boolean bOverlay) {
         this.timeStamp = nTimeStamp;
         this.pageAddress = ullPageAddress;
         this.penX = nX;
         this.penY = nY;
         this.force = nForce;
         this.seq = nSeq;
         this.overlay = false;
      }

      @Override
      protected final int getType() {
         return 3;
      }

      @Override
      protected final int dispatch(OnPenStreamListener listener) {
         return listener.onCoord(this.timeStamp, this.pageAddress, this.penX, this.penY, this.force, this.seq, this.overlay);
      }
   }

   /**
    * Type 20 is special-cased by enqueue, which may drop it, and by run, which delivers it last.
    */
   private final class DisconnectElement extends StreamElement {
      @Override
      protected final int getType() {
         return 20;
      }

      @Override
      protected final int dispatch(OnPenStreamListener listener) {
         LOG.d("PenManager", "[StreamQueue] Delivery disconnect :20 EventListener: " + listener.toString());
         return listener.onDisconnected();
      }
   }

   /**
    * Built either from a pen-info callback or by replayStartup from the manager's stored pen
    * details.
    */
   private final class NewSessionElement extends StreamElement {
      private long timeStamp;
      private short vid;
      private short pid;
      private String penSerial;
      private String fwVersion;
      private byte penMode;

      NewSessionElement(long nTimeStamp, short vid, short pid, String penSerial, String fwVer, byte penMode) {
         this.timeStamp = nTimeStamp;
         this.vid = vid;
         this.pid = pid;
         this.penSerial = penSerial;
         this.fwVersion = fwVer;
         this.penMode = penMode;
      }

      @Override
      protected final int getType() {
         return 1;
      }

      @Override
      protected final int dispatch(OnPenStreamListener listener) {
         return listener.onNewSession(this.timeStamp, this.vid, this.pid, this.penSerial, this.fwVersion, this.penMode);
      }
   }

   /**
    * Type 5 is dropped when it leads the queue during replayStartup.
    */
   private final class NoCoordElement extends StreamElement {
      private short noCoordEvent;
      private byte seq;

      NoCoordElement(short event, byte nSeq) {
         this.noCoordEvent = event;
         this.seq = nSeq;
      }

      @Override
      protected final int getType() {
         return 5;
      }

      @Override
      protected final int dispatch(OnPenStreamListener listener) {
         return listener.onNoCoord(this.noCoordEvent, this.seq);
      }
   }

   /**
    * replayStartup also creates one with sequence 0 in front of a coordinate.
    */
   private final class PenDownElement extends StreamElement {
      private byte seq;

      PenDownElement(byte nSeq) {
         this.seq = nSeq;
      }

      @Override
      protected final int getType() {
         return 2;
      }

      @Override
      protected final int dispatch(OnPenStreamListener listener) {
         return listener.onPendown(this.seq);
      }
   }

   /**
    * Type 4 is throttled on one device model in run and dropped when it leads the queue during
    * replayStartup.
    */
   private final class PenUpElement extends StreamElement {
      private byte seq;

      PenUpElement(byte nSeq) {
         this.seq = nSeq;
      }

      @Override
      protected final int getType() {
         return 4;
      }

      @Override
      protected final int dispatch(OnPenStreamListener listener) {
         return listener.onPenup(this.seq);
      }
   }
}
