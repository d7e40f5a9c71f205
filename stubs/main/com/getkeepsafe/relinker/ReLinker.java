package com.getkeepsafe.relinker;

/**
 * Stand-in for ReLinker (com.getkeepsafe.relinker), the native-library loader that the security
 * SDK and the call SDK's media engine use. The engine cores are plain Java here, so the loader it
 * hands out loads nothing and reports success.
 */
public final class ReLinker {

    /** Result of an asynchronous load. */
    public interface LoadListener {
        void success();

        void failure(Throwable t);
    }

    /** Receives the loader's log lines. */
    public interface Logger {
        void log(String message);
    }

    private ReLinker() {
    }

    public static ReLinkerInstance log(final Logger logger) {
        return new ReLinkerInstance(logger);
    }

    /** Loads one library at once, as the media engine asks: nothing to load here. */
    public static void loadLibrary(final android.content.Context context, final String library) {
        log(null).loadLibrary(context, library);
    }
}
