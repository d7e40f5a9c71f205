/*
 * Reports whether local audio is enabled for a call under the media-status command, pairing the
 * call id with an "is_enabled" flag in a payload built anew on each read.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest
import com.google.gson.JsonObject

internal class AudioStatusRequest(
    private val callId: String,
    private val audioEnabled: Boolean
) : DirectCallRequest(Constants.COMMAND_MEDIA_STATUS, Constants.TYPE_AUDIO_STATUS) {

    override val payload: JsonObject
        get() {
            val payload = JsonObject()

            payload.addProperty("call_id", callId)
            payload.addProperty("is_enabled", audioEnabled)

            return payload
        }

}
