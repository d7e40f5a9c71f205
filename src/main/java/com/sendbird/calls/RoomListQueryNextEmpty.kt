/*
 * Posts an empty room list with no error to the handler, if one is set.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RoomListQueryResultHandler

internal class RoomListQueryNextEmpty(private val handler: RoomListQueryResultHandler?) : () -> Unit {
    override fun invoke() {
        handler?.onResult(emptyList(), null)
    }
}
