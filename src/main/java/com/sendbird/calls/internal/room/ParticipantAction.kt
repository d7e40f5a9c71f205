/*
 * Media commands a participant forwards: binding a view, choosing the audio device, switching
 * camera, starting and stopping capture, muting and unmuting, each reporting to an optional
 * handler. The default release ignores the view it is given and calls setVideoView with null for
 * the same participant id and locality.
 */
package com.sendbird.calls.internal.room

import com.sendbird.calls.AudioDevice
import com.sendbird.calls.SendBirdVideoView
import com.sendbird.calls.handler.CompletionHandler

/**
 * What a participant's media can be asked to do; the participant manager of its room implements
 * it.
 */
internal interface ParticipantAction {
    fun setVideoView(participantId: String, isLocal: Boolean, videoView: SendBirdVideoView?)
    fun selectAudioDevice(device: AudioDevice, handler: CompletionHandler?)
    fun switchCamera(handler: CompletionHandler?)
    fun startVideoCapture(handler: CompletionHandler?)
    fun stopVideoCapture(handler: CompletionHandler?)
    fun muteMicrophone(handler: CompletionHandler?)
    fun unmuteMicrophone(handler: CompletionHandler?)

    /**
     * A participant whose action is replaced gives its view back.
     */
    fun release(participantId: String, isLocal: Boolean, videoView: SendBirdVideoView?) = setVideoView(participantId, isLocal, null)
}
