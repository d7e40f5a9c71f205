package com.sendbird.calls

import com.sendbird.calls.internal.model.room.ParticipantObject

/**
 * Private constructor; instances come only from create, which JvmSynthetic hides from Java
 * callers.
 */
public class LocalParticipant private constructor(participantObject: ParticipantObject) : Participant(participantObject) {

    override var videoView: SendBirdVideoView? = null
        private set

    public companion object {
        @JvmSynthetic
        internal fun create(participantObject: ParticipantObject) = LocalParticipant(participantObject)
    }
}
