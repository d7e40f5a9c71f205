/*
 * Builds the direct-call hold command, whose payload names the call and says whether it is put on
 * or taken off hold.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest
import com.google.gson.JsonObject

internal class HoldRequest(
    private val callId: String,
    private val isOnHold: Boolean,
    private val wasRelayed: Boolean
) : DirectCallRequest(
    Constants.COMMAND_DIRECT_CALL,
    Constants.TYPE_HOLD
) {
    private val isReady: Boolean = true

    /**
     * A new JsonObject is built on each read, and the three constructor values are written as
     * given under snake_case keys.
     */
    override val payload: JsonObject
        get() = JsonObject().apply {
            addProperty("call_id", callId)
            addProperty("is_on_hold", isOnHold)
            addProperty("was_relayed", wasRelayed)
        }
}
