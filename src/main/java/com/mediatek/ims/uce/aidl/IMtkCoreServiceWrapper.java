/*
 * Defines a binder interface through which a caller asks, for a given slot id, for the binder of a
 * presence service and the binder of an options service. A caller turns a received IBinder into
 * this interface with Stub.asInterface. That returns the local object itself when the binder lives
 * in the same process, and otherwise a Proxy that writes the slot id into a Parcel and sends a
 * numbered transaction. On the serving side Stub.onTransact reads the same fields in the same
 * order, calls the concrete implementation and replies with a no-exception marker followed by the
 * returned binder. A process-wide default implementation, settable once, answers proxy calls whose
 * transact reports false.
 */
package com.mediatek.ims.uce.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This interface is expose sub-service module to binder layer.
 */
public interface IMtkCoreServiceWrapper extends IInterface {
    /**
     * Interface token written at the head of every request parcel and checked by the receiving
     * stub; both sides must use the same string or enforceInterface rejects the call.
     */
    static final String DESCRIPTOR =
            "com.mediatek.ims.uce.aidl.IMtkCoreServiceWrapper";

    /**
     * Get presence service binder
     * @param slotId Slot Id
     * @return IBinder of presence
     */
    public IBinder getPresenceServiceBinder(int slotId) throws RemoteException;

    /**
     * Get options service binder
     * @param slotId Slot Id
     * @return IBinder of options
     */
    public IBinder getOptionsServiceBinder(int slotId) throws RemoteException;

    /**
     * Default implementation for IMtkCoreServiceWrapper.
     */
    public static class Default implements IMtkCoreServiceWrapper {
        /**
         * Both lookups in this fallback return null, and so does asBinder, so a caller that falls
         * back to it gets no service binder.
         */
        @Override
        public IBinder getPresenceServiceBinder(int slotId) throws RemoteException { return null; }
        @Override
        public IBinder getOptionsServiceBinder(int slotId) throws RemoteException { return null; }
        @Override
        public IBinder asBinder() { return null; }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract static class Stub extends Binder implements IMtkCoreServiceWrapper {
        /** getPresenceServiceBinder() transaction code **/
        static final int TRANSACTION_getPresenceServiceBinder = IBinder.FIRST_CALL_TRANSACTION+0x00;
        /** getOptionsServiceBinder() transaction code **/
        static final int TRANSACTION_getOptionsServiceBinder = IBinder.FIRST_CALL_TRANSACTION+0x01;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface on this object return the
            // object itself, which lets asInterface skip the proxy for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMtkCoreServiceWrapper interface,
         * generating a proxy if needed.
         */
        public static IMtkCoreServiceWrapper asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a proxy around nothing.
            if (obj == null) return null;

            // Non-null only when the binder is a local object registered under this descriptor.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

            if ((iface != null) && (iface instanceof IMtkCoreServiceWrapper)) {
                return (IMtkCoreServiceWrapper) iface;
            }

            // Any other binder gets a Proxy, so every call on the result goes through transact.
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
            String descripter = DESCRIPTOR;
            switch (code) {
                // Descriptor query: answered with the interface name and without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descripter);
                    return true;
                }
                // Reads exactly what Proxy.getPresenceServiceBinder writes, the interface token
                // and then one int slot id. FIRST_CALL_TRANSACTION is 1, so this code is 1 and the
                // options code is 2.
                case TRANSACTION_getPresenceServiceBinder: {
                    data.enforceInterface(descripter);
                    int slotId = data.readInt();
                    IBinder binder = getPresenceServiceBinder(slotId);
                    // The no-exception marker must come before the binder, because the proxy calls
                    // readException before readStrongBinder; a null binder from the implementation
                    // is written as null.
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                }
                case TRANSACTION_getOptionsServiceBinder: {
                    data.enforceInterface(descripter);
                    int slotId = data.readInt();
                    IBinder binder = getOptionsServiceBinder(slotId);
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                }
            }

            // Codes not handled here go to Binder, which returns false for codes it does not
            // handle itself.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMtkCoreServiceWrapper {
            /**
             * Shared by every proxy of this interface; it is set through Stub.setDefaultImpl and
             * consulted only when transact returns false.
             */
            static public IMtkCoreServiceWrapper sDefaultImpl;
            private IBinder mRemote;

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
            public IBinder getPresenceServiceBinder(int slotId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slotId);
                    // Flags 0 make this a blocking call: the thread waits until the remote
                    // onTransact has filled reply.
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_getPresenceServiceBinder, data, reply, 0);
                    // A false status means the remote did not handle the code; with a default set,
                    // the call is answered locally, otherwise the reply is read as usual.
                    if (!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPresenceServiceBinder(slotId);
                    }
                    // Rethrows any exception the remote side recorded in the reply, before the
                    // binder is read.
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    // Recycling in finally returns both parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getOptionsServiceBinder(int slotId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slotId);
                    // Same protocol as getPresenceServiceBinder, but with the options transaction
                    // code, so the stub dispatches to getOptionsServiceBinder.
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_getOptionsServiceBinder, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getOptionsServiceBinder(slotId);
                    }
                    reply.readException();
                    return reply.readStrongBinder();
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
        public static boolean setDefaultImpl(IMtkCoreServiceWrapper impl) {
            // A second call throws even when it passes the same impl; a null impl leaves the field
            // unset and returns false.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /** get default implementation interface **/
        public static IMtkCoreServiceWrapper getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
