package com.sendbird.calls

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Stores the recording type, directory and file name exactly as given, without checking them.
 */
public class RecordingOptions(recordingType: RecordingType, directoryPath: String, fileName: String) {

    public enum class RecordingType {
        @SerializedName("remote_audio_and_video") REMOTE_AUDIO_AND_VIDEO,
        @SerializedName("remote_audio_only") REMOTE_AUDIO_ONLY,
        @SerializedName("local_remote_audios") LOCAL_REMOTE_AUDIOS,
        @SerializedName("local_audio_remote_audio_and_video") LOCAL_AUDIO_REMOTE_AUDIO_AND_VIDEO,
        @SerializedName("local_audio_and_video_remote_audio") LOCAL_AUDIO_AND_VIDEO_REMOTE_AUDIO;

        override fun toString(): String {
            // Lowercases the constant name without locale rules, so REMOTE_AUDIO_ONLY becomes
            // remote_audio_only on every device.
            return super.toString().lowercase(Locale.ROOT)
        }
    }

    public val recordingType: RecordingType = recordingType

    public val directoryPath: String = directoryPath

    public val fileName: String = fileName
}
