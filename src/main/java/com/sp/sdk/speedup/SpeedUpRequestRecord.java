/*
 * Carries one speed-up request across a Parcel: the caller identity, five option flags, user ids
 * and package names to exclude, a reason, extra data, and an optional observer for the result.
 * writeToParcel and readFromParcel walk the fields in the same fixed order, so any field added to
 * one must be added at the same position in the other. The observer travels as a strong binder and
 * is turned back into an interface on the reading side.
 */
package com.sp.sdk.speedup;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.util.ParcelUtils;

import java.util.Arrays;

public class SpeedUpRequestRecord implements Parcelable {
    public SpCallerRecord caller;
    public boolean needRemoveTask;
    /**
     * Set from the constructor argument includeLockedApps.
     */
    public boolean includeLockedTasks;
    public boolean includeVisibleApps;
    public boolean includePerceptibleApps;
    public boolean showResult;
    public int[] excludedUserId;
    public String[] excludedPkgNames;
    public String reason;
    public Bundle extras;
    public ISpMiscObserver callback;

    /**
     * Only the caller is set; every flag stays false and the arrays, reason, extras and callback
     * stay null.
     */
    public SpeedUpRequestRecord(int uid, int pid, String pkgName) {
        this.caller = new SpCallerRecord(uid, pid, pkgName);
    }

    public SpeedUpRequestRecord(int uid, int pid, String pkgName, boolean needRemoveTask, boolean includeLockedApps,
                                boolean includeVisibleApps, boolean includePerceptibleApps, boolean showResult,
                                int[] excludedUserId, String[] excludedPkgNames, String reason, Bundle extras,
                                ISpMiscObserver callback) {
        this.caller = new SpCallerRecord(uid, pid, pkgName);
        this.needRemoveTask = needRemoveTask;
        this.includeLockedTasks = includeLockedApps;
        this.includeVisibleApps = includeVisibleApps;
        this.includePerceptibleApps = includePerceptibleApps;
        this.showResult = showResult;
        this.excludedUserId = excludedUserId;
        this.excludedPkgNames = excludedPkgNames;
        this.reason = reason;
        this.extras = extras;
        this.callback = callback;
    }

    protected SpeedUpRequestRecord(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.caller = in.readTypedObject(SpCallerRecord.CREATOR);
        // Booleans travel as ints; only 1 reads back as true, so any other value means false.
        this.needRemoveTask = in.readInt() == 1;
        this.includeLockedTasks = in.readInt() == 1;
        this.includeVisibleApps = in.readInt() == 1;
        this.includePerceptibleApps = in.readInt() == 1;
        this.showResult = in.readInt() == 1;
        // Parcel returns null for an array written as null, so unset exclusion lists stay null
        // rather than empty.
        this.excludedUserId = in.createIntArray();
        this.excludedPkgNames = in.createStringArray();
        this.reason = ParcelUtils.readString(in);
        this.extras = in.readBundle();
        this.callback = SpMiscObserverStub.asInterface(in.readStrongBinder());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedObject also records whether caller is null, matching readTypedObject on the
        // reading side.
        dest.writeTypedObject(this.caller, flags);
        dest.writeInt(this.needRemoveTask ? 1 : 0);
        dest.writeInt(this.includeLockedTasks ? 1 : 0);
        dest.writeInt(this.includeVisibleApps ? 1 : 0);
        dest.writeInt(this.includePerceptibleApps ? 1 : 0);
        dest.writeInt(this.showResult ? 1 : 0);
        dest.writeIntArray(this.excludedUserId);
        dest.writeStringArray(this.excludedPkgNames);
        ParcelUtils.writeString(dest, this.reason);
        dest.writeBundle(this.extras);
        // Only the binder is written; a null callback becomes a null binder.
        dest.writeStrongBinder(this.callback != null ? this.callback.asBinder() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for unset arrays, giving for example excludedUserId: null.
        return "caller:[" + this.caller.toString() + "]" +
                ", needRemoveTask: " + this.needRemoveTask +
                ", includeLockedTasks: " + this.includeLockedTasks +
                ", includeVisibleApps: " + this.includeVisibleApps +
                ", includePerceptibleApps: " + this.includePerceptibleApps +
                ", showResult: " + this.showResult +
                ", excludedUserId: " + Arrays.toString(this.excludedUserId) +
                ", excludedPkgNames: " + Arrays.toString(this.excludedPkgNames) +
                ", reason: " + this.reason +
                ", extras: " + (this.extras != null ? this.extras.toString() : "null") +
                ", callback: " + this.callback;
    }

    public static final Creator<SpeedUpRequestRecord> CREATOR = new Creator<SpeedUpRequestRecord>() {
        @Override
        public SpeedUpRequestRecord createFromParcel(Parcel in) {
            return new SpeedUpRequestRecord(in);
        }

        @Override
        public SpeedUpRequestRecord[] newArray(int size) {
            return new SpeedUpRequestRecord[size];
        }
    };
}
