package com.sendbird.calls

import com.sendbird.calls.handler.DirectCallLogListQueryResultHandler

internal class DirectCallLogListQueryFailureAction(private val handler: DirectCallLogListQueryResultHandler?, private val e: SendBirdException) : () -> Unit {
    override fun invoke() {
        // Forwards the received exception unchanged; the list is always null here.
        handler?.onResult(null, e)
    }
}
