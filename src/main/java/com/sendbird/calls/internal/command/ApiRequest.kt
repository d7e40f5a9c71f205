package com.sendbird.calls.internal.command

interface ApiRequest : Request {
    enum class HttpRequestMethod {
        GET, POST, PUT, DELETE
    }

    val path: String
    val httpMethod: HttpRequestMethod
    val isAuthRequired: Boolean
    /**
     * Null unless an implementer overrides it.
     */
    val queryString: String? get() = null
}
