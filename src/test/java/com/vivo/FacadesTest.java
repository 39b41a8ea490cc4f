/*
 * Checks that VgcSdkManager and the phone-lock manager singletons answer with fallback values.
 * VgcSdkManager hands back the default passed to each getter and reports no parameter, no module
 * change and no version. The phone-lock manager returns -1, "-1" and null.
 */
package com.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vivo.phonelock.VivoPhoneLockManager;
import com.vivo.vgc.VgcSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;
import java.util.List;

/** The facades hand every call to their implementation classes, whose placeholders answer here. */
@RunWith(RobolectricTestRunner.class)
public class FacadesTest {
    @Test
    public void vgcSdkManagerGivesTheDefaultsBack() {
        VgcSdkManager vgc = VgcSdkManager.getInstance();
        assertSame(vgc, VgcSdkManager.getInstance());
        assertEquals("def", vgc.getString("feature", "def"));
        assertTrue(vgc.getBool("feature", true));
        List<String> files = Collections.singletonList("a");
        // assertSame shows that the default list object itself is returned.
        assertSame(files, vgc.getFileList("list", files));
        assertEquals(Integer.valueOf(3), vgc.getValueBySlotId("feature", 1, 3));
        Bundle params = new Bundle();
        // setParam does not make hasParam true afterwards, and getParam still returns the default
        // passed in.
        vgc.setParam("feature", params);
        assertSame(params, vgc.getParam("feature", params));
        assertFalse(vgc.hasParam("feature", params));
        assertFalse(vgc.isModuleNeedChange("module"));
        assertEquals(VgcSdkManager.FLAG_NONE_CARRIER, vgc.getSimCardFlag());
        assertNull(vgc.getVersion());
    }

    @Test
    public void vgcActivationFollowsItsProperty() {
        // Without the activation property the check is false, and overriding it to true flips the
        // result, so the property is read on each call.
        assertFalse(VgcSdkManager.isVgcActivated());
        ShadowSystemProperties.override("ro.vivo.vgc.activate", "true");
        assertTrue(VgcSdkManager.isVgcActivated());
    }

    @Test
    public void phoneLockManagerGivesThePlaceholders() {
        VivoPhoneLockManager lock = VivoPhoneLockManager.getInstance();
        assertEquals(-1, lock.isSimLocked());
        // The default def is ignored, and the field comes back as "-1".
        assertEquals("-1", lock.getPhoneLockField("group", "def"));
        assertNull(lock.getPhoneLockBuffer());
    }
}
