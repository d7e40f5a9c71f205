/*
 * Records a call by routing WebRTC audio samples and video frames into encoders, with a mixer
 * built over them that writes to a path ending in .mp4. initEncoders must run first: it picks
 * which encoders to build from the recording type, opens the mixer and moves state to RECORDING.
 * The four create* factories hand out callbacks and sinks whose input is filtered by recording
 * type. Audio from both sides passes through AudioSampleQueue, which pairs and mixes packets
 * before they reach the audio encoder. stop() switches state to STOPPED and finishes on a new
 * thread, which waits for the encoders to stop, releases the mixer and reports the file path
 * through callback.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.RecordingOptions
import com.sendbird.calls.RecordingOptions.RecordingType
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.util.Logger
import org.webrtc.EglBase
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.audio.JavaAudioDeviceModule.AudioSamples
import org.webrtc.audio.JavaAudioDeviceModule.SamplesReadyCallback
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch

@Suppress("MemberVisibilityCanBePrivate")
class Recorder(val callId: String, val recordingOptions: RecordingOptions) {
  /**
   * A random UUID made per instance, used in log messages and passed back through callback.
   */
  val recordingId = UUID.randomUUID().toString()

  /**
   * Set only inside this class: RECORDING after a successful initEncoders, STOPPED after stop() or
   * a failed mixer. stop() acts only while the state is RECORDING.
   */
  var state = State.UNINITIALIZED
      private set

  /**
   * Invoked from the background stop thread with the mixer's filePath and a null exception, so it
   * must be set before stop() is called.
   */
  var callback: ((recordingId: String, recordingOption: RecordingOptions, recordingFile: String?, exception: SendBirdException?) -> Unit)? = null

  /**
   * Shared by both audio callbacks; enqueue is synchronized, so adding, checking readiness and
   * dequeueing happen as one step.
   */
  private val audioSampleQueue = AudioSampleQueue(recordingOptions.recordingType)

  private var videoEncoder: MediaEncoder? = null
  private var audioEncoder: MediaEncoder? = null

  private var mediaMixer: MediaMixer? = null

  /**
   * REMOTE_AUDIO_ONLY and REMOTE_AUDIO_AND_VIDEO are left out, so their local packets are never
   * mixed into the output.
   */
  private fun usesLocalAudio() = recordingOptions.recordingType == RecordingType.LOCAL_REMOTE_AUDIOS
          || recordingOptions.recordingType == RecordingType.LOCAL_AUDIO_REMOTE_AUDIO_AND_VIDEO
          || recordingOptions.recordingType == RecordingType.LOCAL_AUDIO_AND_VIDEO_REMOTE_AUDIO

  /**
   * Every recording type includes remote audio, so the remote queue always gates output.
   */
  private fun usesRemoteAudio() = true

  /**
   * The two video predicates match different types, so at most one side's video reaches the single
   * video encoder.
   */
  private fun recordsLocalVideo() = recordingOptions.recordingType == RecordingType.LOCAL_AUDIO_AND_VIDEO_REMOTE_AUDIO

  private fun recordsRemoteVideo() = recordingOptions.recordingType == RecordingType.REMOTE_AUDIO_AND_VIDEO
          || recordingOptions.recordingType == RecordingType.LOCAL_AUDIO_REMOTE_AUDIO_AND_VIDEO

  /**
   * Input that arrives before this call is dropped, because the encoders are still null.
   */
  @Throws(SendBirdException::class)
  fun initEncoders(sharedContext: EglBase.Context, width: Int, height: Int) {
    Logger.v("[Recorder] initEncoders() width: $width, height: $height")

    // Every listed type gets an audio encoder; a video encoder is added only when one side's video
    // is recorded. Any other type builds no encoder, and the mixer gets a list of two nulls.
    when (recordingOptions.recordingType) {
      RecordingType.LOCAL_REMOTE_AUDIOS,
      RecordingType.REMOTE_AUDIO_ONLY -> {
        audioEncoder = MediaEncoder.create(MediaEncoder.Type.AUDIO)
      }

      RecordingType.LOCAL_AUDIO_AND_VIDEO_REMOTE_AUDIO,
      RecordingType.LOCAL_AUDIO_REMOTE_AUDIO_AND_VIDEO,
      RecordingType.REMOTE_AUDIO_AND_VIDEO -> {
        audioEncoder = MediaEncoder.create(MediaEncoder.Type.AUDIO)
        videoEncoder = MediaEncoder.create(MediaEncoder.Type.VIDEO, sharedContext, width, height)
      }

      else -> {
      }
    }

    try {
      mediaMixer = MediaMixer(buildFilePath(), listOf(audioEncoder, videoEncoder))
    } catch (e: SendBirdException) {
      // After a failed mixer the encoders are released and the state is STOPPED, so stop()
      // ignores this recorder and the callback never fires.
      audioEncoder?.stop {}
      videoEncoder?.stop {}
      state = State.STOPPED
      throw e
    }

    state = State.RECORDING
  }

  /**
   * The same recorder serves both sides; which factory was used decides whether a packet is
   * treated as local or remote.
   */
  fun createLocalAudioCallback(): SamplesReadyCallback {
    return SamplesReadyCallback { audioSamples -> onLocalAudioSamples(audioSamples) }
  }

  fun createLocalVideoSink(): VideoSink {
    return VideoSink { videoFrame -> onLocalVideoFrame(videoFrame) }
  }

  fun createRemoteAudioCallback(): SamplesReadyCallback {
    return SamplesReadyCallback { audioSamples -> onRemoteAudioSamples(audioSamples) }
  }

  fun createRemoteVideoSink(): VideoSink {
    return VideoSink { videoFrame -> onRemoteVideoFrame(videoFrame) }
  }

  /**
   * Output reaches the encoder only when enqueue returns a block, which happens at most once for
   * every two packets per active side.
   */
  private fun onRemoteAudioSamples(audioSamples: AudioSamples) {
    val mixedAudioSamples = audioSampleQueue.enqueue(false, audioSamples)
    if (mixedAudioSamples != null) {
      audioEncoder?.onWebRtcAudioRecordSamplesReady(mixedAudioSamples)
    }
  }

  private fun onRemoteVideoFrame(videoFrame: VideoFrame) {
    if (recordsRemoteVideo()) {
      videoEncoder?.onFrame(videoFrame)
    }
  }

  private fun onLocalAudioSamples(audioSamples: AudioSamples) {
    val mixedAudioSamples = audioSampleQueue.enqueue(true, audioSamples)
    if (mixedAudioSamples != null) {
      audioEncoder?.onWebRtcAudioRecordSamplesReady(mixedAudioSamples)
    }
  }

  private fun onLocalVideoFrame(videoFrame: VideoFrame) {
    if (recordsLocalVideo()) {
      videoEncoder?.onFrame(videoFrame)
    }
  }

  @Synchronized
  fun stop() {
    Logger.v("[Recorder] stop()")
    // Before initEncoders succeeds the state is UNINITIALIZED, so stop() does nothing and no
    // callback follows.
    if (state != State.RECORDING) {
      Logger.v("[Recorder] Recorder($recordingId) is not recording.")
      return
    }
    // STOPPED is set before the thread starts, so a repeated stop() returns early.
    state = State.STOPPED
    // Finalizing runs on its own thread because it blocks on a latch until both encoders report
    // stopped.
    Thread { stopAndFinalize() }.start()
  }

  private fun buildFilePath(): String {
    var directoryPath = recordingOptions.directoryPath
    // Example: "/sdcard/rec" becomes "/sdcard/rec/", while an empty path becomes "/".
    if (directoryPath.isEmpty() || directoryPath.last() != '/') {
      directoryPath += "/"
    }
    Logger.v("[Recorder] getFilePath() directoryPath: $directoryPath")

    // An explicit name gets ".mp4" appended only if missing, so "abc" and "abc.mp4" both give
    // "abc.mp4". Without one, the name joins the type's string form, the call id and a timestamp.
    return if (recordingOptions.fileName.isEmpty()) {
      // Local time to the second, so two recordings of the same call and type started within one
      // second get the same name.
      val sdf = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault())
      val now = sdf.format(Date())
      "$directoryPath${recordingOptions.recordingType}_${callId}_${now}.mp4"
    } else {
      val fileName = recordingOptions.fileName
      directoryPath + (if (!fileName.endsWith(".mp4")) "$fileName.mp4" else fileName)
    }
  }

  /**
   * Encoders are copied into locals so each one is null-checked once. Each missing encoder counts
   * down immediately, keeping the latch at two.
   */
  private fun stopAndFinalize() {
    // Waits until both encoders (or their absence) have been accounted for
    val latch = CountDownLatch(2)
    val audioEncoder = audioEncoder
    if (audioEncoder == null) {
      latch.countDown()
    } else {
      audioEncoder.stop {
        latch.countDown()
      }
    }

    val videoEncoder = videoEncoder
    if (videoEncoder == null) {
      latch.countDown()
    } else {
      videoEncoder.stop {
        latch.countDown()
      }
    }
    // The mixer is released only after both stop completions have run.
    latch.await()
    mediaMixer?.release()
    // The exception argument is always null here; failures in initEncoders reach the caller as
    // thrown exceptions instead.
    callback?.invoke(recordingId, recordingOptions, mediaMixer?.filePath, null)
  }

  enum class State {
    UNINITIALIZED,
    RECORDING,
    STOPPED
  }

  /**
   * An inner class, so it can call the outer recorder's usesLocalAudio and usesRemoteAudio.
   */
  inner class AudioSampleQueue(private val recordingType: RecordingType) {
    private val localQueue: Queue<AudioSamples> = ConcurrentLinkedQueue()
    private val remoteQueue: Queue<AudioSamples> = ConcurrentLinkedQueue()

    // Returns mixed samples once every active source has at least two packets queued
    @Synchronized
    fun enqueue(isLocal: Boolean, packet: AudioSamples): AudioSamples? {
      val queue = if (isLocal) localQueue else remoteQueue
      queue.add(packet)
      // Example for LOCAL_REMOTE_AUDIOS: with 2 local and 1 remote packet queued it returns null;
      // the next remote packet makes both sizes 2, and one mixed block is returned.
      val isAllQueuesReady =
        !(usesLocalAudio() && localQueue.size < 2) &&
                !(usesRemoteAudio() && remoteQueue.size < 2)

      return if (isAllQueuesReady) {
        // Both queues are drained two packets at a time. mixSamples yields null unless both sides
        // produced a pair. Types without local audio drop the local pair and keep the remote one.
        val localSample = dequeueJoinedSamples(true)
        val remoteSample = dequeueJoinedSamples(false)
        if (usesLocalAudio()) mixSamples(localSample, remoteSample) else remoteSample
      } else {
        null
      }
    }

    private fun dequeueJoinedSamples(isLocal: Boolean): AudioSamples? {
      val queue = if (isLocal) localQueue else remoteQueue
      // A single leftover packet stays queued for the next pairing.
      return if (queue.isEmpty() || queue.size == 1) {
        null
      } else {
        val s1 = queue.remove()
        val s2 = queue.remove()
        // Format, channel count and rate come from the first packet, and the byte arrays are
        // concatenated, so two 960-byte packets become one 1920-byte block.
        AudioSamples(
          s1.audioFormat,
          s1.channelCount,
          s1.sampleRate,
          s1.data + s2.data
        )
      }
    }

    // Mixes two 16-bit little-endian PCM buffers of identical format, clamping the scaled sum
    private fun mixSamples(localSample: AudioSamples?, remoteSample: AudioSamples?): AudioSamples? {
      if (localSample == null || remoteSample == null) {
        return null
      }

      // Any mismatch returns null, and both pairs are lost because they were already dequeued.
      return if (localSample.data.size == remoteSample.data.size &&
        localSample.sampleRate == remoteSample.sampleRate &&
        localSample.audioFormat == remoteSample.audioFormat &&
        localSample.channelCount == remoteSample.channelCount
      ) {
        // Two bytes per 16-bit sample, so 1920 bytes give 960 shorts.
        val shortLocalBuffer = ShortArray(localSample.data.size / 2)
        val shortRemoteBuffer = ShortArray(remoteSample.data.size / 2)

        ByteBuffer.wrap(localSample.data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortLocalBuffer)
        ByteBuffer.wrap(remoteSample.data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortRemoteBuffer)

        val byteBuffer = ByteBuffer.allocate(localSample.data.size).order(ByteOrder.LITTLE_ENDIAN)

        // The gain scales every sample, so sound from one side alone is also written at 70%:
        // remote 10000 with local 0 gives 7000, and 16384 on both sides gives 22937.
        val gain = 0.7f
        for (i in shortLocalBuffer.indices) {
          var s = shortLocalBuffer[i] / 32768f + shortRemoteBuffer[i] / 32768f
          s *= gain
          // Clamping happens only when the unscaled sum exceeds about 1.43 in magnitude (1 divided
          // by 0.7).
          if (s > 1f) {
            s = 1f
          } else if (s < -1f) {
            s = -1f
          }
          // Full scale 1.0 gives 32768, one past the 16-bit range, so it is held at 32767
          byteBuffer.putShort((s * 32768f).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort())
        }
        // The output has the same byte length and format as either input.
        AudioSamples(
          localSample.audioFormat, localSample.channelCount, localSample.sampleRate, byteBuffer.array()
        )
      } else {
        null
      }
    }
  }
}
