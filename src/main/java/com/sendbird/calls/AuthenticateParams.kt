package com.sendbird.calls

/**
 * Parameters used to authenticate a user.
 */
public class AuthenticateParams(public val userId: String) {

    public var accessToken: String? = null
        private set

    /**
     * Stores the access token, then returns this for chaining.
     */
    public fun c(value: String?): AuthenticateParams = this.also { it.accessToken = value }

}
