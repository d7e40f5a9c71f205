package com.sendbird.calls

import com.sendbird.calls.handler.DirectCallLogListQueryResultHandler

internal class DirectCallLogListQueryUnavailableAction : () -> Unit {
    var handler: DirectCallLogListQueryResultHandler? = null

    override fun invoke() {
        // Like the other error actions, reports a null list with an error.
        handler?.onResult(null, SendBirdException.fromCode(1800303))
    }
}
