/*
 * Reads one media kind out of a stats report and can fold several reports together. Each instance
 * finds the inbound, outbound and media-source stats whose kind matches, and its subclass's init
 * then records values. grown turns a cumulative counter into its growth since previous. total adds
 * to a sum. sample adds to a sum and counts it, so that value returns the mean. counters keeps raw
 * readings for the next report to compare against, while sums and samples hold the results that
 * value, accumulate, mergeFrom and toJsonObject read.
 */
package com.sendbird.calls.internal.model

import com.sendbird.calls.internal.util.addJsonValue
import com.google.gson.JsonObject
import org.webrtc.RTCStats

/**
 * The audio or video part of stats reports: one report's values, or the running totals and
 * averages of several. A total adds up what a cumulative counter grew by since the previous
 * report; an average is taken over the samples it was given.
 */
internal abstract class MediaStat(stats: Map<String, RTCStats>, private val kind: String, private val previous: MediaStat?) {
    var codec: String? = null
        private set
    private val counters = HashMap<String, Double>()
    private val sums = LinkedHashMap<String, Double>()
    private val samples = HashMap<String, Int>()

    protected val inbound = find(stats, "inbound-rtp")
    protected val outbound = find(stats, "outbound-rtp")
    protected val source = find(stats, "media-source")
    /** In milliseconds. */
    protected val roundTripTime = selectedCandidatePair(stats).number("currentRoundTripTime")?.times(1000)

    val rtt get() = value("rtt")
    val packetsLostRate get() = value("packets_lost_rate")

    init {
        codec = stats.byId((inbound ?: outbound).text("codecId")).text("mimeType")?.substringAfter('/')
    }

    private fun find(stats: Map<String, RTCStats>, type: String) = stats.values.find { it.type == type && it.members["kind"] == kind }

    protected fun grown(name: String, value: Double?): Double? {
        value ?: return null
        counters[name] = value
        val before = previous?.counters?.get(name) ?: 0.0
        // A reading below the previous one, as after a counter reset, counts in full: previous 500
        // and now 20 gives 20. With no previous, the reading itself is the growth.
        return if (value >= before) value - before else value
    }

    protected fun total(name: String, value: Double?) {
        value?.let { sums[name] = (sums[name] ?: 0.0) + it }
    }

    protected fun sample(name: String, value: Double?) {
        value ?: return
        total(name, value)
        samples[name] = (samples[name] ?: 0) + 1
    }

    /**
     * A sampled name gives sum over count, so 300 over 3 samples gives 100; a name only totalled
     * gives its plain sum.
     */
    protected fun value(name: String): Double? = sums[name]?.let { sum -> samples[name]?.let { sum / it } ?: sum }

    protected fun lostRate(): Double? {
        val lost = grown("packetsLost", inbound.number("packetsLost")) ?: return null
        val received = grown("packetsReceived", inbound.number("packetsReceived")) ?: return null
        // For example, 5 lost and 95 received since the previous report give 0.05; with no packets
        // at all the rate is null, not zero.
        return if (lost + received > 0) lost / (lost + received) else null
    }

    /**
     * Adds other as one more sample: its totals add up and each of its averages counts once.
     */
    fun accumulate(other: MediaStat) {
        // other.value averages other's samples first, so other counts as one sample however many
        // it had; its plain totals simply add.
        other.sums.keys.forEach { if (other.samples.containsKey(it)) sample(it, other.value(it)) else total(it, other.sums[it]) }
        codec = other.codec ?: codec
    }

    /**
     * Merges what other has accumulated, so the averages weigh each side's samples.
     */
    fun mergeFrom(other: MediaStat) {
        // Unlike accumulate, raw sums and sample counts both add, so 2 samples summing 10 merged
        // with 3 summing 30 average 40 / 5 = 8.
        other.sums.forEach { (name, sum) -> total(name, sum) }
        other.samples.forEach { (name, count) -> samples[name] = (samples[name] ?: 0) + count }
        codec = other.codec ?: codec
    }

    fun toJsonObject(): JsonObject = JsonObject().also { json ->
        json.addJsonValue("codec", codec)
        sums.keys.forEach { json.addJsonValue(it, value(it)) }
    }
}
