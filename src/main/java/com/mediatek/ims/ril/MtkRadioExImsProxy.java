/*
 * Forwards IMS radio requests to whichever vendor radio binding is installed: IMS bearer
 * confirmation, IMS SMS and its acks, RTT, USSI, XCAP, call barring, video and conference calls,
 * call control and IMS configuration. setAidl installs an AIDL IMS binding and switches the proxy
 * to AIDL mode; otherwise the HIDL binding kept in the inherited mRadioProxyMtk is used. Each
 * request method returns silently when isEmpty() finds no binding. With AIDL it calls the AIDL
 * interface. With HIDL it uses the V3_0 interface when mHalVersion is at least
 * MTK_RADIO_HAL_VERSION_3_0, and an older interface below that. Where the transports need
 * different shapes, lists are copied to arrays or HAL structs are built first, and RemoteException
 * from a request call goes to the caller.
 */
package com.mediatek.ims.ril;

import android.hardware.radio.messaging.CdmaSmsAck;
import android.hardware.radio.messaging.CdmaSmsMessage;
import android.hardware.radio.messaging.GsmSmsMessage;
import android.hardware.radio.messaging.ImsSmsMessage;
import android.os.RemoteException;
import android.telephony.Rlog;

import com.android.internal.telephony.HalVersion;
import com.android.internal.telephony.RILUtils;
import com.android.internal.telephony.UUSInfo;
import com.mediatek.ims.MtkImsBarringCall;

import java.util.ArrayList;

import vendor.mediatek.hardware.mtkradioex.V3_0.IMtkRadioEx;
import vendor.mediatek.hardware.mtkradioex.ims.IMtkRadioExIms;
import vendor.mediatek.hardware.mtkradioex.ims.ImsBarringCall;
import vendor.mediatek.hardware.mtkradioex.voice.ConferenceDial;

/**
 * Holds an AIDL IMS binding beside the HIDL binding owned by the superclass; requests go to
 * exactly one of them, chosen by isAidl().
 */
public class MtkRadioExImsProxy extends MtkRadioExServiceProxy {
    /**
     * volatile, so a binding set by setAidl or dropped by clear() on one thread is visible to
     * threads issuing requests without extra locking.
     */
    private volatile IMtkRadioExIms mImsProxyMtk = null;

    private static final String TAG = "MtkRadioExImsProxy";

    /**
     * Returns the HAL version the caller should keep. The service's reported interface version is
     * only logged. The returned version is raised to MTK_RADIO_HAL_VERSION_4_0 when the supplied
     * one is lower: a supplied 3.0 comes back as 4.0, while a supplied version at or above 4.0 is
     * returned unchanged.
     */
    public HalVersion setAidl(HalVersion halVersion, IMtkRadioExIms radioProxy) {
        // These assignments happen before the remote query, so the binding and AIDL mode stay in
        // place even when the query throws.
        mHalVersion = halVersion;
        mImsProxyMtk = radioProxy;
        mIsAidl = true;

        try {
            // getInterfaceVersion is a binder call; it is the only call in this class whose
            // RemoteException is caught rather than passed on.
            int aidlVer = mImsProxyMtk.getInterfaceVersion();
            HalVersion imsHalMtkVer = ImsRILAdapter.MTK_RADIO_HAL_VERSION_4_0;
            Rlog.d(TAG, "AIDL version=" + aidlVer + ", halVersion=" + imsHalMtkVer);
            if (mHalVersion.less(imsHalMtkVer)) {
                mHalVersion = imsHalMtkVer;
            }
        } catch (RemoteException e) {
            // On failure the supplied halVersion is returned as is, without the raise to 4.0.
            Rlog.e(TAG, "setAidl: " + e);
        }
        return mHalVersion;
    }

    /**
     * Returns the AIDL binding, or null before setAidl has run or after clear().
     */
    public IMtkRadioExIms getAidl() {
        return mImsProxyMtk;
    }

    @Override
    public void clear() {
        // Lets the superclass reset its own state first, then drops the AIDL binding, so isEmpty()
        // reports true once both references are null.
        super.clear();
        mImsProxyMtk = null;
    }

    @Override
    public boolean isEmpty() {
        // True only when neither binding is present. A single non-null binding is enough for
        // requests to go ahead.
        return ((mRadioProxyMtk == null) && (mImsProxyMtk == null));
    }

    /**
     * Indicate if IMS bearer established or not.
     *
     * @param serial Serial for request.
     * @param aid Aid of the Ims bearer requesting.
     * @param action Ims bearer request/release.
     * @param status Ims bearer up/down status.
     * @return void
     */
    public void imsBearerStateConfirm(int serial, int aid, int action, int status)
            throws RemoteException {
        // With no binding the request is neither sent nor reported as failed; the method just
        // returns.
        if (isEmpty()) return;
        if (isAidl()) {
            // The AIDL call takes the same arguments plus a trailing constant 1, which the other
            // AIDL request calls here also append.
            mImsProxyMtk.imsBearerStateConfirm(serial, aid, action, status,
                    1);
        } else {
            // HIDL path: a version at or above 3.0 casts to the V3_0 interface and anything lower
            // casts to V2_0. The stored mHalVersion must therefore match the binding actually
            // held, or the cast throws ClassCastException.
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).imsBearerStateConfirm(serial, aid, action, status);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .imsBearerStateConfirm(serial, aid, action, status);
            }
        }
    }

    /**
     * Set IMS bearer notification enable.
     *
     * @param serial Serial for request.
     * @param enable 1 for enable, 0 for disable.
     * @return void
     */
    public void setImsBearerNotification(int serial, int enable)
            throws RemoteException {
        // enable is passed through as an int on all three paths; this method does no conversion or
        // range check.
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setImsBearerNotification(serial, enable, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setImsBearerNotification(serial, enable);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .setImsBearerNotification(serial, enable);
            }
        }
    }

    /**
     * Send CDMA SMS ack.
     *
     * @param serial Serial for request.
     * @param success true: ack success, false: ack failed.
     * @param cause SMS cause code.
     * @return void
     */
    public void acknowledgeLastIncomingCdmaSmsEx(int serial, boolean success, int cause)
            throws RemoteException {
        // Unlike the GSM ack, each transport needs its own ack struct built here.
        if (isEmpty()) return;
        if (isAidl()) {
            // The AIDL CdmaSmsAck carries the boolean success directly in errorClass.
            CdmaSmsAck msg = new CdmaSmsAck();
            msg.errorClass = success;
            msg.smsCauseCode = cause;
            mImsProxyMtk.acknowledgeLastIncomingCdmaSmsEx(serial, msg,
                    1);
        } else {
            android.hardware.radio.V1_0.CdmaSmsAck msg =
                    new android.hardware.radio.V1_0.CdmaSmsAck();
            // The HIDL V1_0 struct takes an int errorClass, so success becomes 0 and failure
            // becomes 1; for example, success=false sends errorClass 1.
            msg.errorClass = !success ? 1 : 0;
            msg.smsCauseCode = cause;
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).acknowledgeLastIncomingCdmaSmsEx(serial, msg);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .acknowledgeLastIncomingCdmaSmsEx(serial, msg);
            }
        }
    }

    /**
     * Send GSM SMS ack.
     *
     * @param serial Serial for request.
     * @param success true: ack success, false: ack failed.
     * @param cause SMS failure cause.
     * @return void
     */
    public void acknowledgeLastIncomingGsmSmsEx(int serial, boolean success, int cause)
            throws RemoteException {
        // success and cause reach each transport unchanged; no struct is built, unlike the CDMA
        // ack.
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.acknowledgeLastIncomingGsmSmsEx(serial, success, cause,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).acknowledgeLastIncomingGsmSmsEx(serial,
                        success, cause);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .acknowledgeLastIncomingGsmSmsEx(serial, success, cause);
            }
        }
    }

    /**
     * Send IMS SMS.
     *
     * @param serial Serial for request.
     * @param smscPdu Smsc address for a GSM message.
     * @param gsmPdu Pdu of a GSM message, or null.
     * @param cdmaPdu Pdu of a CDMA message, or null.
     * @param retry Whether this is a retry.
     * @param messageRef Message reference for a given message.
     * @return void
     */
    public void sendImsSmsEx(int serial, String smscPdu, String gsmPdu, byte[] cdmaPdu,
            boolean retry, int messageRef) throws RemoteException {
        // smscPdu is used only when building a GSM message; it is ignored for a CDMA-only send.
        if (isEmpty()) return;
        if (isAidl()) {
            ImsSmsMessage msg = new ImsSmsMessage();
            // The AIDL tech value is chosen by which PDU is present, with the GSM check first.
            // With both PDUs null, nothing is sent and the method returns quietly.
            if (gsmPdu != null) {
                msg.tech = 0;
            } else if (cdmaPdu != null) {
                msg.tech = 1;
            } else {
                return;
            }
            msg.retry = retry;
            msg.messageRef = messageRef;
            if (gsmPdu != null) {
                // The array for the technology not in use is set to length zero rather than left
                // null.
                msg.cdmaMessage = new CdmaSmsMessage[0];
                msg.gsmMessage = new GsmSmsMessage[1];
                msg.gsmMessage[0] = RILUtils.convertToHalGsmSmsMessageAidl(smscPdu, gsmPdu);
            }
            if (cdmaPdu != null) {
                msg.cdmaMessage = new CdmaSmsMessage[1];
                msg.cdmaMessage[0] = RILUtils.convertToHalCdmaSmsMessageAidl(cdmaPdu);
                msg.gsmMessage = new GsmSmsMessage[0];
            }
            mImsProxyMtk.sendImsSmsEx(serial, msg, 1);
        } else {
            // The HIDL path has no early return for two null PDUs, and it uses tech values 1 and 2
            // where the AIDL path uses 0 and 1.
            android.hardware.radio.V1_0.ImsSmsMessage msg =
                    new android.hardware.radio.V1_0.ImsSmsMessage();
            msg.retry = retry;
            msg.messageRef = messageRef;
            if (gsmPdu != null) {
                msg.tech = 1;
                // gsmMessage and cdmaMessage are lists the HIDL struct already creates, so the
                // converted message is appended instead of assigned.
                msg.gsmMessage.add(RILUtils.convertToHalGsmSmsMessage(smscPdu, gsmPdu));
            }
            if (cdmaPdu != null) {
                msg.tech = 2;
                msg.cdmaMessage.add(RILUtils.convertToHalCdmaSmsMessage(cdmaPdu));
            }
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).sendImsSmsEx(serial, msg);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .sendImsSmsEx(serial, msg);
            }
        }
    }

    /**
     * Answers an RTT modify request for callId with the given result code; the code is forwarded
     * unchanged.
     */
    public void rttModifyRequestResponse(int serial, int callId, int result)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.rttModifyRequestResponse(serial, callId, result,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).rttModifyRequestResponse(serial, callId, result);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .rttModifyRequestResponse(serial, callId, result);
            }
        }
    }

    /**
     * Asks to move callId to newMode; newMode is forwarded as given, with no validation here.
     */
    public void sendRttModifyRequest(int serial, int callId, int newMode)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.sendRttModifyRequest(serial, callId, newMode,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).sendRttModifyRequest(serial, callId, newMode);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .sendRttModifyRequest(serial, callId, newMode);
            }
        }
    }

    /**
     * lenOfString travels next to text unchanged; nothing here checks it against text.length().
     */
    public void sendRttText(int serial, int callId, int lenOfString, String text)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.sendRttText(serial, callId, lenOfString, text,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).sendRttText(serial, callId, lenOfString, text);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .sendRttText(serial, callId, lenOfString, text);
            }
        }
    }

    /**
     * Unlike the other RTT requests, this one names no call: only serial and mode are sent.
     */
    public void setRttMode(int serial, int mode)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setRttMode(serial, mode, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setRttMode(serial, mode);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .setRttMode(serial, mode);
            }
        }
    }

    /**
     * audio is an int flag for the given callId and is forwarded unchanged.
     */
    public void toggleRttAudioIndication(int serial, int callId, int audio)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.toggleRttAudioIndication(serial, callId, audio,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).toggleRttAudioIndication(serial, callId, audio);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .toggleRttAudioIndication(serial, callId, audio);
            }
        }
    }

    /**
     * The request carries nothing beyond the serial on any transport.
     */
    public void queryVopsStatus(int serial)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.queryVopsStatus(serial, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).queryVopsStatus(serial);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .queryVopsStatus(serial);
            }
        }
    }

    /**
     * Like queryVopsStatus, the request carries only the serial.
     */
    public void setImsRegistrationReport(int serial)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setImsRegistrationReport(serial, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setImsRegistrationReport(serial);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .setImsRegistrationReport(serial);
            }
        }
    }

    /**
     * Cancels USSI using only the serial; no session or string identifies which exchange is meant.
     */
    public void cancelUssi(int serial)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.cancelUssi(serial, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).cancelUssi(serial);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .cancelUssi(serial);
            }
        }
    }

    /**
     * Serial-only request on every transport.
     */
    public void getXcapStatus(int serial)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.getXcapStatus(serial, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).getXcapStatus(serial);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .getXcapStatus(serial);
            }
        }
    }

    /**
     * ussiString is passed through as given; null or empty values are not checked here.
     */
    public void sendUssi(int serial, String ussiString)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.sendUssi(serial, ussiString, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).sendUssi(serial, ussiString);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .sendUssi(serial, ussiString);
            }
        }
    }

    /**
     * userAgent is forwarded unchanged to the selected binding.
     */
    public void setupXcapUserAgentString(int serial, String userAgent)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setupXcapUserAgentString(serial, userAgent, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setupXcapUserAgentString(serial, userAgent);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setupXcapUserAgentString(serial, userAgent);
            }
        }
    }

    /**
     * Only an AIDL binding receives this request; with just a HIDL binding present, the method
     * returns without sending anything.
     */
    public void getBarringCalls(int serial, int serviceClass)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.getBarringCalls(serial, serviceClass, 1);
        }
    }

    /**
     * Copies each MtkImsBarringCall into a new AIDL ImsBarringCall at the same index. Like
     * getBarringCalls, this sends nothing over HIDL. A null calls array throws
     * NullPointerException at calls.length, and an empty array sends an empty one.
     */
    public void setBarringCalls(int serial, MtkImsBarringCall[] calls)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            ImsBarringCall[] bCalls = new ImsBarringCall[calls.length];
            for (int i = 0; i < calls.length; i++) {
                bCalls[i] = new ImsBarringCall();
                bCalls[i].status = calls[i].status;
                bCalls[i].serviceClass = calls[i].serviceClass;
                bCalls[i].toa = calls[i].toa;
                // A null number is replaced by an empty string; status, serviceClass and toa are
                // copied without change.
                bCalls[i].number = (calls[i].number != null) ? calls[i].number : "";
            }
            mImsProxyMtk.setBarringCalls(serial, bCalls, 1);
        }
    }

    /**
     * video and callId are forwarded unchanged; note that the argument order here puts video
     * before callId.
     */
    public void videoCallAccept(int serial, int video, int callId)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.videoCallAccept(serial, video, callId, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).videoCallAccept(serial, video, callId);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).videoCallAccept(serial, video, callId);
            }
        }
    }

    /**
     * The AIDL call takes a String[], so the list is copied element by element, keeping its order;
     * for example, a two-item list becomes a two-item array. A null list throws at event.size().
     */
    public void videoRingtoneEventRequest(int serial, ArrayList<String> event)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            int length = event.size();
            String[] data = new String[length];
            for (int i = 0; i < length; i++) {
                data[i] = event.get(i);
            }
            mImsProxyMtk.videoRingtoneEventRequest(serial, data,
                    1);
        } else {
            // HIDL keeps the ArrayList as is. Below 3.0 this method casts to the V2_2 interface,
            // unlike the V2_0 cast used by the other requests here.
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).videoRingtoneEventRequest(serial, event);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_2.IMtkRadioEx)
                        mRadioProxyMtk).videoRingtoneEventRequest(serial, event);
            }
        }
    }

    /**
     * The address, CLIR mode and UUS info are packed into a dial struct by RILUtils. The AIDL and
     * HIDL branches each use their own converter, since the struct types differ.
     */
    public void vtDial(int serial, String address, int clirMode, UUSInfo uusInfo)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.vtDial(serial,
                    RILUtils.convertToHalDialAidl(address, clirMode, uusInfo),
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).vtDial(serial,
                        RILUtils.convertToHalDial(address, clirMode, uusInfo));
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).vtDial(serial,
                        RILUtils.convertToHalDial(address, clirMode, uusInfo));
            }
        }
    }

    /**
     * The SIP URI goes as a plain string; no dial struct is built, unlike vtDial.
     */
    public void vtDialWithSipUri(int serial, String address)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.vtDialWithSipUri(serial, address, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).vtDialWithSipUri(serial, address);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).vtDialWithSipUri(serial, address);
            }
        }
    }

    /**
     * Builds a ConferenceDial struct of the type each transport expects. Iterating participants on
     * the HIDL paths throws NullPointerException when it is null.
     */
    public void conferenceDial(int serial, String[] participants, int clirMode, boolean isVideoCall)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            ConferenceDial dialInfo = new ConferenceDial();
            dialInfo.clir = clirMode;
            dialInfo.isVideoCall = isVideoCall;
            // The AIDL struct holds the caller's array itself, not a copy, so later changes to
            // participants before the call would be seen.
            dialInfo.dialNumbers = participants;
            mImsProxyMtk.conferenceDial(serial, dialInfo, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                vendor.mediatek.hardware.mtkradioex.V3_0.ConferenceDial
                        dialInfo = new vendor.mediatek.hardware.mtkradioex.V3_0.ConferenceDial();
                dialInfo.clir = clirMode;
                dialInfo.isVideoCall = isVideoCall;
                // HIDL structs hold a list, so each participant is appended in order; an empty
                // array yields an empty list.
                for (String dialNumber : participants) {
                    dialInfo.dialNumbers.add(dialNumber);
                }
                ((IMtkRadioEx) mRadioProxyMtk).conferenceDial(serial, dialInfo);
            } else {
                vendor.mediatek.hardware.mtkradioex.V2_0.ConferenceDial
                        dialInfo = new vendor.mediatek.hardware.mtkradioex.V2_0.ConferenceDial();
                dialInfo.clir = clirMode;
                dialInfo.isVideoCall = isVideoCall;
                for (String dialNumber : participants) {
                    dialInfo.dialNumbers.add(dialNumber);
                }
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx) mRadioProxyMtk)
                        .conferenceDial(serial, dialInfo);
            }
        }
    }

    /**
     * type selects the control action and callId the call; both are forwarded without checks.
     */
    public void controlCall(int serial, int type, int callId)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.controlCall(serial, type, callId, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).controlCall(serial, type, callId);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).controlCall(serial, type, callId);
            }
        }
    }

    /**
     * addr names the conference member that type acts on within confCallId; callId is sent as a
     * separate argument.
     */
    public void controlImsConferenceCallMember(int serial, int type, int confCallId,
            String addr, int callId)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.controlImsConferenceCallMember(serial, type, confCallId, addr,
                    callId, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).controlImsConferenceCallMember(
                        serial, type, confCallId, addr, callId);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).controlImsConferenceCallMember(
                        serial, type, confCallId, addr, callId);
            }
        }
    }

    /**
     * Voice counterpart of vtDialWithSipUri: the address is sent as a plain string with no dial
     * struct.
     */
    public void dialWithSipUri(int serial, String address)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.dialWithSipUri(serial, address, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).dialWithSipUri(serial, address);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).dialWithSipUri(serial, address);
            }
        }
    }

    /**
     * approve and callId are forwarded unchanged.
     */
    public void eccRedialApprove(int serial, int approve, int callId)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.eccRedialApprove(serial, approve, callId,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).eccRedialApprove(serial, approve, callId);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).eccRedialApprove(serial, approve, callId);
            }
        }
    }

    /**
     * Only serial and callId are sent; no cause or reason accompanies the release.
     */
    public void forceReleaseCall(int serial, int callId)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.forceReleaseCall(serial, callId, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).forceReleaseCall(serial, callId);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).forceReleaseCall(serial, callId);
            }
        }
    }

    /**
     * number and type are forwarded as given; note that the argument order puts number before
     * type.
     */
    public void imsEctCommand(int serial, String number, int type)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.imsEctCommand(serial, number, type, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).imsEctCommand(serial, number, type);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).imsEctCommand(serial, number, type);
            }
        }
    }

    /**
     * target and isVideoCall are forwarded as given.
     */
    public void pullCall(int serial, String target, boolean isVideoCall)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.pullCall(serial, target, isVideoCall, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).pullCall(serial, target, isVideoCall);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).pullCall(serial, target, isVideoCall);
            }
        }
    }

    /**
     * The AIDL path needs at least six entries and sends exactly the first six. For example, a
     * four-item list throws IndexOutOfBoundsException at info.get(4), and a seventh item is
     * dropped. HIDL passes the whole list whatever its size.
     */
    public void setCallAdditionalInfo(int serial, ArrayList<String> info)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            String[] data = {info.get(0), info.get(1), info.get(2),
                             info.get(3), info.get(4), info.get(5)};
            mImsProxyMtk.setCallAdditionalInfo(serial, data, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setCallAdditionalInfo(serial, info);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setCallAdditionalInfo(serial, info);
            }
        }
    }

    /**
     * mode is forwarded as an int to the chosen binding.
     */
    public void setImsCallMode(int serial, int mode)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setImsCallMode(serial, mode, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setImsCallMode(serial, mode);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setImsCallMode(serial, mode);
            }
        }
    }

    /**
     * The AIDL path needs at least four entries and sends only the first four; fewer entries throw
     * IndexOutOfBoundsException. HIDL sends the list unchanged.
     */
    public void setSipHeader(int serial, ArrayList<String> arrListData)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            String[] data = {arrListData.get(0), arrListData.get(1),
                             arrListData.get(2), arrListData.get(3)};
            mImsProxyMtk.setSipHeader(serial, data, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setSipHeader(serial, arrListData);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setSipHeader(serial, arrListData);
            }
        }
    }

    /**
     * The AIDL path sends the first two entries and needs at least two; HIDL receives the full
     * list.
     */
    public void setSipHeaderReport(int serial, ArrayList<String> arrListData)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            String[] data = {arrListData.get(0), arrListData.get(1)};
            mImsProxyMtk.setSipHeaderReport(serial, data, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setSipHeaderReport(serial, arrListData);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setSipHeaderReport(serial, arrListData);
            }
        }
    }

    /**
     * feature and network are sent as given; the value is not returned by this void method.
     */
    public void getImsCfgFeatureValue(int serial, int feature, int network)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.getImsCfgFeatureValue(serial, feature, network,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).getImsCfgFeatureValue(serial, feature, network);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).getImsCfgFeatureValue(serial, feature, network);
            }
        }
    }

    /**
     * Serial plus a single item number on every transport.
     */
    public void getImsCfgProvisionValue(int serial, int item)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.getImsCfgProvisionValue(serial, item, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).getImsCfgProvisionValue(serial, item);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).getImsCfgProvisionValue(serial, item);
            }
        }
    }

    /**
     * Same argument shape as getImsCfgProvisionValue: serial and item.
     */
    public void getImsCfgResourceCapValue(int serial, int item)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.getImsCfgResourceCapValue(serial, item, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).getImsCfgResourceCapValue(serial, item);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).getImsCfgResourceCapValue(serial, item);
            }
        }
    }

    /**
     * Serial-only request.
     */
    public void getVoiceDomainPreference(int serial)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.getVoiceDomainPreference(serial, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).getVoiceDomainPreference(serial);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).getVoiceDomainPreference(serial);
            }
        }
    }

    /**
     * isLast is an int forwarded unchanged together with feature, network and state.
     */
    public void setImsCfgFeatureValue(int serial, int feature, int network, int state, int isLast)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setImsCfgFeatureValue(serial, feature, network, state, isLast,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setImsCfgFeatureValue(serial, feature,
                        network, state, isLast);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setImsCfgFeatureValue(serial, feature, network, state,
                        isLast);
            }
        }
    }

    /**
     * value is a String, not an int, on every transport.
     */
    public void setImsCfgProvisionValue(int serial, int item, String value)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setImsCfgProvisionValue(serial, item, value,
                    1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setImsCfgProvisionValue(serial, item, value);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setImsCfgProvisionValue(serial, item, value);
            }
        }
    }

    /**
     * Six boolean switches are passed positionally in the same order on all three paths, so
     * reordering parameters here would silently swap settings.
     */
    public void setImscfg(int serial, boolean volteEnable, boolean vilteEnable,
            boolean vowifiEnable, boolean viwifiEnable, boolean smsEnable, boolean eimsEnable)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setImscfg(serial, volteEnable, vilteEnable, vowifiEnable,
                    viwifiEnable, smsEnable, eimsEnable, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setImscfg(serial, volteEnable, vilteEnable,
                        vowifiEnable, viwifiEnable, smsEnable, eimsEnable);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setImscfg(serial, volteEnable, vilteEnable, vowifiEnable,
                        viwifiEnable, smsEnable, eimsEnable);
            }
        }
    }

    /**
     * item is forwarded unchanged.
     */
    public void setVoiceDomainPreference(int serial, int item)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setVoiceDomainPreference(serial, item, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setVoiceDomainPreference(serial, item);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setVoiceDomainPreference(serial, item);
            }
        }
    }

    /**
     * Same shape as setVoiceDomainPreference: serial and one int item.
     */
    public void setWfcProfile(int serial, int item)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setWfcProfile(serial, item, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setWfcProfile(serial, item);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setWfcProfile(serial, item);
            }
        }
    }

    /**
     * keys and values each travel as a single string, with type alongside; no splitting or pairing
     * is done here.
     */
    public void setModemImsCfg(int serial, String keys, String values, int type)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.setModemImsCfg(serial, keys, values, type, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).setModemImsCfg(serial, keys, values, type);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).setModemImsCfg(serial, keys, values, type);
            }
        }
    }

    /**
     * Serial-only request.
     */
    public void querySsacStatus(int serial)
            throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.querySsacStatus(serial, 1);
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).querySsacStatus(serial);
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).querySsacStatus(serial);
            }
        }
    }

    /**
     * Overrides the superclass ack so it uses the AIDL binding when installed. Unlike the request
     * methods, it sends neither a serial nor the trailing constant.
     */
    @Override
    public void responseAcknowledgementMtk() throws RemoteException {
        if (isEmpty()) return;
        if (isAidl()) {
            mImsProxyMtk.responseAcknowledgementMtk();
        } else {
            if (mHalVersion.greaterOrEqual(ImsRILAdapter.MTK_RADIO_HAL_VERSION_3_0)) {
                ((IMtkRadioEx) mRadioProxyMtk).responseAcknowledgementMtk();
            } else {
                ((vendor.mediatek.hardware.mtkradioex.V2_0.IMtkRadioEx)
                        mRadioProxyMtk).responseAcknowledgementMtk();
            }
        }
    }
}
