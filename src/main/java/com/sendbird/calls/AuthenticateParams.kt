package com.sendbird.calls

/**
 * Parameters used to authenticate a user.
 */
public class AuthenticateParams(public val userId: String) {

    private var b: String? = null

    public fun a(): String? = b

    /**
     * Stores the value a() returns, then returns this for chaining.
     */
    public fun c(value: String?): AuthenticateParams = this.also { it.b = value }

}
