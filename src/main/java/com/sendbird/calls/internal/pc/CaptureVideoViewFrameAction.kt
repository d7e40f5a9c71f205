/*
 * Delivers a captured bitmap to the handler, with no error, as a no-argument function.
 */
package com.sendbird.calls.internal.pc

import android.graphics.Bitmap
import com.sendbird.calls.handler.CaptureVideoViewHandler

internal class CaptureVideoViewFrameAction : () -> Unit {
    var handler: CaptureVideoViewHandler? = null
    /**
     * Passed to the handler as is, so a null here yields a null result.
     */
    var bitmap: Bitmap? = null
    override fun invoke() {
        handler?.onResult(bitmap, null)
    }
}
