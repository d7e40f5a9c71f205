/*
 * Carries an SDP offer pushed for a direct call and takes part in sequencing. Its sequence key is
 * the call id, and its number comes from the sequence_number key, with -1 set by the constructor
 * as the starting value.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.Sequential;
import com.google.gson.annotations.SerializedName;

public final class OfferPushCommand extends SignalingPushCommand implements Sequential {
    @SerializedName("sdp")
    private String sdp;
    @SerializedName("sequence_number")
    private final int sequenceNumber;

    public OfferPushCommand() {
        super(Constants.TYPE_OFFER);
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

    public final String getSdp() {
        return this.sdp;
    }
}
