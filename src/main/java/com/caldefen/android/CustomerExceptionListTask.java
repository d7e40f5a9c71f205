package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.webservice.VTrackWebService;

/**
 * Download of the customer's exception list from the tracking server. Its endpoint and the members of its callback are the
 * engine core's and are not in this build, so the task has nothing to send.
 */
public class CustomerExceptionListTask implements Runnable {

    public CustomerExceptionListTask(final VTrackWebService service, final String json, final Context context, final DownloadCallback callback) {
    }

    @Override
    public void run() {
    }
}
