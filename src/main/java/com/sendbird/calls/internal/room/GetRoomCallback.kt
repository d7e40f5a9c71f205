/*
 * Reports a fetched room to the caller's handler on the UI thread, or the exception when the
 * result is not a GetRoomResponse; manager must be set first.
 */
package com.sendbird.calls.internal.room

import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.RoomHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.GetRoomResponse

internal class GetRoomCallback {

    lateinit var manager: RoomManager
    var handler: RoomHandler? = null

    fun onFetchRoomResult(command: Command?, exception: SendBirdException?) {
        val callback = handler
        if (command is GetRoomResponse) {
            // A room already known under this id is updated and reused, so callers keep one
            // instance per id.
            val room = manager.getOrCreateRoom(command.room)
            SendBirdCall.runOnUiThread { callback?.onResult(room, null) }
        } else {
            SendBirdCall.runOnUiThread { callback?.onResult(null, exception) }
        }
    }
}
