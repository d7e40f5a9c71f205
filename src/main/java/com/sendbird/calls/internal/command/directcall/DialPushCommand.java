/*
 * Gson-mapped push announcing a new direct call. It carries the caller and callee, the video flag,
 * a TURN credential, constraints, capabilities, custom items and a short-lived token. It is
 * Sequential and ordered by sequence number within the call.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallUser;
import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.sendbird.calls.internal.command.Sequential;
import com.sendbird.calls.internal.model.Capability;
import com.sendbird.calls.internal.model.Constraints;
import com.sendbird.calls.internal.model.TurnCredential;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class DialPushCommand extends DirectCallPushCommand implements Sequential {

    /**
     * Reads false when is_video_call is absent.
     */
    @SerializedName("is_video_call")
    private boolean isVideoCall;

    @SerializedName("caller")
    private DirectCallUser caller;

    @SerializedName("callee")
    private DirectCallUser callee;

    @SerializedName("turn_credential")
    private TurnCredential turnCredential;

    @SerializedName("constraints")
    private Constraints constraints;

    /**
     * Starts as an empty list, so a dial without capabilities yields an empty list rather than
     * null.
     */
    @SerializedName("capabilities")
    private final List<Capability> capabilities = CollectionsKt.emptyList();

    @SerializedName("custom_items")
    private Map<String, String> customItems;

    /**
     * Read from sbcall_short_lived_token. It stays null if the key is missing.
     */
    @SerializedName("sbcall_short_lived_token")
    private String shortLivedToken;

    @SerializedName("sequence_number")
    private final int sequenceNumber;

    /**
     * The sequence number stays -1 when the JSON carries no sequence_number.
     */
    public DialPushCommand() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_DIAL);
        this.sequenceNumber = -1;
    }

    /**
     * The key is the call id, so the dial is ordered together with that call's later accept,
     * answer and candidate pushes, which use the same key.
     */
    @Override
    public String getSequenceKey() {
        return getCallId();
    }

    @Override
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public final DirectCallUser getCallee() {
        return callee;
    }

    public final DirectCallUser getCaller() {
        return caller;
    }

    public final List<Capability> getCapabilities() {
        return capabilities;
    }

    public final Constraints getConstraints() {
        return constraints;
    }

    public final Map<String, String> getCustomItems() {
        return customItems;
    }

    public final String getShortLivedToken() {
        return shortLivedToken;
    }

    public final TurnCredential getTurnCredential() {
        return turnCredential;
    }

    public final boolean isVideoCall() {
        return isVideoCall;
    }
}
