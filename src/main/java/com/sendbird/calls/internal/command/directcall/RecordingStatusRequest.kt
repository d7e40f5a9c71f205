/*
 * Builds the media-status command that reports a recording's state for a call, keyed by the call
 * and recording ids.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.RecordingOptions
import com.sendbird.calls.RecordingStatus
import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest
import com.google.gson.JsonObject

internal class RecordingStatusRequest(
    private val callId: String,
    private val recordingId: String,
    private val recordingType: RecordingOptions.RecordingType,
    private val recordingStatus: RecordingStatus
) : DirectCallRequest(
    Constants.COMMAND_MEDIA_STATUS,
    Constants.TYPE_RECORDING_STATUS
) {
    /**
     * A new JsonObject is built on each read, so it always reflects the four constructor values.
     */
    override val payload: JsonObject
        get() = JsonObject().also { jsonObject ->
            jsonObject.addProperty("call_id", callId)
            jsonObject.addProperty("recording_id", recordingId)
            // Both values are sent through toString, so any change to toString on these types
            // changes what goes over the wire.
            jsonObject.addProperty("recording_type", recordingType.toString())
            jsonObject.addProperty("recording_status", recordingStatus.toString())
        }
}
