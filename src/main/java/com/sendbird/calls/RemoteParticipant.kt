package com.sendbird.calls

import com.sendbird.calls.internal.model.room.ParticipantObject

public class RemoteParticipant private constructor(participantObject: ParticipantObject) : Participant(participantObject) {

    /**
     * Starts as an empty string, the same value resetVideoId restores, not null.
     */
    private var videoId: String? = ""

    override var videoView: SendBirdVideoView? = null
        private set

    public fun resetVideoId() {
        videoId = ""
    }

    public companion object {
        @JvmSynthetic
        internal fun create(participantObject: ParticipantObject) = RemoteParticipant(participantObject)
    }

}
