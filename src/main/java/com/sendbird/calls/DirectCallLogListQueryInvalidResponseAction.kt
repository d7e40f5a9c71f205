package com.sendbird.calls

import com.sendbird.calls.handler.DirectCallLogListQueryResultHandler

internal class DirectCallLogListQueryInvalidResponseAction(private val handler: DirectCallLogListQueryResultHandler?) : () -> Unit {
    override fun invoke() {
        // Used when a reply arrives without error but has the wrong command type.
        handler?.onResult(null, SendBirdException.fromCode(1800205))
    }
}
