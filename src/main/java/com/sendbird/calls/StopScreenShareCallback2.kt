package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import kotlin.jvm.internal.Lambda

/**
 * Handler and exception are fixed at construction; a null handler makes this a no-op.
 */
internal class StopScreenShareCallback2(private val handler: CompletionHandler?, private val exception: SendBirdException?) : Lambda<Unit?>(0), () -> Unit? {
    override fun invoke(): Unit? {
        return handler?.onResult(exception)
    }
}
