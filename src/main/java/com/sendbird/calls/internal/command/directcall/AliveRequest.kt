/*
 * Builds the keep-alive request for a call under the connection command rather than the
 * direct-call command; its payload holds only the call id.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest
import com.google.gson.JsonObject

internal class AliveRequest(
    private val callId: String
) : DirectCallRequest(Constants.COMMAND_CONNECTION, Constants.TYPE_ALIVE) {

    override val payload: JsonObject
        get() {
            val payload = JsonObject()

            payload.addProperty("call_id", callId)

            return payload
        }
}
