/*
 * Connects the telephony framework's RCS capability exchange to a presence service, which it
 * reaches by binding a fixed component, and sends publish and subscribe requests to it. Each
 * request takes an integer tag from a counter, and its framework callback is kept in a map under
 * that tag. The binder callback stubs look up the tag to deliver each result and remove the entry
 * once the exchange is over. The constructor binds at once, or after the user-unlock broadcast,
 * and binding is retried on the main thread. Once connected, it fetches the presence binder for
 * this slot and registers an event-listener stub that forwards incoming events to the framework
 * listener. Until then, publish and subscribe calls send nothing and store no callback.
 */
package com.mediatek.ims.uce;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.UserManager;
import android.telephony.Rlog;
import android.telephony.ims.ImsException;
import android.telephony.ims.RcsContactTerminatedReason;
import android.telephony.ims.RcsContactUceCapability;
import android.telephony.ims.SipDetails;
import android.telephony.ims.aidl.ICapabilityExchangeEventListener;
import android.telephony.ims.aidl.IOptionsRequestCallback;
import android.telephony.ims.stub.CapabilityExchangeEventListener;
import android.telephony.ims.stub.RcsCapabilityExchangeImplBase;
import android.util.Pair;

import com.mediatek.ims.ImsCommonUtil;
import com.mediatek.ims.uce.aidl.IMtkCoreServiceWrapper;
import com.mediatek.ims.uce.aidl.IMtkPresenceService;
import com.mediatek.ims.uce.aidl.IMtkPublishResponseCallback;
import com.mediatek.ims.uce.aidl.IMtkSubscribeResponseCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mtk Rcs capability exchange, forwarding publish and subscribe requests
 *   to the presence service obtained from MtkCoreServiceWrapper.
 *
 */

public class MtkRcsCapabilityExchangeImpl extends RcsCapabilityExchangeImplBase {

    private static final String TAG = "[SR-IMS][MtkRcsCapExchangeImpl]";
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; publish and subscribe check
     * it before each request.
     */
    private IMtkPresenceService mPresenceService = null;

    private Context mContext;
    /**
     * Passed to the core service to pick this slot's presence binder, and prefixed to every log
     * line.
     */
    private int mSlotId = -1;

    /**
     * Framework listener that mtkCapabilityEventListener forwards each presence-service event to.
     */
    private CapabilityExchangeEventListener mCapEventListener;

    // Publish and subscribe user data
    private static final int PUBLISH_USER_BASE = 0x00000001;
    /**
     * Publish tags count up from 1 and subscribe tags from 0x00400000, so the two ranges stay
     * apart until the publish counter has handed out 4,194,303 tags; each kind also has its own
     * map.
     */
    private static final int SUBSCRIBE_USER_BASE = 0x00400000;
    /**
     * getAndIncrement returns the current value and then adds one, so the first publish is tagged
     * 1 and the next 2, and concurrent callers get distinct tags.
     */
    private AtomicInteger mPublishUserData = new AtomicInteger(PUBLISH_USER_BASE);
    private AtomicInteger mSubscribeUserData = new AtomicInteger(SUBSCRIBE_USER_BASE);

    // Mapping publish and subscribe callback information
    // key: user data
    private ConcurrentHashMap<Integer, PublishResponseCallback> mPublishCallbacks =
            new ConcurrentHashMap<>();

    /**
     * A subscribe entry can outlive its first response and receive several notifications; the
     * subscribe stub below decides when it is removed.
     */
    private ConcurrentHashMap<Integer, SubscribeResponseCallback> mSubscribeCallbacks =
            new ConcurrentHashMap<>();

    /**
     * Created on the main looper in the constructor, so every bind attempt and each delayed retry
     * runs on the main thread.
     */
    private Handler mHandler = null;

    /**
     * Counts bind attempts that failed; it bounds the retry loop and is reset by a successful
     * connection.
     */
    private int mRetryCount = 0;

    /**MtkCapabilityExchage Constructor*/
    public MtkRcsCapabilityExchangeImpl(int slotId, Context context,
            CapabilityExchangeEventListener listener) {
        mHandler = new Handler(Looper.getMainLooper());
        mSlotId = slotId;
        mContext = context;
        mCapEventListener = listener;

        // On a device that is not single-registration capable nothing is bound, so the presence
        // service stays null and publish and subscribe have no effect.
        if (ImsCommonUtil.rcsSingleRegistrationCapable()) {
            UserManager um = UserManager.get(mContext);
            // While the user is locked, binding waits for ACTION_USER_UNLOCKED; mReceiver then
            // binds and unregisters itself. A null UserManager is treated as unlocked.
            if (um != null && !um.isUserUnlocked()) {
                logD("user locked");
                mContext.registerReceiver(mReceiver,
                        new IntentFilter(Intent.ACTION_USER_UNLOCKED));
            } else {
                connectToRcsCoreService();
            }
        }
        logD("MtkRcsCapabilityExchangeImpl created");
    }

    /**
     * Registered with the presence service in onServiceConnected. Each method forwards to the
     * framework listener and only logs an ImsException, so the presence service does not receive
     * that exception.
     */
    public ICapabilityExchangeEventListener mtkCapabilityEventListener =
            new ICapabilityExchangeEventListener.Stub() {

        @Override
        public void onRequestPublishCapabilities(int publishTriggerType) {
            logD("onRequestPublishCapabilities >> type[" + publishTriggerType + "]");
            try {
                mCapEventListener.onRequestPublishCapabilities(publishTriggerType);
            } catch (ImsException e) {
                logE("ImsException: " + e);
            }
        }

        @Override
        public void onUnpublish() {
            try {
                mCapEventListener.onUnpublish();
            } catch (ImsException e) {
                logE("ImsException: " + e);
            }
        }

        @Override
        public void onPublishUpdated(SipDetails details) {
            try {
                mCapEventListener.onPublishUpdated(details);
            } catch (ImsException e) {
                logE("ImsException: " + e);
            }
        }

        @Override
        public void onRemoteCapabilityRequest(Uri contactUri,
                List<String> remoteCapabilities,
                IOptionsRequestCallback cb) {
            try {
                // The capability list is copied into a HashSet, so duplicates collapse. The binder
                // callback cb is wrapped so the framework's answer, or its error code and reason,
                // goes back to the presence service, and a RemoteException from that reply is only
                // logged.
                mCapEventListener.onRemoteCapabilityRequest(contactUri,
                        new HashSet<>(remoteCapabilities),
                        new CapabilityExchangeEventListener.OptionsRequestCallback() {
                    @Override
                    public void onRespondToCapabilityRequest(
                            RcsContactUceCapability ownCapabilities, boolean isBlocked) {
                        try {
                            cb.respondToCapabilityRequest(ownCapabilities, isBlocked);
                        } catch (RemoteException e) {
                            logE("RemoteException: " + e);
                        }
                    }

                    @Override
                    public void onRespondToCapabilityRequestWithError(int code, String reason) {
                        try {
                            cb.respondToCapabilityRequestWithError(code, reason);
                        } catch (RemoteException e) {
                            logE("RemoteException: " + e);
                        }
                    }
                });
            } catch (ImsException e) {
                logE("ImsException: " + e);
            }
        }
    };

    /**PublishResponseCallback implementation*/
    public IMtkPublishResponseCallback mPublishResponseCallback =
            new IMtkPublishResponseCallback.Stub() {
        // Passed with each publish request. Every method finds the framework callback by userData,
        // delivers the result and removes the entry, so a publish gets one answer and any later
        // event with the same tag is logged and ignored.
        @Override
        public void onCommandError(int userData, int code) {
            PublishResponseCallback cb = mPublishCallbacks.get(userData);
            logD("PublishResposneCallback onCommandError >>"
                    + " userData[" + userData + "],callback[" + cb + "]");
            if (null != cb) {
                // An exception thrown by the framework callback is caught, so the entry below is
                // still removed.
                try {
                    cb.onCommandError(code);
                } catch (Exception e) {
                    logE("PublishResposneCallback onCommandError >> exception: " + e);
                }
                mPublishCallbacks.remove(userData);
            }
        }

        @Override
        public void onNetworkResponse(int userData, int code, String reason) {
            PublishResponseCallback cb = mPublishCallbacks.get(userData);
            logD("PublishResposneCallback onNetworkResponse >> userData[" + userData
                    + "],callback[" + cb + "]");
            if (null != cb) {
                try {
                    cb.onNetworkResponse(code, reason);
                } catch (Exception e) {
                    logE("PublishResposneCallback onNetworkResponse >> exception: " + e);
                }
                mPublishCallbacks.remove(userData);
            }
        }

        @Override
        public void onNetworkRespHeader(int userData, int code, String reasonPhrase,
                int reasonHeaderCause, String reasonHeaderText) {
            PublishResponseCallback cb = mPublishCallbacks.get(userData);
            logD("PublishResposneCallback onNetworkRespHeader >> userData[" + userData
                    + "],callback[" + cb + "]");
            if (null != cb) {
                try {
                    // Uses the four-argument onNetworkResponse, which carries the reason header
                    // cause and text as well as the status code.
                    cb.onNetworkResponse(code, reasonPhrase, reasonHeaderCause, reasonHeaderText);
                } catch (Exception e) {
                    logE("PublishResposneCallback onNetworkRespHeader >> exception: " + e);
                }
                mPublishCallbacks.remove(userData);
            }
        }
    };

    /**SubscribeResponseCallback implementation*/
    public IMtkSubscribeResponseCallback mSubscribeResponseCallback =
            new IMtkSubscribeResponseCallback.Stub() {
        // Passed with each subscribe request. Entries are removed only by onCommandError,
        // onTerminated or a network response outside 2xx; header responses, capability
        // notifications and resource terminations deliver without removing.
        @Override
        public void onCommandError(int userData, int code) {
            SubscribeResponseCallback cb = mSubscribeCallbacks.get(userData);
            logD("SubscribeResposneCallback onCommandError >>"
                    + " userData[" + userData + "],callback[" + cb + "]");
            if (null != cb) {
                try {
                    cb.onCommandError(code);
                } catch (Exception e) {
                    logE("SubscribeResposneCallback onCommandError >> exception: " + e);
                }
                mSubscribeCallbacks.remove(userData);
            }
        }

        @Override
        public void onNetworkResponse(int userData, int code, String reason) {
            SubscribeResponseCallback cb = mSubscribeCallbacks.get(userData);
            logD("SubscribeResposneCallback onNetworkResponse >>"
                    + " userData[" + userData + "],callback[" + cb + "]");
            if (null != cb) {
                try {
                    cb.onNetworkResponse(code, reason);
                } catch (Exception e) {
                    logE("SubscribeResposneCallback onNetworkResponse >> exception: " + e);
                }
                // Integer division gives the status class. For example, 200/100 = 2 keeps the
                // entry for later notifications, while 404/100 = 4 or 503/100 = 5 removes it, so
                // later events for that tag are ignored.
                if (code / 100 != 2) {
                    mSubscribeCallbacks.remove(userData);
                }
            }
        }

        @Override
        public void onNetworkRespHeader(int userData, int code, String reasonPhrase,
                int reasonHeaderCause, String reasonHeaderText) {
            SubscribeResponseCallback cb = mSubscribeCallbacks.get(userData);
            logD("SubscribeResposneCallback onNetworkRespHeader >>"
                    + " userData[" + userData + "],callback[" + cb + "]");
            // Unlike onNetworkResponse, this keeps the entry whatever the code.
            if (null != cb) {
                try {
                    cb.onNetworkResponse(code, reasonPhrase, reasonHeaderCause, reasonHeaderText);
                } catch (Exception e) {
                    logE("SubscribeResposneCallback onNetworkRespHeader >> exception: " + e);
                }
            }
        }

        @Override
        public void onNotifyCapabilitiesUpdate(int userData, List<String> pidfXmls) {
            SubscribeResponseCallback cb = mSubscribeCallbacks.get(userData);
            logD("SubscribeResposneCallback onNotifyCapabilitiesUpdate >> userData["
                    + userData + "],callback[" + cb + "]");
            if (null != cb) {
                try {
                    // The entry is kept, so further updates carrying the same tag still reach the
                    // callback.
                    cb.onNotifyCapabilitiesUpdate(pidfXmls);
                } catch (Exception e) {
                    logE("SubscribeResposneCallback onNotifyCapabilitiesUpdate >> exception: " + e);
                }
            }
        }

        @Override
        public void onResourceTerminated(int userData,
                List<RcsContactTerminatedReason> terminatedReason) {
            List<Pair<Uri, String>> converted = null;
            SubscribeResponseCallback cb = mSubscribeCallbacks.get(userData);
            logD("SubscribeResposneCallback onResourceTerminated >> userData["
                    + userData + "],callback[" + cb + "]");
            if (null != cb) {
                try {
                    // Each terminated reason becomes a Pair of contact URI and reason string, the
                    // form the framework callback takes. Building the list inside the try means a
                    // failure while converting is logged like a callback failure.
                    converted = new ArrayList<>();
                    for (RcsContactTerminatedReason terReason: terminatedReason) {
                        converted.add(new Pair<>(terReason.getContactUri(), terReason.getReason()));
                    }
                    cb.onResourceTerminated(converted);
                } catch (Exception e) {
                    logE("SubscribeResposneCallback onResourceTerminated >> exception: " + e);
                }
            }
        }

        @Override
        public void onTerminated(int userData, String reason, long retryAfter) {
            SubscribeResponseCallback cb = mSubscribeCallbacks.get(userData);
            logD("SubscribeResposneCallback onTerminated >> userData[" + userData
                    + "],callback[" + cb + "]");

            if (null != cb) {
                try {
                    cb.onTerminated(reason, retryAfter);
                } catch (Exception e) {
                    logE("SubscribeResposneCallback onTerminated >> exception: " + e);
                }
                // After onTerminated is delivered the entry goes, so any later event with this tag
                // is dropped.
                mSubscribeCallbacks.remove(userData);
            }
        }
    };

    /**
     * Publish the device's service and capabilities to the Provisioned entity.
     * This should trigger the framework to send a PUBLISH to the Provisioned presence server.
     *
     * Use IMtkPublishResponseCallback instead of IPublishResponseCallback.
     *
     * This is an asynchronous operation and there must be a callback associated with this request
     * that is notified when the request is complete or if it was not completed before the
     * IMS service terminated.
     *
     * @param pidfXml The PIDF XML describing the capabilities that this service currently has
     * @param responseCallback A callback to notify the framework when the request has either been
     * rejected or successfully sent to the Provisioned presence server.
     */
    @Override
    public void publishCapabilities(String pidfXml,
            PublishResponseCallback responseCallback) {
        // Each null argument throws NullPointerException with the given message before anything is
        // sent.
        Objects.requireNonNull(
                pidfXml, "pidfXml should not be null");
        Objects.requireNonNull(
                responseCallback, "PublishResponseCallback should not be null");
        logD("publishCapabilities >> cb[" + responseCallback + "]");
        if (null == responseCallback) {
            return;
        }

        // The tag is taken from the counter once; the callback is stored under it before the
        // request goes out, so a fast response can find it. Exceptions are only logged.
        try {
            // With no presence service bound yet, the request is dropped: no tag is used, no
            // callback is stored and responseCallback is never called.
            if (getPresenceService() != null) {
                int userData = mPublishUserData.getAndIncrement();
                mPublishCallbacks.put(userData, responseCallback);
                getPresenceService().publishMyCap(pidfXml,
                        userData,
                        mPublishResponseCallback);
            }
        } catch (Exception e) {
            logE("publishCapabilities Fail" + e);
        }
    }

    /**
     * A Subscribe request for UCE capabilities of a list of Contacts. This should trigger
     * the framework to send either a SUBSCRIBE using list subscribe or a OPTIONS message.
     *
     * Use IMtkSubscribeResponseCallback instead of ISubscribeResponseCallback.
     *
     * @param uriList A list of URIs associated with the Contacts that the framework is
     * requesting capabilities for.
     * @param responseCallback A {@link SubscribeResponseCallback} that the IMS service will be
     * able to post updates to subscribe requests made to the RCS provider.
     */
    @Override
    public void subscribeForCapabilities(Collection<Uri> uriList,
            SubscribeResponseCallback responseCallback) {
        Objects.requireNonNull(
                uriList, "Subscribe uris should not be null");
        Objects.requireNonNull(
                responseCallback, "SubscribeResponseCallback should not be null");
        logD("subscribeForCapabilities >> cb[" + responseCallback + "]");

        if (null == responseCallback) {
            return;
        }
        // getContactListCap is given a List, so the Collection is copied into one in its iteration
        // order.
        List<Uri> arrayList = new ArrayList<>();

        try {
            if (getPresenceService() != null) {
                arrayList.addAll(uriList);
                // Registered under the tag it is sent with, before sending, so that an immediate
                // response finds its callback.
                int userData = mSubscribeUserData.getAndIncrement();
                mSubscribeCallbacks.put(userData, responseCallback);
                getPresenceService().getContactListCap(arrayList,
                        userData,
                        mSubscribeResponseCallback);
            }
        } catch (Exception e) {
            logE("subscribeForCapabilities fail" + e);
        }

    }

    /**
     * Get the presence service.
     */
    private IMtkPresenceService getPresenceService() {
        // Returns the proxy set on connection; it is null before connecting and after a
        // disconnect.
        return mPresenceService;
    }

    private void connectToRcsCoreService() {
        // Binding is posted to the main looper; if bindService returns false, this same Runnable
        // reposts itself one second later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The presence core service is addressed by explicit package and class name.
                ComponentName componentName = new ComponentName(
                        "com.mediatek.presence",
                        "com.mediatek.presence.service.RcsCoreService");
                Intent intent = new Intent().setComponent(componentName);
                boolean result = mContext.bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
                logD("connectToRcsCoreService, count:" + mRetryCount + ", result:" + result);
                // The post-increment compares before adding one, so counts 0 through 599 give 600
                // retries, about ten minutes. A later call still makes one attempt, but once the
                // count reaches 600 it no longer retries unless a connection has reset the count.
                if (!result && mRetryCount++ < 600) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }


    /**
     *Implement a ServiceConnection to get the IMtkCoreServiceWrapper
     * when connect to service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Resetting restores the full 600 retries for the rebind that a later disconnect
            // starts.
            if (mRetryCount > 0) {
                mRetryCount = 0;
            }
            logD("onServiceConnected entry");
            IMtkCoreServiceWrapper mtkCoreServiceWrapper = IMtkCoreServiceWrapper.Stub
                    .asInterface(service);
            // If the wrapper cannot supply the slot's presence binder, the method returns before
            // registering the listener, and mPresenceService keeps whatever value it had.
            try {
                IBinder presenceServiceBinder = mtkCoreServiceWrapper
                        .getPresenceServiceBinder(mSlotId);
                MtkRcsCapabilityExchangeImpl.this.mPresenceService =
                        IMtkPresenceService.Stub.asInterface(presenceServiceBinder);
            } catch (Exception e) {
                logD("getPresenceService RemoteException e: " + e);
                return;
            }

            // Marks capability exchange available on the presence service and registers
            // mtkCapabilityEventListener. Through it, the service's publish requests and remote
            // capability queries reach the framework.
            try {
                MtkRcsCapabilityExchangeImpl.this.mPresenceService.setRcsCapabilityExchangeAvailable(
                        true, mtkCapabilityEventListener);
            } catch (RemoteException e) {
                logE("Remote Exception found: " + e);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            logD("onServiceDisconnected entry " + name);
            // Clearing the proxy makes new publish and subscribe calls drop until the retry loop
            // started below connects again.
            MtkRcsCapabilityExchangeImpl.this.mPresenceService = null;
            connectToRcsCoreService();
        }
    };

    /**
     * Registered only when the user was locked at construction. On unlock it binds unless a
     * service is already held, then unregisters itself; a failure to unregister is only logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
                logD("user unlocked");
                if (mPresenceService == null) {
                    connectToRcsCoreService();
                }
                try {
                    mContext.unregisterReceiver(mReceiver);
                } catch (Exception e) {
                    logE("Exception found: " + e);
                }
            }
        }
    };

    /**
     * Prefixes each message with the slot id; for slot 0, "user locked" is logged as "[0] user
     * locked".
     */
    private void logD(String log) {
        Rlog.d(TAG, "[" + mSlotId + "] " + log);
    }

    private void logE(String log) {
        Rlog.e(TAG, "[" + mSlotId + "] " + log);
    }
}
