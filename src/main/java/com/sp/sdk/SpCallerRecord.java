/*
 * A Parcelable record of a caller's uid, pid and package name. writeToParcel and readFromParcel
 * use the same order (uid, pid, then the name through ParcelUtils) and must stay in step, because
 * the parcel stores values without names.
 */
package com.sp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.util.ParcelUtils;

public class SpCallerRecord implements Parcelable {
    public int callingUid;

    public int callingPid;

    public String callingPkgName;

    public SpCallerRecord(int callingUid, int callingPid, String callingPkgName) {
        this.callingUid = callingUid;
        this.callingPid = callingPid;
        this.callingPkgName=callingPkgName;
    }


    /**
     * Used by CREATOR. readFromParcel is public, so an existing record can also be refilled in
     * place.
     */
    protected SpCallerRecord(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.callingUid = in.readInt();
        this.callingPid = in.readInt();
        this.callingPkgName=ParcelUtils.readString(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callingUid);
        dest.writeInt(this.callingPid);
        ParcelUtils.writeString(dest,callingPkgName);
    }

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors.
        return 0;
    }

    public static final Creator<SpCallerRecord> CREATOR = new Creator<SpCallerRecord>() {
        @Override
        public SpCallerRecord createFromParcel(Parcel in) {
            return new SpCallerRecord(in);
        }

        @Override
        public SpCallerRecord[] newArray(int size) {
            return new SpCallerRecord[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("callingUid: ").append(this.callingUid).append(", callingPid: ").append(this.callingPid).append(", callingPkgName: ").append(callingPkgName);
        return builder.toString();
    }

}
