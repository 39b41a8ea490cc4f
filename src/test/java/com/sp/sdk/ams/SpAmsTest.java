/*
 * Tests the activity-manager side of the SDK against the service from Host.start: activity and
 * misc observers registered through SpAms, direct ISpAms calls, and SpKillPackageHelper choosing
 * between the service and a local force-stop. Every test starts from setUp's two processes and a
 * ProcessEvents observer limited to com.example.b. A kill through the service therefore shows up
 * as a packageDied event, while a local kill leaves the events empty and marks the package
 * force-stopped in the shadow activity manager.
 */
package com.sp.sdk.ams;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.sp.sdk.Host;
import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.observer.SpActivityObserverStub;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.proc.SpProcessManager;
import com.sp.sdk.proc.SpProcessManagerTest.ProcessEvents;
import com.sp.sdk.proc.SpProcessRecord;
import com.vivo.sp.SpRmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpAmsTest {
    /**
     * The service handle lets tests inject activity, misc and process events directly.
     */
    private SpRmsService service;
    private ProcessEvents processEvents;

    @Before
    public void setUp() {
        service = Host.start();
        Host.setProcesses(
                Host.process("com.example.a", 101, 10001, IMPORTANCE_FOREGROUND, "com.example.a"),
                Host.process("com.example.b", 201, 10002, IMPORTANCE_CACHED, "com.example.b"));
        // This observer is registered for com.example.b only, so events for other packages never
        // reach it.
        processEvents = new ProcessEvents();
        SpProcessManager.getInstance().registerProcessObserver(processEvents, Collections.singletonList("com.example.b"));
    }

    @Test
    public void activityObserverHearsActivityStartsWithTheirRecords() {
        List<String> starts = new ArrayList<>();
        SpActivityObserverStub observer = new SpActivityObserverStub() {
            @Override
            public void onActivityStart(int userId, SpProcessRecord r, String component, String hostingType, int pid,
                    SpProcessRecord callerApp, int callingPid, boolean isHome) {
                starts.add(component + " in " + r.processName + " from " + callerApp.processName + " home:" + isHome);
            }
        };
        assertTrue(SpAms.getInstance().registerActivityObserver("com.example.client", observer));
        // Pid 201 is resolved to com.example.b's record and caller pid 101 to com.example.a's. The
        // second start comes after unregistering and must not be recorded.
        service.activityStarted(0, 201, "com.example.b/.Main", 101, false);
        assertTrue(SpAms.getInstance().unregisterActivityObserver(observer));
        service.activityStarted(0, 101, "com.example.a/.Main", 201, true);
        assertEquals(Collections.singletonList("com.example.b/.Main in com.example.b from com.example.a home:false"),
                starts);
    }

    @Test
    public void miscObserverHearsMiscEventsWhileRegistered() {
        List<String> actions = new ArrayList<>();
        SpMiscObserverStub observer = new SpMiscObserverStub() {
            @Override
            public void onMiscCallBack(String action, Bundle data) {
                actions.add(action + "=" + data.getInt("level"));
            }
        };
        assertTrue(SpAms.getInstance().registerMiscObserver("com.example.client", observer));
        Bundle data = new Bundle();
        data.putInt("level", 3);
        // The observer reads the int under level. The single expected entry thermal=3 shows that
        // only the event sent before unregistering arrived.
        service.miscEvent("thermal", data);
        assertTrue(SpAms.getInstance().unregisterMiscObserver(observer));
        service.miscEvent("thermal", data);
        assertEquals(Collections.singletonList("thermal=3"), actions);
    }

    @Test
    public void amsCallsReachTheService() {
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();
        assertFalse(ams.isMonkeyTesting());
        // isMonkeyTesting follows the service's flag, and the flag is reset afterwards.
        service.setUserIsMonkey(true);
        assertTrue(ams.isMonkeyTesting());
        service.setUserIsMonkey(false);

        Bundle params = new Bundle();
        params.putString("mode", "gaming");
        assertTrue(ams.setBundle("profile", params));
        assertEquals("gaming", ams.getBundle("profile").getString("mode"));
        // An unknown key yields an empty Bundle, not null.
        assertTrue(ams.getBundle("unknown").isEmpty());
    }

    @Test
    public void killPackageGoesToTheServiceWhenTheSuperProcessSupportsIt() {
        // With metadata 2010040-11.0 and OS version 12.0, the kill goes to the service. The
        // observer sees packageDied and no force-stop is recorded.
        installSuperPackage("2010040-11.0");
        ShadowSystemProperties.override("ro.vivo.os.version", "12.0");
        new SpKillPackageHelper().doKillPackage(new SpCallerRecord(10001, 101, "com.example.a"), "com.example.b",
                "test", 0, true, true, false, false);
        assertEquals(Collections.singletonList("packageDied:com.example.b"), processEvents.events);
        assertFalse(activityManager().isPackageForceStopped("com.example.b"));
    }

    @Test
    public void killPackageStopsLocallyBelowTheSupportedVersions() {
        ShadowSystemProperties.override("ro.vivo.os.version", "12.0");
        // Under OS version 12.0, metadata 2010039-11.0 and then 2010040-13.0 each make the helper
        // force-stop the package locally, so the service reports nothing.
        installSuperPackage("2010039-11.0");
        killLocally("com.example.b");

        installSuperPackage("2010040-13.0");
        killLocally("com.example.a");

        assertTrue(processEvents.events.isEmpty());
    }

    /**
     * Kills pkg on behalf of caller com.example.a (uid 10001, pid 101) and asserts that the shadow
     * activity manager recorded a force-stop.
     */
    private void killLocally(String pkg) {
        new SpKillPackageHelper().doKillPackage(new SpCallerRecord(10001, 101, "com.example.a"), pkg, "test", 0,
                true, true, false, false);
        assertTrue(activityManager().isPackageForceStopped(pkg));
    }

    private static org.robolectric.shadows.ShadowActivityManager activityManager() {
        return Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));
    }

    /**
     * Stores the string under version_for_activity_recover in the super package's metadata, and
     * the tests show the kill helper's route changes with it.
     */
    private static void installSuperPackage(String versionForActivityRecover) {
        Bundle metaData = new Bundle();
        metaData.putString("version_for_activity_recover", versionForActivityRecover);
        Host.installSuperPackage(metaData);
    }
}
