package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;

/**
 * Removes a queued stack trace report from the queue once the server accepted it.
 */
public class StacktraceCallback extends ReportCallback {

    public StacktraceCallback(final ProcessHttpRequestIntentService service, final DatabaseHandler databaseHandler, final HttpRequest request) {
        super(databaseHandler, request);
    }

    @Override
    public void onStacktraceResponse(final String response) {
        delivered();
    }
}
