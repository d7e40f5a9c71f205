package com.sendbird.calls

/**
 * Parameters used when accepting a call.
 */
public class AcceptParams {

    public var callOptions: CallOptions? = null

    private var b: Boolean = false

    public fun b(): Boolean = b

    /**
     * Sets callOptions and returns the same instance for chaining.
     */
    public fun c(callOptions: CallOptions): AcceptParams = this.also { it.callOptions = callOptions }

}
