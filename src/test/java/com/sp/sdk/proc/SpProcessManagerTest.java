/*
 * Tests SpProcessManager's observers and queries against the four processes setUp gives the host:
 * com.example.a and its :push process under uid 10001, and com.example.b under uids 10002 and
 * 1010002. Events are injected through the service by pid. ProcessEvents turns each callback into
 * a string, so a whole sequence can be compared in one assertion. Queries read records back from
 * the same process table, grouped by process, package and uid.
 */
package com.sp.sdk.proc;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sp.sdk.Host;
import com.sp.sdk.observer.SpNativeProcessObserverStub;
import com.sp.sdk.observer.SpProcessObserverStub;
import com.vivo.sp.SpRmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpProcessManagerTest {
    private SpRmsService service;
    /**
     * This is the shared singleton, so each test that registers an observer also unregisters it.
     */
    private final SpProcessManager manager = SpProcessManager.getInstance();

    /** Records each event as "kind:process" or "packageDied:package". */
    public static class ProcessEvents extends SpProcessObserverStub {
        /**
         * SpAmsTest also reads this list directly.
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onProcessStart(SpProcessRecord r) {
            events.add("start:" + r.processName);
        }

        @Override
        public void onProcessDied(SpProcessRecord r) {
            // isDeath is appended, so a death reads like died:com.example.a:push:true.
            events.add("died:" + r.processName + ":" + r.isDeath);
        }

        @Override
        public void onForeground(SpProcessRecord r) {
            events.add("foreground:" + r.processName);
        }

        @Override
        public void onProcessVisible(SpProcessRecord r) {
            events.add("visible:" + r.processName);
        }

        @Override
        public void onPackageDied(SpPackageRecord r) {
            events.add("packageDied:" + r.pkgName);
        }
    }

    @Before
    public void setUp() {
        service = Host.start();
        // Process com.example.b appears twice under different uids, and pid 201 also lists
        // com.example.shared.
        Host.setProcesses(
                Host.process("com.example.a", 101, 10001, IMPORTANCE_FOREGROUND, "com.example.a"),
                Host.process("com.example.a:push", 102, 10001, IMPORTANCE_CACHED, "com.example.a"),
                Host.process("com.example.b", 201, 10002, IMPORTANCE_CACHED, "com.example.b", "com.example.shared"),
                Host.process("com.example.b", 202, 1010002, IMPORTANCE_CACHED, "com.example.b"));
    }

    @Test
    public void processObserverHearsItsPackagesWhileRegistered() {
        ProcessEvents observer = new ProcessEvents();
        assertTrue(manager.registerProcessObserver(observer, Collections.singletonList("com.example.a")));

        // Pids 102 and 101 belong to com.example.a, so their events are reported. Pid 201 belongs
        // to com.example.b and is filtered out.
        service.processStarted(102);
        service.processVisible(101);
        service.processForeground(101);
        service.processDied(102);
        service.processStarted(201);
        assertEquals(Arrays.asList("start:com.example.a:push", "visible:com.example.a",
                "foreground:com.example.a", "died:com.example.a:push:true"), observer.events);

        // After unregistering, a new start leaves the list at its four entries.
        assertTrue(manager.unregisterProcessObserver(observer));
        service.processStarted(101);
        assertEquals(4, observer.events.size());
    }

    @Test
    public void observerWithoutPackageListHearsEveryPackage() {
        ProcessEvents observer = new ProcessEvents();
        // A null package list applies no filter, and events arrive in the order they were
        // injected.
        assertTrue(manager.registerProcessObserver(observer, null));
        service.processStarted(201);
        service.processStarted(101);
        assertEquals(Arrays.asList("start:com.example.b", "start:com.example.a"), observer.events);
        manager.unregisterProcessObserver(observer);
    }

    @Test
    public void nativeProcessObserverAndQueries() {
        List<String> events = new ArrayList<>();
        SpNativeProcessObserverStub observer = new SpNativeProcessObserverStub() {
            @Override
            public void onNativeProcessStart(SpNativeProcessRecord r) {
                events.add("start:" + r.procName);
            }

            @Override
            public void onNativeProcessDied(SpNativeProcessRecord r) {
                events.add("died:" + r.procName);
            }
        };
        assertTrue(manager.registerNativeProcessObserver("com.example.client", observer));
        // The second argument is the pid that the lookups below use.
        service.nativeProcessStarted(new SpNativeProcessRecord(1000, 501, "surfaceflinger", null));
        service.nativeProcessStarted(new SpNativeProcessRecord(0, 502, "vold", null));

        assertEquals(502, manager.getNativeProcessRecordByName("vold").get(0).pid);
        assertEquals("surfaceflinger", manager.getNativeProcessRecordByPid(501).procName);
        assertEquals(2, manager.getAllNativeProcessRecords(true).size());

        // A native death removes the record, so the pid lookup returns null. The second death
        // comes after unregistering and is not heard.
        service.nativeProcessDied(501);
        assertNull(manager.getNativeProcessRecordByPid(501));
        assertTrue(manager.unregisterNativeProcessObserver(observer));
        service.nativeProcessDied(502);
        assertEquals(Arrays.asList("start:surfaceflinger", "start:vold", "died:surfaceflinger"), events);
    }

    @Test
    public void processQueriesAnswerFromRunningProcesses() {
        SpProcessRecord a = manager.getProcessRecord(101);
        assertEquals("com.example.a", a.processName);
        assertEquals(10001, a.uid);
        // The FOREGROUND importance given in setUp is what makes isForeground true for pid 101.
        assertTrue(a.isForeground());
        assertNull(manager.getProcessRecord(999));

        // By name alone both com.example.b processes match. Adding a uid picks one, and a uid with
        // no such process gives null.
        assertEquals(2, manager.getProcessRecordByName("com.example.b").size());
        assertEquals(202, manager.getProcessRecordByName("com.example.b", 1010002).pid);
        assertNull(manager.getProcessRecordByName("com.example.b", 10001));

        List<SpProcessRecord> foreground = manager.getForegroundProcessRecord();
        assertEquals(1, foreground.size());
        assertEquals(101, foreground.get(0).pid);
        // The count of four includes com.example.a:push.
        assertEquals(4, manager.getAllProcessRecord().size());
    }

    @Test
    public void packageQueriesGroupProcessesByPackageAndUid() {
        // Processes are grouped by package and uid. com.example.a's two processes form one record,
        // while com.example.b splits into one record per uid.
        List<SpPackageRecord> a = manager.getPackageRecord("com.example.a");
        assertEquals(1, a.size());
        assertEquals(2, a.get(0).numOfProcess());

        assertEquals(2, manager.getPackageRecord("com.example.b").size());
        assertEquals(1010002, manager.getPackageRecord("com.example.b", 1010002).uid);
        assertNull(manager.getPackageRecord("com.example.b", 10001));

        // Uid 10002 holds two package records, com.example.b and com.example.shared from pid 201,
        // which is also why all packages total four.
        List<SpPackageRecord> byUid = manager.getPackageRecordByUid(10002);
        assertEquals(2, byUid.size());
        assertEquals(4, manager.getAllPackageRecord().size());
    }

    @Test
    public void recentTaskPutsForegroundLast() {
        // com.example.a under uid 10001 has task id 0, and a package and uid pair with no task
        // gives -1.
        SpRecentTask task = manager.getRecentTask();
        assertEquals(0, task.taskId("com.example.a", 10001));
        assertTrue(task.contains("com.example.b", 1010002));
        assertEquals(-1, task.taskId("com.example.a", 10002));
    }
}
