/*
 * Client-side Binder proxy that turns each call of the service-manager interface into a
 * transaction on one remote IBinder. Each two-way call follows the same steps. It obtains a
 * request and a reply Parcel and writes the interface token. It then writes the arguments in a
 * fixed order that the server must read back the same way, transacts with a per-method code, lets
 * reply.readException() rethrow any server-side exception, and reads the result. Failures are
 * logged through SdkLog and mostly become a default value (false, null, -1, 0 or an empty array).
 * The only state is the final binder, so threads calling at once share nothing else.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.ams.SpKillPackageHelper;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.silent.SpSilentRebootRequest;
import com.sp.sdk.speedup.SpPkgUserId;
import com.sp.sdk.speedup.SpeedUpRequestRecord;
import com.sp.sdk.util.ParcelUtils;

import java.util.List;

public class SpServiceProxy implements ISpServiceManager{
        /**
         * The remote service binder that every transaction goes through; it is set once in the
         * constructor and asBinder returns this same object.
         */
        private final IBinder mRemote;

        /**
         * Instantiates a new Sp service proxy.
         *
         * @param remote the remote
         */
        public SpServiceProxy(IBinder remote) {
            // The binder is stored as given; the proxy neither checks it nor links to its death,
            // so a dead service only shows up as a RemoteException on the next call.
            mRemote = remote;
        }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped remote binder itself, so passing this proxy back across Binder hands
        // over the service's binder, not a new local object.
        return mRemote;
    }

    /**
     * Acquires the api version.
     *
     * @return Api version, -1 :if any exception while get api version
     */
    @Override
        public int getApiVersion(){
            // Parcels come from a shared pool through obtain and must go back through recycle; the
            // finally block below does this on both success and failure, and neither Parcel is
            // touched afterwards.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int version = -1;
            try {
                // The interface token must be written before any argument, because the server
                // checks it against DESCRIPTOR before reading the rest of the request.
                data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(TRANSACTION_getApiVersion,
                        data, reply, 0);
                // readException has to come before the result is read, since the server writes an
                // exception header at the start of the reply; a server-side exception is rethrown
                // here and handled by the catch below.
                reply.readException();
                version = reply.readInt();
            } catch (Exception e) {
                // Catching Exception covers both a RemoteException from transact and unchecked
                // exceptions rethrown by readException; in every failure case version keeps its
                // initial -1, so -1 means the version could not be read.
                SdkLog.e("getApiVersion failed!", e);
            } finally {
                reply.recycle();
                data.recycle();
            }
            return version;
        }


    /**
     * @see ISpServiceManager#registerProcessObserver(String, ISpProcessObserver,
     * List)
     * @return if register success, return true, or else return false.
     */
    @Override
    public boolean registerProcessObserver(String myPackageName, ISpProcessObserver processObserver,
                                           List<String> refinedPackageList) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Arguments go in this order: package name, observer binder, then the package list;
            // the server must read them in exactly this sequence or every later field is misread.
            ParcelUtils.writeString(data, myPackageName);
            // A null observer is sent as a null binder rather than failing here; what a null
            // registration means is left to the server.
            data.writeStrongBinder(processObserver != null ? processObserver.asBinder() : null);
            // writeStringList writes a length of -1 for a null list, so the server can tell a null
            // list apart from an empty one.
            data.writeStringList(refinedPackageList);
            mRemote.transact(TRANSACTION_registerProcessObserver,
                    data, reply, 0);
            reply.readException();
            // Any nonzero int counts as success, so a reply of 1 or 2 gives true and 0 gives
            // false; if the call failed, ret stays false.
            ret = (reply.readInt() != 0);
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    /**
     * @see ISpServiceManager#unregisterProcessObserver(ISpProcessObserver)
     * @return true if the server reports success, false otherwise.
     */
    @Override
    public boolean unregisterProcessObserver(ISpProcessObserver processObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The observer is matched on the server only by its binder, so unregistering needs the
            // same observer object, or one returning the same binder, that was registered.
            data.writeStrongBinder(processObserver != null ? processObserver.asBinder() : null);
            mRemote.transact(TRANSACTION_unregisterProcessObserver,
                    data, reply, 0);
            reply.readException();
            // Same nonzero rule as registration; a failed transaction leaves ret false, so the
            // caller cannot tell a server refusal from a transport failure.
            ret = (reply.readInt() != 0);
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }


    /**
     * @see ISpServiceManager#registerNativeProcessObserver(String,
     * ISpNativeProcessObserver)
     * @return true if register the native observer successfully.
     */
    @Override
    public boolean registerNativeProcessObserver(String myPackageName, ISpNativeProcessObserver nativeProcessObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only the package name and the observer binder are sent; unlike process-observer
            // registration there is no package filter list.
            ParcelUtils.writeString(data, myPackageName);
            data.writeStrongBinder(nativeProcessObserver != null ? nativeProcessObserver.asBinder() : null);
            mRemote.transact(TRANSACTION_registerNativeProcessObserver,
                    data, reply, 0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (RemoteException e) {
            // Only RemoteException is caught here, so an unchecked exception rethrown by
            // readException, such as one the server raised, reaches the caller after the finally
            // block has recycled both Parcels.
            SdkLog.e( "registerNativeProcessObserver failed!", e);
        } finally {
            // data is recycled before reply here, the reverse of most methods; the two Parcels are
            // independent, so the order has no effect.
            data.recycle();
            reply.recycle();
        }

        return ret;
    }

    /**
     * if sp server has unregister nativeProcessObserver, return true;
     * else return false
     *
     * @see ISpServiceManager#unregisterNativeProcessObserver(ISpNativeProcessObserver)
     */
    @Override
    public boolean unregisterNativeProcessObserver(ISpNativeProcessObserver nativeProcessObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // As with the process observer, the server finds the registration by this binder
            // alone.
            data.writeStrongBinder(nativeProcessObserver != null ? nativeProcessObserver.asBinder() : null);
            mRemote.transact(TRANSACTION_unregisterNativeProcessObserver,
                    data, reply, 0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (RemoteException e) {
            // Only RemoteException is caught, so unchecked server exceptions rethrown by
            // readException propagate to the caller.
            SdkLog.e( "registerNativeProcessObserver failed!", e);
        } finally {
            data.recycle();
            reply.recycle();
        }

        return ret;
    }

    /**
     * Gets process record.
     *
     * @param pid the pid
     * @return See: {@link SpProcessRecord}
     */
    @Override
    public SpProcessRecord getProcessRecord(int pid,boolean hasBindToMe) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        SpProcessRecord psr = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(pid);
            // The boolean travels as an int, 1 for true and 0 for false, and the server reads it
            // as an int right after the pid.
            data.writeInt(hasBindToMe? 1 : 0);
            mRemote.transact(TRANSACTION_getProcessRecord,
                    data, reply, 0);
            reply.readException();
            // readTypedObject first reads a presence marker and returns null when the server wrote
            // none; a null result can therefore come from the server or from a failed call, and
            // the caller cannot tell which.
            psr = reply.readTypedObject(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return psr;
    }

    /**
     * Sp acquire Process info according to the process name.
     *
     * @param procName the proc name
     * @return See: {@link SpProcessRecord}
     */
    @Override
    public List<SpProcessRecord> getProcessRecordByName(String procName,boolean hasBindToMe) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<SpProcessRecord> psrl = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The process name goes first and the hasBindToMe flag second, as 1 or 0.
            ParcelUtils.writeString(data, procName);
            data.writeInt(hasBindToMe? 1 : 0);
            mRemote.transact(TRANSACTION_getProcessRecordByName,
                    data, reply, 0);
            reply.readException();
            // createTypedArrayList returns null when the server wrote a length of -1; otherwise it
            // builds a new ArrayList whose elements are each created through
            // SpProcessRecord.CREATOR.
            psrl = reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return psrl;
    }

    /**
     * Gets foreground process record.
     *
     * @return See: {@link SpProcessRecord}
     */
    @Override
    public List<SpProcessRecord> getForegroundProcessRecord(boolean hasBindToMe) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<SpProcessRecord> psrl = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // hasBindToMe is the only argument; the server's answer is read as a typed list, null
            // on failure.
            data.writeInt(hasBindToMe? 1 : 0);
            mRemote.transact(TRANSACTION_getForegroundProcessRecord,
                    data, reply, 0);
            reply.readException();
            psrl = reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getForegroundProcessRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return psrl;
    }

    /**
     * Gets all process record.
     *
     * @return All {@link com.sp.sdk.proc.SpProcessRecord}
     */
    @Override
    public List<SpProcessRecord> getAllProcessRecord(boolean hasBindToMe) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<SpProcessRecord> pl = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(hasBindToMe? 1 : 0);
            mRemote.transact(TRANSACTION_getAllProcessRecord,
                    data, reply, 0);
            reply.readException();
            // On any failure pl stays null, so callers must handle null as well as an empty list.
            pl = reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return pl;
    }

    /**
     * @param packageName
     * @param hasBindToMe
     * @return List[SpPackageRecord]
     * @see ISpServiceManager#getPackageRecord(String, boolean)
     */
    @Override
    public List<SpPackageRecord> getPackageRecord(String packageName,boolean hasBindToMe) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<SpPackageRecord> pl = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The package name is written before the flag, and the reply is a list of package
            // records, not a single record.
            ParcelUtils.writeString(data, packageName);
            data.writeInt(hasBindToMe? 1 : 0);
            mRemote.transact(TRANSACTION_getPackageRecord,
                    data, reply, 0);
            reply.readException();
            pl = reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getPackageRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return pl;
    }

    /**
     * @param uid list all package of this uid.
     * @return List[SpPackageRecord]
     * @see ISpServiceManager#getPackageRecordByUid(int, boolean)
     */
    @Override
    public List<SpPackageRecord> getPackageRecordByUid(int uid,boolean hasBindToMe) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<SpPackageRecord> pl = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The uid is written as a plain int ahead of the 1/0 flag.
            data.writeInt(uid);
            data.writeInt(hasBindToMe? 1 : 0);
            mRemote.transact(TRANSACTION_getPackageRecordByUid,
                    data, reply, 0);
            reply.readException();
            pl = reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getPackageRecordByUid failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return pl;
    }

    /**
     * @param hasBindToMe
     * @return all package records
     * @see ISpServiceManager#getAllPackageRecord(boolean)
     */
    @Override
    public List<SpPackageRecord> getAllPackageRecord(boolean hasBindToMe) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<SpPackageRecord> pl = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(hasBindToMe? 1 : 0);
            mRemote.transact(TRANSACTION_getAllPackageRecord,
                    data, reply, 0);
            reply.readException();
            // Same list read as the other package queries; a -1 length from the server and a
            // failed call both give null.
            pl = reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllPackageRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return pl;
    }




    /**
     * @return the recent task, or null on failure
     * @see ISpServiceManager#getRecentTask()
     */
    @Override
    public SpRecentTask getRecentTask() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        SpRecentTask task = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // No argument beyond the interface token is sent, so the request holds only the token.
            mRemote.transact(TRANSACTION_getRecentTask, data, reply, 0);
            reply.readException();
            // A single typed object is read; null comes back either when the server wrote no task
            // or when the call failed.
            task = reply.readTypedObject(SpRecentTask.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getRecentTask failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return task;
    }

    /**
     * Get native process records by process name.
     *
     * @return null on failure.
     * @see SpNativeProcessRecord
     * @see ISpServiceManager#getNativeProcessRecordByName(String)
     */
    @Override
    public List<SpNativeProcessRecord> getNativeProcessRecordByName(String name) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<SpNativeProcessRecord> ret = null;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only the name is sent; unlike the Java-process queries there is no hasBindToMe flag
            // for native processes.
            ParcelUtils.writeString(data, name);
            mRemote.transact(TRANSACTION_getNativeProcessRecordByName, data, reply, 0);
            reply.readException();
            // The reply is read as a list even though the lookup is by name, so several records
            // may come back for one name.
            ret = reply.createTypedArrayList(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    /**
     * @see ISpServiceManager#getNativeProcessRecordByPid(int)
     */
    @Override
    public SpNativeProcessRecord getNativeProcessRecordByPid(int pid) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        SpNativeProcessRecord ret = null;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(pid);
            mRemote.transact(TRANSACTION_getNativeProcessRecordByPid, data, reply, 0);
            reply.readException();
            // A single record is read for the pid, with null when the server wrote none or the
            // call failed.
            ret = reply.readTypedObject(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;

    }

    /**
     * @param doUpdate
     * @return all native process records
     * @see ISpServiceManager#getAllNativeProcessRecords(boolean)
     */
    @Override
    public List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean doUpdate) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<SpNativeProcessRecord> pl = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // doUpdate is sent as 1 or 0 and is the only argument.
            data.writeInt(doUpdate ? 1 : 0);
            mRemote.transact(TRANSACTION_getAllNativeProcessRecords,
                    data, reply, 0);
            reply.readException();
            pl = reply.createTypedArrayList(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return pl;
    }


    @Override
    public boolean registerActivityObserver(String username, ISpActivityObserver activityObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // username is written before the observer binder, matching the order the server reads
            // for this transaction.
            ParcelUtils.writeString(data, username);
            data.writeStrongBinder(activityObserver != null ? activityObserver.asBinder() : null);
            mRemote.transact(TRANSACTION_registerActivityObserver, data, reply, 0);
            reply.readException();
            // Nonzero means success; any exception leaves ret false.
            ret = (reply.readInt() != 0);
        } catch (Exception e) {
            SdkLog.e("registerActivityObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    @Override
    public boolean unregisterActivityObserver(ISpActivityObserver activityObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The observer is identified by its binder only, like the other unregister calls.
            data.writeStrongBinder(activityObserver != null ? activityObserver.asBinder() : null);
            mRemote.transact(TRANSACTION_unregisterActivityObserver, data, reply, 0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (Exception e) {
            SdkLog.e("registerActivityObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    @Override
    public boolean isMonkeyTesting() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean monkeyTesting = false;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(TRANSACTION_isMonkeyTesting, data, reply, 0);
            reply.readException();
            // Stricter than the other boolean replies: only exactly 1 gives true, so a reply of 2
            // gives false, and a failed call also gives false.
            monkeyTesting = (reply.readInt() == 1);
        } catch (Exception e) {
            SdkLog.e("isMonkeyTesting failed.", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return monkeyTesting;
    }

    @Override
    public void setGameSecen(String inPkgName, String procName, int inUid, int inPid, int isGame) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            ParcelUtils.writeString(data,inPkgName);
            ParcelUtils.writeString(data,procName);
            data.writeInt(inUid);
            data.writeInt(inPid);
            // isGame is passed through as a raw int and not folded to 1 or 0, so any value the
            // caller gives reaches the server unchanged.
            data.writeInt(isGame);
            mRemote.transact(TRANSACTION_setGameSecen,data,reply,0);
            // No result is read; the reply is only used so that readException can surface a server
            // error, which is then logged and dropped, leaving the caller with no sign of failure.
            reply.readException();
        } catch (Exception e) {
            SdkLog.e("setGameSecen failed.", e);
        }finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean setBundle(String key, Bundle params) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            ParcelUtils.writeString(data,key);
            // Bundle.writeToParcel has no null form, so when params is null an empty Bundle is
            // written instead and the server always finds a bundle after the key.
            if(null != params)
                params.writeToParcel(data,0);
            else
                (new Bundle()).writeToParcel(data,0);
            mRemote.transact(TRANSACTION_setBundle,data,reply,0);
            reply.readException();
            // Only a reply of exactly 1 counts as success; any other value, or a failure, gives
            // false.
            ret = (reply.readInt() == 1);
        }catch (Exception e){
            SdkLog.e("setBundle failed.", e);
        }finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public Bundle getBundle(String key) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The result starts as an empty Bundle, so this method never returns null; after a failure
        // the caller gets an empty or partly filled bundle rather than an error.
        Bundle params = new Bundle();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            ParcelUtils.writeString(data,key);
            mRemote.transact(TRANSACTION_getBundle,data,reply,0);
            reply.readException();
            // readFromParcel fills the existing bundle from the reply, so the server must write it
            // in the plain Bundle layout with no separate null marker in front.
            params.readFromParcel(reply);
        } catch (Exception e){
            SdkLog.e("getBundle failed.", e);
        }finally {
            reply.recycle();
            data.recycle();
        }

        return params;
    }


    @Override
    public boolean registerMiscObserver(String myPackageName,ISpMiscObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            ParcelUtils.writeString(data, myPackageName);
            // The package name precedes the observer binder, and no filter is sent with it.
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            mRemote.transact(TRANSACTION_registerMiscObserver, data, reply, 0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (Exception e) {
            SdkLog.e("registerMiscObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    @Override
    public boolean unregisterMiscObserver(ISpMiscObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            mRemote.transact(TRANSACTION_unregisterMiscObserver, data, reply, 0);
            reply.readException();
            // Nonzero means the server removed the observer; any exception leaves the result
            // false.
            ret = (reply.readInt() != 0);
        } catch (Exception e) {
            SdkLog.e("unregisterMiscObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    @Override
    public boolean registerSystemStateObserver(String callingPkgName,ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> stateList) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The calling package name comes first, then the observer binder, then the list of
            // state records to watch.
            ParcelUtils.writeString(data,callingPkgName);
            data.writeStrongBinder((observer != null) ? observer.asBinder() : null);
            // writeTypedList writes -1 for a null list; otherwise it writes the count and then
            // each record with its own presence marker.
            data.writeTypedList(stateList);
            mRemote.transact(TRANSACTION_registerSystemStateObserver,data,reply,0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (RemoteException e) {
            // Only RemoteException is caught, so an unchecked exception rethrown by readException
            // propagates to the caller.
            SdkLog.e("registerSceneEventObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    @Override
    public boolean unregisterSystemStateObserver(ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> stateList) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder((observer != null) ? observer.asBinder() : null);
            // The same state list is sent on unregister, so the server can remove the observer for
            // only the listed states rather than all of them.
            data.writeTypedList(stateList);
            mRemote.transact(TRANSACTION_unregisterSystemStateObserver,data,reply,0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (RemoteException e) {
            SdkLog.e("unregisterSceneEventObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    @Override
    public int getSystemState(String callingPkgName,int stateType) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The default is 0, so a failed call and a real state value of 0 look the same to the
        // caller.
        int ret = 0;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            ParcelUtils.writeString(data,callingPkgName);
            data.writeInt(stateType);
            mRemote.transact(TRANSACTION_getSystemState,data,reply,0);
            reply.readException();
            // The state is read as a single int after the exception header.
            ret = reply.readInt();
        } catch (RemoteException e) {
            SdkLog.e("getSystemState failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    @Override
    public void reportAppScene(SpSceneEventRecord record) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // writeTypedObject writes a presence marker first, so a null record is sent as an
            // empty marker rather than throwing here.
            data.writeTypedObject(record, 0);
            // FLAG_ONEWAY with a null reply makes transact return once the call is queued; server
            // exceptions never come back, which is why no reply Parcel is obtained and only data
            // is recycled.
            mRemote.transact(TRANSACTION_reportAppScene, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // A one-way transact can still throw RemoteException locally, for example when the
            // service process has died; it is logged and dropped.
            SdkLog.e("reportAppScene failed!", e);
        } finally {
            data.recycle();
        }
    }



    @Override
    public void speedUp(SpeedUpRequestRecord record) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(record,0);
            // Also one-way: the caller does not wait for the speed-up to run and learns nothing
            // about its outcome.
            mRemote.transact(TRANSACTION_speedUp,data,null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("speedUp failed!", e);
        } finally {
            data.recycle();
        }
    }

    @Override
    public long evaluate(SpCallerRecord callerRecord,String queryType, Bundle extras) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // -1 is returned whenever the call fails, so the caller has to treat -1 as "no result".
        long ret = -1;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(callerRecord,0);
            ParcelUtils.writeString(data,queryType);
            // Unlike setBundle, writeBundle accepts null and writes a -1 marker, so extras may be
            // null here.
            data.writeBundle(extras);
            mRemote.transact(TRANSACTION_evaluate, data, reply, 0);
            reply.readException();
            ret = reply.readLong();
        } catch (RemoteException e) {
            // Only RemoteException is caught, and only the exception's string form is logged,
            // without the stack trace passed by methods that give e as a separate argument.
            SdkLog.e("evaluate failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return ret;
    }

    @Override
    public boolean removeTask(SpCallerRecord caller, int userId, String pkgName, int taskId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The order is caller record, userId, package name, then taskId; the server must read
            // them the same way.
            data.writeTypedObject(caller,0);
            data.writeInt(userId);
            ParcelUtils.writeString(data,pkgName);
            data.writeInt(taskId);
            mRemote.transact(TRANSACTION_removeTask,data,reply,0);
            reply.readException();
            ret = (reply.readInt() != 0);
        }catch (RemoteException e) {
            SdkLog.e("removeTask failed: " + e);
        }finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public boolean removeTasks(SpCallerRecord caller, int[] taskIds) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(caller,0);
            // writeIntArray writes -1 for a null array, otherwise the length followed by each task
            // id.
            data.writeIntArray(taskIds);
            mRemote.transact(TRANSACTION_removeTasks,data,reply,0);
            reply.readException();
            ret = (reply.readInt() != 0);
        }catch (RemoteException e) {
            SdkLog.e("removeTasks failed: " + e);
        }finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public int[] removeTaskForApp(SpCallerRecord caller, int userId, String pkgName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The default is an empty array, so a failed call returns a non-null, zero-length result.
        int[] ret = new int[0];

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(caller,0);
            data.writeInt(userId);
            ParcelUtils.writeString(data,pkgName);
            mRemote.transact(TRANSACTION_removeTaskForApp,data,reply,0);
            reply.readException();
            // createIntArray returns null when the server wrote a -1 length, so even a successful
            // call can hand back null, not only an array.
            ret = reply.createIntArray();
        }catch (RemoteException e) {
            SdkLog.e("removeTaskForApp failed: " + e);
        }finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public int[] removeTaskForApps(SpCallerRecord caller,List<SpPkgUserId> pkgUserIdList) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int[] ret = new int[0];

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(caller,0);
            // Each SpPkgUserId is written through writeTypedList with its own presence marker,
            // after the caller record.
            data.writeTypedList(pkgUserIdList);
            mRemote.transact(TRANSACTION_removeTaskForApps,data,reply,0);
            reply.readException();
            // As with the single-app variant, the result can be null on success and is an empty
            // array on failure.
            ret = reply.createIntArray();
        }catch (RemoteException e) {
            SdkLog.e("removeTaskForApps failed: " + e);
        }finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public boolean addProtectList(SpCallerRecord caller, List<SpProtectRecord> protectList) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(caller, 0);
            // The caller record goes first and the protect records follow as a typed list.
            data.writeTypedList(protectList);
            mRemote.transact(TRANSACTION_addProtectList, data, reply, 0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (RemoteException e) {
            SdkLog.e("addProtectList " + caller.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public boolean removeProtectList(SpCallerRecord caller, List<SpProtectRecord> protectList) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(caller, 0);
            // Same layout as addProtectList, sent with a different transaction code.
            data.writeTypedList(protectList);
            mRemote.transact(TRANSACTION_removeProtectList, data, reply, 0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (RemoteException e) {
            SdkLog.e("removeProtectList " + caller.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public boolean removeAllProtect(SpCallerRecord caller) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only the caller record is sent; no list goes with it.
            data.writeTypedObject(caller, 0);
            mRemote.transact(TRANSACTION_removeAllProtect, data, reply, 0);
            reply.readException();
            ret = (reply.readInt() != 0);
        } catch (RemoteException e) {
            SdkLog.e("removeAllProtect " + caller.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }



    @Override
    public long acquireCameraMemoryUsage(SpCallerRecord callerRecord,List<String> cameraClientNames) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // -1 signals failure; a successful reply is read as a long.
        long ret = -1;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(callerRecord, 0);
            // The camera client names follow the caller record as a string list, with -1 written
            // for a null list.
            data.writeStringList(cameraClientNames);
            mRemote.transact(TRANSACTION_acquireCameraMemoryUsage, data, reply, 0);
            reply.readException();
            ret = reply.readLong();
        } catch (RemoteException e) {
            SdkLog.e("acquireCameraMemoryUsage " + callerRecord.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }

    @Override
    public long acquireAvailableMemory(SpCallerRecord callerRecord) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long ret = -1;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(callerRecord, 0);
            mRemote.transact(TRANSACTION_acquireAvailableMemory, data, reply, 0);
            reply.readException();
            // The reply carries one long after the exception header; on failure the method returns
            // -1.
            ret = reply.readLong();
        } catch (RemoteException e) {
            SdkLog.e("acquireAvailableMemory " + callerRecord.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return ret;
    }





    /**
     * Kill package. If the remote call fails, the package is killed locally instead.
     *
     * @param caller             the caller record
     * @param packageName        the package name
     * @param reason             the reason
     * @param userId             the user id
     * @param cancelNotification whether to cancel notifications
     * @param removeActivity     whether to remove activities
     * @param killEvenForeground whether to kill even when in foreground
     * @param useForceStop       whether to use force stop
     */
    @Override
    public void killPackage(SpCallerRecord caller, String packageName, String reason,int userId,
                              boolean cancelNotification, boolean removeActivity,
                              boolean killEvenForeground, boolean useForceStop) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(caller,0);
            ParcelUtils.writeString(data,packageName);
            ParcelUtils.writeString(data,reason);
            data.writeInt(userId);
            // The four flags go after userId as 1/0 ints, in exactly this order; swapping any two
            // would make the server read the wrong option.
            data.writeInt(cancelNotification ? 1 : 0);
            data.writeInt(removeActivity ? 1 : 0);
            data.writeInt(killEvenForeground ? 1 : 0);
            data.writeInt(useForceStop ? 1 : 0);
            mRemote.transact(TRANSACTION_killPackage, data, reply, 0);
            // No result is read; success is known only from readException not throwing.
            reply.readException();
        } catch (RemoteException e) {
            SdkLog.e(caller.callingPkgName + "killPackage RemoteException: " + e);
            // Only on RemoteException is the kill done in this process through
            // SpKillPackageHelper, with the same package, reason, user and three of the flags;
            // killEvenForeground and the caller record are not passed on. An unchecked exception
            // rethrown by readException skips this fallback and reaches the caller.
            SpKillPackageHelper.getInstance().
                    doKillPackageInSP(packageName, cancelNotification, removeActivity, useForceStop, reason,userId);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean addRequest(SpCallerRecord callerRecord, SpSilentRebootRequest request) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(callerRecord, 0);
            // The caller record is written before the silent-reboot request, both as typed objects
            // with presence markers.
            data.writeTypedObject(request, 0);
            mRemote.transact(TRANSACTION_SILENT_REBOOT_REQUEST, data, reply, 0);
            reply.readException();
            // Nonzero means the server accepted the request; any RemoteException leaves the result
            // false.
            result = (reply.readInt() != 0);
        }catch (RemoteException e) {
            SdkLog.e("addRequest failed: " + e);
        }finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean cancelByRequest(SpCallerRecord callerRecord, SpSilentRebootRequest request) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(callerRecord, 0);
            data.writeTypedObject(request, 0);
            // Same argument layout as addRequest, sent with the cancel-by-request transaction
            // code.
            mRemote.transact(TRANSACTION_SILENT_REBOOT_CANCEL_BY_REQUEST, data, reply, 0);
            reply.readException();
            result =  (reply.readInt() != 0);
        }catch (RemoteException e) {
            SdkLog.e("cancelByRequest failed: " + e);
        }finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean cancelByOwner(SpCallerRecord callerRecord) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only the caller record is sent, with no request object, so the server decides what
            // to cancel from the caller alone.
            data.writeTypedObject(callerRecord, 0);
            mRemote.transact(TRANSACTION_SILENT_REBOOT_CANCEL_BY_OWNER, data, reply, 0);
            reply.readException();
            // Nonzero means success; a failed call returns false.
            result = (reply.readInt() != 0);
        }catch (RemoteException e) {
            SdkLog.e("cancelByOwner failed: " + e);
        }finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

}
