/*
 * Holds a snapshot of recent tasks as parallel arrays of process names and uids, ordered oldest to
 * newest, and answers whether a process is present and how far it sits from the front. putRecents,
 * contains and taskId synchronize on the instance. The parcel form is the two arrays with no
 * version tag.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 后台运行任务列表
 */
public class SpRecentTask implements Parcelable {
    public static final Creator<SpRecentTask> CREATOR = new Creator<SpRecentTask>() {
        @Override
        public SpRecentTask createFromParcel(Parcel in) {
            return new SpRecentTask(in);
        }

        @Override
        public SpRecentTask[] newArray(int size) {
            return new SpRecentTask[size];
        }
    };

    //按照由旧到新顺序存储最后一个就是用户视觉中的前台Task
    private String[] procNames;
    private int[] uids;

    public synchronized void putRecents(String[] procNames, int[] uids) {
        // Rejects null or mismatched arrays and keeps the previous contents; accepted arrays are
        // stored as given, not copied.
        if (procNames == null || uids == null || procNames.length != uids.length) {
            return;
        }
        this.procNames = procNames;
        this.uids = uids;
    }

    private int indexOf(String procName, int uid) {
        int N = procNames != null ? procNames.length : 0;
        int idx = -1;
        for (int i = 0; i < N; i++) {
            // A match needs both the uid and the name, and the first, oldest match wins.
            if (uid == uids[i] && procName.equals(procNames[i])) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * 是否包含在RecentTask中
     *
     * @param procName processName
     * @param uid      process uid
     * @return true if contains
     */
    public boolean contains(String procName, int uid) {
        synchronized (this) {
            return indexOf(procName, uid) != -1;
        }
    }

    /**
     * 反序号taskId,从0开始,0是当前显示的进程taskId,值越大表示离当前前台进程实际越远
     */
    public int taskId(String procName, int uid) {
        synchronized (this) {
            int idx = indexOf(procName, uid);
            // Converts the oldest-first index to a distance from the front. Example: with four
            // entries, a match at index 3 gives 0 and a match at index 0 gives 3; no match gives
            // -1.
            return idx != -1 ? procNames.length - 1 - idx : -1;
        }
    }

    public SpRecentTask() {
    }

    protected SpRecentTask(Parcel in) {
        procNames = in.createStringArray();
        uids = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(procNames);
        dest.writeIntArray(uids);
    }

    public void readFromParcel(Parcel in) {
        procNames = in.createStringArray();
        uids = in.createIntArray();
    }
}
