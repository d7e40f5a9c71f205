/*
 * Holds a room's participants behind one lock, with remote participants matched by participantId.
 * Inserts skip known ids, while removals and updates apply the incoming state to the stored
 * instance and return it to the caller.
 */
package com.sendbird.calls.internal.room

import com.sendbird.calls.LocalParticipant
import com.sendbird.calls.RemoteParticipant
import com.sendbird.calls.internal.model.room.ParticipantObject
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.removeFirstMatching

internal class ParticipantCollection(participantObjects: List<ParticipantObject>) {

    var localParticipant: LocalParticipant? = null
    /**
     * Built from every given object as is; unlike insertRemoteParticipant, this does not filter
     * out duplicate ids.
     */
    val remoteParticipants: MutableList<RemoteParticipant> =
        participantObjects.map { RemoteParticipant.create(it) }.toMutableList()

    @Synchronized
    fun reset() {
        localParticipant = null
        remoteParticipants.clear()
    }

    @Synchronized
    fun disconnectAll() {
        // Participants stay in the list; only their video ids are cleared.
        remoteParticipants.forEach { it.resetVideoId() }
    }

    @Synchronized
    internal fun insertRemoteParticipant(participantObject: ParticipantObject): RemoteParticipant? {
        Logger.v("[ParticipantCollection] insertRemoteParticipant(participant: $participantObject)")
        // Example: if id "a" is already present, inserting another "a" returns null and leaves the
        // list unchanged.
        val isRemoteParticipantExist =
            remoteParticipants.any { it.participantId == participantObject.participantId }
        if (isRemoteParticipantExist) return null
        return participantObject.toRemoteParticipant().also { remoteParticipants.add(it) }
    }

    @Synchronized
    internal fun removeRemoteParticipant(participant: RemoteParticipant): RemoteParticipant? {
        Logger.v("[ParticipantCollection] removeRemoteParticipant(participant: $participant)")
        // Matches on participantId rather than identity, so a different instance with the same id
        // removes the stored one.
        return remoteParticipants.removeFirstMatching { it.participantId == participant.participantId }
    }

    @Synchronized
    internal fun removeRemoteParticipant(participantObject: ParticipantObject): RemoteParticipant? {
        Logger.v("[ParticipantCollection] removeRemoteParticipant(participant: $participantObject)")
        // The removed instance receives the object's final state, so the caller gets up-to-date
        // data.
        return remoteParticipants.removeFirstMatching { it.participantId == participantObject.participantId }
            ?.apply { update(participantObject) }
    }

    @Synchronized
    internal fun updateRemoteParticipant(participantObject: ParticipantObject): RemoteParticipant? {
        Logger.v("[ParticipantCollection] updateRemoteParticipant(participant: $participantObject)")
        // Only updates participants already present; an unknown id is not added and yields null.
        return remoteParticipants.firstOrNull { it.participantId == participantObject.participantId }
            ?.apply { update(participantObject) }
    }
}
