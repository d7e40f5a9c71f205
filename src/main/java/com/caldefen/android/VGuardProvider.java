package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.vguard.VGuard;

/**
 * Hands out the engine core: one per application, made when init sets the SDK up.
 */
public final class VGuardProvider {

    private static VGuard vguard;

    private VGuardProvider() {
    }

    /**
     * The core provided last, or null before any init.
     */
    public static synchronized VGuard provide() {
        return vguard;
    }

    public static synchronized VGuard provide(final Context context) {
        if (SdkConfig.init(context) || vguard == null) {
            vguard = new VGuardEngine();
        }
        return vguard;
    }
}
