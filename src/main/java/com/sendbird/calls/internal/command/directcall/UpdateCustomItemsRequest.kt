/*
 * Builds an HTTP PUT to a direct call's custom_items path that upserts the given key-value pairs
 * and expects an UpdateCustomItemsResponse.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.google.gson.JsonObject

internal class UpdateCustomItemsRequest(callId: String, private val customItems: Map<String, String>) : ApiRequest, Respondable<UpdateCustomItemsResponse> {
    override val httpMethod = ApiRequest.HttpRequestMethod.PUT
    /**
     * Nothing in this class changes it, so the request always reports that no auth is required.
     */
    private var authRequired: Boolean = false
    /**
     * callId is used only here, where it is fixed into the path at construction.
     */
    private val url: String = "/v1/direct_calls/$callId/custom_items"

    override val responseClass: Class<UpdateCustomItemsResponse>
        get() = UpdateCustomItemsResponse::class.java
    override val isAuthRequired: Boolean
        get() = authRequired
    override val path: String
        get() = url
    override fun toJson(): String = JsonObject().also { jsonObject ->

            if (customItems.isNotEmpty()) {
                JsonObject().also { items ->
                    for ((key, value) in customItems) {
                        items.addProperty(key, value)
                    }
                }.run {
                    jsonObject.add("custom_items", this)
                }
            }

            jsonObject.addProperty("mode", "upsert")
        }.run {
            // Serialized with the shared CommandFactory Gson instance.
            CommandFactory.gson.toJson(this)
        }
}
