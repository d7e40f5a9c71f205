/*
 * Declares the callbacks a direct call reports to its listener. Only onConnected and onEnded are
 * abstract, so every subclass must implement them; every other hook has an empty default body and
 * can be overridden one by one.
 */
package com.sendbird.calls.handler

import com.sendbird.calls.AudioDevice
import com.sendbird.calls.DirectCall

abstract class DirectCallListener {
    abstract fun onConnected(call: DirectCall)

    open fun onRinging(call: DirectCall) {}

    abstract fun onEnded(call: DirectCall)

    open fun onRemoteConnected(call: DirectCall) {}

    open fun onRemoteDisconnected(call: DirectCall) {}

    open fun onReconnecting(call: DirectCall) {}

    open fun onReconnected(call: DirectCall) {}

    open fun onRemoteAudioSettingsChanged(call: DirectCall) {}

    open fun onRemoteVideoSettingsChanged(call: DirectCall) {}

    /**
     * Carries both the remote and the local video flag in a single callback.
     */
    open fun onRemoteMediaStateChanged(call: DirectCall, isRemoteVideoEnabled: Boolean, isLocalVideoEnabled: Boolean) {}

    open fun onAudioDeviceChanged(call: DirectCall, currentAudioDevice: AudioDevice?, availableAudioDevices: Set<AudioDevice>) {}

    open fun onCustomItemsUpdated(call: DirectCall, updatedKeys: List<String>) {}

    open fun onCustomItemsDeleted(call: DirectCall, deletedKeys: List<String>) {}
}
