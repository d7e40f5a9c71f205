package com.getkeepsafe.relinker;

import android.content.Context;

/**
 * Stand-in for ReLinker's load request (com.getkeepsafe.relinker.ReLinkerInstance): no library is
 * loaded; each request is logged and succeeds.
 */
public final class ReLinkerInstance {

    private final ReLinker.Logger logger;

    ReLinkerInstance(final ReLinker.Logger logger) {
        this.logger = logger;
    }

    /** Option of the request; nothing to set when nothing is loaded. */
    public ReLinkerInstance force() {
        return this;
    }

    public void loadLibrary(final Context context, final String library) {
        if (context == null || library == null) {
            throw new IllegalArgumentException("context and library are required");
        }
        if (this.logger != null) {
            this.logger.log(library);
        }
    }

    public void loadLibrary(final Context context, final String library, final ReLinker.LoadListener callback) {
        // Bad arguments reach failure on the caller's thread; ReLinker throws them and calls back
        // from a new thread.
        try {
            loadLibrary(context, library);
        } catch (RuntimeException e) {
            callback.failure(e);
            return;
        }
        callback.success();
    }
}
