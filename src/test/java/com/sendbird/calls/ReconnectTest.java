/*
 * The socket of a user in a connected call is dropped on the server. The SDK must reconnect and
 * catch up on a custom-items change it missed, and the call must still end as COMPLETED. connect
 * waits until the call is connected, the user is online and the TYPE_CONNECTED request has
 * arrived. Another test checks that the socket stays closed once no call is alive. The last test
 * checks that the reconnecting sound plays again after it was stopped, with the same player
 * reused.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_CONNECTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.sendbird.calls.SendBirdCall.SoundType;
import com.sendbird.calls.internal.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The socket drops; the SDK reconnects, syncs what it missed, and the call goes on. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest extends CallServerTestBase {

    private DirectCall connect(Events events) throws InterruptedException {
        DirectCall call = dial(remote.userId, false, events).value;
        remote.accept(call.getCallId());
        // Online is awaited too, so the drop below closes a socket that is actually open.
        waitFor(() -> events.seen.contains("connected") && server.online(me));
        // The call's last request of its start, which would reopen a dropped socket at once.
        assertNotNull(server.received(me, TYPE_CONNECTED, 5000));
        return call;
    }

    @Test
    public void droppedSocketReconnectsReplaysTheMissedSignalsAndTheCallGoesOn() throws Exception {
        Events events = new Events();
        DirectCall call = connect(events);

        // With the socket gone, the remote's update arrives as a push; the push is taken and
        // thrown away, so only the reconnect can deliver the item.
        server.drop(me);
        remote.updateCustomItems(call.getCallId(), Map.of("seat", "12A"));
        assertNotNull(server.takePush(me, 0));
        // Right after the drop nothing has arrived yet, so the later wait shows that the reconnect
        // brought the item in.
        assertFalse(call.hasCustomItem("seat"));

        waitFor(() -> call.hasCustomItem("seat"));
        assertTrue(server.online(me));
        remote.end(call.getCallId());
        assertEquals(DirectCallEndResult.COMPLETED, endedWith(events));
    }

    @Test
    public void socketLetGoOnceNoCallIsAliveStaysClosed() throws Exception {
        Events events = new Events();
        DirectCall call = connect(events);
        remote.end(call.getCallId());
        endedWith(events);

        // After the call ends the server sees this user go offline; still offline after 1.5 s
        // shows that no reconnect followed.
        waitFor(() -> !server.online(me));
        Thread.sleep(1500);
        assertFalse(server.online(me));
    }

    @Test
    public void reconnectingSoundPlaysAgainAfterItWasStopped() {
        // Every media source reports a duration of 1000 ms and no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Map<SoundType, Integer> sounds = SendBirdCall.Options.INSTANCE.getSoundVolumes();
        // The options map is shared by all tests, so the volume set here is removed again in the
        // finally block.
        sounds.put(SoundType.RECONNECTING, 1);
        SoundManager soundManager = new SoundManager(RuntimeEnvironment.getApplication());
        try {
            soundManager.init();
            // As on a device: start() in a state that does not allow it puts the player in error.
            shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            soundManager.playSound(SoundType.RECONNECTING);
            soundManager.stopSound(SoundType.RECONNECTING);
            soundManager.playSound(SoundType.RECONNECTING);

            // Play, stop, play must reuse the single player and leave it playing.
            assertEquals(1, players.size());
            assertTrue(players.get(0).isPlaying());
        } finally {
            soundManager.release();
            sounds.remove(SoundType.RECONNECTING);
        }
    }
}
