package com.sendbird.calls

import android.hardware.camera2.CameraCharacteristics

class VideoDevice {
    val deviceName: String
    val position: Position
    val characteristics: CameraCharacteristics?

    enum class Position {
        /** Device is facing the same direction as the screen. */
        FRONT,

        /** Device is facing the opposite direction as the screen. */
        BACK,

        /** The lens of the device is in an unspecified position. */
        UNSPECIFIED
    }

    /**
     * Construction goes only through create(). characteristics is nullable, so readers must handle
     * a device without camera metadata.
     */
    private constructor(deviceName: String, position: Position, characteristics: CameraCharacteristics?) {
        this.deviceName = deviceName
        this.position = position
        this.characteristics = characteristics
    }

    companion object {
        fun create(deviceName: String, position: Position, characteristics: CameraCharacteristics?): VideoDevice {
            return VideoDevice(deviceName, position, characteristics)
        }
    }
}
