package com.sendbird.calls

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class DirectCallUserRole {
    @SerializedName("dc_caller")
    CALLER,
    @SerializedName("dc_callee")
    CALLEE;

    override fun toString(): String {
        // Gives dc_caller or dc_callee, the same strings as the serialized names.
        return "dc_${super.toString().lowercase(Locale.getDefault())}"
    }
}
