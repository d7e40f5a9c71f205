/*
 * Launches MainActivity against a call server that RiderHost prepares, with one remote customer
 * who dials the app's user. Each test builds the activity and runs the services it started. A ring
 * then posts the call notification, fills the activity's call info, and broadcasts only within the
 * app's package. Accepting the call reposts the notification as an alert-once notification marked
 * accepted. Ending the call removes the notification and stops its service, and clicking the
 * notification opens MainActivity with the call details. After each test, a call that still shows
 * a notification is ended, so the next test starts with none.
 */
package com.ps.psrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ps.psrider.inappcall.RobinhoodCallNotificationService;
import com.ps.psrider.inappcall.RobinhoodCallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import host.CallServer;
import host.RiderHost;
import th.in.robinhood.rider.R;

/**
 * The app's launcher, call service and call notification (ring, accept, end, click), through the
 * real call SDK against the stand-in call server.
 */
@RunWith(RobolectricTestRunner.class)
public class RiderAppTest {

    private CallServer.Remote customer;
    private MainActivity activity;
    private NotificationManager notifications;
    /**
     * Set by ring(); stays null in tests that never ring, which lets endCall skip them.
     */
    private String callId;

    @Before
    public void launch() throws Exception {
        CallServer server = RiderHost.prepare();
        server.addUser("customer", "Khun Customer", null);
        customer = server.remote("customer");
        notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Services the activity started are only queued until this runs them, which the call
        // service check relies on.
        RiderHost.runStartedServices();
    }

    @After
    public void endCall() throws Exception {
        // Ends only a call that is still showing, then waits for the notification to go so state
        // does not leak into the next test.
        if (callId != null && !shadowOf(notifications).getAllNotifications().isEmpty()) {
            customer.end(callId);
            RiderHost.waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        }
    }

    private Notification ring() throws Exception {
        // The customer dials the app's user with video off.
        callId = customer.dial(RiderHost.USER_ID, false);
        // The activity's call info being set shows the ring has reached the app; the notification
        // is expected to be posted by then.
        RiderHost.waitFor(() -> activity.getCallInfo() != null);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void startRunsTheCallService() {
        assertTrue(RiderHost.running(RobinhoodCallService.class));
    }

    @Test
    public void ringPostsTheCallNotificationAndBroadcastsTheCall() throws Exception {
        Notification notification = ring();

        assertEquals("call_notifications", notification.getChannelId());
        // The title is a fixed prefix followed by the customer name, not the nickname registered
        // on the server.
        assertEquals("(ลูกค้า) " + RiderHost.CUSTOMER_NAME, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Rideway Audio...", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_call, notification.getSmallIcon().getResId());
        assertEquals(Map.of("nickName", "Khun Customer", "callId", callId, "isAcceptedCall", false), activity.getCallInfo());
        // Every broadcast with the call action is addressed to the app's own package.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "com.rider.call.notification".equals(sent.getAction()))
                .allMatch(sent -> activity.getPackageName().equals(sent.getPackage())));
    }

    @Test
    public void acceptCallRepostsTheNotificationAsAccepted() throws Exception {
        ring();

        RobinhoodCallNotificationService.ServiceLauncher.acceptCall(activity);
        // acceptCall only starts the notification service; running started services lets it repost
        // the notification.
        RiderHost.runStartedServices();

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Alert-once means the repost does not sound or vibrate again.
        assertTrue((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        // The click intent's callInfo map now carries isAcceptedCall set to true.
        assertEquals(true, ((Map<?, ?>) click.getSerializableExtra("callInfo")).get("isAcceptedCall"));
    }

    @Test
    public void callEndRemovesTheNotificationAndStopsItsService() throws Exception {
        ring();

        customer.end(callId);
        RiderHost.waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty());

        // Ending the call also stops the notification service, not just its notification.
        assertFalse(RiderHost.running(RobinhoodCallNotificationService.class));
    }

    @Test
    public void notificationClickOpensMainActivityWithTheCall() throws Exception {
        Intent click = shadowOf(ring().contentIntent).getSavedIntent();

        // Opening the activity with the saved click intent adds isNotificationClicked to the call
        // info it exposes.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, click).setup().get();

        assertEquals(Map.of("isNotificationClicked", true, "nickName", RiderHost.CUSTOMER_NAME, "callId", callId,
                "isAcceptedCall", false), opened.getCallInfo());
    }
}
