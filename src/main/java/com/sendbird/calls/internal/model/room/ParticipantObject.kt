/*
 * Gson fills the private fields from JSON keys, and the accessor methods expose them read-only.
 * Defaults cover keys the JSON leaves out: empty ids, zero creation and update times, and null
 * entry and exit times. The JSON says whether audio and video are on, and the two muted accessors
 * invert those flags, so a missing flag reads as muted.
 */
package com.sendbird.calls.internal.model.room

import com.sendbird.calls.ParticipantState
import com.sendbird.calls.User
import com.google.gson.annotations.SerializedName

/**
 * A room participant as the server describes it.
 */
class ParticipantObject(
    @SerializedName("participant_id") private val participantId: String = "",
    @SerializedName("room_id") private val roomId: String = "",
    @SerializedName("user") private val user: User? = null,
    @SerializedName("state") private val state: ParticipantState? = null,
    @SerializedName("created_at") private val createdAt: Long = 0,
    @SerializedName("updated_at") private val updatedAt: Long = 0,
    @SerializedName("entered_at") private val joinTime: Long? = null,
    @SerializedName("exited_at") private val leaveTime: Long? = null,
    @SerializedName("is_audio_on") private val audioOn: Boolean = false,
    @SerializedName("is_video_on") private val videoOn: Boolean = false
) {
    fun participantId() = participantId
    fun roomId() = roomId
    fun user() = user
    fun state() = state
    fun createdAt() = createdAt
    fun updatedAt() = updatedAt
    fun joinTime() = joinTime
    fun leaveTime() = leaveTime
    fun audioMuted() = !audioOn
    fun videoMuted() = !videoOn
}
