/*
 * Keeps the engine it was given and adds no behavior; VGuard's onResume and onPause take it as
 * their argument.
 */
package com.caldefen.android.vguard;

/**
 * Ties one guarded screen to the engine that watches it.
 */
public class ActivityLifecycleHook {

    private final VGuard vguard;

    public ActivityLifecycleHook(final VGuard vguard) {
        this.vguard = vguard;
    }
}
