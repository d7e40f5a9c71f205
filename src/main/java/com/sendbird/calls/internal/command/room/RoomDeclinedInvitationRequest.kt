package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomDeclinedInvitationRequest : RoomRequest(), Respondable<RoomDeclinedInvitationResponse> {
    override lateinit var path: String
    override lateinit var httpMethod: HttpRequestMethod
    override val responseClass = RoomDeclinedInvitationResponse::class.java
    override var isAuthRequired: Boolean = false

    private lateinit var inviterId: String

    /**
     * Same shape as the accept body but with the DECLINE action; inviterId must be assigned first
     * or the lateinit read throws.
     */
    override fun getRequestId(): String {
        val jsonObject = JsonObject().apply {
            addProperty("action", RoomInvitationAction.DECLINE.getAction())
            addProperty("inviter_id", inviterId)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
