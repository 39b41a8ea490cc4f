/*
 * Carries one process's uid, pid, process name and optional package name across a Parcel, for
 * processes that need not be Android app processes. The wire layout is a version int of 1 followed
 * by uid, pid, procName and pkgName in that order, and writeToParcel and readFromParcel must keep
 * that same order.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.util.ParcelUtils;

/**
 * 该进程可能不是android的应用进程
 */
public class SpNativeProcessRecord implements Parcelable {
    public int uid;
    public int pid;
    public String procName;
    /**
     * 可能为空
     */
    public String pkgName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(1);
        dest.writeInt(uid);
        dest.writeInt(pid);
        ParcelUtils.writeString(dest, procName);
        ParcelUtils.writeString(dest, pkgName);
    }

    private void readFromParcel(Parcel in) {
        int version = in.readInt();
        // A version below 1 skips all reads, leaving uid and pid at 0 and both names null.
        if (version >= 1) {
            uid = in.readInt();
            pid = in.readInt();
            procName = ParcelUtils.readString(in);
            pkgName = ParcelUtils.readString(in);
        }
    }

    public static final Creator<SpNativeProcessRecord> CREATOR = new Creator<SpNativeProcessRecord>() {
        @Override
        public SpNativeProcessRecord createFromParcel(Parcel in) {
            return new SpNativeProcessRecord(in);
        }

        @Override
        public SpNativeProcessRecord[] newArray(int size) {
            return new SpNativeProcessRecord[size];
        }
    };

    public SpNativeProcessRecord() {
    }

    public SpNativeProcessRecord(Parcel in) {
        readFromParcel(in);
    }

    public SpNativeProcessRecord(int uid, int pid, String procName, String pkgName) {
        this.uid = uid;
        this.pid = pid;
        this.procName = procName;
        this.pkgName = pkgName;
    }

    @Override
    public String toString() {
        // Each record ends in a newline, so several records concatenated for a log print one per
        // line.
        return "uid: " + uid + "\t" +
                "pid: " + pid + "\t" +
                "name: " + procName + " pkgName:" + pkgName + "\n";
    }
}
