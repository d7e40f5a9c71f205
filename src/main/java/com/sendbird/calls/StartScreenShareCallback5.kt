/*
 * Both fields are set after construction, and invoking it hands the stored exception, possibly
 * null, to the handler, skipping the call when no handler was set.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class StartScreenShareCallback5 : () -> Unit? {
    public var completionHandler: CompletionHandler? = null

    public var exception: SendBirdException? = null

    override fun invoke(): Unit? {
        return completionHandler?.onResult(exception)
    }
}
