package com.sp.sdk.scene.observer;

import android.os.Bundle;
import android.os.IInterface;

/**
 * System state changes sent by the service for the states an observer registered.
 */
public interface ISpSystemStateObserver extends IInterface {
    void onNotify(int major, int minor, Bundle extra);
}
