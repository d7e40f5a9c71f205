package com.sendbird.calls

import com.sendbird.calls.handler.DirectCallLogListQueryResultHandler

internal class DirectCallLogListQueryEmptyResultAction : () -> Unit {
    var handler: DirectCallLogListQueryResultHandler? = null

    override fun invoke() {
        // Reports an empty, non-null list with no error, unlike the error actions.
        handler?.onResult(arrayListOf(), null)
    }
}
