package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class RoomInvitationAcceptResponseAction(private val handler: CompletionHandler?, private val e: SendBirdException?) : () -> Unit {
    override fun invoke() {
        // Passes e as given, so a null e reports completion without error.
        handler?.onResult(e)
    }
}
