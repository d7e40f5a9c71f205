/*
 * Four output kinds, used as the values of a call's current and available audio devices.
 */
package com.sendbird.calls

/**
 * Where call audio is played.
 */
enum class AudioDevice {
    SPEAKERPHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH
}
