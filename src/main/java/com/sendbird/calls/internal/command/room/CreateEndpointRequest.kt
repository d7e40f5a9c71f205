/*
 * Builds the authenticated POST that creates a media endpoint for one participant in a room,
 * carrying a session description and the audio and video directions. The room and participant ids
 * go into the path, and toJson puts the SDP and both directions in the body. The reply is parsed
 * as CreateEndpointResponse.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.sendbird.calls.internal.pc.Direction
import com.google.gson.JsonObject

internal class CreateEndpointRequest(
    private val roomId: String,
    private val participantId: String,
    private val sdp: String,
    private val audioDirection: Direction,
    private val videoDirection: Direction
) : RoomRequest(), Respondable<CreateEndpointResponse> {
    /**
     * Example: room "r1" and participant "p1" give /v1/rooms/r1/participants/p1/endpoints.
     */
    override val path: String = "/v1/rooms/${roomId}/participants/${participantId}/endpoints"
    override val httpMethod = HttpRequestMethod.POST
    override val responseClass = CreateEndpointResponse::class.java
    override val isAuthRequired: Boolean = true

    override fun toJson(): String {
        // The body gets three keys, sdp, audio_attr and video_attr, with each direction written as
        // the string that Direction.getAsString returns.
        val jsonObject = JsonObject().apply {
            addProperty("sdp", sdp)
            addProperty("audio_attr", audioDirection.getAsString())
            addProperty("video_attr", videoDirection.getAsString())
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
