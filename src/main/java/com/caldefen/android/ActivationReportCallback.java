/*
 * Answer handler for a queued activation threat report. Only the threat report answer deletes the
 * request's row; every other answer kind keeps the base class's no-op and leaves the request
 * queued.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;

/**
 * Removes a queued activation threat report from the queue once the server accepted it.
 */
public class ActivationReportCallback extends ReportCallback {

    public ActivationReportCallback(final ProcessHttpRequestIntentService service, final DatabaseHandler databaseHandler, final HttpRequest request) {
        super(databaseHandler, request);
    }

    @Override
    public void onThreatReportResponse(final String response) {
        // Any answer counts as delivery; the response text is not looked at.
        delivered();
    }
}
