/*
 * Hold and unhold on a call that connect has set up, driven both here and by the remote through
 * CallServer. result blocks on each completion handler, and code turns a refusal into its error
 * code. The tests cover the messages the remote receives and the hold state seen here. They also
 * cover refusals when the call is already held, not held, or when another call is ringing.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_HOLD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hold and unhold on a connected call, here and pushed by the remote, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class HoldTest extends ConnectedCallTestBase {

    private DirectCall connectedCall() {
        return connect(false, new MediaEvents());
    }

    @Test
    public void holdAndUnholdReachTheRemoteAndTheRemotesHoldIsSeenHere() throws Exception {
        DirectCall call = connectedCall();

        assertNull(result(call::hold));
        assertTrue(call.isOnHold());
        // Each local hold or unhold reaches the remote as a TYPE_HOLD message whose
        // is_peer_on_hold carries the new state.
        assertTrue(remote.take(TYPE_HOLD, 5000).get("is_peer_on_hold").getAsBoolean());
        assertNull(result(h -> call.unhold(false, h)));
        assertFalse(call.isOnHold());
        assertFalse(remote.take(TYPE_HOLD, 5000).get("is_peer_on_hold").getAsBoolean());

        remote.hold(call.getCallId(), true);
        // A hold sent by the remote shows up here only after signalling is processed, hence a wait
        // rather than an assertion.
        waitFor(call::isOnHold);
        remote.hold(call.getCallId(), false);
        waitFor(() -> !call.isOnHold());
    }

    @Test
    public void holdTwiceUnholdWhenNotHeldHereAndWithAnotherCallRingingAreRefused() throws Exception {
        DirectCall call = connectedCall();
        remote.hold(call.getCallId(), true);
        waitFor(call::isOnHold);

        // Held by the remote only: a local unhold is refused with 1800802, a local hold is
        // accepted, and a second local hold is refused with 1800801.
        assertEquals(1800802, code(result(h -> call.unhold(false, h))));
        assertNull(result(call::hold));
        assertEquals(1800801, code(result(call::hold)));

        // While another call is ringing, unhold(false) is refused with 1800803 and unhold(true) is
        // accepted; the call stays on hold because the remote still holds it.
        ring(server.remote(newUser(null)), false);
        assertEquals(1800803, code(result(h -> call.unhold(false, h))));
        assertNull(result(h -> call.unhold(true, h)));
        assertTrue(call.isOnHold());
    }

    @Test
    public void afterARelayedHoldTheLocalUnholdTakesThisUserOffTheHolders() throws Exception {
        DirectCall call = connectedCall();
        // The extra true argument is passed to remote.hold as it stands. After the remote holds
        // and releases, a local hold then unhold must leave the call off hold, and a further hold
        // must still be accepted.
        remote.hold(call.getCallId(), true, true);
        waitFor(call::isOnHold);
        remote.hold(call.getCallId(), false, true);
        waitFor(() -> !call.isOnHold());

        assertNull(result(call::hold));
        assertTrue(call.isOnHold());
        assertNull(result(h -> call.unhold(false, h)));

        assertFalse(call.isOnHold());
        assertNull(result(call::hold));
    }
}
