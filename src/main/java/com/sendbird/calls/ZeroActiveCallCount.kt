/*
 * Singleton supplier that always reports an active call count of zero.
 */
package com.sendbird.calls

internal object ZeroActiveCallCount : () -> Int {
    override operator fun invoke() = 0
}
