package example;

import android.app.ActivityManager;

import com.sp.sdk.Host;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.error.ResultCode;
import com.sp.sdk.observer.SpProcessObserverStub;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessManager;
import com.sp.sdk.proc.SpProcessRecord;
import com.vivo.sp.SpRmsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The library as a client app uses it. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        int code = SuperSdk.getInstance().init(RuntimeEnvironment.getApplication());
        System.out.println("init: " + code + " (" + ResultCode.codeToString(code) + ")");

        // The super process's "sps_rms" service (a stand-in here) and one app process on the host
        SpRmsService service = Host.start();
        Host.setProcesses(Host.process("com.example.music", 4242, 10042,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "com.example.music"));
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
        for (SpProcessRecord r : SpProcessManager.getInstance().getAllProcessRecord()) {
            System.out.println("process: " + r.processName + " pid " + r.pid + " uid " + r.uid
                    + " foreground " + r.isForeground());
        }
    }
}
