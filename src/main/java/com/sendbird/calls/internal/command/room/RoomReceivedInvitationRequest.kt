/*
 * Builds the PUT that sends the RECEIVE action for an invitation from a given inviter in a room.
 * It shares its path and method with the accept and decline requests, but here isAuthRequired is a
 * val fixed at true. The reply type is RoomReceivedInvitationResponse.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomReceivedInvitationRequest(
    roomId: String,
    private val inviterId: String
) : RoomRequest(), Respondable<RoomReceivedInvitationResponse> {
    override val path: String = "/v1/rooms/${roomId}/invitation"
    override val httpMethod: HttpRequestMethod = HttpRequestMethod.PUT
    override val responseClass = RoomReceivedInvitationResponse::class.java
    override val isAuthRequired: Boolean = true

    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            addProperty("action", RoomInvitationAction.RECEIVE.getAction())
            // For inviter u1 the body is {"action": the value of
            // RoomInvitationAction.RECEIVE.getAction(), "inviter_id":"u1"}.
            addProperty("inviter_id", inviterId)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
