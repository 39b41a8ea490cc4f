/*
 * Constants shared by client and server: the service lookup name, the interface descriptor and the
 * first transaction code.
 */
package com.sp.sdk.perf;

import android.os.IBinder;

public interface IIGatherServer {
	String VERSION = "1.0";
	String SERVICE_NAME = "data_gather_server";
	String DESCRIPTOR = "com.vivo.statistics2.perf.GatherServer";
	int TRANSACTION_FIRST_PERF_DATA_GATHER_SERVER = IBinder.FIRST_CALL_TRANSACTION;
}
