/*
 * Tests that AppCallback.run runs its Runnable directly on the calling thread by default. After
 * setCallbackOnMain(true), it posts the Runnable to the main looper instead. Each test calls from
 * its own thread and joins it before checking ranOn. ranOn is a synchronized list of the threads
 * the task ran on.
 */
package com.mediatek.ims.rcsua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCallbackTest {
    private final List<Thread> ranOn = Collections.synchronizedList(new ArrayList<>());
    private final AppCallback callback = new AppCallback() {
    };

    @Test
    public void runsOnTheCallersThread() throws InterruptedException {
        Thread caller = new Thread(() -> callback.run(() -> ranOn.add(Thread.currentThread())));
        caller.start();
        caller.join();
        assertEquals(Collections.singletonList(caller), ranOn);
    }

    @Test
    public void runsOnTheMainLooperWhenAsked() throws InterruptedException {
        callback.setCallbackOnMain(true);
        Thread caller = new Thread(() -> callback.run(() -> ranOn.add(Thread.currentThread())));
        caller.start();
        caller.join();
        // After the join but before the main looper is idled, the posted task has not run; idling
        // then runs it on the main looper's thread.
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), ranOn);
    }
}
