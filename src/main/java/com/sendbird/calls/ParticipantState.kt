/*
 * Participant states read from JSON; Gson maps entered, connected and exited to them, and an
 * unknown string gives null.
 */
package com.sendbird.calls

import com.google.gson.annotations.SerializedName

enum class ParticipantState {
    @SerializedName("entered") ENTERED,
    @SerializedName("connected") CONNECTED,
    @SerializedName("exited") EXITED
}
