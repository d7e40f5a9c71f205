/*
 * Exercises VGuardFactory's synchronous and builder-driven asynchronous getVGuard. The synchronous
 * path returns the provider's shared instance and fills SdkConfig with the context, a database
 * handler and an encryption key. The asynchronous path takes its settings from the builder: debug
 * mode, starting OverlayService, and an exception handler. A failed setup is retried the
 * configured number of times and then reported to the handler once, as a VGException that wraps
 * the original cause. Both overloads reject a null context.
 */
package com.caldefen.android.vguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.caldefen.android.SdkConfig;
import com.caldefen.android.VGuardProvider;
import com.caldefen.android.secure.overlay.OverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VGuardFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects what the builder's exception handler receives; tests expect it to stay empty on
     * success.
     */
    private final List<Exception> handled = new ArrayList<>();

    @Test
    public void syncInitProvidesTheCoreAndFillsSdkConfig() throws Exception {
        VGuardFactory factory = new VGuardFactory();
        // The synchronous overload; SdkConfig is expected to be filled as soon as it returns.
        VGuard vguard = factory.getVGuard(app);

        assertSame(VGuardProvider.provide(), vguard);
        assertSame(app, SdkConfig.getContext());
        assertNotNull(SdkConfig.databaseHandler);
        assertNotNull(SdkConfig.encryptionKey);
        // A null id still verifies right after initialisation.
        assertTrue(VGuardFactory.verifyTroubleshootingId(factory, app, null));
    }

    @Test
    public void asyncInitHandsOnTheBuildersSettings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VGuardFactory.Builder builder = new VGuardFactory.Builder().setDebugable(true)
                .setOverlayDetectionEnabled(true, activity).setVGExceptionHandler(handled::add);

        new VGuardFactory().getVGuard(activity, builder);
        // The asynchronous setup completes only once queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(VGuardProvider.provide());
        assertSame(activity, SdkConfig.getContext());
        assertTrue(VGuardFactory.debug);
        // Enabling overlay detection makes setup start OverlayService on the application context.
        assertEquals(new ComponentName(app, OverlayService.class), shadowOf(app).getNextStartedService().getComponent());
        assertTrue(handled.isEmpty());
    }

    @Test
    public void failedSetupIsRetriedThenReportedToTheHandler() throws Exception {
        SecurityException refused = new SecurityException("refused");
        List<Intent> tries = new ArrayList<>();
        // Every startService call is counted and then throws the same exception, so setup always
        // fails at the point where it starts the overlay service.
        ContextWrapper context = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                tries.add(service);
                throw refused;
            }
        };
        // Two retries mean one first attempt plus two more, giving the three tries asserted below.
        VGuardFactory.Builder builder = new VGuardFactory.Builder().setSetupRetries(2).setRetriesWaitTime(10)
                .setOverlayDetectionEnabled(true, null).setVGExceptionHandler(handled::add);

        new VGuardFactory().getVGuard(context, builder);
        // Moves the main-looper clock forward by a second, so delayed retries queued there get to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(3, tries.size());
        assertEquals(1, handled.size());
        assertTrue(handled.get(0) instanceof VGException);
        // The handler receives a VGException whose cause is the exact exception thrown by
        // startService.
        assertSame(refused, handled.get(0).getCause());
    }

    @Test
    public void nullContextIsRefused() {
        assertThrows(VGException.class, () -> new VGuardFactory().getVGuard(null));
        assertThrows(VGException.class, () -> new VGuardFactory().getVGuard(null, new VGuardFactory.Builder()));
    }
}
