/*
 * Hands the fetched rooms to the handler with a null error; a null handler ignores them.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RoomListQueryResultHandler

internal class RoomListQueryNextSuccess(private val handler: RoomListQueryResultHandler?, private val rooms: List<Room>) : () -> Unit {
    override fun invoke() {
        handler?.onResult(rooms, null)
    }
}
