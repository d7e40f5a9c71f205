package com.sendbird.calls.internal.pc

import org.webrtc.MediaConstraints
import org.webrtc.SessionDescription
import java.util.regex.Pattern

val defaultResolution = Resolution.hd

fun createSessionDescription(type: SessionDescription.Type, sdp: String): SessionDescription = trimAndCreateSessionDescription(type, sdp)

fun getFieldTrials(peerConnectionParameters: PeerConnectionParameters): String = buildFieldTrials(peerConnectionParameters)

private fun trimAndCreateSessionDescription(type: SessionDescription.Type, sdp: String): SessionDescription {
  // Trimming and then appending one CRLF leaves exactly one line break at the end, whether the
  // input had none or several.
  return SessionDescription(type, "${sdp.trim()}\r\n")
}

private fun buildFieldTrials(peerConnectionParameters: PeerConnectionParameters): String {
  // Each trial is a "Name/Value/" pair. The trailing slash must stay so the next name parses.
  var fieldTrials = ""
  if (peerConnectionParameters.isFlexFecEnabled) {
    fieldTrials += "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/"
  }
  fieldTrials += "WebRTC-IntelVP8/Enabled/"
  if (peerConnectionParameters.isMinimizeResamplingOnMobile) {
    fieldTrials += "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/"
  }
  return fieldTrials
}

fun createMediaConstraints(enableIceRestart: Boolean): MediaConstraints = buildMediaConstraints(enableIceRestart)

private fun buildMediaConstraints(enableIceRestart: Boolean): MediaConstraints {
  val mediaConstraints = MediaConstraints()
  if (enableIceRestart) {
    mediaConstraints.mandatory.add(
      MediaConstraints.KeyValuePair(
        "IceRestart",
        "true"
      )
    )
  }
  return mediaConstraints
}

fun getVideoCodecName(peerConnectionParameters: PeerConnectionParameters): String = selectVideoCodec(peerConnectionParameters)

/**
 * Both H264 profiles map to the same rtpmap name. Any other value, including an empty one, falls
 * back to VP8.
 */
private fun selectVideoCodec(peerConnectionParameters: PeerConnectionParameters): String {
  return when (peerConnectionParameters.videoCodec) {
    "VP9" -> "VP9"

    "H264 Baseline", "H264 High" -> "H264"

    else -> "VP8"
  }
}

// Joins the elements with the separator, optionally appending one more separator when there is at least one element
private fun Iterable<CharSequence>.joinTo(
  separator: String,
  includeLastSeparator: Boolean
): String {
  val iterator = iterator()
  // An empty iterable gives "" even when includeLastSeparator is set.
  if (!iterator.hasNext()) {
    return ""
  }
  val builder = StringBuilder(iterator.next())
  while (iterator.hasNext()) {
    builder.append(separator)
    builder.append(iterator.next())
  }
  if (includeLastSeparator) builder.append(separator)
  return builder.toString()
}

private fun findMediaLineIndex(isAudio: Boolean, lines: Array<String>): Int {
  val mediaDescription =
    if (isAudio) "m=audio " else "m=video "

  for (i in lines.indices) {
    // contains, not startsWith, and the first hit wins, so only the first audio or video section
    // is reordered.
    if (lines[i].contains(mediaDescription)) {
      return i
    }
  }
  return -1
}

// Moves the preferred payload types right after the first three fields of the media line
private fun reorderMediaLine(preferred: List<String>, original: String): String? {
  // Media line fields are media, port, proto, then payload types. With preferred [103], "m=audio 9
  // UDP/TLS/RTP/SAVPF 111 103 9" becomes "m=audio 9 UDP/TLS/RTP/SAVPF 103 111 9". A line with no
  // payload types gives null.
  val origElements = original.split(" ")
  if (origElements.size <= 3) {
    return null
  }

  val newElements = ArrayList<String>(origElements.subList(0, 3))
  newElements += preferred

  val mediaElements = ArrayList<String>(origElements.subList(3, origElements.size))
  // removeAll drops every copy, so each preferred type appears once.
  mediaElements.removeAll(preferred)
  newElements += mediaElements

  return newElements.joinTo(" ", false)
}

private fun preferCodecInSdp(originalSdp: String, codec: String, isAudio: Boolean): String {
  val lines = originalSdp.split("\r\n").toTypedArray()
  val mediaLineIndex = findMediaLineIndex(isAudio, lines)
  if (mediaLineIndex == -1) {
    return originalSdp
  }

  val codecPayloadTypes: ArrayList<String> = arrayListOf()
  // Matches lines such as "a=rtpmap:111 opus/48000/2" in every media section and collects each
  // payload type whose encoding name equals codec exactly, case included.
  val pattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$")
  for (line in lines) {
    val matcher = pattern.matcher(line)
    if (matcher.matches()) {
      codecPayloadTypes += matcher.group(1)
    }
  }
  if (codecPayloadTypes.isEmpty()) {
    return originalSdp
  }

  val newMediaLine = reorderMediaLine(codecPayloadTypes, lines[mediaLineIndex]) ?: return originalSdp
  lines[mediaLineIndex] = newMediaLine
  return lines.asIterable().joinTo("\r\n", true)
}

fun setPreferredCodec(sdp: String, codec: String, isAudio: Boolean): String = preferCodecInSdp(sdp, codec, isAudio)
