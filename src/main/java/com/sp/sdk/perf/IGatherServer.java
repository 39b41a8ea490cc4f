/*
 * Combines the binder IInterface contract with the gather server calls.
 */
package com.sp.sdk.perf;

import android.os.IInterface;

public interface IGatherServer extends IInterface, IPerfGatherServer{
}
