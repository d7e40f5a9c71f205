package com.sendbird.calls;

import com.sendbird.calls.handler.CaptureVideoViewHandler;
import com.sendbird.calls.handler.CompletionHandler;
import com.sendbird.calls.handler.CustomItemsHandler;
import com.sendbird.calls.handler.DirectCallListener;
import com.sendbird.calls.handler.RecordingStartedHandler;

import java.util.Map;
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

    boolean isRemoteAudioEnabled();

    boolean isOnHold();

    RecordingStatus getRemoteRecordingStatus();

    /**
     * The handler hears when the change is applied; the other party is told.
     */
    void muteMicrophone(CompletionHandler handler);

    void unmuteMicrophone(CompletionHandler handler);

    void startVideo();

    void stopVideo();

    void setLocalVideoView(SendBirdVideoView videoView);

    void setRemoteVideoView(SendBirdVideoView videoView);

    void switchCamera(CompletionHandler handler);

    void selectVideoDevice(VideoDevice videoDevice, CompletionHandler handler);

    void hold(CompletionHandler handler);

    /**
     * With force, the hold is removed even while another call is being set up.
     */
    void unhold(boolean force, CompletionHandler handler);

    void updateCustomItems(Map<String, String> customItems, CustomItemsHandler handler);

    /**
     * A null set deletes every custom item of the call.
     */
    void deleteCustomItems(Set<String> customItemKeys, CustomItemsHandler handler);

    /**
     * Returns false when no recording with this id is running.
     */
    boolean stopRecording(String recordingId);

    void captureLocalVideoView(CaptureVideoViewHandler handler);

    void captureRemoteVideoView(CaptureVideoViewHandler handler);
}
