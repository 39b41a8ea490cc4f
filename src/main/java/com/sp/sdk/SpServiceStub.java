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

public abstract class SpServiceStub extends Binder implements ISpServiceManager {
    /**
     * Construct the stub and attach it to the interface.
     */
    public SpServiceStub() {
        this.attachInterface(this, "com.vivo.common.SpServer");
    }
    
    /**
     * Cast an IBinder object into an ISpServiceManager interface, generating
     * a proxy if needed.
     */
    public static ISpServiceManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.vivo.common.SpServer");
        if ((iin != null) && (iin instanceof ISpServiceManager)) {
            SdkLog.i("local same package");
            return (ISpServiceManager) iin;
        }
        SdkLog.i("remote diff package");
        return new SpServiceProxy(obj);
    }
    
    @Override
    public IBinder asBinder() {
        return this;
    }
    
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString("com.vivo.common.SpServer");
            return true;
        }
        case 1: {
            data.enforceInterface("com.vivo.common.SpServer");
            int _result = getApiVersion();
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case 2001: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            ISpProcessObserver _arg1 = SpProcessObserverStub
                .asInterface(data.readStrongBinder());
            List<String> _arg2 = data.createStringArrayList();
            boolean _result = registerProcessObserver(_arg0, _arg1, _arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 2002: {
            data.enforceInterface("com.vivo.common.SpServer");
            ISpProcessObserver _arg0 = SpProcessObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = unregisterProcessObserver(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 2003: {
            data.enforceInterface("com.vivo.common.SpServer");
            int _arg0 = data.readInt();
            boolean _arg1 = data.readInt() == 1;
            SpProcessRecord _result = getProcessRecord(_arg0, _arg1);
            reply.writeNoException();
            reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }
        case 2004: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            boolean _arg1 = data.readInt() == 1;
            List<SpProcessRecord> _resultArrayList = getProcessRecordByName(_arg0, _arg1);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case 2005: {
            data.enforceInterface("com.vivo.common.SpServer");
            boolean _arg0 = data.readInt() == 1;
            List<SpProcessRecord> _resultArrayList = getForegroundProcessRecord(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case 2006: {
            data.enforceInterface("com.vivo.common.SpServer");
            boolean _arg0 = data.readInt() == 1;
            List<SpProcessRecord> _resultArrayList = getAllProcessRecord(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case 2007: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            boolean _arg1 = data.readInt() == 1;
            List<SpPackageRecord> _result = getPackageRecord(_arg0, _arg1);
            reply.writeNoException();
            reply.writeTypedList(_result);
            return true;
        }
        case 2008: {
            data.enforceInterface("com.vivo.common.SpServer");
            int _arg0 = data.readInt();
            boolean _arg1 = data.readInt() == 1;
            List<SpPackageRecord> _result = getPackageRecordByUid(_arg0, _arg1);
            reply.writeNoException();
            reply.writeTypedList(_result);
            return true;
        }
        case 2009: {
            data.enforceInterface("com.vivo.common.SpServer");
            boolean _arg0 = data.readInt() == 1;
            List<SpPackageRecord> _resultArrayList = getAllPackageRecord(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case 2010: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            ISpNativeProcessObserver _arg1 = SpNativeProcessObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = registerNativeProcessObserver(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 2011: {
            data.enforceInterface("com.vivo.common.SpServer");
            ISpNativeProcessObserver _arg0 = SpNativeProcessObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = unregisterNativeProcessObserver(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 2012: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpRecentTask _result = getRecentTask();
            reply.writeNoException();
            reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }
        case 2013: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            List<SpNativeProcessRecord> _resultArrayList = getNativeProcessRecordByName(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case 2014: {
            data.enforceInterface("com.vivo.common.SpServer");
            int _arg0 = data.readInt();
            SpNativeProcessRecord _result = getNativeProcessRecordByPid(_arg0);
            reply.writeNoException();
            reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }
        case 2015: {
            data.enforceInterface("com.vivo.common.SpServer");
            boolean _arg0 = data.readInt() == 1;
            List<SpNativeProcessRecord> _resultArrayList = getAllNativeProcessRecords(_arg0);
            reply.writeNoException();
            reply.writeTypedList(_resultArrayList);
            return true;
        }
        case 3001: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            ISpActivityObserver _arg1 = SpActivityObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = registerActivityObserver(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 3002: {
            data.enforceInterface("com.vivo.common.SpServer");
            ISpActivityObserver _arg0 = SpActivityObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = unregisterActivityObserver(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 3003: {
            data.enforceInterface("com.vivo.common.SpServer");
            boolean _result = isMonkeyTesting();
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 3004: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            String _arg1 = ParcelUtils.readString(data);
            int _arg2 = data.readInt();
            int _arg3 = data.readInt();
            int _arg4 = data.readInt();
            setGameSecen(_arg0, _arg1, _arg2, _arg3, _arg4);
            reply.writeNoException();
            return true;
        }
        case 3005: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            Bundle _arg1 = new Bundle();
            _arg1.readFromParcel(data);
            boolean _result = setBundle(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 3006: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            Bundle _result = getBundle(_arg0);
            reply.writeNoException();
            if (_result != null) {
                _result.writeToParcel(reply, 0x00);
            } else {
                _result = new Bundle();
                _result.writeToParcel(reply, 0x00);
            }
            return true;
        }
        case 3007: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            ISpMiscObserver _arg1 = SpMiscObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = registerMiscObserver(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 3008: {
            data.enforceInterface("com.vivo.common.SpServer");
            ISpMiscObserver _arg0 = SpMiscObserverStub
                .asInterface(data.readStrongBinder());
            boolean _result = unregisterMiscObserver(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 3009: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
            String _arg1 = ParcelUtils.readString(data);
            String _arg2 = ParcelUtils.readString(data);
            int _arg3 = data.readInt();
            boolean _arg4 = data.readInt() != 0;
            boolean _arg5 = data.readInt() != 0;
            boolean _arg6 = data.readInt() != 0;
            boolean _arg7 = data.readInt() != 0;
            killPackage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
            return true;
        }
        case 5001: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            ISpSystemStateObserver _arg1 = SpSystemStateObserverStub
                .asInterface(data.readStrongBinder());
            List<SpSystemStateManager.SystemStateRecord> _arg2 = data
                .createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR);
            boolean _result = registerSystemStateObserver(_arg0, _arg1, _arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 5002: {
            data.enforceInterface("com.vivo.common.SpServer");
            ISpSystemStateObserver _arg0 = SpSystemStateObserverStub
                .asInterface(data.readStrongBinder());
            List<SpSystemStateManager.SystemStateRecord> _arg1 = data
                .createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR);
            boolean _result = unregisterSystemStateObserver(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 5003: {
            data.enforceInterface("com.vivo.common.SpServer");
            String _arg0 = ParcelUtils.readString(data);
            int _arg1 = data.readInt();
            int _result = getSystemState(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case 6001: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpeedUpRequestRecord _arg0 = data
                .readTypedObject(SpeedUpRequestRecord.CREATOR);
            speedUp(_arg0);
            return true;
        }
        case 6002: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            String _arg1 = ParcelUtils.readString(data);
            Bundle _arg2 = data.readBundle();
            long _result = evaluate(_arg0, _arg1, _arg2);
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }
        case 6003: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            int _arg1 = data.readInt();
            String _arg2 = ParcelUtils.readString(data);
            int _arg3 = data.readInt();
            boolean _result = removeTask(_arg0, _arg1, _arg2, _arg3);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 6004: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            int _arg1 = data.readInt();
            String _arg2 = ParcelUtils.readString(data);
            int[] _result = removeTaskForApp(_arg0, _arg1, _arg2);
            reply.writeNoException();
            reply.writeIntArray(_result);
            return true;
        }
        case 6005: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            int[] _arg1 = data.createIntArray();
            boolean _result = removeTasks(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 6006: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            List<SpPkgUserId> _arg1 = data.createTypedArrayList(SpPkgUserId.CREATOR);
            int[] _result = removeTaskForApps(_arg0, _arg1);
            reply.writeNoException();
            reply.writeIntArray(_result);
            return true;
        }
        case 7001: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            List<SpProtectRecord> _arg1 = data
                .createTypedArrayList(SpProtectRecord.CREATOR);
            boolean _result = addProtectList(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 7002: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            List<SpProtectRecord> _arg1 = data
                .createTypedArrayList(SpProtectRecord.CREATOR);
            boolean _result = removeProtectList(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 7003: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            boolean _result = removeAllProtect(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 8001: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpSceneEventRecord _arg0 = data
                .readTypedObject(SpSceneEventRecord.CREATOR);
            reportAppScene(_arg0);
            return true;
        }
        case 9001: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            List<String> _arg1 = data.createStringArrayList();
            long _result = acquireCameraMemoryUsage(_arg0, _arg1);
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }
        case 9002: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data
                .readTypedObject(SpCallerRecord.CREATOR);
            long _result = acquireAvailableMemory(_arg0);
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }
        case 10001: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
            SpSilentRebootRequest _arg1 = data.readTypedObject(SpSilentRebootRequest.CREATOR);
            boolean _result = addRequest(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 10002: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
            SpSilentRebootRequest _arg1 = data.readTypedObject(SpSilentRebootRequest.CREATOR);
            boolean _result = cancelByRequest(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case 10003: {
            data.enforceInterface("com.vivo.common.SpServer");
            SpCallerRecord _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
            boolean _result = cancelByOwner(_arg0);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
