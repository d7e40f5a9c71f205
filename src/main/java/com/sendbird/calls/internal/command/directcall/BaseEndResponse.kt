/*
 * Base for server replies that end a call. Gson fills ended_call, call_id and sequence_number from
 * the JSON. sequenceKey returns that call id, so Sequential ordering is kept per call, and
 * subclasses name the end result.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.DirectCallLog
import com.sendbird.calls.internal.command.DirectCallResponse
import com.sendbird.calls.internal.command.Sequential
import com.google.gson.annotations.SerializedName

internal abstract class BaseEndResponse(
    command: String,
    type: String
) : DirectCallResponse(command, type), Sequential {

    @SerializedName("ended_call")
    var endedCall: DirectCallLog? = null
        private set

    @SerializedName("call_id")
    val callId = ""

    // -1 until the server supplies a sequence number
    @SerializedName("sequence_number")
    override val sequenceNumber = -1

    override val sequenceKey: String
        get() = callId

    abstract val endResult: DirectCallEndResult
}
