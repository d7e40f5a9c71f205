/*
 * Gives a single shared instance whose start method runs native code from a library loaded with
 * the class.
 */
package com.zallador.talsec_security.security.api;

import android.content.Context;

import decoding.StringDecoder;

public final class Natives {
    public static final Natives INSTANCE = new Natives();

    static {
        // Loading in the static initializer makes the library available before any call to the
        // native start method.
        System.loadLibrary(StringDecoder.decode(StringDecoder.decodeHex("050B5388CA")));
    }

    public final native void start(Context context, boolean reset);
}
