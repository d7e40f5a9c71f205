/*
 * Direct-call end command for a timeout; it adds the reason to the inherited end payload.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.internal.command.Constants
import com.google.gson.JsonObject

internal class TimeoutRequest(callId: String, private val reason: Reason) : BaseEndRequest(
    Constants.COMMAND_DIRECT_CALL,
    Constants.TYPE_TIMEOUT,
    callId
) {
    override val endResult: DirectCallEndResult = DirectCallEndResult.TIMED_OUT

    override val payload: JsonObject
        get() = super.payload.apply {
            // Sends the enum name in lowercase, e.g. OFFER_NOT_RECEIVED becomes
            // offer_not_received.
            addProperty("reason", reason.toString().lowercase())
        }

    enum class Reason {
        ANSWER_NOT_RECEIVED, OFFER_NOT_RECEIVED, WEBRTC_NOT_CONNECTED
    }
}
