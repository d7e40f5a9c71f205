/*
 * deleteCustomItems runs this when the call has no id yet, so no request is sent; handler is set
 * before it runs.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

/**
 * Rejects the call as an invalid callId parameter, with both result collections null.
 */
internal class DeleteCustomItemsCallIdMissing : () -> Unit? {
    var handler: CustomItemsHandler? = null

    override operator fun invoke() =
        handler?.onResult(null, null, SendBirdException.invalidParameter("callId"))
}
