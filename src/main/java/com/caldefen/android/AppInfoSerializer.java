/*
 * Turns app info, or the envelope around it, into JSON through one shared Gson. With Gson's
 * defaults, null fields are left out of the output.
 */
package com.caldefen.android;

import com.google.gson.Gson;

public final class AppInfoSerializer {

    private static final Gson GSON = new Gson();

    private AppInfoSerializer() {
    }

    public static String serializeAppInfo(final AppInfo appInfo) {
        return GSON.toJson(appInfo);
    }

    public static String serializePayload(final AppInfoPayload payload) {
        return GSON.toJson(payload);
    }
}
