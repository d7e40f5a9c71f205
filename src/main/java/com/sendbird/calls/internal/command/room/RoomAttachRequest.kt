/*
 * Posts an attach command for the endpoint named in the path, sending the target as attach_to. It
 * uses an authenticated POST whose path names the room, participant and endpoint. Unlike the other
 * requests in this package, the class is public rather than internal.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

class RoomAttachRequest(
    private val roomId: String,
    private val myParticipantId: String,
    private val endpointId: String,
    private val attachTo: String
) : RoomRequest(), Respondable<RoomAttachResponse> {
    override val path: String = "/v1/rooms/${roomId}/participants/${myParticipantId}/endpoints/${endpointId}/attach"
    override val httpMethod = HttpRequestMethod.POST
    override val responseClass = RoomAttachResponse::class.java
    override val isAuthRequired: Boolean = true

    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            // For attachTo "x" the body is {"attach_to":"x"}.
            addProperty("attach_to", attachTo)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
