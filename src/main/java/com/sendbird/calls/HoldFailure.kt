package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import zd.Callback2

/**
 * Always reports code 1800801, and is a no-op when handler is null.
 */
internal class HoldFailure(private val handler: CompletionHandler?) : Callback2<Unit?> {
    override operator fun invoke() =
        handler?.onResult(SendBirdException.fromCode(1800801))
}
