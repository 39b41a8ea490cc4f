/*
 * Builds up every kind of registration against one published SpRmsService, lets the
 * "sp_reregister" looper run, kills that service and publishes a new one. It then fires events
 * through the new service to see what the SDK replayed. Only what is still registered when the old
 * service dies should come back: the unregistered process observer and the removed game-mode
 * record of states stay silent. Protect records are resent with their remaining time, and one
 * whose time ran out during the two idle minutes is dropped.
 */
package com.sp.sdk;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.sp.sdk.ManagersTest.StateEvents;
import com.sp.sdk.SpSystemStateManager.SystemStateConsts;
import com.sp.sdk.SpSystemStateManager.SystemStateRecord;
import com.sp.sdk.ams.SpAms;
import com.sp.sdk.observer.SpActivityObserverStub;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.proc.SpProcessManager;
import com.sp.sdk.proc.SpProcessManagerTest.ProcessEvents;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.protect.SpProtectRecord;
import com.vivo.sp.SpRmsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The "sps_rms" service dies and a new one comes up: the SDK registers everything again. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    /**
     * The activity and misc observers fill this list in the order the restarted service delivers
     * their events.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void restartedServiceGetsTheRecordedRegistrations() {
        ShadowSystemProperties.override("ro.vivo.os.version", "13.0");
        // A service that dies as it is looked up is not kept: the next call looks it up again.
        SpRmsService dying = new SpRmsService(RuntimeEnvironment.getApplication());
        dying.die();
        dying.publish();
        assertNull(SpServiceBinderMgr.getInstance().getProcessManager());
        // Host.start publishes a live service, which the SDK now finds.
        SpRmsService first = Host.start();
        // Pid 101 is the process that restarted.processStarted and activityStarted refer to below.
        Host.setProcesses(Host.process("com.example.a", 101, 10001, IMPORTANCE_FOREGROUND, "com.example.a"));
        SuperSdk sdk = SuperSdk.getInstance();

        ProcessEvents kept = new ProcessEvents();
        ProcessEvents dropped = new ProcessEvents();
        // This observer is filtered to com.example.a, so the start of pid 101 reaches it.
        SpProcessManager.getInstance().registerProcessObserver(kept, Collections.singletonList("com.example.a"));
        // This observer is registered and removed again, so it must not be among the replayed
        // registrations.
        SpProcessManager.getInstance().registerProcessObserver(dropped, null);
        SpProcessManager.getInstance().unregisterProcessObserver(dropped);
        SpAms.getInstance().registerActivityObserver("com.example.client", new SpActivityObserverStub() {
            @Override
            public void onActivityStart(int userId, SpProcessRecord r, String component, String hostingType, int pid,
                    SpProcessRecord callerApp, int callingPid, boolean isHome) {
                events.add("activity:" + component);
            }
        });
        SpAms.getInstance().registerMiscObserver("com.example.client", new SpMiscObserverStub() {
            @Override
            public void onMiscCallBack(String action, Bundle data) {
                events.add("misc:" + action);
            }
        });
        StateEvents states = new StateEvents();
        SystemStateRecord gameMode = new SystemStateRecord(SystemStateConsts.MAJOR_GAME_MODE_STATE);
        sdk.getSystemStateManager().registerObserver(states, new ArrayList<>(Arrays.asList(
                new SystemStateRecord(SystemStateConsts.MAJOR_SPEED_UP_STATE), gameMode)));
        // This leaves states with only the speed-up record; the same gameMode record is then given
        // to games.
        sdk.getSystemStateManager().unregisterObserver(states, Collections.singletonList(gameMode));
        StateEvents games = new StateEvents();
        sdk.getSystemStateManager().registerObserver(games, Collections.singletonList(gameMode));
        // The timeouts are 1 and 60; after the two minutes idled below, only the second has time
        // left.
        sdk.getProtectManager().addProtectList(Arrays.asList(
                new SpProtectRecord("com.example.a", "com.example.a", 10001, 1, 1, 1, 1, null),
                new SpProtectRecord("com.example.a", "com.example.a:push", 10001, 1, 1, 1, 60, null)));

        // The re-register thread links to the service; two minutes pass; the service dies and a
        // new one is published.
        ShadowLooper reRegister = shadowOf(reRegisterLooper());
        // Running the looper first lets it pick up the first service before that service dies, and
        // the two minutes count against the protect timeouts.
        reRegister.idleFor(Duration.ofMinutes(2));
        first.die();
        SpRmsService restarted = new SpRmsService(RuntimeEnvironment.getApplication()).publish();
        // One more second lets the looper handle the death and register everything with the
        // restarted service.
        reRegister.idleFor(Duration.ofSeconds(1));

        restarted.processStarted(101);
        restarted.activityStarted(0, 101, "com.example.a/.Main", 101, false);
        restarted.miscEvent("thermal", new Bundle());
        // getAms now resolves to the restarted service, so the game-mode and speed-up events come
        // from it.
        SpServiceBinderMgr.getInstance().getAms().setGameSecen("com.example.game", "com.example.game", 10009, 909, 1);
        sdk.getSpeedupManager().speedUp(false, false, false, false, null, "test", null);

        // Only the kept observer sees the start; dropped was not registered again.
        assertEquals(Collections.singletonList("start:com.example.a"), kept.events);
        assertTrue(dropped.events.isEmpty());
        assertEquals(Arrays.asList("activity:com.example.a/.Main", "misc:thermal"), events);
        // states hears the speed-up pair but not game mode, and games hears only the game-mode
        // event.
        assertEquals(Arrays.asList("1002:1", "1002:2"), states.events);
        assertEquals(Collections.singletonList("1003:1"), games.events);
        List<SpProtectRecord> protects = restarted.getProtectRecords();
        assertEquals(1, protects.size());
        assertEquals("com.example.a:push", protects.get(0).procName);
        // 58 is the 60 given minus the two minutes idled; the record given 1 ran out and was not
        // resent.
        assertEquals(58, protects.get(0).timeout);
    }

    /**
     * Finds the looper by its thread name and fails the test if the SDK never started that thread.
     */
    private static Looper reRegisterLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("sp_reregister".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("no sp_reregister thread");
    }
}
