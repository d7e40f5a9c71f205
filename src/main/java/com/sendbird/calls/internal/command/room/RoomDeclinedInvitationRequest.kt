/*
 * Builds the PUT that declines an invitation from a given inviter in a room. It uses the same path
 * and method as the accept and receive requests, so only RoomInvitationAction.DECLINE in the
 * action field marks it apart. The reply is parsed as RoomDeclinedInvitationResponse.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomDeclinedInvitationRequest(roomId: String, private val inviterId: String) : RoomRequest(), Respondable<RoomDeclinedInvitationResponse> {
    override val path: String = "/v1/rooms/$roomId/invitation"
    override val httpMethod = HttpRequestMethod.PUT
    override val responseClass = RoomDeclinedInvitationResponse::class.java
    override var isAuthRequired: Boolean = false

    /**
     * Same shape as the accept body but with the DECLINE action.
     */
    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            addProperty("action", RoomInvitationAction.DECLINE.getAction())
            // For inviter u1 the body is {"action": the value of
            // RoomInvitationAction.DECLINE.getAction(), "inviter_id":"u1"}.
            addProperty("inviter_id", inviterId)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
