/*
 * Callback for a permission request: onResult gets the outcome and onError gets a message.
 */
package com.caldefen.android.support.permission;

public interface PermissionResultCallback {

    void onResult(PermissionResponse response);

    void onError(String message);
}
