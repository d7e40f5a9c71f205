package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.RoomCanceledInvitationResponse

internal class RoomInvitationCancelCallback : (Command?, SendBirdException?) -> Unit {
    var handler: CompletionHandler? = null

    override fun invoke(command: Command?, e: SendBirdException?) {
        // As with accept, any other command replaces e with error 1800208 before the handler runs.
        val action = if (command is RoomCanceledInvitationResponse) {
            RoomInvitationCancelResponseAction(handler, e)
        } else {
            RoomInvitationCancelErrorAction(handler)
        }
        SendBirdCall.runOnThreadOption(action)
    }
}
