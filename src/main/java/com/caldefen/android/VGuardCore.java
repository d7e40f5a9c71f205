package com.caldefen.android;

/**
 * The engine core behind a VGuard.
 */
public interface VGuardCore {
}
