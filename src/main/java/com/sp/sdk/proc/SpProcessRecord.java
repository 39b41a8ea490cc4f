/*
 * Snapshot of one process's state as exchanged with the process-management service: identity,
 * package flags, activity-manager state, adj, a states bit set, life-cycle reasons and an optional
 * nested bindToMe record. The bit tests and inactive-time helpers read states and
 * lastActivityTime. The parcel layout is a version of 1 followed by the fields in declaration
 * order, with bindToMe written recursively as a typed object. It can also be seeded from an
 * ActivityManager.RunningAppProcessInfo, which fills only identity, package list, flags, state and
 * last activity time.
 */
package com.sp.sdk.proc;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.sp.sdk.reflect.RunningAppProcessInfoDelegate;
import com.sp.sdk.util.ParcelUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * 进程关键信息
 */
public class SpProcessRecord implements Parcelable {
    /**
     * 进程名称
     */
    public String processName;
    public int pid;        // The process ID of this app.
    public String pkgName;
    /**
     * package flags
     */
    public int pkgFlags;
    /**
     * uid of this app
     */
    public int uid;
    /**
     * The names of all packages this process belongs to.
     */
    public String[] pkgList;
    /**
     * 依赖包的列表
     */
    public String[] depPkgList;
    /**
     * Flags of the running process; see RunningAppProcessInfo.
     */
    public int flags;
    /**
     * State of the process.
     */
    public int processState;
    public long lastActivityTime;   // Last time there was interaction with the app.
    /**
     * adj level
     */
    public int adj;
    /**
     * States of a process.
     * Any combination of:
     * 1 << 0  : 进程是否处于前台Whether the app is in the foreground.
     * 1 << 3  : 进程是否可见Whether the app is visibile.
     * 1 << 5  : 是否显示界面Whether the app has any shown UI.
     * 1 << 6  : 进程是否存在Activity Whether the app has an activity.
     */
    public int states;
    public int schedGroup;
    /**
     * 是否进程已经死亡
     */
    public boolean isDeath;
    /**
     * 创建原因
     */
    public String createReason;
    /**
     * 死亡原因
     */
    public String deathReason;
    /**
     * 存在bind关联进程
     */
    public SpProcessRecord bindToMe;

    /**
     * Bit tests on states: bit 0 is foreground, bit 3 visible, bit 5 shown UI and bit 6 activity.
     * Example: states 9, binary 1001, is foreground and visible but reports no shown UI or
     * activity.
     */
    public boolean isForeground() {
        return (states & 1) != 0;
    }

    public boolean isVisible() {
        return (states & (1 << 3)) != 0;
    }

    /**
     * Milliseconds since lastActivityTime on the uptimeMillis clock, or 0 while visible; the
     * result only means something if lastActivityTime uses that same clock. Example: uptime 50000
     * and lastActivityTime 20000 give 30000. getInvisibleTime returns the same value as a long.
     */
    public int getInactiveTime() {
        return isVisible() ? 0 : (int) (SystemClock.uptimeMillis() - lastActivityTime);
    }

    public long getInvisibleTime() {
        return isVisible() ? 0 : SystemClock.uptimeMillis() - lastActivityTime;
    }

    public boolean hasShownUI() {
        return (states & (1 << 5)) != 0;
    }

    public boolean hasActivity() {
        return (states & (1 << 6)) != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(1);
        ParcelUtils.writeString(dest, processName);
        dest.writeInt(pid);
        ParcelUtils.writeString(dest, pkgName);
        dest.writeInt(pkgFlags);
        dest.writeInt(uid);
        dest.writeStringArray(pkgList);
        dest.writeStringArray(depPkgList);
        // this.flags is required because the parameter named flags shadows the field; bindToMe
        // below is written with the parameter.
        dest.writeInt(this.flags);
        dest.writeInt(processState);
        dest.writeLong(lastActivityTime);
        dest.writeInt(adj);
        dest.writeInt(states);
        dest.writeInt(schedGroup);
        dest.writeInt(isDeath ? 1 : 0);
        ParcelUtils.writeString(dest, createReason);
        ParcelUtils.writeString(dest, deathReason);
        // Written as a typed object so a null bindToMe is encoded too; a non-null one recurses
        // into its own writeToParcel, including its own bindToMe.
        dest.writeTypedObject(bindToMe, flags);
    }

    public void readFromParcel(Parcel in) {
        int version = in.readInt();
        // Reads must follow the write order exactly, and a version below 1 leaves every field at
        // its default.
        if (version >= 1) {
            processName = ParcelUtils.readString(in);
            pid = in.readInt();
            pkgName = ParcelUtils.readString(in);
            pkgFlags = in.readInt();
            uid = in.readInt();
            pkgList = in.createStringArray();
            depPkgList = in.createStringArray();
            flags = in.readInt();
            processState = in.readInt();
            lastActivityTime = in.readLong();
            adj = in.readInt();
            states = in.readInt();
            schedGroup = in.readInt();
            // isDeath travels as an int: 1 reads back as true and any other value as false.
            isDeath = in.readInt() == 1;
            createReason = ParcelUtils.readString(in);
            deathReason = ParcelUtils.readString(in);
            bindToMe = in.readTypedObject(CREATOR);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpProcessRecord> CREATOR = new Creator<SpProcessRecord>() {
        @Override
        public SpProcessRecord createFromParcel(Parcel in) {
            return new SpProcessRecord(in);
        }

        @Override
        public SpProcessRecord[] newArray(int size) {
            return new SpProcessRecord[size];
        }
    };

    public SpProcessRecord() {
    }

    public SpProcessRecord(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fields not set here, such as pkgName, pkgFlags, adj, states and bindToMe, keep their
     * defaults.
     */
    public SpProcessRecord(ActivityManager.RunningAppProcessInfo aprocInfo) {
        processName = aprocInfo.processName;
        pid = aprocInfo.pid;
        uid = aprocInfo.uid;

        // pkgList is copied so the record does not share the source array, and a null source stays
        // null.
        if (aprocInfo.pkgList == null) {
            pkgList = null;
        } else {
            pkgList = Arrays.copyOf(aprocInfo.pkgList, aprocInfo.pkgList.length);
        }

        flags = RunningAppProcessInfoDelegate.getFlags(aprocInfo);
        processState = RunningAppProcessInfoDelegate.getProcessState(aprocInfo);
        lastActivityTime = RunningAppProcessInfoDelegate.getLastActivityTime(aprocInfo);
    }

    @Override
    public String toString() {
        // bindToMe is formatted through its own toString, so a chain of bound records nests in the
        // output and a null one prints null.
        return String.format(Locale.getDefault(),
                "processName:%s\tpid:%d\tpkgName:%s\tpkgFlags:%d\tuid:%d" +
                "\tpkgList:%s\tdepPkgList:%s\tflags:%d\tprocessState:%d\tlastActivityTime:%d"
                + "\tadj:%d\tstates:%d\tschedGroup:%d\tisDeath:%s\tcreateReason:%s\tdeathReason:%s\n--" +
                "-bindToMe:\n%s",
                processName, // 进程名称
                pid, // 进程ID
                pkgName,
                pkgFlags,
                uid, //进程UID
                Arrays.toString(pkgList),
                Arrays.toString(depPkgList),
                flags, //进程状态标示
                processState, //进程状态
                lastActivityTime,
                adj, //进程的重要性
                states,
                schedGroup,
                isDeath,
                createReason,
                deathReason,
                bindToMe
        );
    }
}
