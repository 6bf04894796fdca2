/*
 * Holds the client side of the binding to the pen service. One shared instance acts as the
 * ServiceConnection: when the system reports the binding, it turns the binder into a
 * RemotePenService, keeps it in the static remoteService field, and tells connectionListener that
 * the service is ready. The static helpers registerCallback, unregisterCallback, getState,
 * getType, getBtAddress and getSerial all read that same field, so they reach the service only
 * between onServiceConnected and either onServiceDisconnected or release. While the field is null
 * they do nothing and the getters return fixed defaults, and a RemoteException is caught and
 * logged with the default returned.
 */
package com.minobex.digitalpen.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * RemotePenConnection inherited with ServiceConnection For using Pen service with AIDL.
 * Pen commands can send, and get responses registered in this class.
 */
public final class RemotePenConnection implements ServiceConnection {

    /**
     * The context passed to the first getInstance call after creation or release; later calls keep
     * this one.
     */
    public final Context context;

    /**
     * Created lazily by getInstance; release sets it back to null so that the next getInstance
     * builds a new connection.
     */
    private static RemotePenConnection instance = null;

    private RemotePenCallback callback = null;

    /**
     * Called through onReady each time onServiceConnected stores a new service; when it is null,
     * the service is stored without any notice.
     */
    public SimpleListener connectionListener = null;

    /**
     * Static so the static helpers can reach the service without the instance; it is set by
     * onServiceConnected and cleared by both onServiceDisconnected and release.
     */
    public static RemotePenService remoteService = null;

    /**
     * Constructor of RemotePenConnection.
     *
     * @param context for get context
     */
    private RemotePenConnection(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance and creates it on the first call with the given context; a
     * context passed on any later call is ignored until release clears the instance.
     */
    public static RemotePenConnection getInstance(Context context) {

        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL] getInstance() ~~~");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        if ( instance == null ) {
            Log.d("DigitalPenSDK", "[AIDL] ..... IRemotePenConnection is null. create new instance");
            instance = new RemotePenConnection(context);
        } else {
            Log.d("DigitalPenSDK", "[AIDL] ..... IRemotePenConnection is not null. return the existed one " + instance);
        }
        return instance;
    }

    /**
     * Release resources.
     */
    public static void release() {
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL] Finalize()");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        // Only the references are dropped and no unbind call is made here, so the helpers stop
        // reaching the service at once and any unbinding is left to the caller.
        instance = null;
        remoteService = null;
    } // release()

    /**
     * Wraps the binder with RemotePenStub.asInterface, which uses the local object when the
     * service runs in this process and otherwise a RemotePenProxy; the listener runs only after
     * remoteService is set, so onReady code can already use the static helpers.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {

        Log.e("DigitalPenSDK", "[AIDL] ====================================================");
        Log.e("DigitalPenSDK", "[AIDL:bind] onServiceConnected() ~~~ ");
        Log.e("DigitalPenSDK", "[AIDL] ====================================================");

        // Create RemotePenService object for communication provided by the server
        remoteService = RemotePenStub.asInterface(service);

        if (connectionListener != null) {
            connectionListener.onReady();
    } // if end
    } // onServiceConnected


    /**
     * Runs when the service process goes away; clearing remoteService turns every later helper
     * call into a no-op that returns defaults until onServiceConnected runs again.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {

        Log.e("DigitalPenSDK", "[AIDL] ====================================================");
        Log.e("DigitalPenSDK", "[AIDL:bind] onServiceDisconnected() ~~~" + name);
        Log.e("DigitalPenSDK", "[AIDL] ====================================================");

        Log.e("DigitalPenSDK", "[AIDL:bind] mPenService is null. so can't unregister callback");

        remoteService = null;
    }// onServiceDisconnected

    /**
     * Register the callback to the client using AIDL.
     * You can get responses through this callback.
     */
    public static void registerCallback(RemotePenCallback callback) {

        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL:bind] penRegisterCallback()");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        try {

            // When unbound, the callback is dropped rather than queued, so it has to be registered
            // again after onServiceConnected, as ServiceBindHandler.onReady does.
            if ( remoteService != null ) {

                // The boolean reply from the service is discarded and not returned to the caller.
                remoteService.registerCallback(callback);

            } else {
                Log.e("DigitalPenSDK", "[AIDL:bind] ..... mPenService is null. so can't registerCallback callback");
            }
        } catch (RemoteException e) {

            Log.e("DigitalPenSDK", "[AIDL] ..... Exception@onServiceDisconnected() " + e.getMessage());
            e.printStackTrace();

        } // try end
    } // registerCallback() end


    /**
     * Unregister the callback that is already registered.
     */
    public static void unregisterCallback(RemotePenCallback callback) {

        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL:bind] peUnregisterCallback()");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        try {

            // Unlike registerCallback, an unbound call returns silently without logging.
            if (remoteService != null) {

                remoteService.unregisterCallback(callback);
            }

        } catch (RemoteException e) {

            Log.e("DigitalPenSDK", "[AIDL] ..... Exception@unregisterCallback() " + e.getMessage());
            e.printStackTrace();

        } // try end
    } // unregisterCallback() end


    /**
     * This method is related to "int penGetState();"
     */
    public static int getState() {

        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL] penGetState()");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        // 0 is also what comes back when unbound or when the call throws, so a caller sees the
        // same value as a state reported as 0.
        int currState = 0;
        try {

            if (remoteService != null)
            {
                currState = remoteService.getState();

                Log.d("DigitalPenSDK", "[AIDL] .... current state ----> " + currState);
            } // if end
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return currState;
    }


    /**
     * This method is related to "int penGetType"
     */
    public static int getType() {

        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL] penGetType()");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        // Same rule as getState: 0 is returned when unbound or when the remote call fails.
        int penType = 0;
        try {

            if (remoteService != null) {

                penType = remoteService.getType();

                Log.d("DigitalPenSDK", "[AIDL] .... current pen type ----> " + penType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return penType;
    }


    /**
     * This method is related to "String penGetBTAddress"
     */
    public static String getBtAddress() {

        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL] penGetBtAddress()");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        // This default is returned unchanged when unbound or when the remote call throws.
        String btAddress = "00:00:00:00:00:00";

        try {

            if (remoteService != null) {

                // A null reply from the service is returned as null, not replaced by the default.
                btAddress = remoteService.getBtAddress();

                Log.d("DigitalPenSDK", "[AIDL] .... current pen bluetooth address ----> " + btAddress);

            } // if end
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return btAddress;
    }



    /**
     * This method is related to "String penGetSerial"
     */
    public static String getSerial() {

        Log.i("DigitalPenSDK", "[AIDL] ====================================================");
        Log.i("DigitalPenSDK", "[AIDL] penGetSerial()");
        Log.i("DigitalPenSDK", "[AIDL] ====================================================");

        // Fallback text returned when unbound or on RemoteException.
        String serial = "unknown serial";

        try {

            if (remoteService != null) {

                serial = remoteService.getSerial();

                Log.d("DigitalPenSDK", "[AIDL] .... current pen serial ----> " + serial);

            } // if end
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return serial;
    }



}	// RemotePenConnection end
