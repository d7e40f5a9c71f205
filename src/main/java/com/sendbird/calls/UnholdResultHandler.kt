/*
 * Handles the reply to an unhold request for a direct call. A successful HoldResponse updates the
 * call's hold state, and the completion handler is then notified through
 * SendBirdCall.runOnThreadOption in every case. directCall is lateinit and must be set before a
 * successful reply arrives.
 */
package com.sendbird.calls

import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.HoldResponse
import com.sendbird.calls.handler.CompletionHandler

internal class UnholdResultHandler : (Command?, SendBirdException?) -> Unit {
    public lateinit var directCall: DirectCallImpl

    public var completionHandler: CompletionHandler? = null

    override fun invoke(
        response: Command?,
        exception: SendBirdException?,
    ) {
        onUnholdResult(response, exception)
    }

    public fun onUnholdResult(response: Command?, exception: SendBirdException?) {
        val holdedBy: MutableCollection<String>
        // Any exception, or any other response type, skips the state update, but the notification
        // below still runs.
        if (exception == null && response is HoldResponse) {
            this.directCall.setOnHold(response.isRelayed)
            if (response.isRelayed) {
                // Relayed: the locally known holders less the current user
                holdedBy = this.directCall.holdingUserIds
                val currentUser: User? = this.directCall.currentUser
                // A null current user removes nothing, leaving only the locally known holders.
                currentUser?.userId?.let { holdedBy.remove(it) }
            } else {
                // When the reply is not relayed, the server's own holder list is used as given.
                holdedBy = response.holdedBy
            }
            // Converting with toSet drops duplicate user ids before the state update.
            this.directCall.updateHoldState(true, false, holdedBy.toSet())
        }
        SendBirdCall.runOnThreadOption(UnholdResultNotifier(this.completionHandler, exception))
    }
}
