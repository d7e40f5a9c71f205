/*
 * Keeps the call state that the call SDK hands over and passes its rings and ends on to the
 * hosting service. get() returns the one instance and, on every call, tries to register the
 * SDK-wide listener until that succeeds. A ring makes the ringing call current and hooks the
 * per-call listener to it. That listener clears the state and reports the end only for the call
 * that is still current. The service's callbacks must be set through setServiceCallbacks; until
 * then a ring is still recorded but nobody is told.
 */
package callmanager

import android.content.Context
import com.sendbird.calls.DirectCall
import com.sendbird.calls.RoomInvitation
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.handler.DirectCallListener
import com.sendbird.calls.handler.SendBirdCallListener

/**
 * The app's side of the call SDK, one per process: the call that rang last and its caller's
 * nickname, and the call services' callbacks for a ring and for the end of that call.
 */
class CallManager private constructor() {
    /**
     * Replaced by each new ring, so with two calls ringing one after the other this holds only the
     * later one.
     */
    var currentCall: DirectCall? = null
        private set
    var currentNickName: String? = null
        private set
    private var onRinging: (() -> Unit)? = null
    private var onEnded: (() -> Unit)? = null
    private var attached = false

    private val callListener = object : DirectCallListener() {
        override fun onConnected(call: DirectCall) {}

        override fun onEnded(call: DirectCall) {
            // Ids are compared so that an earlier call ending after a newer one rang leaves the
            // newer call and its nickname in place.
            if (call.callId != currentCall?.callId) return
            currentCall = null
            currentNickName = null
            onEnded?.invoke()
        }
    }

    /**
     * A later call replaces both callbacks; they run on whatever thread the SDK delivers its
     * events on.
     */
    fun setServiceCallbacks(onRinging: () -> Unit, onEnded: () -> Unit) {
        this.onRinging = onRinging
        this.onEnded = onEnded
    }

    /**
     * The SDK refuses listeners before it is initialised, so the listener is added on the first
     * get() after init.
     */
    @Synchronized
    private fun attach() {
        // An empty application id leaves attached false, so the next get() tries again.
        if (attached || SendBirdCall.getApplicationId().isEmpty()) return
        SendBirdCall.addListener(TAG, object : SendBirdCallListener() {
            override fun onInvitationReceived(invitation: RoomInvitation) {}

            override fun onRinging(call: DirectCall) {
                currentCall = call
                currentNickName = call.remoteUser?.nickname
                // Hooks the end listener onto every ringing call, including calls that are later
                // replaced as current.
                call.addListener(callListener)
                onRinging?.invoke()
            }
        })
        attached = true
    }

    companion object {
        private val TAG = CallManager::class.java.simpleName
        private val instance = CallManager()

        @JvmStatic
        fun get(context: Context): CallManager = instance.also { it.attach() }
    }
}
