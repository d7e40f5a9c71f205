/*
 * Lists the phone's cameras through WebRTC, keeps the usable ones, builds a camera capturer for a
 * chosen camera and switches a running capturer between cameras. The constructor gets the camera2
 * system service on API 21+ and fills the device list, using Camera2Enumerator when it is
 * supported and Camera1Enumerator otherwise. The same enumerator later creates capturers. A
 * capturer must be created before switchCamera is called, since switching goes through the stored
 * capturer and otherwise fails with code 1800401. The capturer's event callbacks update
 * cameraState and fire the disconnect listener, and the switch callbacks update currentDevice.
 */
package com.sendbird.calls.internal.pc

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.util.AndroidException
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.VideoDevice
import com.sendbird.calls.internal.util.Logger
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.VideoCapturer
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

internal class CameraManager(private val context: Context) {
    private var videoCapturer: CameraVideoCapturer? = null
    private var disconnectListener: (() -> Unit)? = null

    private var currentDevice: VideoDevice? = null
    /**
     * Written only by updateVideoDevices, which clears it first, so it holds the devices from the
     * latest enumeration that passed isUnsupported.
     */
    private val videoDevices = Collections.synchronizedList(ArrayList<VideoDevice>())

    private lateinit var cameraEnumerator: CameraEnumerator

    /**
     * Set just before the switch is handed to the capturer and cleared in either switch callback;
     * while it is set, further switch requests fail with 1800400.
     */
    private val switching = AtomicBoolean(false)
    /**
     * Starts as IDLE and changes only through the capturer's event callbacks in createCapturer.
     */
    private var cameraState = CameraState.IDLE
    private var cameraService: android.hardware.camera2.CameraManager? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraService = context.getSystemService(Context.CAMERA_SERVICE) as android.hardware.camera2.CameraManager
        }
        updateVideoDevices()
    }

    /**
     * Returns false when there are no characteristics, as below API 21 or after a failed lookup,
     * so such devices are kept. On API 21+ a device is unsupported when it has no stream
     * configuration map or reports no SurfaceTexture output sizes.
     */
    private fun isUnsupported(device: VideoDevice?): Boolean {
        val cameraCharacteristics = device?.characteristics ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: return true
            if (map.getOutputSizes(SurfaceTexture::class.java) == null) {
                return true
            }
        }
        return false
    }

    /**
     * A lookup that throws AndroidException or IllegalArgumentException is swallowed and yields
     * null, which isUnsupported then treats as supported.
     */
    private fun getCameraCharacteristics(deviceName: String): CameraCharacteristics? {
        var characteristics: CameraCharacteristics? = null
        if (cameraService != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                characteristics = cameraService?.getCameraCharacteristics(deviceName)
            } catch (_: AndroidException) {
            } catch (_: IllegalArgumentException) {
            }
        }
        return characteristics
    }

    private fun updateVideoDevices() {
        Logger.v("[CameraManager] updateVideoDevices()")
        videoDevices.clear()
        // createCapturer later passes device names from this enumeration back to this same
        // lateinit enumerator, so it must be assigned here before any capturer is made.
        cameraEnumerator = if (Camera2Enumerator.isSupported(context)) {
            Camera2Enumerator(context)
        } else {
            Camera1Enumerator(true)
        }

        for (deviceName in cameraEnumerator.deviceNames) {
            // Back-facing is checked first, so a camera that reports both directions counts as
            // BACK, and one that reports neither becomes UNSPECIFIED.
            val position = when {
                cameraEnumerator.isBackFacing(deviceName) -> VideoDevice.Position.BACK
                cameraEnumerator.isFrontFacing(deviceName) -> VideoDevice.Position.FRONT
                else -> VideoDevice.Position.UNSPECIFIED
            }
            val device = VideoDevice.create(deviceName, position, getCameraCharacteristics(deviceName))
            if (!isUnsupported(device)) {
                videoDevices.add(device)
            }
        }
    }

    fun createVideoCapturer(context: Context, useFrontCamera: Boolean): VideoCapturer? {
        Logger.v("[CameraManager] createVideoCapturer(context: $context, useFrontCamera: $useFrontCamera)")
        if (videoDevices.size == 0) {
            Logger.v("[CameraManager] createVideoCapturer() videoDevices is empty.")
            return null
        }
        // Returns the first device in list order that has the requested facing. If none matches,
        // for example a front camera is requested but only back and external cameras exist, it
        // falls back to the first listed device.
        for (device in videoDevices) {
            when {
                useFrontCamera && device.position == VideoDevice.Position.FRONT -> {
                    return createCapturer(context, device)
                }
                useFrontCamera.not() && device.position == VideoDevice.Position.BACK -> {
                    return createCapturer(context, device)
                }
            }
        }
        return createCapturer(context, videoDevices[0])
    }

    private fun createCapturer(context: Context, device: VideoDevice): VideoCapturer? {
        Logger.v("[CameraManager] createVideoCapturer")
        // On API 23+ it returns null when the CAMERA permission is not granted, leaving
        // currentDevice and videoCapturer unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Logger.v("[CameraManager] CAMERA permission not granted.")
                return null
            }
        }
        val cameraEventHandler = object : CameraVideoCapturer.CameraEventsHandler {
            override fun onCameraOpening(cameraName: String) {
                Logger.v("[CameraManager] onCameraOpening(cameraName: $cameraName)")
                cameraState = CameraState.OPENED
            }

            override fun onCameraDisconnected() {
                Logger.v("[CameraManager] onCameraDisconnected()")
                cameraState = CameraState.DISCONNECTED
                disconnectListener?.invoke()
            }

            override fun onCameraError(errorDescription: String) {
                Logger.v("[CameraManager] onCameraError(errorDescription: $errorDescription)")
            }

            override fun onCameraClosed() {
                Logger.v("[CameraManager] onCameraClosed()")
                // Keeps DISCONNECTED in place, so a close that follows a disconnect still reports
                // the disconnect.
                if (getCameraState() != CameraState.DISCONNECTED) {
                    cameraState = CameraState.CLOSED
                }
            }

            override fun onFirstFrameAvailable() {
                Logger.v("[CameraManager] onFirstFrameAvailable()")
            }

            override fun onCameraFreezed(errorDescription: String) {
                Logger.v("[CameraManager] onCameraFreeze(errorDescription: $errorDescription)")
            }
        }
        // Storing the device lets createVideoCapturerWithCurrentDevice rebuild a capturer for the
        // same camera later.
        currentDevice = device
        val videoCapturer = cameraEnumerator.createCapturer(device.deviceName, cameraEventHandler)
        this.videoCapturer = videoCapturer
        return videoCapturer
    }

    fun createVideoCapturerWithCurrentDevice(context: Context): VideoCapturer? {
        Logger.v("[CameraManager] createVideoCapturerWithCurrentDevice(context: $context)")
        // Null until a capturer has been created once; in that case nothing is created.
        val device = currentDevice ?: return null
        return createCapturer(context, device)
    }

    fun getCameraState(): CameraState {
        return cameraState
    }

    fun getCurrentDevice(): VideoDevice? {
        return currentDevice
    }

    /**
     * Yields false rather than null when no device is current, because the safe call is compared
     * with ==.
     */
    fun isUsingFrontCamera(): Boolean? {
        return currentDevice?.position == VideoDevice.Position.FRONT
    }

    fun setDisconnectListener(listener: () -> Unit) {
        this.disconnectListener = listener
    }

    fun switchCamera(device: VideoDevice?, callback: ((SendBirdException?) -> Unit)?) {
        Logger.v("[CameraManager] switchCamera. device => $device")
        // A missing capturer, a missing target and an empty device list all give 1800401, the same
        // code the switch-error callback reports.
        if (videoCapturer == null || device == null || videoDevices.size == 0) {
            callback?.invoke(SendBirdException.fromCode(1800401))
            return
        }
        // A switch already in progress rejects the new request instead of queuing it.
        if (switching.get()) {
            callback?.invoke(SendBirdException.fromCode(1800400))
            return
        }

        val switchCallback = object : CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(frontCamera: Boolean) {
                // Only a successful switch changes currentDevice; after an error the previous
                // camera stays current.
                currentDevice = device
                Logger.v("[CameraManager] onCameraSwitchDone. currentDevice => ${getCurrentDevice()}")
                switching.set(false)
                callback?.invoke(null)
            }

            override fun onCameraSwitchError(errorDescription: String) {
                Logger.e("[CameraManager] onCameraSwitchError() => $errorDescription")
                switching.set(false)
                callback?.invoke(SendBirdException.fromCode(1800401))
            }
        }

        switching.set(true)
        videoCapturer?.switchCamera(switchCallback, device.deviceName)
    }

    fun switchToNextCamera(callback: ((SendBirdException?) -> Unit)?) {
        var nextDevice: VideoDevice? = null
        if (videoDevices.size > 0) {
            // indexOf gives -1 when currentDevice is null or no longer listed, so step 1 lands on
            // index 0. For example, with three devices and the current one at index 2, step 1
            // gives (2+1)%3 = 0. With a single device, the search returns that same device.
            val currentDeviceIndex = videoDevices.indexOf(currentDevice)
            // Take the first supported device after the current one, wrapping around the list.
            for (step in 1..videoDevices.size) {
                val foundDevice = videoDevices[(currentDeviceIndex + step) % videoDevices.size]
                if (isUnsupported(foundDevice).not()) {
                    nextDevice = foundDevice
                    break
                }
            }
        }
        switchCamera(nextDevice, callback)
    }

    /**
     * IDLE is only the starting value; the capturer callbacks set the other three states.
     */
    internal enum class CameraState {
        IDLE,
        OPENED,
        DISCONNECTED,
        CLOSED
    }
}
