/*
 * Reports a missing callId: invoking it gives the handler null items, null updated keys and an
 * invalid-parameter exception naming callId.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

internal class UpdateCustomItemsCallIdMissing : () -> Unit? {
    public var customItemsHandler: CustomItemsHandler? = null

    override fun invoke(): Unit? {
        return customItemsHandler?.onResult(null, null, SendBirdException.invalidParameter("callId"))
    }
}
