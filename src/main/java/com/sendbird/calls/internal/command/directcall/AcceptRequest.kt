/*
 * Builds the JSON payload for accepting a direct call: the call id, the audio and video flags
 * nested under "constraints", and the capabilities as an array. The getter builds a new object on
 * every read.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest
import com.sendbird.calls.internal.model.Capability
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class AcceptRequest(
    private val callId: String,
    private val audioEnabled: Boolean,
    private val videoEnabled: Boolean,
    private val capabilities: List<Capability>
) : DirectCallRequest(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_ACCEPT) {

    private val active = true

    override val payload: JsonObject
        get() {
            val payload = JsonObject()

            payload.addProperty("call_id", callId)
            JsonObject().also { constraints ->
                constraints.addProperty("audio", audioEnabled)
                constraints.addProperty("video", videoEnabled)
                payload.add("constraints", constraints)
            }

            JsonArray().also { capabilitiesJsonArray ->
                capabilities.forEach {
                    // Each capability is sent as its toString() text, and an empty list still adds
                    // an empty "capabilities" array.
                    capabilitiesJsonArray.add(it.toString())
                }
                payload.add("capabilities", capabilitiesJsonArray)
            }

            return payload
        }

}
