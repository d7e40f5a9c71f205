/*
 * Deferred callback that reports a hold as succeeded by passing a null error.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class HoldSuccess(private val handler: CompletionHandler?) : () -> Unit? {
    override operator fun invoke() =
        handler?.onResult(null)
}
