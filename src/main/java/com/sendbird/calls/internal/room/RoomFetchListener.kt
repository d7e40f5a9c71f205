/*
 * Takes the raw RoomObject from a fetch and returns the public Room type for callers.
 */
package com.sendbird.calls.internal.room

import com.sendbird.calls.Room
import com.sendbird.calls.internal.model.room.RoomObject

/**
 * Turns fetched room data into the one Room instance kept for its id.
 */
internal interface RoomFetchListener {
    fun getOrCreateRoom(roomObject: RoomObject): Room
}
