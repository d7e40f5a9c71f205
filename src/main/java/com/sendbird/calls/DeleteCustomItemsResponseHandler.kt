/*
 * Turns a delete-custom-items reply into a deferred result callback. A DeleteCustomItemsResponse
 * yields DeleteCustomItemsSuccess, and any other or null command yields
 * DeleteCustomItemsInvalidResponseError. The chosen callback goes to
 * SendBirdCall.runOnThreadOption. handler and directCall are assigned after construction, so set
 * them before the reply arrives.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsResponse

internal class DeleteCustomItemsResponseHandler : (Command?, SendBirdException?) -> Unit {
    var handler: CustomItemsHandler? = null
    var directCall: DirectCallImpl? = null

    fun handleResponse(command: Command?, e: SendBirdException?) {
        val callback: () -> Unit? = if (command is DeleteCustomItemsResponse) {
            val customItems = command.customItems
            val deletedKeys = command.deletedKeys
            val affectedAt = command.affectedAt
            // The call's own items change only when there is no error and the map is non-null,
            // stamped with the reply's affectedAt.
            if (e == null && customItems != null) {
                directCall?.applyCustomItems(customItems, affectedAt)
            }
            DeleteCustomItemsSuccess(handler, customItems, deletedKeys)
        } else {
            DeleteCustomItemsInvalidResponseError(handler)
        }
        SendBirdCall.runOnThreadOption(callback)
    }

    override fun invoke(command: Command?, e: SendBirdException?) {
        handleResponse(command, e)
    }
}
