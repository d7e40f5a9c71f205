package y1;

/**
 * Stand-in for the security SDK's native-library loader (entry point). The engine core is plain
 * Java here, so the loader it hands out loads nothing and reports success.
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
}
