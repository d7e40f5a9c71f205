/*
 * Package-private checks for permissions and activities, built on ContextCompat and the
 * PackageManager.
 */
package com.caldefen.android.support.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.caldefen.android.support.content.ContextCompat;

final class Util {

    private Util() {
    }

    /**
     * True when every permission of the array is granted.
     */
    static boolean hasPermission(final Context context, final String[] permissions) {
        // An empty array has nothing denied, so it answers true. The first permission that is not
        // granted ends the loop.
        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static boolean isActivityExists(final Context context, final Class<?> activity) {
        // True only when the package manager resolves an activity for this explicit class; a class
        // that is not declared resolves to null.
        return context.getPackageManager().resolveActivity(new Intent(context, activity), 0) != null;
    }
}
