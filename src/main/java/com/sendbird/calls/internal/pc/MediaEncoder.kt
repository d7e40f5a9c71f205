/*
 * Wraps one MediaCodec encoder that WebRTC feeds directly, either as the audio samples callback or
 * as a video sink, and writes the encoded output to the MediaMixer held in mixer. Video is
 * configured at creation with a fixed size, while audio waits for its first samples to learn the
 * rate and channel count. Each input call queues data and then drains whatever output is ready
 * without waiting. stop queues end of stream and drains with waits. The input methods, configure
 * and stop are synchronized, so a frame or sample never races the codec being stopped and
 * released.
 */
package com.sendbird.calls.internal.pc

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.util.Logger
import java.io.IOException
import org.webrtc.EglBase
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Encodes PCM audio to AAC or frames to H.264 with MediaCodec and hands the output to its mixer.
 * The audio format is taken from the first samples, so the codec is configured then.
 */
internal class MediaEncoder private constructor(
    private val type: Type,
    private val codec: MediaCodec,
    private val width: Int,
    private val height: Int
) : JavaAudioDeviceModule.SamplesReadyCallback, VideoSink {

    enum class Type { AUDIO, VIDEO }

    companion object {
        /**
         * The wait for an input buffer, or at end of stream for an output buffer: 10 ms.
         */
        private const val TIMEOUT_US = 10_000L

        @Throws(SendBirdException::class)
        fun create(type: Type): MediaEncoder = MediaEncoder(type, createCodec(MediaFormat.MIMETYPE_AUDIO_AAC), 0, 0)

        @Throws(SendBirdException::class)
        fun create(type: Type, sharedContext: EglBase.Context, width: Int, height: Int): MediaEncoder {
            val encoder = MediaEncoder(type, createCodec(MediaFormat.MIMETYPE_VIDEO_AVC), width, height)
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                // Bit rate follows the pixel count: 1280x720 gives 3,686,400 bits per second.
                setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4)
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                // One key frame per second.
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }
            encoder.configure(format)
            return encoder
        }

        private fun createCodec(mimeType: String): MediaCodec = try {
            MediaCodec.createEncoderByType(mimeType)
        } catch (e: IOException) {
            // Both kinds of failure become the same SendBirdException code.
            throw SendBirdException.fromCodeAndMessage(1800614, e.message)
        } catch (e: IllegalArgumentException) {
            throw SendBirdException.fromCodeAndMessage(1800614, e.message)
        }
    }

    /**
     * Must be set before the codec reports its output format; otherwise trackIndex stays -1 and
     * all output is released unwritten.
     */
    var mixer: MediaMixer? = null
    private val bufferInfo = MediaCodec.BufferInfo()
    private var configured = false
    private var stopped = false
    /**
     * The mixer track assigned when the codec reports its output format; -1 means output buffers
     * are released without being written.
     */
    private var trackIndex = -1
    /**
     * Set from the first samples and used to turn written frame counts into microseconds.
     */
    private var sampleRate = 0
    /**
     * Audio frames queued so far, the basis of every audio presentation time.
     */
    private var writtenFrames = 0L
    /**
     * The first video timestamp, subtracted so that video presentation times start at zero.
     */
    private var firstFrameNs = -1L

    @Synchronized
    private fun configure(format: MediaFormat) {
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            configured = true
        } catch (e: RuntimeException) {
            // Released and marked stopped, so later input calls return early and stop does not
            // release the codec a second time.
            codec.release()
            stopped = true
            throw SendBirdException.fromCodeAndMessage(1800614, e.message)
        }
    }

    @Synchronized
    override fun onWebRtcAudioRecordSamplesReady(samples: JavaAudioDeviceModule.AudioSamples) {
        if (stopped || type != Type.AUDIO) return
        try {
            // Configured only once, on the first samples.
            if (!configured) {
                sampleRate = samples.sampleRate
                configure(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, samples.sampleRate, samples.channelCount).apply {
                    setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                    setInteger(MediaFormat.KEY_BIT_RATE, 64_000)
                })
            }
            // 16-bit PCM: two bytes a sample per channel.
            val ptsUs = writtenFrames * 1_000_000L / sampleRate
            // For example, 1920 bytes of stereo audio add 480 frames.
            writtenFrames += samples.data.size / (2 * samples.channelCount)
            queue(samples.data, ptsUs)
        } catch (e: Exception) {
            // A failure drops this buffer only; if configure failed, stopped is now set and later
            // samples are ignored.
            Logger.e("[MediaEncoder] audio samples dropped: ${e.message}")
        }
    }

    @Synchronized
    override fun onFrame(frame: VideoFrame) {
        // Unlike audio, video must have been configured by create.
        if (stopped || !configured || type != Type.VIDEO) return
        try {
            if (firstFrameNs < 0) firstFrameNs = frame.timestampNs
            val index = codec.dequeueInputBuffer(TIMEOUT_US)
            // No input buffer within the timeout drops the frame.
            if (index < 0) return
            val image = codec.getInputImage(index)
            if (image == null) {
                // An input buffer without an image is handed back empty rather than held.
                codec.queueInputBuffer(index, 0, 0, 0, 0)
                return
            }
            val i420 = frame.buffer.toI420()
            // Nearest-neighbour scaling of each plane into the encoder's picture.
            val sources = arrayOf(i420.dataY to i420.strideY, i420.dataU to i420.strideU, i420.dataV to i420.strideV)
            image.planes.forEachIndexed { plane, target ->
                val (data, stride) = sources[plane]
                // Chroma planes are half the size in each direction in 4:2:0 formats.
                val div = if (plane == 0) 1 else 2
                val w = width / div
                val h = height / div
                val sw = i420.width / div
                val sh = i420.height / div
                for (row in 0 until h) {
                    for (col in 0 until w) {
                        // Source pixels are picked in proportion: a 640-wide target from a
                        // 1280-wide source takes col * 1280 / 640, every second pixel. Writes go
                        // through rowStride and pixelStride, so both planar and interleaved chroma
                        // layouts are filled.
                        target.buffer.put(row * target.rowStride + col * target.pixelStride, data.get((row * sh / h) * stride + col * sw / w))
                    }
                }
            }
            // toI420 returns a buffer the caller owns, so it is released once the copy is done.
            i420.release()
            // The size of a full 4:2:0 picture, so 640x480 gives 460,800 bytes; the time is in
            // microseconds since the first frame.
            codec.queueInputBuffer(index, 0, width * height * 3 / 2, (frame.timestampNs - firstFrameNs) / 1000, 0)
            drain(false)
        } catch (e: Exception) {
            Logger.e("[MediaEncoder] video frame dropped: ${e.message}")
        }
    }

    private fun queue(data: ByteArray, ptsUs: Long) {
        var offset = 0
        // Data larger than one input buffer is spread over several, all with the same time; when
        // no buffer frees up within the timeout, the rest is dropped.
        while (offset < data.size) {
            val index = codec.dequeueInputBuffer(TIMEOUT_US)
            if (index < 0) return
            val input = codec.getInputBuffer(index) ?: return
            input.clear()
            val length = minOf(input.remaining(), data.size - offset)
            input.put(data, offset, length)
            codec.queueInputBuffer(index, 0, length, ptsUs, 0)
            offset += length
        }
        drain(false)
    }

    private fun drain(endOfStream: Boolean) {
        var idleTries = 0
        while (true) {
            // Normally returns at the first empty poll. At end of stream each poll waits up to
            // TIMEOUT_US, and the loop gives up after 100 empty polls, about a second.
            val index = codec.dequeueOutputBuffer(bufferInfo, if (endOfStream) TIMEOUT_US else 0)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!endOfStream || ++idleTries > 100) return
                // The mixer learns the track's format here, before any sample of it is written.
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> trackIndex = mixer?.addTrack(codec.outputFormat) ?: -1
                index >= 0 -> {
                    val output = codec.getOutputBuffer(index)
                    // Codec-config buffers are not written as samples; their size is set to zero
                    // so the next line skips them.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) bufferInfo.size = 0
                    if (output != null && bufferInfo.size > 0 && trackIndex >= 0) mixer?.writeSampleData(trackIndex, output, bufferInfo)
                    codec.releaseOutputBuffer(index, false)
                    // The end-of-stream buffer is the last one, so draining stops after it is
                    // released.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }
    }

    /**
     * Ends the stream, writes what the codec still holds, then calls onStopped.
     */
    @Synchronized
    fun stop(onStopped: () -> Unit) {
        if (!stopped) {
            stopped = true
            try {
                if (configured) {
                    val index = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        // The end-of-stream time is the end of the written audio; video gets 0,
                        // because its sampleRate stays 0.
                        codec.queueInputBuffer(index, 0, 0, if (sampleRate > 0) writtenFrames * 1_000_000L / sampleRate else 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        drain(true)
                    }
                    codec.stop()
                }
            } catch (e: IllegalStateException) {
                Logger.e("[MediaEncoder] stop() => ${e.message}")
            }
            codec.release()
        }
        // Runs even when the encoder was already stopped, so every caller gets its callback.
        onStopped()
    }
}
