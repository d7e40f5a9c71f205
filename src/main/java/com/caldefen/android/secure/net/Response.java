/*
 * Mutable pair of a status code and the body bytes. The constructor stores the given array as it
 * is, without copying it.
 */
package com.caldefen.android.secure.net;

/**
 * An HTTP answer: its status code and its body (empty when there is none).
 */
public class Response {

    public int responseCode;
    public byte[] response;

    public Response(final int responseCode, final byte[] response) {
        this.responseCode = responseCode;
        this.response = response;
    }
}
