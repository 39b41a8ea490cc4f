/*
 * Creates one shared instance per manager type on first request. It loads an implementation class
 * by name through reflection and calls that class's no-argument constructor. Every getter holds
 * the ManagerFactory class lock while it checks and fills its field, so concurrent first calls
 * build only one instance. If loading fails, the stack trace is printed and null is returned. The
 * field stays null, so the next call tries again.
 */
package com.sp.sdk;

import com.sp.sdk.perf.BigDataReporter;

public class ManagerFactory {

    /**
     * Cached instances, each written only while the ManagerFactory class lock is held.
     */
    private static SpSpeedUpManager sSpeedUpManager = null;
    private static SpSceneEventManager sSceneEventManager = null;
    private static SpSystemStateManager sSystemStateManager = null;
    private static SpProtectManager sProtectManager = null;
    private static SpPerfDataManager sPerfDataManager = null;
    private static SpSilentRebootManager sSilentRebootManager = null;
    private static BigDataReporter sBigDataReporter = null;

    public static SpSceneEventManager createSceneEventManager() {
        synchronized (ManagerFactory.class) {
            if (sSceneEventManager == null) {
                try {
                    // Loading by name means the implementation is bound only at run time. A class
                    // of the wrong type causes a ClassCastException, which this catch does not
                    // handle.
                    sSceneEventManager = (SpSceneEventManager) Class.forName("com.sp.sdk.scene.SpSceneEventManagerImpl")
                            .newInstance();
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    // Failure is only logged, so callers get null and must check for it.
                    e.printStackTrace();
                }
            }
        }
        // This read happens after the lock is released, while the later getters return from inside
        // it.
        return sSceneEventManager;
    }

    public static SpSystemStateManager createSystemStateManager() {
        synchronized (ManagerFactory.class) {
            if (sSystemStateManager == null) {
                try {
                    sSystemStateManager = (SpSystemStateManager) Class
                            .forName("com.sp.sdk.scene.SpSystemStateManagerImpl").newInstance();
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return sSystemStateManager;
    }

    public static SpSpeedUpManager createSpeedUpManager() {
        synchronized (ManagerFactory.class) {
            if (sSpeedUpManager == null) {
                try {
                    sSpeedUpManager = (SpSpeedUpManager) Class.forName("com.sp.sdk.speedup.SpSpeedUpManagerImpl")
                            .newInstance();
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returns the cached object, or null if every attempt so far has failed.
            return sSpeedUpManager;
        }
    }

    public static SpProtectManager createProtectManager() {
        synchronized (ManagerFactory.class) {
            if (sProtectManager == null) {
                try {
                    sProtectManager = (SpProtectManager) Class.forName("com.sp.sdk.protect.SpProtectManagerImpl")
                            .newInstance();
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return sProtectManager;
        }
    }

    public static SpPerfDataManager createPerfDataManager() {
        synchronized (ManagerFactory.class) {
            if (sPerfDataManager == null) {
                try {
                    sPerfDataManager = (SpPerfDataManager) Class.forName("com.sp.sdk.perfdata.SpPerfDataManagerImpl")
                            .newInstance();
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return sPerfDataManager;
        }
    }

    public static SpSilentRebootManager createSilentRebootManager() {
        synchronized (ManagerFactory.class) {
            if (sSilentRebootManager == null) {
                try {
                    sSilentRebootManager = (SpSilentRebootManager) Class
                            .forName("com.sp.sdk.silent.SpSilentRebootManagerImpl").newInstance();
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return sSilentRebootManager;
        }
    }

    public static BigDataReporter createBigDataReporter() {
        synchronized (ManagerFactory.class) {
            if (sBigDataReporter == null) {
                try {
                    // The reporter follows the same pattern, and a failed load again yields null
                    // and a retry on the next call.
                    sBigDataReporter = (BigDataReporter) Class.forName("com.sp.sdk.perf.BigDataReporterImpl")
                            .newInstance();
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return sBigDataReporter;
    }
}
