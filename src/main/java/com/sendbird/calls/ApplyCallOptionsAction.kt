package com.sendbird.calls

import com.sendbird.calls.internal.pc.PeerConnectionClient
import zd.Callback2

/**
 * Call options are read when invoked, not when built; no-op with a null client.
 */
internal class ApplyCallOptionsAction(
    private val client: PeerConnectionClient?,
    private val directCall: DirectCallImpl
) : Callback2<Unit?> {
    override operator fun invoke() =
        client?.applyCallOptions(directCall.callOptions)
}
