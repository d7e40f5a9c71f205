/*
 * Invoking it reports an exception built from a fixed code to the handler set after construction,
 * and a null handler means no call is made.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class SwitchCameraErrorCallback : () -> Unit? {
    public var completionHandler: CompletionHandler? = null

    override fun invoke(): Unit? {
        return completionHandler?.onResult(SendBirdException.fromCode(1800401))
    }
}
