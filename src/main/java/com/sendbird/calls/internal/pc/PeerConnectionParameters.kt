/*
 * Holds a fixed set of media settings chosen once at construction: audio and video bitrate and
 * codec, hardware acceleration and FEC switches, audio processing toggles, and a Direction for
 * each of audio and video.
 */
package com.sendbird.calls.internal.pc

@Suppress("MemberVisibilityCanBePrivate")
class PeerConnectionParameters(
  val isVideoCallEnabled: Boolean,
  private val videoBitrate: Int,
  val videoCodec: String,
  val isVideoCodecHwAccelerationEnabled: Boolean,
  val isFlexFecEnabled: Boolean,
  private val audioBitrate: Int,
  val audioCodec: String,
  val isAudioProcessingDisabled: Boolean,
  private val isAutoGainControl: Boolean,
  val isHardwareEchoCancelerDisabled: Boolean,
  private val recordingEnabled: Boolean,
  val isHardwareNoiseSuppressorDisabled: Boolean,
  val isMinimizeResamplingOnMobile: Boolean,
  val audioDirection: Direction,
  val videoDirection: Direction
)
