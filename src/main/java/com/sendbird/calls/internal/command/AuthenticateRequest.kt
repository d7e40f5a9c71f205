/*
 * Describes the login REST call: a POST to /v1/users/{userId}/login, with the user id
 * path-encoded, marked as not needing auth, whose reply is read as AuthenticateResponse. The JSON
 * body carries the app id and, only when given, the access token.
 */
package com.sendbird.calls.internal.command

import com.sendbird.calls.internal.util.encodePathSegment
import com.google.gson.JsonObject

class AuthenticateRequest(
  private val appId: String,
  private val userId: String,
  private val accessToken: String?
) : ApiRequest, Respondable<AuthenticateResponse> {

  override val httpMethod: ApiRequest.HttpRequestMethod = ApiRequest.HttpRequestMethod.POST
  override val path: String get() = "/v1/users/${userId.encodePathSegment()}/login"
  override val responseClass: Class<AuthenticateResponse> = AuthenticateResponse::class.java
  override val isAuthRequired: Boolean = false

  /**
   * Rebuilt on every call. When accessToken is null the key is left out, e.g. {"app_id":"A"}.
   */
  override fun toJson(): String {
    val body = JsonObject().apply {
      addProperty("app_id", appId)

      accessToken?.let {
        addProperty("access_token", it)
      }
    }

    return CommandFactory.gson.toJson(body)
  }
}
