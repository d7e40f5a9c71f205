/*
 * Package-private pass-through to Environment.getStorageState for one path, which answers with one
 * of the Environment media state strings.
 */
package com.caldefen.android.support.os;

import android.os.Environment;

import java.io.File;

final class EnvironmentCompatKitKat {

    private EnvironmentCompatKitKat() {
    }

    @SuppressWarnings("deprecation")
    static String getStorageState(final File path) {
        return Environment.getStorageState(path);
    }
}
