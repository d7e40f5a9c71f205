/*
 * Reads a WebRTC stats report, a map from stats id to RTCStats, into call-wide JSON. The extension
 * helpers read a member as a Double or String, or follow an id reference to another stats object.
 * All of them accept a null receiver or id and then return null, so lookups chain without checks.
 * CommonStat finds the selected candidate pair and puts its local and remote candidates into
 * TransportInfo. It reads the network type once, at construction, and writes both together with
 * the identity fields the caller supplies.
 */
package com.sendbird.calls.internal.model

import android.content.Context
import android.net.ConnectivityManager
import com.sendbird.calls.DirectCallUserRole
import com.sendbird.calls.internal.util.addJsonValue
import com.google.gson.JsonObject
import org.webrtc.RTCStats

/**
 * Any numeric member, whether Int, Long or Double, becomes a Double; a missing or non-numeric
 * member gives null.
 */
internal fun RTCStats?.number(key: String): Double? = (this?.members?.get(key) as? Number)?.toDouble()

internal fun RTCStats?.text(key: String): String? = this?.members?.get(key) as? String

/**
 * The stats object another one names by its id.
 */
internal fun Map<String, RTCStats>.byId(id: String?): RTCStats? = id?.let { this[it] }

/**
 * The candidate pair the transport selected, else a nominated one; null before ICE connects.
 */
internal fun selectedCandidatePair(stats: Map<String, RTCStats>): RTCStats? =
    stats.values.firstNotNullOfOrNull { if (it.type == "transport") stats.byId(it.text("selectedCandidatePairId")) else null }
        ?: stats.values.firstOrNull { it.type == "candidate-pair" && it.members["nominated"] == true }

/**
 * What a stats report says about the call as a whole: who sends it, the network and the ICE
 * connection.
 */
internal class CommonStat(
    context: Context,
    stats: Map<String, RTCStats>,
    private val callId: String?,
    private val videoEnabled: Boolean?,
    private val userId: String?,
    private val deviceId: String?,
    private val userRole: DirectCallUserRole?
) {
    class TransportInfo(val candidateType: String?, val connectionInfo: IceConnection)

    /**
     * Null when no pair is selected or nominated. A pair whose candidate ids resolve to nothing
     * still yields a TransportInfo, with null fields.
     */
    val transportInfo: TransportInfo? = selectedCandidatePair(stats)?.let { pair ->
        val local = stats.byId(pair.text("localCandidateId"))
        TransportInfo(local.text("candidateType"), IceConnection(local, stats.byId(pair.text("remoteCandidateId"))))
    }

    /**
     * Falls back to unknown when the service or an active network is missing; otherwise the type
     * name is lowered, so WIFI gives wifi.
     */
    @Suppress("DEPRECATION")
    val networkType: String = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        ?.activeNetworkInfo?.typeName?.lowercase() ?: "unknown"

    /**
     * The connection object is added only when a candidate pair was found, so its keys are absent
     * before ICE connects.
     */
    fun toJsonObject(): JsonObject = JsonObject().apply {
        addJsonValue("call_id", callId)
        addJsonValue("user_id", userId)
        addJsonValue("device_id", deviceId)
        addJsonValue("user_role", userRole?.toString())
        addJsonValue("is_video_enabled", videoEnabled)
        addJsonValue("network_type", networkType)
        addJsonValue("transport_info_candidate_type", transportInfo?.candidateType)
        transportInfo?.let { add("connection", it.connectionInfo.toJsonObject()) }
    }
}
