package com.sendbird.calls

import com.sendbird.calls.handler.DirectCallLogListQueryResultHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.DirectCallLogListResponse

internal class DirectCallLogListQuerySuccessAction(private val handler: DirectCallLogListQueryResultHandler?, private val command: Command) : () -> Unit {
    override fun invoke() {
        // The cast throws unless the command is a DirectCallLogListResponse; the response callback
        // builds this action only for that type.
        handler?.onResult((command as DirectCallLogListResponse).calls, null)
    }
}
