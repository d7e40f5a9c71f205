package com.sendbird.calls

import java.util.concurrent.atomic.AtomicBoolean

class DirectCallLogListQuery internal constructor() {

    internal var cursor: String? = null
    internal var loading: AtomicBoolean = AtomicBoolean()
    /**
     * Starts true so the first page can be requested before any response arrives.
     */
    internal var hasNext: AtomicBoolean = AtomicBoolean(true)

    class Params {
        private var limit: Int = 10
    }

    companion object
}
