/*
 * Deferred callback passing the stored error, possibly null, to the handler if one is set.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class SelectAudioDeviceCompletion(
    private val handler: CompletionHandler?,
    private val e: SendBirdException?
) : () -> Unit? {
    override operator fun invoke() =
        handler?.onResult(e)
}
