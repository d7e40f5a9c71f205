/*
 * Collects samples from a set of encoders and writes them into one MPEG-4 file through MediaMuxer.
 * The constructor registers itself as the mixer of every non-null encoder. The muxer starts inside
 * the addTrack call that completes the track count, and that same call flushes the samples queued
 * so far, in arrival order. All three methods lock the instance, and after release every later
 * call returns at once.
 */
package com.sendbird.calls.internal.pc

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.util.Logger
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Writes the encoders' output into one MPEG-4 file. The muxer starts once every encoder has
 * reported its format; samples that come earlier wait until then.
 */
internal class MediaMixer @Throws(SendBirdException::class) constructor(
    val filePath: String,
    encoders: List<MediaEncoder?>
) {
    private val muxer: MediaMuxer = try {
        MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    } catch (e: IOException) {
        throw SendBirdException.fromCodeAndMessage(1800613, e.message)
    }
    /**
     * Null entries are skipped, so with [audio, null] a single addTrack call starts the muxer.
     */
    private val trackCount = encoders.count { it != null }
    private var addedTracks = 0
    private var started = false
    private var released = false
    private val pendingSamples = mutableListOf<Triple<Int, ByteBuffer, MediaCodec.BufferInfo>>()

    init {
        encoders.forEach { it?.mixer = this }
    }

    @Synchronized
    fun addTrack(format: MediaFormat): Int {
        if (released) return -1
        val trackIndex = muxer.addTrack(format)
        // The pre-increment compares the new count, and equality holds only once, so extra calls
        // never start the muxer a second time.
        if (++addedTracks == trackCount) {
            muxer.start()
            started = true
            // Queued samples were copied with offset 0 and their own BufferInfo, so they are
            // written exactly as received and ahead of every later sample.
            pendingSamples.forEach { (track, buffer, info) -> muxer.writeSampleData(track, buffer, info) }
            pendingSamples.clear()
        }
        return trackIndex
    }

    @Synchronized
    fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (released) return
        if (started) {
            muxer.writeSampleData(trackIndex, buffer, info)
        } else {
            // The codec reuses its buffer, so a waiting sample keeps its own copy.
            val copy = ByteBuffer.allocate(info.size).put(buffer.duplicate().apply { position(info.offset); limit(info.offset + info.size) })
            copy.flip()
            pendingSamples += Triple(trackIndex, copy, MediaCodec.BufferInfo().apply { set(0, info.size, info.presentationTimeUs, info.flags) })
        }
    }

    @Synchronized
    fun release() {
        if (released) return
        released = true
        try {
            // MediaMuxer.stop is only valid after start, so a muxer that never got all its tracks
            // is only released.
            if (started) muxer.stop()
        } catch (e: IllegalStateException) {
            Logger.e("[MediaMixer] release() => stop failed: ${e.message}")
        }
        muxer.release()
    }
}
