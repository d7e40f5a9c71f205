/*
 * Records one video report on MediaStat. Round-trip time and loss rate become averaged samples.
 * Inbound decoder and freeze counters become their growth since the previous report. Frame sizes,
 * source size and source frame rate become samples. The getters read these sums and means back
 * under the same snake_case names that toJsonObject uses as keys.
 */
package com.sendbird.calls.internal.model

import org.webrtc.RTCStats

internal class VideoStat(stats: Map<String, RTCStats>, previous: VideoStat?) : MediaStat(stats, "video", previous) {
    val freezeCount get() = value("freeze_count")
    val jitterBufferDelay get() = value("jitter_buffer_delay")
    val jitterBufferEmittedCount get() = value("jitter_buffer_emitted_count")
    val receivedFrameHeight get() = value("received_frame_height")
    val receivedFrameWidth get() = value("received_frame_width")
    val sentFrameHeight get() = value("sent_frame_height")
    val sentFrameWidth get() = value("sent_frame_width")
    val totalDecodeTime get() = value("total_decode_time")
    val totalFramesDuration get() = value("total_frames_duration")
    val totalFreezesDuration get() = value("total_freezes_duration")
    val totalInterFrameDelay get() = value("total_inter_frame_delay")
    val sourceFramesPerSecond get() = value("source_frames_per_second")
    val sourceHeight get() = value("source_height")
    val sourceWidth get() = value("source_width")

    init {
        sample("rtt", roundTripTime)
        sample("packets_lost_rate", lostRate())
        // Each counter line stores the raw reading through grown for the next report and adds only
        // the growth, so summing reports gives the growth over their whole span.
        total("freeze_count", grown("freezeCount", inbound.number("freezeCount")))
        total("jitter_buffer_delay", grown("jitterBufferDelay", inbound.number("jitterBufferDelay")))
        total("jitter_buffer_emitted_count", grown("jitterBufferEmittedCount", inbound.number("jitterBufferEmittedCount")))
        total("total_decode_time", grown("totalDecodeTime", inbound.number("totalDecodeTime")))
        total("total_freezes_duration", grown("totalFreezesDuration", inbound.number("totalFreezesDuration")))
        total("total_inter_frame_delay", grown("totalInterFrameDelay", inbound.number("totalInterFrameDelay")))
        // The time the decoded frames cover: frames decoded since the previous report over the rate.
        val decoded = grown("framesDecoded", inbound.number("framesDecoded"))
        val fps = inbound.number("framesPerSecond")
        // For example, 60 frames decoded at 30 fps add 2 seconds; a missing or zero rate adds
        // nothing instead of dividing by zero.
        total("total_frames_duration", if (decoded != null && fps != null && fps > 0) decoded / fps else null)
        // Sizes are samples, so a merged or accumulated stat reports the mean height and width,
        // not a sum.
        sample("received_frame_height", inbound.number("frameHeight"))
        sample("received_frame_width", inbound.number("frameWidth"))
        sample("sent_frame_height", outbound.number("frameHeight"))
        sample("sent_frame_width", outbound.number("frameWidth"))
        sample("source_frames_per_second", source.number("framesPerSecond"))
        sample("source_height", source.number("height"))
        sample("source_width", source.number("width"))
    }
}
