package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler
import kotlin.jvm.internal.Lambda

internal class UpdateCustomItemsCallIdMissing : Lambda<Unit?>(0), () -> Unit? {
    public var customItemsHandler: CustomItemsHandler? = null

    override fun invoke(): Unit? {
        // Reports an invalid callId with null items and null updated keys.
        return customItemsHandler?.onResult(null, null, SendBirdException.invalidParameter("callId"))
    }
}
