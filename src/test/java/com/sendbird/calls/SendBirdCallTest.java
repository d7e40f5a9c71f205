/*
 * Tests SendBirdCall's init and its process-wide listeners against the test server. A second init
 * with an empty app id fails and keeps the earlier id. A new app id keeps the listeners that were
 * already added, so they still ring. After removeAllListeners an incoming call is still created,
 * but no listener hears it ring.
 */
package com.sendbird.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Init and listeners, through SendBirdCall: a call to this user rings the listeners. */
@RunWith(RobolectricTestRunner.class)
public class SendBirdCallTest extends CallServerTestBase {

    @Test
    public void emptyAppIdIsRefusedAndTheEarlierOneStays() {
        assertFalse(SendBirdCall.init(RuntimeEnvironment.getApplication(), ""));
        assertEquals(APP_ID, SendBirdCall.getApplicationId());
    }

    @Test
    public void listenersAddedBeforeANewAppIdStillRing() throws Exception {
        assertTrue(SendBirdCall.init(RuntimeEnvironment.getApplication(), "another app"));

        DirectCall call = ring(remote, false);

        assertEquals(remote.userId, call.getRemoteUser().getUserId());
    }

    @Test
    public void removeAllListenersLeavesARingUnheard() throws Exception {
        SendBirdCall.removeAllListeners();

        String callId = remote.dial(me, false);
        SendBirdCall.handleFirebaseMessageData(server.takePush(me, 5000));
        waitFor(() -> SendBirdCall.getCall(callId) != null);
        // Waiting, then running what is queued on the main looper, makes an empty ringing list
        // mean that no listener fired, not that none had run yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ringing.isEmpty());
        DirectCall call = SendBirdCall.getCall(callId);
        call.end2();
        waitFor(call::isEnded);
    }
}
