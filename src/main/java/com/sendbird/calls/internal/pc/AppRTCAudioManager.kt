package com.sendbird.calls.internal.pc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.sendbird.calls.AudioDevice
import com.sendbird.calls.internal.util.Logger

/**
 * Routes call audio over Android's AudioManager: speakerphone, earpiece, wired headset or
 * Bluetooth SCO. A headset or Bluetooth device takes over when it appears; otherwise the user's
 * choice wins, then the default device. Every change is reported to the events callback.
 * With manual init the app owns the audio session, so the mode and audio focus are left alone.
 */
internal class AppRTCAudioManager private constructor(
    private val context: Context,
    private val withManualInit: Boolean
) {
    companion object {
        fun create(context: Context, withManualInit: Boolean) = AppRTCAudioManager(context, withManualInit)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Set by start and cleared by stop, so changes after stop reach no callback.
     */
    private var events: ((AudioDevice?, Set<AudioDevice>) -> Unit)? = null
    private var running = false
    /**
     * Snapshot taken by start and written back by stop; the mode stays MODE_INVALID until start
     * runs.
     */
    private var savedMode = AudioManager.MODE_INVALID
    private var savedIsSpeakerphoneOn = false
    private var savedIsMicrophoneMute = false
    /**
     * Earpiece until setDefaultAudioDevice changes it; that method may store speakerphone instead
     * on devices without telephony.
     */
    private var defaultAudioDevice = AudioDevice.EARPIECE
    /**
     * Cleared when it leaves the available set, when a wired or Bluetooth device newly appears,
     * and by stop.
     */
    private var userSelectedAudioDevice: AudioDevice? = null

    var audioDevices: Set<AudioDevice> = emptySet()
        private set

    var selectedAudioDevice: AudioDevice? = null
        private set

    private val deviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.v("[AppRTCAudioManager] onReceive(${intent.action})")
            updateAudioDeviceState()
        }
    }

    /**
     * The listener only logs, so focus changes never alter the routing.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Logger.v("[AppRTCAudioManager] onAudioFocusChange($focusChange)")
    }

    @Suppress("DEPRECATION")
    @Synchronized
    fun start(audioManagerEvents: (AudioDevice?, Set<AudioDevice>) -> Unit) {
        Logger.v("[AppRTCAudioManager] start(withManualInit: $withManualInit)")
        // A second start is ignored, so the saved settings stay those from before the first.
        if (running) return
        running = true
        events = audioManagerEvents
        savedMode = audioManager.mode
        savedIsSpeakerphoneOn = audioManager.isSpeakerphoneOn
        savedIsMicrophoneMute = audioManager.isMicrophoneMute
        // stop restores the mode and abandons focus under the same condition, so the two stay
        // paired.
        if (!withManualInit) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }
        audioManager.isMicrophoneMute = false
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
        }
        // Both are system broadcasts, which reach a receiver that is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(deviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(deviceReceiver, filter)
        }
        // Resolves a device at once instead of waiting for a broadcast. Because nothing is
        // selected yet and the set is empty, this first result is always reported to the new
        // callback.
        updateAudioDeviceState()
    }

    @Suppress("DEPRECATION")
    @Synchronized
    fun stop() {
        Logger.v("[AppRTCAudioManager] stop()")
        // Without a matching start nothing was registered, and unregisterReceiver throws for a
        // receiver that is not registered.
        if (!running) return
        running = false
        events = null
        context.unregisterReceiver(deviceReceiver)
        // SCO is released before the saved speakerphone state is restored.
        if (selectedAudioDevice == AudioDevice.BLUETOOTH) audioManager.stopBluetoothSco()
        audioManager.isSpeakerphoneOn = savedIsSpeakerphoneOn
        audioManager.isMicrophoneMute = savedIsMicrophoneMute
        if (!withManualInit) {
            audioManager.mode = savedMode
            audioManager.abandonAudioFocus(focusListener)
        }
        // The reset lets a later start begin with no selection, so its first update is reported
        // again.
        selectedAudioDevice = null
        audioDevices = emptySet()
        userSelectedAudioDevice = null
    }

    /**
     * The device used when neither a headset nor the user's choice applies. The earpiece falls
     * back to the speakerphone on devices without one.
     */
    @Synchronized
    fun setDefaultAudioDevice(defaultDevice: AudioDevice) {
        // For example, asking for EARPIECE on a device without the telephony feature stores
        // SPEAKERPHONE.
        defaultAudioDevice = if (defaultDevice == AudioDevice.EARPIECE && !hasEarpiece()) AudioDevice.SPEAKERPHONE else defaultDevice
        // Before start the value is only stored; the first update after start uses it.
        if (running) updateAudioDeviceState()
    }

    /**
     * False when the device is not available now.
     */
    @Synchronized
    fun selectAudioDevice(device: AudioDevice): Boolean {
        // Checks the set from the last update. Before start that set is empty, so every choice is
        // refused.
        if (!audioDevices.contains(device)) return false
        userSelectedAudioDevice = device
        updateAudioDeviceState()
        return true
    }

    /**
     * The telephony feature is taken as the sign that an earpiece exists.
     */
    private fun hasEarpiece() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    @Suppress("DEPRECATION")
    private fun hasWiredHeadset(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A USB audio device counts as a wired headset as well.
            audioManager.getDevices(AudioManager.GET_DEVICES_ALL).any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_USB_DEVICE
            }
        } else {
            audioManager.isWiredHeadsetOn
        }

    /**
     * Below API 23 this is always false, so BLUETOOTH is never offered there.
     */
    private fun hasBluetoothHeadset(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }

    @Synchronized
    private fun updateAudioDeviceState() {
        // Broadcasts that arrive after stop, and calls made before start, change nothing.
        if (!running) return
        val wired = hasWiredHeadset()
        val bluetooth = hasBluetoothHeadset()
        // Speakerphone is always offered. The earpiece is offered only when no wired headset is
        // present, so the two never appear together.
        val devices = mutableSetOf(AudioDevice.SPEAKERPHONE)
        if (bluetooth) devices += AudioDevice.BLUETOOTH
        if (wired) devices += AudioDevice.WIRED_HEADSET else if (hasEarpiece()) devices += AudioDevice.EARPIECE
        // A choice that is no longer available is dropped, and a headset that just appeared
        // replaces the choice.
        if (!devices.contains(userSelectedAudioDevice) || (devices - audioDevices).any { it == AudioDevice.WIRED_HEADSET || it == AudioDevice.BLUETOOTH }) {
            userSelectedAudioDevice = null
        }
        // Priority: a still-valid user choice, then Bluetooth, then wired, then the default if
        // offered. The else case catches the initial EARPIECE default on a device without
        // telephony.
        val newDevice = userSelectedAudioDevice
            ?: when {
                bluetooth -> AudioDevice.BLUETOOTH
                wired -> AudioDevice.WIRED_HEADSET
                devices.contains(defaultAudioDevice) -> defaultAudioDevice
                else -> AudioDevice.SPEAKERPHONE
            }
        // Computed before audioDevices is overwritten, so it compares against the previous update.
        val changed = newDevice != selectedAudioDevice || devices != audioDevices
        audioDevices = devices
        // Routing runs only on a real change, so repeated broadcasts do not restart SCO.
        if (newDevice != selectedAudioDevice) route(newDevice)
        Logger.v("[AppRTCAudioManager] updateAudioDeviceState() selected: $selectedAudioDevice, available: $audioDevices")
        // The callback runs while the instance lock is held; Java monitors are reentrant, so it
        // may call selectAudioDevice on the same thread.
        if (changed) events?.invoke(selectedAudioDevice, audioDevices)
    }

    @Suppress("DEPRECATION")
    private fun route(device: AudioDevice) {
        // Leaving Bluetooth ends SCO first, so switching to any other device does not leave the
        // SCO link up.
        if (selectedAudioDevice == AudioDevice.BLUETOOTH) {
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
        }
        when (device) {
            AudioDevice.BLUETOOTH -> {
                audioManager.isSpeakerphoneOn = false
                audioManager.startBluetoothSco()
                audioManager.isBluetoothScoOn = true
            }
            AudioDevice.SPEAKERPHONE -> audioManager.isSpeakerphoneOn = true
            else -> audioManager.isSpeakerphoneOn = false
        }
        // Stored after routing, so the next route call sees this device when it checks for
        // Bluetooth.
        selectedAudioDevice = device
    }
}
