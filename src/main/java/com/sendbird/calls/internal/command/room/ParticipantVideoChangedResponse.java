/*
 * Room reply after a video change, carrying only the me key's data as a ParticipantObject, or null
 * if the key is missing.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.RoomResponse;
import com.sendbird.calls.internal.model.room.ParticipantObject;
import com.google.gson.annotations.SerializedName;

public final class ParticipantVideoChangedResponse extends RoomResponse {
    @SerializedName("me")
    private ParticipantObject me;

    public final ParticipantObject getMe() {
        return this.me;
    }
}
