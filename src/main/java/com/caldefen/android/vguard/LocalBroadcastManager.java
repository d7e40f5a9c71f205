/*
 * Each instance belongs to one application context and holds two parallel lists, receivers and
 * their filters, under its own lock. sendBroadcast matches the intent against every filter under
 * that lock and copies the matching receivers. It then posts a single main-thread task that
 * delivers the intent to each of them that is still registered. Registering, unregistering and
 * sending can be called from any thread.
 */
package com.caldefen.android.vguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts within this process: a sent intent goes to every registered receiver whose filter
 * matches it, on the main thread.
 */
public final class LocalBroadcastManager {

    /**
     * Replaced when asked with a different application context, which drops every registration the
     * old instance held.
     */
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index i of filters belongs to receivers at index i. Every add and remove changes both lists
     * together so the two stay aligned.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcastManager(final Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized LocalBroadcastManager getInstance(final Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The contexts are compared by identity, so each distinct application context gets a fresh
        // instance.
        if (instance == null || instance.appContext != app) {
            instance = new LocalBroadcastManager(app);
        }
        return instance;
    }

    /**
     * Duplicates are kept: a receiver registered twice with matching filters gets the same intent
     * twice.
     */
    public synchronized void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        this.receivers.add(receiver);
        this.filters.add(filter);
    }

    public synchronized void unregisterReceiver(final BroadcastReceiver receiver) {
        // Walking backwards keeps the remaining indices valid during removal, and every
        // registration of this receiver is dropped.
        for (int i = this.receivers.size() - 1; i >= 0; i--) {
            if (this.receivers.get(i) == receiver) {
                this.receivers.remove(i);
                this.filters.remove(i);
            }
        }
    }

    /**
     * Returns whether any receiver matched. A receiver unregistered before delivery gets nothing.
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        // Resolved before taking the lock, because resolving may ask the content resolver.
        final String type = intent.resolveTypeIfNeeded(this.appContext.getContentResolver());
        synchronized (this) {
            for (int i = 0; i < this.receivers.size(); i++) {
                // match returns a negative code when the intent does not match, hence the test for
                // >= 0.
                if (this.filters.get(i).match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add(this.receivers.get(i));
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        this.handler.post(() -> {
            for (final BroadcastReceiver receiver : targets) {
                synchronized (this) {
                    if (!this.receivers.contains(receiver)) {
                        continue;
                    }
                }
                // onReceive runs outside the lock, so a receiver may register or unregister from
                // inside it without blocking.
                receiver.onReceive(this.appContext, intent);
            }
        });
        return true;
    }
}
