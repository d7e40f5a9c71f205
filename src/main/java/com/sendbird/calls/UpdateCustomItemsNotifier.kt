/*
 * Carries a custom-items outcome to the handler unchanged: the items, the updated keys and the
 * exception are captured at construction and any of them may be null, and invoking it does nothing
 * without a handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

internal class UpdateCustomItemsNotifier(private val handler: CustomItemsHandler?, private val customItems: Map<String, String>?, private val updated: List<String>?, private val exception: SendBirdException?) : () -> Unit? {
    override fun invoke(): Unit? {
        return handler?.onResult(customItems, updated, exception)
    }
}
