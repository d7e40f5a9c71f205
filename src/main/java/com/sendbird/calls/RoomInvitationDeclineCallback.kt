package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.RoomDeclinedInvitationResponse

internal class RoomInvitationDeclineCallback : (Command?, SendBirdException?) -> Unit {
    var handler: CompletionHandler? = null

    override fun invoke(command: Command?, e: SendBirdException?) {
        // Only a RoomDeclinedInvitationResponse lets e through; anything else reports 1800208.
        val action = if (command is RoomDeclinedInvitationResponse) {
            RoomInvitationDeclineResponseAction(handler, e)
        } else {
            RoomInvitationDeclineErrorAction(handler)
        }
        SendBirdCall.runOnThreadOption(action)
    }
}
