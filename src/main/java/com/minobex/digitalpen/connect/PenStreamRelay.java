/*
 * Receives the pen service's callbacks in this process and passes most of them to the listeners
 * held by the PenServiceManager given at construction. Coordinate, pen-up, pen-down,
 * no-coordinate, new-session and disconnect events go to mOnPenStreamListener, and connect events
 * go to mOnPenConnectListener. The data-in, data-out, pen-event and PGC-result callbacks go no
 * further. The listener fields are read on each call, so they have to be set before the service
 * starts calling back.
 */
package com.minobex.digitalpen.connect;

import com.minobex.digitalpen.callback.RemoteCallbackStub;
import com.minobex.digitalpen.common.LogUtil;

/**
 * PenStreamRelay forwards the remote pen service callbacks to the listeners of PenServiceManager.
 */
final class PenStreamRelay extends RemoteCallbackStub {

    private PenServiceManager serviceManager;

    /**
     * Holds the last message built by onNoCoord, which is used only for logging.
     */
    private String statusMessage = "";
    /**
     * Constructor
     *
     * @param serviceMgr
     */
    PenStreamRelay(PenServiceManager serviceMgr) {
        serviceManager = serviceMgr;
    }

    @Override
    public final void onCoord(long dot_seq, long time,
                              int x, int y, int f) {

        // Subtracts 256 from each axis and narrows the result to short; for example x=300 gives 44
        // and x=100 gives -156, and a result outside the short range wraps around. dot_seq, time
        // and f pass through unchanged.
        serviceManager.mOnPenStreamListener.onCoord(dot_seq, time,
                                                    (short)(x-256), (short)(y-256),
                                                    f);
    } // onCoord end

    @Override
    public final void onPenup() {

        serviceManager.mOnPenStreamListener.onPenup();
    } // onPenup

    @Override
    public final void onPendown() {

        serviceManager.mOnPenStreamListener.onPendown();
    } // onPendown

    @Override
    public final void onNoCoord(int evt) {
        // Codes 1 to 5 each pick a named log text and any other value logs the unknown-event text;
        // the raw code is forwarded either way.
        switch (evt) {
            case 1:
                statusMessage = "onNoCoord : STREAM_ERROR_DECODE_FAILED";
                break;
            case 2:
                statusMessage = "onNoCoord : STREAM_ERROR_LOCKED_SEGMENT";
                break;
            case 3:
                statusMessage = "onNoCoord : STREAM_ERROR_NON_ANOTO_PAPER";
                break;
            case 4:
                statusMessage = "onNoCoord : STREAM_ERROR_FRAME_SKIPPED";
                break;
            case 5:
                statusMessage = "onNoCoord : STREAM_ERROR_CAMERA_RESTARTED";
                break;
            default:
                statusMessage = "onNoCoord : Unkonwn Event";
                break;
        }
        LogUtil.d("##### " + statusMessage);
        serviceManager.mOnPenStreamListener.onNoCoord(evt);
    } // onNoCoord

    @Override
    public final void onNewSession(long sectionId, int ownerID, int noteID, String color) {

        LogUtil.d("##### onNewSession : VID: " + ownerID + " PID: " + noteID + " S " + color);
        // A fixed "0" fills the listener's fifth argument, which the service callback does not
        // supply.
        serviceManager.mOnPenStreamListener.onNewSession(sectionId, ownerID, noteID, color, "0");
    } // onNewSession

    @Override
    public final void onConnected(int state) {

        LogUtil.d("##### onConnected");
        // Only the connect event goes to the connect listener; the disconnect event goes to the
        // stream listener.
        serviceManager.mOnPenConnectListener.onConnected(state);
    } // onConnected

    @Override
    public final void onDisconnected() {
        LogUtil.d("##### onDisconnected");
        serviceManager.mOnPenStreamListener.onDisconnected();
    } // onDisconnected

    @Override
    public final void onPenDataIn(byte cmd_id) {
    } // onPenDataIn

    @Override
    public final void onPenDataOut( byte cmd_id) {
    } // onPenDataOut

    @Override
    public final void onPenEvent(int evt) {
    } // onPenEvent

    @Override
    public final void onPGCResult(int result) {
        LogUtil.d("#### onPGCResult() - result : " + result );
    } // onPGCResult

} // PenStreamRelay end
