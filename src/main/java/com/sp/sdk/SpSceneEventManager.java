/*
 * reportAppScene adds the caller's uid, pid and module package name and hands everything to the
 * abstract doReportAppScene, which subclasses carry out.
 */
package com.sp.sdk;

import android.os.Bundle;

/**
 * @hide
 */
public abstract class SpSceneEventManager {
    /**
     * Major scenes sit just above APP_SCENE_BASE: MAJOR_CAMERA is 2001 and MAJOR_SCREEN_SHOT is
     * 2002. The CAMERA_ values 1 to 5 and CAMERA_NO_SCENE lie outside that range.
     */
    public static class AppScene{
        // unknown scene
        public static final int CAMERA_NO_SCENE = -1;

        // app scene base
        public static final int APP_SCENE_BASE = 2000;

        // camera scene
        public static final int MAJOR_CAMERA = APP_SCENE_BASE + 1;

        public static final int CAMERA_LAUNCH = 1;
        public static final int CAMERA_SHOT_PREVIEW = 2;
        public static final int CAMERA_SHOT_ING = 3;
        public static final int CAMERA_VIDEO_PREVIEW = 4;
        public static final int CAMERA_VIDEO_ING = 5;

        // screen shot scene
        public static final int MAJOR_SCREEN_SHOT = APP_SCENE_BASE + 2;
    }

    /**
     * 应用上报场景给系统，注意了，isEntry为true的时候，结束场景时务必做一次isEntry为false
     * @param majorScene 场景类型
     * @param minorScene 子场景类型
     * @param isEntry 是否进入该场景
     */
    public void reportAppScene(int majorScene, int minorScene, boolean isEntry, Bundle extras) {
        doReportAppScene(android.os.Process.myUid(), android.os.Process.myPid(),
                SuperSdk.getInstance().getModulePackageName(), majorScene, minorScene, isEntry, extras);
    }
    public abstract void doReportAppScene(int uid, int pid, String pkg, int majorScene, int minorScene, boolean isEntry, Bundle extras);
}
