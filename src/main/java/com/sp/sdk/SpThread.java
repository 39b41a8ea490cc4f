/*
 * Sets or reads the default uncaught exception handler. In the super process it goes through a
 * remote crash-handler object obtained by reflection; elsewhere it uses the plain Thread static
 * methods.
 */
package com.sp.sdk;

public class SpThread {
    /**
     * Cached remote object. If a lookup returns null it stays null and is looked up again on the
     * next call.
     */
    private static Object mRemoteImpl = null;

    public static void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        if (SuperSdk.getInstance().isRunOnSuperProcess()) {
            try {
                if (mRemoteImpl == null) {
                    mRemoteImpl = SuperCaller.getInstance().getInstanceObject("com.vivo.sp.SpCrashHandler");
                }
                // Reflection failures inside invokeInstanceMethod are logged there and yield null,
                // so this still returns without the local fallback. Only an exception that
                // escapes, such as the one thrown for a null remote object, reaches the catch and
                // falls through to Thread.
                SuperCaller.getInstance().
                        invokeInstanceMethod(mRemoteImpl, "setDefaultUncaughtExceptionHandler",
                                new Class[] {String.class, Thread.UncaughtExceptionHandler.class},
                                    SuperSdk.getInstance().getModulePackageName(), uncaughtExceptionHandler);
                return;
            } catch (Exception ignored) {}
        }
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    public static Thread.UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
        if (SuperSdk.getInstance().isRunOnSuperProcess()) {
            try {
                if (mRemoteImpl == null) {
                    mRemoteImpl = SuperCaller.getInstance().getInstanceObject("com.vivo.sp.SpCrashHandler");
                }
                return (Thread.UncaughtExceptionHandler)
                        SuperCaller.getInstance().
                            invokeInstanceMethod(mRemoteImpl, "getDefaultUncaughtExceptionHandler", null);
            } catch (Exception ignored) {}
        }
        return Thread.getDefaultUncaughtExceptionHandler();
    }
}
