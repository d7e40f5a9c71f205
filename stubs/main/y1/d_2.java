package y1;

import android.content.Context;

/**
 * Stand-in for the security SDK's native-library loader (one load request): no library is
 * loaded; each request is logged and succeeds.
 */
public final class d_2 {

    private final c_2.d_2 logger;

    d_2(final c_2.d_2 logger) {
        this.logger = logger;
    }

    /** Option of the request; nothing to set when nothing is loaded. */
    public d_2 c() {
        return this;
    }

    public void f(final Context context, final String library) {
        if (context == null || library == null) {
            throw new IllegalArgumentException("context and library are required");
        }
        if (this.logger != null) {
            this.logger.log(library);
        }
    }

    public void h(final Context context, final String library, final c_2.c_3 callback) {
        try {
            f(context, library);
        } catch (RuntimeException e) {
            callback.failure(e);
            return;
        }
        callback.success();
    }
}
