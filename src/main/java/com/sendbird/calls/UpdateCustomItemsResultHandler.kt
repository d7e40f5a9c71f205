/*
 * Turns the reply to a custom-items update into a handler callback posted through
 * SendBirdCall.runOnThreadOption. It first stores the items on directCall when the reply
 * succeeded. directCall is lateinit and must be set before a successful UpdateCustomItemsResponse
 * arrives.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsResponse

internal class UpdateCustomItemsResultHandler : (Command?, SendBirdException?) -> Unit {
    public lateinit var directCall: DirectCallImpl

    public var customItemsHandler: CustomItemsHandler? = null

    override fun invoke(
        response: Command?,
        exception: SendBirdException?,
    ) {
        var updated: List<String>? = null
        var customItems: Map<String, String>? = null
        var affectedAt: Long = 0
        val command: () -> Unit?
        if (response is UpdateCustomItemsResponse) {
            customItems = response.customItems
            updated = response.updated
            affectedAt = response.affectedAt
            // Items are applied, together with affectedAt, only when there is no error and the map
            // is non-null. The handler still receives the response values alongside any exception.
            if (exception == null && customItems != null) {
                this.directCall.applyCustomItems(customItems, affectedAt)
            }
            command = UpdateCustomItemsNotifier(this.customItemsHandler, customItems, updated, exception)
        } else if (exception != null) {
            command = UpdateCustomItemsNotifier(this.customItemsHandler, null, null, exception)
        } else {
            command = UpdateCustomItemsErrorNotifier(this.customItemsHandler)
        }
        SendBirdCall.runOnThreadOption(command)
    }
}
