/*
 * Receives the result of a room list query as one callback holding both the rooms found and an
 * exception.
 */
package com.sendbird.calls.handler;

import com.sendbird.calls.Room;
import com.sendbird.calls.SendBirdException;

import java.util.List;

public interface RoomListQueryResultHandler {
    void onResult(List<? extends Room> rooms, SendBirdException e);
}
