package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.RoomAcceptedInvitationResponse

internal class RoomInvitationAcceptCallback : (Command?, SendBirdException?) -> Unit {
    var handler: CompletionHandler? = null

    override fun invoke(command: Command?, e: SendBirdException?) {
        // e reaches the handler only with the expected response; any other command, null included,
        // yields 1800208 instead.
        val action = if (command is RoomAcceptedInvitationResponse) {
            RoomInvitationAcceptResponseAction(handler, e)
        } else {
            RoomInvitationAcceptErrorAction(handler)
        }
        SendBirdCall.runOnThreadOption(action)
    }
}
