/*
 * Decides whether a SIM lock blocks a given service item on a given SIM slot. The lock settings
 * are cached in static fields when the class loads, and dynamicUpdateLockState can refresh them.
 * They come from system properties, from a phone-lock buffer that the phone-lock manager reads on
 * overseas builds, and from an AT command sent to the EM HAL for factory mode. isInSimLockMode
 * first checks that either the general lock or the MTN lock is in force. It then applies
 * per-operator dual-SIM exemptions. Finally it treats a slot as locked unless its IMSI matches the
 * configured operator's PLMN prefixes.
 */
package com.mediatek.ims;

import android.content.ContentResolver;
import android.content.Context;
import android.os.FtBuild;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.common.utils.VLog;
import com.vivo.phonelock.VivoPhoneLockManager;
import com.vivo.vgc.VgcSdkManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class VivoLockUtils {
    private static final String TAG = "VivoLockUtils_Ims";
    private static final boolean DBG = true;
    public static final String CUSTOMIZE_TRUE = "TRUE";
    public static final String CUSTOMIZE_AIS = "AIS";
    public static final String CUSTOMIZE_DTAC = "DTAC";
    public static final String CUSTOMIZE_DIGI = "DIGI";
    public static final String CUSTOMIZE_SMART = "SMART";
    public static final String CUSTOMIZE_MTN = "MTN";
    public static final String CUSTOMIZE_MTN_DUAL = "MTN_DUAL";
    public static final String CUSTOMIZE_OPTUS = "OPTUS";
    public static final String CUSTOMIZE_TELCELMX = "TELCELMX";
    public static final String CUSTOMIZE_TELSTRA_AU = "TLSAU";
    private static final String CUSTOMIZE_VODACOM = "VODACOM";
    public static final String CUSTOMIZE_SAFARICOM = "SAFARICOM";
    /**
     * Computed once when the class loads and not re-read by dynamicUpdateLockState; false if the
     * VGC query throws.
     */
    public static final boolean IS_DYNAMIC_ACTIVATION_DIRECT_WORK = isDynamicActivationDirectWork();
    /**
     * Computed once when the class loads by sending an AT command; dynamicUpdateLockState does not
     * refresh it, so factory mode stays at its load-time value.
     */
    private static final boolean IS_EM_FACTORY_MODE = isInFactoryMode();
    public static final int DYNAMIC_ACTIVATION_STATE_INVALID = 0;
    /**
     * These item codes are what isInSimLockMode compares against; only LOCK_ITEM_SERVICE,
     * LOCK_ITEM_INCOMING_CALL and LOCK_ITEM_DATA get special handling there.
     */
    public static final int LOCK_ITEM_DATA = 5;
    public static final int LOCK_ITEM_OUTING_CALL = 3;
    public static final int LOCK_ITEM_OUTING_SMS = 1;
    public static final int LOCK_ITEM_INCOMING_CALL = 4;
    public static final int LOCK_ITEM_INCOMING_SMS = 2;
    public static final int LOCK_ITEM_SERVICE = 6;
    public static final String SETTINGS_ID_DYNAMIC_ACTIVATION = "ct_phonelock_dialog_type";
    /**
     * A property or buffer flag counts as on only when it equals exactly this string; any other
     * value, including an empty string, is off.
     */
    private static final String FEATURE_EFFECTIVE = "1";
    private static final String SYSPROP_VGC_COMMERCIAL = "ro.vgc.customize.comercial";
    private static final String SYSPROP_PRODUCT_COMMERCIAL = "ro.product.customize.comercial";
    private static final String SYSPROP_SIM_LOCK_ENABLE = "ro.vivo.sim_lock";
    private static final String SYSPROP_SIM_LOCK_NEED_PASSWORD = "ro.vivo.sim_lock.needpw";
    private static final String RPMB_SIM_LOCK_ENABLE = "isSimlockEnable";
    private static final String RPMB_SIM_LOCK_NEED_PSW = "isSimlockNeedPassword";
    private static final String RPMB_COMMERCIAL = "commercial";
    /**
     * Each entry is matched with startsWith against the IMSI, and sOperatorCustomize decides which
     * set is consulted.
     */
    private static final HashSet<String> AIS_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("52001", "52003"));
    /**
     * For DTAC and TRUE these lists apply only to IMSIs that do not start with 52000; those IMSIs
     * are decided by GID1 instead.
     */
    private static final HashSet<String> DTAC_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("52005", "52018", "52047", "52004", "52099"));
    private static final HashSet<String> TRUE_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("52004", "52099", "52005", "52018", "52047"));
    private static final HashSet<String> DIGI_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("50216", "50218"));
    private static final HashSet<String> SMART_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("51503", "51505"));
    private static final HashSet<String> MTN_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("65510", "65512"));
    private static final HashSet<String> OPTUS_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("50502"));
    private static final HashSet<String> TELCELMX_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("334020", "33402"));
    private static final HashSet<String> TELSTRA_AU_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("5050100","5050101",
        "5050103","5050104","5050120","5050145","5050134","5050135","5050136","5050171","5050172","50571","50572"));
    private static final HashSet<String> VODACOM_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("65501"));
    private static final HashSet<String> SAFARICOM_SIM_PLMN_LIST = new HashSet<>(Arrays.asList("63902"));
    /**
     * Guards the five cached fields below; both dynamicUpdateLockState and isInSimLockMode hold
     * it, so a lock check never sees a half-refreshed set.
     */
    private static final Object mLock = new Object();
    /**
     * Static initializers run in textual order, and this order is required. The buffer must be
     * read before the two flags and the operator string that parse it. sMtnLockSupport must come
     * last because it reads sPasswordPreset and sOperatorCustomize; moved earlier, it would see
     * their default false or null.
     */
    private static byte[] sRpmbFiedls = getVtrustRpmbFileds();
    private static boolean sSimlockSupport = isSimLockFeatureOn();
    private static boolean sPasswordPreset = isSimLockPasswordPreset();
    private static String sOperatorCustomize = getOperatorProp();
    private static boolean sMtnLockSupport = isMtnLockFeatureOn();

    /**
     * The general lock applies only outside factory mode and with the feature on. With a preset
     * password, the live lock flag must also equal "1"; without one, the lock applies as soon as
     * the feature is on. Example: feature on, password preset, and a flag of "" on a non-overseas
     * build gives false.
     */
    private static boolean isSimLockWorks() {
        if (IS_EM_FACTORY_MODE) {
            return false;
        }

        if (!sSimlockSupport) {
            return false;
        }

        if (sPasswordPreset) {
            String lock = isSimLocked();
            if (FEATURE_EFFECTIVE.equals(lock)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Unlike isSimLockWorks, this always requires the live lock flag to equal "1" and never checks
     * sSimlockSupport; sMtnLockSupport already implies a preset password.
     */
    private static boolean isMtnSimLockWorks() {
        if (IS_EM_FACTORY_MODE) {
            return false;
        }

        if (!sMtnLockSupport) {
            return false;
        }

        String lock = isSimLocked();
        if (FEATURE_EFFECTIVE.equals(lock)) {
            return true;
        }
        return false;
    }

    /**
     * Re-reads the buffer, the flags and the operator in the same dependency order as the static
     * initializers; factory mode and the dynamic-activation flag keep their class-load values.
     */
    public static void dynamicUpdateLockState() {
        synchronized (mLock) {
            sRpmbFiedls = getVtrustRpmbFileds();
            sSimlockSupport = isSimLockFeatureOn();
            sPasswordPreset = isSimLockPasswordPreset();
            sOperatorCustomize = getOperatorProp();
            sMtnLockSupport = isMtnLockFeatureOn();
        }
    }

    /**
     * Returns true when item is blocked on phoneId. If neither lock is in force, nothing is
     * blocked. Otherwise a slot is blocked unless its SIM matches the operator, after the dual-SIM
     * exemptions below have had their chance to free the item.
     */
    public static boolean isInSimLockMode(Context context, int phoneId, int item) {
        synchronized (mLock) {
            if(!isSimLockWorks() && !isMtnSimLockWorks()) {
              return false;
            }
            // When exactly two SIMs are active and exactly one matches, the exemption frees items
            // on both slots. AIS frees service and incoming calls, SMART frees every item except
            // data, and SAFARICOM frees all items. Example: on AIS, asking about LOCK_ITEM_DATA
            // skips the exemption and falls through to the match check.
            if (CUSTOMIZE_AIS.equalsIgnoreCase(sOperatorCustomize)) {
                if (isTwoCardsInsertedWithOnlyOneMatchedCondition(context)) {
                    if (item == LOCK_ITEM_SERVICE || item == LOCK_ITEM_INCOMING_CALL) {
                        return false;
                    }
                }
            } else if (CUSTOMIZE_SMART.equalsIgnoreCase(sOperatorCustomize)) {
                if (isTwoCardsInsertedWithOnlyOneMatchedCondition(context)) {
                    if(item != LOCK_ITEM_DATA) {
                        return false;
                    }
                }
            } else if (CUSTOMIZE_SAFARICOM.equalsIgnoreCase(sOperatorCustomize)) {
                if (isTwoCardsInsertedWithOnlyOneMatchedCondition(context)) {
                    return false;
                }
            }

            // A slot with no valid subscription or an empty IMSI never matches, so it is reported
            // as locked.
            return !isOperatorMatchedCardByPhoneId(context, phoneId);
        }
    }

    /**
     * Returns def both when the setting is absent and when the read throws; the error is only
     * logged.
     */
    public static int getSettingsSecureIntValue(ContentResolver cr, String name, int def) {
        int ret = def;
        try {
            ret = Settings.Secure.getInt(cr, name, def);
        } catch (Exception e) {
            loge("getSettingsSecureIntValue err: " + e.getMessage());
        }
        return ret;
    }

    private static boolean isDynamicActivationDirectWork() {
        boolean b = false;
        try {
            b = VgcSdkManager.getInstance().getBool("vtrust_dynamic_activate_direct_work", false);
        } catch (Exception e) {
            loge("isDynamicActivationDirectWork err: " + e.getMessage());
        }
        return b;
    }

    /**
     * The feature is on if either the build property or the buffer's isSimlockEnable field equals
     * "1". With no buffer the field is "", so only the property decides.
     */
    private static boolean isSimLockFeatureOn() {
        String property = SystemProperties.get(SYSPROP_SIM_LOCK_ENABLE, "");
        String enable = isSimLockedEnable();
        VivoLockUtils.logd("simlock support: " + property + ", dynamic: " + enable);
        return (FEATURE_EFFECTIVE.equals(property) || FEATURE_EFFECTIVE.equals(enable));
    }

    /**
     * Same OR of build property and buffer field as isSimLockFeatureOn, here for the
     * password-preset flag.
     */
    private static boolean isSimLockPasswordPreset() {
        String property = SystemProperties.get(SYSPROP_SIM_LOCK_NEED_PASSWORD, "");
        String psw = isSimLockNeedPassword();
        VivoLockUtils.logd("simlock psw preset: " + property + ", dynamic: " + psw);
        return (FEATURE_EFFECTIVE.equals(property) || FEATURE_EFFECTIVE.equals(psw));
    }

    // Dynamic RPMB value wins, then the VGC property, then the product property.
    private static String getOperatorProp() {
        String vgcProp = SystemProperties.get(SYSPROP_VGC_COMMERCIAL, "");
        String comercialProp = SystemProperties.get(SYSPROP_PRODUCT_COMMERCIAL, "");
        String commercial = "";
        String dynamcCommercial = VivoLockUtils.getCommercial();
        // isNullOrEmpty also rejects "NULL" and "-1", so such a buffer value falls through.
        // Example: buffer "-1", VGC "" and product "AIS" gives "AIS".
        if (!isNullOrEmpty(dynamcCommercial)) {
            commercial = dynamcCommercial;
        } else if (!isNullOrEmpty(vgcProp)) {
            commercial = vgcProp;
        } else {
            commercial = comercialProp;
        }

        VivoLockUtils.logd("commercial dynamic: " + dynamcCommercial + ", vgcProp: " + vgcProp +
            ", comercialProp: " + comercialProp + ", final: " + commercial);
        return commercial;
    }

    /**
     * Treats null, "" and the exact strings "NULL" and "-1" as no value; the comparison is
     * case-sensitive, so "null" counts as a value.
     */
    private static boolean isNullOrEmpty(String str) {
        if(TextUtils.isEmpty(str) || TextUtils.equals(str, "NULL") || TextUtils.equals(str, "-1")) {
            return true;
        }
        return false;
    }

    // Queries the EM HAL through an AT command; a reply containing "1" means factory mode.
    private static boolean isInFactoryMode() {
        boolean inFacotryMode = false;
        String rsp = sendComand("AT+BK_WRITE_RPMB=2,EM");
        // On any failure sendComand returns "error", which lacks the quoted 1, so a failed query
        // counts as not in factory mode.
        if (rsp != null && rsp.contains("\"1\"")) {
            inFacotryMode = true;
        }
        VivoLockUtils.logd("factory mode: " + inFacotryMode);
        return inFacotryMode;
    }

    /**
     * Looks up the HAL interface and its getService and commandAT methods by reflection at run
     * time. Returns "error" if the class or a method is missing, if getService yields null, or if
     * anything throws. Otherwise it returns whatever commandAT returns, which may be null.
     */
    private static String sendComand(String cmd) {
        String result = "error";
        try {
            Class<?> atcmdFrameworkClass =
                    Class.forName("vendor.factory.hardware.vivoem.V1_0.IVivoEm");
            Method getServiceMethod = atcmdFrameworkClass.getDeclaredMethod("getService");
            Object atcmdFramework = getServiceMethod.invoke(null);
            if (atcmdFramework == null) {
                VivoLockUtils.loge("getService IAtcmdFramework fail");
                return result;
            }
            Method commandMethod =
                    atcmdFramework.getClass().getDeclaredMethod("commandAT", String.class);
            result = (String) commandMethod.invoke(atcmdFramework, cmd);
        } catch (Exception e) {
            VivoLockUtils.loge("sendComand err: " + e.getMessage());
        }

        return result;
    }

    /**
     * Returns null on non-overseas builds or if the manager throws; the three buffer-field readers
     * below then return "".
     */
    private static byte[] getVtrustRpmbFileds() {
        byte[] b = null;

        if (FtBuild.isOverSeas()) {
            try {
                VivoPhoneLockManager manager = VivoPhoneLockManager.getInstance();
                b = manager.getPhoneLockBuffer();
            } catch (Exception e) {
                VivoLockUtils.loge("getVtrustRpmbFileds err: " + e.getMessage());
            }
        }

        return b;
    }

    /**
     * Returns "" on non-overseas builds, with no buffer, or on error, and callers treat "" as off.
     */
    private static String isSimLockedEnable() {
        String s = "";

        if (FtBuild.isOverSeas()) {
            try {
                if (sRpmbFiedls != null) {
                    VivoPhoneLockManager manager = VivoPhoneLockManager.getInstance();
                    s = manager.getPhoneLockFieldFromBuffer(sRpmbFiedls, RPMB_SIM_LOCK_ENABLE);
                }
            } catch (Exception e) {
                VivoLockUtils.loge("isSimLockedEnable err: " + e.getMessage());
            }
        }

        return s;
    }

    private static String isSimLockNeedPassword() {
        String s = "";

        if (FtBuild.isOverSeas()) {
            try {
                if (sRpmbFiedls != null) {
                    VivoPhoneLockManager manager = VivoPhoneLockManager.getInstance();
                    s = manager.getPhoneLockFieldFromBuffer(sRpmbFiedls, RPMB_SIM_LOCK_NEED_PSW);
                }
            } catch (Exception e) {
                VivoLockUtils.loge("isSimLockNeedPassword err: " + e.getMessage());
            }
        }

        return s;
    }

    /**
     * Queries the manager for the current lock state on every call instead of reading the cached
     * buffer. The result is converted with String.valueOf and compared with "1" by callers; it is
     * "" on non-overseas builds or on error.
     */
    private static String isSimLocked() {
        String s = "";

        if (FtBuild.isOverSeas()) {
            try {
                VivoPhoneLockManager manager = VivoPhoneLockManager.getInstance();
                s = String.valueOf(manager.isSimLocked());
                VivoLockUtils.logd("simlock dynamic current lock flag: " + s);
            } catch (Exception e) {
                VivoLockUtils.loge("isSimLocked err: " + e.getMessage());
            }
        }

        return s;
    }

    /**
     * Returns "" when the buffer is unavailable, which lets getOperatorProp fall back to the
     * system properties.
     */
    private static String getCommercial() {
        String s = "";

        if (FtBuild.isOverSeas()) {
            try {
                if (sRpmbFiedls != null) {
                    VivoPhoneLockManager manager = VivoPhoneLockManager.getInstance();
                    s = manager.getPhoneLockFieldFromBuffer(sRpmbFiedls, RPMB_COMMERCIAL);
                }
            } catch (Exception e) {
                VivoLockUtils.loge("getCommercial err: " + e.getMessage());
            }
        }

        return s;
    }

    /**
     * True with a preset password and an operator string of MTN or MTN_DUAL, in any letter case;
     * it does not depend on sSimlockSupport.
     */
    private static boolean isMtnLockFeatureOn() {
        return sPasswordPreset && (CUSTOMIZE_MTN.equalsIgnoreCase(sOperatorCustomize)
                || CUSTOMIZE_MTN_DUAL.equalsIgnoreCase(sOperatorCustomize));
    }

    /**
     * True only when exactly two SIMs are active and exactly one of slots 0 and 1 matches; the
     * expression is an exclusive or. Example: slot 0 matched and slot 1 not gives true, while both
     * matched gives false.
     */
    private static boolean isTwoCardsInsertedWithOnlyOneMatchedCondition(Context context) {
        boolean b = false;

        if (isDualSimActiveMode(context)) {
            boolean isSim1LockCard = isOperatorMatchedCardByPhoneId(context, 0);
            boolean isSim2LockCard = isOperatorMatchedCardByPhoneId(context, 1);
            b = (!isSim1LockCard && isSim2LockCard) || (isSim1LockCard && !isSim2LockCard);
        }

        return b;
    }

    private static boolean isDualSimActiveMode(Context context) {
        SubscriptionManager subscriptionManager =
                context.getSystemService(SubscriptionManager.class);
        // Counts only subscriptions whose UICC applications are enabled, so a disabled SIM does
        // not count. The test is exactly 2, so three enabled entries also give false.
        List<SubscriptionInfo> activeSubs = subscriptionManager.getAvailableSubscriptionInfoList();
        if (activeSubs == null) {
            return false;
        }
        int activeCount = 0;
        for (SubscriptionInfo subInfo : activeSubs) {
            if (subInfo != null && subInfo.areUiccApplicationsEnabled()) {
                activeCount++;
            }
        }
        VivoLockUtils.logd("isDualSimActiveMode activeCount: " + activeCount);
        return (activeCount == 2);
    }

    private static boolean isOperatorMatchedCardByPhoneId(Context context, int phoneId) {
        // Only the first subscription id of the slot is used; a missing or invalid id returns
        // false.
        int[] subId = SubscriptionManager.getSubId(phoneId);
        if (subId != null && subId.length > 0 && SubscriptionManager.isValidSubscriptionId(subId[0])) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId(subId[0]);
            if (TextUtils.isEmpty(imsi)) {
                return false;
            }
            boolean isOperatorMatched = false;
            // Example: on AIS, the IMSI 520031234567890 starts with 52003 and matches. An operator
            // string not listed in this chain leaves the result false, so only test IMSIs can
            // match.
            if (CUSTOMIZE_AIS.equalsIgnoreCase(sOperatorCustomize)) {
                for (String s : AIS_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            } else if (CUSTOMIZE_DTAC.equalsIgnoreCase(sOperatorCustomize)) {
                // Any IMSI beginning with 52000 skips the list entirely, even though the list also
                // holds 52004 and 52005.
                if (!imsi.startsWith("52000")) {
                    for (String s : DTAC_SIM_PLMN_LIST) {
                        if (imsi.startsWith(s)) {
                            isOperatorMatched = true;
                            break;
                        }
                    }
                } else {
                    // Shared PLMN: decided by the GID1 prefix
                    String gid = tm.getGroupIdLevel1(subId[0]);
                    // A null GID1, or one shorter than four characters, is unmatched; the length
                    // test keeps substring from throwing.
                    if (gid != null && gid.length() >= 4 &&
                        gid.substring(0, 4).equalsIgnoreCase("01ff")) {
                        isOperatorMatched = true;
                    }
                }
            } else if (CUSTOMIZE_TRUE.equalsIgnoreCase(sOperatorCustomize)) {
                // TRUE uses the same split as DTAC: list prefixes for most IMSIs, and the GID1
                // check for IMSIs starting with 52000.
                if (!imsi.startsWith("52000")) {
                    for (String s : TRUE_SIM_PLMN_LIST) {
                        if (imsi.startsWith(s)) {
                            isOperatorMatched = true;
                            break;
                        }
                    }
                } else {
                    String gid = tm.getGroupIdLevel1(subId[0]);
                    if (gid != null && gid.length() >= 4 &&
                        gid.substring(0, 4).equalsIgnoreCase("01ff")) {
                        isOperatorMatched = true;
                    }
                }
            } else if (CUSTOMIZE_DIGI.equalsIgnoreCase(sOperatorCustomize)) {
                for (String s : DIGI_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            } else if (CUSTOMIZE_SMART.equalsIgnoreCase(sOperatorCustomize)) {
                for (String s : SMART_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            } else if (CUSTOMIZE_MTN.equalsIgnoreCase(sOperatorCustomize) ||
                       CUSTOMIZE_MTN_DUAL.equalsIgnoreCase(sOperatorCustomize)) {
                for (String s : MTN_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            } else if (CUSTOMIZE_OPTUS.equalsIgnoreCase(sOperatorCustomize)) {
                for (String s : OPTUS_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            } else if (CUSTOMIZE_TELCELMX.equalsIgnoreCase(sOperatorCustomize)) {
                for (String s : TELCELMX_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            } else if (CUSTOMIZE_TELSTRA_AU.equalsIgnoreCase(sOperatorCustomize)) {
                // A PLMN has at most six digits, so the seven-digit entries also constrain the
                // first digit after the PLMN.
                for (String s : TELSTRA_AU_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            } else if (CUSTOMIZE_VODACOM.equalsIgnoreCase(sOperatorCustomize)) {
                for (String s : VODACOM_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            } else if (CUSTOMIZE_SAFARICOM.equalsIgnoreCase(sOperatorCustomize)) {
                for (String s : SAFARICOM_SIM_PLMN_LIST) {
                    if (imsi.startsWith(s)) {
                        isOperatorMatched = true;
                        break;
                    }
                }
            }
            // Test SIMs always count as matched
            if(isTestImsi(imsi)) {
                isOperatorMatched = true;
            }
            return isOperatorMatched;
        }
        return false;
    }

    /**
     * Uses plain startsWith on fixed leading digits, regardless of operator. Example:
     * 001010123456789 matches through 001.
     */
    private static boolean isTestImsi(String imsi) {
        if(imsi.startsWith("44201") ||
           imsi.startsWith("46099") ||
           imsi.startsWith("001") ||
           imsi.startsWith("002") ||
           imsi.startsWith("003") ||
           imsi.startsWith("004") ||
           imsi.startsWith("005") ||
           imsi.startsWith("006") ||
           imsi.startsWith("007") ||
           imsi.startsWith("008") ||
           imsi.startsWith("009") ||
           imsi.startsWith("010") ||
           imsi.startsWith("011") ||
           imsi.startsWith("012")) {
            return true;
        }
        return false;
    }

    /**
     * DBG is a constant true, so every debug message is sent to VLog.
     */
    private static void logd(String msg) {
        if (DBG) VLog.d(TAG, msg);
    }

    /**
     * Errors are logged unconditionally, even if DBG were false.
     */
    private static void loge(String msg) {
        VLog.e(TAG, msg);
    }
}
