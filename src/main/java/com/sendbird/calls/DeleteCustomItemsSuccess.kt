/*
 * Deferred success callback giving the handler the reply's custom items and deleted keys with a
 * null error; without a handler it does nothing.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

internal class DeleteCustomItemsSuccess(
    private val handler: CustomItemsHandler?,
    private val customItems: Map<String, String>?,
    private val deletedKeys: List<String>?
) : () -> Unit? {

    override operator fun invoke() =
        handler?.onResult(customItems, deletedKeys, null)
}
