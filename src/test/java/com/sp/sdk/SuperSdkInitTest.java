/*
 * Checks SuperSdk init result codes. A null application gives 4 (INIT_RESULT_ILLEGAL_ARGUMENTS). A
 * completed initAsync reports 0 through its callback, records the module package name, and makes
 * any later init return 5 (INIT_RESULT_REDUNDANTLY).
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SuperSdkInitTest {

    @Test
    public void initRefusesNullApplication() {
        assertEquals(4, SuperSdk.getInstance().init(null));
    }

    @Test
    public void initAsyncThenInitAgain() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger code = new AtomicInteger(-1);
        // The latch lets the test wait up to ten seconds for a callback that may run on another
        // thread, and the AtomicInteger carries its code back.
        CountDownLatch done = new CountDownLatch(1);
        SuperSdk.getInstance().initAsync(app, c -> {
            code.set(c);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, code.get());
        assertEquals(app.getPackageName(), SuperSdk.getInstance().getModulePackageName());
        assertEquals(5, SuperSdk.getInstance().init(app));
    }
}
