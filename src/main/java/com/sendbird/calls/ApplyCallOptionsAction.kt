/*
 * Deferred action applying the call's current callOptions to the peer connection client; a null
 * client means no-op.
 */
package com.sendbird.calls

import com.sendbird.calls.internal.pc.PeerConnectionClient

internal class ApplyCallOptionsAction(
    private val client: PeerConnectionClient?,
    private val directCall: DirectCallImpl
) : () -> Unit? {
    override operator fun invoke() =
        client?.applyCallOptions(directCall.callOptions)
}
