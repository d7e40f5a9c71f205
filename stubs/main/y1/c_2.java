package y1;

/**
 * Stand-in for the security SDK's native-library loader (entry point), which the call SDK's
 * media engine uses too. The engine cores are plain Java here, so the loader it hands out loads nothing and reports success.
 */
public final class c_2 {

    /** Result of an asynchronous load. */
    public interface c_3 {
        void success();

        void failure(Throwable t);
    }

    /** Receives the loader's log lines. */
    public interface d_2 {
        void log(String message);
    }

    private c_2() {
    }

    public static y1.d_2 c(final d_2 logger) {
        return new y1.d_2(logger);
    }

    /** Loads one library at once, as the media engine asks: nothing to load here. */
    public static void a(final android.content.Context context, final String library) {
        c(null).f(context, library);
    }
}
