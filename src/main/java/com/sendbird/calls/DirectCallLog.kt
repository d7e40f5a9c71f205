/*
 * Holds one direct call's record as read from JSON through the Gson serialized names, and picks
 * participants out of it. The callee, caller and endedByUser getters each walk the participants
 * list from its start and return the first matching entry. They return null when nothing matches
 * or the list is empty.
 */
package com.sendbird.calls

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * keys missing from the JSON keep these defaults.
 */
public class DirectCallLog(
    @SerializedName(value = "call_id")
    private val callId: String? = null,

    @SerializedName(value = "started_at")
    private val startedAt: Long = 0L,

    @SerializedName(value = "ended_at")
    private val endedAt: Long = 0L,

    @SerializedName(value = "duration")
    public val duration: Long = 0L,

    @SerializedName(value = "user_role")
    private val userRole: DirectCallUserRole? = null,

    @SerializedName(value = "ended_by")
    private val endedBy: String? = null,

    @SerializedName(value = "participants")
    private val users: List<DirectCallUser> = emptyList(),

    @SerializedName(value = "end_result")
    private val endResult: DirectCallEndResult = DirectCallEndResult.NONE,

    @SerializedName(value = "is_video_call")
    public val isVideoCall: Boolean = false,

    @SerializedName(value = "custom_items")
    private val customItems: Map<String, String>? = null,

    private val isEnabled: Boolean = true
) : Serializable {

    /**
     * Returns the first participant in list order whose role is CALLEE, so any later callee entry
     * is never reached. For example, roles [CALLER, CALLEE] give the second entry.
     */
    public val callee: DirectCallUser?
        get() {
            val iterator = this.users.iterator()
            while (true) {
                if (iterator.hasNext()) {
                    val user = iterator.next()
                    if (user.role != DirectCallUserRole.CALLEE) {
                        continue
                    }
                    return user
                }
                return null
            }
        }

    /**
     * Uses the same first-match scan as callee, but matches CALLER instead.
     */
    public val caller: DirectCallUser?
        get() {
            val iterator = this.users.iterator()
            while (true) {
                if (iterator.hasNext()) {
                    val user = iterator.next()
                    if (user.role != DirectCallUserRole.CALLER) {
                        continue
                    }
                    return user
                }
                return null
            }
        }

    /**
     * Matches a participant's userId against the endedBy string rather than against a role, so an
     * endedBy that names no participant yields null.
     */
    public val endedByUser: DirectCallUser?
        get() {
            val iterator = this.users.iterator()
            while (true) {
                if (iterator.hasNext()) {
                    val user = iterator.next()
                    if (user.userId == this.endedBy) {
                        return user
                    }
                    continue
                }
                return null
            }
        }
}
