/*
 * Stateless helpers for building JSON, making request ids, URL encoding, putting SDPs into their
 * wire form and back, writing WebRTC objects into log text, checking recording types, and masking
 * secrets in logs. The only shared value is the compiled masking pattern.
 */
package com.sendbird.calls.internal.util

import android.util.Base64
import com.sendbird.calls.RecordingOptions
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.util.UUID
import java.util.zip.GZIPInputStream

/**
 * Numbers, booleans and chars use their typed addProperty overloads, and JsonElements are added as
 * they are. Anything else is stored through toString, and a null value adds a JSON null under the
 * key.
 */
fun JsonObject.addJsonValue(key: String, value: Any?) = when (value) {
    is JsonElement -> add(key, value)
    is Number -> addProperty(key, value)
    is Boolean -> addProperty(key, value)
    is Char -> addProperty(key, value)
    else -> addProperty(key, value?.toString())
}

fun JsonObject.addIfNotNull(key: String, value: String?) {
    if (value != null) addProperty(key, value)
}

fun <T> MutableCollection<T>.addIfNotNull(value: T?) {
    if (value != null) add(value)
}

fun generateRequestId(): String = UUID.randomUUID().toString()

/**
 * Encodes the string as one URL path segment: "/" and spaces become %2F and %20.
 */
fun String.encodePathSegment(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")

/**
 * Builds "k1=v1&k2=v2" with keys and values URL-encoded.
 */
fun buildQueryString(params: Map<String, String>): String =
    params.entries.joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }

/**
 * Turns a local SDP into its wire form: gzip at best compression, then Base64.
 */
fun String.encodeSdp(block: (String?) -> Unit) {
    val bytes = ByteArrayOutputStream()
    // use closes the gzip stream before the bytes are read, which writes the gzip trailer.
    // toByteArray encodes the text as UTF-8.
    GZIPWithBestCompressionOutputStream(bytes).use { it.write(toByteArray()) }
    block(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
}

/**
 * Turns a received SDP back from its wire form; a plain SDP ("v=...") passes as it is, and one that
 * cannot be decoded gives null.
 */
fun String.decodeSdp(block: (String?) -> Unit) {
    // String(bytes) decodes as UTF-8, matching toByteArray in encodeSdp.
    block(if (startsWith("v=")) this else runCatching {
        GZIPInputStream(ByteArrayInputStream(Base64.decode(this, Base64.DEFAULT))).use { String(it.readBytes()) }
    }.getOrNull())
}

fun describeIceCandidate(candidate: IceCandidate): String =
    "IceCandidate(sdpMid: ${candidate.sdpMid}, sdpMLineIndex: ${candidate.sdpMLineIndex}, sdp: ${candidate.sdp})"

/**
 * Only the type and the length are logged, so the SDP text stays out of logs. A null description
 * counts as 0 chars.
 */
fun SessionDescription.describeSessionDescription(): String = "SessionDescription(type: $type, ${description?.length ?: 0} chars)"

/**
 * True only for the three listed types, each of which includes video. Every other type gives
 * false.
 */
fun isVideoRecordingType(recordingType: RecordingOptions.RecordingType): Boolean = when (recordingType) {
    RecordingOptions.RecordingType.REMOTE_AUDIO_AND_VIDEO,
    RecordingOptions.RecordingType.LOCAL_AUDIO_REMOTE_AUDIO_AND_VIDEO,
    RecordingOptions.RecordingType.LOCAL_AUDIO_AND_VIDEO_REMOTE_AUDIO -> true
    else -> false
}

/**
 * Group 1 is the key, matched without regard to case, group 2 is the separator with an optional
 * quote and spaces, and group 3 is the value up to a quote, &, comma, whitespace or }. For
 * example, token=abc&x=1 becomes token=***&x=1, and "password": "p" becomes "password": "***".
 */
private val secretPattern = Regex("(?i)(token|password)(\"?\\s*[:=]\\s*\"?)([^\"&,\\s}]+)")

/**
 * Hides the values of tokens and passwords before logs leave the device.
 */
fun maskLogMessage(message: String): String = secretPattern.replace(message, "$1$2***")
