/*
 * Runs the SDK as if it were loaded inside the super process and checks three things that change
 * there: init result codes and the super context, where the default uncaught-exception handler
 * goes, and how file observers are registered and watched. The process name is set first because
 * isRunOnSuperProcess depends on it. The later sections rely on the successful init in between.
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Application;

import com.sp.sdk.ModuleProcessTest.CreatedFiles;
import com.vivo.file.SpFileObserverImpl;
import com.vivo.sp.SpCrashHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** A module running inside the super process "com.vivo.sps". */
@RunWith(RobolectricTestRunner.class)
public class SuperProcessTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void superProcessPaths() throws Exception {
        ShadowApplication.setProcessName("com.vivo.sps");
        Application app = RuntimeEnvironment.getApplication();
        SuperSdk sdk = SuperSdk.getInstance();
        assertTrue(sdk.isRunOnSuperProcess());

        // The super application is not created yet: the module started too early.
        Object thread = ActivityThread.currentActivityThread();
        // Clearing the activity thread's initial application and Robolectric's application
        // references makes the SDK see no application, so init returns 2
        // (INIT_RESULT_MODULE_START_TOO_EARLY). Both references are restored straight after, so
        // the second init can succeed.
        ReflectionHelpers.setField(thread, "mInitialApplication", null);
        ReflectionHelpers.setStaticField(RuntimeEnvironment.class, "applicationSupplier", null);
        RuntimeEnvironment.application = null;
        int early = sdk.init(app);
        RuntimeEnvironment.application = app;
        ReflectionHelpers.setField(thread, "mInitialApplication", app);
        assertEquals(2, early);
        // With the application back, init returns 0 and the super context is the application's
        // base context.
        assertEquals(0, sdk.init(app));
        assertSame(app.getBaseContext(), sdk.getSuperContext());

        // The crash handler goes to the super process's handler, not to Thread's default.
        Thread.UncaughtExceptionHandler handler = (t, e) -> { };
        // SpThread keeps its own default handler, so Thread's global default is left untouched.
        // The crash handler instance records this app's package as its owner.
        SpThread.setDefaultUncaughtExceptionHandler(handler);
        assertNotSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertSame(handler, SpThread.getDefaultUncaughtExceptionHandler());
        assertEquals(app.getPackageName(), ((SpCrashHandler) SuperCaller.getInstance()
                .getInstanceObject("com.vivo.sp.SpCrashHandler")).owner);

        // File observers are registered with, and watched by, the super process's service.
        File dir = folder.newFolder();
        // isRegistered is asserted before startWatching, so registration happens when the observer
        // is constructed.
        CreatedFiles observer = new CreatedFiles(dir.getPath());
        assertTrue(SpFileObserverImpl.getInstance().isRegistered(observer));
        observer.startWatching();
        assertTrue(observer.sees(dir, "created"));
        observer.stopWatching();
    }
}
