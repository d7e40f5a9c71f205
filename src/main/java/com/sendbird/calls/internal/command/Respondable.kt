/*
 * Binds a request to one ApiResponse subtype, available as a Class at run time.
 */
package com.sendbird.calls.internal.command

/**
 * Names the ApiResponse subtype expected as the reply to this request.
 */
interface Respondable<T : ApiResponse> {
    val responseClass: Class<T>
}
