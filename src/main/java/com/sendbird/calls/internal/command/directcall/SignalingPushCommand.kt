/*
 * Base class for incoming signaling pushes; it adds the peer connection id that Gson reads from
 * peer_connection_id.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallPushCommand
import com.google.gson.annotations.SerializedName

internal abstract class SignalingPushCommand(type: String) : DirectCallPushCommand(
    Constants.COMMAND_SIGNALING,
    type
) {
    @SerializedName("peer_connection_id")
    var peerConnectionId: String? = null
        /**
         * The private setter leaves Gson's reflective field writes as the only way to set it from
         * outside.
         */
        private set
}
