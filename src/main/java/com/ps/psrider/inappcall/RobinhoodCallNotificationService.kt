/*
 * Shows the foreground notification for a rider call and tells the rest of the app about the
 * call's state. The companion launchers send start-service intents, and the intent's action picks
 * a branch in onStartCommand. With no action, the service shows the notification and broadcasts
 * the call as not accepted. ACTION_ACCEPT_CALL reposts the notification as accepted, and
 * ACTION_STOP_FOREGROUND removes it and stops the service. Call details come from CallManager and
 * from the customer name kept in PreferenceStore.
 */
package com.ps.psrider.inappcall

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import callmanager.CallManager
import com.ps.psrider.MainActivity
import preferences.PreferenceStore
import th.`in`.robinhood.rider.R

class RobinhoodCallNotificationService : Service() {
    private val binder: IBinder = LocalBinder()

    companion object ServiceLauncher {
        private val tag = RobinhoodCallNotificationService::class.java.simpleName

        // The stop request goes through startService, so onStartCommand handles the action: it
        // removes the notification and then stops the service.
        fun stop(context: Context) {
            val intent = Intent(context, RobinhoodCallNotificationService::class.java)
            intent.action = "ACTION_STOP_FOREGROUND"
            context.startService(intent)
        }

        fun start(context: Context) {
            context.startService(Intent(context, RobinhoodCallNotificationService::class.java))
        }

        fun acceptCall(context: Context) {
            val intent = Intent(context, RobinhoodCallNotificationService::class.java)
            intent.action = "ACTION_ACCEPT_CALL"
            context.startService(intent)
        }

    }
    /**
     * onBind returns this binder, which adds nothing to Binder, so a bound client gets no handle
     * on this service.
     */
    inner class LocalBinder: Binder()

    /**
     * Posts the notification first, then sends a broadcast limited to this app's package with a
     * callInfo map. A missing nickname or call id becomes an empty string, so receivers always get
     * all three keys.
     */
    private fun broadcastCallState(isAcceptedCall: Boolean) {
        showForegroundNotification(applicationContext, false)
        val intent = Intent()
        /**
         * The broadcast takes the nickname from CallManager, while the notification uses the
         * stored CUSTOMER_NAME, so the two can differ.
         */
        val nickName = CallManager.get(applicationContext).currentNickName
        val callId = CallManager.get(applicationContext).currentCall?.callId
        val callInfo = HashMap<String, Any?>().apply {
            this["nickName"] = nickName ?: ""
            this["callId"] = callId ?: ""
            this["isAcceptedCall"] = isAcceptedCall
        }

        intent.action = "com.rider.call.notification"
        intent.setPackage(packageName)
        intent.putExtra("callInfo", callInfo)
        sendBroadcast(intent)
    }

    /**
     * Channels exist only from API 26 on. This runs before every post, and creating a channel
     * again with the same id does not reset an existing channel's importance.
     */
    private fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "call_notifications",
                "General Notifications",
                NotificationManager.IMPORTANCE_HIGH
            )

            val notificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showForegroundNotification(context: Context, isAcceptedCall: Boolean) {
        createNotificationChannel(context)

        val preferenceStore = PreferenceStore(applicationContext)

        // Create intent to open the app
        val intent = Intent(context, MainActivity::class.java)
        val customerName = preferenceStore.get("CUSTOMER_NAME", "")
        val callId = CallManager.get(applicationContext).currentCall?.callId
        // Holds the same keys as the broadcast plus isNotificationClicked, and goes with the
        // activity launch when the notification is tapped.
        val callInfo = HashMap<String, Any?>().apply {
            this["isNotificationClicked"] = true
            this["nickName"] = customerName
            this["callId"] = callId ?: ""
            this["isAcceptedCall"] = isAcceptedCall
        }
        intent.putExtra(
            "callInfo",
            callInfo
        ) // Add call info to the intent

        // The fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
        // its extras, so a tap delivers the callInfo from the latest post.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(context, 1, intent, getPendingIntentFlags())

        val builder = NotificationCompat.Builder(context, "call_notifications")
            .setSmallIcon(R.drawable.ic_call)
            .setContentTitle("(ลูกค้า) $customerName") // Set notification title
            .setContentText("Rideway Audio...") // Set notification body
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setAutoCancel(true) // Cancel the notification when clicked
            .setOngoing(false)
            .setContentIntent(pendingIntent) // Set the intent to be launched when clicked
            .setOnlyAlertOnce(isAcceptedCall) // Do not alert again once the call is accepted

        // The fixed id 1 means each post replaces the earlier notification instead of adding
        // another one.
        startForeground(1, builder.build())
    }

    /**
     * The suppression covers FLAG_IMMUTABLE, which comes from an API newer than the oldest
     * supported one; the version check below keeps it to API 31 and later.
     */
    @SuppressLint("InlinedApi")
    private fun getPendingIntentFlags(): Int {
        // For Android 12 (API 31) and above, add FLAG_IMMUTABLE
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            // For older versions, use only FLAG_UPDATE_CURRENT
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        Log.i("onStartCommand", "action = ${intent?.action}")
        // Actions are compared ignoring case. A null intent or an unknown action falls through to
        // the broadcast branch.
        if (intent?.action != null && intent.action.equals("ACTION_STOP_FOREGROUND",  true)) {
            // STOP_FOREGROUND_REMOVE takes the notification down as well as leaving the foreground
            // state.
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } else if (intent?.action != null && intent.action.equals("ACTION_ACCEPT_CALL",  true)) {
            Log.i("onStartCommand", "ACTION_ACCEPT_CALL")
            // Accepting only reposts the notification, with setOnlyAlertOnce turned on, and sends
            // no broadcast.
            showForegroundNotification(applicationContext, true)
        } else {
            broadcastCallState(false)
        }
        return super.onStartCommand(intent, flags, startId)
    }

}
