/*
 * A process-wide singleton over the private "sendbird_call_sdk" SharedPreferences file, storing
 * one set of message id strings.
 */
package com.sendbird.calls.internal.util

import android.content.Context
import android.content.SharedPreferences

internal class PrefManager private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("sendbird_call_sdk", Context.MODE_PRIVATE)

    /**
     * Returns null when no set has been stored yet.
     */
    fun getMessageIds(): Set<String>? = prefs.getStringSet("message_ids", null)

    fun setMessageIds(messageIds: Set<String>) {
        // apply writes to disk asynchronously, but the in-memory preferences update at once.
        prefs.edit().putStringSet("message_ids", messageIds).apply()
    }

    companion object {

        @Volatile
        private var instance: PrefManager? = null

        @Synchronized
        fun getInstance(context: Context): PrefManager {
            return instance ?: synchronized(this) {
                // Only the first context is used, and the contexts passed in later calls are
                // ignored.
                instance ?: PrefManager(context).also { instance = it }
            }
        }
    }
}
