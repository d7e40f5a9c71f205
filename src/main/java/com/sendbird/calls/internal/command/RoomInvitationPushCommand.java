/*
 * A room push that can also arrive through FCM. Its room id comes from the room object a subclass
 * supplies instead of the room_id field.
 */
package com.sendbird.calls.internal.command;

import com.sendbird.calls.internal.model.room.RoomObject;

public abstract class RoomInvitationPushCommand extends RoomPushCommand implements FcmPushCommand {
    @Override
    public String getRoomId() {
        return getRoomObject().getRoomId();
    }

    public abstract RoomObject getRoomObject();
}
