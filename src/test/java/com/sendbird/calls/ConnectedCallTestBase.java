/*
 * Gives tests a call that this user dialed and the remote accepted, returned only once both the
 * SDK listener and the server report it connected. result and code reduce any completion-handler
 * operation to an error code. 0 stands for success, so tests can compare refusals and successes
 * alike with assertEquals.
 */
package com.sendbird.calls;

import com.sendbird.calls.handler.CompletionHandler;
import com.sendbird.calls.handler.DirectCallListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A call this user dialed and the remote accepted, connected on both sides. */
abstract class ConnectedCallTestBase extends CallServerTestBase {

    protected final DirectCall connect(boolean video, DirectCallListener listener) {
        // Private to this method, used only to detect the connection; the caller's listener is
        // added after dial returns, so it does not see events that came during the dial wait.
        Events events = new Events();
        DirectCall call = dial(remote.userId, video, events).value;
        call.addListener(listener);
        remote.accept(call.getCallId());
        // Both sides must agree before returning, so tests start with the remote already treating
        // the call as connected.
        waitFor(() -> events.seen.contains("connected") && remote.connected(call.getCallId()));
        return call;
    }

    /** Runs an action whose handler takes an error, and returns that error (null on success). */
    protected static SendBirdException result(Consumer<CompletionHandler> action) {
        // The value is always null here; only the error and the done flag carry the outcome.
        Result<Void> result = new Result<>();
        action.accept(e -> result.set(null, e));
        waitFor(() -> result.done);
        return result.error;
    }

    protected static int code(SendBirdException e) {
        // Maps success (null) to 0, so for example a refused hold compares as 1800801 and an
        // accepted one as 0.
        return e == null ? 0 : e.getErrorCode();
    }

    /** The media events of a call, in the order they came. */
    protected static class MediaEvents extends DirectCallListener {
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void onConnected(DirectCall call) {
        }

        @Override
        public void onEnded(DirectCall call) {
        }

        @Override
        public void onRemoteAudioSettingsChanged(DirectCall call) {
            seen.add("audio " + call.isRemoteAudioEnabled());
        }

        @Override
        public void onRemoteVideoSettingsChanged(DirectCall call) {
            seen.add("video " + call.isRemoteVideoEnabled());
        }

        @Override
        public void onAudioDeviceChanged(DirectCall call, AudioDevice current, Set<? extends AudioDevice> available) {
            seen.add(current + " of " + available.size());
        }
    }
}
