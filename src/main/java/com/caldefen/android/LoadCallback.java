/*
 * First stage of the asynchronous init. Once the engine library is loaded, it passes control on to
 * the WrappedCallback it was given, which moves the work to the main thread.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.vguard.VGuardFactory;

/**
 * First stage of the asynchronous init: the engine library is loaded, so the next stage runs.
 */
public class LoadCallback extends VGuardFactory.Callback {

    private final WrappedCallback next;

    public LoadCallback(final VGuardFactory factory, final Context context, final VGuardFactory.Builder builder,
                        final Context loadContext, final WrappedCallback next) {
        factory.super(context, builder, (byte) 0);
        this.next = next;
    }

    @Override
    public void success() {
        // Runs on whichever thread the loader reported from.
        this.next.success();
    }
}
