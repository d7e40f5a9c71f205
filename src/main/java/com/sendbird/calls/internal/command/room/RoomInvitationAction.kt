/*
 * Maps each of the three constants to its lower-cased name, so ACCEPT gives accept.
 */
package com.sendbird.calls.internal.command.room

/**
 * The action a room invitation request sends, in lower case.
 */
internal enum class RoomInvitationAction {
    ACCEPT, DECLINE, RECEIVE;

    fun getAction() = name.lowercase()
}
