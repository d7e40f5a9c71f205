/*
 * Offers four fixed width and height video presets through the companion object; the private
 * constructor keeps any other size from being created.
 */
package com.sendbird.calls.internal.pc

@Suppress("unused")
class Resolution private constructor(val width: Int, val height: Int) {
  companion object {
    val hd: Resolution = Resolution(1280, 720)

    val qhd: Resolution = Resolution(960, 540)

    val wvga: Resolution = Resolution(848, 480)

    val nhd: Resolution = Resolution(640, 360)
  }

  override fun toString() = "Resolution(width=$width, height=$height)"
}
