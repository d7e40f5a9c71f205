/*
 * Room invitation push that Gson fills from the invitee, inviter and room JSON keys; getRoomObject
 * overrides the RoomInvitationPushCommand accessor so code that takes the parent type can read the
 * room.
 */
package com.sendbird.calls.internal.command.room.event;

import com.sendbird.calls.User;
import com.sendbird.calls.internal.command.RoomInvitationPushCommand;
import com.sendbird.calls.internal.model.room.RoomObject;
import com.google.gson.annotations.SerializedName;

public final class RoomInvitationAcceptedPushCommand extends RoomInvitationPushCommand {

    /**
     * Each of these three fields stays null when its key is missing.
     */
    @SerializedName("invitee")
    private User invitee;
    @SerializedName("inviter")
    private User inviter;
    @SerializedName("room")
    private RoomObject roomObject;

    public final User getInvitee() {
        return this.invitee;
    }

    public final User getInviter() {
        return this.inviter;
    }

    @Override
    public RoomObject getRoomObject() {
        return this.roomObject;
    }
}
