/*
 * Reports an empty list with error 1800205, the code for a response of an unexpected data type.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RoomListQueryResultHandler

internal class RoomListQueryNextUnexpected(private val handler: RoomListQueryResultHandler?) : () -> Unit {
    override fun invoke() {
        handler?.onResult(emptyList(), SendBirdException.fromCode(1800205))
    }
}
