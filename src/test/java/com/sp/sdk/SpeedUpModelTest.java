/*
 * Checks that one device model passes the speed-up gate even with an OS version property of 11.0.
 * After Host.start, speedUp returns true and the speed-up major state reads SPEED_UP_EXIT.
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sp.sdk.SpSystemStateManager.SystemStateConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** The model DPD2106 runs speed-up whatever its OS version. */
@RunWith(RobolectricTestRunner.class)
public class SpeedUpModelTest {
    @Test
    public void specialModelPassesTheGate() {
        // The version alone would fail the gate, so the model property is what lets the call
        // through.
        ShadowSystemProperties.override("ro.vivo.product.model", "DPD2106");
        ShadowSystemProperties.override("ro.vivo.os.version", "11.0");
        Host.start();
        assertTrue(SuperSdk.getInstance().getSpeedupManager().speedUp(false, false, false, false, null, "test", null));
        assertEquals(SystemStateConsts.SPEED_UP_EXIT,
                SuperSdk.getInstance().getSystemStateManager().getSystemState(SystemStateConsts.MAJOR_SPEED_UP_STATE));
    }
}
