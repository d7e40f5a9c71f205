package com.sendbird.calls.internal.command;

/**
 * Names the ApiResponse subtype expected as the reply to this request.
 */
public interface Respondable<T extends ApiResponse> {
    Class<T> getResponseClass();
}
