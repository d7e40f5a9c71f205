/*
 * Shared base for the answer handlers of queued requests. Every answer kind of
 * VTrackResponseHandler is a no-op here, and each subclass overrides only its own kind to call
 * delivered(). An answer of any other kind leaves the request in the queue.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

/**
 * Answer handler of a queued request: the request leaves the queue once the server answered it.
 */
abstract class ReportCallback implements VTrackResponseHandler {

    private final DatabaseHandler databaseHandler;
    private final HttpRequest request;

    ReportCallback(final DatabaseHandler databaseHandler, final HttpRequest request) {
        this.databaseHandler = databaseHandler;
        this.request = request;
    }

    /**
     * Deletes the row by request.id. The id comes from addHttpRequest or from reading the queue;
     * an id that matches no row deletes nothing.
     */
    final void delivered() {
        this.databaseHandler.removeRequest(this.request);
    }

    @Override
    public void onFirmwareResponse(final String response) {
    }

    @Override
    public void onSignatureResponse(final String response) {
    }

    @Override
    public void onProfileResponse(final String response) {
    }

    @Override
    public void onStacktraceResponse(final String response) {
    }

    @Override
    public void onThreatReportResponse(final String response) {
    }

    @Override
    public void onApplicationResponse(final String response) {
    }
}
