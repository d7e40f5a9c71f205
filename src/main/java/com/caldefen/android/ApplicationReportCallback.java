/*
 * Answer handler for a queued application report. Only the application answer deletes the
 * request's row; answers of other kinds fall through to the base class's no-ops, so the request
 * stays queued.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;

/**
 * Removes a queued application report from the queue once the server accepted it.
 */
public class ApplicationReportCallback extends ReportCallback {

    public ApplicationReportCallback(final ProcessHttpRequestIntentService service, final DatabaseHandler databaseHandler, final HttpRequest request) {
        super(databaseHandler, request);
    }

    @Override
    public void onApplicationResponse(final String response) {
        // The body of the answer is not checked; receiving the answer at all is what removes the
        // request.
        delivered();
    }
}
