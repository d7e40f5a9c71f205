/*
 * Deferred callback reporting a fixed video device error code; handler must be set before it runs.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class SelectVideoDeviceError : () -> Unit? {
    var handler: CompletionHandler? = null

    override operator fun invoke() =
        handler?.onResult(SendBirdException.fromCode(1800401))
}
