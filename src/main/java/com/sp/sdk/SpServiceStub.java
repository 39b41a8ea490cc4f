/*
 * Receives Binder transactions for the ISpServiceManager interface and turns each one into a call
 * on an abstract method that a subclass implements. onTransact switches on the transaction code,
 * checks the interface token, reads the arguments from data in a fixed order, calls the matching
 * method, and writes the status and result into reply. asInterface is the client-side entry point.
 * It returns the object itself when the binder lives in this process and otherwise wraps the
 * binder in an SpServiceProxy. The constructor's attachInterface call is what lets
 * queryLocalInterface find the local object.
 */
package com.sp.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.observer.SpActivityObserverStub;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.observer.SpNativeProcessObserverStub;
import com.sp.sdk.observer.SpProcessObserverStub;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.scene.observer.SpSystemStateObserverStub;
import com.sp.sdk.silent.SpSilentRebootRequest;
import com.sp.sdk.speedup.SpPkgUserId;
import com.sp.sdk.speedup.SpeedUpRequestRecord;
import com.sp.sdk.util.ParcelUtils;

import java.util.List;

/**
 * Declared abstract because the ISpServiceManager methods called from onTransact are left to a
 * subclass, so this class only does the parcel marshalling.
 */
public abstract class SpServiceStub extends Binder implements ISpServiceManager {
    /**
     * Construct the stub and attach it to the interface.
     */
    public SpServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Cast an IBinder object into an ISpServiceManager interface, generating
     * a proxy if needed.
     */
    public static ISpServiceManager asInterface(IBinder obj) {
        // A null binder gives back null rather than a proxy around nothing, so callers must
        // null-check the result.
        if (obj == null) {
            return null;
        }
        // queryLocalInterface returns non-null only when obj is an object in this process that was
        // attached under the same DESCRIPTOR, as the constructor does; a binder from another
        // process yields null here.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if ((iin != null) && (iin instanceof ISpServiceManager)) {
            SdkLog.i("local same package");
            return (ISpServiceManager) iin;
        }
        SdkLog.i("remote diff package");
        // Every remote binder gets a new SpServiceProxy and nothing is cached, so two calls with
        // the same binder produce two separate wrappers.
        return new SpServiceProxy(obj);
    }
    
    @Override
    public IBinder asBinder() {
        // The stub is itself the Binder, so the same object serves local callers and the Binder
        // framework.
        return this;
    }
    
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Each case must read its arguments in exactly the order the sending side wrote them.
        // Swapping two reads shifts every later field and misreads the rest of the parcel. Codes
        // not listed here fall through to Binder's own handling.
        switch (code) {
        // Answers the descriptor query without enforceInterface, because this transaction carries
        // no interface token to check.
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_getApiVersion: {
            // enforceInterface throws SecurityException when the token at the head of data does
            // not match DESCRIPTOR, so getApiVersion never runs for a parcel addressed to another
            // interface; every case below starts the same way.
            data.enforceInterface(DESCRIPTOR);
            int _result = getApiVersion();
            // writeNoException comes before the result so the reader can check for a remote
            // exception first and only then read the int.
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_registerProcessObserver: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            // The observer crosses the boundary as a binder reference rather than a copied object,
            // so later calls on it reach the process that registered it.
            ISpProcessObserver _arg1 = SpProcessObserverStub
                .asInterface(data.readStrongBinder());
            // createStringArrayList yields null when the sender wrote a length of -1, so
            // registerProcessObserver can receive null as well as an empty list.
            List<String> _arg2 = data.createStringArrayList();
            boolean _result = registerProcessObserver(_arg0, _arg1, _arg2);
            reply.writeNoException();
            // Booleans are returned as the ints 1 or 0.
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_unregisterProcessObserver: {
            data.enforceInterface(DESCRIPTOR);
            ISpProcessObserver _arg0 = SpProcessObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = unregisterProcessObserver(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_getProcessRecord: {
            data.enforceInterface(DESCRIPTOR);
            int _arg0 = data.readInt();
            // Only an int of exactly 1 counts as true here, so 2 or -1 read as false. killPackage
            // below uses != 0 instead, where 2 would read as true.
            boolean _arg1 = data.readInt() == 1;
            SpProcessRecord _result = getProcessRecord(_arg0, _arg1);
            reply.writeNoException();
            // writeTypedObject writes a 0 marker for a null record, or a 1 marker followed by the
            // object, so a missing process is sent back as null instead of failing the call.
            reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }
        case TRANSACTION_getProcessRecordByName: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            boolean _arg1 = data.readInt() == 1;
            List<SpProcessRecord> _resultArrayList = getProcessRecordByName(_arg0, _arg1);
            reply.writeNoException();
            // writeTypedList writes -1 for a null list, so the reader can tell null apart from an
            // empty list of size 0.
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case TRANSACTION_getForegroundProcessRecord: {
            data.enforceInterface(DESCRIPTOR);
            boolean _arg0 = data.readInt() == 1;
            List<SpProcessRecord> _resultArrayList = getForegroundProcessRecord(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case TRANSACTION_getAllProcessRecord: {
            data.enforceInterface(DESCRIPTOR);
            boolean _arg0 = data.readInt() == 1;
            List<SpProcessRecord> _resultArrayList = getAllProcessRecord(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case TRANSACTION_getPackageRecord: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            boolean _arg1 = data.readInt() == 1;
            // Same lookup-by-key shape as getProcessRecordByName, but it returns SpPackageRecord
            // entries; the boolean is decoded with the == 1 rule.
            List<SpPackageRecord> _result = getPackageRecord(_arg0, _arg1);
            reply.writeNoException();
            reply.writeTypedList(_result);
            return true;
        }
        case TRANSACTION_getPackageRecordByUid: {
            data.enforceInterface(DESCRIPTOR);
            int _arg0 = data.readInt();
            boolean _arg1 = data.readInt() == 1;
            List<SpPackageRecord> _result = getPackageRecordByUid(_arg0, _arg1);
            reply.writeNoException();
            reply.writeTypedList(_result);
            return true;
        }
        case TRANSACTION_getAllPackageRecord: {
            data.enforceInterface(DESCRIPTOR);
            boolean _arg0 = data.readInt() == 1;
            List<SpPackageRecord> _resultArrayList = getAllPackageRecord(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case TRANSACTION_registerNativeProcessObserver: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            ISpNativeProcessObserver _arg1 = SpNativeProcessObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = registerNativeProcessObserver(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_unregisterNativeProcessObserver: {
            data.enforceInterface(DESCRIPTOR);
            ISpNativeProcessObserver _arg0 = SpNativeProcessObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = unregisterNativeProcessObserver(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_getRecentTask: {
            data.enforceInterface(DESCRIPTOR);
            // Takes no arguments beyond the interface token. A null task comes back through the 0
            // marker of writeTypedObject.
            SpRecentTask _result = getRecentTask();
            reply.writeNoException();
            reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }
        case TRANSACTION_getNativeProcessRecordByName: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            List<SpNativeProcessRecord> _resultArrayList = getNativeProcessRecordByName(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case TRANSACTION_getNativeProcessRecordByPid: {
            data.enforceInterface(DESCRIPTOR);
            int _arg0 = data.readInt();
            // The pid is the only key. Unlike the by-name lookup, this returns a single record
            // that may be null.
            SpNativeProcessRecord _result = getNativeProcessRecordByPid(_arg0);
            reply.writeNoException();
            reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }
        case TRANSACTION_getAllNativeProcessRecords: {
            data.enforceInterface(DESCRIPTOR);
            boolean _arg0 = data.readInt() == 1;
            List<SpNativeProcessRecord> _resultArrayList = getAllNativeProcessRecords(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case TRANSACTION_registerActivityObserver: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            ISpActivityObserver _arg1 = SpActivityObserverStub
                .asInterface(data.readStrongBinder());
            // Activity and misc observer registration follow the same pattern: a string first,
            // then the observer binder, with a 1 or 0 result.
            boolean _result = registerActivityObserver(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_unregisterActivityObserver: {
            data.enforceInterface(DESCRIPTOR);
            ISpActivityObserver _arg0 = SpActivityObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = unregisterActivityObserver(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_isMonkeyTesting: {
            data.enforceInterface(DESCRIPTOR);
            boolean _result = isMonkeyTesting();
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_setGameSecen: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            String _arg1 = ParcelUtils.readString(data);
            // The three ints are read in order after the two strings. setGameSecen returns
            // nothing, so the reply holds only the exception status.
            int _arg2 = data.readInt();
            int _arg3 = data.readInt();
            int _arg4 = data.readInt();
            setGameSecen(_arg0, _arg1, _arg2, _arg3, _arg4);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setBundle: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            // The Bundle is filled in place with readFromParcel instead of readBundle, so
            // setBundle always receives a non-null Bundle. evaluate below uses readBundle and can
            // pass null.
            Bundle _arg1 = new Bundle();
            _arg1.readFromParcel(data);
            boolean _result = setBundle(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_getBundle: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            Bundle _result = getBundle(_arg0);
            reply.writeNoException();
            // A null result is replaced by an empty Bundle, so the reader always finds a Bundle
            // and cannot tell a null result from an empty one.
            if (_result != null) {
                _result.writeToParcel(reply, 0x00);
            } else {
                _result = new Bundle();
                _result.writeToParcel(reply, 0x00);
            }
            return true;
        }
        case TRANSACTION_registerMiscObserver: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            ISpMiscObserver _arg1 = SpMiscObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = registerMiscObserver(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_unregisterMiscObserver: {
            data.enforceInterface(DESCRIPTOR);
            ISpMiscObserver _arg0 = SpMiscObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = unregisterMiscObserver(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_killPackage: {
            data.enforceInterface(DESCRIPTOR);
            // readTypedObject returns null when the sender wrote a 0 marker, so killPackage and
            // the other caller-record methods must accept a null SpCallerRecord.
            SpCallerRecord _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
            String _arg1 = ParcelUtils.readString(data);
            String _arg2 = ParcelUtils.readString(data);
            int _arg3 = data.readInt();
            // These four flags treat any non-zero int as true, unlike the == 1 reads elsewhere in
            // this switch.
            boolean _arg4 = data.readInt() != 0;
            boolean _arg5 = data.readInt() != 0;
            boolean _arg6 = data.readInt() != 0;
            boolean _arg7 = data.readInt() != 0;
            // Nothing is written to reply after killPackage, not even writeNoException, so a
            // reader of this transaction finds an empty reply.
            killPackage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
            return true;
        }
        case TRANSACTION_registerSystemStateObserver: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            ISpSystemStateObserver _arg1 = SpSystemStateObserverStub
                .asInterface(data.readStrongBinder());
            // Each state record is rebuilt through SystemStateRecord.CREATOR. A length of -1 gives
            // null instead of a list, for both registering and unregistering.
            List<SpSystemStateManager.SystemStateRecord> _arg2 = data
                .createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR);
            boolean _result = registerSystemStateObserver(_arg0, _arg1, _arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_unregisterSystemStateObserver: {
            data.enforceInterface(DESCRIPTOR);
            ISpSystemStateObserver _arg0 = SpSystemStateObserverStub
                .asInterface(data.readStrongBinder());
            List<SpSystemStateManager.SystemStateRecord> _arg1 = data
                .createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR);
            boolean _result = unregisterSystemStateObserver(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_getSystemState: {
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = ParcelUtils.readString(data);
            int _arg1 = data.readInt();
            // The state comes back as a plain int after the exception status, with no presence
            // marker.
            int _result = getSystemState(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_speedUp: {
            data.enforceInterface(DESCRIPTOR);
            SpeedUpRequestRecord _arg0 = data
                .readTypedObject(SpeedUpRequestRecord.CREATOR);
            // As with killPackage, the reply is left empty after speedUp.
            speedUp(_arg0);
            return true;
        }
        case TRANSACTION_evaluate: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            String _arg1 = ParcelUtils.readString(data);
            // readBundle returns null when the sender wrote a negative length, so evaluate must
            // handle null extras.
            Bundle _arg2 = data.readBundle();
            long _result = evaluate(_arg0, _arg1, _arg2);
            reply.writeNoException();
            // The estimate is written as a long. No value is set aside here to mark a failure.
            reply.writeLong(_result);
            return true;
        }
        case TRANSACTION_removeTask: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            int _arg1 = data.readInt();
            String _arg2 = ParcelUtils.readString(data);
            int _arg3 = data.readInt();
            // The argument order is caller record, int, package name, int; a sender that swaps the
            // two ints is not detected.
            boolean _result = removeTask(_arg0, _arg1, _arg2, _arg3);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_removeTaskForApp: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            int _arg1 = data.readInt();
            String _arg2 = ParcelUtils.readString(data);
            int[] _result = removeTaskForApp(_arg0, _arg1, _arg2);
            reply.writeNoException();
            // writeIntArray writes -1 for a null array, so a null result stays null for the reader
            // instead of turning into an empty array.
            reply.writeIntArray(_result);
            return true;
        }
        case TRANSACTION_removeTasks: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            // createIntArray returns null for a -1 length, so removeTasks can receive null task
            // ids.
            int[] _arg1 = data.createIntArray();
            boolean _result = removeTasks(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_removeTaskForApps: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            // Each package and user pair is rebuilt through SpPkgUserId.CREATOR, keeping the list
            // order.
            List<SpPkgUserId> _arg1 = data.createTypedArrayList(SpPkgUserId.CREATOR);
            int[] _result = removeTaskForApps(_arg0, _arg1);
            reply.writeNoException();
            reply.writeIntArray(_result);
            return true;
        }
        case TRANSACTION_addProtectList: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            // Add and remove take the same list shape, built through SpProtectRecord.CREATOR;
            // removeAllProtect needs only the caller record.
            List<SpProtectRecord> _arg1 = data
                .createTypedArrayList(SpProtectRecord.CREATOR);
            boolean _result = addProtectList(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_removeProtectList: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            List<SpProtectRecord> _arg1 = data
                .createTypedArrayList(SpProtectRecord.CREATOR);
            boolean _result = removeProtectList(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_removeAllProtect: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            boolean _result = removeAllProtect(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_reportAppScene: {
            data.enforceInterface(DESCRIPTOR);
            SpSceneEventRecord _arg0 = data
                .readTypedObject(SpSceneEventRecord.CREATOR);
            // No reply data follows reportAppScene, the same as killPackage and speedUp.
            reportAppScene(_arg0);
            return true;
        }
        case TRANSACTION_acquireCameraMemoryUsage: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            List<String> _arg1 = data.createStringArrayList();
            // The package-name list may arrive as null, and the usage is returned as a long.
            long _result = acquireCameraMemoryUsage(_arg0, _arg1);
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }
        case TRANSACTION_acquireAvailableMemory: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            long _result = acquireAvailableMemory(_arg0);
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }
        // The three silent-reboot codes dispatch to addRequest, cancelByRequest and cancelByOwner,
        // whose names do not match the constant names. Each one reads the caller record first.
        case TRANSACTION_SILENT_REBOOT_REQUEST: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
            SpSilentRebootRequest _arg1 = data.readTypedObject(SpSilentRebootRequest.CREATOR);
            boolean _result = addRequest(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_SILENT_REBOOT_CANCEL_BY_REQUEST: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
            SpSilentRebootRequest _arg1 = data.readTypedObject(SpSilentRebootRequest.CREATOR);
            boolean _result = cancelByRequest(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_SILENT_REBOOT_CANCEL_BY_OWNER: {
            data.enforceInterface(DESCRIPTOR);
            SpCallerRecord _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
            boolean _result = cancelByOwner(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        default:
            // Binder.onTransact handles framework codes such as dump requests and returns false
            // for unknown codes, which the sender sees as a failed transaction.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
