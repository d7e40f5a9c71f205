/*
 * Gson-mapped room push received over the socket, carrying a version, message id, call type, type
 * and room id.
 */
package com.sendbird.calls.internal.command;

import com.google.gson.annotations.SerializedName;

public class RoomPushCommand implements WebSocketPushCommand {
    @SerializedName("version")
    private final int version;

    @SerializedName("message_id")
    private final String messageId;

    @SerializedName("call_type")
    private final CallType callType;

    @SerializedName("type")
    private final String type;

    @SerializedName("room_id")
    private final String roomId;

    /**
     * Gson calls this no-argument constructor and then overwrites the fields present in the JSON.
     * These values therefore remain only for missing keys: version 1, call type ROOM and empty
     * strings.
     */
    public RoomPushCommand() {
        version = 1;
        messageId = "";
        callType = CallType.ROOM;
        type = "";
        roomId = "";
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    public String getRoomId() {
        return roomId;
    }
}
