/*
 * Links call events to the notification service. When created, the service hands CallManager its
 * onRinging and onEnded methods, which start and stop RobinhoodCallNotificationService.
 * CallManager only receives these callbacks after start has brought this service up.
 */
package com.ps.psrider.inappcall

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import callmanager.CallManager

class RobinhoodCallService : Service() {
    private val binder: IBinder = LocalBinder()

    companion object ServiceLauncher {
        private val tag = RobinhoodCallService::class.java.simpleName

        fun start(context: Context) {
            context.startService(Intent(context, RobinhoodCallService::class.java))
        }
    }

    inner class LocalBinder: Binder()

    private fun onEnded() {
        RobinhoodCallNotificationService.stop(applicationContext)
    }

    private fun onRinging() {
        RobinhoodCallNotificationService.start(applicationContext)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        CallManager.get(applicationContext).setServiceCallbacks(::onRinging, ::onEnded)
    }
}
