package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class RoomInvitationDeclineErrorAction(private val handler: CompletionHandler?) : () -> Unit {
    override fun invoke() {
        // Same code as the accept and cancel error actions.
        handler?.onResult(SendBirdException.fromCode(1800208))
    }
}
