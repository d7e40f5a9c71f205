/*
 * Holds one peer connection client and turns a single step on it into a no-argument function, so
 * the step can be passed along and run later.
 */
package com.sendbird.calls

import com.sendbird.calls.internal.pc.PeerConnectionClient

/**
 * Only stopAudioManager is called on the held client; nothing else here is released.
 */
internal class StopAudioManagerAction(private val client: PeerConnectionClient) : () -> Unit {
    override operator fun invoke() {
        this.client.stopAudioManager()
    }
}
