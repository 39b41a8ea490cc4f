package com.sp.sdk;

import android.app.Application;

/**
 * Base of every builder that SuperSdk runs during init. A builder sets isInited once its own
 * init has succeeded.
 */
public abstract class Buildable {
    protected boolean isInited = false;

    public boolean isInited() {
        return isInited;
    }

    /**
     * @return 0 on success, or the init error code
     */
    public abstract int doInit(boolean runOnSps, Application application) throws IllegalArgumentException;

    public abstract boolean needInitAsync();
}
