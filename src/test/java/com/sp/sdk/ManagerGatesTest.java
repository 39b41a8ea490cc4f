/*
 * Checks that the speed-up and silent reboot managers are null before the SDK is initialised and
 * that, once Host.start has published the service, every call is refused with its gate fallback,
 * because no OS version override, model or silent-reboot meta-data is set. The refusals are false,
 * -1 and null, unlike the 0 and the empty arrays that NoServiceTest gets when no service exists at
 * all.
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sp.sdk.silent.SpSilentRebootRequest;
import com.sp.sdk.speedup.SpPkgUserId;
import com.vivo.sp.SpRmsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * No OS version above 12, not the model DPD2106, and no super process package declaring silent
 * reboot: the managers refuse before calling the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerGatesTest {
    @Test
    public void managersNeedInitAndTheirGates() {
        assertNull(SuperSdk.getInstance().getSpeedupManager());
        assertNull(SuperSdk.getInstance().getSilentRebootManager());
        // Both getters return null until init runs, and Host.start runs init before it publishes
        // the service.
        SpRmsService service = Host.start();

        SpSpeedUpManager speedUp = SuperSdk.getInstance().getSpeedupManager();
        assertFalse(speedUp.speedUp(true, false, false, false, null, "test", null));
        assertFalse(speedUp.speedUp(true, false, false, false, false, null, null, "test", null, null));
        assertEquals(-1, speedUp.evaluate("test", null));
        assertFalse(speedUp.removeTask(0, "com.example.a", 1));
        assertFalse(speedUp.removeTasks(new int[] {1}));
        assertNull(speedUp.removeTaskForApp(0, "com.example.a"));
        assertNull(speedUp.removeTaskForApps(Collections.singletonList(new SpPkgUserId(0, "com.example.a"))));
        
        SpSilentRebootManager reboot = SuperSdk.getInstance().getSilentRebootManager();
        assertFalse(reboot.isSpsSupportSdk());
        assertFalse(reboot.addRequest(true, false, false, "update", null));
        assertFalse(reboot.cancelByRequest(new SpSilentRebootRequest(true, false, false, "update", null)));
        assertFalse(reboot.cancelByOwner());
        // The service's request list is still empty, so none of the refused reboot calls reached
        // it.
        assertTrue(service.getRebootRequests().isEmpty());
    }
}
