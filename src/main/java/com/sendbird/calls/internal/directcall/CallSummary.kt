/*
 * Holds one connection period's quality summary for a direct call. StatsManager creates one per
 * connected peer connection and feeds each stats report into it through updateStats. It also sets
 * the timing, role and reconnection fields directly. When the call ends, the summaries are folded
 * in order into a fresh one through merge and serialized with toJsonObject for a
 * CallSummaryRequest.
 */
package com.sendbird.calls.internal.directcall

import com.sendbird.calls.DirectCallUserRole
import com.sendbird.calls.internal.model.AudioStat
import com.sendbird.calls.internal.model.CommonStat
import com.sendbird.calls.internal.model.VideoStat
import com.sendbird.calls.internal.util.addJsonValue
import com.google.gson.JsonObject

internal class CallSummary {
    /**
     * Replaced on each report rather than accumulated, so only the latest report's transport and
     * network type survive.
     */
    private var commonStat: CommonStat? = null
    /**
     * Mutated in place by accumulate and mergeFrom; the reference itself never changes.
     */
    private val audioStat = AudioStat(emptyMap(), null)
    val videoStat = VideoStat(emptyMap(), null)

    var callId: String? = null
    var userRole: DirectCallUserRole? = null
    var postDialDelay: Long? = null
    var setupTime: Long? = null
    var reconnectionCount = 0

    /**
     * Folds another summary into this one. For nullable fields the incoming value wins unless it
     * is null, in which case this one is kept. For example, merging a summary with setupTime 120
     * and then one with null keeps 120.
     */
    fun merge(callSummary: CallSummary) {
        this.commonStat = callSummary.commonStat ?: this.commonStat
        this.audioStat.mergeFrom(callSummary.audioStat)
        this.videoStat.mergeFrom(callSummary.videoStat)
        this.callId = callSummary.callId ?: this.callId
        this.userRole = callSummary.userRole ?: this.userRole
        this.postDialDelay = callSummary.postDialDelay ?: this.postDialDelay
        this.setupTime = callSummary.setupTime ?: this.setupTime
        // Counts add up instead of overwriting: merging summaries with counts 1 and 2 into a fresh
        // one gives 3.
        this.reconnectionCount += callSummary.reconnectionCount
    }

    /**
     * Builds a flat JSON object with snake_case keys covering timing, the transport and network of
     * the last report, audio quality, and video quality.
     */
    fun toJsonObject(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addJsonValue("pdd", postDialDelay)
        jsonObject.addJsonValue("setup_time", setupTime)
        jsonObject.addJsonValue("reconnection_count", reconnectionCount)

        // If no stats report ever reached this summary, commonStat is null and these two keys
        // receive null.
        jsonObject.addJsonValue("transport_info_candidate_type", commonStat?.transportInfo?.candidateType)
        jsonObject.addJsonValue("network_type", commonStat?.networkType)
        jsonObject.addJsonValue("audio_codec", audioStat.codec)
        jsonObject.addJsonValue("audio_mos", audioStat.mos)
        jsonObject.addJsonValue("audio_packets_lost_rate", audioStat.packetsLostRate)
        jsonObject.addJsonValue("audio_rtt", audioStat.rtt)

        jsonObject.addJsonValue("video_codec", videoStat.codec)
        jsonObject.addJsonValue("video_freeze_count", videoStat.freezeCount)
        jsonObject.addJsonValue("video_jitter_buffer_delay", videoStat.jitterBufferDelay)
        jsonObject.addJsonValue("video_jitter_buffer_emitted_count", videoStat.jitterBufferEmittedCount)
        jsonObject.addJsonValue("video_packets_lost_rate", videoStat.packetsLostRate)
        jsonObject.addJsonValue("video_received_frame_height", videoStat.receivedFrameHeight)
        jsonObject.addJsonValue("video_received_frame_width", videoStat.receivedFrameWidth)
        jsonObject.addJsonValue("video_rtt", videoStat.rtt)
        jsonObject.addJsonValue("video_sent_frame_height", videoStat.sentFrameHeight)
        jsonObject.addJsonValue("video_sent_frame_width", videoStat.sentFrameWidth)
        jsonObject.addJsonValue("video_total_decode_time", videoStat.totalDecodeTime)
        jsonObject.addJsonValue("video_total_frames_duration", videoStat.totalFramesDuration)
        jsonObject.addJsonValue("video_total_freezes_duration", videoStat.totalFreezesDuration)
        jsonObject.addJsonValue("video_total_inter_frame_delay", videoStat.totalInterFrameDelay)
        jsonObject.addJsonValue("video_source_frames_per_second", videoStat.sourceFramesPerSecond)
        jsonObject.addJsonValue("video_source_height", videoStat.sourceHeight)
        jsonObject.addJsonValue("video_source_width", videoStat.sourceWidth)
        return jsonObject
    }

    /**
     * Called once per stats report. A null videoStat, which happens while video is off, leaves the
     * video totals untouched.
     */
    fun updateStats(commonStat: CommonStat, audioStat: AudioStat, videoStat: VideoStat?) {
        this.commonStat = commonStat
        this.audioStat.accumulate(audioStat)
        videoStat?.let { this.videoStat.accumulate(it) }
    }
}
