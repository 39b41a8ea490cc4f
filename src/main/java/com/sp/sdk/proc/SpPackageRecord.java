/*
 * Describes one package for process management: its name, uid, package flags and the
 * SpProcessRecord entries of its running processes. It parcels itself with a leading version of 1
 * and nests the process records as a typed array. It also offers flag checks and a multi-line dump
 * for logs.
 */
package com.sp.sdk.proc;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;

import com.sp.sdk.util.ParcelUtils;

import java.util.Locale;

/**
 * 进程包信息
 */
public class SpPackageRecord implements Parcelable {
    public String pkgName;
    public int uid;
    /**
     * package flags
     */
    public int pkgFlags;

    /**
     * 该包所有进程信息
     */
    public SpProcessRecord[] processList;

    /**
     * 是否为系统应用
     *
     * @return result
     */
    public boolean isSystemApp() {
        // Either the system uid or the FLAG_SYSTEM bit in pkgFlags is enough on its own, so a
        // package with FLAG_SYSTEM under another uid still counts as system.
        return uid == Process.SYSTEM_UID || (pkgFlags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * is persistent app or not
     *
     * @return result
     */
    public boolean isPersistent() {
        return (pkgFlags & ApplicationInfo.FLAG_PERSISTENT) != 0;
    }

    /**
     * 进程数
     *
     * @return 进程数
     */
    public int numOfProcess() {
        // A null list counts as zero processes rather than failing.
        return processList == null ? 0 : processList.length;
    }

    public SpPackageRecord() {
    }

    public SpPackageRecord(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        int version = in.readInt();
        // Versions below 1 leave every field at its default, including a null processList.
        if (version >= 1) {
            pkgName = ParcelUtils.readString(in);
            uid = in.readInt();
            pkgFlags = in.readInt();
            processList = in.createTypedArray(SpProcessRecord.CREATOR);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(1);
        ParcelUtils.writeString(dest, pkgName);
        dest.writeInt(uid);
        dest.writeInt(pkgFlags);
        // Must stay last and in step with createTypedArray in readFromParcel, which rebuilds each
        // element through SpProcessRecord.CREATOR.
        dest.writeTypedArray(processList, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private String processListToString() {
        StringBuilder sb = new StringBuilder();
        int N = processList != null ? processList.length : 0;
        // Null and empty lists both print as No process.
        if (N <= 0) {
            sb.append("No process");
        } else {
            for (int i = 0; i < N; i++) {
                sb.append("[").append(i).append("]:").append(processList[i]).append("\n");
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "pkgName:%s\tuid:%d\tpkgFlags:%d\n" +
                        "---processList:\n%s",
                TextUtils.isEmpty(pkgName) ? "null" : pkgName, //包名
                uid,
                pkgFlags,
                processListToString());
    }

    public static final Creator<SpPackageRecord> CREATOR = new Creator<SpPackageRecord>() {
        @Override
        public SpPackageRecord createFromParcel(Parcel in) {
            return new SpPackageRecord(in);
        }

        @Override
        public SpPackageRecord[] newArray(int size) {
            return new SpPackageRecord[size];
        }
    };
}
