package com.sendbird.calls

import com.google.gson.annotations.SerializedName
import java.util.Locale

public enum class RecordingStatus {
    @SerializedName("none") NONE,
    @SerializedName("recording") RECORDING;

    override fun toString(): String {
        // Lowercases with the default locale; in English, RECORDING gives recording.
        return super.toString().lowercase(Locale.getDefault())
    }
}
