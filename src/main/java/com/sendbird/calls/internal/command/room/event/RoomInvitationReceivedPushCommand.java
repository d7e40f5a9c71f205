/*
 * Room invitation push carrying only the room JSON object; getRoomObject overrides the parent
 * accessor and returns null when the push has no room key.
 */
package com.sendbird.calls.internal.command.room.event;

import com.sendbird.calls.internal.command.RoomInvitationPushCommand;
import com.sendbird.calls.internal.model.room.RoomObject;
import com.google.gson.annotations.SerializedName;

public final class RoomInvitationReceivedPushCommand extends RoomInvitationPushCommand {

    @SerializedName("room")
    private RoomObject roomObject;

    @Override
    public RoomObject getRoomObject() {
        return this.roomObject;
    }
}
