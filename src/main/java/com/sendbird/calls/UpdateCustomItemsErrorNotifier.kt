/*
 * Invoking it reports failure to the handler as null items, null updated keys and an exception
 * built from a fixed code.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

internal class UpdateCustomItemsErrorNotifier(private val handler: CustomItemsHandler?) : () -> Unit? {
    override fun invoke(): Unit? {
        return handler?.onResult(null, null, SendBirdException.fromCode(1800208))
    }
}
