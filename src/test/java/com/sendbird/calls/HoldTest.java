package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_HOLD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sendbird.calls.handler.CompletionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/** S10: hold and unhold on a connected call, here and pushed by the remote, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class HoldTest extends CallServerTestBase {

    private DirectCall connectedCall() {
        Events events = new Events();
        DirectCall call = dial(remote.userId, false, events).value;
        remote.accept(call.getCallId());
        waitFor(() -> events.seen.contains("connected"));
        return call;
    }

    /** The error the completion handler got, or null. */
    private static SendBirdException complete(Consumer<CompletionHandler> action) {
        Result<Void> result = new Result<>();
        action.accept(e -> result.set(null, e));
        waitFor(() -> result.done);
        return result.error;
    }

    private static int code(SendBirdException e) {
        return e == null ? 0 : e.getErrorCode();
    }

    @Test
    public void holdAndUnholdReachTheRemoteAndTheRemotesHoldIsSeenHere() throws Exception {
        DirectCall call = connectedCall();

        assertNull(complete(call::hold));
        assertTrue(call.isOnHold());
        assertTrue(remote.take(TYPE_HOLD, 5000).get("is_peer_on_hold").getAsBoolean());
        assertNull(complete(h -> call.unhold(false, h)));
        assertFalse(call.isOnHold());
        assertFalse(remote.take(TYPE_HOLD, 5000).get("is_peer_on_hold").getAsBoolean());

        remote.hold(call.getCallId(), true);
        waitFor(call::isOnHold);
        remote.hold(call.getCallId(), false);
        waitFor(() -> !call.isOnHold());
    }

    @Test
    public void holdTwiceUnholdWhenNotHeldHereAndWithAnotherCallRingingAreRefused() throws Exception {
        DirectCall call = connectedCall();
        remote.hold(call.getCallId(), true);
        waitFor(call::isOnHold);

        assertEquals(1800802, code(complete(h -> call.unhold(false, h))));
        assertNull(complete(call::hold));
        assertEquals(1800801, code(complete(call::hold)));

        ring(server.remote(newUser(null)), false);
        assertEquals(1800803, code(complete(h -> call.unhold(false, h))));
        assertNull(complete(h -> call.unhold(true, h)));
        assertTrue(call.isOnHold());
    }

    @Test
    public void afterARelayedHoldTheLocalUnholdTakesThisUserOffTheHolders() throws Exception {
        DirectCall call = connectedCall();
        remote.hold(call.getCallId(), true, true);
        waitFor(call::isOnHold);
        remote.hold(call.getCallId(), false, true);
        waitFor(() -> !call.isOnHold());

        assertNull(complete(call::hold));
        assertTrue(call.isOnHold());
        assertNull(complete(h -> call.unhold(false, h)));

        assertFalse(call.isOnHold());
        assertNull(complete(call::hold));
    }
}
