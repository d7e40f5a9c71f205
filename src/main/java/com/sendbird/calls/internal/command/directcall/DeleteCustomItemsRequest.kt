/*
 * Deletes a call's custom items with a DELETE request that does not require auth, sent to a path
 * holding the call id. It names DeleteCustomItemsResponse as the reply type, and the keys to
 * delete go in the JSON body.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class DeleteCustomItemsRequest(callId: String, private val keys: Set<String>?) : ApiRequest, Respondable<DeleteCustomItemsResponse> {

    private val requiresAuth: Boolean = false

    private val requestMethod: HttpRequestMethod = HttpRequestMethod.DELETE

    private val endpoint: String = "/v1/direct_calls/$callId/custom_items"

    override val responseClass = DeleteCustomItemsResponse::class.java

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

    override fun toJson(): String {
            return JsonObject().apply {
                // A null or empty key set gives the body {}, while a set such as {"a","b"} gives
                // {"keys":["a","b"]}.
                keys?.takeIf { it.isNotEmpty() }?.let { keySet ->
                    JsonArray().apply {
                        keySet.forEach {
                            add(it)
                        }
                        // JsonArray has no two-argument add, so this call resolves to the outer
                        // JsonObject's add and attaches the array to the body.
                        add("keys", this)
                    }
                }
            }.let {
                CommandFactory.gson.toJson(it)
            }
        }
}
