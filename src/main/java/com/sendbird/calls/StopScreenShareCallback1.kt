/*
 * Captures a handler and an exception at construction, and invoking it forwards that exception,
 * null included, returning null without a handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class StopScreenShareCallback1(private val handler: CompletionHandler?, private val exception: SendBirdException?) : () -> Unit? {
    override fun invoke(): Unit? {
        return handler?.onResult(exception)
    }
}
