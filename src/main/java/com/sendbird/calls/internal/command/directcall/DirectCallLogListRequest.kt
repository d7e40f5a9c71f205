/*
 * Fetches a page of a user's direct call logs with a GET that does not require auth. The path
 * holds the user id passed through encodePathSegment, and DirectCallLogListResponse is named as
 * the reply type. Filters and paging go in a query string built anew on each read.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.DirectCallUserRole
import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.util.buildQueryString
import com.sendbird.calls.internal.util.encodePathSegment

import java.util.HashMap

internal class DirectCallLogListRequest(
    userId: String,
    private val limit: Int,
    private val endResults: List<DirectCallEndResult>?,
    private val next: String?,
    private val userRole: DirectCallUserRole?
) : ApiRequest, Respondable<DirectCallLogListResponse> {

    private var requiresAuth: Boolean = false
    private val requestMethod: HttpRequestMethod = HttpRequestMethod.GET
    private val endpoint: String = "/v1/users/${userId.encodePathSegment()}/calls"

    override val responseClass = DirectCallLogListResponse::class.java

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
            return this.endpoint
        }

    override val queryString: String
        get() {
            return HashMap<String, String>().apply {
                // type and limit are always sent, while role, end_result and next are added only
                // when given. With limit 20 and no filters, only type=direct_call and limit=20 are
                // sent, in whatever order the HashMap yields. limit is passed through unchecked.
                put("type", "direct_call")
                put("limit", limit.toString())
                userRole?.let {
                    put("role", it.toString())
                }
                // comma-separated end results, trailing comma removed
                endResults?.takeIf {
                    it.isNotEmpty()
                }?.let { endResults ->
                    put("end_result", StringBuilder().also { endResultBuilder ->
                        endResults.forEach {
                            // Each end result is written as its toString() text, so results A and
                            // B become "A,B" once the trailing comma is dropped.
                            endResultBuilder.append(it.toString()).append(",")
                        }
                        endResultBuilder.deleteCharAt(endResultBuilder.length - 1)
                    }.toString())
                }
                next?.let {
                    // next is sent unchanged when it is non-null, and a null next adds no
                    // parameter.
                    put("next", it)
                }
            }.let {
                buildQueryString(it)
            }
        }
}
