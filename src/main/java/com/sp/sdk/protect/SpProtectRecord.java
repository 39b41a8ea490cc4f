/*
 * Parcelable record for one process to protect: its package, process name and uid, three protect
 * levels, an expiry in minutes and optional settings for the app's own restart (flag, level,
 * class, action, extras). The record crosses processes through writeToParcel and readFromParcel,
 * which use one fixed field order headed by a version number, so the two methods must change
 * together. equals and hashCode use only uid, package name and process name, so records that
 * differ only in levels or timeout count as the same entry. The creation time is not parcelled,
 * and getReTime measures the minutes left from it.
 */
package com.sp.sdk.protect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.sp.sdk.util.ParcelUtils;

import java.util.Objects;

/**
 * @hide
 */
public class SpProtectRecord implements Parcelable {

    public String pkgName; // 包名

    public String procName; // 进程名

    public int uid;

    public int memoryProtectLevel; // 黑白名单

    public int speedUpProtectLevel; // 黑白名单

    public int pemProtectLevel; // 黑白名单

    public int timeout; // 分钟

    /**
     * Treated as a boolean flag. toString prints true for any non-zero value.
     */
    public int pullUp;

    /**
     * The process-protection constructor sets this to 2.
     */
    public int pullLevel;

    public String cls; // 应用指定拉活类

    public String action; // 应用指定拉活action

    public Bundle extra; // 拉活需要传递的参数

    /**
     * Uptime in milliseconds at construction. It is not written to the Parcel, so a record rebuilt
     * from a Parcel keeps 0 here.
     */
    private long lastTime; // 开始时间

    /**
     * Used by Parcel to rebuild records through the Parcel constructor.
     */
    public static final Parcelable.Creator<SpProtectRecord> CREATOR =
            new Parcelable.Creator<SpProtectRecord>() {
        @Override
        public SpProtectRecord createFromParcel(Parcel in) {
            return new SpProtectRecord(in);
        }

        @Override
        public SpProtectRecord[] newArray(int size) {
            return new SpProtectRecord[size];
        }
    };

    public SpProtectRecord(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 进程保护
     */
    public SpProtectRecord(String packageName, String procName, int uid, int memLevel, int speedUpLevel, int pemLevel,
            int timeout, Bundle extra) {
        this.pkgName = packageName;
        this.procName = procName;
        this.uid = uid;
        this.memoryProtectLevel = memLevel;
        this.speedUpProtectLevel = speedUpLevel;
        this.pemProtectLevel = pemLevel;
        // Clamps the expiry to at most 720 minutes. For example, 0 or -5 becomes 720, 30 stays 30,
        // 720 stays 720 and 1000 becomes 720.
        if (timeout <= 0 || timeout >= 12 * 60) {
            timeout = 12 * 60;  //默认过期时间耗时12个小时
        }
        this.timeout = timeout;
        this.lastTime = SystemClock.uptimeMillis();

        // No app-driven restart in this form: the flag is off, the level is 2 and there is no
        // class or action, but extra is still kept.
        this.pullUp = 0;
        this.pullLevel = 2;
        this.cls = null;
        this.action = null;
        this.extra = extra;
    }

    /**
     * 应用自己拉活
     */
    public SpProtectRecord(String packageName, String procName, int uid, int memLevel, int speedUpLevel, int pemLevel,
            int timeout, int pullUp, int level, String cls, String action, Bundle extra) {
        this.pkgName = packageName;
        this.procName = procName;
        this.uid = uid;
        this.memoryProtectLevel = memLevel;
        this.speedUpProtectLevel = speedUpLevel;
        this.pemProtectLevel = pemLevel;
        if (timeout <= 0 || timeout >= 12 * 60) {
            timeout = 12 * 60;  //默认过期时间耗时12个小时
        }
        this.timeout = timeout;
        this.lastTime = SystemClock.uptimeMillis();

        this.pullUp = pullUp;
        this.pullLevel = level;
        this.cls = cls;
        this.action = action;
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The version number comes first. readFromParcel reads the remaining fields only when it
        // sees 1 or more.
        int version = 1;
        out.writeInt(version);

        ParcelUtils.writeString(out, pkgName);
        ParcelUtils.writeString(out, procName);
        out.writeInt(uid);

        out.writeInt(memoryProtectLevel);
        out.writeInt(speedUpProtectLevel);
        out.writeInt(pemProtectLevel);
        out.writeInt(timeout);
        out.writeInt(pullUp);
        out.writeInt(pullLevel);

        ParcelUtils.writeString(out, cls);
        ParcelUtils.writeString(out, action);
        out.writeBundle(extra);
    }

    public void readFromParcel(Parcel in) {
        int version = in.readInt();

        // With a version below 1, nothing more is consumed and every field stays at its default
        // (null or 0).
        if (version >= 1) {
            pkgName = ParcelUtils.readString(in);
            procName = ParcelUtils.readString(in);
            uid = in.readInt();
            memoryProtectLevel = in.readInt();
            speedUpProtectLevel = in.readInt();
            pemProtectLevel = in.readInt();
            timeout = in.readInt();
            pullUp = in.readInt();
            pullLevel = in.readInt();

            cls = ParcelUtils.readString(in);
            action = ParcelUtils.readString(in);
            extra = in.readBundle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("pkgName: ").append(this.pkgName).append(", ");
        sb.append("procName: ").append(this.procName).append(", ");
        sb.append("uid: ").append(this.uid).append(", ");
        sb.append("memoryProtectLevel: ").append(this.memoryProtectLevel).append(", ");
        sb.append("speedUpProtectLevel: ").append(this.speedUpProtectLevel).append(", ");
        sb.append("pemProtectLevel: ").append(this.pemProtectLevel).append(", ");
        sb.append("timeout: ").append(this.timeout).append(", ");
        sb.append("pullUp: ").append((this.pullUp != 0)).append(", ");
        sb.append("pullUp level: ").append(this.pullLevel).append(", ");
        sb.append("class: ").append(this.cls).append(", ");
        sb.append("action: ").append(this.action).append(", ");
        sb.append("extra: ").append(this.extra != null ? this.extra.toString() : "");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SpProtectRecord)) {
            return false;
        }

        SpProtectRecord protect = (SpProtectRecord) obj;
        // Identity is uid plus package name plus process name. Null names compare equal to each
        // other through Objects.equals.
        return protect.uid == this.uid && Objects.equals(protect.pkgName, this.pkgName)
                && Objects.equals(protect.procName, this.procName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal records land in the same
        // hash bucket.
        return Objects.hash(this.pkgName, this.procName, this.uid);
    }

    /**
     * Returns the minutes left before expiry. It can go negative once the timeout has passed.
     */
    public int getReTime() {
        // Elapsed milliseconds are truncated to whole minutes. For example, 90,500 ms gives 90 s,
        // then 1 minute, so a timeout of 720 returns 719.
        long second = SystemClock.uptimeMillis() - lastTime;
        second /= 1000;
        second /= 60;
        int retime = (int) second;
        return this.timeout - retime;
    }
}
