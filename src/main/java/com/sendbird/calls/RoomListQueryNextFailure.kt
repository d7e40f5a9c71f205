/*
 * Delivers an empty room list with the given exception; a null handler receives nothing.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RoomListQueryResultHandler

internal class RoomListQueryNextFailure(private val handler: RoomListQueryResultHandler?, private val e: SendBirdException) : () -> Unit {
    override fun invoke() {
        handler?.onResult(emptyList(), e)
    }
}
