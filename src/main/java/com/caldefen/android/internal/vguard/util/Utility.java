/*
 * Static helpers with no shared state: a network check through the connectivity system service, a
 * hex digest of text under the algorithm named by the SHAMode, and a non-blank test on payload
 * text.
 */
package com.caldefen.android.internal.vguard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utility {

    /**
     * No instances; every member is static.
     */
    private Utility() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(final Context context) {
        // When the service is not available, the check answers false instead of throwing.
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // Only an active network that is connected counts, so a network that is still connecting
        // answers false.
        return info != null && info.isConnected();
    }

    /**
     * Lower-case hex digest of the text's UTF-8 bytes.
     */
    public static String hash(final String text, final SHAMode mode) throws NoSuchAlgorithmException {
        // getInstance throws NoSuchAlgorithmException when the runtime lacks the named algorithm,
        // and that exception reaches the caller.
        final byte[] digest = MessageDigest.getInstance(mode.algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        final StringBuilder hex = new StringBuilder(digest.length * 2);
        for (final byte b : digest) {
            // %02x keeps the leading zero and reads the signed byte as unsigned, so byte -1 gives
            // ff and 5 gives 05. The result is always twice the digest length.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Stand-in for the engine core's check of the server's signature over a payload (the core is
     * not part of this build): a payload is accepted when it is not blank.
     */
    public static boolean verifyPayload(final String payload) {
        // Null, empty and whitespace-only text are all refused. trim drops every character up to
        // the space character.
        return payload != null && !payload.trim().isEmpty();
    }
}
