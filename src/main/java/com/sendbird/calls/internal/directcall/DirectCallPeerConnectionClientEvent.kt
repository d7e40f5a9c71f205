/*
 * Builds the listeners attached to a direct call's peer connection clients. The active listener
 * forwards the current client's lifecycle events to the call's state manager. The preparing
 * listener watches a replacement client in PREPARING status. When that client connects, the
 * listener promotes it to ACTIVE, hands over the video views, closes the old client, restarts
 * stats and completes pendingCallback with true. If the preparing client closes instead,
 * pendingCallback receives false and the active client stays in place.
 */
package com.sendbird.calls.internal.directcall

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.internal.pc.PeerConnectionClientStatus
import com.sendbird.calls.internal.util.Logger

internal fun activePeerConnectionClientEvent(directCall: DirectCallImpl): PeerConnectionClientEventImpl {
    return object : PeerConnectionClientEventImpl(directCall) {
        override val tag: String
            get() = "ACTIVE_PCE"

        /**
         * Read on every access, so each event is tagged with whichever client is active at that
         * moment.
         */
        override val peerId: String?
            get() = directCall.activeClient?.peerId

        override fun onPeerConnectionError(description: String) {
            Logger.d("${directCall.logPrefix}[$tag] onPeerConnectionError(description: $description)")
            directCall.stateManager.handlePeerConnectionError()
        }

        override fun onClosed() {
            Logger.d("${directCall.logPrefix}[$tag] onPeerConnectionClosed()")
            directCall.stateManager.handlePeerConnectionClosed()
        }

        override fun onConnected() {
            Logger.d("${directCall.logPrefix}[$tag] onPeerConnectionConnected()")
            // Screen sharing is enabled before the state manager hears of the connection.
            directCall.setScreenShareAllowed(true)
            directCall.stateManager.handlePeerConnectionConnected()
        }

        override fun onReconnecting() {
            Logger.d("${directCall.logPrefix}[$tag] onPeerConnectionReconnecting()")
            directCall.stateManager.handlePeerConnectionReconnecting()
        }

        override fun onLocalVideoSettingsChanged() {
            Logger.d("${directCall.logPrefix}[$tag] onLocalVideoSettingsChanged()")
            directCall.syncLocalVideoStatus()
        }
    }
}

internal fun preparingPeerConnectionClientEvent(directCall: DirectCallImpl): PeerConnectionClientEventImpl {
    return object : PeerConnectionClientEventImpl(directCall) {
        override val tag: String
            get() = "PREPARING_PCE"

        /**
         * Looked up by status on each access, so it becomes null once the client is promoted to
         * ACTIVE.
         */
        override val peerId: String?
            get() = directCall.findPeerConnectionClientByStatus(PeerConnectionClientStatus.PREPARING)?.peerId

        /**
         * Errors on the preparing client are only logged; the outcome is reported through onClosed
         * or onConnected.
         */
        override fun onPeerConnectionError(description: String) {
            Logger.d("${directCall.logPrefix}[$tag] onPeerConnectionError()")
        }

        override fun onClosed() {
            Logger.d("${directCall.logPrefix}[$tag] onPeerConnectionClosed()")
            directCall.pendingCallback?.invoke(false)
        }

        override fun onConnected() {
            Logger.d("${directCall.logPrefix}[$tag] onPeerConnectionConnected()")
            val oldClient = directCall.activeClient
            // Detaching the old client's listener first stops any of its later events, including
            // any raised as it closes below, from reaching the call's state manager.
            oldClient?.eventListener = null
            val newClient = directCall.findPeerConnectionClientByStatus(PeerConnectionClientStatus.PREPARING)
            if (newClient != null) {
                newClient.eventListener = activePeerConnectionClientEvent(directCall)
                // View handover runs on the UI thread: the old client's views are given to the new
                // client and unset before the old client is closed.
                SendBirdCall.runOnUiThread {
                    // switch views
                    newClient.updateLocalVideoView(oldClient?.localVideoView)
                    newClient.updateRemoteVideoView(oldClient?.remoteVideoView)
                    oldClient?.localVideoView = null
                    oldClient?.remoteVideoView = null
                    oldClient?.close()
                }
                // The new client takes on the call's current mute and local-video state.
                newClient.setAudioEnabled(!directCall.isMuted)
                newClient.setVideoEnabled(directCall.isLocalVideoEnabled(), isInitialValue = false)
                // After this, the PREPARING lookup no longer finds this client.
                newClient.status = PeerConnectionClientStatus.ACTIVE
                directCall.activeRecorder?.let { newClient.attachRecorder(it) }
            }
            // Opens a new CallSummary for the new connection; this runs even if no preparing
            // client was found.
            directCall.statsManager.startCall()
            directCall.startStatsTimer(false)
            directCall.stateManager.handlePeerConnectionConnected()
            // Invoked with true only after the state manager has been told of the connection.
            directCall.pendingCallback?.invoke(true)
        }

        override fun onReconnecting() {
            Logger.d("${directCall.logPrefix}[$tag] onPeerConnectionReconnecting()")
        }

        override fun onLocalVideoSettingsChanged() {
            Logger.d("${directCall.logPrefix}[$tag] onLocalVideoSettingsChanged()")
        }
    }
}
