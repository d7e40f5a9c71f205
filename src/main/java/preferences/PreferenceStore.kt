/*
 * Reads string settings from the app's default SharedPreferences. get returns default when the key
 * is missing, and the elvis covers getString's nullable return.
 */
package preferences

import android.content.Context
import android.preference.PreferenceManager

/**
 * The app's settings, in its default shared preferences.
 */
class PreferenceStore(context: Context) {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun get(key: String, default: String): String = preferences.getString(key, default) ?: default
}
