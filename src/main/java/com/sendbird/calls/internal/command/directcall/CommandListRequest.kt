/*
 * Requests, by an authenticated GET to the missed_signal endpoint, the commands for a list of call
 * ids. It names CommandListResponse as the reply type. The call ids travel in the query string
 * rather than in the path.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.util.buildQueryString

import java.util.HashMap

internal class CommandListRequest(
    private val callIds: List<String>
) : ApiRequest, Respondable<CommandListResponse> {

    private val requestMethod: HttpRequestMethod = HttpRequestMethod.GET
    private val requiresAuth: Boolean = true
    private val endpoint: String = "/v1/direct_calls/missed_signal"

    override val responseClass = CommandListResponse::class.java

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

    override val queryString: String
        get() {
            // With no call ids the query string is empty. This check also keeps deleteCharAt below
            // from running on an empty builder, where index -1 would throw.
            if (callIds.isNotEmpty()) {
                val param = HashMap<String, String>()

                // comma-separated call ids, trailing comma removed
                val callIdsBuilder = StringBuilder()
                for (each in callIds) {
                    callIdsBuilder.append(each).append(",")
                }
                // For the ids ["a","b"], the loop builds "a,b," and this step leaves "a,b", which
                // is stored under call_ids.
                callIdsBuilder.deleteCharAt(callIdsBuilder.length - 1)
                param["call_ids"] = callIdsBuilder.toString()

                return buildQueryString(param)
            }

            return ""
        }
}
