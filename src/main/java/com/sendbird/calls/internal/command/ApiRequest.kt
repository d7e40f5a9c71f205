package com.sendbird.calls.internal.command

interface ApiRequest : Request {
    enum class HttpRequestMethod {
        GET, POST, PUT, DELETE
    }

    val path: String
    val httpMethod: HttpRequestMethod
    val isAuthRequired: Boolean
    /**
     * The query of a GET request; empty unless an implementer overrides it.
     */
    val queryString: String get() = ""
    /**
     * Sent as a header when set, for requests made without a session.
     */
    val shortTimeToken: String? get() = null

    /**
     * The body of a POST, PUT or DELETE request.
     */
    fun toJson(): String = ""

    /**
     * REST requests are not matched to replies by id.
     */
    override fun getRequestId(): String = ""
}
