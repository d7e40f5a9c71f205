/*
 * Records one audio report on top of MediaStat's bookkeeping: round-trip time, loss rate since the
 * previous report, jitter in milliseconds and a quality score. The score is sampled only when an
 * inbound audio stream exists, and missing inputs count as zero.
 */
package com.sendbird.calls.internal.model

import org.webrtc.RTCStats

internal class AudioStat(stats: Map<String, RTCStats>, previous: AudioStat?) : MediaStat(stats, "audio", previous) {
    val mos get() = value("mos")

    init {
        val lossRate = lostRate()
        val jitter = inbound.number("jitter")?.times(1000)
        sample("rtt", roundTripTime)
        sample("packets_lost_rate", lossRate)
        sample("jitter", jitter)
        if (inbound != null) sample("mos", mos(roundTripTime ?: 0.0, jitter ?: 0.0, lossRate ?: 0.0))
    }

    /**
     * Mean opinion score (1 to 4.5) by the simplified E-model: latency, jitter and loss lower the
     * R factor.
     */
    private fun mos(rtt: Double, jitter: Double, lossRate: Double): Double {
        val latency = rtt / 2 + jitter * 2 + 10
        // For example, rtt 100, jitter 10 and loss 0.01 give latency 80 and r = 93.2 - 2 - 2.5 =
        // 88.7, which scores about 4.31.
        val r = (if (latency < 160) 93.2 - latency / 40 else 93.2 - (latency - 120) / 10) - lossRate * 250
        return if (r < 0) 1.0 else 1 + 0.035 * r + 0.000007 * r * (r - 60) * (100 - r)
    }
}
