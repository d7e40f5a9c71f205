/*
 * Each state's asString matches its JSON name, so both forms read "open" or "deleted".
 */
package com.sendbird.calls

import com.google.gson.annotations.SerializedName

enum class RoomState(val asString: String) {
    @SerializedName("open") OPEN("open"),
    @SerializedName("deleted") DELETED("deleted")
}
