/*
 * Declares the two gather server calls and their transaction codes. The codes are consecutive from
 * the first call code: the version query first, then report.
 */
package com.sp.sdk.perf;

import android.os.RemoteException;

public interface IPerfGatherServer extends IIGatherServer {
	public int getDataCenterVersionCode() throws RemoteException;
	public void report(String tag, int dataVer, int serialno, ArgPack argPack) throws RemoteException;
	
	int TRANSACTION_getDataCenterVersionCode = TRANSACTION_FIRST_PERF_DATA_GATHER_SERVER;
	int TRANSACTION_report = TRANSACTION_FIRST_PERF_DATA_GATHER_SERVER+1;
}
