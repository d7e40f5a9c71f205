/*
 * Shared body for requests that end a call. Subclasses pick the command and type and state which
 * DirectCallEndResult the request stands for, while the payload holds only the call id.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.internal.command.DirectCallRequest
import com.google.gson.JsonObject

internal abstract class BaseEndRequest(
    command: String,
    type: String,
    private val callId: String
) : DirectCallRequest(command, type) {

    private val active = true

    override val payload: JsonObject
        get() {
            val payload = JsonObject()

            payload.addProperty("call_id", callId)

            return payload
        }

    abstract val endResult: DirectCallEndResult

}
