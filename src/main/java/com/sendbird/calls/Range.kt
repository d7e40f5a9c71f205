package com.sendbird.calls

public class Range {

    /**
     * Both bounds may be null, and neither can be set from outside this class.
     */
    public var from: Long? = null
        private set
    public var to: Long? = null
        private set

    public companion object
}
