/*
 * Internal side of a Room, implemented by RoomImpl: whether it is entered, replacing its data,
 * taking push commands and setting the listener that hears invitations.
 */
package com.sendbird.calls.internal.room

import com.sendbird.calls.Room
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.directcall.RoomInternalListener
import com.sendbird.calls.internal.model.room.RoomObject

internal interface RoomInternal : Room {
    val isEntered: Boolean
    fun update(roomObject: RoomObject)
    fun onEvent(command: Command)
    fun setInternalListener(listener: RoomInternalListener?)
}
