/*
 * Sends the SDK's lines to logcat at debug, info or error priority, each written as "label:
 * message". All three go through print, which drops debug-only lines unless VGuardFactory.debug is
 * set. That flag is read on every call, so changing it affects the very next line.
 */
package com.caldefen.android;

import android.util.Log;

import com.caldefen.android.vguard.VGuardFactory;

/**
 * The SDK's console log. A line marked debug-only is written when the SDK was set up debuggable.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(final String tag, final String label, final String message, final boolean debugOnly) {
        print(Log.DEBUG, tag, label, message, debugOnly);
    }

    public static void info(final String tag, final String label, final String message, final boolean debugOnly) {
        print(Log.INFO, tag, label, message, debugOnly);
    }

    public static void error(final String tag, final String label, final String message, final boolean debugOnly) {
        print(Log.ERROR, tag, label, message, debugOnly);
    }

    private static void print(final int priority, final String tag, final String label, final String message, final boolean debugOnly) {
        // Lines not marked debug-only are always written, whatever the flag says.
        if (!debugOnly || VGuardFactory.debug) {
            Log.println(priority, tag, label + ": " + message);
        }
    }
}
