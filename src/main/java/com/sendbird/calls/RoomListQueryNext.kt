/*
 * Completion callback for a room list fetch. It clears the query's in-progress flag and then posts
 * one result runnable through SendBirdCall.runOnThreadOption: failure when an exception is given,
 * success for a RoomListResponse, and unexpected-type otherwise.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RoomListQueryResultHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.RoomListResponse

internal class RoomListQueryNext(private val query: RoomListQuery, private val handler: RoomListQueryResultHandler?) : (Command?, SendBirdException?) -> Unit {
    override fun invoke(command: Command?, e: SendBirdException?) {
        // Cleared on every outcome, before any result is posted.
        query.queryInProgress.set(false)
        if (e != null) {
            SendBirdCall.runOnThreadOption(RoomListQueryNextFailure(handler, e))
        } else {
            // On success, update the cursor and deliver the rooms sorted by descending creation time.
            if (command is RoomListResponse) {
                // A null next cursor ends paging because updateCursor sets hasNext to false.
                query.updateCursor(command.next)
                // After sorting, each item is turned into a Room by the listener's
                // getOrCreateRoom.
                SendBirdCall.runOnThreadOption(RoomListQueryNextSuccess(handler, command.rooms
                    .sortedByDescending { it.createdAt }.map { query.listener.getOrCreateRoom(it) }))
            } else {
                // Not an expected format of response.
                SendBirdCall.runOnThreadOption(RoomListQueryNextUnexpected(handler))
            }
        }
    }
}
