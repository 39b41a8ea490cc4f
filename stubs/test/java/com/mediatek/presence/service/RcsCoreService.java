package com.mediatek.presence.service;

import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.telephony.ims.RcsContactTerminatedReason;
import android.telephony.ims.RcsContactUceCapability;
import android.telephony.ims.SipDetails;
import android.telephony.ims.aidl.ICapabilityExchangeEventListener;
import android.telephony.ims.aidl.IOptionsRequestCallback;
import android.telephony.ims.stub.RcsCapabilityExchangeImplBase;
import android.util.SparseArray;

import com.mediatek.ims.uce.aidl.IMtkCoreServiceWrapper;
import com.mediatek.ims.uce.aidl.IMtkPresenceService;
import com.mediatek.ims.uce.aidl.IMtkPublishResponseCallback;
import com.mediatek.ims.uce.aidl.IMtkSubscribeResponseCallback;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the presence app's service (com.mediatek.presence /
 * com.mediatek.presence.service.RcsCoreService), a host that cannot be had here. It answers
 * bindService for that component under Robolectric and hands out one presence service per slot.
 * Both give no local interface, so the bridge reaches them through the AIDL proxies, as from
 * another process. Each presence service answers a request from its content.
 */
public class RcsCoreService extends IMtkCoreServiceWrapper.Stub {
    public static final ComponentName COMPONENT = new ComponentName("com.mediatek.presence",
            "com.mediatek.presence.service.RcsCoreService");

    private final SparseArray<Presence> mPresences = new SparseArray<>();

    /** Makes bindService for the presence app's component connect to a new stand-in. */
    public static RcsCoreService install(Application app) {
        RcsCoreService service = new RcsCoreService();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, service);
        return service;
    }

    /** The presence service of a slot. */
    public synchronized Presence presence(int slotId) {
        Presence presence = mPresences.get(slotId);
        if (presence == null) {
            presence = new Presence();
            mPresences.put(slotId, presence);
        }
        return presence;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public IBinder getPresenceServiceBinder(int slotId) {
        return presence(slotId);
    }

    /** The app has no options service. */
    @Override
    public IBinder getOptionsServiceBinder(int slotId) {
        return null;
    }

    /** One slot's presence service. */
    public static class Presence extends IMtkPresenceService.Stub {
        /** Whether capability exchange was announced available, and the listener handed over. */
        public boolean available;
        public ICapabilityExchangeEventListener listener;
        /** The request ids of every publish and subscribe, in order. */
        public final List<Integer> requestIds = new ArrayList<>();

        private int mReasonHeaderCause;
        private String mReasonHeaderText;
        private int mSubscribeCode = 200;
        private String mSubscribeReason = "OK";
        private int mSubscribeId;
        private List<Uri> mSubscribeUris = Collections.emptyList();
        private IMtkSubscribeResponseCallback mSubscribeCallback;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        /**
         * A document without a presence element is refused as an invalid parameter; otherwise the
         * network answers 200, with the reason header when one was set.
         */
        @Override
        public synchronized void publishMyCap(String pidfXml, int requestId, IMtkPublishResponseCallback callback)
                throws RemoteException {
            requestIds.add(requestId);
            if (!pidfXml.contains("<presence")) {
                callback.onCommandError(requestId, RcsCapabilityExchangeImplBase.COMMAND_CODE_INVALID_PARAM);
            } else if (mReasonHeaderText != null) {
                callback.onNetworkRespHeader(requestId, 200, "OK", mReasonHeaderCause, mReasonHeaderText);
            } else {
                callback.onNetworkResponse(requestId, 200, "OK");
            }
        }

        /** The network response, then on a 2xx one capability document per contact. */
        @Override
        public synchronized void getContactListCap(List<Uri> uris, int requestId,
                IMtkSubscribeResponseCallback callback) throws RemoteException {
            requestIds.add(requestId);
            mSubscribeId = requestId;
            mSubscribeUris = uris;
            mSubscribeCallback = callback;
            callback.onNetworkResponse(requestId, mSubscribeCode, mSubscribeReason);
            if (mSubscribeCode / 100 == 2) {
                notifyCapabilities();
            }
        }

        @Override
        public synchronized void setRcsCapabilityExchangeAvailable(boolean isAvailable,
                ICapabilityExchangeEventListener listener) {
            this.available = isAvailable;
            this.listener = listener;
        }

        /** Later publishes are answered with this reason header. */
        public synchronized void setPublishReasonHeader(int cause, String text) {
            mReasonHeaderCause = cause;
            mReasonHeaderText = text;
        }

        /** Later subscribes get this network response. */
        public synchronized void setSubscribeResponse(int code, String reason) {
            mSubscribeCode = code;
            mSubscribeReason = reason;
        }

        /** One capability document per contact of the last subscription. */
        public synchronized void notifyCapabilities() throws RemoteException {
            for (Uri uri : mSubscribeUris) {
                mSubscribeCallback.onNotifyCapabilitiesUpdate(mSubscribeId, Collections.singletonList(
                        "<presence entity=\"" + uri + "\"><tuple><status><basic>open</basic></status></tuple></presence>"));
            }
        }

        /** Every contact of the last subscription is terminated for that reason. */
        public synchronized void terminateResources(String reason) throws RemoteException {
            List<RcsContactTerminatedReason> reasons = new ArrayList<>();
            for (Uri uri : mSubscribeUris) {
                reasons.add(new RcsContactTerminatedReason(uri, reason));
            }
            mSubscribeCallback.onResourceTerminated(mSubscribeId, reasons);
        }

        /** The last subscription ends. */
        public synchronized void terminate(String reason, long retryAfter) throws RemoteException {
            mSubscribeCallback.onTerminated(mSubscribeId, reason, retryAfter);
        }

        // The events the service sends to the listener it was handed.

        public void requestPublish(int triggerType) throws RemoteException {
            listener.onRequestPublishCapabilities(triggerType);
        }

        public void unpublish() throws RemoteException {
            listener.onUnpublish();
        }

        public void publishUpdated(SipDetails details) throws RemoteException {
            listener.onPublishUpdated(details);
        }

        /** A remote contact asks for this device's capabilities; the answer is kept. */
        public OptionsAnswer remoteCapabilityRequest(Uri contactUri, List<String> remoteCapabilities)
                throws RemoteException {
            OptionsAnswer answer = new OptionsAnswer();
            listener.onRemoteCapabilityRequest(contactUri, remoteCapabilities, answer);
            return answer;
        }
    }

    /** The presence service's callback for one remote capability request, keeping its answer. */
    public static class OptionsAnswer extends IOptionsRequestCallback.Stub {
        public RcsContactUceCapability ownCapabilities;
        public boolean isBlocked;
        public int errorCode;
        public String errorReason;

        @Override
        public void respondToCapabilityRequest(RcsContactUceCapability ownCapabilities, boolean isBlocked) {
            this.ownCapabilities = ownCapabilities;
            this.isBlocked = isBlocked;
        }

        @Override
        public void respondToCapabilityRequestWithError(int code, String reason) {
            errorCode = code;
            errorReason = reason;
        }
    }
}
