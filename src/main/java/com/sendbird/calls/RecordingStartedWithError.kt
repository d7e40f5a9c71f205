/*
 * Reports a recording start as failed: invoking it passes a null first argument and the captured
 * exception, which may be null, to the handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler

internal class RecordingStartedWithError(private val handler: RecordingStartedHandler?, private val exception: SendBirdException?) : () -> Unit? {
    override fun invoke(): Unit? {
        return handler?.onResult(null, exception)
    }
}
