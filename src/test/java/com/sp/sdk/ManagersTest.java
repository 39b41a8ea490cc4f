/*
 * Drives each manager that SuperSdk hands out against the SpRmsService that Host.start publishes,
 * with the OS version set to 13.0 and the super package declaring silent reboot, so no gate
 * refuses. setUp gives the service three processes, their PSS values and four recent tasks, and
 * the speed-up, perf-data and task tests derive their expected numbers from these. Each test reads
 * back what the service recorded (scenes, protect records, reboot requests) or what observers and
 * callbacks received, so the checks cover both the arguments sent and the results passed back.
 */
package com.sp.sdk;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.sp.sdk.SpSystemStateManager.SystemStateConsts;
import com.sp.sdk.SpSystemStateManager.SystemStateRecord;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.SpSystemStateObserverStub;
import com.sp.sdk.silent.SpSilentRebootRequest;
import com.sp.sdk.speedup.SpPkgUserId;
import com.vivo.sp.SpRmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The managers that SuperSdk hands out, on an OS version that lets speed-up run. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    /**
     * This is the same instance across the tests of this JVM, because Host.start reuses it and
     * only publishes it again.
     */
    private SpRmsService service;
    private SuperSdk sdk;

    /** Records each notification as "major:minor". */
    public static class StateEvents extends SpSystemStateObserverStub {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onNotify(int major, int minor, Bundle extra) {
            // Events are kept in order of arrival, so comparing against an expected list also
            // checks the order of notifications.
            events.add(major + ":" + minor);
        }
    }

    @Before
    public void setUp() {
        // Version 13.0 clears the speed-up gate that ManagerGatesTest, which sets no version, runs
        // into.
        ShadowSystemProperties.override("ro.vivo.os.version", "13.0");
        // This declares silent reboot support, which isSpsSupportSdk and addRequest need, as
        // silentRebootRequests checks.
        installSuperPackage(true);
        service = Host.start();
        sdk = SuperSdk.getInstance();
        // Process a is foreground and b and c are cached; the uids 10001 to 10003 match the
        // protect records used below.
        Host.setProcesses(
                Host.process("com.example.a", 101, 10001, IMPORTANCE_FOREGROUND, "com.example.a"),
                Host.process("com.example.b", 201, 10002, IMPORTANCE_CACHED, "com.example.b"),
                Host.process("com.example.c", 301, 10003, IMPORTANCE_CACHED, "com.example.c"));
        // These PSS values feed the sums used below: all three make 7000, b and c make 6000, and a
        // and c make 5000.
        service.setProcessPss("com.example.a", 1000);
        service.setProcessPss("com.example.b", 2000);
        service.setProcessPss("com.example.c", 4000);
        // Tasks 11, 12 and 13 belong to a, b and c under user 0; task 14 is a second task of c
        // under user 10.
        Shadows.shadowOf(activityManager()).setRecentTasks(Arrays.asList(
                task(11, 0, "com.example.a"), task(12, 0, "com.example.b"),
                task(13, 0, "com.example.c"), task(14, 10, "com.example.c")));
    }

    @Test
    public void systemStateObserverFollowsSpeedUpAndGameMode() {
        StateEvents observer = new StateEvents();
        SpSystemStateManager states = sdk.getSystemStateManager();
        assertTrue(states.registerObserver(observer, new ArrayList<>(Arrays.asList(
                new SystemStateRecord(SystemStateConsts.MAJOR_SPEED_UP_STATE),
                new SystemStateRecord(SystemStateConsts.MAJOR_GAME_MODE_STATE)))));

        // Entering game mode gives one event, and the state reads back as GAME_MODE_ENTER.
        SpServiceBinderMgr.getInstance().getAms().setGameSecen("com.example.game", "com.example.game", 10009, 909, 1);
        assertEquals(SystemStateConsts.GAME_MODE_ENTER, states.getSystemState(SystemStateConsts.MAJOR_GAME_MODE_STATE));
        // A single speed-up gives two events, and the state is SPEED_UP_EXIT once the call
        // returns.
        sdk.getSpeedupManager().speedUp(false, false, false, false, null, "test", null);
        assertEquals(SystemStateConsts.SPEED_UP_EXIT, states.getSystemState(SystemStateConsts.MAJOR_SPEED_UP_STATE));

        // After game mode is dropped, leaving game mode (last argument 0) gives no event, while
        // the next speed-up gives two more.
        assertTrue(states.unregisterObserver(observer, Collections.singletonList(
                new SystemStateRecord(SystemStateConsts.MAJOR_GAME_MODE_STATE))));
        SpServiceBinderMgr.getInstance().getAms().setGameSecen("com.example.game", "com.example.game", 10009, 909, 0);
        sdk.getSpeedupManager().speedUp(false, false, false, false, null, "test", null);
        // With every record removed, the third speed-up gives nothing, so the total is 1 + 2 + 2 =
        // 5 events.
        assertTrue(states.unregisterAllObserver(observer));
        sdk.getSpeedupManager().speedUp(false, false, false, false, null, "test", null);

        assertEquals(Arrays.asList("1003:1", "1002:1", "1002:2", "1002:1", "1002:2"), observer.events);
    }

    @Test
    public void sceneReportCarriesTheCaller() {
        Bundle extras = new Bundle();
        extras.putString("mode", "portrait");
        sdk.getSceneEventManager().reportAppScene(SpSceneEventManager.AppScene.MAJOR_CAMERA,
                SpSceneEventManager.AppScene.CAMERA_LAUNCH, true, extras);

        // The service appends each report, so the last entry is the one from this call.
        SpSceneEventRecord record = service.reportedScenes.get(service.reportedScenes.size() - 1);
        // The caller fields come from the calling process, not from any argument.
        assertEquals(Process.myUid(), record.caller.callingUid);
        assertEquals(Process.myPid(), record.caller.callingPid);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), record.caller.callingPkgName);
        assertEquals(SpSceneEventManager.AppScene.MAJOR_CAMERA, record.major);
        // The true flag arrives as entry 1.
        assertEquals(1, record.entry);
        assertEquals("portrait", record.extra.getString("mode"));
    }

    @Test
    public void speedUpRemovesTasksAndReportsThroughTheCallback() {
        long[] freed = new long[1];
        int[][] removed = new int[1][];
        // 7000 is the PSS of all three processes set up in setUp.
        assertEquals(7000, sdk.getSpeedupManager().evaluate("test", null));
        // Package com.example.a is passed in the string array and user 10 in the int array.
        assertTrue(sdk.getSpeedupManager().speedUp(true, false, false, false, false, new int[] {10},
                new String[] {"com.example.a"}, "test", null, (freedMemory, removedTaskIds) -> {
                    freed[0] = freedMemory;
                    removed[0] = removedTaskIds;
                }));
        // 6000 is b's 2000 plus c's 4000; only tasks 12 and 13 go, while a's task 11 and task 14
        // of user 10 remain.
        assertEquals(6000, freed[0]);
        assertArrayEquals(new int[] {12, 13}, removed[0]);
        // 5000 equals the PSS of a and c, the packages still holding tasks 11 and 14.
        assertEquals(5000, sdk.getSpeedupManager().evaluate("test", null));
    }

    @Test
    public void removeTaskCalls() {
        SpSpeedUpManager speedUp = sdk.getSpeedupManager();
        // Task 11 belongs to a, so naming b fails and naming a removes it.
        assertFalse(speedUp.removeTask(0, "com.example.b", 11));
        assertTrue(speedUp.removeTask(0, "com.example.a", 11));
        // With 11 already gone, removing it alone fails, while the pair still succeeds through
        // task 12.
        assertFalse(speedUp.removeTasks(new int[] {11}));
        assertTrue(speedUp.removeTasks(new int[] {11, 12}));
        // Only c's task under user 10 is removed.
        assertArrayEquals(new int[] {14}, speedUp.removeTaskForApp(10, "com.example.c"));
        // b's task 12 was removed above, so only c's user 0 task 13 comes back.
        assertArrayEquals(new int[] {13}, speedUp.removeTaskForApps(Arrays.asList(
                new SpPkgUserId(0, "com.example.c"), new SpPkgUserId(0, "com.example.b"))));
    }

    @Test
    public void protectRecordsAreToldApartByUidPackageAndProcess() {
        SpProtectManager protect = sdk.getProtectManager();
        // a and push share uid and package but differ in process, so both are kept.
        SpProtectRecord a = new SpProtectRecord("com.example.a", "com.example.a", 10001, 1, 1, 1, 0, null);
        SpProtectRecord b = new SpProtectRecord("com.example.b", "com.example.b", 10002, 1, 1, 1, 30, null);
        SpProtectRecord push = new SpProtectRecord("com.example.a", "com.example.a:push", 10001, 1, 1, 1, 1000, null);
        assertTrue(protect.addProtectList(Arrays.asList(a, b, push)));
        // This has the same uid, package and process as b, so it replaces b's entry, moves to the
        // end and brings the new timeout and level.
        assertTrue(protect.addProtectList(Collections.singletonList(
                new SpProtectRecord("com.example.b", "com.example.b", 10002, 2, 2, 2, 60, null))));

        List<SpProtectRecord> kept = service.getProtectRecords();
        assertEquals(3, kept.size());
        // a's timeout 0 and push's 1000 both come back as 720, and the list order is a, push, b.
        assertEquals(720, kept.get(0).timeout);
        assertEquals(720, kept.get(1).timeout);
        assertEquals(60, kept.get(2).timeout);
        assertEquals(2, kept.get(2).memoryProtectLevel);

        // This record differs from a in every level and in its timeout, yet it removes a, because
        // records are matched by uid, package and process.
        assertTrue(protect.removeProtectList(Collections.singletonList(
                new SpProtectRecord("com.example.a", "com.example.a", 10001, 0, 0, 0, 5, null))));
        assertEquals(Arrays.asList(push, b), service.getProtectRecords());
        assertTrue(protect.removeAllProtect());
        assertTrue(service.getProtectRecords().isEmpty());
    }

    @Test
    public void perfDataComesFromTheHost() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3 GiB, which must come back unchanged from the ActivityManager memory info.
        info.availMem = 3L << 30;
        Shadows.shadowOf(activityManager()).setMemoryInfo(info);
        assertEquals(3L << 30, sdk.getPerfDataManager().acquireAvailableMemory());
        // 5000 is a's 1000 plus c's 4000; no PSS was set for cameraserver.
        assertEquals(5000, sdk.getPerfDataManager().acquireCameraMemoryUsage(
                Arrays.asList("com.example.a", "com.example.c", "cameraserver")));
    }

    @Test
    public void silentRebootRequests() {
        SpSilentRebootManager reboot = sdk.getSilentRebootManager();
        assertTrue(reboot.isSpsSupportSdk());
        // An empty reason is refused, and the empty list below shows nothing was stored.
        assertFalse(reboot.addRequest(true, false, false, "", null));
        assertTrue(service.getRebootRequests().isEmpty());

        Bundle extras = new Bundle();
        extras.putInt("delay", 5);
        assertTrue(reboot.addRequest(true, false, false, "update", extras));
        // This differs from the first request only in the first flag, so both are kept.
        assertTrue(reboot.addRequest(false, false, false, "update", null));
        // No stored request has the second flag set, so nothing matches.
        assertFalse(reboot.cancelByRequest(new SpSilentRebootRequest(true, true, false, "update", null)));
        // This matches the first request even though its extras are null and the stored one
        // carried a delay, leaving only the second.
        assertTrue(reboot.cancelByRequest(new SpSilentRebootRequest(true, false, false, "update", null)));
        assertEquals(1, service.getRebootRequests().size());
        // Removes every request this app owns.
        assertTrue(reboot.cancelByOwner());
        assertTrue(service.getRebootRequests().isEmpty());
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Only taskId, userId and the package of baseActivity are set; the activity name is built from
     * the package.
     */
    private static ActivityManager.RecentTaskInfo task(int taskId, int userId, String pkg) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.taskId = taskId;
        task.userId = userId;
        task.baseActivity = new ComponentName(pkg, pkg + ".Main");
        return task;
    }

    /** The super process's package, declaring whether it takes silent reboot requests. */
    static void installSuperPackage(boolean silentReboot) {
        Bundle metaData = new Bundle();
        metaData.putBoolean("version_for_rms_silent_reboot", silentReboot);
        Host.installSuperPackage(metaData);
    }
}
