package com.minobex.digitalpen.connect;

import android.util.Log;

import com.minobex.digitalpen.callback.SimpleListener;
import com.minobex.digitalpen.common.LogUtil;

/**
 * ServiceBindHandler registers the pen callback once the pen service is bound.
 */
final class ServiceBindHandler implements SimpleListener {

    private PenServiceManager serviceManager;

    /**
     * Constructor
     */
    ServiceBindHandler(PenServiceManager serviceMgr) {
        serviceManager = serviceMgr;
    } // endof ServiceBindHandler


    /**
     *	For Service Binder.
     */
    @Override
    public final void onReady() {

        // Runs from RemotePenConnection.onServiceConnected after remoteService is set, which
        // registerCallback needs. Without it, registerCallback only logs and registers nothing.
        LogUtil.d("##### ..... ..... bind - OnPenServiceBinded()");

        // Set callback ( Get pen state after settig callback)
        com.minobex.digitalpen.callback.RemotePenCallback mCallback=serviceManager.mCallback;
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL] setRemoteServiceCallback() ~~~ ");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        // Without a callback nothing is registered, and no pen events reach this process.
        if (mCallback != null) {
            com.minobex.digitalpen.callback.RemotePenConnection.registerCallback(mCallback);
        } else {
            Log.e("DigitalPenSDK", "[AIDL] ..... callback is null ");
        } // if end

        // The state is read after registering. It reads 0 when the service is unbound or the call
        // fails.
        LogUtil.d("##### ..... ..... bind - ..... setRemoteServiceCallback()  penState：" +
                com.minobex.digitalpen.callback.RemotePenConnection.getState());
    } // onReady end
} // ServiceBindHandler end
