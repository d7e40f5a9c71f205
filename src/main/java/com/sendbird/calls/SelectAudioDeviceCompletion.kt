package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import zd.Callback2

/**
 * Forwards e unchanged to the handler, and is a no-op when handler is null.
 */
internal class SelectAudioDeviceCompletion(
    private val handler: CompletionHandler?,
    private val e: SendBirdException?
) : Callback2<Unit?> {
    override operator fun invoke() =
        handler?.onResult(e)
}
