/*
 * A room-deleted push carrying when and by whom the room was deleted, defaulting to zero and
 * empty.
 */
package com.sendbird.calls.internal.command.room.event

import com.sendbird.calls.internal.command.RoomPushCommand
import com.google.gson.annotations.SerializedName

internal class RoomDeletedPushCommand(
    @SerializedName("deleted_at") val deletedAt: Long = 0L,
    @SerializedName("deleted_by") val deletedBy: String = ""
) : RoomPushCommand()
