/*
 * Marker interfaces that classify every message: internal commands, replies to requests, API
 * responses and pushes split by how they arrive. Response adds only requestId, and pushes add only
 * messageId.
 */
package com.sendbird.calls.internal.command

import com.google.gson.annotations.SerializedName

/**
 * Anything sent to or received from the server, or made up locally and routed like it.
 */
interface Command

/**
 * Made up inside the SDK and routed to the event receiver, never sent.
 */
interface InternalCommand : Command

/**
 * A reply to a request; it echoes the request's id.
 */
interface Response : Command {
    val requestId: String
}

/**
 * The reply class a Respondable request names.
 */
interface ApiResponse : Command

/**
 * Declared open, so other responses can extend it; it adds nothing to ApiResponse.
 */
open class RoomResponse : ApiResponse

/**
 * A push that may also arrive through a push notification.
 */
interface FcmPushCommand : PushCommand

/**
 * A push that arrives over the socket.
 */
interface WebSocketPushCommand : PushCommand

/**
 * Routed when the socket opens, so the active calls are synced.
 */
class WebSocketConnectedCommand : InternalCommand

/**
 * One value only; Gson reads the string in CALL_TYPE_ROOM as ROOM.
 */
enum class CallType {
    @SerializedName(Constants.CALL_TYPE_ROOM) ROOM
}
