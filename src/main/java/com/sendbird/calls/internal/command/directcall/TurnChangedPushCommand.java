/*
 * Delivers a TURN credential change for a direct call under the signaling command. Like the offer
 * push, it is sequenced per call id.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.sendbird.calls.internal.command.Sequential;
import com.sendbird.calls.internal.model.TurnCredential;
import com.google.gson.annotations.SerializedName;

public final class TurnChangedPushCommand extends DirectCallPushCommand implements Sequential {
    @SerializedName("event_id")
    private final String eventId;
    @SerializedName("sequence_number")
    private final int sequenceNumber;

    /**
     * Stays null when the payload has no turn_credential key.
     */
    @SerializedName("turn_credential")
    private TurnCredential turnCredential;

    public TurnChangedPushCommand() {
        super(Constants.COMMAND_SIGNALING, Constants.TYPE_TURN_CHANGED);
        // The empty string and -1 are starting values, which the event_id and sequence_number keys
        // overwrite when they are present.
        this.eventId = "";
        this.sequenceNumber = -1;
    }

    @Override
    public String getSequenceKey() {
        return getCallId();
    }

    @Override
    public int getSequenceNumber() {
        return this.sequenceNumber;
    }

    public final String getEventId() {
        return this.eventId;
    }

    public final TurnCredential getTurnCredential() {
        return this.turnCredential;
    }
}
