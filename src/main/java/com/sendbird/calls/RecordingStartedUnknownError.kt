package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler
import kotlin.jvm.internal.Lambda

internal class RecordingStartedUnknownError(private val handler: RecordingStartedHandler?) : Lambda<Unit?>(0), () -> Unit? {
    override fun invoke(): Unit? {
        // Always reports the same fixed error code with a null result, whatever happened.
        return handler?.onResult(null, SendBirdException.fromCode(1800614))
    }
}
