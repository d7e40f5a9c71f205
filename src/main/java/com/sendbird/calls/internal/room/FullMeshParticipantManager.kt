/*
 * Manages one media endpoint per room participant in a full-mesh layout: a single send-only
 * endpoint for the local participant and one receive-only endpoint for each connected remote
 * participant, all kept in one concurrent map keyed by participant ID. Participant lifecycle
 * callbacks create, connect, attach and close these endpoints. Each time the number of connected
 * remote participants changes, the send endpoint's video resolution is recomputed. The private
 * callable classes carry out participant actions such as selecting an audio device or applying a
 * video-change response.
 */
package com.sendbird.calls.internal.room

import com.sendbird.calls.AudioDevice
import com.sendbird.calls.LocalParticipant
import com.sendbird.calls.ParticipantState
import com.sendbird.calls.RemoteParticipant
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.SendBirdVideoView
import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.room.ParticipantVideoChangedResponse
import com.sendbird.calls.internal.pc.Direction
import com.sendbird.calls.internal.pc.Resolution
import com.sendbird.calls.internal.room.endpoint.Endpoint
import com.sendbird.calls.internal.util.Logger
import java.util.concurrent.ConcurrentHashMap

internal class FullMeshParticipantManager(
    roomContext: RoomContext,
    listener: ParticipantManagerListener?
) : ParticipantManager(roomContext, listener), ParticipantAction {

    private companion object {
        private val TAG = FullMeshParticipantManager::class.java.simpleName
    }

    /**
     * Shared by lifecycle callbacks and endpoint event handlers, so it is a concurrent map;
     * entries are added before connect() so later lookups by participant ID find them.
     */
    private val endpoints: ConcurrentHashMap<String, Endpoint> = ConcurrentHashMap()

    // Send resolution shrinks as more remote participants are connected.
    private fun computeResolution(): Resolution {
        // Counts only remote participants in the CONNECTED state, not map entries; for example,
        // two connected remotes give qhd, and five give nhd.
        return when (roomContext.participantCollection
            .remoteParticipants.filter { it.state == ParticipantState.CONNECTED }.size
        ) {
            0, 1 ->
                Resolution.hd
            2 ->
                Resolution.qhd
            3 ->
                Resolution.wvga
            else ->
                Resolution.nhd
        }
    }

    /**
     * Does nothing but log when no endpoint is registered for the ID; otherwise the view is
     * applied on the UI thread, to the local or remote view slot depending on isLocal.
     */
    override fun setVideoView(participantId: String, isLocal: Boolean, videoView: SendBirdVideoView?) {
        Logger.verbose("[$TAG] setVideoView(participantId: $participantId, isLocal: $isLocal, videoView: $videoView)")

        val endpoint = findEndpoint(participantId)
        if (endpoint == null) {
            Logger.error("[$TAG] setVideoView() failed to find pcc.")
            return
        }

        SendBirdCall.runOnUiThread {
            if (isLocal) {
                endpoint.peerConnectionClient.updateLocalVideoView(videoView)
            } else {
                endpoint.peerConnectionClient.updateRemoteVideoView(videoView)
            }
        }
    }

    /**
     * Registering this manager as the participant's action happens before the duplicate check, so
     * a repeated event still rebinds it but creates no second endpoint.
     */
    override fun onLocalParticipantEntered(participant: LocalParticipant) {
        Logger.verbose("[$TAG] onLocalParticipantEntered(participant: $participant)")
        participant.action = this

        if (endpoints.containsKey(participant.participantId)) {
            Logger.verbose("[$TAG] onLocalParticipantEntered() ignore the event because endpoint already exists.")
            return
        }

        // Both directions are SEND_ONLY; getSendEndpoint() finds this endpoint by its SEND_ONLY
        // audio direction.
        val endpoint = Endpoint(
            roomContext,
            Direction.SEND_ONLY,
            Direction.SEND_ONLY,
            isLocal = true,
            isAudioMuted = participant.isAudioMuted,
            isVideoMuted = participant.isVideoMuted
        )
        endpoints[participant.participantId] = endpoint
        // The resolution is set once the connection is up, based on the remote participants
        // already connected at that moment.
        endpoint.handleConnected {
            it.peerConnectionClient.setVideoResolution(computeResolution())
        }
        endpoint.handleConnecting {
            Logger.warning("[$TAG] local participant's stream is reconnecting.")
        }
        endpoint.handleReconnected {
            Logger.info("[$TAG] local participant's stream was reconnected.")
        }
        // The audio-device handler is wired only if a listener exists when the endpoint is
        // created.
        listener?.let { endpoint.handleAudioDeviceChanged(it::onAudioDeviceChanged) }
        endpoint.connect()
    }

    override fun onRemoteParticipantEntered(participant: RemoteParticipant) {
        Logger.verbose("[$TAG] onRemoteParticipantEntered(participant: $participant)")
        participant.action = this
    }

    /**
     * Creates a receive-only endpoint per remote participant; a repeated event for the same ID is
     * ignored.
     */
    override fun onRemoteParticipantConnected(participant: RemoteParticipant) {
        Logger.verbose("[$TAG] onRemoteParticipantConnected(participant: $participant)")
        participant.action = this

        if (endpoints.containsKey(participant.participantId)) {
            Logger.verbose("[$TAG] onRemoteParticipantConnected() ignore the event because endpoint already exists.")
            return
        }

        val endpoint = Endpoint(
            roomContext,
            Direction.RECV_ONLY,
            Direction.RECV_ONLY,
            isLocal = false,
            isAudioMuted = participant.isAudioMuted,
            isVideoMuted = participant.isVideoMuted
        )
        endpoints[participant.participantId] = endpoint
        // A new connection changes the connected count, so the send resolution is recomputed
        // first; the listener hears of the participant only after attach succeeds, and a failed
        // attach is only logged.
        endpoint.handleConnected {
            getSendEndpoint()?.peerConnectionClient?.setVideoResolution(computeResolution())
            it.attach(participant.participantId) { attached ->
                Logger.info("[$TAG] attach(participantId: ${participant.participantId}, endpointId: ${it.endpointId}). result: $attached")
                if (attached) {
                    listener?.onRemoteParticipantConnected(participant)
                } else {
                    Logger.error("[$TAG] attach(participantId: ${participant.participantId}, endpointId: ${it.endpointId}) failed.")
                }
            }
        }
        endpoint.handleConnecting {
            Logger.warning("[$TAG] remote participant[${participant.participantId}]'s stream is reconnecting.")
        }
        endpoint.handleReconnected {
            getSendEndpoint()?.peerConnectionClient?.setVideoResolution(computeResolution())
            // Attaches again only when the endpoint has no participant ID, so a stream that was
            // attached before the reconnect is not attached twice.
            if (it.participantId.isNullOrEmpty()) {
                it.attach(participant.participantId) { attached ->
                    Logger.info("[$TAG] attach(participantId: ${participant.participantId}, endpointId: ${it.endpointId}). result: $attached")
                    if (attached) {
                        listener?.onRemoteParticipantConnected(participant)
                    } else {
                        Logger.error("[$TAG] attach(participantId: ${participant.participantId}, endpointId: ${it.endpointId}) failed.")
                    }
                }
            }
            Logger.info("[$TAG] remote participant[${participant.participantId}]'s stream was reconnected.")
        }
        endpoint.connect()
    }

    override fun onRemoteParticipantExited(participant: RemoteParticipant) {
        Logger.verbose("[$TAG] onRemoteParticipantExited(participant: $participant)")
        participant.action = null

        // remove() returns null for an unknown ID, in which case nothing is closed but the
        // resolution is still recomputed.
        endpoints.remove(participant.participantId)?.close(true)
        getSendEndpoint()?.peerConnectionClient?.setVideoResolution(computeResolution())
    }

    override fun onLocalParticipantExited(participant: LocalParticipant) {
        Logger.verbose("[$TAG] onLocalParticipantExited(participant: $participant)")
        participant.action = null

        // Resets the collection, then closes every endpoint before emptying the map, so no
        // endpoint stays registered.
        roomContext.participantCollection.reset()
        // Endpoints here are closed with false, while a single remote exit closes with true.
        endpoints.forEach { (_, endpoint) -> endpoint.close(false) }
        endpoints.clear()
    }

    private class SwitchCamera(
        private val handler: CompletionHandler?
    ) : () -> Unit? {
        /**
         * Reports an error built from a fixed code to the handler, or returns null when there is
         * no handler.
         */
        override fun invoke(): Unit? {
            return handler?.onResult(SendBirdException.create(1800401))
        }
    }

    private class StartVideo(
        private val manager: FullMeshParticipantManager
    ) : (Command?, SendBirdException?) -> Unit {
        /**
         * Only a ParticipantVideoChangedResponse updates the local participant; other commands and
         * the exception are ignored.
         */
        override fun invoke(command: Command?, exception: SendBirdException?) {
            if (command is ParticipantVideoChangedResponse) {
                manager.roomContext.localParticipant.update(command.me)
            }
        }
    }

    private class StopVideo(
        private val manager: FullMeshParticipantManager
    ) : (Command?, SendBirdException?) -> Unit {
        override fun invoke(command: Command?, exception: SendBirdException?) {
            if (command is ParticipantVideoChangedResponse) {
                manager.roomContext.localParticipant.update(command.me)
            }
        }
    }

    private class SelectAudioDevice(
        private val manager: FullMeshParticipantManager,
        private val device: AudioDevice,
        private val handler: CompletionHandler?
    ) : () -> Unit {
        override fun invoke() {
            // With no send endpoint the result is false, so the handler receives an exception; the
            // handler is called through runOnThreadOption.
            val endpoint = manager.getSendEndpoint()
            val result = endpoint?.peerConnectionClient?.selectAudioDevice(device) ?: false
            val exception = if (result) null else SendBirdException.create(1800402)
            SendBirdCall.runOnThreadOption {
                handler?.onResult(exception)
            }
        }
    }

    /**
     * Runs after the endpoints map is initialized because it is declared below it; moving this
     * block above the map would make onRemoteParticipantConnected use an uninitialized map.
     * Participants that are already connected get endpoints at construction.
     */
    init {
        roomContext.participantCollection
            .remoteParticipants.let { participants ->
                Logger.verbose("[$TAG] init() participant size: ${participants.size}")
                participants.forEach {
                    if (it.state == ParticipantState.CONNECTED) {
                        onRemoteParticipantConnected(participant = it)
                    }
                }
            }
    }

    fun findEndpoint(participantId: String): Endpoint? {
        return endpoints[participantId]
    }

    fun getSendEndpoint(): Endpoint? {
        // Returns the first endpoint whose audio direction is SEND_ONLY; that is the local
        // endpoint, or null before the local participant enters or after it exits.
        val result = endpoints.values.firstOrNull { it.audioDirection == Direction.SEND_ONLY }
        Logger.verbose("[$TAG] getSendEndpoint() result: $result")
        return result
    }
}
