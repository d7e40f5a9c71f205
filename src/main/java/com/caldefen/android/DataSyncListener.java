/*
 * Callbacks of a sync check: the first two ask for device or app info to be sent, and the third
 * carries the threat result.
 */
package com.caldefen.android;

/**
 * Told what the tracking server asks for after a data sync check.
 */
public interface DataSyncListener {

    void syncDeviceInfo();

    void syncAppInfo();

    /**
     * 1 when the server's threat info is in sync, else 0.
     */
    void onThreatInfoSyncResult(int result);
}
