/*
 * Callback contract for the tracking server's answers, with one method per request kind, each
 * handed the raw response text. Only the signature answer may refuse its text, by throwing
 * VGException.
 */
package com.caldefen.android.internal.vguard.webservice;

import com.caldefen.android.vguard.VGException;

/**
 * Receives the tracking server's answers.
 */
public interface VTrackResponseHandler {

    void onFirmwareResponse(String response);

    void onSignatureResponse(String response) throws VGException;

    void onProfileResponse(String response);

    void onStacktraceResponse(String response);

    void onThreatReportResponse(String response);

    void onApplicationResponse(String response);
}
