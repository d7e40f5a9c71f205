/*
 * Checks a permission for this very process, by its own pid and uid, and returns
 * PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package com.caldefen.android.support.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(final Context context, final String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
