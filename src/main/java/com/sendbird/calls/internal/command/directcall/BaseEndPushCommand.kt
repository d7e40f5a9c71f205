/*
 * Base for server-pushed messages that end a call. Gson fills ended_call and sequence_number from
 * the JSON, and sequenceKey returns the call id, so Sequential ordering is tracked per call.
 * Subclasses state the end result.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.DirectCallLog
import com.sendbird.calls.internal.command.DirectCallPushCommand
import com.sendbird.calls.internal.command.Sequential
import com.google.gson.annotations.SerializedName

internal abstract class BaseEndPushCommand(
    command: String,
    type: String
) : DirectCallPushCommand(command, type), Sequential {

    @SerializedName("ended_call")
    var endedCall: DirectCallLog? = null
        private set

    // -1 until the server supplies a sequence number
    @SerializedName("sequence_number")
    override val sequenceNumber = -1

    override val sequenceKey: String
        get() = callId

    abstract val endResult: DirectCallEndResult

}
