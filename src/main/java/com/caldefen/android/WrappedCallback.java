package com.caldefen.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caldefen.android.vguard.VGuardFactory;

/**
 * Second stage: the loader may report from its own thread, so init is handed to the main thread.
 */
public class WrappedCallback extends VGuardFactory.Callback {

    private final InitCallback init;

    public WrappedCallback(final VGuardFactory factory, final Context context, final VGuardFactory.Builder builder,
                           final InitCallback init) {
        factory.super(context, builder, (byte) 0);
        this.init = init;
    }

    @Override
    public void success() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.init.success();
        } else {
            new Handler(Looper.getMainLooper()).post(this.init::success);
        }
    }
}
