package com.caldefen.android;

/**
 * Receives the result of a list download from the tracking server.
 */
public interface DownloadCallback {
}
