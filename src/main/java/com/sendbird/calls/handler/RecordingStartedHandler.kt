/*
 * Gets a recording id or an exception; the RecordingStart error classes pass a null id.
 */
package com.sendbird.calls.handler

import com.sendbird.calls.SendBirdException

fun interface RecordingStartedHandler {
    fun onResult(recordingId: String?, e: SendBirdException?)
}
