/*
 * Drives SendBirdCall.dial against the call server. The first test follows a whole caller-side
 * call, from the dial to the remote ending it. The second checks the refused dials, and the third
 * inspects the call's state manager by reflection to check that its timers are replaced as the
 * call changes state. Events records connected and ended in order, and endedWith waits for the end
 * result.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_DIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sendbird.calls.internal.state.DirectCallStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import host.CallServer;

/** SendBirdCall.dial through the server to the remote user, who answers and ends. */
@RunWith(RobolectricTestRunner.class)
public class DialTest extends CallServerTestBase {

    @Test
    public void dialedCallConnectsWhenTheRemoteAcceptsAndEndsWhenItEnds() throws Exception {
        Events events = new Events();

        Result<DirectCall> dialed = dial(remote.userId, false, events);

        assertNull(dialed.error);
        DirectCall call = dialed.value;
        assertNotNull(call.getCallId());
        // The remote's TYPE_DIAL message must carry the same call_id that the caller got.
        assertEquals(call.getCallId(), remote.take(TYPE_DIAL, 5000).get("call_id").getAsString());
        assertEquals(DirectCallUserRole.CALLER, call.getUserRole());
        assertEquals(remote.userId, call.getRemoteUser().getUserId());
        assertFalse(call.isVideoCall());

        remote.accept(call.getCallId());
        waitFor(() -> events.seen.contains("connected"));
        assertTrue(remote.connected(call.getCallId()));

        // An end from the remote side must give COMPLETED, with nothing between connected and
        // ended.
        remote.end(call.getCallId());
        assertEquals(DirectCallEndResult.COMPLETED, endedWith(events));
        assertTrue(call.isEnded());
        assertEquals(List.of("connected", "ended"), events.seen);
    }

    @Test
    public void selfDialUnknownCalleeAndUnauthenticatedDialAreRefused() {
        // Dialing oneself is refused with 1800101, and an unknown callee with the server's
        // USER_NOT_FOUND code.
        assertEquals(1800101, dial(me, false, null).error.getErrorCode());
        assertEquals(CallServer.USER_NOT_FOUND, dial("nobody", false, null).error.getErrorCode());

        // Registered with "secret" but authenticated with "guess"; the result is not checked, but
        // afterwards dial is refused: without a handler it returns null, and with one it reports
        // 1800303.
        authenticate(newUser("secret"), "guess");

        assertNull(SendBirdCall.dial(new DialParams(remote.userId), null));
        assertEquals(1800303, dial(remote.userId, false, null).error.getErrorCode());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField does not search superclasses, so the field must be declared on the
        // runtime class of the owner itself.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException on a cancelled timer; the task is new, so
        // only the timer's state can trigger it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60_000));
    }

    @Test
    public void timersMadeWithTheCallAreCancelledAndExitingAStateRunsItsTeardown() throws Exception {
        Events events = new Events();
        Result<DirectCall> dialed = new Result<>();
        DirectCall call = SendBirdCall.dial(new DialParams(remote.userId), dialed::set);
        call.addListener(events);
        // Read before the dial handler completes, so these are the timers that exist when the call
        // is created.
        DirectCallStateManager manager = (DirectCallStateManager) field(call, "stateManager");
        Timer firstStateTimer = (Timer) field(manager, "stateTimer");
        Timer firstConnectionTimer = (Timer) field(manager, "connectionTimer");
        waitFor(() -> dialed.done);
        remote.accept(call.getCallId());
        waitFor(() -> events.seen.contains("connected"));

        // Dialing started the state timer and establishing the connection timer: the earlier ones are gone.
        assertCancelled(firstStateTimer);
        assertCancelled(firstConnectionTimer);

        // The current state is exited directly and the looper idled so its queued teardown runs;
        // the call must still end normally with only connected and ended seen.
        manager.exitCurrentState();
        shadowOf(Looper.getMainLooper()).idle();
        remote.end(call.getCallId());
        endedWith(events);
        assertEquals(List.of("connected", "ended"), events.seen);
    }
}
