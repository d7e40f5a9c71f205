/*
 * Room reply to a room lookup, holding the room key's data as a RoomObject that getRoom returns.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.RoomResponse;
import com.sendbird.calls.internal.model.room.RoomObject;
import com.google.gson.annotations.SerializedName;

public final class GetRoomResponse extends RoomResponse {
    @SerializedName("room")
    private RoomObject room;

    public final RoomObject getRoom() {
        return this.room;
    }
}
