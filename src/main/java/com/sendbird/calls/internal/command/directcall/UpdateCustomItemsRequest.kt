package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.google.gson.JsonObject

internal class UpdateCustomItemsRequest : ApiRequest, Respondable<UpdateCustomItemsResponse> {
    override lateinit var httpMethod: ApiRequest.HttpRequestMethod
        private set
    private var authRequired: Boolean = false
    private lateinit var url: String
    private lateinit var customItems: Map<String, String>

    override val responseClass: Class<UpdateCustomItemsResponse>
        get() = UpdateCustomItemsResponse::class.java
    override val isAuthRequired: Boolean
        get() = authRequired
    override val path: String
        get() = url
    /**
     * Reading this before url and customItems are set throws UninitializedPropertyAccessException.
     */
    override val body: String
        get() = JsonObject().also { jsonObject ->

            if (customItems.isNotEmpty()) {
                JsonObject().also { items ->
                    for ((key, value) in customItems) {
                        items.addProperty(key, value)
                    }
                }.run {
                    jsonObject.add("custom_items", this)
                }
            }

            // mode is always sent, e.g. {"custom_items":{"k":"v"},"mode":"upsert"}.
            jsonObject.addProperty("mode", "upsert")
        }.run {
            CommandFactory.gson.toJson(this)
        }
}
