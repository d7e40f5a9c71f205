package com.sendbird.calls.internal.room

/**
 * Abstract base for room event listeners that share one room's context and an optional listener.
 */
internal abstract class ParticipantManager(
    val roomContext: RoomContext,
    val listener: ParticipantManagerListener?
) : InternalRoomEventListener
