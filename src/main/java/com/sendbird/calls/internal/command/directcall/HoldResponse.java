/*
 * Holds the reply to a hold request in a direct call, mapping holded_by and is_relayed from JSON.
 * Unlike the hold push it has no is_peer_on_hold field, and it is typed with the hold-response
 * constant.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class HoldResponse extends DirectCallResponse {
    @SerializedName("holded_by")
    private List<String> holdedBy;
    @SerializedName("is_relayed")
    private boolean relayed;

    public final List<String> getHoldedBy() {
        return this.holdedBy;
    }

    public final boolean isRelayed() {
        return this.relayed;
    }

    /**
     * Super receives the hold command and response type.
     */
    protected HoldResponse() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_HOLD_RESPONSE);
    }
}
