package com.sendbird.calls

import zd.Callback2

/**
 * Always yields 0 and never reads any call state.
 */
internal object ZeroActiveCallCount : Callback2<Int> {
    override operator fun invoke() = 0
}
