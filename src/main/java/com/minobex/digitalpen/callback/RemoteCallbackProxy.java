/*
 * Client-side proxy for the pen event callback. Each RemotePenCallback method writes the interface
 * token and its arguments into a Parcel, then sends it one-way through the wrapped IBinder under a
 * fixed transaction code from 1 to 11. The codes and the argument order must match the switch in
 * RemoteCallbackStub.onTransact, which reads the values back in the same order. Because
 * FLAG_ONEWAY is used with a null reply, calls return without waiting for the receiver. The Parcel
 * is recycled in finally, so it goes back to the pool even if transact throws.
 */
package com.minobex.digitalpen.callback;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 点笔事件机制
 */
final class RemoteCallbackProxy implements RemotePenCallback
{
	/**
	 * Binder of the receiving side, set once by the constructor and handed out by asBinder.
	 */
	private IBinder remote;

	/**
	 * Built by RemoteCallbackStub.asInterface when the binder has no local implementation in this
	 * process.
	 */
	RemoteCallbackProxy(IBinder binder) {
		remote = binder;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	/**
	 * 连接成功点笔
	 *
	 * @throws android.os.RemoteException
	 */
	@Override
	public final void onConnected(int value) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			// The token must equal the descriptor the stub passes to enforceInterface, otherwise
			// the receiver rejects the call.
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			data.writeInt(value);
			// Code 1 pairs with case 1 in the stub; being one-way, this returns once the data is
			// sent, not after onConnected has run on the other side.
			this.remote.transact(1, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}

	/**
	 * @throws android.os.RemoteException
	 */
	@Override
	public final void onPenEvent(int event) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			data.writeInt(event);
			this.remote.transact(2, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}

	/**
	 * 取消连接点笔
	 *
	 * @throws android.os.RemoteException
	 */
	@Override
	public final void onDisconnected() throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			this.remote.transact(3, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

	@Override
	public final void onNewSession(long longValue, int firstInt, int secondInt,
								   String text) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			// The write order long, int, int, String must match the stub's read order for code 4,
			// or every field after the first mismatch is read from the wrong position.
			data.writeLong(longValue);
			data.writeInt(firstInt);
			data.writeInt(secondInt);
			data.writeString(text);
			this.remote.transact(4, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

	@Override
	public final void onPendown() throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			this.remote.transact(5, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

	@Override
	public final void onCoord(long firstLong, long secondLong, int firstInt,
							  int secondInt, int thirdInt) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			// Code 6 carries two longs followed by three ints; the stub reads them back in this
			// order.
			data.writeLong(firstLong);
			data.writeLong(secondLong);
			data.writeInt(firstInt);
			data.writeInt(secondInt);
			data.writeInt(thirdInt);
			this.remote.transact(6, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

	@Override
	public final void onNoCoord(int value) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			data.writeInt(value);
			this.remote.transact(7, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

	@Override
	public final void onPenup() throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			this.remote.transact(8, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

	@Override
	public final void onPenDataIn(byte value) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			// The stub reads this value back with readByte for code 9.
			data.writeByte(value);
			this.remote.transact(9, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

	@Override
	public final void onPenDataOut(byte value) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			data.writeByte(value);
			// Codes 9 and 10 share the same one-byte layout and differ only by code, so swapping
			// the codes would swap which callback fires.
			this.remote.transact(10, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

	@Override
	public final void onPGCResult(int result) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.rallavio.android.penservice.hid.IRemotePGPenServiceEventCallback");
			data.writeInt(result);
			// Code 11 is the highest one the stub handles; any other code falls through to
			// Binder's default handling there.
			this.remote.transact(11, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}

	}

}
