/*
 * Publishes a GatherServer, creates a reporter through ManagerFactory, and checks the version
 * codes and both kinds of report. The expected string shows each report as tag, version, serial
 * number and its key-value pairs: reportOnce carries serial -1, and SERIAL_NUM_FIRST arrives as 0.
 */
package com.sp.sdk.perf;

import static org.junit.Assert.assertEquals;

import com.sp.sdk.ManagerFactory;
import com.vivo.statistics2.perf.GatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigDataReporterTest {
    @Test
    public void reportsReachTheDataCenter() {
        GatherServer server = new GatherServer().publish();
        BigDataReporter reporter = ManagerFactory.createBigDataReporter();
        assertEquals(1, reporter.getSdkVersionCode());
        assertEquals(GatherServer.VERSION_CODE, reporter.getDataCenterVersionCode());

        reporter.reportOnce(DataTags.APP_LAUNCH_DATA, 3, "pkg", "com.example.a", "cost", 420L);
        reporter.reportSeries(DataTags.APP_SCROLL_DATA, 1, BigDataReporter.SERIAL_NUM_FIRST, "fps", 58, "jank", true);
        assertEquals("[app_launch v3 #-1 [pkg, com.example.a, cost, 420], app_scroll v1 #0 [fps, 58, jank, true]]",
                server.reports.toString());
    }
}
