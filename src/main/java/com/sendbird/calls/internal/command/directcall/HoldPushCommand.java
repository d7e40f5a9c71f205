/*
 * Carries a hold push for a direct call. The payload's holded_by, is_peer_on_hold and is_relayed
 * keys fill the three fields, which are read back through plain getters. The constructor fixes the
 * direct-call command name and the hold type.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class HoldPushCommand extends DirectCallPushCommand {
    /**
     * Stays null when the payload has no holded_by key, while the two booleans read false when
     * their keys are missing.
     */
    @SerializedName("holded_by")
    private List<String> holdedBy;
    @SerializedName("is_peer_on_hold")
    private boolean peerOnHold;
    @SerializedName("is_relayed")
    private boolean relayed;

    public final List<String> getHoldedBy() {
        return this.holdedBy;
    }

    public final boolean isPeerOnHold() {
        return this.peerOnHold;
    }

    public final boolean isRelayed() {
        return this.relayed;
    }

    /**
     * Passes the hold command and type to super.
     */
    protected HoldPushCommand() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_HOLD);
    }
}
