/*
 * Error reply, filled by Gson from request_id, code and message when the server sets error to
 * true, or built directly with the secondary constructor. Defaults are an empty request id, code
 * -1 and an empty message; getCommand always returns an empty string.
 */
package com.sendbird.calls.internal.command

import com.google.gson.annotations.SerializedName

internal class ErrorResponse() : WebSocketResponse, ApiResponse {
    @SerializedName("request_id")
    override var requestId = ""
        private set
    @SerializedName("code")
    var code = -1
        private set
    @SerializedName("message")
    var message: String? = ""
        private set

    override fun getCommand() = ""

    internal constructor(requestId: String, code: Int, message: String?) : this() {
        this.requestId = requestId
        this.code = code
        this.message = message
    }
}
