package com.sendbird.calls

import com.google.gson.annotations.SerializedName

/**
 * Built from the fields of an existing User plus its role in this call.
 */
public class DirectCallUser internal constructor(user: User, role: DirectCallUserRole) : User(user.userId, user.nickname, user.profileUrl, user.metadata, user.isActive) {
    @SerializedName("role")
    public val role: DirectCallUserRole = role
}
