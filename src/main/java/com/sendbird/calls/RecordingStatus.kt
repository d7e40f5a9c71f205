package com.sendbird.calls

import com.google.gson.annotations.SerializedName
import java.util.Locale

public enum class RecordingStatus {
    @SerializedName("none") NONE,
    @SerializedName("recording") RECORDING;

    override fun toString(): String {
        // Lowercases without locale rules, so RECORDING gives recording on every device.
        return super.toString().lowercase(Locale.ROOT)
    }
}
