/*
 * Forwards every RemotePenService call across a binder: each method packs its arguments into a
 * Parcel, sends it with a numeric transaction code, and unpacks the reply. Each method follows the
 * same steps: obtain request and reply parcels, write the interface token, write any arguments,
 * call transact synchronously with flags 0, call readException so an error raised by the service
 * is rethrown here, read any result, and recycle both parcels in finally. The codes 1 to 19 and
 * the order of values written and read must match the cases in RemotePenStub.onTransact. Instances
 * are made by RemotePenStub.asInterface when the binder is not local.
 */
package com.minobex.digitalpen.callback;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * RemotePenProxy is the client-side proxy which forwards calls to the remote pen service binder.
 */
final class RemotePenProxy implements RemotePenService {

    /**
     * The binder from the service connection; every call goes through it, and asBinder returns it
     * unchanged.
     */
    private IBinder remote;

    /**
     * constructor
     *
     * @param remoteProxy
     */
    RemotePenProxy(IBinder remoteProxy) {
        remote = remoteProxy;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Code 1 takes no arguments and reads one int, which the stub writes after writeNoException.
     */
    @Override
    public final int getConnectionStatus() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        int __currConnSts;
        try {

            // The token must equal the string the stub passes to enforceInterface, or the stub
            // rejects the call with an exception before reading anything.
            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            // Flags 0 make this a two-way call that blocks until the service has filled the reply.
            remote.transact(1, _data, _reply, 0);

            // Must come before reading the result: it consumes the header written by
            // writeNoException and rethrows an exception if the service wrote one instead.
            _reply.readException();

            __currConnSts = _reply.readInt();

        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }

        return __currConnSts;
    }

    @Override
    public final boolean registerCallback(RemotePenCallback cb) throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        boolean _result;
        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            // A null callback is sent as a null binder; otherwise the callback's own binder
            // crosses over, and the stub rebuilds it with RemoteCallbackStub.asInterface.
            _data.writeStrongBinder( (cb != null) ? (cb.asBinder()) : (null));

            remote.transact(2, _data, _reply, 0);

            _reply.readException();

            // The stub encodes the boolean as 1 or 0, and any non-zero int reads as true.
            _result = (0 != _reply.readInt());

        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Same layout as registerCallback under code 3; on this side the callback is carried only as
     * its binder.
     */
    @Override
    public final boolean unregisterCallback(RemotePenCallback cb) throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        boolean _result;
        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            _data.writeStrongBinder( (cb != null) ? (cb.asBinder()) : (null));

            remote.transact(3, _data, _reply, 0);

            _reply.readException();

            _result = (0 != _reply.readInt());

        } finally {

            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Code 4 writes one string, which may be null; the reply carries no value, only the exception
     * header.
     */
    @Override
    public final void setSessionKey(String valueToSet) throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            _data.writeString(valueToSet);

            remote.transact(4, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Codes 5 to 11 take no arguments and return nothing, and the reply is read only for a
     * possible exception.
     */
    @Override
    public final void connectPen() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(5, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Code 6, with the same empty request and reply as connectPen.
     */
    @Override
    public final void disconnectPen() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(6, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void startStreaming() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(7, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void stopStreaming() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(8, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Code 9; startCalibration and stopCalibration differ only in their codes.
     */
    @Override
    public final void startCalibration() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(9, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void stopCalibration() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(10, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void resetPen() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(11, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Code 12; the int from the service is passed through as is, with no mapping here.
     */
    @Override
    public final int getState() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        int _result;
        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(12, _data, _reply, 0);

            _reply.readException();
            _result = _reply.readInt();

        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    @Override
    public final int getType() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        int _result;
        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(13, _data, _reply, 0);

            _reply.readException();

            _result = _reply.readInt();

        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Code 14 reads a string that may be null if the service wrote null.
     */
    @Override
    public final String getBtAddress() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        String _result;
        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(14, _data, _reply, 0);

            _reply.readException();

            _result = _reply.readString();

        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    @Override
    public final String getSerial() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        String _result;
        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(15, _data, _reply, 0);

            _reply.readException();

            _result = _reply.readString();

        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Code 16 sits after 15 even though the interface declares setPenPassword earlier, because
     * only the code number ties proxy and stub together, not declaration order.
     */
    @Override
    public final void setPenPassword(String valueToSet) throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            _data.writeString(valueToSet);

            remote.transact(16, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Code 17 takes no arguments and only checks the reply for an exception.
     */
    @Override
    public final void clearPenData() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(17, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Code 18 writes one string argument, with the same layout as setSessionKey.
     */
    @Override
    public final void setLogPath(String valueToSet) throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            _data.writeString(valueToSet);

            remote.transact(18, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Code 19 is the highest code the stub handles, so a new method needs a new code added in both
     * this class and RemotePenStub.
     */
    @Override
    public final void shutdownPen() throws RemoteException {

        Parcel _data  = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {

            _data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenService");

            remote.transact(19, _data, _reply, 0);

            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
