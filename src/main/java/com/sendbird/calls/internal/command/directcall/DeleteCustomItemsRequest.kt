package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class DeleteCustomItemsRequest() : ApiRequest, Respondable<DeleteCustomItemsResponse> {

    private val keys: Set<String>? = null

    private val requiresAuth: Boolean = false

    /**
     * httpMethod and path throw UninitializedPropertyAccessException if read before these are
     * assigned.
     */
    private lateinit var requestMethod: HttpRequestMethod

    private lateinit var endpoint: String

    override fun getResponseClass(): Class<DeleteCustomItemsResponse> {
        return DeleteCustomItemsResponse::class.java
    }

    override val httpMethod: HttpRequestMethod
        get() {
            return this.requestMethod
        }

    override val isAuthRequired: Boolean
        get() {
            return this.requiresAuth
        }

    override val path: String
        get() {
            return endpoint
        }

    override val requestId: String
        get() {
            return JsonObject().apply {
                // Null or empty keys leave the object empty, so the result is "{}" with no "keys"
                // array.
                keys?.takeIf { it.isNotEmpty() }?.let { keySet ->
                    JsonArray().apply {
                        keySet.forEach {
                            add(it)
                        }
                        // JsonArray has no two-argument add, so this call resolves to the outer
                        // JsonObject and attaches the array to it.
                        add("keys", this)
                    }
                }
            }.let {
                CommandFactory.gson.toJson(it)
            }
        }
}
