/*
 * Kills or force-stops an application package, choosing between a remote service and three system
 * methods looked up by reflection. The constructor gets the activity manager, resolves the
 * activity manager interface and its service object, and caches the reflected methods. It then
 * parses the current OS version and decides once whether the remote service is usable; that
 * decision needs the parsed version, so these steps must stay in this order. doKillPackage is the
 * entry point: it hands the request to the remote service when that is supported, and otherwise
 * doKillPackageInSP tries killPackage and falls back to forceStopPackage.
 */
package com.sp.sdk.ams;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.reflect.FtBuildDelegate;
import com.sp.sdk.reflect.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpKillPackageHelper {
    private static final String TAG = "SP-ActivityRecover";

    private static final int PER_USER_RANGE = 100000;
    /**
     * Minimum service version, compared in isSpsSupport against the number before the dash in the
     * service's meta-data value.
     */
    private static final int SPS_SUPPORTED_VERSION = 2010040;

    private ActivityManager mActivityManager;
    private Object mActivityManagerService;
    private Class<?> mIamClass;// mIamClass =IActivityManager
    /**
     * Stays 0.0 when the OS version is missing or is not a number, so isSpsSupport then passes
     * only if the meta-data's OS part is also 0 or less.
     */
    private float mCurOsVersion = 0.0F;
    /**
     * Computed once in the constructor, so a later change to the installed service is not seen by
     * this instance.
     */
    private final boolean mSpsSupport;

    private Method mForceStopPackageKeepNotification;//forceStopPackageWithoutCancelNotification
    private Method mKillPackage;//killPackage
    private Method mForceStopPackage;//forceStopPackage

    /**
     * Holder idiom: the JVM does not build INSTANCE until the first getInstance call, and class
     * initialization makes that build thread-safe.
     */
    private static class Instance {
        private static final SpKillPackageHelper INSTANCE = new SpKillPackageHelper();
    }

    public static SpKillPackageHelper getInstance() {
        return Instance.INSTANCE;
    }

    public SpKillPackageHelper() {
        // The SDK module context must already be available when the first instance is built.
        mActivityManager = (ActivityManager) SuperSdk.getInstance().getModuleContext().getSystemService(Context.ACTIVITY_SERVICE);

        try {
            //mIamClass =IActivityManager
            mIamClass = ReflectUtils.getClass("android.app.IActivityManager");
            // Reached only when the interface class resolves; on ClassNotFoundException both
            // mIamClass and the service object stay null.
            mActivityManagerService = getAMSInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Runs after mIamClass is set because two of the three method lookups depend on it.
        initForceStopMethod();

        String version = FtBuildDelegate.getInstance().getOsVersion();
        if (version != null) {
            try {
                mCurOsVersion = Float.parseFloat(version);
            } catch (NumberFormatException e) {
                SdkLog.e(TAG, "Activity recover parse os version failed.");
            }
        }

        // Must run after the OS version is parsed, because isSpsSupport compares against
        // mCurOsVersion.
        mSpsSupport = isSpsSupport();
    }

    /**
     * 获取应用meta-data中的相应字段
     *
     * @param packageName
     * @param meta_data
     * @return
     */
    private String getMetaDataString(String packageName, String meta_data) {
        // Returns null when there is no package manager, the package is not installed, or the app
        // has no meta-data. A key whose value is not a string also gives null from
        // Bundle.getString.
        try {
            PackageManager packageManager = SuperSdk.getInstance().getModuleContext().getPackageManager();
            if (packageManager == null) {
                return null;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                return applicationInfo.metaData.getString(meta_data);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.e(TAG, "Get meta data failed: "+packageName+", "+meta_data);
        }
        return null;
    }

    /**
     * Expects the meta-data value as "<serviceVersion>-<minOsVersion>" and returns true only when
     * the service version reaches SPS_SUPPORTED_VERSION and the current OS version is at least the
     * minimum. For example, "3000000-11.0" on OS 12.0 splits into 3000000 and 11.0, both checks
     * pass, and the result is true. "3000000" alone has no dash, so spsVersion stays 0 and the
     * result is false.
     */
    private boolean isSpsSupport() {
        int spsVersion = 0;
        float osVersion = 0;
        String versionForActivity = getMetaDataString("com.vivo.sps", "version_for_activity_recover");
        if (TextUtils.isEmpty(versionForActivity)) {
            return false;
        }
        String[] versions = versionForActivity.split("-");
        try {
            if (versions.length > 1) {
                spsVersion = Integer.parseInt(versions[0]);
                osVersion = Float.parseFloat(versions[1]);
            }
        } catch (NumberFormatException e) {
            SdkLog.i(TAG, "parse version failed: " + e.getMessage());
            return false;
        }
        if (spsVersion >= SPS_SUPPORTED_VERSION && mCurOsVersion >= osVersion) {
            return true;
        }

        return false;
    }

    /**
     * Each lookup is skipped if its field is already set. A failed lookup is logged and leaves its
     * field null, and the kill methods then choose another route.
     */
    private void initForceStopMethod() {
        try {
            if (mForceStopPackage == null) {
                mForceStopPackage = ActivityManager.class.getMethod("forceStopPackage", String.class);
                mForceStopPackage.setAccessible(true);
            }
        } catch (NoSuchMethodException | IllegalArgumentException e) {
            SdkLog.e(TAG, "init forceStop method failed. " + e.getMessage());
        }

        // Both methods belong to the activity manager interface and are invoked on
        // mActivityManagerService, so they are looked up only when that interface class resolved.
        if (mIamClass != null) {
            try {
                if (mForceStopPackageKeepNotification == null) {
                    mForceStopPackageKeepNotification = mIamClass.getMethod("forceStopPackageWithoutCancelNotification", String.class, int.class);
                    mForceStopPackageKeepNotification.setAccessible(true);
                }
            } catch (NoSuchMethodException | IllegalArgumentException e) {
                SdkLog.e(TAG, "init forceStop keep notification method failed. " + e.getMessage());
            }

            try {
                if (mKillPackage == null) {
                    mKillPackage = mIamClass.getMethod("killPackage", String.class, boolean.class, boolean.class, String.class, int.class);
                    mKillPackage.setAccessible(true);
                }
            } catch (NoSuchMethodException | IllegalArgumentException e) {
                SdkLog.e(TAG, "init killPackage method failed. " + e.getMessage());
            }
        }
    }

    /**
     * Calls ActivityManager.getService through ReflectUtils with mIamClass passed along, and also
     * stores the result in mActivityManagerService. If the ActivityManagerNative class is not
     * found, the first call throws before getService is reached. Any reflection failure is printed
     * and null is returned.
     */
    private Object getAMSInstance() {
        try {
            ReflectUtils.getClass("android.app.ActivityManagerNative");
            if (mIamClass != null) {
                return mActivityManagerService = ReflectUtils.callStaticObjectMethod(ActivityManager.class, mIamClass, "getService", null);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the notification-keeping interface method only when notification is false and both that
     * method and the service exist. Otherwise it uses the public force-stop on ActivityManager,
     * which takes no user id, so requestUserId has no effect on that path. Failures are logged and
     * never thrown.
     */
    public void forceStopPackage(String pkgName, int requestUserId, boolean notification, String reason) {
        try {
            SdkLog.i(TAG, "ForceStop: " + pkgName + '[' + requestUserId + "], notification: " + notification + ", reason: " + reason);
            if ((!notification) && mActivityManagerService != null && mForceStopPackageKeepNotification != null) {
                mForceStopPackageKeepNotification.invoke(mActivityManagerService, pkgName, requestUserId);
            } else if (mActivityManager != null && mForceStopPackage != null) {
                mForceStopPackage.invoke(mActivityManager, pkgName);
            } else {
                SdkLog.e(TAG, "ERROR: invoke forceStop failed, forceStop " + pkgName + " failed.");
            }
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            SdkLog.e(TAG, "invoke forceStop failed. " + e.getMessage());
        }
    }

    /**
     * Goes straight to forceStopPackage when a force stop is requested or killPackage is
     * unavailable. Otherwise it invokes killPackage with its first boolean fixed to true (logged
     * as removeActivity) and notification as the second. If that invoke throws, it retries with
     * forceStopPackage using the same package, user, notification and reason.
     */
    public void doKillPackageInSP(String pkgName, boolean notification, boolean clearTask, boolean forceStop, String reason, int requestUserId) {
        if (forceStop || mActivityManagerService==null ||mKillPackage == null) {
            forceStopPackage(pkgName, requestUserId, notification, reason);
            return;
        }

        try {
            mKillPackage.invoke(mActivityManagerService, pkgName, true, notification, reason, requestUserId);
            SdkLog.i(TAG, "killPackage: " + pkgName + '[' + requestUserId + "], removeActivity: true, notification: " + notification + ", reason: " + reason);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            SdkLog.e(TAG, "invoke killPackage failed. " + e.getMessage());
            forceStopPackage(pkgName, requestUserId, notification, reason);
        }
    }

    /**
     * With remote support and no force stop, the whole request goes to the remote service's
     * killPackage, and the method returns whether or not that call succeeded; a missing binder or
     * an exception is only logged. Every other case is handled locally, where cancelNotification
     * becomes the notification flag.
     */
    public void doKillPackage(SpCallerRecord caller, String requestPkg, String reason, int requestUserId, boolean cancelNotification, boolean clearTask, boolean clearOnProcverStart, boolean forceStop) {
        if (mSpsSupport && !forceStop) {
            ISpAms spAmsService = SpServiceBinderMgr.getInstance().getAms();
            if (spAmsService == null) {
                SdkLog.e(TAG, "Cannot not get Super Process Service.");
                return;
            }

            try {
                spAmsService.killPackage(caller, requestPkg, reason, requestUserId, cancelNotification, clearTask, clearOnProcverStart, forceStop);
            } catch (Exception e) {
                SdkLog.e(TAG, caller.callingPkgName + " doKillPackage failed, use forceStop: " + e.getMessage());
            }
            return;
        }

        doKillPackageInSP(requestPkg, cancelNotification, clearTask, forceStop, reason, requestUserId);
    }

}
