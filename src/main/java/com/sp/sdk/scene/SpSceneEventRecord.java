/*
 * Carries one scene report across a binder call as a parcelable. The public constructor wraps the
 * caller's uid, pid and package name in a caller record and stores the entry flag as an int. The
 * parcel constructor rebuilds the same fields in the order writeToParcel wrote them.
 */
package com.sp.sdk.scene;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.SpCallerRecord;

public class SpSceneEventRecord implements Parcelable {

    public SpCallerRecord caller;
    public int major;
    public int minor;
    /**
     * Entry flag is kept as an int so it parcels with writeInt: 1 when the constructor got true, 0
     * for false.
     */
    public int entry;
    public Bundle extra;

    public SpSceneEventRecord(int callingUid, int callingPid, String callingPkgName, int major,
            int minor, boolean entry, Bundle extra) {
        this.caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
        this.major = major;
        this.minor = minor;
        this.entry = entry ? 1 : 0;
        this.extra = extra;
    }

    protected SpSceneEventRecord(Parcel in) {
        // Must read in the same order as writeToParcel: caller, major, minor, entry, extra.
        // Changing one side alone shifts every later field.
        caller = in.readTypedObject(SpCallerRecord.CREATOR);
        major = in.readInt();
        minor = in.readInt();
        entry = in.readInt();
        extra = in.readBundle();
    }

    public static final Creator<SpSceneEventRecord> CREATOR = new Creator<SpSceneEventRecord>() {
        @Override
        public SpSceneEventRecord createFromParcel(Parcel in) {
            return new SpSceneEventRecord(in);
        }

        @Override
        public SpSceneEventRecord[] newArray(int size) {
            return new SpSceneEventRecord[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(caller, 0);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(entry);
        dest.writeBundle(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "caller:[" + caller.toString()
                + "], major: " + major
                + ", minor: " + minor
                + ", entry: " + entry
                + ", extra: " + (extra != null ? extra.toString() : "null");
    }
}
