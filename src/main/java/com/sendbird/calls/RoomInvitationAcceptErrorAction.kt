package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class RoomInvitationAcceptErrorAction(private val handler: CompletionHandler?) : () -> Unit {
    override fun invoke() {
        // The cancel and decline error actions use this same code.
        handler?.onResult(SendBirdException.fromCode(1800208))
    }
}
