/*
 * Collects WebRTC stats reports for a direct call. Each report yields common, audio and video
 * stats chained to the previous samples. The first report that has transport info while callId is
 * set sends one ConnectedRequest. Every report updates the latest CallSummary, and once enough
 * reports pile up a StatsLogRequest is sent with their accumulated samples. startCall opens a
 * summary per connection, the mark methods must precede their matching record methods, and
 * flushCallSummary merges and clears the summaries. Each mutating method is synchronized.
 */
package com.sendbird.calls.internal.directcall

import android.content.Context
import com.sendbird.calls.DirectCallUserRole
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.command.StatsLogRequest
import com.sendbird.calls.internal.command.directcall.CallSummaryRequest
import com.sendbird.calls.internal.command.directcall.ConnectedRequest
import com.sendbird.calls.internal.model.AudioStat
import com.sendbird.calls.internal.model.CommonStat
import com.sendbird.calls.internal.model.VideoStat
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport

internal class StatsManager(
    val context: Context,
    private val commandSender: CommandSender,
    private val sampleInterval: Int,
    private val logInterval: Int,
) : RTCStatsCollectorCallback {
    /**
     * Setting it also stamps the current summary; summaries opened later start without it, and
     * merge keeps the last non-null value.
     */
    var callId: String? = null
        set(value) {
            callSummaries.lastOrNull()?.callId = value
            field = value
        }
    var userId: String? = null
    var deviceId: String? = null
    var userRole: DirectCallUserRole? = null
        private set
    var videoEnabled: Boolean? = null
    var audioStat: AudioStat? = null
    var videoStat: VideoStat? = null
    var isReconnected = false

    private var connectedSent: Boolean = false
    private var reportCount: Int = 0

    // pdd
    private var dialStartTime = 0L
    // setup time
    private var setupStartTime = 0L

    /**
     * Timestamp of the last accepted report, in microseconds; any report older than it is dropped.
     */
    private var lastTimestampUs = 0.0

    private val audioStats = ArrayList<AudioStat>()
    private val videoStats = ArrayList<VideoStat>()
    private val callSummaries = ArrayList<CallSummary>()

    @Synchronized
    fun startCall() {
        // Cleared so that the new connection's first report does not chain onto the previous
        // connection's samples.
        audioStat = null
        videoStat = null
        callSummaries.add(CallSummary())
    }

    @Synchronized
    fun flushCallSummary(send: Boolean) {
        // Merged in creation order, so later connections' non-null values win.
        val mergedCallSummary = CallSummary()
        callSummaries.forEach { callSummary ->
            mergedCallSummary.merge(callSummary)
        }
        if (send) {
            commandSender.send(CallSummaryRequest(mergedCallSummary), null)
        }
        // Cleared even when send is false, which discards the summaries.
        callSummaries.clear()
    }

    @Synchronized
    fun countReconnection() {
        callSummaries.lastOrNull()?.let { it.reconnectionCount += 1 }
    }

    @Synchronized
    fun recordSetupTime() {
        callSummaries.lastOrNull()?.let { it.setupTime = System.currentTimeMillis() - setupStartTime }
    }

    @Synchronized
    fun markSetupStart() {
        setupStartTime = System.currentTimeMillis()
    }

    @Synchronized
    fun markDialStart() {
        dialStartTime = System.currentTimeMillis()
    }

    @Synchronized
    fun recordPostDialDelay() {
        // Without markDialStart no post-dial delay is recorded.
        if (dialStartTime == 0L) return
        callSummaries.lastOrNull()?.let { it.postDialDelay = System.currentTimeMillis() - dialStartTime }
    }

    @Synchronized
    override fun onStatsDelivered(report: RTCStatsReport?) {
        // A null report counts as timestamp 0 and then stops at the statsMap check.
        val timestampUs = report?.timestampUs ?: 0.0
        if (lastTimestampUs > timestampUs) {
            return
        }
        lastTimestampUs = timestampUs
        val statsMap = report?.statsMap ?: return
        // Counts only reports that carry a stats map.
        reportCount++

        val commonStat = CommonStat(context, statsMap, callId, videoEnabled, userId, deviceId, userRole)
        val audioStat = AudioStat(statsMap, this.audioStat)
        // Video stats are built only when videoEnabled is true; null and false both skip them.
        val videoStat = if (videoEnabled == true) VideoStat(statsMap, this.videoStat) else null

        // Sent at most once per StatsManager and retried on every report until both transport info
        // and callId are present.
        if (!connectedSent) {
            commonStat.transportInfo?.let {
                callId?.let { callId ->
                    val connectedRequest = ConnectedRequest(callId, it.connectionInfo, isReconnected)
                    commandSender.send(connectedRequest, null)
                    connectedSent = true
                }
            }
        }

        this.audioStat = audioStat
        this.videoStat = videoStat

        callSummaries.lastOrNull()?.updateStats(commonStat, audioStat, videoStat)

        audioStats.add(audioStat)
        videoStat?.let { videoStats.add(videoStat) }
        // Fires when the elapsed sampling time reaches logInterval. For example, with
        // sampleInterval 2 and logInterval 10 it flushes on every fifth report.
        if (sampleInterval * reportCount >= logInterval) {
            reportCount = 0
            val mergedAudioStat = AudioStat(emptyMap(), null)
            val mergedVideoStat = VideoStat(emptyMap(), null)
            audioStats.forEach { mergedAudioStat.accumulate(it) }
            videoStats.forEach { mergedVideoStat.accumulate(it) }
            commandSender.send(
                StatsLogRequest(commonStat, mergedAudioStat, if (videoEnabled != false && videoStats.isNotEmpty()) mergedVideoStat else null),
                null,
            )
            audioStats.clear()
            videoStats.clear()
        }
    }

    @Synchronized
    fun updateUserRole(userRole: DirectCallUserRole) {
        // Stamps the current summary and keeps the role for future CommonStat reports.
        callSummaries.lastOrNull()?.let { it.userRole = userRole }
        this.userRole = userRole
    }
}
