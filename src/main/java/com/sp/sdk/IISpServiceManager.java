/*
 * Constants shared by both sides of the binder link: the descriptor, service name and version, and
 * the first transaction code of each manager's block of calls.
 */
package com.sp.sdk;

import android.os.IBinder;

public interface IISpServiceManager {

    public static final String DESCRIPTOR = "com.vivo.common.SpServer";
    public static final String SERVICE_NAME = "sps_rms";
    public static final String VERSION = "1.0";

    /**
     * The server block starts at the binder's first call code; every other manager starts at a
     * multiple of 1000 plus one, so codes from two managers cannot collide while each uses fewer
     * than 1000 codes.
     */
    public static final int TRANSACTION_FIRST_SERVER = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_FIRST_OTHER = 1001;
    public static final int TRANSACTION_FIRST_PROCESS_MANAGER = 2001;
    public static final int TRANSACTION_FIRST_AMS_MANAGER = 3001;
    public static final int TRANSACTION_FIRST_PMS_MANAGER = 4001;
    public static final int TRANSACTION_FIRST_SYSTEM_STATE_MANAGER = 5001;
    public static final int TRANSACTION_FIRST_SPEED_UP_MANAGER = 6001;
    public static final int TRANSACTION_FIRST_PROCESS_PROTECT_MANAGER = 7001;
    public static final int TRANSACTION_FIRST_SCENE_MANAGER = 8001;
    public static final int TRANSACTION_FIRST_PERF_DATA_MANAGER = 9001;
    public static final int TRANSACTION_FIRST_SILENT_REBOOT_MANAGER = 10001;

}
