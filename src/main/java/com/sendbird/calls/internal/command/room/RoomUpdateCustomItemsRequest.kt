/*
 * Builds the PUT to a room's custom_items path that writes the given key-value pairs. toJson puts
 * the map under custom_items and always adds mode "upsert". The custom_items object is dropped
 * when the map is empty.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomUpdateCustomItemsRequest(roomId: String, private val items: Map<String, String>) : RoomRequest(), Respondable<RoomUpdateCustomItemsResponse> {
    override val path: String = "/v1/rooms/$roomId/custom_items"
    override val httpMethod = HttpRequestMethod.PUT
    override val responseClass = RoomUpdateCustomItemsResponse::class.java
    override var isAuthRequired: Boolean = false

    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            // Example: {"k":"v"} yields {"custom_items":{"k":"v"},"mode":"upsert"}, while an empty
            // map yields only {"mode":"upsert"}.
            if (items.isNotEmpty()) {
                add("custom_items", JsonObject().apply {
                    for (item in items) {
                        addProperty(item.key, item.value)
                    }
                })
            }
            // Mode is added after custom_items and regardless of whether the map is empty, so
            // every body carries it.
            addProperty("mode", "upsert")
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
