/*
 * Room push event whose only payload, the participant JSON object, Gson maps into a
 * ParticipantObject; the getter returns null if that key is absent.
 */
package com.sendbird.calls.internal.command.room.event;

import com.sendbird.calls.internal.command.RoomPushCommand;
import com.sendbird.calls.internal.model.room.ParticipantObject;
import com.google.gson.annotations.SerializedName;

public final class ParticipantAudioStatusChangedPushCommand extends RoomPushCommand {

    @SerializedName("participant")
    private ParticipantObject participantObject;

    public final ParticipantObject getParticipantObject() {
        return this.participantObject;
    }
}
