/*
 * Builds a JSON body listing custom item keys to remove from a room. Path, method and auth flag
 * are set through mutable overrides rather than a constructor. Path and httpMethod are lateinit,
 * so they must be assigned before use or reading them throws.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class RoomDeleteCustomItemsRequest : RoomRequest(), Respondable<RoomDeleteCustomItemsResponse> {
    override lateinit var path: String
    override lateinit var httpMethod: HttpRequestMethod
    override val responseClass = RoomDeleteCustomItemsResponse::class.java
    override var isAuthRequired: Boolean = false

    private var keys: Set<String>? = null

    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            // When keys is null or empty the array is left out and the body is {}. For keys
            // {"a","b"} it is {"keys":["a","b"]}, in the set's iteration order.
            keys?.let {
                if (it.isNotEmpty()) {
                    add("keys", JsonArray().apply {
                        it.forEach { key ->
                            add(key)
                        }
                    })
                }
            }
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
