package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler
import kotlin.jvm.internal.Lambda

/**
 * Passes null as the first argument plus the stored exception; skipped without a handler.
 */
internal class RecordingStartedWithError(private val handler: RecordingStartedHandler?, private val exception: SendBirdException?) : Lambda<Unit?>(0), () -> Unit? {
    override fun invoke(): Unit? {
        return handler?.onResult(null, exception)
    }
}
