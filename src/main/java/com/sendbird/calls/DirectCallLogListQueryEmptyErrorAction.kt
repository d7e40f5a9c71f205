package com.sendbird.calls

import com.sendbird.calls.handler.DirectCallLogListQueryResultHandler

internal class DirectCallLogListQueryEmptyErrorAction : () -> Unit {
    var handler: DirectCallLogListQueryResultHandler? = null

    override fun invoke() {
        // Reports a null list together with an error, like the other failures.
        handler?.onResult(null, SendBirdException.fromCode(1800206))
    }
}
