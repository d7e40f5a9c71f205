/*
 * Maps each mode to the standard algorithm name that MessageDigest.getInstance accepts.
 */
package com.caldefen.android.internal.vguard.util;

public enum SHAMode {
    SHA256("SHA-256");

    final String algorithm;

    SHAMode(final String algorithm) {
        this.algorithm = algorithm;
    }
}
