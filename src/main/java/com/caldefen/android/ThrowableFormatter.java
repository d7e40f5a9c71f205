package com.caldefen.android;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableFormatter {

    private ThrowableFormatter() {
    }

    /**
     * The throwable's stack trace as printed, or null for no throwable.
     */
    public static String format(final Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        final StringWriter text = new StringWriter();
        try (PrintWriter writer = new PrintWriter(text)) {
            throwable.printStackTrace(writer);
        }
        return text.toString();
    }
}
