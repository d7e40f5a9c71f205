package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomSentInvitationRequest : RoomRequest(), Respondable<RoomSentInvitationResponse> {
    override lateinit var path: String
    override lateinit var httpMethod: HttpRequestMethod
    override val responseClass = RoomSentInvitationResponse::class.java
    override var isAuthRequired: Boolean = false

    private lateinit var inviteeId: String

    /**
     * inviteeId must be set before this runs or the lateinit read throws; the body holds only
     * invitee_id, with no action field.
     */
    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            addProperty("invitee_id", inviteeId)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
