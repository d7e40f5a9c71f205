package com.sendbird.calls.internal.room

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.ParticipantAudioChangedResponse

internal class MuteMicrophoneResponseHandler {

    /**
     * This must be assigned before any response arrives. Reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var manager: ParticipantManager

    // Applies the server's audio state to the local participant; failures are ignored.
    fun onMuteResponse(command: Command?, exception: SendBirdException?) {
        if (command !is ParticipantAudioChangedResponse) return
        manager.roomContext.localParticipant.update(command.me)
    }
}
