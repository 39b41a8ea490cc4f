/*
 * Declares a factory contract that builds the standard and vendor UT implementation objects for a
 * given context, slot and ImsService.
 */
package com.mediatek.ims.plugin;

import android.content.Context;
import android.telephony.ims.stub.ImsUtImplBase;

import com.mediatek.ims.ImsService;
import com.mediatek.ims.feature.MtkImsUtImplBase;

public interface LegacyComponentFactory {
    ImsUtImplBase makeImsUt(Context context, int slotId, ImsService service);
    MtkImsUtImplBase makeMtkImsUt(Context context, int slotId, ImsService service);
}
