/*
 * Pushes videoView into the active client's local view; directCall is lateinit, so set it before
 * invoking.
 */
package com.sendbird.calls

internal class SetLocalVideoViewAction : () -> Unit? {
    lateinit var directCall: DirectCallImpl
    var videoView: SendBirdVideoView? = null

    override operator fun invoke() =
        directCall.activeClient?.updateLocalVideoView(videoView)
}
