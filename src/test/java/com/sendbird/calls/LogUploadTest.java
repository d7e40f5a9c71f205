/*
 * The server asks this user's SDK to upload its collected logs, by socket or, when offline, by
 * push data. upload then reads the body the SDK posted as a stream of log objects. The tests check
 * several things. Session tokens are masked in the uploaded logs. Only logs up to the asked level
 * are sent, and an upload clears what it sent. The asked level also sets which logs are printed.
 */
package com.sendbird.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import host.CallServer;

/** The server's upload-logs push makes the SDK upload the logs it collected. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends CallServerTestBase {

    /** The server asks for the logs up to this level (by socket, else by push data) and returns those it received. */
    private Stream<JsonObject> upload(String level) throws InterruptedException {
        server.uploadLogs(me, level);
        Map<String, String> data = server.takePush(me, 0);
        // A zero wait picks up only a push already queued; if none is, the request went by socket.
        if (data != null) SendBirdCall.handleFirebaseMessageData(data);
        // Waits up to 5000 ms for the POST to /v1/sdk/debug_logs; each element of its logs array
        // has log_message and log_level.
        JsonObject body = server.received(me, "/v1/sdk/debug_logs", 5000);
        assertNotNull(body);
        return StreamSupport.stream(body.getAsJsonArray("logs").spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static String message(JsonObject log) {
        return log.get("log_message").getAsString();
    }

    @Test
    public void uploadLogsPushSendsTheCollectedLogsWithTheirTokensMasked() throws Exception {
        // Messages are joined so the checks below can search all logs at once.
        String logs = upload("verbose").map(LogUploadTest::message).collect(Collectors.joining("\n"));

        assertTrue(logs.contains("API request: POST /v1/users/" + me + "/login"));
        // The session token appears in the logged body only as "***".
        assertTrue(logs.contains("\"sbcall_session_token\":\"***\""));
        // No value of 36 hexadecimal digits and dashes may follow any key ending in token, so no
        // token leaks unmasked.
        assertFalse(Pattern.compile("token\":\"[0-9a-f-]{36}").matcher(logs).find());
    }

    @Test
    public void onlyLogsUpToTheAskedLevelGoAndAFlushClearsTheRest() throws Exception {
        // A push whose command object is empty is expected to log the error "failed to parse FCM
        // command." before the upload collects it.
        SendBirdCall.handleFirebaseMessageData(Map.of(CallServer.PUSH_KEY, "{\"receiver_type\":\"user\",\"command\":{}}"));

        JsonObject[] errors = upload("error").toArray(JsonObject[]::new);
        assertTrue(Stream.of(errors).anyMatch(log -> message(log).equals("[SendBirdCallMain] failed to parse FCM command.")));
        // When "error" is asked, every uploaded log must have the log level error.
        Stream.of(errors).forEach(log -> assertEquals("error", log.get("log_level").getAsString()));

        // The verbose upload no longer holds that failure, showing that the first upload flushed
        // what it had collected.
        assertTrue(upload("verbose").noneMatch(log -> message(log).startsWith("[SendBirdCallMain] failed")));
    }

    @Test
    public void theAskedLevelIsAlsoTheLevelThatIsPrinted() throws Exception {
        upload("info");
        // Cleared after the upload, so only output from the push below is checked.
        ShadowLog.clear();

        SendBirdCall.handleFirebaseMessageData(Map.of(CallServer.PUSH_KEY, "{\"receiver_type\":\"user\",\"command\":{}}"));

        // At level info the parse failure must be printed at Log.ERROR under the tag
        // SendBirdCalls.
        assertTrue(ShadowLog.getLogsForTag("SendBirdCalls").stream().anyMatch(log ->
                log.type == Log.ERROR && log.msg.equals("[SendBirdCallMain] failed to parse FCM command.")));
    }
}
