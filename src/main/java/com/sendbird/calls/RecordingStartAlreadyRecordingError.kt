/*
 * Wraps a nullable handler in a no-argument function: each invoke reports the start failure again,
 * and does nothing when the handler is null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler

/**
 * Fails the start request with code 1800612 and a null recording id.
 */
internal class RecordingStartAlreadyRecordingError(private val handler: RecordingStartedHandler?) : () -> Unit? {
    override operator fun invoke() =
        handler?.onResult(null, SendBirdException.fromCode(1800612))
}
