/*
 * A lambda may implement it; it receives a bitmap and an exception, both nullable.
 */
package com.sendbird.calls.handler

import android.graphics.Bitmap
import com.sendbird.calls.SendBirdException

fun interface CaptureVideoViewHandler {
    fun onResult(bitmap: Bitmap?, e: SendBirdException?)
}
