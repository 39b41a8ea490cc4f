package com.sp.sdk.perf;

/**
 * Entry point for reporting performance data. Implementations must cope with the data center being
 * absent.
 */
public abstract class BigDataReporter {
	/**
	 * sdk version code
	 */
	public abstract int getSdkVersionCode();
	
	/**
	 * data center version, -1 if not support or exception occur;
	 */
	public abstract int getDataCenterVersionCode();

	/**
	 * ONCE marks a single report, while FIRST and LAST bound the serial numbers of a series.
	 */
	public static final int SERIAL_NUM_ONCE = -1;
	public static final int SERIAL_NUM_FIRST = 0;
	public static final int SERIAL_NUM_LAST = Integer.MAX_VALUE;
	
	/**
	 * report only once
	 */
	public abstract void reportOnce(String tag, int dataVer, Object... argPairs);

	/**
	 * report to build up a series of data
	 */
	public abstract void reportSeries(String tag, int dataVer, int serialno, Object... argPairs);
}
