package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import zd.Callback2

/**
 * Set both fields before invoking; an unset error passes null to the handler.
 */
internal class SelectVideoDeviceCompletion : Callback2<Unit?> {
    var handler: CompletionHandler? = null
    var error: SendBirdException? = null

    override operator fun invoke() =
        handler?.onResult(error)
}
