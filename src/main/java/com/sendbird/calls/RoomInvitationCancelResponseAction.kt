package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class RoomInvitationCancelResponseAction(private val handler: CompletionHandler?, private val e: SendBirdException?) : () -> Unit {
    override fun invoke() {
        // Passes e unchanged; null means completion without error.
        handler?.onResult(e)
    }
}
