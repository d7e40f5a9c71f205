/*
 * Reports a failed recording start: invoking it gives the handler a null first argument and an
 * exception built from a fixed code, and does nothing without a handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler

internal class RecordingStartedUnknownError(private val handler: RecordingStartedHandler?) : () -> Unit? {
    override fun invoke(): Unit? {
        return handler?.onResult(null, SendBirdException.fromCode(1800614))
    }
}
