/*
 * An incoming call from the remote user, delivered as push data or through an open socket, must
 * reach onRinging. The base listener collects ringing calls, and getCall must return the same
 * instance. The push payload is taken from the server and passed to handleFirebaseMessageData. The
 * last test alters the payload's receiver fields and checks that nothing rings.
 */
package com.sendbird.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import host.CallServer;

/** A call from the remote user rings, by push data and by socket, and getCall finds it. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends CallServerTestBase {

    @Test
    public void pushDataRingsTheCallAndGetCallReturnsIt() throws Exception {
        String callId = remote.dial(me, true);
        // Nothing in this test has opened this user's socket, so the call arrives as push data;
        // takePush waits up to 5000 ms.
        Map<String, String> data = server.takePush(me, 5000);

        assertTrue(SendBirdCall.handleFirebaseMessageData(data));

        waitFor(() -> !ringing.isEmpty());
        DirectCall call = ringing.get(0);
        assertEquals(callId, call.getCallId());
        // getCall must return the very instance the listener received, not an equal copy.
        assertSame(call, SendBirdCall.getCall(callId));
        assertEquals(remote.userId, call.getRemoteUser().getUserId());
        assertEquals(DirectCallUserRole.CALLEE, call.getUserRole());
        assertTrue(call.isVideoCall());
        assertFalse(call.isEnded());
    }

    @Test
    public void socketPushRingsTheCallWhileTheSocketIsOpen() throws Exception {
        // Dialing only serves to open this user's socket; the dialed call is not used.
        dial(remote.userId, false, null);
        waitFor(() -> server.online(me));
        CallServer.Remote other = server.remote(newUser(null));

        String callId = other.dial(me, false);

        // With the socket open, no push is queued for this user.
        assertNull(server.takePush(me, 0));
        waitFor(() -> !ringing.isEmpty());
        assertEquals(callId, ringing.get(0).getCallId());
    }

    @Test
    public void pushDataWithoutTheCallKeyOrForAnotherDeviceRingsNothing() throws Exception {
        remote.dial(me, false);
        // The real payload under PUSH_KEY is taken, then its receiver type is changed to client
        // and its client id to one that is not this device's.
        JsonObject data = JsonParser.parseString(server.takePush(me, 5000).get(CallServer.PUSH_KEY)).getAsJsonObject();
        data.addProperty("receiver_type", "client");
        data.addProperty("client_id", "another device");

        // An empty map is not taken as call data and returns false; the altered payload returns
        // true, yet nothing rings.
        assertFalse(SendBirdCall.handleFirebaseMessageData(Map.of()));
        assertTrue(SendBirdCall.handleFirebaseMessageData(Map.of(CallServer.PUSH_KEY, data.toString())));
        // The pause and idle give a wrongly delivered ring time to arrive before ringing is
        // checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing.isEmpty());
    }
}
