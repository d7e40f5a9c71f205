package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.vguard.VGuard;

/**
 * Gives access to the core whose troubleshooting id is checked after init.
 */
public class TroubleshootingChecker {

    public final VGuard vguard;

    public TroubleshootingChecker(final Context context) {
        this.vguard = VGuardProvider.provide(context);
    }
}
