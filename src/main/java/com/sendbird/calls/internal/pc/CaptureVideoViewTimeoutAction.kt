/*
 * Wraps a capture timeout report as a no-argument function, with the handler fixed when the action
 * is built.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.CaptureVideoViewHandler

/**
 * A null handler makes invoke do nothing.
 */
internal class CaptureVideoViewTimeoutAction(private val handler: CaptureVideoViewHandler?) :
    () -> Unit {
    override fun invoke() {
        // Reports the capture as failed with error code 1800603.
        handler?.onResult(
            null,
            SendBirdException.fromCode(1800603)
        )
    }
}
