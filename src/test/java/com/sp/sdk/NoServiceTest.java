package com.sp.sdk.proc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.ams.SpAms;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.proc.SpProcessManagerTest.ProcessEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** No "sps_rms" service in this JVM: every call gives its fallback and nothing throws. */
@RunWith(RobolectricTestRunner.class)
public class NoServiceTest {
    @Test
    public void processAndAmsCallsFallBack() {
        SuperSdk.getInstance().init(RuntimeEnvironment.getApplication());
        SpProcessManager manager = SpProcessManager.getInstance();
        ProcessEvents observer = new ProcessEvents();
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
        assertNull(SpServiceBinderMgr.getInstance().getAms());
    }
}
