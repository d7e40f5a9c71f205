/*
 * Builds the DELETE on a room's invitation resource for one invitee. It shares the
 * /v1/rooms/{roomId}/invitation path with the other invitation requests, so the DELETE method and
 * the invitee_id key set it apart. isAuthRequired is a var that starts at false.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomCanceledInvitationRequest(roomId: String, private val inviteeId: String) : RoomRequest(), Respondable<RoomCanceledInvitationResponse> {
    override val path: String = "/v1/rooms/$roomId/invitation"
    override val httpMethod = HttpRequestMethod.DELETE
    override val responseClass = RoomCanceledInvitationResponse::class.java
    override var isAuthRequired: Boolean = false

    /**
     * Unlike the accept and decline bodies, no action field is sent.
     */
    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            // For invitee u2 the body is {"invitee_id":"u2"}.
            addProperty("invitee_id", inviteeId)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
