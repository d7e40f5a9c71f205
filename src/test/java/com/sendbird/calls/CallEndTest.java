/*
 * Tests how a direct call ends, from the local DirectCall and its listener and from the remote
 * side's pushes. An accepted call ends as COMPLETED whichever side hangs up. Ending while ringing
 * gives DECLINED, ending while dialing gives CANCELED, and a remote cancel of a ringing call also
 * ends it as CANCELED. A dial nobody answers ends as NO_ANSWER once dialTimeout expires.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_CANCEL;
import static com.sendbird.calls.internal.command.Constants.TYPE_DECLINE;
import static com.sendbird.calls.internal.command.Constants.TYPE_END;
import static com.sendbird.calls.internal.command.Constants.TYPE_NO_ANSWER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Accept, end, decline, cancel and no answer, seen from both sides. */
@RunWith(RobolectricTestRunner.class)
public class CallEndTest extends CallServerTestBase {

    /**
     * Reads ended_call.end_result from a push the remote side received.
     */
    private static String endResult(JsonObject push) {
        return push.getAsJsonObject("ended_call").get("end_result").getAsString();
    }

    /**
     * Rings through the base helper and only then adds the listener, so events before this point
     * are not recorded.
     */
    private DirectCall ring(boolean video, Events events) throws InterruptedException {
        DirectCall call = ring(remote, video);
        call.addListener(events);
        return call;
    }

    @Test
    public void accept2ConnectsBothSidesAndEnd2EndsBoth() throws Exception {
        Events events = new Events();
        DirectCall call = ring(true, events);
        Result<Void> accepted = new Result<>();

        call.accept2(e -> accepted.set(null, e));
        // Waits until both the local listener and the remote side see the call connected, so
        // ending it is a completed call and not a cancel.
        waitFor(() -> events.seen.contains("connected") && remote.connected(call.getCallId()));
        assertNull(accepted.error);
        assertTrue(call.isVideoCall());

        call.end2();

        assertEquals(DirectCallEndResult.COMPLETED, endedWith(events));
        assertTrue(call.isEnded());
        // Waits for the remote side to receive the end push and checks its result field.
        assertEquals("completed", endResult(remote.take(TYPE_END, 5000)));
    }

    @Test
    public void acceptWithParamsConnectsAndTheRemotesEndEndsIt() throws Exception {
        Events events = new Events();
        DirectCall call = ring(false, events);

        call.acceptWithParams(new AcceptParams());
        waitFor(() -> events.seen.contains("connected"));
        remote.end(call.getCallId());

        assertEquals(DirectCallEndResult.COMPLETED, endedWith(events));
        assertEquals(DirectCallEndResult.COMPLETED, call.getEndResult());
        assertEquals(DirectCallUserRole.CALLEE, call.getUserRole());
        assertEquals(remote.userId, call.getRemoteUser().getUserId());
        assertFalse(call.isVideoCall());
    }

    @Test
    public void endWhileRingingDeclines() throws Exception {
        Events events = new Events();
        DirectCall call = ring(false, events);

        call.end2();

        assertEquals(DirectCallEndResult.DECLINED, endedWith(events));
        // Ending an unaccepted incoming call sends a decline push, not an end push.
        assertEquals("declined", endResult(remote.take(TYPE_DECLINE, 5000)));
    }

    @Test
    public void endWhileDialingCancelsAndTheRemotesCancelEndsARingingCall() throws Exception {
        Events dialing = new Events();
        DirectCall dialed = dial(remote.userId, false, dialing).value;
        dialed.end2();
        assertEquals(DirectCallEndResult.CANCELED, endedWith(dialing));
        assertEquals("canceled", endResult(remote.take(TYPE_CANCEL, 5000)));

        Events incoming = new Events();
        DirectCall call = ring(false, incoming);
        // A remote end on a call still ringing counts as a cancel for the callee.
        remote.end(call.getCallId());
        assertEquals(DirectCallEndResult.CANCELED, endedWith(incoming));
    }

    @Test
    public void unansweredDialEndsByTheDialTimeout() throws Exception {
        // dialTimeout is static, so it is set through reflection to 1 and restored to 60 in the
        // finally block so later dials keep the longer timeout.
        Field timeout = SendBirdCall.Options.class.getDeclaredField("dialTimeout");
        timeout.setAccessible(true);
        timeout.setInt(null, 1);
        try {
            Events events = new Events();
            DirectCall call = dial(remote.userId, false, events).value;
            // The call is still open right after dialing; only the timeout ends it.
            assertFalse(call.isEnded());

            assertEquals(DirectCallEndResult.NO_ANSWER, endedWith(events));
            assertNotNull(remote.take(TYPE_NO_ANSWER, 5000));
        } finally {
            timeout.setInt(null, 60);
        }
    }
}
