/*
 * Connects to a paired Bluetooth device over RFCOMM, using the adapter, target address, retry
 * limit and cancel flag held by the owning PGSPPInterface. run() reports progress through
 * owner.NotifyConnection: CONNECTING first, then STATE_CONNECT_FAILED with a reason, or, on
 * success, it passes the connected socket to owner.openSocketStream. If that returns true, it
 * calls owner.createConnectedThread. The device and socket are written into owner fields, so the
 * outcome is shared state rather than a return value. Attempts repeat with a one-second pause
 * until one connects, the limit runs out or the owner sets mbConnReqCancelled.
 */
package com.rallavio.lib.streaming.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.streaming.PGPenInterface;
import com.rallavio.sdk.pen.PenCommand;

import java.io.IOException;

final class SppConnectThread implements Runnable {
    final PGSPPInterface owner;

    SppConnectThread(PGSPPInterface bttsppInterface) {
        owner = bttsppInterface;
    }

    @Override
    public final void run() {
        // The counter is raised in the loop test, so inside the body it is 1 on the first try.
        // With mMaxRetry = 3 the tests compare 0, 1 and 2 against 3 and pass, then 3 < 3 fails,
        // giving exactly three tries. With 0 or less the body never runs.
        int connnectRetry = 0;
        // This is reported after the loop fails. A connect() error overwrites it only when its
        // text contains one of the keywords below, so it holds the reason from the latest matching
        // error.
        PenCommand.PEN_CONNECT_FAILURE_CODE failureReason = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_SOCKET_ERROR;

        String TAG = "ConnectingThread";

        LOG.i(TAG, "SPP:CONNECT - ++++++++++++++++++++++++++++++++++++++++++");
        LOG.i(TAG, "SPP:CONNECT - Enter connecting thread");
        LOG.i(TAG, "SPP:CONNECT - ++++++++++++++++++++++++++++++++++++++++++");

        // A missing adapter or the all-zero address fails at once with REASON_INVALID_ADDRESS,
        // before any CONNECTING notice.
        if (owner.mBluetoothAdapter == null || owner.mTargetBtAddress.equals("00:00:00:00:00:00")) {
            LOG.e(TAG, "SPP:CONNECT - Connect abort due to Bluetooth is nor ready or invalid bt address");
            owner.NotifyConnection(
                    PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
                    owner.new NotifyConnectStateArgs(
                            PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED,
                            PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_INVALID_ADDRESS)
            );
            return;
        }

        if (owner.mBluetoothAdapter != null && owner.mTargetBtAddress != null) {
            owner.NotifyConnection(
                    PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
                    owner.new NotifyConnectStateArgs(
                            PenCommand.PEN_CONNECT_STATE.STATE_CONNECTING,
                            PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_SOCKET_OPENING)
            );

            int nMaxConnection = owner.mMaxRetry;
            // The flag is cleared so that a cancel left from an earlier request does not stop this
            // one. It is tested only at the top of each try, so it does not interrupt a connect()
            // that is already blocking.
            owner.mbConnReqCancelled = false;

            while( ( connnectRetry++ < nMaxConnection ) && !owner.mbConnReqCancelled ) {
                LOG.e(TAG, "SPP:CONNECT - ----------------------------------");
                LOG.e(TAG, "SPP:CONNECT - Try to connect ----------> " + connnectRetry);
                LOG.e(TAG, "SPP:CONNECT - ----------------------------------");
                if (connnectRetry > 1) {
                    LOG.i(TAG, "SPP:CONNECT - get BluetoothAdapter againg");
                    // From the second try on, the default adapter is fetched again and replaces
                    // the owner's reference.
                    owner.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }

                owner.mConnectDev = owner.mBluetoothAdapter.getRemoteDevice(owner.mTargetBtAddress);
                LOG.i(TAG, "SPP:CONNECT - Get remote device address: " + owner.mConnectDev.getAddress());

                LOG.i(TAG, "SPP:CONNECT - ----------------------------------");
                LOG.i(TAG, "SPP:CONNECT - Check Bonding status");
                // This runs on the first try only: discovery is cancelled, and an unbonded device
                // ends the whole run with REASON_DEVICE_IS_NOT_PAIRED instead of being retried.
                if (connnectRetry == 1) {
                    LOG.i(TAG, "SPP:CONNECT -    Cancel discovery..");
                    owner.mBluetoothAdapter.cancelDiscovery();

                    if (owner.mConnectDev.getBondState() != BluetoothDevice.BOND_BONDED) {
                        LOG.e(TAG, "SPP:CONNECT -    device is not paired: return!!!");
                        owner.NotifyConnection(
                                PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
                                owner.new NotifyConnectStateArgs(
                                        PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED,
                                        PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_DEVICE_IS_NOT_PAIRED
                                )
                        );
                        return;
                    }
                }

                LOG.i(TAG, "SPP:CONNECT - ----------------------------------");
                LOG.i(TAG, "SPP:CONNECT - Create RFComm socket");
                BluetoothSocket tmpSocket = null;
                try

                {
                    // API 17 and later get the secure RFCOMM socket, older releases the insecure
                    // one; both target PGSPPInterface.MY_UUID.
                    if (Build.VERSION.SDK_INT >= 17) {
                        LOG.i(TAG, "SPP:CONNECT -    Create RFComm socket(Secure) for " + owner.mConnectDev.getName());
                        tmpSocket = owner.mConnectDev.createRfcommSocketToServiceRecord(PGSPPInterface.MY_UUID);
                    } else {
                        LOG.d(TAG, "SPP:CONNECT -    Create RFComm socket(InSecure) for " + owner.mConnectDev.getName());
                        tmpSocket = owner.mConnectDev.createInsecureRfcommSocketToServiceRecord(PGSPPInterface.MY_UUID);
                    }
                    LOG.i(TAG, "SPP:CONNECT -    RFComme socket for [" + owner.mConnectDev.getName() + "] is created");
                } catch (IOException e) {
                    LOG.i(TAG, "SPP:CONNECT -    Failed to create RFcomm socket, Error of " + e.getMessage());
                    owner.NotifyConnection(
                            PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
                            owner.new NotifyConnectStateArgs(
                                    PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED,
                                    PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_REFUSED)
                    );
                    e.printStackTrace();
                    // A socket that cannot be created sends a FAILED notice with REASON_REFUSED
                    // and skips the sleep. A single run can therefore send several failure
                    // notices.
                    continue;
                }

                LOG.i(TAG, "SPP:CONNECT - ----------------------------------");
                LOG.i(TAG, "SPP:CONNECT - Connect to RFComm socket");
                owner.mConnectSocket = tmpSocket;
                try
                {
                    owner.mConnectSocket.connect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    LOG.e(TAG, "SPP:CONNECT -    +++++++++++++++++++++++++++");
                    LOG.e(TAG, "SPP:CONNECT -    Socket connect error: " + e1.getMessage());
                    LOG.e(TAG, "SPP:CONNECT -    +++++++++++++++++++++++++++");
                    // The error text is mapped to a reason by substring; for example, "read
                    // failed, timeout" gives REASON_TIMEOUT. Text with none of the three keywords
                    // leaves failureReason unchanged.
                    if (e1.getMessage().contains("timeout"))
                        failureReason = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_TIMEOUT;
                    else if (e1.getMessage().contains("refused"))
                        failureReason = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_REFUSED;
                    else if (e1.getMessage().contains("discovery"))
                        failureReason = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_SERVICE_DISCOVERY_FAILED;
                }

                if (owner.mConnectSocket != null && owner.mConnectSocket.isConnected())
                    break;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            // A socket that exists but never connected, because the limit was reached or the
            // request was cancelled, reports failureReason. A null socket falls to the else
            // branch, whose own check reports the same failure.
            if (owner.mConnectSocket != null && !owner.mConnectSocket.isConnected()) {
                owner.NotifyConnection(
                        PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
                        owner.new NotifyConnectStateArgs(
                                PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED,
                                failureReason)
                );
            } else {
                LOG.i(TAG, "SPP:CONNECT - ----------------------------------");
                LOG.i(TAG, "SPP:CONNECT - Open RFComm socket Stream");
                if (owner.mConnectSocket == null || !owner.mConnectSocket.isConnected()) {
                    owner.NotifyConnection(
                            PGPenInterface.NOTIFY_CONNECTION.NC_CONNECT_STATE,
                            owner.new NotifyConnectStateArgs(
                                    PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED,
                                    failureReason)
                    );
                }
                else {
                    LOG.i(TAG, "SPP:CONNECT -    Succeed to open RFComm Socket stream");
                    // Only a connected socket reaches this point. The reader thread starts only if
                    // openSocketStream returns true, and a false result sends no further notice
                    // from this method.
                    if (owner.openSocketStream(owner.mConnectSocket)) {
                        owner.createConnectedThread();
                    }

                }

                LOG.i(TAG, "SPP:CONNECT - Exited connecting thread");
                LOG.i(TAG, "SPP:CONNECT - ++++++++++++++++++++++++++++++++++++++++++");
            }
        }
    }
}
