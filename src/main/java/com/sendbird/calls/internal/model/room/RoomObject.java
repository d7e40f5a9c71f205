/*
 * Snapshot of a room as Gson decodes it from server JSON, used as the room payload of the
 * invitation pushes. It carries creator and deleter ids, created and updated timestamps, the room
 * type and state, custom key/value items and the list of current participants.
 */
package com.sendbird.calls.internal.model.room;

import com.sendbird.calls.RoomState;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public final class RoomObject {

    /**
     * A primitive long, so a missing created_at leaves 0 rather than null; updatedAt behaves the
     * same.
     */
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("current_participants")
    private List<ParticipantObject> currentParticipants;
    @SerializedName("custom_items")
    private Map<String, String> customItems;
    @SerializedName("deleted_by")
    private String deletedBy;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("room_type")
    private String roomType;
    /**
     * Gson matches the state string against RoomState constant names; an unmatched string gives
     * null.
     */
    @SerializedName("state")
    private RoomState state;
    @SerializedName("updated_at")
    private long updatedAt;

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final String getCreatedBy() {
        return this.createdBy;
    }

    public final Map<String, String> getCustomItems() {
        return this.customItems;
    }

    public final String getDeletedBy() {
        return this.deletedBy;
    }

    /**
     * Returns the deserialized list itself, so a caller's changes are seen by every other holder
     * of this object.
     */
    public final List<ParticipantObject> getCurrentParticipants() {
        return this.currentParticipants;
    }

    public final String getRoomId() {
        return this.roomId;
    }

    public final String getRoomType() {
        return this.roomType;
    }

    public final RoomState getState() {
        return this.state;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }
}
