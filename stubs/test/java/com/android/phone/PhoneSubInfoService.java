package com.android.phone;

import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.IPhoneSubInfo;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the telephony subscriber-info service ("iphonesubinfo") of the phone process,
 * which TelephonyManager.getSubscriberId(subId) and getGroupIdLevel1(subId) ask. It answers from
 * the IMSI and GID1 that the run sets per subscription; every other call keeps the default answer.
 */
public class PhoneSubInfoService extends IPhoneSubInfo.Default {
    private static PhoneSubInfoService sInstance;

    private final Binder mBinder = new Binder();
    private final Map<Integer, String> mImsis = new HashMap<>();
    private final Map<Integer, String> mGid1s = new HashMap<>();

    /**
     * Registers the one stand-in of this JVM under "iphonesubinfo" (TelephonyManager may keep the
     * first one it finds) and forgets what earlier runs set.
     */
    public static synchronized PhoneSubInfoService install() {
        if (sInstance == null) {
            sInstance = new PhoneSubInfoService();
        }
        sInstance.mImsis.clear();
        sInstance.mGid1s.clear();
        ShadowServiceManager.addBinderService("iphonesubinfo", IPhoneSubInfo.class, sInstance);
        return sInstance;
    }

    public synchronized void setSubscriber(int subId, String imsi, String gid1) {
        mImsis.put(subId, imsi);
        mGid1s.put(subId, gid1);
    }

    @Override
    public synchronized String getSubscriberIdForSubscriber(int subId, String callingPackage, String callingFeatureId) {
        return mImsis.get(subId);
    }

    @Override
    public synchronized String getGroupIdLevel1ForSubscriber(int subId, String callingPackage, String callingFeatureId) {
        return mGid1s.get(subId);
    }

    @Override
    public IBinder asBinder() {
        return mBinder;
    }
}
