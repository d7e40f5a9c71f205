package com.sendbird.calls

import com.sendbird.calls.internal.model.room.ParticipantObject
import com.sendbird.calls.internal.room.ParticipantAction
import java.io.Serializable

public sealed class Participant(participantObject: ParticipantObject) : Serializable {

    private var action: ParticipantAction? = null

    public val participantId: String = participantObject.participantId()

    private val createdAt: Long = participantObject.createdAt()

    private var updatedAt: Long = participantObject.updatedAt()

    private var joinTime: Long? = participantObject.joinTime()

    private var leaveTime: Long? = participantObject.leaveTime()

    public var state: ParticipantState? = participantObject.state()
        private set

    private var user: User? = participantObject.user()

    private var audioMuted: Boolean = participantObject.audioMuted()

    private var videoMuted: Boolean = participantObject.videoMuted()

    private val roomId: String = participantObject.roomId()

    public fun isAudioMuted(): Boolean {
        return audioMuted
    }

    public fun isVideoMuted(): Boolean {
        return videoMuted
    }

    public abstract val videoView: SendBirdVideoView?

    @JvmSynthetic
    internal fun setAction(action: ParticipantAction?) {
        // Releases the previous action before replacing it, passing whether this is the local
        // participant and its current view. This runs even when the same action is set again.
        this.action?.release(participantId, this is LocalParticipant, videoView)
        this.action = action
    }

    @JvmSynthetic
    internal fun update(participantObject: ParticipantObject) {
        // participantId, createdAt and roomId stay fixed; every other field is overwritten from
        // the new object, so a null joinTime or leaveTime clears the old value.
        updatedAt = participantObject.updatedAt()
        joinTime = participantObject.joinTime()
        leaveTime = participantObject.leaveTime()
        state = participantObject.state()
        user = participantObject.user()
        audioMuted = participantObject.audioMuted()
        videoMuted = participantObject.videoMuted()
    }
}
