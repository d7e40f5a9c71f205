/*
 * Deferred callback; assign handler and error before it runs, since both are read only when
 * invoked.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class SelectVideoDeviceCompletion : () -> Unit? {
    var handler: CompletionHandler? = null
    var error: SendBirdException? = null

    override operator fun invoke() =
        handler?.onResult(error)
}
