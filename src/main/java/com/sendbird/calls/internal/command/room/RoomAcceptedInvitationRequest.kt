/*
 * Builds the PUT on a room's invitation resource that accepts an invitation from a given inviter.
 * The path holds only the room id and is shared with the decline, receive, send and cancel
 * requests. The body's action and id fields, together with the HTTP method, are what tell those
 * operations apart.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomAcceptedInvitationRequest(roomId: String, private val inviterId: String) : RoomRequest(), Respondable<RoomAcceptedInvitationResponse> {
    override val path: String = "/v1/rooms/$roomId/invitation"
    override val httpMethod = HttpRequestMethod.PUT
    override val responseClass = RoomAcceptedInvitationResponse::class.java
    override var isAuthRequired: Boolean = false

    /**
     * The ACCEPT action is what separates this body from the decline one.
     */
    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            addProperty("action", RoomInvitationAction.ACCEPT.getAction())
            // For inviter u1 the body is {"action": the value of
            // RoomInvitationAction.ACCEPT.getAction(), "inviter_id":"u1"}.
            addProperty("inviter_id", inviterId)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
