/*
 * Declares the speed-up service: one speed-up request, one evaluation returning a long, and four
 * task-removal calls by task id or by app, each matched to a constant from 6001 to 6006.
 */
package com.sp.sdk.speedup;

import android.os.Bundle;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpCallerRecord;

import java.util.List;

public interface ISpSpeedUpManager extends IISpServiceManager {
    public static final int TRANSACTION_speedUp = 6001;
    public static final int TRANSACTION_evaluate = 6002;
    public static final int TRANSACTION_removeTask = 6003;
    public static final int TRANSACTION_removeTaskForApp = 6004;
    public static final int TRANSACTION_removeTasks = 6005;
    public static final int TRANSACTION_removeTaskForApps = 6006;

    /**
     * Returns nothing; any result reaches the caller through the observer stored in the record.
     */
    void speedUp(SpeedUpRequestRecord record);

    long evaluate(SpCallerRecord caller, String reason, Bundle extras);

    boolean removeTask(SpCallerRecord caller, int userId, String pkgName, int taskId);

    int[] removeTaskForApp(SpCallerRecord caller, int userId, String pkgName);

    boolean removeTasks(SpCallerRecord caller, int[] taskIds);

    int[] removeTaskForApps(SpCallerRecord caller, List<SpPkgUserId> pkgUserIds);
}
