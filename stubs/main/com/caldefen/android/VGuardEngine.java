package com.caldefen.android;

import com.caldefen.android.vguard.ActivityLifecycleHook;
import com.caldefen.android.vguard.VGuard;

import java.util.UUID;

/**
 * Stand-in for the SDK's native engine core (a native library on a device): a plain Java VGuard
 * that follows the guarded screens' lifecycle and carries a troubleshooting id. It runs no
 * native threat checks.
 */
public final class VGuardEngine implements VGuard, VGuardCore {

    private final String troubleshootingId = UUID.randomUUID().toString();
    private ActivityLifecycleHook resumedHook;

    @Override
    public synchronized void onResume(final ActivityLifecycleHook hook) {
        this.resumedHook = hook;
    }

    @Override
    public synchronized void onPause(final ActivityLifecycleHook hook) {
        if (this.resumedHook == hook) {
            this.resumedHook = null;
        }
    }

    /**
     * The hook of the guarded screen in front, or null when none is resumed.
     */
    public synchronized ActivityLifecycleHook getResumedHook() {
        return this.resumedHook;
    }

    @Override
    public String getTroubleshootingId() {
        return this.troubleshootingId;
    }
}
