/*
 * Invoking it calls the handler with a null exception, and does nothing when no handler was given.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class StopScreenShareCallback5(private val handler: CompletionHandler?) : () -> Unit? {
    override fun invoke(): Unit? {
        return handler?.onResult(null)
    }
}
