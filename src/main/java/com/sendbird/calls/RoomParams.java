/*
 * Carries a room type and string custom items for creating a room, read through two getters.
 */
package com.sendbird.calls;

import java.util.Map;

public final class RoomParams {
    private RoomType roomType;
    private Map<String, String> customItems;

    public final Map<String, String> getCustomItems() {
        return customItems;
    }

    public final RoomType getRoomType() {
        return roomType;
    }
}
