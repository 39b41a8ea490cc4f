/*
 * Decides once whether the installed service package supports this SDK's silent reboot. The
 * constructor reads a boolean meta-data flag from that package's manifest and caches it.
 * getInstance shares one instance, created through a holder class on first use.
 */
package com.sp.sdk.silent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sp.sdk.SuperSdk;
import com.sp.sdk.log.SdkLog;

/**
 * 静默重启辅助类，检查SPS和SDK的兼容性信息。
 */
public class SpSilentRebootHelper {

    private final boolean mIsSpsSupportSdk;

    public SpSilentRebootHelper() {
        mIsSpsSupportSdk = isSupportByPackage("com.vivo.sps");
    }

    private static class Instance {
        private static final SpSilentRebootHelper INSTANCE = new SpSilentRebootHelper();
    }

    public static SpSilentRebootHelper getInstance() {
        return Instance.INSTANCE;
    }

    public boolean isSpsSupportSdk() {
        return mIsSpsSupportSdk;
    }

    /**
     * Returns false when the module context is null, the package isn't installed, it has no
     * meta-data, the key is absent, or any lookup throws.
     */
    private boolean isSupportByPackage(String pkgName) {
        try {
            Context context = SuperSdk.getInstance().getModuleContext();
            if (context == null) {
                SdkLog.e("isSupportByPackage failed: context is null.");
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                return appInfo.metaData.getBoolean("version_for_rms_silent_reboot", false);
            }
        } catch (Exception e) {
            SdkLog.e("Get meta data failed: " + pkgName, e);
        }
        return false;
    }
}
