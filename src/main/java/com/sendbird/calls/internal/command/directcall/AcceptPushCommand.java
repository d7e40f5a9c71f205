/*
 * Gson-mapped push reporting that a direct call was accepted. It carries a TURN credential, media
 * constraints and capabilities. As Sequential, it is ordered per call by its sequence number.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.sendbird.calls.internal.command.Sequential;
import com.sendbird.calls.internal.model.Capability;
import com.sendbird.calls.internal.model.Constraints;
import com.sendbird.calls.internal.model.TurnCredential;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AcceptPushCommand extends DirectCallPushCommand implements Sequential {

    @SerializedName("turn_credential")
    private TurnCredential turnCredential;

    @SerializedName("constraints")
    private Constraints constraints;

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null when the JSON
     * omits capabilities.
     */
    @SerializedName("capabilities")
    private final List<Capability> capabilities = CollectionsKt.emptyList();

    @SerializedName("sequence_number")
    private final int sequenceNumber;

    /**
     * The sequence number stays -1 when the JSON has no sequence_number.
     */
    public AcceptPushCommand() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_ACCEPT);
        this.sequenceNumber = -1;
    }

    /**
     * The sequence key is the call id, so the ordering of sequence numbers applies within a single
     * call.
     */
    @Override
    public String getSequenceKey() {
        return getCallId();
    }

    @Override
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public final List<Capability> getCapabilities() {
        return capabilities;
    }

    public final Constraints getConstraints() {
        return constraints;
    }

    public final TurnCredential getTurnCredential() {
        return turnCredential;
    }
}
