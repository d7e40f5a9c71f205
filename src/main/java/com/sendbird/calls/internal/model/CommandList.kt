/*
 * Gson fills it from JSON: one call's id, the local role, the accept or decline reply and the
 * snapshot when present, and the missed commands kept as raw JSON objects. Their parsing is
 * deferred to the commands property.
 */
package com.sendbird.calls.internal.model

import com.sendbird.calls.DirectCallUserRole
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.directcall.AcceptResponse
import com.sendbird.calls.internal.command.directcall.DeclineResponse
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The signals one call missed. callerId and calleeId are client ids; commands are kept as the
 * messages the socket would have carried and are parsed on read.
 */
class CommandList(
    @SerializedName("call_id") val callId: String = "",
    @SerializedName("role") val role: DirectCallUserRole? = null,
    @SerializedName("caller_id") val callerId: String? = null,
    @SerializedName("callee_id") val calleeId: String? = null,
    @SerializedName("accept_response") val acceptResponse: AcceptResponse? = null,
    @SerializedName("decline_response") val declineResponse: DeclineResponse? = null,
    @SerializedName("snapshot") val snapshot: DirectCallSnapshot? = null,
    @SerializedName("commands") private val rawCommands: List<JsonObject> = listOf()
) {
    /**
     * The raw list is parsed again on every read, so each access builds new Command objects, and
     * entries for which parseCommandFromObject returns null are dropped.
     */
    val commands: List<Command>
        get() = rawCommands.mapNotNull { CommandFactory.parseCommandFromObject(it) }
}
