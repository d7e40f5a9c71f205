/*
 * Room types paired with their string forms; from maps a string back to a type.
 */
package com.sendbird.calls

enum class RoomType(val asString: String) {
    LARGE_ROOM_FOR_AUDIO_ONLY("large_room_for_audio_only"),
    SMALL_ROOM_FOR_VIDEO("small_room_for_video");

    companion object {
        @JvmStatic
        fun from(value: String): RoomType = when (value) {
            "large_room_for_audio_only" -> {
                LARGE_ROOM_FOR_AUDIO_ONLY
            }
            else -> {
                // Any other string, including unknown or misspelled values, falls back to
                // SMALL_ROOM_FOR_VIDEO.
                SMALL_ROOM_FOR_VIDEO
            }
        }
    }
}
