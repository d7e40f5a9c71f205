/*
 * Holds the room reply for endpoint creation, reading the endpoint id and an SDP string from
 * endpoint_id and sdp; either is null when missing.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.RoomResponse;
import com.google.gson.annotations.SerializedName;

public final class CreateEndpointResponse extends RoomResponse {
    @SerializedName("endpoint_id")
    private String endpointId;
    @SerializedName("sdp")
    private String sdp;

    public final String getSdp() {
        return this.sdp;
    }

    public final String getEndpointId() {
        return this.endpointId;
    }
}
