/*
 * Room reply to sending an invitation. It holds the invitee and inviter as User objects from the
 * keys of the same names and the room data from the room key; each getter returns null when its
 * key is missing.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.User;
import com.sendbird.calls.internal.command.RoomResponse;
import com.sendbird.calls.internal.model.room.RoomObject;
import com.google.gson.annotations.SerializedName;

public final class RoomSentInvitationResponse extends RoomResponse {
    @SerializedName("invitee")
    private User invitee;
    @SerializedName("inviter")
    private User inviter;
    @SerializedName("room")
    private RoomObject room;

    public final User getInvitee() {
        return this.invitee;
    }

    public final User getInviter() {
        return this.inviter;
    }

    public final RoomObject getRoom() {
        return this.room;
    }
}
