/*
 * Walks through the library as a client would and prints each result: init, a process observer and
 * process listing, a speed-up with a system-state observer and callback, RCS capability publish
 * and subscribe, SIM-lock checks for two IMSIs, and one data-center report. The sections are
 * linked only through shared static setup. Each one sets system properties, the host service or
 * shadows before the calls that read them.
 */
package example;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.android.phone.PhoneSubInfoService;
import com.mediatek.ims.VivoLockUtils;

import com.mediatek.ims.uce.MtkRcsCapabilityExchangeImpl;
import com.mediatek.ims.uce.MtkRcsCapabilityExchangeImplTest;
import com.mediatek.presence.service.RcsCoreService;

import com.sp.sdk.Host;
import com.sp.sdk.ManagerFactory;
import com.sp.sdk.SpSystemStateManager;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.error.ResultCode;
import com.sp.sdk.observer.SpProcessObserverStub;
import com.sp.sdk.perf.DataTags;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessManager;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.scene.observer.SpSystemStateObserverStub;
import com.vivo.sp.SpRmsService;
import com.vivo.statistics2.perf.GatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Collections;

/**
 * The library as a client app uses it. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // The device's OS version, which the speed-up calls require above 12
        ShadowSystemProperties.override("ro.vivo.os.version", "13.0");
        // Init runs before Host.start, and codeToString turns the printed code into its constant
        // name.
        int code = SuperSdk.getInstance().init(RuntimeEnvironment.getApplication());
        System.out.println("init: " + code + " (" + ResultCode.codeToString(code) + ")");

        // The super process's "sps_rms" service (a stand-in here) and one app process on the host
        SpRmsService service = Host.start();
        // This is one foreground process with pid 4242 and uid 10042. The observer below is
        // limited to its package, so its start prints.
        Host.setProcesses(Host.process("com.example.music", 4242, 10042,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "com.example.music"));
        // Only onProcessStart prints, and the other callbacks are left empty.
        SpProcessManager.getInstance().registerProcessObserver(new SpProcessObserverStub() {
            @Override
            public void onProcessStart(SpProcessRecord r) {
                System.out.println("observer: process started " + r.processName + " pid " + r.pid);
            }

            @Override
            public void onProcessDied(SpProcessRecord r) {
            }

            @Override
            public void onForeground(SpProcessRecord r) {
            }

            @Override
            public void onProcessVisible(SpProcessRecord r) {
            }

            @Override
            public void onPackageDied(SpPackageRecord r) {
            }
        }, Collections.singletonList("com.example.music"));
        service.processStarted(4242);
        // Lists every record the manager holds, which here is the single music process.
        for (SpProcessRecord r : SpProcessManager.getInstance().getAllProcessRecord()) {
            System.out.println("process: " + r.processName + " pid " + r.pid + " uid " + r.uid
                    + " foreground " + r.isForeground());
        }

        // A system-state observer of speed-ups, then one speed-up with a callback
        SuperSdk.getInstance().getSystemStateManager().registerObserver(new SpSystemStateObserverStub() {
            @Override
            public void onNotify(int major, int minor, Bundle extra) {
                System.out.println("state observer: major " + major + " minor " + minor);
            }
        }, Collections.singletonList(
                new SpSystemStateManager.SystemStateRecord(SpSystemStateManager.SystemStateConsts.MAJOR_SPEED_UP_STATE)));
        // The recent task and the package's PSS are set before speedUp, whose callback prints the
        // freed kilobytes and the removed array.
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.taskId = 7;
        task.baseActivity = new ComponentName("com.example.music", "com.example.music.Player");
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));
        service.setProcessPss("com.example.music", 52000);
        // This speedUp overload takes more flags than the one in SpeedUpModelTest and ends with a
        // callback of freed amount and removed tasks.
        SuperSdk.getInstance().getSpeedupManager().speedUp(true, false, false, false, false, null, null,
                "example", null, (freed, removed) -> System.out.println("speed-up callback: freed " + freed
                        + " kB, removed tasks " + Arrays.toString(removed)));

        // RCS: the framework's capability exchange for slot 0, bound to the presence app (a stand-in)
        ShadowSystemProperties.override("ro.vendor.rcs.single_registration", "1");
        // The single-registration property is set first. The core service is installed for the
        // application before the capability exchange for slot 0 is built with the framework.
        RcsCoreService.install(RuntimeEnvironment.getApplication());
        MtkRcsCapabilityExchangeImplTest.Framework framework = new MtkRcsCapabilityExchangeImplTest.Framework();
        MtkRcsCapabilityExchangeImpl rcs = new MtkRcsCapabilityExchangeImpl(0, RuntimeEnvironment.getApplication(),
                framework);
        // Running the main looper's queued tasks lets any work posted during construction finish
        // before publishing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        rcs.publishCapabilities("<presence entity=\"tel:+15550100\"/>", framework);
        rcs.subscribeForCapabilities(Arrays.asList(Uri.parse("tel:+15550101"), Uri.parse("tel:+15550102")), framework);
        System.out.println("rcs framework heard: " + framework.events);

        // SIM lock for the operator AIS: slot 0 holds subscription 1, whose IMSI the phone reports
        ShadowSystemProperties.override("ro.vivo.sim_lock", "1");
        ShadowSystemProperties.override("ro.vgc.customize.comercial", "AIS");
        // Slot 0 is given subscription id 1, which matches the id passed to setSubscriber below.
        SubscriptionInfo sim = new SubscriptionInfo.Builder().setId(1).setSimSlotIndex(0).build();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(sim);
        // install returns the subscriber service whose IMSI for subscription 1 the loop changes.
        PhoneSubInfoService subscribers = PhoneSubInfoService.install();
        // The lock state is updated once, after the properties are set and before any IMSI is
        // supplied.
        VivoLockUtils.dynamicUpdateLockState();
        // Each IMSI is set for subscription 1 and the outgoing-call lock is queried for slot 0, so
        // the two printed answers differ only by IMSI.
        for (String imsi : new String[] {"520010123456789", "310260123456789"}) {
            subscribers.setSubscriber(1, imsi, null);
            System.out.println("sim lock, IMSI " + imsi + ": outgoing calls locked "
                    + VivoLockUtils.isInSimLockMode(RuntimeEnvironment.getApplication(), 0,
                            VivoLockUtils.LOCK_ITEM_OUTING_CALL));
        }

        // One report to the data center (a stand-in)
        GatherServer dataCenter = new GatherServer().publish();
        // reportOnce takes a tag, a version and alternating key-value arguments, and the server's
        // reports list shows what arrived.
        ManagerFactory.createBigDataReporter().reportOnce(DataTags.APP_LAUNCH_DATA, 1,
                "pkg", "com.example.music", "cost_ms", 420);
        System.out.println("data center received: " + dataCenter.reports);
    }
}
