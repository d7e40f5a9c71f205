/*
 * Screens report their resume and pause through a hook, and can read a troubleshooting id.
 */
package com.caldefen.android.vguard;

/**
 * The protection engine as guarded screens see it.
 */
public interface VGuard {

    void onResume(ActivityLifecycleHook hook);

    void onPause(ActivityLifecycleHook hook);

    String getTroubleshootingId();
}
