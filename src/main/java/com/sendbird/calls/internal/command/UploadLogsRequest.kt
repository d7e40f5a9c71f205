/*
 * Sends collected debug log entries as an authenticated POST to /v1/sdk/debug_logs, with the reply
 * read as UploadLogsResponse. The body always carries version 1 and the is_overflow_logs flag.
 * When the list has entries, a logs array follows with one object per entry in list order, holding
 * log_dt, log_level as the level's string form, and log_message. An empty list leaves out the logs
 * key entirely instead of sending an empty array.
 */
package com.sendbird.calls.internal.command

import com.sendbird.calls.internal.util.LogCollector
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class UploadLogsRequest(private val logs: List<LogCollector.Log>, private val isOverflowLogs: Boolean) : ApiRequest, Respondable<UploadLogsResponse> {
    private val version = 1

    override val responseClass = UploadLogsResponse::class.java

    override val isAuthRequired = true

    override val path: String
        get() = "/v1/sdk/debug_logs"

    override val httpMethod = ApiRequest.HttpRequestMethod.POST

    override fun toJson(): String {
        val obj = JsonObject()
        obj.addProperty("version", version)
        obj.addProperty("is_overflow_logs", isOverflowLogs)
        if (logs.isNotEmpty()) {
            val array = JsonArray()
            for (log in logs) {
                val item = JsonObject()
                item.addProperty("log_dt", log.timestamp)
                item.addProperty("log_level", log.level.toString())
                item.addProperty("log_message", log.message)

                array.add(item)
            }

            obj.add("logs", array)
        }
        return CommandFactory.gson.toJson(obj)
    }
}
