package com.sendbird.calls.internal.pc

/**
 * videoCodec is matched by exact name, such as "VP9" or "H264 High", when choosing the codec.
 */
@Suppress("MemberVisibilityCanBePrivate")
class PeerConnectionParameters(
  val isHwAccelerationEnabled: Boolean,
  private val videoBitrate: Int,
  val videoCodec: String,
  val isDtlsEnabled: Boolean,
  val isFlexFecEnabled: Boolean,
  private val audioBitrate: Int,
  val audioCodec: String,
  val isNoiseSuppression: Boolean,
  private val isAutoGainControl: Boolean,
  val isAudioProcessingEnabled: Boolean,
  private val recordingEnabled: Boolean,
  val isStereoAudio: Boolean,
  val isMinimizeResamplingOnMobile: Boolean,
  val audioDirection: Direction,
  val videoDirection: Direction
)
