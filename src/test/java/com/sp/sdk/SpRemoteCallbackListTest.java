/*
 * Exercises SpRemoteCallbackList, a callback list keyed by owner package: registration with
 * spRegister, removal with spUnregister or spUnregisterSystemState, and the beginBroadcast,
 * getBroadcastItem, getBroadcastCookie and finishBroadcast pass over what remains. Each test
 * builds its own list, so no list state carries over between tests.
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sp.sdk.SpSystemStateManager.SystemStateConsts;
import com.sp.sdk.SpSystemStateManager.SystemStateRecord;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.SpMiscObserverStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpRemoteCallbackListTest {
    /**
     * Each call returns a new object whose callback does nothing, so every registration in these
     * tests is a distinct callback.
     */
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
        // The sixth registration for one owner is refused. A different owner still has room, and
        // an empty owner name is refused outright.
        assertFalse(list.spRegister("com.example.a", observer(), null));
        assertTrue(list.spRegister("com.example.b", observer(), null));
        assertFalse(list.spRegister("", observer(), null));

        // Removing one of the five frees a slot, so the same owner can register again.
        list.spUnregister(first);
        assertTrue(list.spRegister("com.example.a", observer(), null));
    }

    @Test
    public void recordsAreUnregisteredAtTheOwnersLimit() {
        SpRemoteCallbackList<ISpMiscObserver> list = new SpRemoteCallbackList<>();
        ISpMiscObserver states = observer();
        SystemStateRecord speedUp = new SystemStateRecord(SystemStateConsts.MAJOR_SPEED_UP_STATE);
        SystemStateRecord gameMode = new SystemStateRecord(SystemStateConsts.MAJOR_GAME_MODE_STATE);
        // The two state records go in as the cookie for states. They are wrapped in an ArrayList,
        // and the test later expects that list to shrink.
        list.spRegister("com.example.a", states, new ArrayList<>(Arrays.asList(speedUp, gameMode)));
        for (int i = 0; i < 4; i++) {
            list.spRegister("com.example.a", observer(), null);
        }

        // Five callbacks now fill the owner's limit. Removing one state record must keep states
        // registered, so the count stays 5, and must leave only speedUp in its cookie.
        assertTrue(list.spUnregisterSystemState(states, Collections.singletonList(gameMode)));
        assertEquals(5, list.beginBroadcast());
        // Broadcast order is not assumed, so the loop finds states by identity before it checks
        // the cookie.
        for (int i = 0; i < 5; i++) {
            if (list.getBroadcastItem(i) == states) {
                assertEquals(Collections.singletonList(speedUp), list.getBroadcastCookie(i));
            }
        }
        // Each beginBroadcast is closed with finishBroadcast before the list is used again.
        list.finishBroadcast();
    }

    @Test
    public void unregisteredCallbackIsLeftOutOfBroadcasts() {
        SpRemoteCallbackList<ISpMiscObserver> list = new SpRemoteCallbackList<>();
        ISpMiscObserver kept = observer();
        ISpMiscObserver dropped = observer();
        list.spRegister("com.example.a", kept, "cookie");
        list.spRegister("com.example.a", dropped, null);
        list.spUnregister(dropped);

        // Only kept remains, and its string cookie comes back unchanged at index 0.
        assertEquals(1, list.beginBroadcast());
        assertEquals(kept, list.getBroadcastItem(0));
        assertEquals("cookie", list.getBroadcastCookie(0));
        list.finishBroadcast();
    }
}
