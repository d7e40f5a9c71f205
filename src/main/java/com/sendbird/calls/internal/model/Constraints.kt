package com.sendbird.calls.internal.model

import com.google.gson.annotations.SerializedName

/**
 * Whether the other side starts with audio and video on.
 */
class Constraints(
    @SerializedName("audio") val audio: Boolean = false,
    @SerializedName("video") val video: Boolean = false
)
