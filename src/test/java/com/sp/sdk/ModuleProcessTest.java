/*
 * Exercises the module-side entry points (context proxying, crash hooks, the thread default
 * handler, file observing and SuperCaller) after only SuperSdk.init, with no service published.
 * The proxy test shows that code from com.vivo.sps is used only while that package is installed
 * with the system flag. The observer and caller tests check that objects reached by reflection are
 * the same singletons the module sees directly.
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.FileObserver;

import com.sp.sdk.fo.SpFileObserver;
import com.vivo.file.SpFileObserverImpl;
import com.vivo.sp.context.ProxyContextImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A module in its own process: these calls reach the super process's classes only by reflection. */
@RunWith(RobolectricTestRunner.class)
public class ModuleProcessTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    /** Records the paths of the events it sees. */
    public static class CreatedFiles extends SpFileObserver {
        /**
         * Event delivery writes this list and the polling loop in sees reads it;
         * CopyOnWriteArrayList lets the two run on different threads without locking.
         */
        public final List<String> paths = new CopyOnWriteArrayList<>();

        public CreatedFiles(String path) {
            super(path, FileObserver.CREATE);
        }

        @Override
        public void onEvent(int event, String path) {
            // sees compares against the bare file name, so each path stored here must be relative
            // to the watched directory.
            paths.add(path);
        }

        /** Creates name in dir and waits up to ten seconds to see it. */
        public boolean sees(File dir, String name) throws Exception {
            assertTrue(new File(dir, name).createNewFile());
            // 100 waits of 100 ms give the ten-second bound, and the loop stops early once the
            // name shows up.
            for (int i = 0; i < 100 && !paths.contains(name); i++) {
                Thread.sleep(100);
            }
            return paths.contains(name);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SuperSdk.getInstance().init(app);
    }

    @Test
    public void proxyContextNeedsTheSuperPackage() {
        ContextWrapper holder = new ContextWrapper(app);
        // Without com.vivo.sps installed, the proxy fails and initCrash registers no crash
        // context.
        assertFalse(ProxyContextSDK.proxyContext(app, holder));
        ProxyContextSDK.initCrash(app);
        assertTrue(ProxyContextImpl.crashContexts.isEmpty());

        // Code is loaded from com.vivo.sps only while it is a system package.
        Host.installSuperPackage(null);
        PackageInfo sps = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.vivo.sps");
        // The mutable info edits the installed package in place, so clearing FLAG_SYSTEM takes
        // effect without reinstalling.
        sps.applicationInfo.flags &= ~ApplicationInfo.FLAG_SYSTEM;
        assertFalse(ProxyContextSDK.proxyContext(app, holder));
        sps.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        ProxyContextSDK.initCrash(app);
        // Only this second initCrash registers, which gives one crash context; both the
        // ContextWrapper and the content provider are proxied, which gives two holders.
        assertTrue(ProxyContextSDK.proxyContext(app, holder));
        assertTrue(ProxyContextSDK.proxyContext(app, new SearchRecentSuggestionsProvider()));
        assertEquals(1, ProxyContextImpl.crashContexts.size());
        assertEquals(2, ProxyContextImpl.proxiedHolders.size());
    }

    @Test
    public void uncaughtExceptionHandlerIsTheThreadDefault() {
        // The JVM-wide default is restored in finally so that later tests keep their own handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = (t, e) -> { };
        try {
            SpThread.setDefaultUncaughtExceptionHandler(handler);
            // SpThread sets and reads the same default that Thread uses.
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            assertSame(handler, SpThread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void fileObserverWatchesUntilStopped() throws Exception {
        File dir = folder.newFolder();
        CreatedFiles observer = new CreatedFiles(dir.getPath());
        observer.startWatching();
        assertTrue(observer.sees(dir, "first"));
        // After stopping, a new file goes unseen for half a second and the observer is no longer
        // registered with SpFileObserverImpl.
        observer.stopWatching();
        assertTrue(new File(dir, "second").createNewFile());
        Thread.sleep(500);
        assertFalse(observer.paths.contains("second"));
        assertFalse(SpFileObserverImpl.getInstance().isRegistered(observer));
    }

    @Test
    public void superCallerReachesInstancesByReflection() {
        SuperCaller caller = SuperCaller.getInstance();
        // Looked up by class, the result is the same singleton that the module gets from
        // getInstance.
        Object impl = caller.getInstanceObject(SpFileObserverImpl.class);
        assertSame(SpFileObserverImpl.getInstance(), impl);
        assertNotNull(caller.getInstanceObject("com.vivo.sp.SpCrashHandler"));
        // String has no such instance, so the call returns null rather than throwing.
        assertNull(caller.getInstanceObject(String.class));
        assertEquals(false, caller.invokeInstanceMethod(impl, "isRegistered", new Class[] {Object.class}, "x"));
        // A method that does not exist also gives null.
        assertNull(caller.invokeInstanceMethod(impl, "missing", null));
    }
}
