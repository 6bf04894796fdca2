/*
 * Receiving side of the pen event callback. A subclass implements the RemotePenCallback methods,
 * and Binder delivers incoming transactions to onTransact. onTransact checks the interface token,
 * reads the arguments in the order RemoteCallbackProxy writes them, and calls the matching method.
 * asInterface is the entry point for code that holds an IBinder: it returns the local object when
 * the binder lives in this process, and otherwise wraps the binder in a RemoteCallbackProxy. The
 * descriptor string ties the two sides together and must be identical in attachInterface,
 * queryLocalInterface, writeInterfaceToken and enforceInterface.
 */
package com.minobex.digitalpen.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteCallbackStub extends Binder implements RemotePenCallback {
    /**
     * Registers this object under the descriptor, so queryLocalInterface on the same binder in
     * this process returns it directly.
     */
    public RemoteCallbackStub() {
        attachInterface(this, "com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
    }
    

    /**
     * Returns null for a null binder. A stub passed within one process comes back as itself with
     * no marshalling, while a binder from another process gets a new proxy on each call.
     */
    public static RemotePenCallback asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = (IInterface)obj.queryLocalInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
        if (((iin!=null)&&(iin instanceof RemotePenCallback))) {
            return ((RemotePenCallback)iin);
        }
        return new RemoteCallbackProxy(obj);
    }
    @Override
    public IBinder asBinder() {
        return this;
    }
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers a descriptor query by writing the descriptor into reply; this is the only
            // case that writes to reply.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                return true;
            }
            case 1: {
                // enforceInterface throws SecurityException when the token differs, so the
                // callback does not run for a caller that sent another interface's token.
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                int value;
                value = data.readInt();
                this.onConnected(value);
                // Returning true tells Binder the code was handled.
                return true;
            }
            case 2: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                int event;
                event = data.readInt();
                this.onPenEvent(event);
                return true;
            }
            case 3: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                this.onDisconnected();
                return true;
            }
            case 4: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                // Reads follow the proxy's write order for code 4: a long, two ints, then a
                // String.
                long longValue;
                longValue = data.readLong();
                int firstInt;
                firstInt = data.readInt();
                int secondInt;
                secondInt = data.readInt();
                String text;
                text = data.readString();
                this.onNewSession(longValue, firstInt, secondInt, text);
                return true;
            }
            case 5: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                this.onPendown();
                return true;
            }
            case 6: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                // Code 6 carries two longs followed by three ints.
                long firstLong;
                firstLong = data.readLong();
                long secondLong;
                secondLong = data.readLong();
                int firstInt;
                firstInt = data.readInt();
                int secondInt;
                secondInt = data.readInt();
                int thirdInt;
                thirdInt = data.readInt();
                this.onCoord(firstLong, secondLong, firstInt, secondInt, thirdInt);
                return true;
            }
            case 7: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                int value;
                value = data.readInt();
                this.onNoCoord(value);
                return true;
            }
            case 8: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                this.onPenup();
                return true;
            }
            case 9: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                // Codes 9 and 10 both carry one byte and differ only in which method receives it.
                byte value;
                value = data.readByte();
                this.onPenDataIn(value);
                return true;
            }
            case 10: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                byte value;
                value = data.readByte();
                this.onPenDataOut(value);
                return true;
            }
            case 11: {
                data.enforceInterface("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
                int result;
                result = data.readInt();
                this.onPGCResult(result);
                return true;
            }
        }
        // Any code without a case here is passed to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
