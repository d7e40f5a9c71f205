package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import zd.Callback2

/**
 * Forwards e unchanged, so one class serves both success and failure.
 */
internal class HoldCompletion(
    private val handler: CompletionHandler?,
    private val e: SendBirdException?
) : Callback2<Unit?> {

    override operator fun invoke() =
        handler?.onResult(e)
}
