/*
 * Ends a pending video-view capture when the timer fires: it detaches the frame listener from the
 * view, then hands a timeout action to SendBirdCall.runOnThreadOption. Both lateinit fields must
 * be set before the task runs, or run throws.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdVideoView
import com.sendbird.calls.handler.CaptureVideoViewHandler
import java.util.TimerTask
import org.webrtc.EglRenderer

class CaptureVideoViewTimerTask : TimerTask() {
    lateinit var videoView: SendBirdVideoView
    lateinit var frameListener: EglRenderer.FrameListener
    var handler: CaptureVideoViewHandler? = null

    // Stops listening for frames and reports the capture failure to the handler.
    override fun run() {
        // Detaching comes before the report, so this listener gets no further frames from the
        // view.
        videoView.removeFrameListener(frameListener)
        SendBirdCall.runOnThreadOption(
            CaptureVideoViewTimeoutAction(
                handler
            )
        )
    }
}
