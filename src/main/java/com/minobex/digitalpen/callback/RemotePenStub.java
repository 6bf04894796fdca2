/*
 * Server-side half of the pen service binder. A service extends this class and implements the
 * RemotePenService methods. Each incoming call reaches onTransact, which checks the interface
 * token, reads the arguments, calls the matching method and writes the reply. asInterface is the
 * client entry point that RemotePenConnection uses to turn a bound binder into a RemotePenService.
 * The transaction codes and the order of values read and written mirror RemotePenProxy exactly, so
 * a change on one side needs the same change on the other.
 */
package com.minobex.digitalpen.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side AIDL Stub for Pen Service
 */
public abstract class RemotePenStub extends Binder implements RemotePenService {

    /**
     * Returns null for a null binder. queryLocalInterface yields an object only when the binder
     * lives in this process and carries this descriptor, and then calls go to it directly with no
     * parceling; otherwise each call goes through a new RemotePenProxy.
     */
    public static RemotePenService asInterface(IBinder binder) {

        if (binder == null) {
            return null;
        }

        IInterface localIntfce = binder.queryLocalInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

        if (localIntfce != null && localIntfce instanceof RemotePenService) {
            return (RemotePenService) localIntfce;
        } else {
            return new RemotePenProxy(binder);
        }
    }

    /**
     * Returns true for each handled code; any other code falls through to Binder.onTransact.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        switch (code) {

            // Answers the framework's descriptor query with the same token the proxy writes.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.rallavio.android.penservice.hid.IRemotePGPenService");
                return true;
            }

            case 1: {

                // enforceInterface reads the token that the proxy wrote first and throws if it
                // differs, so no arguments are read from a caller using another token.
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                int result = getConnectionStatus();

                // writeNoException must come before the result, because the proxy calls
                // readException before it reads the value.
                reply.writeNoException();
                reply.writeInt(result);

                return true;
            }

            case 2: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                // The callback arrives as a binder and is wrapped by
                // RemoteCallbackStub.asInterface before the implementation sees it; a null binder
                // from the proxy is passed to that call as is.
                boolean result = registerCallback(RemoteCallbackStub.asInterface(data.readStrongBinder()));

                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false, which matches the proxy's
                // non-zero test.
                reply.writeInt(result ? 0x01 : 0x00);

                return true;
            }
            case 3: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                boolean result = unregisterCallback(RemoteCallbackStub.asInterface(data.readStrongBinder()));

                reply.writeNoException();
                reply.writeInt(result ? 0x01 : 0x00);

                return true;
            }
            case 4: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                // May be null when the proxy was given null.
                String string = data.readString();

                setSessionKey(string);

                reply.writeNoException();

                return true;
            }
            case 5: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                // Codes 5 to 11, 17 and 19 take no arguments and reply with only the exception
                // header.
                connectPen();

                reply.writeNoException();

                return true;
            }
            case 6: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                disconnectPen();

                reply.writeNoException();

                return true;
            }
            case 7: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                startStreaming();

                reply.writeNoException();

                return true;
            }
            case 8: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                stopStreaming();

                reply.writeNoException();

                return true;
            }
            case 9: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                startCalibration();

                reply.writeNoException();

                return true;
            }
            case 10: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                stopCalibration();

                reply.writeNoException();

                return true;
            }
            case 11: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                resetPen();

                reply.writeNoException();

                return true;
            }
            case 12: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                // Codes 12 to 15 write the result after the header in the type the proxy reads: an
                // int for 12 and 13, a string for 14 and 15.
                int state = getState();
                reply.writeNoException();
                reply.writeInt(state);

                return true;
            }
            case 13: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                int type = getType();
                reply.writeNoException();
                reply.writeInt(type);

                return true;
            }
            case 14: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                String string = getBtAddress();
                reply.writeNoException();
                reply.writeString(string);

                return true;
            }
            case 15: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                String string = getSerial();
                reply.writeNoException();
                reply.writeString(string);

                return true;
            }
            case 16: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                // Reads the single string that the proxy's setPenPassword wrote under code 16.
                String string = data.readString();

                setPenPassword(string);

                reply.writeNoException();

                return true;
            }
            case 17: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                clearPenData();

                reply.writeNoException();

                return true;
            }
            case 18: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                String string = data.readString();

                setLogPath(string);

                reply.writeNoException();

                return true;
            }
            case 19: {

                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenService");

                shutdownPen();

                reply.writeNoException();

                return true;
            }
        }

        // Reached for any code not listed, including 0 and anything above 19.
        return super.onTransact(code, data, reply, flags);
    }

}
