package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.HoldResponse
import com.sendbird.calls.internal.util.addIfNotNull

internal class HoldResponseHandler(
    private val directCall: DirectCallImpl,
    private val handler: CompletionHandler?
) : (Command?, SendBirdException?) -> Unit {
    fun handleHoldResponse(command: Command?, e: SendBirdException?) {
        // Call state changes only for an error-free HoldResponse; the completion below runs in
        // every case.
        if (e == null && command is HoldResponse) {
            directCall.setOnHold(command.isRelayed)
            // Relayed holds append the current user id, if any, to the list from holdingUserIds;
            // otherwise the reply's holdedBy is used. toSet drops duplicates.
            val holdedBy =
                if (command.isRelayed) directCall.holdingUserIds.also { it.addIfNotNull(directCall.currentUser?.userId) }.toSet()
                else command.holdedBy.toSet()
            directCall.updateHoldState(true, true, holdedBy)
        }
        SendBirdCall.runOnThreadOption(HoldCompletion(handler, e))
    }

    override fun invoke(command: Command?, e: SendBirdException?) {
        handleHoldResponse(command, e)
    }
}
