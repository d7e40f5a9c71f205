/*
 * Robolectric tests for VTrackWebService against a local TrackingServer. Results reach the test
 * through two queues: handler and listener turn each callback into a labelled string in answers,
 * and server.received holds each request the server got, with its path and body. setUp makes every
 * response a 200 with ANSWER unless a test changes it. tearDown clears the URL property and resets
 * the SdkConfig fields the service reads or writes. drain empties either queue into text, taking a
 * request's body or a string as it is.
 */
package com.caldefen.android.internal.vguard.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.caldefen.android.AppInfo;
import com.caldefen.android.DataSyncListener;
import com.caldefen.android.SdkConfig;
import com.caldefen.android.ThreatInfo;
import com.caldefen.android.VGuardProvider;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.vguard.OTAUpdateCheck;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import host.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class VTrackWebServiceTest {

    /**
     * Callbacks receive this body unchanged, so assertions compare against the same text.
     */
    private static final String ANSWER = "{\"a\":\"0\",\"b\":0,\"c\":1}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final VTrackWebService web = new VTrackWebService();
    /**
     * A blocking queue lets the test wait for the asynchronous OTA answer with poll and a timeout.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final VTrackResponseHandler handler = new VTrackResponseHandler() {
        public void onFirmwareResponse(String response) { answers.add("firmware " + response); }
        public void onSignatureResponse(String response) { answers.add("signature " + response); }
        public void onProfileResponse(String response) { answers.add("profile " + response); }
        public void onStacktraceResponse(String response) { answers.add("stacktrace " + response); }
        public void onThreatReportResponse(String response) { answers.add("threat " + response); }
        public void onApplicationResponse(String response) { answers.add("application " + response); }
    };
    private final DataSyncListener listener = new DataSyncListener() {
        public void syncDeviceInfo() { answers.add("device info"); }
        public void syncAppInfo() { answers.add("app info"); }
        public void onThreatInfoSyncResult(int result) { answers.add("threat info " + result); }
    };
    private TrackingServer server;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer();
        server.answer(200, ANSWER);
        System.setProperty(SdkConfig.VTRACK_URL_PROPERTY, server.url());
        VGuardProvider.provide(app);
        SecurePreferences.getInstance(app).clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(SdkConfig.VTRACK_URL_PROPERTY);
        SdkConfig.vtrackEnabled = 0;
        SdkConfig.stacktraceEnabled = false;
        SdkConfig.dataSyncInterval = null;
        server.close();
    }

    private List<String> drain(BlockingQueue<?> queue) {
        List<Object> items = new ArrayList<>();
        queue.drainTo(items);
        List<String> texts = new ArrayList<>();
        items.forEach(item -> texts.add(item instanceof TrackingServer.Received ? ((TrackingServer.Received) item).body : (String) item));
        return texts;
    }

    @Test
    public void callsReachTheServerAndHandItsAnswersToTheirCallbacks() throws Exception {
        // getOTAUpdate returns before its answer, so the test waits up to 10 seconds on the queue.
        // The name-value pair ends up in the request path as version=3.
        web.getOTAUpdate(OTAUpdateCheck.FIRMWARE, List.of(new BasicNameValuePair("version", "3")), handler, app);
        assertEquals("firmware " + ANSWER, answers.poll(10, TimeUnit.SECONDS));
        assertTrue(server.received.take().path.endsWith("version=3"));

        // The synchronous posts finish before they return, so drain afterwards sees all four
        // answers and bodies in call order.
        web.postApplicationSynchronous("{\"app\":1}", handler, app);
        web.postStacktraceSynchronous("trace", handler, app);
        web.postActivationThreatReportSynchronous("{\"threat\":1}", handler, app);
        web.postHeartBeatSynchronous("{\"beat\":1}", handler, app);

        // Both the activation threat report and the heartbeat answer through
        // onThreatReportResponse.
        assertEquals(List.of("application " + ANSWER, "stacktrace " + ANSWER, "threat " + ANSWER, "threat " + ANSWER), drain(answers));
        assertEquals(List.of("{\"app\":1}", "trace", "{\"threat\":1}", "{\"beat\":1}"), drain(server.received));
    }

    @Test
    public void refusedCallsAreRetriedAndHandNoAnswerOn() throws Exception {
        server.answer(500, "{}");

        // With every answer a 500, the profile callback gets null after one first try plus
        // maxRetriesTime retries.
        web.getOTAUpdate(OTAUpdateCheck.PROFILE, null, handler, app);
        assertEquals("profile null", answers.poll(10, TimeUnit.SECONDS));
        assertEquals(VTrackWebService.maxRetriesTime + 1, server.received.size());

        web.postApplicationSynchronous("{\"app\":1}", handler, app);
        web.postStacktraceSynchronous("trace", handler, app);
        web.postActivationThreatReportSynchronous("{\"threat\":1}", handler, app);
        // postDeviceInfoSynchronous reports the refusal as false, and the other three posts call
        // no callback, which leaves answers empty.
        assertFalse(web.postDeviceInfoSynchronous("{\"device\":1}", app));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void dataSyncCheckWaitsForItsIntervalThenFollowsTheServersAnswer() throws Exception {
        // Before the interval is set to 0, the check sends nothing.
        web.postDataSyncCheck("{\"sync\":1}", app, listener);
        assertTrue(server.received.isEmpty());

        // The device info post is answered 500. Then, with the interval at 0, the check goes out
        // and the listener hears syncDeviceInfo and a threat info result of 1, but not
        // syncAppInfo.
        server.answer(500, "{}");
        web.postDeviceInfoSynchronous("{\"device\":1}", app);
        server.answer(200, ANSWER);
        SdkConfig.dataSyncInterval = "0";
        web.postDataSyncCheck("{\"sync\":1}", app, listener);

        assertEquals(List.of("device info", "threat info 1"), drain(answers));
        assertEquals(List.of("{\"device\":1}", "{\"sync\":1}"), drain(server.received));
    }

    @Test
    public void infoTheServerAlreadyHasIsNotPostedAgain() throws Exception {
        // After this answer the call makes one request; after ANSWER the same call makes two.
        server.answer(200, "{\"a\":\"7011\"}");
        web.postThreatInfoSynchronous(new ThreatInfo(), new ThreatInfo(), app);
        assertEquals(1, drain(server.received).size());
        server.answer(200, ANSWER);
        web.postThreatInfoSynchronous(new ThreatInfo(), new ThreatInfo(), app);
        assertEquals(2, drain(server.received).size());

        AppInfo appInfo = new AppInfo();
        // Five calls yield three requests, which fits the first app info post, the one passed true
        // and the first mics post, with the unchanged repeats skipped.
        web.postAppInfoSynchronous(appInfo, app, false);
        web.postAppInfoSynchronous(appInfo, app, false);
        web.postAppInfoSynchronous(appInfo, app, true);
        web.postMicsInfoSynchronous("{\"mics\":1}", app);
        web.postMicsInfoSynchronous("{\"mics\":1}", app);
        assertEquals(3, drain(server.received).size());
    }
}
