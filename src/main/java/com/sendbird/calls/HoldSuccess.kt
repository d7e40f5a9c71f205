package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import zd.Callback2

/**
 * Reports a null error, and is a no-op when handler is null.
 */
internal class HoldSuccess(private val handler: CompletionHandler?) : Callback2<Unit?> {
    override operator fun invoke() =
        handler?.onResult(null)
}
