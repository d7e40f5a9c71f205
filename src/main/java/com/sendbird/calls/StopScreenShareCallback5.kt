package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import kotlin.jvm.internal.Lambda

internal class StopScreenShareCallback5(private val handler: CompletionHandler?) : Lambda<Unit?>(0), () -> Unit? {
    override fun invoke(): Unit? {
        // Always passes a null exception; nothing happens when the handler is null.
        return handler?.onResult(null)
    }
}
