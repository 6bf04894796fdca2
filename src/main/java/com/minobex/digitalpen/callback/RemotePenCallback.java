package com.minobex.digitalpen.callback;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * RemotePenCallback is a callback which client programs need to provide.
 * <p>
 * This callback is used to communicate with server programs using AIDL.
 */
public interface RemotePenCallback extends IInterface {

    /**
     * Pen callback for OnConnectedCallback
     *
     * @param state
     * @throws RemoteException
     */
    void onConnected(int state) throws RemoteException;


    /**
     * Pen callback for OnDisconnectedCallback
     *
     * @throws RemoteException
     */
    void onDisconnected() throws RemoteException;


    /**
     * Pen callback for onPenDownCallback
     *
     * @throws RemoteException
     */
    void onPendown() throws RemoteException;


    /**
     * Pen callback for onPenUpCallback
     *
     * @throws RemoteException
     */
    void onPenup() throws RemoteException;

    /**
     * Pen callback for onCoordCallback
     *
     * @param dotSeq
     * @param dotTime
     * @param x
     * @param y
     * @param f
     * @throws RemoteException
     */
    void onCoord(long dotSeq, long dotTime, int x, int y, int f) throws RemoteException;


    /**
     * Pen callback for onNewSession
     *
     * @param section
     * @param owner
     * @param book
     * @param color
     * @throws RemoteException
     */
    void onNewSession(long section, int owner, int book, String color) throws RemoteException;


    /**
     * Pen callback for onNoCoord
     *
     * @param error
     * @throws RemoteException
     */
    void onNoCoord(int error) throws RemoteException;


    /**
     * Pen callback for onPenEvent
     *
     * @param state
     * @throws RemoteException
     */
    void onPenEvent(int state) throws RemoteException;


    /**
     * Pen callback for onPenDataInCallback
     *
     * @param x
     * @throws RemoteException
     */
    void onPenDataIn(byte x)
            throws RemoteException;


    /**
     * Pen callback for onPenDataOutCallback
     *
     * @param x
     * @throws RemoteException
     */
    void onPenDataOut(byte x)
            throws RemoteException;


    /**
     * Pen callback for onPGCResult
     *
     * @param match
     * @throws RemoteException
     */
    void onPGCResult(int match)
            throws RemoteException;
}
