/*
 * Default factory that ignores its arguments and returns null from both builders, so a subclass
 * must override them to supply real UT objects.
 */
package com.mediatek.ims.plugin.impl;

import android.content.Context;
import android.telephony.ims.stub.ImsUtImplBase;

import com.mediatek.ims.ImsService;
import com.mediatek.ims.feature.MtkImsUtImplBase;
import com.mediatek.ims.plugin.LegacyComponentFactory;

public class LegacyComponentFactoryBase implements LegacyComponentFactory {
    public ImsUtImplBase makeImsUt(Context context, int slotId, ImsService service) {
        return null;
    }

    /**
     * Yields null like makeImsUt, for every slot.
     */
    public MtkImsUtImplBase makeMtkImsUt(Context context, int slotId, ImsService service) {
        return null;
    }
}
