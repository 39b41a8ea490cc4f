package com.mediatek.ims;

import android.os.SystemProperties;

/**
 * Device capabilities shared by the IMS components.
 */
public class ImsCommonUtil {
    /**
     * "1" when IMS and RCS share one registration on this device.
     */
    private static final String PROP_RCS_SINGLE_REGISTRATION = "ro.vendor.rcs.single_registration";

    /**
     * Whether the device does RCS single registration; only then is the presence service used.
     */
    public static boolean rcsSingleRegistrationCapable() {
        return "1".equals(SystemProperties.get(PROP_RCS_SINGLE_REGISTRATION, "0"));
    }
}
