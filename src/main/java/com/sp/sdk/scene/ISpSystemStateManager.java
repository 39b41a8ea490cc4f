package com.sp.sdk.scene;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpSystemStateManager;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

/**
 * System state calls of the service. The codes 5001 to 5003 must match the service side.
 */
public interface ISpSystemStateManager extends IISpServiceManager {
    public static final int TRANSACTION_registerSystemStateObserver = 5001;
    public static final int TRANSACTION_unregisterSystemStateObserver = 5002;
    public static final int TRANSACTION_getSystemState = 5003;

    boolean registerSystemStateObserver(String callingPkgName, ISpSystemStateObserver observer,
            List<SpSystemStateManager.SystemStateRecord> stateList);

    /**
     * A null list unregisters the observer from every state.
     */
    boolean unregisterSystemStateObserver(ISpSystemStateObserver observer,
            List<SpSystemStateManager.SystemStateRecord> stateList);

    int getSystemState(String callingPkgName, int major);
}
