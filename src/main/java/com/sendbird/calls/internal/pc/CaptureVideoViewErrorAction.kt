/*
 * Wraps a failed video-view capture report as a no-argument function, so it can be passed wherever
 * a () -> Unit action is expected.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.CaptureVideoViewHandler

internal class CaptureVideoViewErrorAction : () -> Unit {
    /**
     * Must be set before invoke runs; if it is still null, invoke reports nothing.
     */
    var handler: CaptureVideoViewHandler? = null
    override fun invoke() {
        // Reports the capture as failed with error code 1800601.
        handler?.onResult(
            null,
            SendBirdException.fromCode(1800601)
        )
    }
}
