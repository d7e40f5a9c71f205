/*
 * Holds the SDK's settings as static fields for the whole process. init is meant to run through
 * VGuardProvider.provide; for each new application it opens the database, loads or creates the
 * key, starts a new session and reads the tracking URL property. Calls for the same application
 * only update the weak context reference. getContext prefers that context and falls back to the
 * application context, which is held strongly.
 */
package com.caldefen.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Process-wide settings of the SDK. init fills them when the engine core is provided; the rest
 * keep their defaults (tracking off) unless the host or the engine sets them.
 */
public class SdkConfig {

    /**
     * Setting (JVM system property) that points the tracking server URLs at the given base URL and
     * turns tracking on. Without it tracking stays off.
     */
    public static final String VTRACK_URL_PROPERTY = "vtrack.url";

    public static WeakReference<Activity> activityReference;
    public static DatabaseHandler databaseHandler;
    /** Key under which the SDK writes its log entries: one per init. */
    public static String sessionId;
    public static String silentButtonText;
    public static String serverUrl;
    public static String tiServerUrl;
    /** Minutes between data sync posts; null keeps one day. */
    public static String dataSyncInterval;
    public static int dialogTimeout;
    /**
     * 1 means tracking is on. Only init sets it, and only when the URL property is present.
     */
    public static int vtrackEnabled = 0;
    public static boolean keyboardEnabled;
    public static boolean stacktraceEnabled;
    public static byte[] encryptionKey;
    public static int configVersion;

    private static WeakReference<Context> context;
    private static Context appContext;

    /**
     * The context last handed to init, or the application context once that one is gone.
     */
    public static Context getContext() {
        final Context current = context == null ? null : context.get();
        return current != null ? current : appContext;
    }

    /**
     * Keeps the given context. The database, the preference key and the session are set up once
     * per application; returns true when that happened on this call.
     */
    public static synchronized boolean init(final Context ctx) {
        // Falls back to the given context itself when it has no application context.
        final Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context = new WeakReference<>(ctx);
        // Compared by identity, so a second activity of the same application keeps the database,
        // key and session. A different application context sets all of them up again.
        if (app == appContext) {
            return false;
        }
        appContext = app;
        databaseHandler = new DatabaseHandler(app);
        encryptionKey = deviceKey(app);
        sessionId = UUID.randomUUID().toString();
        final String url = System.getProperty(VTRACK_URL_PROPERTY);
        if (url != null && !url.isEmpty()) {
            // The service paths are relative to the base URL.
            serverUrl = url.endsWith("/") ? url : url + "/";
            tiServerUrl = serverUrl;
            vtrackEnabled = 1;
            stacktraceEnabled = true;
        }
        return true;
    }

    /**
     * The key of the encrypted preferences: made at random on first use and kept in the app's
     * private storage.
     */
    private static byte[] deviceKey(final Context app) {
        final SharedPreferences prefs = app.getSharedPreferences("vguard.key", Context.MODE_PRIVATE);
        final String stored = prefs.getString("key", null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        // 32 random bytes, encoded without line breaks into 44 Base64 characters.
        final byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        // commit writes to disk synchronously, so the key is stored before it is returned.
        prefs.edit().putString("key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }
}
