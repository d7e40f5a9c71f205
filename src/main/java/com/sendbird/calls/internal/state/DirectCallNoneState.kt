/*
 * Inert state: create and destroy do nothing, and every event uses the base-class defaults.
 */
package com.sendbird.calls.internal.state

internal class DirectCallNoneState : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
    }

    override fun onDestroy(context: DirectCallStateManager) {
    }
}
