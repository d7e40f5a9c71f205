/*
 * Robolectric tests for the queue of reports sent in the background. Each test points the SDK at a
 * local TrackingServer through a system property, saves reports through VTrackWebService, and runs
 * the work of the last started ProcessHttpRequestIntentService on the test thread. The assertions
 * check the bodies the server received, in order, whether a pending request stays in
 * SdkConfig.databaseHandler, and the isRunning flag. tearDown removes the property and resets the
 * SdkConfig fields that a test or the service may change.
 */
package com.caldefen.android.internal.vguard.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.caldefen.android.SdkConfig;
import com.caldefen.android.VGuardProvider;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.internal.vguard.webservice.VTrackWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ProcessHttpRequestIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final VTrackWebService web = new VTrackWebService();
    private TrackingServer server;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer();
        // Requests reach the local server through this property.
        System.setProperty(SdkConfig.VTRACK_URL_PROPERTY, server.url());
        VGuardProvider.provide(app);
        // Clearing the stored preferences keeps saved state from one test out of the next.
        SecurePreferences.getInstance(app).clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(SdkConfig.VTRACK_URL_PROPERTY);
        SdkConfig.vtrackEnabled = 0;
        SdkConfig.stacktraceEnabled = false;
        server.close();
    }

    /** Runs the work the SDK started last, as the service's worker does. */
    private void runStartedWork() {
        Intent started = null;
        // Drains the shadow's list of started services and keeps the last one, since each save may
        // start the service again.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started = next;
        }
        assertNotNull(started);
        // onHandleWork runs directly on the test thread, so the work is finished when this
        // returns.
        Robolectric.buildService(ProcessHttpRequestIntentService.class, started).create().get().onHandleWork(started);
    }

    private List<String> receivedBodies() {
        List<TrackingServer.Received> received = new ArrayList<>();
        // drainTo empties the queue, so each call sees only the requests made since the previous
        // call.
        server.received.drainTo(received);
        List<String> bodies = new ArrayList<>();
        received.forEach(r -> bodies.add(r.body));
        return bodies;
    }

    @Test
    public void queuedReportsAreSentAndRemovedOnceAccepted() {
        // This empty application report is saved first, yet it never reaches the server, as the
        // expected bodies show.
        web.saveApplication("", app);
        web.saveActivationThreatReport("{\"threat\":1}", app);
        web.saveApplication("{\"app\":1}", app);
        web.saveStacktrace("trace", app);

        runStartedWork();

        // Bodies arrive in the order they were saved. Afterwards the first pending entry is null
        // and the service no longer reports itself running.
        assertEquals(List.of("{\"threat\":1}", "{\"app\":1}", "trace"), receivedBodies());
        assertNull(SdkConfig.databaseHandler.getPendingRequests().get(0));
        assertFalse(ProcessHttpRequestIntentService.isRunning);
    }

    @Test
    public void refusedReportIsRetriedThenKeptThroughTheCooldown() {
        // With a retry limit of 2 and the server answering 500, the first run sends the app report
        // three times: one try plus two retries.
        ProcessHttpRequestIntentService.setMaximumNetworkRetryTime(2);
        server.answer(500, "{}");
        web.saveApplication("{\"app\":1}", app);

        runStartedWork();
        // The second run happens while the server accepts, yet nothing more is sent, not even the
        // new trace, and the app report stays pending.
        server.answer(200, "{}");
        web.saveStacktrace("trace", app);
        runStartedWork();

        assertEquals(List.of("{\"app\":1}", "{\"app\":1}", "{\"app\":1}"), receivedBodies());
        assertNotNull(SdkConfig.databaseHandler.getPendingRequests().get(0));
    }

    @Test
    public void runWithoutDatabaseLeavesTheQueueOpen() {
        DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
        // With no handler the run must still finish. Restoring the handler in finally keeps the
        // shared SdkConfig usable for later tests.
        SdkConfig.databaseHandler = null;
        try {
            web.saveStacktrace("trace", app);
            runStartedWork();
        } finally {
            SdkConfig.databaseHandler = databaseHandler;
        }

        assertFalse(ProcessHttpRequestIntentService.isRunning);
        // With isRunning false, a new enqueue starts the service again rather than being dropped,
        // and nothing was sent meanwhile.
        ProcessHttpRequestIntentService.enqueueWork(app);
        assertNotNull(shadowOf(app).getNextStartedService());
        assertTrue(receivedBodies().isEmpty());
    }
}
