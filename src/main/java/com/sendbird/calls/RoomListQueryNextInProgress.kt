/*
 * Reports an empty list with error 1800206, whose message says the previous query is still
 * running.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RoomListQueryResultHandler

internal class RoomListQueryNextInProgress(private val handler: RoomListQueryResultHandler?) : () -> Unit {
    override fun invoke() {
        handler?.onResult(emptyList(), SendBirdException.fromCode(1800206))
    }
}
