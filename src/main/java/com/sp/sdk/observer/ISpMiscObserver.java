package com.sp.sdk.observer;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Miscellaneous events sent by the service, told apart by their action.
 */
public interface ISpMiscObserver extends IInterface {
    void onMiscCallBack(String action, Bundle data);
}
