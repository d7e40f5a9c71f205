/*
 * Signaling push that carries the SDP answer of a direct call. It is Sequential per call.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.Sequential;
import com.google.gson.annotations.SerializedName;

public final class AnswerPushCommand extends SignalingPushCommand implements Sequential {

    @SerializedName("sdp")
    private String sdp;

    @SerializedName("sequence_number")
    private final int sequenceNumber;

    /**
     * The sequence number stays -1 when the JSON lacks sequence_number. The sdp stays null when
     * its key is absent.
     */
    public AnswerPushCommand() {
        super(Constants.TYPE_ANSWER);
        this.sequenceNumber = -1;
    }

    /**
     * The key is the call id, so answers are ordered within their own call.
     */
    @Override
    public String getSequenceKey() {
        return getCallId();
    }

    @Override
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public final String getSdp() {
        return this.sdp;
    }
}
