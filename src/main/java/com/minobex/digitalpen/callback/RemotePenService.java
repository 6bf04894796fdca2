package com.minobex.digitalpen.callback;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * AIDL interface of the remote pen service.
 */
public interface RemotePenService extends IInterface {

    /**
     * Returns current Pen Connection Status
     *
     * @return status
     * @throws RemoteException
     */
    int getConnectionStatus() throws RemoteException;


    /**
     * Register Pen Event callback through AIDL
     *
     * @param cb
     * @return true on success else otherwise
     * @throws RemoteException
     */
    boolean registerCallback(RemotePenCallback cb) throws RemoteException;


    /**
     * Unregister Pen Event callback
     *
     * @param cb
     * @throws RemoteException
     */
    boolean unregisterCallback(RemotePenCallback cb) throws RemoteException;


    /**
     * Set remote connection session key
     *
     * @param key
     * @throws RemoteException
     */
    void setSessionKey(String key) throws RemoteException;


    /**
     * connects the pen device
     *
     * @throws RemoteException
     */
    void connectPen() throws RemoteException;


    /**
     * Set password
     *
     * @param pass
     * @throws RemoteException
     */
    void setPenPassword(String pass) throws RemoteException;


    /**
     * disconnect the pen
     *
     * @throws RemoteException
     */
    void disconnectPen() throws RemoteException;


    /**
     * Start streaming event
     *
     * @throws RemoteException
     */
    void startStreaming() throws RemoteException;


    /**
     * Stop streaming event
     *
     * @throws RemoteException
     */
    void stopStreaming() throws RemoteException;


    /**
     * Start calibration event
     *
     * @throws RemoteException
     */
    void startCalibration() throws RemoteException;


    /**
     * Stop calibration event
     *
     * @throws RemoteException
     */
    void stopCalibration() throws RemoteException;


    /**
     * Restart the pen
     *
     * @throws RemoteException
     */
    void resetPen() throws RemoteException;


    /**
     * getState, getType, getBtAddress and getSerial travel as transactions 12 to 15. RemotePenStub
     * and RemotePenProxy must keep those codes whatever the declaration order here.
     */
    int getState() throws RemoteException;


    /**
     * RemotePenConnection turns a failed or unbound call into 0, as it does for getState.
     */
    int getType() throws RemoteException;


    /**
     * The value may be null. RemotePenConnection passes it through and uses its default only when
     * the call is not made or fails.
     */
    String getBtAddress() throws RemoteException;


    /**
     * Carried as transaction 15; the declaration order here does not set the code.
     */
    String getSerial() throws RemoteException;


    /**
     * delete the pen file saved.
     *
     * @throws RemoteException
     */
    void clearPenData() throws RemoteException;


    /**
     * Set the log path
     *
     * @param path
     * @throws RemoteException
     */
    void setLogPath(String path) throws RemoteException;


    /**
     * shutdown the pen
     *
     * @throws RemoteException
     */
    void shutdownPen() throws RemoteException;
}
