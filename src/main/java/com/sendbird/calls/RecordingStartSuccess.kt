package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler
import com.sendbird.calls.internal.pc.Recorder
import zd.Callback2

/**
 * Hands back the recorder's recordingId with a null error, and is a no-op when handler is null.
 */
internal class RecordingStartSuccess(
    private val handler: RecordingStartedHandler?,
    private val recorder: Recorder
) : Callback2<Unit?> {
    override operator fun invoke() =
        handler?.onResult(recorder.recordingId, null)
}
