/*
 * Signaling push that carries one connection candidate for a direct call. It is Sequential and
 * ordered by sequence number within its call.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.Sequential;
import com.sendbird.calls.internal.model.Candidate;
import com.google.gson.annotations.SerializedName;

public final class CandidatePushCommand extends SignalingPushCommand implements Sequential {

    @SerializedName("candidate")
    private Candidate candidate;

    @SerializedName("sequence_number")
    private final int sequenceNumber;

    /**
     * The sequence number stays -1 when the JSON lacks sequence_number.
     */
    public CandidatePushCommand() {
        super(Constants.TYPE_CANDIDATE);
        this.sequenceNumber = -1;
    }

    /**
     * The key is the call id, so candidates of different calls are ordered independently.
     */
    @Override
    public String getSequenceKey() {
        return getCallId();
    }

    @Override
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public final Candidate getCandidate() {
        return candidate;
    }
}
