/*
 * onCreate first reads call info from the intent that started the screen, then registers a
 * receiver for the call notification action, then starts the call service. The receiver is removed
 * in onDestroy. The broadcast and the starting intent both go through keepCallInfo, so each new
 * Map replaces the one held before.
 */
package com.ps.psrider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.caldefen.android.vguard.VGuardActivity
import com.ps.psrider.inappcall.RobinhoodCallService

/**
 * The launcher: a guarded screen that starts the call service and keeps the latest call info,
 * from the call notification's broadcast or from the notification's click.
 */
class MainActivity : VGuardActivity() {
    /**
     * Readable from outside and set only in this class; stays null until some intent carries a Map
     * under callInfo.
     */
    var callInfo: Map<*, *>? = null
        private set

    private val callReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            keepCallInfo(intent)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        keepCallInfo(intent)
        val filter = IntentFilter("com.rider.call.notification")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flag exists from Android 13 on; not exported means broadcasts sent by other apps
            // are not delivered to this receiver.
            registerReceiver(callReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(callReceiver, filter)
        }
        RobinhoodCallService.start(this)
    }

    override fun onDestroy() {
        unregisterReceiver(callReceiver)
        super.onDestroy()
    }

    /**
     * A null intent, or one without a Map under callInfo, leaves the kept info unchanged instead
     * of clearing it.
     */
    private fun keepCallInfo(intent: Intent?) {
        (intent?.getSerializableExtra("callInfo") as? Map<*, *>)?.let { callInfo = it }
    }
}
