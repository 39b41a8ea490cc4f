package com.sp.sdk.scene;

import com.sp.sdk.IISpServiceManager;

/**
 * Scene report call of the service, one-way.
 */
public interface ISpSceneEventManager extends IISpServiceManager {
    public static final int TRANSACTION_reportAppScene = 8001;

    void reportAppScene(SpSceneEventRecord record);
}
