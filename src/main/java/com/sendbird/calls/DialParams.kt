package com.sendbird.calls

/**
 * Parameters used to call a user.
 */
public class DialParams(public val calleeId: String) {

    private var videoCall: Boolean = false

    private var customItems: Map<String, String>? = null

    private var f: Boolean = false

    /**
     * Defaults to a new CallOptions, so unlike in AcceptParams it is never null.
     */
    public var callOptions: CallOptions = CallOptions()

    private var sendBirdChatOptions: SendBirdChatOptions = SendBirdChatOptions()

    public fun getCustomItems(): Map<String, String>? = customItems

    public fun d(): Boolean = f

    public fun getSendBirdChatOptions(): SendBirdChatOptions = sendBirdChatOptions

    public fun isVideoCall(): Boolean = videoCall

    public fun g(callOptions: CallOptions): DialParams = this.also { it.callOptions = callOptions }

    /**
     * i and k are chaining forms of setCustomItems and setVideoCall. Each sets the same field and returns this.
     */
    public fun i(map: Map<String, String>?): DialParams = this.also { it.setCustomItems(map) }

    public fun setCustomItems(map: Map<String, String>?) {
        customItems = map
    }

    public fun k(value: Boolean): DialParams = this.also { it.setVideoCall(value) }

    public fun setVideoCall(value: Boolean) {
        videoCall = value
    }

}
