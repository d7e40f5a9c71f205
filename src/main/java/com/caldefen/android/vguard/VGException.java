/*
 * Checked exception of the SDK, with the message, message-and-cause and cause-only constructors
 * that Exception has.
 */
package com.caldefen.android.vguard;

public class VGException extends Exception {

    private static final long serialVersionUID = 1L;

    public VGException(final String message) {
        super(message);
    }

    public VGException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public VGException(final Throwable cause) {
        super(cause);
    }
}
