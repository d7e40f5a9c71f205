package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiResponse
import com.sendbird.calls.internal.model.room.RoomObject
import com.google.gson.annotations.SerializedName

/**
 * Wire keys are rooms and next.
 */
internal class RoomListResponse(
    @SerializedName("rooms")
    val rooms: List<RoomObject> = listOf(),
    @SerializedName("next")
    val next: String? = null,
) : ApiResponse
