/*
 * Tests what the SDK reports to the test server about a direct call: the connected request, the
 * periodic stats logs and the summary sent after the call ends. Each test brings a call to a
 * different end: the remote ends a connected outgoing call, the remote ends an accepted incoming
 * call, or this user cancels before the call connects. Each then reads the bodies the server
 * recorded for this user, by request type or by REST path. A call that never connected must report
 * a summary without a setup time or candidate type, and nothing else.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_CONNECTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call's connected request, its stats logs (every stats_interval of the login) and its summary reach the server. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest extends CallServerTestBase {

    private JsonObject summary(DirectCall call) throws InterruptedException {
        // Waits up to five seconds for the summary this user posted for the call; the server
        // records bodies by path, and the path holds the call id.
        return server.received(me, "/v1/direct_calls/" + call.getCallId() + "/summary", 5000);
    }

    @Test
    public void connectedCallReportsItsConnectionStatsAndSummary() throws Exception {
        Events events = new Events();
        DirectCall call = dial(remote.userId, false, events).value;
        remote.accept(call.getCallId());
        waitFor(() -> events.seen.contains("connected"));

        JsonObject connected = server.received(me, TYPE_CONNECTED, 5000).getAsJsonObject("payload");
        assertEquals(call.getCallId(), connected.get("call_id").getAsString());
        assertFalse(connected.get("reconnect").getAsBoolean());
        // The remote candidate is a host candidate because the test server hands out TURN
        // credentials with no relay URLs.
        assertEquals("host", connected.getAsJsonObject("connection").get("remote_candidate_type").getAsString());
        JsonObject log = server.received(me, "/v1/sdk/logs", 5000).getAsJsonObject("log_data");
        assertEquals(call.getCallId(), log.get("call_id").getAsString());
        assertTrue(log.has("audio"));
        assertFalse(log.has("video"));

        remote.end(call.getCallId());
        endedWith(events);
        JsonObject summary = summary(call);
        assertEquals("dc_caller", summary.get("user_role").getAsString());
        JsonObject data = summary.getAsJsonObject("summary_data");
        assertTrue(data.get("setup_time").getAsLong() >= 0);
        assertEquals(0, data.get("reconnection_count").getAsInt());
        assertEquals("host", data.get("transport_info_candidate_type").getAsString());
    }

    @Test
    public void acceptedIncomingCallSendsItsSummaryWithItsSetupTime() throws Exception {
        Events events = new Events();
        DirectCall call = ring(remote, false);
        call.addListener(events);
        // The upper bound below holds only if the reported setup time starts no earlier than this
        // moment, which is taken after ring returns.
        long ringing = System.currentTimeMillis();
        call.acceptWithParams(new AcceptParams());
        waitFor(() -> events.seen.contains("connected"));
        remote.end(call.getCallId());
        endedWith(events);

        JsonObject summary = summary(call);
        assertEquals("dc_callee", summary.get("user_role").getAsString());
        long setupTime = summary.getAsJsonObject("summary_data").get("setup_time").getAsLong();
        assertTrue(setupTime >= 0 && setupTime <= System.currentTimeMillis() - ringing);
    }

    @Test
    public void callEndedBeforeConnectingSendsItsSummaryOnly() throws Exception {
        Events events = new Events();
        DirectCall call = dial(remote.userId, false, events).value;
        call.end2();
        endedWith(events);

        JsonObject data = summary(call).getAsJsonObject("summary_data");
        assertFalse(data.has("setup_time"));
        assertFalse(data.has("transport_info_candidate_type"));
        // These zero timeouts only look at what is already recorded, without waiting.
        assertNull(server.received(me, TYPE_CONNECTED, 0));
        assertNull(server.received(me, "/v1/sdk/logs", 0));
    }
}
