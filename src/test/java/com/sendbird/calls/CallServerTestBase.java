/*
 * Each test starts with two newly registered users on the shared CallServer. authenticateANewUser
 * initialises the SDK, signs this device's user in, and installs a listener that collects every
 * call that rings; endCalls ends whatever the test left alive. The helpers dial, authenticate and
 * ring turn the SDK's callback APIs into blocking calls. Each fills a Result from its handler and
 * pumps the main looper through waitFor until the result is done. The calls list is the shared
 * record that lets teardown find every DirectCall, whether dialed or rung.
 */
package com.sendbird.calls;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sendbird.calls.handler.DirectCallListener;
import com.sendbird.calls.handler.SendBirdCallListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import host.CallServer;
import host.RiderHost;

/**
 * The call SDK against the stand-in call server: this device's user is new in each test and
 * authenticated, with a remote user to call; callbacks arrive on the main looper.
 */
abstract class CallServerTestBase {

    static final String APP_ID = RiderHost.APP_ID;

    /**
     * Static, so the counter keeps growing across tests in one JVM and each test registers user
     * ids the earlier tests did not use.
     */
    private static int userCount;

    protected CallServer server;
    protected String me;
    protected CallServer.Remote remote;
    /**
     * The listener writes this list and the test thread reads it while polling in waitFor, so it
     * uses a list that is safe for concurrent access; ring consumes it from the front.
     */
    protected final List<DirectCall> ringing = new CopyOnWriteArrayList<>();
    /**
     * Every call dialed or rung in this test, kept only so endCalls can reach them; unlike
     * ringing, nothing removes entries from it.
     */
    private final List<DirectCall> calls = new CopyOnWriteArrayList<>();

    @Before
    public void authenticateANewUser() throws Exception {
        server = CallServer.shared();
        // Read before init, so it reflects the id of the earlier session, which decides whether
        // the pause below is needed.
        boolean newAppId = !APP_ID.equals(SendBirdCall.getApplicationId());
        SendBirdCall.init(RuntimeEnvironment.getApplication(), APP_ID);
        // A new app id ends the earlier session on a thread of its own: let it finish first.
        if (newAppId) Thread.sleep(300);
        // Both users are added without an access token, which is why authenticate(me, null) is
        // expected to return no error.
        me = newUser(null);
        remote = server.remote(newUser(null));
        assertNull(authenticate(me, null).error);
        // Added only after authentication succeeded, so only calls that ring for the signed-in
        // user are recorded.
        SendBirdCall.addListener("test", new SendBirdCallListener() {
            @Override
            public void onInvitationReceived(RoomInvitation invitation) {
            }

            @Override
            public void onRinging(DirectCall call) {
                calls.add(call);
                ringing.add(call);
            }
        });
    }

    /** Ends what a test left alive here, so its media closes before the next test's context. */
    @After
    public void endCalls() {
        // Only calls not already ended are ended; the wait then covers both these calls and any
        // that were ending on their own.
        calls.stream().filter(call -> !call.isEnded()).forEach(DirectCall::end2);
        waitFor(() -> calls.stream().allMatch(DirectCall::isEnded));
        // Each waitFor(() -> true) still idles the looper once and sleeps 10 ms, so twenty rounds
        // give queued teardown work about 200 ms to run.
        for (int i = 0; i < 20; i++) waitFor(() -> true);
    }

    protected String newUser(String accessToken) {
        // Pre-increment, so the first id is "user1", with the display name "Nick user1".
        String userId = "user" + ++userCount;
        server.addUser(userId, "Nick " + userId, accessToken);
        return userId;
    }

    /**
     * Filled once by an SDK completion handler and polled by the test thread; done is written
     * last, so a reader that sees done true also sees value and error.
     */
    protected static final class Result<T> {
        volatile T value;
        volatile SendBirdException error;
        volatile boolean done;

        void set(T value, SendBirdException error) {
            this.value = value;
            this.error = error;
            done = true;
        }
    }

    /**
     * Returns the Result rather than throwing, so callers can assert on a refused authentication
     * as well as a successful one.
     */
    protected static Result<User> authenticate(String userId, String accessToken) {
        Result<User> result = new Result<>();
        SendBirdCall.authenticate(new AuthenticateParams(userId).c(accessToken), result::set);
        waitFor(() -> result.done);
        return result;
    }

    protected final Result<DirectCall> dial(String calleeId, boolean video, Events events) {
        Result<DirectCall> result = new Result<>();
        // SendBirdCall.dial hands back the call (or null) before its handler runs; recording it
        // and attaching the listener at once means no event is missed during the wait below.
        DirectCall call = SendBirdCall.dial(new DialParams(calleeId).k(video), result::set);
        if (call != null) calls.add(call);
        if (call != null && events != null) call.addListener(events);
        waitFor(() -> result.done);
        return result;
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds. The do-while idles the looper at least once even when the
        // condition already holds, so a condition that is true at once costs about 10 ms.
        long end = System.currentTimeMillis() + 15_000;
        do {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }

    /** The end result the call had when onEnded came. */
    protected static DirectCallEndResult endedWith(Events events) {
        waitFor(() -> events.endResult != null);
        return events.endResult;
    }

    /** The remote dials this user, whose call rings by socket or, offline, by the push data. */
    protected final DirectCall ring(CallServer.Remote caller, boolean video) throws InterruptedException {
        // A zero wait picks up only a push already queued: when this user is offline the call
        // arrives as push data, otherwise it rings by socket and no push is waiting.
        caller.dial(me, video);
        Map<String, String> data = server.takePush(me, 0);
        if (data != null) SendBirdCall.handleFirebaseMessageData(data);
        waitFor(() -> !ringing.isEmpty());
        // Takes the oldest ringing call, so two calls that ring in turn are returned in arrival
        // order.
        return ringing.remove(0);
    }

    /** A call's events in the order they came. */
    protected static final class Events extends DirectCallListener {
        final List<String> seen = new CopyOnWriteArrayList<>();
        /**
         * Set inside onEnded from the call's end result; endedWith polls for it, so it must be
         * written before or with the "ended" entry.
         */
        volatile DirectCallEndResult endResult;

        @Override
        public void onConnected(DirectCall call) {
            seen.add("connected");
        }

        @Override
        public void onEnded(DirectCall call) {
            endResult = call.getEndResult();
            seen.add("ended");
        }
    }
}
