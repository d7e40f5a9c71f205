/*
 * Tells a direct call to drop the candidates listed under the candidates key. Like the offer push
 * it is sequenced per call: getSequenceKey returns the call id and getSequenceNumber returns the
 * sequence_number value, which is -1 until a payload sets it.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.Sequential;
import com.sendbird.calls.internal.model.Candidate;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RemoveCandidatesPushCommand extends SignalingPushCommand implements Sequential {
    @SerializedName("candidates")
    private List<Candidate> candidates;
    @SerializedName("sequence_number")
    private final int sequenceNumber;

    public RemoveCandidatesPushCommand() {
        super(Constants.TYPE_REMOVE_CANDIDATES);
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

    /**
     * Null when "candidates" is absent.
     */
    public final List<Candidate> getCandidates() {
        return this.candidates;
    }
}
