/*
 * A serializable user record whose fields Gson maps from snake_case JSON keys such as user_id;
 * only code in this module can construct it.
 */
package com.sendbird.calls

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class User internal constructor(
    @SerializedName("user_id")
    val userId: String,

    @SerializedName("nickname")
    val nickname: String?,

    @SerializedName("profile_url")
    val profileUrl: String?,

    @SerializedName("metadata")
    val metadata: Map<String, String>?,

    @SerializedName("is_active")
    val isActive: Boolean,

    ) : Serializable {
}
