/*
 * Robolectric tests of the SIM lock rules in VivoLockUtils. setUp turns the lock on through
 * ro.vivo.sim_lock and installs the service that holds each subscription's IMSI and GID1. Each
 * test sets the operator and the cards through cards() and then asks isInSimLockMode for a phone
 * and a lock item. The cases cover the lock switched off, matching by IMSI prefix, GID1 deciding
 * between cards with one prefix, a test IMSI, two cards, and where the operator value comes from.
 * A last case reads a secure setting with a default.
 */
package com.mediatek.ims;

import static com.mediatek.ims.VivoLockUtils.LOCK_ITEM_DATA;
import static com.mediatek.ims.VivoLockUtils.LOCK_ITEM_INCOMING_CALL;
import static com.mediatek.ims.VivoLockUtils.LOCK_ITEM_OUTING_CALL;
import static com.mediatek.ims.VivoLockUtils.LOCK_ITEM_OUTING_SMS;
import static com.mediatek.ims.VivoLockUtils.LOCK_ITEM_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.android.phone.PhoneSubInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class VivoLockUtilsTest {
    private Application app;
    private PhoneSubInfoService subscribers;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        subscribers = PhoneSubInfoService.install();
        ShadowSystemProperties.override("ro.vivo.sim_lock", "1");
    }

    /** The operator and the cards: slot 0 holds subscription 1, slot 1 subscription 2. */
    private void cards(String operator, String imsi1, String gid1, String imsi2) {
        // cards() overrides the operator on each call, so a test can switch operators between
        // assertions.
        ShadowSystemProperties.override("ro.vgc.customize.comercial", operator);
        SubscriptionInfo sim1 = card(1, 0);
        ShadowSubscriptionManager shadow = Shadows.shadowOf(app.getSystemService(SubscriptionManager.class));
        subscribers.setSubscriber(1, imsi1, gid1);
        // With one card, only subscription 1 is active and available; a second card is always
        // stored without a GID1.
        if (imsi2 == null) {
            shadow.setActiveSubscriptionInfos(sim1);
            shadow.setAvailableSubscriptionInfos(sim1);
        } else {
            SubscriptionInfo sim2 = card(2, 1);
            subscribers.setSubscriber(2, imsi2, null);
            shadow.setActiveSubscriptionInfos(sim1, sim2);
            shadow.setAvailableSubscriptionInfos(sim1, sim2);
        }
        // Called last, so the update sees the operator, the subscribers and the subscription lists
        // just set.
        VivoLockUtils.dynamicUpdateLockState();
    }

    /**
     * Subscription ids are slots plus one, as in card(1, 0) and card(2, 1); the tests ask phone 1
     * about the card in slot 1.
     */
    private static SubscriptionInfo card(int subId, int slot) {
        return new SubscriptionInfo.Builder().setId(subId).setSimSlotIndex(slot).setUiccApplicationsEnabled(true)
                .build();
    }

    private boolean locked(int phoneId, int item) {
        return VivoLockUtils.isInSimLockMode(app, phoneId, item);
    }

    @Test
    public void lockOffLetsEveryCardThrough() {
        // Set after setUp, so the value 0 replaces its 1, and a card with a foreign prefix is then
        // not locked.
        ShadowSystemProperties.override("ro.vivo.sim_lock", "0");
        cards("AIS", "310260000000001", null, null);
        assertFalse(locked(0, LOCK_ITEM_OUTING_CALL));
    }

    @Test
    public void cardMatchesByImsiPrefixOfTheOperator() {
        // Under the first operator, prefix 52003 passes and 52018 is locked. Under the second
        // operator, 50218 passes and 52003 is locked, so a prefix can pass for one operator and
        // fail for another.
        cards("AIS", "520030000000001", null, null);
        assertFalse(locked(0, LOCK_ITEM_OUTING_CALL));
        cards("AIS", "520180000000001", null, null);
        assertTrue(locked(0, LOCK_ITEM_OUTING_CALL));
        cards("DIGI", "502180000000001", null, null);
        assertFalse(locked(0, LOCK_ITEM_DATA));
        cards("DIGI", "520030000000001", null, null);
        assertTrue(locked(0, LOCK_ITEM_DATA));
    }

    @Test
    public void sharedPlmnIsDecidedByGid1() {
        // Every card here starts with 52000, so GID1 decides. For the first operator, 01FF33
        // passes while 0200 and the short 01f are locked. For the next operator, 01ff passes, and
        // so does the prefix 52099 with no GID1.
        cards("DTAC", "520000000000001", "01FF33", null);
        assertFalse(locked(0, LOCK_ITEM_SERVICE));
        cards("DTAC", "520000000000001", "0200", null);
        assertTrue(locked(0, LOCK_ITEM_SERVICE));
        cards("DTAC", "520000000000001", "01f", null);
        assertTrue(locked(0, LOCK_ITEM_SERVICE));
        cards("TRUE", "520000000000001", "01ff", null);
        assertFalse(locked(0, LOCK_ITEM_SERVICE));
        cards("TRUE", "520990000000001", null, null);
        assertFalse(locked(0, LOCK_ITEM_SERVICE));
    }

    @Test
    public void testImsiAlwaysMatches() {
        // The IMSI named by the test is accepted even for an operator that locks other prefixes in
        // twoCardsWithOneMatchedRelaxTheLock.
        cards("SMART", "001010000000001", null, null);
        assertFalse(locked(0, LOCK_ITEM_OUTING_SMS));
    }

    @Test
    public void twoCardsWithOneMatchedRelaxTheLock() {
        // Card 2 has the foreign prefix. Phone 1 keeps service and incoming calls, but its
        // outgoing calls stay locked.
        cards("AIS", "520010000000001", null, "310260000000001");
        assertFalse(locked(1, LOCK_ITEM_SERVICE));
        assertFalse(locked(1, LOCK_ITEM_INCOMING_CALL));
        assertTrue(locked(1, LOCK_ITEM_OUTING_CALL));

        // The relaxed items depend on the operator: here data stays locked while outgoing calls
        // pass, and for the next operator data passes.
        cards("SMART", "515030000000001", null, "310260000000001");
        assertTrue(locked(1, LOCK_ITEM_DATA));
        assertFalse(locked(1, LOCK_ITEM_OUTING_CALL));

        cards("SAFARICOM", "639020000000001", null, "310260000000001");
        assertFalse(locked(1, LOCK_ITEM_DATA));

        // A single card with the same foreign prefix as card 2 above is locked for data.
        cards("SAFARICOM", "310260000000002", null, null);
        assertTrue(locked(0, LOCK_ITEM_DATA));
    }

    @Test
    public void operatorComesFromTheVgcThenTheProductProperty() {
        // The product property names the first operator, and the VGC value wins when it names an
        // operator. Prefix 50216 passes under the second operator but is locked when the VGC value
        // is "NULL". With an empty VGC value, 52001 passes.
        ShadowSystemProperties.override("ro.product.customize.comercial", "AIS");
        cards("DIGI", "502160000000001", null, null);
        assertFalse(locked(0, LOCK_ITEM_DATA));
        cards("NULL", "502160000000001", null, null);
        assertTrue(locked(0, LOCK_ITEM_DATA));
        cards("", "520010000000001", null, null);
        assertFalse(locked(0, LOCK_ITEM_DATA));
    }

    @Test
    public void secureSettingWithDefault() {
        // The stored value 2 is returned, and a key that was never written yields the given
        // default of 5.
        Settings.Secure.putInt(app.getContentResolver(), VivoLockUtils.SETTINGS_ID_DYNAMIC_ACTIVATION, 2);
        assertEquals(2, VivoLockUtils.getSettingsSecureIntValue(app.getContentResolver(),
                VivoLockUtils.SETTINGS_ID_DYNAMIC_ACTIVATION, 0));
        assertEquals(5, VivoLockUtils.getSettingsSecureIntValue(app.getContentResolver(), "missing", 5));
    }
}
