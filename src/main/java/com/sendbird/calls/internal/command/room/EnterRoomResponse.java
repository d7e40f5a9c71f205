/*
 * Room reply to entering a room. The me key gives a ParticipantObject and the room key a
 * RoomObject; each is exposed by a getter and is null if its key is missing.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.RoomResponse;
import com.sendbird.calls.internal.model.room.ParticipantObject;
import com.sendbird.calls.internal.model.room.RoomObject;
import com.google.gson.annotations.SerializedName;

public final class EnterRoomResponse extends RoomResponse {
    @SerializedName("me")
    private ParticipantObject me;
    @SerializedName("room")
    private RoomObject room;

    public final ParticipantObject getMe() {
        return this.me;
    }

    public final RoomObject getRoom() {
        return this.room;
    }
}
