/*
 * Sends ApiRequest commands over HTTP with OkHttp and delivers the parsed result asynchronously.
 * send() checks the path and session token, adds the client and token headers and builds a GET,
 * POST, PUT or DELETE request; enqueueCall() runs it and reads the body as text, and
 * CommandFactory turns that text into a Command. The callback receives an ApiResponse, an
 * ErrorResponse together with its exception, or only an exception. sessionToken is set from
 * outside and is required by requests marked isAuthRequired.
 */
package com.sendbird.calls.internal.client

import android.os.Build
import android.util.Log
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.ApiResponse
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.ErrorResponse
import com.sendbird.calls.internal.util.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

internal class ApiClient(private val baseUrl: String, val clientId: String) {
    private val httpClient = OkHttpClient()
    private val jsonMediaType = MediaType.parse("application/json; charset=utf-8")
    /**
     * Empty means no session: send() then omits the token header and rejects requests that need
     * authentication.
     */
    var sessionToken = ""

    init {
        Logger.v("[ApiClient] init(baseUrl: $baseUrl, clientId: $clientId)")
    }

    /**
     * Prefixes baseUrl and appends the query string only for GET. For other methods it returns the
     * bare path, which send() uses only in its log line. Example: GET with path /users and query
     * a=1 becomes baseUrl + /users?a=1.
     */
    private fun buildUrl(request: ApiRequest): String {
        var url = when (request.httpMethod) {
            ApiRequest.HttpRequestMethod.GET -> baseUrl + request.path
            else -> request.path
        }
        if (request.httpMethod == ApiRequest.HttpRequestMethod.GET && request.queryString.isNotEmpty()) {
            url += "?${request.queryString}"
        }
        return url
    }

    private val sdkVersion: String
        get() {
            return Build.VERSION.SDK_INT.toString()
        }

    /**
     * OkHttp runs both callbacks on its own background thread. A failure on a canceled call is
     * only logged, and the callback never runs.
     */
    private fun enqueueCall(request: Request, callback: ((response: String?, e: SendBirdException?) -> Unit)?) {
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Logger.e("[ApiClient] onFailure(). request = $request isCanceled = ${call.isCanceled()}, ${Log.getStackTraceString(e)}")
                if (!call.isCanceled()) {
                    callback?.invoke(null, SendBirdException.fromCodeAndMessage(1800200, e.message))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The body is read for every HTTP status. The status code reaches only the
                    // log, so errors are detected later from the parsed body.
                    val responseString = readResponseBody(response)
                    callback?.invoke(responseString, null)
                } catch (e: SendBirdException) {
                    Logger.e("[ApiClient] Failed to parse response. $e")
                    callback?.invoke(null, e)
                }
            }
        })
    }

    @Throws(SendBirdException::class)
    private fun readResponseBody(response: Response): String {
        val body = response.body() ?: throw SendBirdException.fromCodeAndMessage(1800200, "Response is null")
        try {
            // string() reads the whole body into memory and closes it.
            val responseString = body.string()
            Logger.v("[ApiClient] API response: ${response.code()} $responseString")
            return responseString
        } catch (e: Exception) {
            Logger.e("[ApiClient] Failed to get Response's body. ${e.message}")
            throw SendBirdException.fromCodeAndMessage(1800200, e.message)
        }
    }

    fun send(command: Command, callback: ((response: Command?, e: SendBirdException?) -> Unit)?) {
        Logger.v("[ApiClient] send(command: $command) baseUrl: $baseUrl, clientId: ${clientId}")
        // A command that is not an ApiRequest is dropped without invoking the callback.
        val request = command as? ApiRequest ?: return
        if (request.path.isEmpty()) {
            Logger.e("[ApiClient] url is empty. ${command.javaClass.simpleName}")
            callback?.invoke(null, SendBirdException.invalidParameter("HTTP URL"))
            return
        }
        val builder = Request.Builder().header("Content-Type", "application/json")
        builder.header("Connection", "Keep-Alive")
        builder.header("User-Agent", "calls-android/1.10.1")
        builder.header("SendBird", "android,$sdkVersion,1.10.1")
        builder.header("SBCall-Client-Id", clientId)
        // A stored token is sent even when isAuthRequired is false.
        if (sessionToken.isNotEmpty()) {
            builder.header("SBCall-Session-Token", sessionToken)
        } else if (request.isAuthRequired) {
            Logger.e("[ApiClient] sessionToken is null.")
            callback?.invoke(null, SendBirdException.fromCode(1800303))
            return
        }
        val shortTimeToken = request.shortTimeToken
        if (shortTimeToken != null) {
            builder.header("sbcall-short-time-token", shortTimeToken)
        }
        Logger.v("[ApiClient] API request: ${request.httpMethod} ${buildUrl(request)} payload: ${request.toJson()}")
        // For non-GET methods, the JSON body is wrapped with the JSON media type and the URL is
        // baseUrl + path. For GET, the query string appears only in the URL.
        when (request.httpMethod) {
            ApiRequest.HttpRequestMethod.GET -> builder.get().url(buildUrl(request))
            ApiRequest.HttpRequestMethod.POST -> builder.post(RequestBody.create(jsonMediaType, request.toJson())).url(baseUrl + request.path)
            ApiRequest.HttpRequestMethod.PUT -> builder.put(RequestBody.create(jsonMediaType, request.toJson())).url(baseUrl + request.path)
            ApiRequest.HttpRequestMethod.DELETE -> builder.delete(RequestBody.create(jsonMediaType, request.toJson())).url(baseUrl + request.path)
            else -> {}
        }
        val okHttpRequest = builder.build()
        // In the shown flow, response is null only when enqueueCall reports an exception.
        enqueueCall(okHttpRequest) { response, exception ->
            if (response == null) {
                exception?.let {
                    callback?.invoke(null, exception)
                }
                return@enqueueCall
            }
            // A null result, or a Command that is neither an ErrorResponse nor an ApiResponse, is
            // reported as an exception with code 1800205.
            val parsedCommand: Command? = CommandFactory.parseResponse(request, response)
            Logger.v("[ApiClient] request: $command, response: $parsedCommand")
            if (parsedCommand == null) {
                Logger.e("[ApiClient] Failed to parse response into Command. request : $command.")
                callback?.invoke(null, SendBirdException.fromCodeAndMessage(1800205, "Failed to parse response"))
                return@enqueueCall
            }
            // For a server error, the callback gets both the ErrorResponse and an exception built
            // from its code and message.
            if (parsedCommand is ErrorResponse) {
                callback?.invoke(parsedCommand, SendBirdException.fromCodeAndMessage(parsedCommand.code, parsedCommand.message))
                return@enqueueCall
            }
            if (parsedCommand is ApiResponse) {
                callback?.invoke(parsedCommand, null)
                return@enqueueCall
            }
            callback?.invoke(null, SendBirdException.fromCodeAndMessage(1800205, "Parsed command ${parsedCommand.javaClass.simpleName} is not a ApiResponse."))
        }
    }
}
