/*
 * Forwards audio device changes (the current device, possibly null, and the available set) to the
 * owning call's internalListener, passing the call itself first; with no listener nothing is
 * delivered.
 */
package com.sendbird.calls

internal class AudioDeviceChangeListener(private val directCall: DirectCallImpl) :
    (AudioDevice?, Set<AudioDevice>) -> Unit {
    fun onAudioDeviceChanged(
        currentAudioDevice: AudioDevice?,
        availableAudioDevices: Set<AudioDevice>
    ) = this.directCall.internalListener?.onAudioDeviceChanged(
        this.directCall, currentAudioDevice, availableAudioDevices
    )

    override fun invoke(currentAudioDevice: AudioDevice?, availableAudioDevices: Set<AudioDevice>) {
        onAudioDeviceChanged(currentAudioDevice, availableAudioDevices)
    }
}
