/*
 * A binder interface with a single one-way call, onProcessDied(pid), built in the usual AIDL
 * layout. Stub is the receiving side: onTransact checks the interface token and hands the pid to
 * onProcessDied. Proxy is the sending side: it writes the token and pid into a parcel and sends it
 * without waiting for a reply. asInterface picks between the two, and Default is an implementation
 * that does nothing.
 */
package com.sp.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalServiceCallback extends IInterface {

	public void onProcessDied(int pid) throws RemoteException;

	public static abstract class Stub extends Binder implements ILocalServiceCallback {
		private static final String DESCRIPTOR = "com.sp.sdk.ILocalServiceCallback";

		static final int TRANSACTION_onProcessDied = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the object itself when the binder lives in this process, so no parcel round trip
		 * is needed; otherwise it wraps the binder in a Proxy. A null binder gives null.
		 */
		public static ILocalServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ILocalServiceCallback) {
				return (ILocalServiceCallback) iin;
			} else {
				return new ILocalServiceCallback.Stub.Proxy(obj);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			String descriptor = DESCRIPTOR;
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(descriptor);
					return true;
				case TRANSACTION_onProcessDied:
					// Rejects a parcel whose token does not match, so a call meant for another
					// interface is not read as a pid.
					data.enforceInterface(descriptor);
					int _arg0;
					_arg0 = data.readInt();
					this.onProcessDied(_arg0);
					// No reply is written because the sender uses a one-way call and passes no
					// reply parcel.
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Only the first non-null fallback is stored. Passing null returns false and leaves the
		 * slot empty. Any call made after a fallback is set throws, even when the argument is
		 * null.
		 */
		public static boolean setDefaultImpl(ILocalServiceCallback impl) {
			if (ILocalServiceCallback.Stub.Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				ILocalServiceCallback.Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static ILocalServiceCallback getDefaultImpl() {
			return ILocalServiceCallback.Stub.Proxy.sDefaultImpl;
		}

		private static class Proxy implements ILocalServiceCallback {
			private IBinder mRemote;

			public static ILocalServiceCallback sDefaultImpl;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onProcessDied(int pid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(pid);
					// With FLAG_ONEWAY and a null reply, transact returns without waiting for the
					// receiver. If it reports failure and a fallback has been set, the same pid
					// goes to that fallback locally.
					boolean _status = mRemote.transact(ILocalServiceCallback.Stub.TRANSACTION_onProcessDied, _data, null,
							IBinder.FLAG_ONEWAY);
					if (!_status && ILocalServiceCallback.Stub.getDefaultImpl() != null) {
						ILocalServiceCallback.Stub.getDefaultImpl().onProcessDied(pid);
						return;
					}
				} finally {
					// Runs in finally, so the pooled parcel goes back even when transact throws.
					_data.recycle();
				}
			}
		}
	}

	public static class Default implements ILocalServiceCallback {

		@Override
		public void onProcessDied(int pid) throws RemoteException {

		}

		@Override
		public IBinder asBinder() {
			return null;
		}

	}
}
