package com.vivo.vgc.impl;

import android.os.Bundle;

/**
 * Placeholder for the platform's CBS delegate: no module needs a change, no SIM card carries the
 * carrier flag, params are not kept, and getParam returns the caller's default unchanged.
 */
public class VgcCbsManagerImpl {
    public boolean isModuleNeedChange(String moduleName) {
        return false;
    }

    public void moduleChangeComplete(String moduleName) {
    }

    public int getSimCardFlag() {
        return 0;
    }

    public void setParam(String feature, Bundle bundle) {
    }

    public Bundle getParam(String feature, Bundle defaultValue) {
        return defaultValue;
    }

    public boolean hasParam(String feature, Bundle extraParam) {
        return false;
    }
}
