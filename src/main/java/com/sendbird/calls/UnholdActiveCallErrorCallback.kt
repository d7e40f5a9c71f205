/*
 * Reports an unhold failure with a fixed code to completionHandler, which must be set before
 * invoke; otherwise nothing is reported.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class UnholdActiveCallErrorCallback : () -> Unit? {
    public var completionHandler: CompletionHandler? = null

    override fun invoke(): Unit? {
        // Fixed error code; differs from UnholdNotHeldErrorCallback only in the code passed.
        return completionHandler?.onResult(SendBirdException.fromCode(1800803))
    }
}
