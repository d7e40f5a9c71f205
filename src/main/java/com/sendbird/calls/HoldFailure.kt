/*
 * Deferred callback reporting a fixed hold error code to the handler, if one is set.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class HoldFailure(private val handler: CompletionHandler?) : () -> Unit? {
    override operator fun invoke() =
        handler?.onResult(SendBirdException.fromCode(1800801))
}
