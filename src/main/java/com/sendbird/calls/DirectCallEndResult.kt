/*
 * Lists the ways a direct call can end. Gson maps the eight annotated constants to their
 * snake_case names, and the last three keep their constant names, such as DIAL_FAILED. toString
 * lowercases every constant, so DIAL_FAILED prints as "dial_failed".
 */
package com.sendbird.calls

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Possible results of an ended direct call.
 */
public enum class DirectCallEndResult {

    @SerializedName("none")
    NONE,

    @SerializedName("no_answer")
    NO_ANSWER,

    @SerializedName("canceled")
    CANCELED,

    @SerializedName("declined")
    DECLINED,

    @SerializedName("completed")
    COMPLETED,

    @SerializedName("timed_out")
    TIMED_OUT,

    @SerializedName("connection_lost")
    CONNECTION_LOST,

    @SerializedName("unknown")
    UNKNOWN,

    DIAL_FAILED,

    ACCEPT_FAILED,

    OTHER_DEVICE_ACCEPTED;

    override fun toString(): String {
        return super.toString().lowercase(Locale.ROOT)
    }

}
