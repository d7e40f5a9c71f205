/*
 * Turns the result of a create-room command into a room for the caller's handler. On a
 * CreateRoomResponse it builds a RoomImpl, wires the manager's invitation listener, registers the
 * room by id and then reports it on the UI thread. Any other result reports the exception. manager
 * must be set before a result arrives.
 */
package com.sendbird.calls.internal.room

import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.RoomHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.CreateRoomResponse

internal class CreateRoomCallback {

    lateinit var manager: RoomManager
    var handler: RoomHandler? = null

    fun onCreateRoomResult(command: Command?, exception: SendBirdException?) {
        // The handler is read once, so the posted callback uses the handler present when the
        // result arrived, even if the field changes afterwards.
        val callback = handler
        if (command is CreateRoomResponse) {
            val room = RoomImpl(manager.context, manager.commandSender, command.room)
            room.setInternalListener(manager.roomInternalListener)
            manager.internalRooms[room.roomId] = room
            SendBirdCall.runOnUiThread { callback?.onResult(room, null) }
        } else {
            SendBirdCall.runOnUiThread { callback?.onResult(null, exception) }
        }
    }
}
