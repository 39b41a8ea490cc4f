/*
 * Carries out reporting by fetching the gather server interface from the shared binder manager on
 * every call. When no server is available, the report calls do nothing and the version query
 * returns -1. Any exception from the remote call is logged and swallowed, so callers never see
 * failures.
 */
package com.sp.sdk.perf;

import com.sp.sdk.log.SdkLog;

public class BigDataReporterImpl extends BigDataReporter {
	private static final String TAG = BigDataReporterImpl.class.getSimpleName();
	
	@Override
	public int getSdkVersionCode() {
		// Fixed SDK version reported to callers; it does not come from the server.
		return 1;
	}

	@Override
	public int getDataCenterVersionCode() {
		IPerfGatherServer reporter = GatherServerBinderMgr.getInstance().getBigDataReporter();
		if(reporter != null) {
			try {
				return reporter.getDataCenterVersionCode();
			} catch (Exception e) {
				SdkLog.e(TAG, "getDataCenterVersionCode failed", e);
			}
		}
		return -1;
	}

	@Override
	public void reportOnce(String tag, int dataVer, Object... argPairs) {
		IPerfGatherServer reporter = GatherServerBinderMgr.getInstance().getBigDataReporter();
		if(reporter != null) {
			try {
				// SERIAL_NUM_ONCE (-1) marks a one-off record. The varargs are wrapped in an
				// ArgPack so they can be written to a Parcel.
				reporter.report(tag, dataVer, SERIAL_NUM_ONCE, new ArgPack(argPairs));
			} catch (Exception e) {
				SdkLog.e(TAG, "reportOnce failed", e);
			}
		}
	}

	@Override
	public void reportSeries(String tag, int dataVer, int serialno,
			Object... argPairs) {
		IPerfGatherServer reporter = GatherServerBinderMgr.getInstance().getBigDataReporter();
		if(reporter != null) {
			try {
				reporter.report(tag, dataVer, serialno, new ArgPack(argPairs));
			} catch (Exception e) {
				SdkLog.e(TAG, "reportSeries failed", e);
			}
		}
	}

}
