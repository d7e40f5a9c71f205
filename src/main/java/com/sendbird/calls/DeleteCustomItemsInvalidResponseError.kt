/*
 * Unlike its sibling error callbacks, it takes its handler at construction; each invoke reports
 * the error once, and a null handler makes invoke return null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CustomItemsHandler

/**
 * Every reply that is not a DeleteCustomItemsResponse ends here with code 1800208.
 */
internal class DeleteCustomItemsInvalidResponseError(private val handler: CustomItemsHandler?) :
    () -> Unit? {
    override operator fun invoke() =
        handler?.onResult(null, null, SendBirdException.fromCode(1800208))
}
