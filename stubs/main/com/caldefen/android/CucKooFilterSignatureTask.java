package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.webservice.VTrackWebService;

/**
 * Stand-in for the engine core's download of the cuckoo-filter signature list from the tracking server. Its endpoint and the
 * members of its callback are the core's and are not in this build, so the task sends nothing.
 */
public class CucKooFilterSignatureTask implements Runnable {

    public CucKooFilterSignatureTask(final VTrackWebService service, final String json, final Context context, final DownloadCallback callback) {
    }

    @Override
    public void run() {
    }
}
