/*
 * Deferred success callback: the recorder's recordingId is read when it runs and passed to the
 * handler with no error.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.RecordingStartedHandler
import com.sendbird.calls.internal.pc.Recorder

internal class RecordingStartSuccess(
    private val handler: RecordingStartedHandler?,
    private val recorder: Recorder
) : () -> Unit? {
    override operator fun invoke() =
        handler?.onResult(recorder.recordingId, null)
}
