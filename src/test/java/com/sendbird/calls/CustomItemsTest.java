/*
 * Changes a dialed call's custom items in both directions. change passes an Items handler to an
 * update or delete call and blocks until the handler reports back. The first test checks a local
 * change three ways: in the handler's items and keys, on the call, and in the message the remote
 * receives. It then checks that the remote's changes reach the call listener. The second test
 * checks that both operations are refused while the dial has not yet returned.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_UPDATE_CUSTOM_ITEMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sendbird.calls.handler.CustomItemsHandler;
import com.sendbird.calls.handler.DirectCallListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A call's custom items changed here through the server, and by the remote. */
@RunWith(RobolectricTestRunner.class)
public class CustomItemsTest extends CallServerTestBase {

    /**
     * Keeps the one onResult answer; done is written last so the other fields are visible once the
     * wait ends.
     */
    private static final class Items implements CustomItemsHandler {
        volatile Map<String, String> items;
        volatile List<String> keys;
        volatile SendBirdException error;
        volatile boolean done;

        @Override
        public void onResult(Map<String, String> items, List<String> keys, SendBirdException e) {
            this.items = items;
            this.keys = keys;
            error = e;
            done = true;
        }
    }

    private static Items change(Consumer<CustomItemsHandler> action) {
        Items result = new Items();
        action.accept(result);
        waitFor(() -> result.done);
        return result;
    }

    @Test
    public void itemsChangedHereReachTheRemoteAndTheRemotesChangesReachTheListener() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        DirectCall call = dial(remote.userId, false, null).value;
        call.addListener(new DirectCallListener() {
            @Override
            public void onConnected(DirectCall call) {
            }

            @Override
            public void onEnded(DirectCall call) {
            }

            @Override
            public void onCustomItemsUpdated(DirectCall call, List<String> updatedKeys) {
                heard.add("updated " + updatedKeys);
            }

            @Override
            public void onCustomItemsDeleted(DirectCall call, List<String> deletedKeys) {
                heard.add("deleted " + deletedKeys);
            }
        });

        // The handler reports the whole item map and the changed keys; the keys are compared as a
        // set because their order is not asserted.
        Items updated = change(h -> call.updateCustomItems(Map.of("a", "1", "b", "2"), h));
        assertNull(updated.error);
        assertEquals(Map.of("a", "1", "b", "2"), updated.items);
        assertEquals(Set.of("a", "b"), Set.copyOf(updated.keys));
        assertTrue(call.hasCustomItem("a"));
        // take waits up to 5000 ms for the remote's TYPE_UPDATE_CUSTOM_ITEMS message, whose
        // custom_items object must carry b = "2".
        assertEquals("2", remote.take(TYPE_UPDATE_CUSTOM_ITEMS, 5000).getAsJsonObject("custom_items").get("b").getAsString());
        // Deleting "a" from {a=1, b=2} leaves {b=2} and reports the keys [a].
        Items deleted = change(h -> call.deleteCustomItems(Set.of("a"), h));
        assertEquals(Map.of("b", "2"), deleted.items);
        assertEquals(List.of("a"), deleted.keys);
        assertFalse(call.hasCustomItem("a"));

        // The remote's changes arrive only through the listener, so each wait on heard's size
        // makes sure that change landed before hasCustomItem is checked.
        remote.updateCustomItems(call.getCallId(), Map.of("c", "3"));
        waitFor(() -> heard.size() == 1);
        assertTrue(call.hasCustomItem("c"));
        remote.deleteCustomItems(call.getCallId(), Set.of("b"));
        waitFor(() -> heard.size() == 2);
        assertFalse(call.hasCustomItem("b"));
        assertEquals(List.of("updated [c]", "deleted [b]"), heard);
    }

    @Test
    public void aCallWithoutItsIdYetRefusesBoth() {
        Result<DirectCall> dialed = new Result<>();
        // Dialed directly rather than through dial, so the custom-item calls below run at once,
        // while the dial is still in flight.
        DirectCall call = SendBirdCall.dial(new DialParams(remote.userId), dialed::set);

        Items updated = new Items(), deleted = new Items();
        call.updateCustomItems(Map.of("a", "1"), updated);
        // A null key set gets the same refusal code as the update.
        call.deleteCustomItems(null, deleted);
        waitFor(() -> updated.done && deleted.done);

        assertEquals(1800300, updated.error.getErrorCode());
        assertEquals(1800300, deleted.error.getErrorCode());
        assertNull(updated.items);
        // This call skipped the dial helper and is not in the list endCalls ends, so the test lets
        // the dial finish and ends the call itself.
        waitFor(() -> dialed.done);
        call.end2();
        waitFor(call::isEnded);
    }
}
