/*
 * Callbacks for room events, grouped by topic. Invitations can be received, accepted or cancelled.
 * Participants can join, leave, change state, be muted or have their media stream updated. The
 * lists of remote audio and video streams can change, and so can the audio device.
 */
package com.sendbird.calls;

import java.util.List;
import java.util.Set;

public interface RoomListener {
    void onInvitationReceived(RoomInvitation invitation);

    void onInvitationAccepted(RoomInvitation invitation);

    void onInvitationCancelled(RoomInvitation invitation);

    void onParticipantJoined(RemoteParticipant remoteParticipant);

    void onParticipantLeft(RemoteParticipant remoteParticipant);

    void onRemoteAudioStreamsChanged(List<String> streams);

    void onRemoteVideoStreamsChanged(List<String> streams);

    void onParticipantStateChanged(RemoteParticipant remoteParticipant);

    void onParticipantMuted(RemoteParticipant remoteParticipant);

    void onMediaStreamUpdated(RemoteParticipant remoteParticipant);

    /**
     * Takes a set of any AudioDevice subtype along with the device now in use.
     */
    void onAudioDeviceChanged(AudioDevice currentAudioDevice, Set<? extends AudioDevice> availableAudioDevices);

    /**
     * Passes the participant the error concerns along with the exception.
     */
    void onError(SendBirdException exception, Participant participant);

    /**
     * Called once the room connection is up.
     */
    void onConnected();
}
