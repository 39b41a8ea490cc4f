/*
 * Robolectric tests of MtkRcsCapabilityExchangeImpl with RcsCoreService installed in the test
 * application. Framework implements the IMS listener and both response callbacks, logging each
 * call as a string so a test can compare the whole ordered list. setUp turns single registration
 * on. create() builds the implementation for slot 0 and idles the main looper, so the work posted
 * by the constructor has run before the test checks the binding. The tests cover forwarded
 * presence events, remote capability requests, the single registration switch, a locked user, lost
 * and refused connections, publish and subscribe responses, and null arguments.
 */
package com.mediatek.ims.uce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.UserManager;
import android.telephony.ims.RcsContactUceCapability;
import android.telephony.ims.SipDetails;
import android.telephony.ims.stub.CapabilityExchangeEventListener;
import android.telephony.ims.stub.RcsCapabilityExchangeImplBase.PublishResponseCallback;
import android.telephony.ims.stub.RcsCapabilityExchangeImplBase.SubscribeResponseCallback;
import android.util.Pair;

import com.mediatek.presence.service.RcsCoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MtkRcsCapabilityExchangeImplTest {
    /**
     * Publish content; publishResponseIsHeardOnce sets it against "<empty/>", which draws a
     * command error instead of a network response.
     */
    private static final String PIDF = "<presence entity=\"tel:+15550100\"/>";
    /**
     * A feature tag that a remote request names twice; Framework receives the tags as a Set, so it
     * logs the tag once.
     */
    private static final String CHAT = "+g.3gpp.icsi-ref=\"urn%3Aurn-7%3A3gpp-service.ims.icsi.oma.cpm.session\"";
    /**
     * Two contacts, so resource termination yields one event for each contact, in this order.
     */
    private static final List<Uri> CONTACTS = Arrays.asList(Uri.parse("tel:+15550101"), Uri.parse("tel:+15550102"));

    private Application app;
    private RcsCoreService core;
    /**
     * One Framework per test. It is passed as the listener at construction and as the response
     * callback to each publish and subscribe.
     */
    private final Framework framework = new Framework();

    /** The IMS framework's listener and callbacks, recording what they hear. */
    public static class Framework implements CapabilityExchangeEventListener, PublishResponseCallback,
            SubscribeResponseCallback {
        /**
         * Ordered record of every callback. Its string forms decide what each assertion compares;
         * for example, onNetworkResponse(code, reason) logs only the code.
         */
        public final List<String> events = new ArrayList<>();
        /** The answer to a remote capability request; without it the request gets an error. */
        public RcsContactUceCapability ownCapabilities;

        @Override
        public void onRequestPublishCapabilities(int publishTriggerType) {
            events.add("requestPublish:" + publishTriggerType);
        }

        @Override
        public void onUnpublish() {
            events.add("unpublish");
        }

        @Override
        public void onPublishUpdated(SipDetails details) {
            events.add("publishUpdated:" + details.getResponseCode());
        }

        @Override
        public void onRemoteCapabilityRequest(Uri contactUri, Set<String> remoteCapabilities,
                OptionsRequestCallback callback) {
            // The request is logged before the reply, which goes back through the callback the
            // service supplied. The reply is either the own capabilities, not blocked, or error
            // 480 with its reason.
            events.add("remoteCapabilityRequest:" + contactUri + ":" + remoteCapabilities);
            if (ownCapabilities != null) {
                callback.onRespondToCapabilityRequest(ownCapabilities, false);
            } else {
                callback.onRespondToCapabilityRequestWithError(480, "Temporarily Unavailable");
            }
        }

        @Override
        public void onCommandError(int code) {
            events.add("commandError:" + code);
        }

        @Override
        public void onNetworkResponse(int code, String reason) {
            events.add("network:" + code);
        }

        /**
         * The reason-header overload logs the cause and text as well, which tells a response with
         * a reason header apart from one without.
         */
        @Override
        public void onNetworkResponse(int code, String reasonPhrase, int reasonHeaderCause, String reasonHeaderText) {
            events.add("network:" + code + ":" + reasonHeaderCause + ":" + reasonHeaderText);
        }

        @Override
        public void onNetworkResponse(SipDetails details) {
            events.add("network:" + details.getResponseCode());
        }

        @Override
        public void onNotifyCapabilitiesUpdate(List<String> pidfXmls) {
            events.add("notify:" + pidfXmls.size());
        }

        @Override
        public void onResourceTerminated(List<Pair<Uri, String>> uriTerminatedReason) {
            // One event per terminated URI, in list order, each with its reason.
            for (Pair<Uri, String> pair : uriTerminatedReason) {
                events.add("resourceTerminated:" + pair.first + ":" + pair.second);
            }
        }

        @Override
        public void onTerminated(String reason, long retryAfterMilliseconds) {
            events.add("terminated:" + reason + ":" + retryAfterMilliseconds);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        core = RcsCoreService.install(app);
        // On by default; withoutSingleRegistrationNothingBindsOrIsSent turns it off before
        // create().
        ShadowSystemProperties.override("ro.vendor.rcs.single_registration", "1");
    }

    private MtkRcsCapabilityExchangeImpl create() {
        MtkRcsCapabilityExchangeImpl impl = new MtkRcsCapabilityExchangeImpl(0, app, framework);
        shadowOf(Looper.getMainLooper()).idle();
        return impl;
    }

    @Test
    public void bindsAnnouncesItselfAndPassesEventsOn() throws Exception {
        // After create, the slot 0 presence is marked available, and events sent from the core
        // arrive at the framework in the order they were sent.
        create();
        RcsCoreService.Presence presence = core.presence(0);
        assertTrue(presence.available);
        presence.requestPublish(2);
        presence.unpublish();
        presence.publishUpdated(new SipDetails.Builder(SipDetails.METHOD_PUBLISH)
                .setSipResponseCode(200, "OK").build());
        assertEquals(Arrays.asList("requestPublish:2", "unpublish", "publishUpdated:200"), framework.events);
    }

    @Test
    public void remoteCapabilityRequestIsAnsweredByTheFramework() throws Exception {
        create();
        RcsCoreService.Presence presence = core.presence(0);
        framework.ownCapabilities = new RcsContactUceCapability.OptionsBuilder(Uri.parse("tel:+15550100"))
                .addFeatureTag(CHAT).build();
        // CHAT is named twice but logged once. The answer carries the framework's own capabilities
        // with isBlocked false.
        RcsCoreService.OptionsAnswer answer = presence.remoteCapabilityRequest(CONTACTS.get(0),
                Arrays.asList(CHAT, CHAT));
        assertEquals(Collections.singleton(CHAT), answer.ownCapabilities.getFeatureTags());
        assertFalse(answer.isBlocked);

        // With no own capabilities, the answer holds no capabilities, only error 480 and its
        // reason.
        framework.ownCapabilities = null;
        answer = presence.remoteCapabilityRequest(CONTACTS.get(1), Collections.emptyList());
        assertNull(answer.ownCapabilities);
        assertEquals(480, answer.errorCode);
        assertEquals("Temporarily Unavailable", answer.errorReason);
        assertEquals(Arrays.asList("remoteCapabilityRequest:tel:+15550101:[" + CHAT + "]",
                "remoteCapabilityRequest:tel:+15550102:[]"), framework.events);
    }

    @Test
    public void withoutSingleRegistrationNothingBindsOrIsSent() {
        // Set before create so that the constructor sees it off. Publish and subscribe then
        // neither bind nor reach the core nor call back.
        ShadowSystemProperties.override("ro.vendor.rcs.single_registration", "0");
        MtkRcsCapabilityExchangeImpl impl = create();
        impl.publishCapabilities(PIDF, framework);
        impl.subscribeForCapabilities(CONTACTS, framework);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(core.presence(0).requestIds.isEmpty());
        assertTrue(framework.events.isEmpty());
    }

    @Test
    public void lockedUserBindsOnceUnlocked() {
        // The user starts locked, so create binds nothing. Two unlock broadcasts still leave
        // exactly one bound connection, so a repeated unlock does not bind again.
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).setUserUnlocked(false);
        create();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_UNLOCKED));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_UNLOCKED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(core.presence(0).available);
    }

    @Test
    public void lostConnectionClearsTheServiceAndBindsAgain() {
        MtkRcsCapabilityExchangeImpl impl = create();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // The service goes away. A publish before the looper runs reaches no core, so the
        // reference to the service has been cleared.
        connection.onServiceDisconnected(RcsCoreService.COMPONENT);
        impl.publishCapabilities(PIDF, framework);
        assertTrue(core.presence(0).requestIds.isEmpty());

        // Idling runs the rebind after the disconnect; the next publish then reaches the core as
        // request 1.
        shadowOf(Looper.getMainLooper()).idle();
        impl.publishCapabilities(PIDF, framework);
        assertEquals(Collections.singletonList(1), core.presence(0).requestIds);
    }

    @Test
    public void refusedBindIsRetriedEverySecond() {
        // The bind is refused, and each attempt logs connectToRcsCoreService. bindAttempts counts
        // those lines: 1 at create, 2 after one second and 3 after two.
        shadowOf(app).declareComponentUnbindable(RcsCoreService.COMPONENT);
        create();
        assertEquals(1, bindAttempts());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, bindAttempts());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, bindAttempts());
    }

    private static long bindAttempts() {
        // Counts every logged message so far that contains the method name.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains("connectToRcsCoreService")).count();
    }

    @Test
    public void publishResponseIsHeardOnce() throws Exception {
        MtkRcsCapabilityExchangeImpl impl = create();
        RcsCoreService.Presence presence = core.presence(0);
        impl.publishCapabilities(PIDF, framework);
        // Request ids count up from 1, one per publish. Request 1 is answered through the
        // implementation's own callback with 200. Request 2, with "<empty/>", gives
        // commandError:2. Request 3, after the core sets reason header 7, gives the four-argument
        // network response. There is one event per request, so no response is delivered twice.
        impl.mPublishResponseCallback.onNetworkResponse(1, 200, "OK");
        impl.publishCapabilities("<empty/>", framework);
        presence.setPublishReasonHeader(7, "retry later");
        impl.publishCapabilities(PIDF, framework);
        assertEquals(Arrays.asList(1, 2, 3), presence.requestIds);
        assertEquals(Arrays.asList("network:200", "commandError:2", "network:200:7:retry later"), framework.events);
    }

    @Test
    public void subscriptionLastsUntilTerminated() throws Exception {
        MtkRcsCapabilityExchangeImpl impl = create();
        RcsCoreService.Presence presence = core.presence(0);
        impl.subscribeForCapabilities(CONTACTS, framework);
        presence.notifyCapabilities();
        presence.terminateResources("deactivated");
        presence.terminate("timeout", 30);
        presence.notifyCapabilities();
        // The subscribe reaches the core as a single request with id 0x400000. The expected list
        // gives the whole order: the 200 response, the notifies, one resource termination per
        // contact, and the termination with its retry of 30. Because the list ends there, the
        // notify after terminate adds nothing.
        assertEquals(Collections.singletonList(0x400000), presence.requestIds);
        assertEquals(Arrays.asList("network:200", "notify:1", "notify:1", "notify:1", "notify:1",
                "resourceTerminated:tel:+15550101:deactivated", "resourceTerminated:tel:+15550102:deactivated",
                "terminated:timeout:30"), framework.events);
    }

    @Test
    public void failedSubscriptionEnds() throws Exception {
        MtkRcsCapabilityExchangeImpl impl = create();
        RcsCoreService.Presence presence = core.presence(0);
        // The core answers the subscribe with 404, so the framework hears only network:404, and
        // the later notify is dropped.
        presence.setSubscribeResponse(404, "Not Found");
        impl.subscribeForCapabilities(CONTACTS, framework);
        presence.notifyCapabilities();
        assertEquals(Collections.singletonList("network:404"), framework.events);
    }

    @Test
    public void nullArgumentsAreRefused() {
        MtkRcsCapabilityExchangeImpl impl = create();
        // Each null argument throws a NullPointerException, and the core still holds no request id
        // afterwards. The event listener field is set all the same.
        assertThrows(NullPointerException.class, () -> impl.publishCapabilities(null, framework));
        assertThrows(NullPointerException.class, () -> impl.publishCapabilities(PIDF, null));
        assertThrows(NullPointerException.class, () -> impl.subscribeForCapabilities(null, framework));
        assertThrows(NullPointerException.class, () -> impl.subscribeForCapabilities(CONTACTS, null));
        assertNotNull(impl.mtkCapabilityEventListener);
        assertTrue(core.presence(0).requestIds.isEmpty());
    }
}
