package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.SpMiscObserverStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpRemoteCallbackListTest {
    private static ISpMiscObserver observer() {
        return new SpMiscObserverStub() {
            @Override
            public void onMiscCallBack(String action, Bundle data) {
            }
        };
    }

    @Test
    public void atMostFiveCallbacksPerOwner() {
        SpRemoteCallbackList<ISpMiscObserver> list = new SpRemoteCallbackList<>();
        ISpMiscObserver first = observer();
        assertTrue(list.spRegister("com.example.a", first, null));
        for (int i = 0; i < 4; i++) {
            assertTrue(list.spRegister("com.example.a", observer(), null));
        }
        assertFalse(list.spRegister("com.example.a", observer(), null));
        assertTrue(list.spRegister("com.example.b", observer(), null));
        assertFalse(list.spRegister("", observer(), null));

        list.spUnregister(first);
        assertTrue(list.spRegister("com.example.a", observer(), null));
    }

    @Test
    public void unregisteredCallbackIsLeftOutOfBroadcasts() {
        SpRemoteCallbackList<ISpMiscObserver> list = new SpRemoteCallbackList<>();
        ISpMiscObserver kept = observer();
        ISpMiscObserver dropped = observer();
        list.spRegister("com.example.a", kept, "cookie");
        list.spRegister("com.example.a", dropped, null);
        list.spUnregister(dropped);

        assertEquals(1, list.beginBroadcast());
        assertEquals(kept, list.getBroadcastItem(0));
        assertEquals("cookie", list.getBroadcastCookie(0));
        list.finishBroadcast();
    }
}
