/*
 * Room push event that carries one participant, decoded by Gson from the participant JSON key; the
 * getter returns null if the key was left out.
 */
package com.sendbird.calls.internal.command.room.event;

import com.sendbird.calls.internal.command.RoomPushCommand;
import com.sendbird.calls.internal.model.room.ParticipantObject;
import com.google.gson.annotations.SerializedName;

public final class ParticipantExitedPushCommand extends RoomPushCommand {

    @SerializedName("participant")
    private ParticipantObject participantObject;

    public final ParticipantObject getParticipantObject() {
        return this.participantObject;
    }
}
