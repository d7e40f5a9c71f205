/*
 * Deferred callback passing the stored error, possibly null, to the handler; with no handler
 * nothing happens.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class HoldCompletion(
    private val handler: CompletionHandler?,
    private val e: SendBirdException?
) : () -> Unit? {

    override operator fun invoke() =
        handler?.onResult(e)
}
