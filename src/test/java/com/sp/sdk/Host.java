package com.sp.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.vivo.sp.SpRmsService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * What the tests of one JVM share: the SDK initialised once with the application, as a client app
 * does, and the one "sps_rms" stand-in that the SDK's binder manager keeps.
 */
public final class Host {
    private static SpRmsService sService;

    /** Inits the SDK and publishes the stand-in, which the service manager forgets between tests. */
    public static SpRmsService start() {
        Application app = RuntimeEnvironment.getApplication();
        SuperSdk.getInstance().init(app);
        if (sService == null) {
            sService = new SpRmsService(app);
        }
        return sService.publish();
    }

    /** Installs the super process's package, com.vivo.sps, as a system package with that meta-data. */
    public static void installSuperPackage(Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.sps";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.vivo.sps";
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.metaData = metaData;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A running app process as ActivityManager reports it. */
    public static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid, int importance,
            String... pkgs) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, pkgs);
        info.uid = uid;
        info.importance = importance;
        return info;
    }

    public static void setProcesses(ActivityManager.RunningAppProcessInfo... infos) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setProcesses(Arrays.asList(infos));
    }
}
