/*
 * Request whose body holds only token and is_unique, and whose reply parseResponse reads as
 * RegisterPushTokenResponse. Because Gson skips null members by default, a null token gives the
 * body {"is_unique":false}. path and httpMethod are lateinit, so reading either before assignment
 * throws UninitializedPropertyAccessException.
 */
package com.sendbird.calls.internal.command

import com.google.gson.JsonObject

internal class RegisterPushTokenRequest : ApiRequest, Respondable<RegisterPushTokenResponse> {
    override lateinit var path: String
        private set
    override lateinit var httpMethod: ApiRequest.HttpRequestMethod
        private set
    override var isAuthRequired = false
        private set
    private var token: String? = null
    private var isUnique = false

    override val responseClass = RegisterPushTokenResponse::class.java

    override fun toJson(): String {
        val obj = JsonObject()
        obj.addProperty("token", token)
        obj.addProperty("is_unique", isUnique)
        return CommandFactory.gson.toJson(obj)
    }
}
