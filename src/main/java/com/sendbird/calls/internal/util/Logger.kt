/*
 * Process-wide logging front end for the SDK. Each call writes to Android Log under the tag
 * "SendBirdCalls" when the current level or debugEnabled allows it. Whenever a LogCollector is
 * registered, each call also hands the message to it, regardless of level. Levels are ordered by
 * enum position from NONE to VERBOSE.
 */
package com.sendbird.calls.internal.util

import android.util.Log
import java.util.Locale

internal object Logger {

    private var level = LogLevel.NONE
    private var debugEnabled: Boolean = false
    var collector: LogCollector? = null

    enum class LogLevel {
        NONE,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE;

        /**
         * Names print in lowercase, for example WARNING as "warning".
         */
        override fun toString(): String {
            return super.toString().lowercase(Locale.ROOT)
        }
    }

    @JvmStatic
    fun e(message: String) {
        val errorLevel = LogLevel.ERROR
        // Errors are printed when the level is ERROR, WARNING or INFO. At DEBUG or VERBOSE they
        // are printed only when debugEnabled is true.
        if (level in errorLevel..LogLevel.INFO || debugEnabled) {
            Log.e("SendBirdCalls", message)
        }
        collector?.add(errorLevel, message)
    }

    @JvmStatic
    fun w(message: String) {
        val warningLevel = LogLevel.WARNING
        // Warnings are printed only at WARNING or INFO, unless debugEnabled is true.
        if (level in warningLevel..LogLevel.INFO || debugEnabled) {
            Log.w("SendBirdCalls", message)
        }
        collector?.add(warningLevel, message)
    }

    @JvmStatic
    fun i(message: String) {
        val infoLevel = LogLevel.INFO
        // Info messages are printed only when the level is exactly INFO, unless debugEnabled is
        // true.
        if (level == infoLevel || debugEnabled) {
            Log.i("SendBirdCalls", message)
        }
        collector?.add(infoLevel, message)
    }

    @JvmStatic
    fun d(message: String) {
        // Debug and verbose output ignores level and depends only on debugEnabled.
        if (debugEnabled) {
            Log.d("SendBirdCalls", message)
        }
        collector?.add(LogLevel.DEBUG, message)
    }

    @JvmStatic
    fun v(message: String) {
        if (debugEnabled) {
            Log.v("SendBirdCalls", message)
        }
        collector?.add(LogLevel.VERBOSE, message)
    }

    @JvmStatic
    fun verbose(message: String) = v(message)

    @JvmStatic
    fun debug(message: String) = d(message)

    @JvmStatic
    fun info(message: String) = i(message)

    @JvmStatic
    fun error(message: String) = e(message)

    @JvmStatic
    fun setLogLevel(level: String?) {
        if (level != null) {
            // The name must match a LogLevel after uppercasing, e.g. "warning" becomes WARNING.
            // Otherwise valueOf throws. This sets the level and flushes the collected logs.
            this.level = LogLevel.valueOf(level.uppercase(Locale.ROOT))
            // The flush uploads stored entries at or below the new level and then empties the
            // collector.
            collector?.flush(this.level)
        }
    }
}
