/*
 * Holds process-wide SDK state in a lazily created singleton, which records the current process
 * name, whether it is the super process, and the ROM level. Initialization, sync or async, first
 * runs CommonBuilder, which stores the module context and package name and picks the super
 * context. It then runs, in index order, each optional builder registered through the useSuper*
 * methods. The manager getters return null until the common step has stored the module context,
 * and other classes read the package name and super context from here.
 */
package com.sp.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sp.sdk.error.ResultCode;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.reflect.FtBuildDelegate;
import com.sp.sdk.reflect.SystemPropertiesDelegate;
import com.sp.sdk.threadpool.Job;
import com.sp.sdk.threadpool.ThreadPool;
import com.sp.sdk.util.ProcessUtil;

/**
 * Super Sdk provides a method for module user to get instance of manager class of SuperCleaner, etc.
 */
public class SuperSdk {
    /**
     * Receives the ResultCode from initAsync, on the pool thread that ran the init.
     */
    public static interface InitCallBack {
        public void onInitCallBack(int code);
    }

    /**
     * Static but written by the constructor, so it holds false until the singleton is first
     * created.
     */
    public static boolean HIGHER_THAN_ROM13 = false;

    /**
     * Read once at class load from a system property, falling back to UNKNOWN when the property is
     * absent.
     */
    private static String MODEL_NAME = SystemPropertiesDelegate.getInstance().get("ro.vivo.product.model", "UNKNOWN");

    /**
     * Index on builders array
     */
    private static final int BUILDER_INDEX_FIRST    = 0;
    /**
     * The init loop walks BUILDER_INDEX_FIRST through this value inclusive, so a new builder index
     * must fall in 0..2 or this bound must grow.
     */
    private static final int BUILDER_INDEX_LAST     = 2;

    /**
     * Slots in mBuilders; they also fix the init order: RMS, then AMS, then PMS.
     */
    private static final int BUILDER_INDEX_RMS      = 0;
    private static final int BUILDER_INDEX_AMS      = 1;
    private static final int BUILDER_INDEX_PMS      = 2;

    /**
     * Builders
     */
    private final CommonBuilder mCommonBuilder = new CommonBuilder();
    /**
     * Filled only by the useSuper* methods; an empty slot is skipped during init.
     */
    private SparseArray<Buildable> mBuilders = new SparseArray<Buildable>();

    /**
     * Context of module
     */
    private Context moduleBaseContext;
    private String modulePackageName;
    /**
     * Context of superSdk
     */
    private Context superContext;

    /**
     * Both this and RUN_ON_SPS are computed once in the constructor and stay fixed for the life of
     * the process.
     */
    private final String CUR_PROCESS_NAME; // 当前进程名
    private final boolean RUN_ON_SPS ; // 是否是在sps进程运行

    /**
     * Private constructor
     */
    private SuperSdk() {
        CUR_PROCESS_NAME = ProcessUtil.getCurrentProcessNameByActivityThread();
        // Exact string match, so any other process name, or a null one, yields false.
        RUN_ON_SPS = "com.vivo.sps".equals(CUR_PROCESS_NAME);
        SdkLog.i("SuperSdk, curretnProcessName:" + CUR_PROCESS_NAME);
        HIGHER_THAN_ROM13 = FtBuildDelegate.getInstance().isRom13OrHigher();
    }

    /**
     * The Instance holder
     */
    private static class Instance {
        private static final SuperSdk INSTANCE = new SuperSdk();
    }

    /**
     * Static singleton Instance access
     * @return The instance
     */
    public static SuperSdk getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Synchronous initialization, return error code
     *
     * @return error code, 0 on success
     */
    public int init(Application application) {
        return performDoInit(false, application);
    }

    /**
     * Asynchronous initialization
     */
    public void initAsync(final Application application, final InitCallBack cb) {
        ThreadPool.getInstance().submit(new Job<Object>() {
            @Override
            public Object doJob() {
                // Passes async as true, so builders that require asynchronous init are accepted on
                // this path.
                int result = performDoInit(true, application);
                cb.onInitCallBack(result);
                return null;
            }
        });
    }

    /**
     * Get Scene manager
     */
    public SpSceneEventManager getSceneEventManager() {
        // moduleBaseContext is set by CommonBuilder, so this and the other getters return null
        // until init has reached that step.
        if (moduleBaseContext == null) {
            return null;
        }

        return ManagerFactory.createSceneEventManager();
    }

    /**
     * Get System State manager
     */
    public SpSystemStateManager getSystemStateManager() {
        if (moduleBaseContext == null) {
            return null;
        }

        return ManagerFactory.createSystemStateManager();
    }

    /**
     * Get Speed Up manager
     */
    public SpSpeedUpManager getSpeedupManager() {
        if (moduleBaseContext == null) {
            return null;
        }

        return ManagerFactory.createSpeedUpManager();
    }

    public SpProtectManager getProtectManager() {
        if (moduleBaseContext == null) {
            return null;
        }
        return ManagerFactory.createProtectManager();
    }

    public SpPerfDataManager getPerfDataManager() {
        if (moduleBaseContext == null) {
            return null;
        }
        return ManagerFactory.createPerfDataManager();
    }

    public SpSilentRebootManager getSilentRebootManager() {
        if (moduleBaseContext == null) {
            return null;
        }
        return ManagerFactory.createSilentRebootManager();
    }

    /**
     * A registration takes effect only before a successful init, because performDoInit returns
     * early once the common step is done. Calling it again replaces the slot. Returns this for
     * chaining.
     */
    public synchronized SuperSdk useSuperRms() {
        mBuilders.put(BUILDER_INDEX_RMS, new DefaultBuilder());
        return this;
    }

    public synchronized SuperSdk useSuperAms() {
        mBuilders.put(BUILDER_INDEX_AMS, new DefaultBuilder());
        return this;
    }

    public synchronized SuperSdk useSuperPms() {
        mBuilders.put(BUILDER_INDEX_PMS, new DefaultBuilder());
        return this;
    }

    /**
     * Get module {@link Context}
     */
    public synchronized Context getModuleContext() {
        return moduleBaseContext;
    }

    /**
     * Get module package name
     */
    public synchronized String getModulePackageName() {
        return modulePackageName;
    }

    /**
     * Get superCleaner context
     */
    public synchronized Context getSuperContext() {
        // Filled lazily when init did not set it. It stays null while the super application is
        // unavailable, and a later call tries again.
        if (superContext == null && ProcessUtil.getSuperApplication() != null) {
            superContext = ProcessUtil.getSuperApplication().getBaseContext();
        }

        return superContext;
    }

    public boolean isRunOnSuperProcess() {
        return RUN_ON_SPS;
    }

    public boolean isRom13OrHigher() {
        return HIGHER_THAN_ROM13;
    }

    // model that is supported regardless of ROM version
    private boolean isSpecialModel() {
        return TextUtils.equals(MODEL_NAME, "DPD2106");
    }

    //check is rom13 or specify model where cleaner can run in sps process
    public boolean checkRomAndModel() {
        // Example: on a ROM below 13 with model UNKNOWN both checks fail, a warning is logged and
        // false is returned.
        if (isRom13OrHigher() || isSpecialModel()) {
            return true;
        }
        SdkLog.w("cleaner in sps support from ROM13 or is special model");
        return false;
    }

    /**
     * Returns on the first non-OK result, so later builders are skipped while earlier ones stay
     * initialized.
     */
    private int performDoInit(boolean async, Application application) {
        int result;

        /* parameter validation. */
        if (application == null) {
            return ResultCode.INIT_RESULT_ILLEGAL_ARGUMENTS;
        }

        // Once the common step has succeeded, every later call returns INIT_RESULT_REDUNDANTLY.
        if (mCommonBuilder.isInited()) {
            return ResultCode.INIT_RESULT_REDUNDANTLY;
        }

        /* Initialize the builder common logic. */
        result = mCommonBuilder.doInit(RUN_ON_SPS, application);

        if (result != ResultCode.INIT_RESULT_OK) {
            return result;
        }

        /* Execute the initialization process according to the built item. */
        Buildable build = null;
        // Example: if only useSuperAms was called, indices 0 and 2 are null and skipped, so only
        // the AMS builder runs.
        for (int i = BUILDER_INDEX_FIRST; i <= BUILDER_INDEX_LAST; i++) {
            build = mBuilders.get(i);
            if (build == null) {
                continue;
            }

            if (build.isInited()) {
                return ResultCode.INIT_RESULT_REDUNDANTLY;
            }

            // Synchronous init refuses a builder that needs asynchronous init and returns
            // INIT_RESULT_NOT_ASYNC before running it; initAsync is the path for such builders.
            if (async == false && build.needInitAsync()) {
                return ResultCode.INIT_RESULT_NOT_ASYNC;
            }

            result = build.doInit(RUN_ON_SPS, application);
            if (result != ResultCode.INIT_RESULT_OK) {
                return result;
            }
        }

        return ResultCode.INIT_RESULT_OK;
    }

    private class CommonBuilder extends Buildable {
        @Override
        public int doInit(boolean inSuperCleanerProcess, Application application) throws IllegalArgumentException {
            // Module context and package name are stored before the super-application check, so
            // they are set even when this returns INIT_RESULT_MODULE_START_TOO_EARLY. isInited
            // stays false in that case, so init can be called again.
            moduleBaseContext = application.getBaseContext();
            modulePackageName = moduleBaseContext.getPackageName();

            // In the super process the super context comes from that process's application;
            // elsewhere the module's own context stands in for it.
            if (inSuperCleanerProcess) {
                Application superApplication = ProcessUtil.getSuperApplication();
                if (superApplication == null) {
                    return ResultCode.INIT_RESULT_MODULE_START_TOO_EARLY;
                }

                superContext = superApplication.getBaseContext();
            } else {
                superContext = moduleBaseContext;
            }

            // Set last, so only a fully successful common step marks the builder as done.
            isInited = true;
            return ResultCode.INIT_RESULT_OK;
        }

        @Override
        public boolean needInitAsync() {
            return false;
        }
    }
}
