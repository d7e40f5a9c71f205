package com.sendbird.calls

import com.sendbird.calls.handler.DirectCallLogListQueryResultHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.DirectCallLogListResponse

internal class DirectCallLogListQueryResponseCallback : (Command?, SendBirdException?) -> Unit {
    lateinit var query: DirectCallLogListQuery
    var handler: DirectCallLogListQueryResultHandler? = null

    override fun invoke(command: Command?, e: SendBirdException?) {
        // Cleared first on every outcome, so an error or unexpected reply never leaves the query
        // marked loading.
        query.loading.set(false)

        if (e != null) {
            SendBirdCall.runOnThreadOption(DirectCallLogListQueryFailureAction(handler, e))
        } else {
            if (command is DirectCallLogListResponse) {
                // Cursor and hasNext change only on a valid response, before the success action is
                // queued; on error they keep their old values.
                query.cursor = command.next
                query.hasNext.set(command.hasNext())

                SendBirdCall.runOnThreadOption(DirectCallLogListQuerySuccessAction(handler, command))
            } else {
                SendBirdCall.runOnThreadOption(DirectCallLogListQueryInvalidResponseAction(handler))
            }
        }
    }
}
