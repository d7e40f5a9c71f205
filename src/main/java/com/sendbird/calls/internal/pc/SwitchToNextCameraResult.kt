/*
 * Completion callback for switching to the next camera, usable as a (SendBirdException?) -> Unit;
 * invoke only forwards to onResult. client is lateinit, so it must be assigned before the callback
 * fires.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.CompletionHandler

internal class SwitchToNextCameraResult :
    (SendBirdException?) -> Unit {
    lateinit var client: PeerConnectionClient
    var handler: CompletionHandler? = null
    /**
     * Mirroring on the local view is set before the handler hears the result, whether or not e is
     * null.
     */
    fun onResult(e: SendBirdException?) {
        client.setViewMirror(client.localVideoView, true)
        handler?.onResult(e)
    }

    override fun invoke(e: SendBirdException?) {
        onResult(e)
    }
}
