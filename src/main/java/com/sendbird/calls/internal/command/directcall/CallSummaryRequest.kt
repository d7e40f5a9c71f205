/*
 * Sends a call summary to the server as an authenticated POST to a path built from the summary's
 * call id. It names CallSummaryResponse as the type that the reply is parsed into. The body wraps
 * the summary's own JSON form with a version number and the user role.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.directcall.CallSummary
import com.google.gson.JsonObject

internal class CallSummaryRequest(
    private val callSummary: CallSummary
) : ApiRequest, Respondable<CallSummaryResponse> {

    private val requestMethod: HttpRequestMethod = HttpRequestMethod.POST
    private val requiresAuth: Boolean = true
    /**
     * The path is fixed when the request is built, so it uses the call id that the summary held at
     * that moment.
     */
    private val endpoint: String = "/v1/direct_calls/${callSummary.callId}/summary"

    override val responseClass = CallSummaryResponse::class.java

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

    /**
     * Rebuilt on every call as JSON, e.g. {"version":1,"user_role":"<role>","summary_data":{...}}.
     */
    override fun toJson(): String {
            return JsonObject().apply {
                addProperty("version", 1)

                // The role is sent as its toString() text, and the summary data comes from the
                // summary's own toJsonObject.
                addProperty("user_role", callSummary.userRole.toString())

                add("summary_data", callSummary.toJsonObject())
            }.let {
                CommandFactory.gson.toJson(it)
            }
        }
}
