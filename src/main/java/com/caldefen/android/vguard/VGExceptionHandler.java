/*
 * Single-method callback that takes any Exception, not only VGException.
 */
package com.caldefen.android.vguard;

/**
 * Receives the failures of the SDK's set-up.
 */
public interface VGExceptionHandler {

    void handleException(Exception e);
}
