/*
 * Server reply to a dial, filled by Gson with the caller and callee users, the video-call flag,
 * the call id and a sequence number. As a Sequential it is keyed by call id, in the same way as
 * the end messages.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallUser
import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallResponse
import com.sendbird.calls.internal.command.Sequential
import com.google.gson.annotations.SerializedName

internal class DialResponse(
    @SerializedName("caller")
    val caller: DirectCallUser? = null,
    @SerializedName("callee")
    val callee: DirectCallUser? = null
) : DirectCallResponse(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_DIAL_RESPONSE), Sequential {

    /**
     * Stays false when the JSON has no is_video_call field.
     */
    @SerializedName("is_video_call")
    var isVideoCall: Boolean = false
        private set

    @SerializedName("call_id")
    val callId = ""

    // -1 until the server supplies a sequence number
    @SerializedName("sequence_number")
    override val sequenceNumber = -1

    override val sequenceKey: String
        get() = callId
}
