/*
 * Defines a binder callback that reports the outcome of a publish request, keyed by request id.
 * The outcome is either a command error code, a SIP response code and reason, or that response
 * together with a Retry-After value and the SIP response text. Each call is sent one-way: the
 * sender's Proxy writes the interface token and arguments into a Parcel, passes it to transact
 * with FLAG_ONEWAY and reads no reply. On the receiving side Stub.onTransact checks the token,
 * reads the arguments in the order the proxy wrote them and invokes the concrete callback.
 * Stub.asInterface chooses between the local object and a Proxy, and a once-settable default
 * implementation receives the call whenever transact returns false.
 */
package com.mediatek.ims.uce.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback interface for publish responses.
 */
public interface IMtkPublishResponseCallback extends IInterface {
    /**
     * Interface token written first into every callback parcel and verified by enforceInterface on
     * the receiving side; a mismatch rejects the call.
     */
    static final String DESCRIPTOR =
            "com.mediatek.ims.uce.aidl.IMtkPublishResponseCallback";

    /**
     * Notifies a request error for a publish response
     * @param requestId Request Id
     * @param errorCode Request error code
     */
    public void onCommandError(int requestId, int errorCode) throws RemoteException;

    /**
     * Notifies a SIP response for a publish response
     * @param requestId Request Id
     * @param responseCode SIP response code
     * @param reason SIP response reason
     */
    public void onNetworkResponse(int requestId, int responseCode, String reason)
            throws RemoteException;

    /**
     * Notifies a SIP response for a publish response along with SIP response header
     * @param requestId Request Id
     * @param responseCode SIP response code
     * @param reason SIP response reason
     * @param retryAfter Retry-After value in response header
     * @param sipResponse  SIP response content
     */
    public void onNetworkRespHeader(int requestId, int responseCode, String reason,
            int retryAfter, String sipResponse) throws RemoteException;

    /**
     * Default implementation for IMtkPublishResponseCallback.
     */
    public static class Default implements IMtkPublishResponseCallback {
        /**
         * Every callback here ignores its arguments and asBinder returns null, so this class only
         * serves as a no-op fallback.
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
        public IBinder asBinder() { return null; }
    }

    /**
     * An abstract subclass of Binder that implements IMtkPublishResponseCallback.
     */
    public abstract static class Stub extends Binder implements IMtkPublishResponseCallback {
        /**
         * With FIRST_CALL_TRANSACTION equal to 1, the three callbacks use codes 1, 2 and 3. Sender
         * and receiver must agree on these numbers, so renumbering one changes which method the
         * stub calls.
         */
        static final int TRANSACTION_onCommandError = IBinder.FIRST_CALL_TRANSACTION+0x00;
        static final int TRANSACTION_onNetworkResponse = IBinder.FIRST_CALL_TRANSACTION+0x01;
        static final int TRANSACTION_onNetworkRespHeader = IBinder.FIRST_CALL_TRANSACTION+0x02;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMtkPublishResponseCallback interface,
         * generating a proxy if needed.
         */
        public static IMtkPublishResponseCallback asInterface(IBinder obj) {
            // A null binder maps to a null callback, so the caller must check before invoking.
            if (obj == null) return null;

            // Non-null only for a local object registered under this descriptor.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

            if ((iface != null) && (iface instanceof IMtkPublishResponseCallback)) {
                return (IMtkPublishResponseCallback) iface;
            }

            // A binder from another process is wrapped so that each callback becomes a one-way
            // transaction.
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
                // Descriptor query: answered with the interface name, without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descripter);
                    return true;
                }
                // No callback case writes anything to reply, because the proxy sends these calls
                // one-way and gives no reply parcel to read.
                case TRANSACTION_onCommandError: {
                    data.enforceInterface(descripter);
                    // Two ints, read in the order the proxy writes them: the request id, then the
                    // error code.
                    int requestId = data.readInt();
                    int errorCode = data.readInt();
                    onCommandError(requestId, errorCode);
                    return true;
                }
                // Reads the request id, the response code and the reason; a null reason written by
                // the sender arrives as null.
                case TRANSACTION_onNetworkResponse: {
                    data.enforceInterface(descripter);
                    int requestId = data.readInt();
                    int responseCode = data.readInt();
                    String reason = data.readString();
                    onNetworkResponse(requestId, responseCode, reason);
                    return true;
                }
                // The read order must stay request id, response code, reason, retry-after, SIP
                // response; reading a string where an int was written would shift every later
                // field.
                case TRANSACTION_onNetworkRespHeader: {
                    data.enforceInterface(descripter);
                    int requestId = data.readInt();
                    int responseCode = data.readInt();
                    String reason = data.readString();
                    int retryAfter = data.readInt();
                    String sipRes = data.readString();
                    onNetworkRespHeader(requestId, responseCode, reason, retryAfter, sipRes);
                    return true;
                }
            }

            // Unknown codes go to Binder, which returns false for codes it does not handle itself.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMtkPublishResponseCallback {
            /**
             * Shared by every proxy of this callback; it is set through Stub.setDefaultImpl and
             * used only when transact returns false.
             */
            static public IMtkPublishResponseCallback sDefaultImpl;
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
                // Only a data parcel is needed: the one-way transaction passes null for reply, so
                // nothing is read back and exceptions thrown by the receiver do not reach this
                // caller.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeInt(errorCode);
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_onCommandError, data, null, IBinder.FLAG_ONEWAY);
                    // A false status sends the same callback to the default implementation, if one
                    // is set; otherwise the call is dropped.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCommandError(requestId, errorCode);
                    }
                } finally {
                    // Recycled in finally so the parcel returns to the pool even if transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onNetworkResponse(int requestId, int responseCode, String reason)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token comes first, then the two ints, then the reason, matching the
                    // reads in onTransact for this code.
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
                    // Writes the five arguments in the exact order that onTransact reads them back
                    // for onNetworkRespHeader.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeInt(responseCode);
                    data.writeString(reason);
                    data.writeInt(retryAfter);
                    data.writeString(sipResponse);
                    boolean status = mRemote.transact(
                            Stub.TRANSACTION_onNetworkRespHeader, data, null, IBinder.FLAG_ONEWAY);
                    // The fallback receives all five arguments unchanged, so a local default sees
                    // the same Retry-After value and SIP response text.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNetworkRespHeader(requestId, responseCode, reason,
                                retryAfter, sipResponse);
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
        public static boolean setDefaultImpl(IMtkPublishResponseCallback impl) {
            // Setting a default twice throws, even with the same object; passing null leaves the
            // field unset and returns false.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /** get default implementation interface **/
        public static IMtkPublishResponseCallback getDefaultImpl() {
            // Returns null until setDefaultImpl succeeds; the proxies check for null before
            // falling back.
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
