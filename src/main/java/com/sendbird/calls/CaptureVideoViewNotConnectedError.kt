/*
 * DirectCallImpl creates one when a capture is asked while the call is neither connected nor
 * reconnecting, sets handler, then runs it.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CaptureVideoViewHandler

/**
 * Reports code 1800602 with a null result, and does nothing while handler is null.
 */
internal class CaptureVideoViewNotConnectedError : () -> Unit? {
    var handler: CaptureVideoViewHandler? = null

    override operator fun invoke() =
        handler?.onResult(null, SendBirdException.fromCode(1800602))
}
