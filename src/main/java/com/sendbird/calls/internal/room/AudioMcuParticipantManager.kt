/*
 * Manages participants in an audio-only room that shares one media endpoint. When the local
 * participant enters, it creates and connects a single Endpoint seeded with the local audio-mute
 * state. Microphone mute, unmute and audio device selection then all go through that endpoint.
 * Remote participants get this manager as their action on entry and connection, and lose it on
 * exit. The endpoint exists only after the local participant enters, so earlier microphone calls
 * do nothing and device selection fails.
 */
package com.sendbird.calls.internal.room

import com.sendbird.calls.LocalParticipant
import com.sendbird.calls.RemoteParticipant
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.SendBirdVideoView
import com.sendbird.calls.AudioDevice
import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.pc.Direction
import com.sendbird.calls.internal.room.endpoint.Endpoint
import com.sendbird.calls.internal.util.Logger

internal class AudioMcuParticipantManager(
    roomContext: RoomContext,
    listener: ParticipantManagerListener?
) : ParticipantManager(roomContext, listener), ParticipantAction {

    private companion object {
        val TAG: String? = AudioMcuParticipantManager::class.simpleName
    }

    /**
     * Set only when the local participant enters and cleared when it exits; it is null in between
     * those events or before them.
     */
    var endpoint: Endpoint? = null
        private set

    /**
     * Only logs; the view is never attached to anything.
     */
    override fun setVideoView(participantId: String, isLocal: Boolean, videoView: SendBirdVideoView?) {
        Logger.info("[$TAG] setVideoView(participantId: $participantId)")
    }

    override fun selectAudioDevice(device: AudioDevice, handler: CompletionHandler?) {
        // A fresh action is built per call, so it reads the endpoint as it is at call time rather
        // than when the manager was created.
        SelectAudioDeviceAction().also {
            it.participantManager = this
            it.device = device
            it.handler = handler
        }.selectDevice()
    }

    override fun switchCamera(handler: CompletionHandler?) {
        // Runs the action through its invoke operator and reports on the caller's thread, unlike
        // device selection, which posts through runOnThreadOption.
        SwitchCameraAction().also {
            it.handler = handler
        }()
    }

    override fun stopVideoCapture(handler: CompletionHandler?) {
        Logger.info("[$TAG] stopVideoCapture")
    }

    override fun startVideoCapture(handler: CompletionHandler?) {
        Logger.info("[$TAG] startVideoCapture")
    }

    override fun muteMicrophone(handler: CompletionHandler?) {
        // With no endpoint, nothing happens and the handler is never called.
        endpoint?.muteMicrophone(handler)
    }

    override fun unmuteMicrophone(handler: CompletionHandler?) {
        endpoint?.unmuteMicrophone(handler)
    }

    override fun onRemoteParticipantExited(remoteParticipant: RemoteParticipant) {
        Logger.verbose("[$TAG] onRemoteParticipantExited(participantId: ${remoteParticipant.participantId})")
        // Clearing the action unlinks the departing participant from this manager.
        remoteParticipant.action = null
    }

    override fun onRemoteParticipantEntered(remoteParticipant: RemoteParticipant) {
        Logger.verbose("[$TAG] onRemoteParticipantEntered(participantId: ${remoteParticipant.participantId})")
        // Both entry and connection assign the same manager, so a repeated assignment changes
        // nothing.
        remoteParticipant.action = this
    }

    override fun onLocalParticipantEntered(localParticipant: LocalParticipant) {
        Logger.verbose("[$TAG] onLocalParticipantEntered(participantId: ${localParticipant.participantId})")
        localParticipant.action = this
        // Passing the local participant's current mute state makes the endpoint start out matching
        // it, and connect runs at once.
        endpoint = Endpoint(
            roomContext,
            Direction.SEND_RECV,
            Direction.NONE,
            false,
            localParticipant.isAudioMuted,
            false
        ).also {
            it.connect()
        }
    }

    override fun onRemoteParticipantConnected(remoteParticipant: RemoteParticipant) {
        Logger.verbose("[$TAG] onRemoteParticipantConnected(participantId: ${remoteParticipant.participantId})")
        remoteParticipant.action = this
    }

    override fun onLocalParticipantExited(localParticipant: LocalParticipant) {
        Logger.verbose("[$TAG] onLocalParticipantExited(participantId: ${localParticipant.participantId})")
        localParticipant.action = null
        // Close before dropping the reference, because the endpoint is unreachable once it is
        // null.
        endpoint?.close(false)
        endpoint = null
    }

    /**
     * participantManager and device are lateinit and must be set before selectDevice runs, or
     * Kotlin throws on first access.
     */
    private class SelectAudioDeviceAction : () -> Unit {

        lateinit var participantManager: AudioMcuParticipantManager
        lateinit var device: AudioDevice
        var handler: CompletionHandler? = null

        fun selectDevice() {
            val peerConnectionClient = participantManager.endpoint?.peerConnectionClient
            // A missing endpoint or peer connection client gives false, so it reports the same
            // error as a failed selection.
            val result = peerConnectionClient?.selectAudioDevice(device) ?: false
            // 1800402: the audio device could not be selected
            val e = if (result) null else SendBirdException.create(1800402)
            SendBirdCall.runOnThreadOption {
                handler?.onResult(e)
            }
        }

        /**
         * Delegates so the action can also be run as a plain function value.
         */
        override fun invoke() {
            selectDevice()
        }
    }

    private class SwitchCameraAction : () -> Unit {

        var handler: CompletionHandler? = null

        // Audio-only rooms have no camera to switch, so this always reports error 1800401
        override fun invoke() {
            handler?.onResult(SendBirdException.create(1800401))
        }
    }
}
