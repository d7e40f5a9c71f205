package com.sendbird.calls;

import com.sendbird.calls.handler.CompletionHandler;
import com.sendbird.calls.handler.DirectCallListener;
import com.sendbird.calls.handler.RecordingStartedHandler;

import java.util.Set;

/**
 * Public view of one direct call, together with the actions a user can take on it.
 */
public interface DirectCall {
    String getCallId();

    DirectCallUser getRemoteUser();

    long getCreatedAt();

    DirectCallUserRole getUserRole();

    boolean isEnded();

    DirectCallEndResult getEndResult();

    boolean isLocalVideoEnabled();

    boolean isMuted();

    boolean isVideoCall();

    AudioDevice getCurrentAudioDevice2();

    Set<AudioDevice> getAvailableAudioDevices2();

    /**
     * Completion is reported through the handler, not a return value.
     */
    void accept2(CompletionHandler handler);

    void acceptWithParams(AcceptParams params);

    void end2();

    boolean isRemoteVideoEnabled();

    /**
     * The outcome of starting a recording is delivered to the handler.
     */
    void startRecording2(com.sendbird.calls.RecordingOptions options, com.sendbird.calls.handler.RecordingStartedHandler handler);

    boolean isRecording();

    void selectAudioDevice2(AudioDevice device, CompletionHandler handler);

    void addListener(DirectCallListener listener);

    /**
     * This only checks whether the key is present. It does not return the value.
     */
    boolean hasCustomItem(String key);

}
