package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_DIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.CallServer;

/** S4: SendBirdCall.dial through the server to the remote user, who answers and ends. */
@RunWith(RobolectricTestRunner.class)
public class DialTest extends CallServerTestBase {

    @Test
    public void dialedCallConnectsWhenTheRemoteAcceptsAndEndsWhenItEnds() throws Exception {
        Events events = new Events();

        Result<DirectCall> dialed = dial(remote.userId, false, events);

        assertNull(dialed.error);
        DirectCall call = dialed.value;
        assertNotNull(call.getCallId());
        assertEquals(call.getCallId(), remote.take(TYPE_DIAL, 5000).get("call_id").getAsString());
        assertEquals(DirectCallUserRole.CALLER, call.getUserRole());
        assertEquals(remote.userId, call.getRemoteUser().getUserId());
        assertFalse(call.isVideoCall());

        remote.accept(call.getCallId());
        waitFor(() -> events.seen.contains("connected"));
        assertTrue(remote.connected(call.getCallId()));

        remote.end(call.getCallId());
        assertEquals(DirectCallEndResult.COMPLETED, endedWith(events));
        assertTrue(call.isEnded());
        assertEquals(List.of("connected", "ended"), events.seen);
    }

    @Test
    public void selfDialUnknownCalleeAndUnauthenticatedDialAreRefused() {
        assertEquals(1800101, dial(me, false, null).error.getErrorCode());
        assertEquals(CallServer.USER_NOT_FOUND, dial("nobody", false, null).error.getErrorCode());

        authenticate(newUser("secret"), "guess");

        assertNull(SendBirdCall.dial(new DialParams(remote.userId), null));
        assertEquals(1800303, dial(remote.userId, false, null).error.getErrorCode());
    }
}
