/*
 * Final stage of the asynchronous init. It provides the engine core through VGuardProvider, copies
 * the Builder's debug and network-retry settings into the SDK, and starts overlay detection if
 * asked to. Only a run that finishes every step goes on to verifyTroubleshootingId. A failing run
 * is rescheduled on the main thread, and when the retries are used up the error is passed to
 * failure.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.webservice.VTrackWebService;
import com.caldefen.android.secure.overlay.OverlayService;
import com.caldefen.android.vguard.VGuardFactory;

/**
 * Last stage: provides the core and applies the Builder's settings. A failed setup is tried again
 * the Builder's number of times, its wait apart, and then reported to the exception handler.
 */
public class InitCallback extends VGuardFactory.Callback {

    private final VGuardFactory factory;
    private final Context context;
    private final VGuardFactory.Builder builder;
    private int attempts;

    public InitCallback(final VGuardFactory factory, final Context context, final VGuardFactory.Builder builder,
                        final Context initContext, final VGuardFactory.Builder initBuilder) {
        // The super constructor gets the first pair of arguments, while this stage works with
        // initContext and initBuilder.
        factory.super(context, builder, (byte) 0);
        this.factory = factory;
        this.context = initContext;
        // A null builder is replaced by a default one, so its getters can be called without null
        // checks.
        this.builder = initBuilder != null ? initBuilder : new VGuardFactory.Builder();
    }

    @Override
    public void success() {
        try {
            VGuardProvider.provide(this.context);
            VGuardFactory.debug = VGuardFactory.Builder.isDebugable(this.builder);
            VTrackWebService.setMaximumNetworkRetryTime(this.builder.getNetworkRetry());
            ProcessHttpRequestIntentService.setMaximumNetworkRetryTime(this.builder.getNetworkRetry());
            if (this.builder.isOverlayDetectionEnabled()) {
                this.context.startService(new Intent(this.context, OverlayService.class));
            }
        } catch (Exception e) {
            // Counts reruns: with getRetriesTime() 2, success runs at most three times before
            // failure(e) is called.
            if (this.attempts++ < this.builder.getRetriesTime()) {
                // Each retry starts again from the first step. Repeating provide for the same
                // application keeps the core that already exists.
                new Handler(Looper.getMainLooper()).postDelayed(this::success, this.builder.getRetriesWaitTime());
            } else {
                failure(e);
            }
            // Skips the troubleshooting check for runs that did not finish the setup.
            return;
        }
        VGuardFactory.verifyTroubleshootingId(this.factory, this.context, this.builder);
    }
}
