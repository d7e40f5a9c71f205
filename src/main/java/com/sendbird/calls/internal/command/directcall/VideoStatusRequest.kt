/*
 * Builds the media-status command that tells the server whether video is enabled for a call.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest
import com.google.gson.JsonObject

internal class VideoStatusRequest(
    private val callId: String,
    private val isEnabled: Boolean
) : DirectCallRequest(
    Constants.COMMAND_MEDIA_STATUS,
    Constants.TYPE_VIDEO_STATUS
) {
    /**
     * Rebuilt on each read from the two constructor values, with the flag sent as a JSON boolean.
     */
    override val payload: JsonObject
        get() = JsonObject().also { jsonObject ->
            jsonObject.addProperty("call_id", callId)
            jsonObject.addProperty("is_enabled", isEnabled)
        }
}
