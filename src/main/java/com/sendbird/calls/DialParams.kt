package com.sendbird.calls

/**
 * Parameters used to call a user.
 */
public class DialParams(public val calleeId: String) {

    private var b: Boolean = false

    private var d: Map<String, String>? = null

    private var f: Boolean = false

    /**
     * Defaults to a new CallOptions, so unlike in AcceptParams it is never null.
     */
    public var callOptions: CallOptions = CallOptions()

    private var e: SendBirdChatOptions = SendBirdChatOptions()

    public fun c(): Map<String, String>? = d

    public fun d(): Boolean = f

    public fun e(): SendBirdChatOptions = e

    public fun f(): Boolean = b

    public fun g(callOptions: CallOptions): DialParams = this.also { it.callOptions = callOptions }

    /**
     * i and k are chaining forms of j and l. Each sets the same field and returns this.
     */
    public fun i(map: Map<String, String>?): DialParams = this.also { it.j(map) }

    public fun j(map: Map<String, String>?) {
        d = map
    }

    public fun k(value: Boolean): DialParams = this.also { it.l(value) }

    public fun l(value: Boolean) {
        b = value
    }

}
