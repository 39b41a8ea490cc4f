/*
 * Carries subscribe results from the IMS side to a listener over Binder. A caller holds an
 * IMtkSubscribeResponseCallback, which is either a Stub in its own process or a Proxy that turns
 * each call into a Parcel and sends it one-way. The receiving Stub's onTransact matches the
 * transaction code, checks the interface token, reads the arguments back in the order the Proxy
 * wrote them, and calls the matching method of a subclass. Both sides must agree on DESCRIPTOR, on
 * the codes and on each argument order. A process-wide default implementation, set at most once,
 * receives a call whenever a Proxy's transact reports false.
 */
package com.mediatek.ims.uce.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.ims.RcsContactTerminatedReason;

import java.util.List;

/**
 * Binder callback interface for subscribe responses.
 */
public interface IMtkSubscribeResponseCallback extends IInterface {
    /**
     * Proxies write this as the interface token, and the stub's enforceInterface rejects a
     * mismatch.
     */
    static final String DESCRIPTOR =
            "com.mediatek.ims.uce.aidl.IMtkSubscribeResponseCallback";

    /**
     * Notifies a request error for a subscribe response
     * @param requestId Request Id
     * @param errorCode Request error code
     */
    public void onCommandError(int requestId, int errorCode) throws RemoteException;

    /**
     * Notifies a SIP response for a subscribe response
     * @param requestId Request Id
     * @param responseCode SIP response code
     * @param reason SIP response reason
     */
    public void onNetworkResponse(int requestId, int responseCode, String reason)
            throws RemoteException;

    /**
     * Notifies a SIP response for a subscribe response along with SIP response header
     * @param requestId Request Id
     * @param responseCode SIP response code
     * @param reason SIP response reason
     * @param retryAfter Retry-After value in response header
     * @param sipResponse  SIP response content
     */
    public void onNetworkRespHeader(int requestId, int responseCode, String reason,
            int retryAfter, String sipResponse) throws RemoteException;

    /**
     * Notifies the capabilities of the subscribed contacts
     * @param requestId Request Id
     * @param pidfXmls PIDF XML documents, one per contact
     */
    public void onNotifyCapabilitiesUpdate(int requestId, List<String> pidfXmls)
            throws RemoteException;

    /**
     * Notifies the contacts whose subscription resource was terminated
     * @param requestId Request Id
     * @param terminatedReason Contact and reason of each terminated resource
     */
    public void onResourceTerminated(int requestId,
            List<RcsContactTerminatedReason> terminatedReason) throws RemoteException;

    /**
     * Notifies that the subscription was terminated
     * @param requestId Request Id
     * @param reason Termination reason
     * @param retryAfter Time in seconds before a new subscription may be sent
     */
    public void onTerminated(int requestId, String reason, long retryAfter) throws RemoteException;

    /**
     * Default implementation for IMtkSubscribeResponseCallback.
     */
    public static class Default implements IMtkSubscribeResponseCallback {
        /**
         * Every method of Default does nothing, so a caller can pass it where a callback is
         * required but no result is wanted.
         */
        @Override
        public void onCommandError(int requestId, int errorCode) throws RemoteException {}
        @Override
        public void onNetworkResponse(int requestId, int responseCode, String reason)
                throws RemoteException {}
        @Override
        public void onNetworkRespHeader(int requestId, int responseCode, String reason,
                int retryAfter, String sipResponse) throws RemoteException {}
        @Override
        public void onNotifyCapabilitiesUpdate(int requestId, List<String> pidfXmls)
                throws RemoteException {}
        @Override
        public void onResourceTerminated(int requestId,
                List<RcsContactTerminatedReason> terminatedReason) throws RemoteException {}
        @Override
        public void onTerminated(int requestId, String reason, long retryAfter)
                throws RemoteException {}
        /**
         * Default has no Binder behind it, so it returns null here and cannot be sent across
         * processes.
         */
        @Override
        public IBinder asBinder() { return null; }
    }

    /**
     * An abstract subclass of Binder that implements IMtkSubscribeResponseCallback.
     */
    public abstract static class Stub extends Binder implements IMtkSubscribeResponseCallback {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in method order, from offset 0 for
         * onCommandError to offset 5 for onTerminated. With FIRST_CALL_TRANSACTION at 1,
         * onTerminated's code is 6. Changing an offset on only one side makes the other side run
         * the wrong method or none.
         */
        static final int TRANSACTION_onCommandError = IBinder.FIRST_CALL_TRANSACTION+0x00;
        static final int TRANSACTION_onNetworkResponse = IBinder.FIRST_CALL_TRANSACTION+0x01;
        static final int TRANSACTION_onNetworkRespHeader = IBinder.FIRST_CALL_TRANSACTION+0x02;
        static final int TRANSACTION_onNotifyCapabilitiesUpdate = IBinder.FIRST_CALL_TRANSACTION+0x03;
        static final int TRANSACTION_onResourceTerminated = IBinder.FIRST_CALL_TRANSACTION+0x04;
        static final int TRANSACTION_onTerminated = IBinder.FIRST_CALL_TRANSACTION+0x05;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // stub itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMtkSubscribeResponseCallback interface,
         * generating a proxy if needed.
         */
        public static IMtkSubscribeResponseCallback asInterface(IBinder obj) {
            if (obj == null) return null;

            // Inside the stub's own process, this finds the object that the constructor attached,
            // and calls then skip parceling entirely.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

            if ((iface != null) && (iface instanceof IMtkSubscribeResponseCallback)) {
                return (IMtkSubscribeResponseCallback) iface;
            }

            // Any other binder, typically one from another process, is wrapped so that each call
            // becomes a transaction on it.
            return new Proxy(obj);
        }

        /*
         * (non-Javadoc)
         * @see android.os.IInterface#asBinder()
         */
        @Override
        public IBinder asBinder() {
            // A stub is its own binder, so writing it into a parcel hands the remote side a
            // reference that asInterface there turns into a Proxy.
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
                // Answers the framework's query for this binder's interface name, and no token
                // check is done for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descripter);
                    return true;
                }
                // Callbacks are one-way and write nothing to reply. Each case reads in the
                // proxy's write order.
                case TRANSACTION_onCommandError: {
                    // Reads and checks the token that the proxy wrote first. A mismatched
                    // descriptor throws here before any argument is read.
                    data.enforceInterface(descripter);
                    int requestId = data.readInt();
                    int errorCode = data.readInt();
                    onCommandError(requestId, errorCode);
                    return true;
                }
                case TRANSACTION_onNetworkResponse: {
                    data.enforceInterface(descripter);
                    int requestId = data.readInt();
                    int responseCode = data.readInt();
                    String reason = data.readString();
                    onNetworkResponse(requestId, responseCode, reason);
                    return true;
                }
                case TRANSACTION_onNetworkRespHeader: {
                    data.enforceInterface(descripter);
                    int requestId = data.readInt();
                    int responseCode = data.readInt();
                    String reason = data.readString();
                    int retryAfter = data.readInt();
                    // Strings and ints alternate here as the proxy wrote them: token, requestId,
                    // responseCode, reason, retryAfter, sipResponse. Reading retryAfter before
                    // reason would shift every later field.
                    String sipRes = data.readString();
                    onNetworkRespHeader(requestId, responseCode, reason, retryAfter, sipRes);
                    return true;
                }
                case TRANSACTION_onNotifyCapabilitiesUpdate: {
                    data.enforceInterface(descripter);
                    int requestId = data.readInt();
                    // A null list written by writeStringList comes back as null, so an
                    // implementation can receive null as well as an empty list.
                    List<String> pidfXmls = data.createStringArrayList();
                    onNotifyCapabilitiesUpdate(requestId, pidfXmls);
                    return true;
                }
                case TRANSACTION_onResourceTerminated: {
                    data.enforceInterface(descripter);
                    int requestId = data.readInt();
                    // Each element is rebuilt through the CREATOR of RcsContactTerminatedReason,
                    // matching the proxy's writeTypedList.
                    List<RcsContactTerminatedReason> terminatedReason =
                            data.createTypedArrayList(RcsContactTerminatedReason.CREATOR);
                    onResourceTerminated(requestId, terminatedReason);
                    return true;
                }
                case TRANSACTION_onTerminated: {
                    data.enforceInterface(descripter);
                    int requestId = data.readInt();
                    String reason = data.readString();
                    // retryAfter travels as a long here but as an int in onNetworkRespHeader, so
                    // each reader must use the width its writer used.
                    long retryAfter = data.readLong();
                    onTerminated(requestId, reason, retryAfter);
                    return true;
                }
            }

            // Codes not listed above, such as framework dump requests, fall through to Binder's
            // own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy is private and created only by asInterface, so callers reach it only through the
         * interface.
         */
        private static class Proxy implements IMtkSubscribeResponseCallback {
            /**
             * Because this field is static, one default serves every proxy of this interface in
             * the process. It is set through Stub.setDefaultImpl.
             */
            static public IMtkSubscribeResponseCallback sDefaultImpl;
            /**
             * The remote binder this proxy sends to. asBinder also returns it, so writing a proxy
             * into a parcel passes the original binder on.
             */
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
            public void onCommandError(int requestId, int errorCode) throws RemoteException {
                // The parcel is taken from the pool for each call and released in the finally
                // block, so it is returned even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    // Written first because the stub's enforceInterface reads it before any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeInt(errorCode);
                    // FLAG_ONEWAY with a null reply parcel means the call returns without waiting
                    // for the receiver to run onCommandError, and no result comes back.
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_onCommandError, data, null, IBinder.FLAG_ONEWAY);
                    // Only a false status from transact sends the same arguments to the default
                    // implementation. If none is set, the call is dropped silently.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCommandError(requestId, errorCode);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNetworkResponse(int requestId, int responseCode, String reason)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeInt(responseCode);
                    data.writeString(reason);
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_onNetworkResponse, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNetworkResponse(requestId, responseCode, reason);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNetworkRespHeader(int requestId, int responseCode, String reason,
                    int retryAfter, String sipResponse) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeInt(responseCode);
                    data.writeString(reason);
                    // The int retryAfter sits between the two strings, in the same slot where the
                    // stub reads it.
                    data.writeInt(retryAfter);
                    data.writeString(sipResponse);
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_onNetworkRespHeader, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNetworkRespHeader(requestId, responseCode, reason,
                                retryAfter, sipResponse);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNotifyCapabilitiesUpdate(int requestId, List<String> pidfXmls)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    // writeStringList pairs with createStringArrayList in the stub, and the list
                    // itself is not sent as a Java object.
                    data.writeStringList(pidfXmls);
                    boolean status = mRemote.transact(Stub.TRANSACTION_onNotifyCapabilitiesUpdate,
                            data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyCapabilitiesUpdate(requestId, pidfXmls);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onResourceTerminated(int requestId,
                    List<RcsContactTerminatedReason> terminatedReason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    // writeTypedList writes each element through its own writeToParcel without
                    // class names, so the reader must know the element type.
                    data.writeTypedList(terminatedReason);
                    boolean status = mRemote.transact(Stub.TRANSACTION_onResourceTerminated,
                            data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResourceTerminated(requestId, terminatedReason);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onTerminated(int requestId, String reason, long retryAfter)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeString(reason);
                    // A long takes eight bytes where an int takes four, so this write must stay
                    // paired with readLong on the stub side.
                    data.writeLong(retryAfter);
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_onTerminated, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTerminated(requestId, reason, retryAfter);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Sets the default implementation.
         * @return true if successful.
         */
        public static boolean setDefaultImpl(IMtkSubscribeResponseCallback impl) {
            // A second call throws even when it passes the same object, so the default can be
            // chosen only once per process.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /** get default implementation interface **/
        public static IMtkSubscribeResponseCallback getDefaultImpl() {
            // Null until setDefaultImpl succeeds, and each proxy checks for null before every
            // fallback call.
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
