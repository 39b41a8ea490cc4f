/*
 * Defines the Binder contract for a presence service: publishing this device's capabilities,
 * asking for contacts' capabilities, and switching capability exchange on or off. On the caller's
 * side, Proxy writes each call into a Parcel as the interface token, the arguments and a callback
 * binder, then sends it and waits. On the service side, Stub.onTransact reads the same fields in
 * the same order and calls the abstract methods a subclass implements. Results come back later
 * through the callback objects, and the reply carries only exception status. If transact returns
 * false, the proxy reroutes the call to a process-wide default set once through setDefaultImpl.
 */
package com.mediatek.ims.uce.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.ims.aidl.ICapabilityExchangeEventListener;

import java.util.List;

/**
 * Presence service of one slot, handed out by IMtkCoreServiceWrapper.
 */
public interface IMtkPresenceService extends IInterface {
    /**
     * Both sides must use this exact string as the interface token.
     */
    static final String DESCRIPTOR =
            "com.mediatek.ims.uce.aidl.IMtkPresenceService";

    /**
     * Publish the device's capabilities
     * @param pidfXml PIDF XML of the capabilities
     * @param requestId Request Id, given back with the response
     * @param callback Receives the response
     */
    public void publishMyCap(String pidfXml, int requestId, IMtkPublishResponseCallback callback)
            throws RemoteException;

    /**
     * Subscribe for the capabilities of a list of contacts
     * @param uris Contact URIs
     * @param requestId Request Id, given back with every response and notification
     * @param callback Receives the responses and notifications
     */
    public void getContactListCap(List<Uri> uris, int requestId,
            IMtkSubscribeResponseCallback callback) throws RemoteException;

    /**
     * Tells the service whether capability exchange is available
     * @param isAvailable Whether it is available
     * @param listener Receives the service's capability exchange events
     */
    public void setRcsCapabilityExchangeAvailable(boolean isAvailable,
            ICapabilityExchangeEventListener listener) throws RemoteException;

    /**
     * Default implementation for IMtkPresenceService.
     */
    public static class Default implements IMtkPresenceService {
        /**
         * Every request is dropped, and asBinder returns null.
         */
        @Override
        public void publishMyCap(String pidfXml, int requestId,
                IMtkPublishResponseCallback callback) throws RemoteException {}
        @Override
        public void getContactListCap(List<Uri> uris, int requestId,
                IMtkSubscribeResponseCallback callback) throws RemoteException {}
        @Override
        public void setRcsCapabilityExchangeAvailable(boolean isAvailable,
                ICapabilityExchangeEventListener listener) throws RemoteException {}
        @Override
        public IBinder asBinder() { return null; }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract static class Stub extends Binder implements IMtkPresenceService {
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION in declaration order, 0x00 to
         * 0x02. Proxy sends them and onTransact matches on them, so both ends need the same
         * numbering, and a new method takes the next offset.
         */
        static final int TRANSACTION_publishMyCap = IBinder.FIRST_CALL_TRANSACTION+0x00;
        static final int TRANSACTION_getContactListCap = IBinder.FIRST_CALL_TRANSACTION+0x01;
        static final int TRANSACTION_setRcsCapabilityExchangeAvailable =
                IBinder.FIRST_CALL_TRANSACTION+0x02;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it, so callers in the same process get the object itself, not a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMtkPresenceService interface,
         * generating a proxy if needed.
         */
        public static IMtkPresenceService asInterface(IBinder obj) {
            // A null binder yields a null interface, so callers must check the result before use.
            if (obj == null) return null;

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

            // A local match means the service lives in this process, and calls become plain Java
            // calls with no parceling.
            if ((iface != null) && (iface instanceof IMtkPresenceService)) {
                return (IMtkPresenceService) iface;
            }

            // Otherwise the binder is remote, and a new Proxy is created on each call; proxies are
            // not cached.
            return new Proxy(obj);
        }

        /*
         * (non-Javadoc)
         * @see android.os.IInterface#asBinder()
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /*
         * (non-Javadoc)
         * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION answers a descriptor query without calling any method.
            String descripter = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descripter);
                    return true;
                }
                case TRANSACTION_publishMyCap: {
                    // Checks the token written by the proxy's writeInterfaceToken; a mismatched
                    // token throws, and the method is not called.
                    data.enforceInterface(descripter);
                    // Reads must follow the proxy's write order exactly (string, int, binder), or
                    // every later field is misread.
                    String pidfXml = data.readString();
                    int requestId = data.readInt();
                    IMtkPublishResponseCallback callback =
                            IMtkPublishResponseCallback.Stub.asInterface(data.readStrongBinder());
                    publishMyCap(pidfXml, requestId, callback);
                    // Marks the reply as having no exception, so the proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getContactListCap: {
                    data.enforceInterface(descripter);
                    // Reads the count and the Uri entries written by writeTypedList; a null list
                    // sent by the proxy comes back as null, not as an empty list.
                    List<Uri> uris = data.createTypedArrayList(Uri.CREATOR);
                    int requestId = data.readInt();
                    IMtkSubscribeResponseCallback callback =
                            IMtkSubscribeResponseCallback.Stub.asInterface(data.readStrongBinder());
                    getContactListCap(uris, requestId, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRcsCapabilityExchangeAvailable: {
                    data.enforceInterface(descripter);
                    // The boolean travels as an int: the proxy writes 1 or 0, and any nonzero
                    // value reads as true.
                    boolean isAvailable = data.readInt() != 0;
                    ICapabilityExchangeEventListener listener =
                            ICapabilityExchangeEventListener.Stub.asInterface(data.readStrongBinder());
                    setRcsCapabilityExchangeAvailable(isAvailable, listener);
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes not matched above go to Binder's own handling. If that returns false, the
            // caller sees transact return false, which sends the proxy to the default
            // implementation.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side half: it holds the remote binder and turns each interface call into a
         * synchronous transaction.
         */
        private static class Proxy implements IMtkPresenceService {
            /**
             * Shared by every proxy of this interface in the process; it stays null until
             * setDefaultImpl succeeds.
             */
            static public IMtkPresenceService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this wrapper, so the service can be passed on or
                // compared by its binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void publishMyCap(String pidfXml, int requestId,
                    IMtkPublishResponseCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pidfXml);
                    data.writeInt(requestId);
                    // A null callback is sent as a null binder, and the stub hands it to the
                    // implementation as null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a two-way call: the thread blocks until the service's
                    // onTransact has filled the reply.
                    boolean status = mRemote.transact(Stub.TRANSACTION_publishMyCap, data, reply, 0);
                    // A false status with a default set sends the call to that default and skips
                    // reading the reply; with no default, the call falls through to readException.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().publishMyCap(pidfXml, requestId, callback);
                        return;
                    }
                    // Rethrows any exception the service side wrote into the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws, so neither parcel may be used after this.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getContactListCap(List<Uri> uris, int requestId,
                    IMtkSubscribeResponseCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the list size and then each Uri; a null list is sent as a size of -1.
                    data.writeTypedList(uris);
                    data.writeInt(requestId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_getContactListCap, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getContactListCap(uris, requestId, callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRcsCapabilityExchangeAvailable(boolean isAvailable,
                    ICapabilityExchangeEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 or 0 to match the stub's nonzero test.
                    data.writeInt(isAvailable ? 1 : 0);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_setRcsCapabilityExchangeAvailable, data, reply, 0);
                    // Same fallback rule as the other calls: the default is used only when
                    // transact returns false.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setRcsCapabilityExchangeAvailable(isAvailable,
                                listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Sets the default implementation.
         * @return true if successful.
         */
        public static boolean setDefaultImpl(IMtkPresenceService impl) {
            // The default can be set only once. For example, the first call with a non-null impl
            // returns true, and any later call throws, even one with null. A null impl while none
            // is set returns false and changes nothing.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /** get default implementation interface **/
        public static IMtkPresenceService getDefaultImpl() {
            // Returns null until setDefaultImpl has succeeded; the proxies check this before
            // falling back.
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
