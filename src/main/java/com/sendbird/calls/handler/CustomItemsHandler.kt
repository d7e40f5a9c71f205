/*
 * A lambda may implement it; all three arguments are nullable, so check each one, especially e,
 * before reading the map or keys.
 */
package com.sendbird.calls.handler

import com.sendbird.calls.SendBirdException

/**
 * Gets the call's custom items after the change and the keys it touched (updated or deleted).
 */
fun interface CustomItemsHandler {
    fun onResult(customItems: Map<String, String>?, affectedKeys: List<String>?, e: SendBirdException?)
}
