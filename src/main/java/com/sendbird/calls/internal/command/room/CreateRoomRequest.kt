/*
 * Serializes the parameters for creating a room into a JSON body. Path, HTTP method and auth flag
 * are mutable overrides rather than constructor values. toJson reads params, so params, path and
 * httpMethod must be assigned before the request is used, or the lateinit access throws
 * UninitializedPropertyAccessException.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.RoomParams
import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class CreateRoomRequest : RoomRequest(), Respondable<CreateRoomResponse> {
    override lateinit var path: String
    override lateinit var httpMethod: HttpRequestMethod
    override val responseClass = CreateRoomResponse::class.java
    override var isAuthRequired: Boolean = false

    private lateinit var params: RoomParams

    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            addProperty("type", params.roomType.asString)
            // The custom_items object is left out when the map is empty. For example, {"a":"1"}
            // gives {"type":…,"custom_items":{"a":"1"}}.
            if (params.customItems.isNotEmpty()) {
                add("custom_items", JsonObject().apply {
                    params.customItems.entries.forEach {
                        addProperty(it.key, it.value)
                    }
                })
            }
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
