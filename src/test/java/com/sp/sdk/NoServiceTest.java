/*
 * Runs the process, AMS and manager calls with the gates opened as in ManagersTest but without
 * Host.start, so neither service is published. Each call must return its fallback instead of
 * throwing: false for actions, null for records, 0 from evaluate and getSystemState, empty arrays
 * from task removal, and -1 from perf data and the data center version. These differ from
 * ManagerGatesTest, where a published service sits behind a closed gate and evaluate gives -1
 * while task removal gives null.
 */
package com.sp.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.sp.sdk.ManagersTest.StateEvents;
import com.sp.sdk.SpSystemStateManager.SystemStateRecord;
import com.sp.sdk.ams.SpAms;
import com.sp.sdk.perf.BigDataReporter;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.proc.SpProcessManager;
import com.sp.sdk.proc.SpProcessManagerTest.ProcessEvents;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.silent.SpSilentRebootRequest;
import com.sp.sdk.speedup.SpPkgUserId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** No "sps_rms" or "data_gather_server" service in this JVM: calls give their fallbacks, nothing throws. */
@RunWith(RobolectricTestRunner.class)
public class NoServiceTest {
    @Before
    public void setUp() {
        // These are the same gates as in ManagersTest, so the fallbacks here come from the missing
        // service and not from a refused gate.
        ShadowSystemProperties.override("ro.vivo.os.version", "13.0");
        ManagersTest.installSuperPackage(true);
        // init runs without any service being published.
        SuperSdk.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void processAndAmsCallsFallBack() {
        SpProcessManager manager = SpProcessManager.getInstance();
        ProcessEvents observer = new ProcessEvents();
        // Registration fails, so unregister has nothing to remove either.
        assertFalse(manager.registerProcessObserver(observer, Collections.singletonList("com.example.a")));
        assertFalse(manager.unregisterProcessObserver(observer));
        assertNull(manager.getProcessRecord(1));
        assertNull(manager.getProcessRecordByName("com.example.a"));
        assertNull(manager.getProcessRecordByName("com.example.a", 10001));
        assertNull(manager.getForegroundProcessRecord());
        assertNull(manager.getAllProcessRecord());
        assertNull(manager.getPackageRecord("com.example.a"));
        assertNull(manager.getPackageRecordByUid(10001));
        assertNull(manager.getAllPackageRecord());
        assertNull(manager.getNativeProcessRecordByName("vold"));
        assertNull(manager.getNativeProcessRecordByPid(1));
        assertNull(manager.getAllNativeProcessRecords(false));
        assertNull(manager.getRecentTask());

        assertFalse(SpAms.getInstance().registerMiscObserver("com.example.a", new SpMiscObserverStub() {
            @Override
            public void onMiscCallBack(String action, Bundle data) {
            }
        }));
        // The binder manager itself hands back no AMS proxy.
        assertNull(SpServiceBinderMgr.getInstance().getAms());
    }

    @Test
    public void managerCallsFallBack() {
        SuperSdk sdk = SuperSdk.getInstance();
        StateEvents observer = new StateEvents();
        List<SystemStateRecord> records = new ArrayList<>(Collections.singletonList(new SystemStateRecord(1002)));
        assertFalse(sdk.getSystemStateManager().registerObserver(observer, records));
        assertFalse(sdk.getSystemStateManager().unregisterObserver(observer, records));
        assertEquals(0, sdk.getSystemStateManager().getSystemState(1002));
        // This returns nothing; it only has to complete without throwing when extras are null.
        sdk.getSceneEventManager().reportAppScene(2001, 1, true, null);

        SpSpeedUpManager speedUp = sdk.getSpeedupManager();
        assertFalse(speedUp.speedUp(true, false, false, false, null, "test", null));
        // This returns 0 here, whereas a published service behind a closed gate gives -1.
        assertEquals(0, speedUp.evaluate("test", null));
        assertFalse(speedUp.removeTask(0, "com.example.a", 1));
        assertFalse(speedUp.removeTasks(new int[] {1}));
        // These are empty arrays rather than the null that a closed gate gives.
        assertArrayEquals(new int[0], speedUp.removeTaskForApp(0, "com.example.a"));
        assertArrayEquals(new int[0], speedUp.removeTaskForApps(
                Collections.singletonList(new SpPkgUserId(0, "com.example.a"))));

        List<SpProtectRecord> protect = Collections.singletonList(
                new SpProtectRecord("com.example.a", "com.example.a", 10001, 1, 1, 1, 10, null));
        assertFalse(sdk.getProtectManager().addProtectList(protect));
        assertFalse(sdk.getProtectManager().removeProtectList(protect));
        assertFalse(sdk.getProtectManager().removeAllProtect());

        // -1 is the value returned when no memory figure could be read.
        assertEquals(-1, sdk.getPerfDataManager().acquireAvailableMemory());
        assertEquals(-1, sdk.getPerfDataManager().acquireCameraMemoryUsage(Collections.singletonList("camera")));

        SpSilentRebootManager reboot = sdk.getSilentRebootManager();
        assertFalse(reboot.addRequest(true, false, false, "update", null));
        assertFalse(reboot.cancelByRequest(new SpSilentRebootRequest(true, false, false, "update", null)));
        assertFalse(reboot.cancelByOwner());
    }

    @Test
    public void reporterWithoutDataCenter() {
        // The reporter is built directly by the factory rather than obtained from SuperSdk.
        BigDataReporter reporter = ManagerFactory.createBigDataReporter();
        assertEquals(-1, reporter.getDataCenterVersionCode());
        // This has no result; without "data_gather_server" the report must still return normally.
        reporter.reportOnce("app_launch", 1, "pkg", "com.example.a");
    }
}
