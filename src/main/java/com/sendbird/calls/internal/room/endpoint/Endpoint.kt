/*
 * Wraps one peer connection client for a room endpoint and forwards its lifecycle to a state
 * context that raises the public handlers. The constructor builds the client before the state
 * context exists, so the lateinit client is set before any state can read it. The connect and
 * close calls are delegated to the state context. The attach method asks the server to bind a
 * remote participant to this endpoint and retries with a growing delay. The renew method swaps in
 * a fresh client that keeps the old views, enabled flags and selected audio device.
 */
package com.sendbird.calls.internal.room.endpoint

import com.sendbird.calls.AudioDevice
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.SendBirdVideoView
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.RoomAttachRequest
import com.sendbird.calls.internal.pc.Direction
import com.sendbird.calls.internal.pc.PeerConnectionClient
import com.sendbird.calls.internal.pc.PeerConnectionClientFactory
import com.sendbird.calls.internal.pc.PeerConnectionClientStatus
import com.sendbird.calls.internal.room.RoomContext
import com.sendbird.calls.internal.room.endpoint.state.EndpointStateContext
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.runDelayed

/**
 * The audio and video directions are fixed for the endpoint's life and decide whether it can send,
 * receive or attach.
 */
internal class Endpoint constructor(
    private val roomContext: RoomContext,
    val audioDirection: Direction,
    val videoDirection: Direction,
    private val useVideo: Boolean,
    audioEnabled: Boolean,
    videoEnabled: Boolean,
) {
    private val stateContext: EndpointStateContext
    private val logTag: String

    var endpointId: String? = null
    var participantId: String? = null

    var closedHandler: ((Endpoint) -> Unit)? = null
    var connectedHandler: ((Endpoint) -> Unit)? = null
    var connectingHandler: ((Endpoint) -> Unit)? = null
    var reconnectedHandler: ((Endpoint) -> Unit)? = null
    var audioDeviceHandler: ((currentAudioDevice: AudioDevice?, availableAudioDevices: Set<AudioDevice>) -> Unit)? = null

    init {
        createPeerConnectionClient(null, null, audioEnabled, videoEnabled, null)
        stateContext = EndpointStateContext(this, roomContext)
        logTag = "[Endpoint][$endpointId]"
    }

    /**
     * Reports false right away, without sending anything, when there is no endpoint id, when
     * neither audio nor video can be received, or when the state context is not connected.
     */
    internal fun attach(participantId: String, completionHandler: (Boolean) -> Unit) {
        Logger.verbose("$logTag attach(participantId: $participantId)")
        val endpointId = endpointId
        if (endpointId.isNullOrEmpty()) {
            Logger.verbose("$logTag endpointId is null or empty.")
            completionHandler.invoke(false)
            return
        } else if (!audioDirection.isReceivable() && !videoDirection.isReceivable()) {
            Logger.verbose("$logTag the endpoint is not able to attach because it's not receivable.")
            completionHandler.invoke(false)
            return
        } else if (!stateContext.isConnected()) {
            Logger.verbose("$logTag endpoint is not connected yet.")
            completionHandler.invoke(false)
            return
        }

        // Counts failed attempts; it is captured by the handler below, so each resend sees the
        // value from the last failure.
        var retryCounter = 0
        val request = RoomAttachRequest(roomContext.roomId, roomContext.localParticipant.participantId, endpointId, participantId)
        // An object rather than a lambda, so that the retry can pass this same handler back to
        // send and the retry loop continues.
        val responseHandler = object : (Command?, SendBirdException?) -> Unit {
            override fun invoke(command: Command?, e: SendBirdException?) {
                if (e == null) {
                    this@Endpoint.participantId = participantId
                    completionHandler.invoke(true)
                } else {
                    Logger.error("Failed to attach to endpoint. participantId: $participantId, endpointId: ${this@Endpoint.endpointId}. retryCounter: $retryCounter")
                    // With a maximum of three, the first failure makes the counter 1 and resends
                    // after 1000 ms. The second makes it 2 and resends after 2000 ms. The third
                    // makes it 3 and reports false, so the request goes out at most three times.
                    if (++retryCounter != MAX_ATTACH_RETRY_COUNT) {
                        runDelayed(1000L * retryCounter) {
                            roomContext.commandSender.send(request, this)
                        }
                    } else {
                        completionHandler.invoke(false)
                    }
                }
            }
        }
        roomContext.commandSender.send(request, responseHandler)
    }

    internal fun close(deleteRemote: Boolean) {
        stateContext.close(deleteRemote)
    }

    internal fun connect() {
        stateContext.connect()
    }

    /**
     * Builds a client with this endpoint's directions, reapplies the given views, flags and audio
     * device, and then stores it.
     */
    private fun createPeerConnectionClient(
        localView: SendBirdVideoView?, remoteView: SendBirdVideoView?, audioEnabled: Boolean,
        videoEnabled: Boolean, audioDevice: AudioDevice?
    ) {
        val peerConnectionClient = PeerConnectionClientFactory.createPeerConnectionClient(
            roomContext.context, useVideo, true,
            PeerConnectionClientStatus.ACTIVE, null,
            null, false, false, audioDirection, videoDirection
        )
        // The views and the audio manager are set up through the UI-thread runner, and the audio
        // manager only when local audio can be sent.
        SendBirdCall.runOnUiThread {
            if (useVideo) {
                peerConnectionClient.updateRemoteVideoView(remoteView)
                peerConnectionClient.updateLocalVideoView(localView)
            }
            if (peerConnectionClient.audioDirection.isSendable()) {
                peerConnectionClient.startAudioManager(useVideo) { currentAudioDevice, availableAudioDevices ->
                    audioDeviceHandler?.invoke(currentAudioDevice, availableAudioDevices)
                }
                // The audio device is selected only when one is given; on first creation it is
                // null and the result stays null.
                val result = audioDevice?.run { peerConnectionClient.selectAudioDevice(this) }
                Logger.verbose("[Endpoint] createPeerConnection(), selectAudioDevice($audioDevice), result: $result")
            }
        }
        peerConnectionClient.setAudioEnabled(audioEnabled)
        peerConnectionClient.setVideoEnabled(videoEnabled, true)
        // The video stream starts only when video is in use and the video direction can send.
        if (peerConnectionClient.videoDirection.isSendable() && useVideo) {
            peerConnectionClient.startVideoStream()
        }
        // Assigned last, so the field never points at a client whose flags have not been applied.
        this.peerConnectionClient = peerConnectionClient
    }

    /**
     * Reads the views, enabled flags and selected device before closing the old client, because
     * they are taken from it and passed to the new one.
     */
    internal fun renewPeerConnectionClient() {
        Logger.debug("[Endpoint] renewPeerConnectionClient()")
        val localVideoView = peerConnectionClient.localVideoView
        val remoteVideoView = peerConnectionClient.remoteVideoView
        val audioEnabled = peerConnectionClient.peerConnection.isAudioEnabled()
        val videoEnabled = peerConnectionClient.peerConnection.isVideoEnabled()
        val selectedAudioDevice = peerConnectionClient.selectedAudioDevice
        peerConnectionClient.close()
        createPeerConnectionClient(
            localVideoView, remoteVideoView, audioEnabled, videoEnabled, selectedAudioDevice
        )
    }

    internal lateinit var peerConnectionClient: PeerConnectionClient

    private companion object {
        private const val MAX_ATTACH_RETRY_COUNT = 3
    }
}
