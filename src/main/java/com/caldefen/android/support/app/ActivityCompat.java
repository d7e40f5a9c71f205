/*
 * Version gate around runtime permission requests, so callers can ask on any API level without
 * checking the level themselves.
 */
package com.caldefen.android.support.app;

import android.app.Activity;
import android.os.Build;

public final class ActivityCompat {

    private ActivityCompat() {
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult. Before Android 6 permissions
     * are granted at install, so there is nothing to ask.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // On older releases nothing is called, so no onRequestPermissionsResult ever arrives for
        // that request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
