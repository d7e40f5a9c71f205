/*
 * Holds the paging state of a room list query (an in-progress flag, a has-next flag and the
 * next-page cursor) and a Params holder whose filter values can be set only inside Params.
 */
package com.sendbird.calls

import com.sendbird.calls.internal.room.RoomFetchListener
import java.util.concurrent.atomic.AtomicBoolean

class RoomListQuery {
    internal lateinit var listener: RoomFetchListener
    internal lateinit var queryInProgress: AtomicBoolean
    internal lateinit var hasNext: AtomicBoolean
    internal var cursor: String? = null

    /**
     * A null cursor marks the last page by clearing hasNext; hasNext is lateinit, so it must be
     * assigned before this runs.
     */
    internal fun updateCursor(cursor: String?) {
        hasNext.set(cursor != null)
        this.cursor = cursor
    }

    class Params {
        var limit: Int = 10
            private set
        var userIds = emptyList<String>()
            private set
        var customTypes = emptyList<String>()
            private set
        var roomType: RoomType? = null
            private set
        var roomState: RoomState? = null
            private set
        var createdRange: Range? = null
            private set
        var updatedRange: Range? = null
            private set
    }

    companion object {
    }
}
