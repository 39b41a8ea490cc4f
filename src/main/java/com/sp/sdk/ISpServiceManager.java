/*
 * A single binder interface for the whole service: it joins every per-area manager interface and
 * adds getApiVersion, whose transaction code is the first code of the server block defined in
 * IISpServiceManager.
 */
package com.sp.sdk;

import android.os.IInterface;

import com.sp.sdk.ams.ISpAms;
import com.sp.sdk.perfdata.ISpPerfDataManager;
import com.sp.sdk.proc.ISpProcessManager;
import com.sp.sdk.protect.ISpProtectManager;
import com.sp.sdk.scene.ISpSceneEventManager;
import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.silent.ISpSilentRebootManager;
import com.sp.sdk.speedup.ISpSpeedUpManager;

public interface ISpServiceManager extends IInterface, ISpProcessManager, ISpAms, ISpSceneEventManager,
		ISpSystemStateManager, ISpProtectManager, ISpSpeedUpManager, ISpPerfDataManager, ISpSilentRebootManager {

	public static final int TRANSACTION_getApiVersion = IISpServiceManager.TRANSACTION_FIRST_SERVER;

	public int getApiVersion();

}
