/*
 * Room response that Gson fills from the endpoint_id and sdp keys; either getter returns null when
 * its key is missing from the JSON.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.RoomResponse;
import com.google.gson.annotations.SerializedName;

public final class UpdateEndpointResponse extends RoomResponse {

    @SerializedName("endpoint_id")
    private String endpointId;

    @SerializedName("sdp")
    private String sdp;

    public final String getEndpointId() {
        return this.endpointId;
    }

    public final String getSdp() {
        return this.sdp;
    }
}
