/*
 * Gson-mapped response to an accept request for a direct call. It is Sequential, ordered by its
 * own call_id and sequence_number.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallResponse;
import com.sendbird.calls.internal.command.Sequential;
import com.google.gson.annotations.SerializedName;

public final class AcceptResponse extends DirectCallResponse implements Sequential {

    @SerializedName("call_id")
    private final String callId;

    @SerializedName("sequence_number")
    private final int sequenceNumber;

    public AcceptResponse() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_ACCEPT_RESPONSE);
        // Defaults that remain when the JSON omits the keys: an empty call id and sequence number
        // -1.
        this.callId = "";
        this.sequenceNumber = -1;
    }

    /**
     * The key is taken from this class's own call_id field.
     */
    @Override
    public String getSequenceKey() {
        return callId;
    }

    @Override
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public final String getCallId() {
        return callId;
    }
}
