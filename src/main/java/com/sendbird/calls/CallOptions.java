/*
 * Holds the media settings for placing or accepting a direct call: audio, video and recording
 * flags, the local and remote video views, and the video size and frame rate, all read back
 * through getters.
 */
package com.sendbird.calls;

public final class CallOptions {
    /**
     * Audio, video and recording all start as true. Each setter returns this, so calls chain, as
     * in new CallOptions().setVideoEnabled(false).setAudioEnabled(true).
     */
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private boolean recordingEnabled = true;
    /**
     * Fields this class never assigns keep Java defaults: null for both views, 0 for width, height
     * and frame rate.
     */
    private SendBirdVideoView localVideoView;
    private SendBirdVideoView remoteVideoView;
    private int videoWidth;
    private int videoHeight;
    private int frameRate;

    public final CallOptions setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        return this;
    }

    public final CallOptions setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        return this;
    }

    public final boolean isVideoEnabled() {
        return videoEnabled;
    }

    public final boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public final SendBirdVideoView getLocalVideoView() {
        return localVideoView;
    }

    public final SendBirdVideoView getRemoteVideoView() {
        return remoteVideoView;
    }

    public final boolean isAudioEnabled() {
        return audioEnabled;
    }

    public final int getFrameRate() {
        return frameRate;
    }

    public final int getVideoHeight() {
        return videoHeight;
    }

    public final int getVideoWidth() {
        return videoWidth;
    }
}
