/*
 * Stand-in for the call server that the call SDK (com.sendbird.calls) talks to: REST and
 * WebSocket on loopback, on MockWebServer. It logs users in and hands out session tokens, keeps
 * each user's socket, answers each request with its request_id, keeps the direct calls (state,
 * hold, custom items) and relays their commands to the other party with fresh message ids, and
 * keeps room invitations; what a user's socket can't take waits for the missed-signal sync and
 * goes to the push service (takePush), as push data for SendBirdCall.handleFirebaseMessageData.
 * It records what each user sends (received), asks a user's SDK for its logs and closes sockets.
 * It also plays remote users (Remote: dial, accept, end, hold, custom items, invite to a room),
 * whose media runs on the org.webrtc stand-in. Wire names come from the SDK's Constants.
 * Constructing one points the SDK's setting (system properties calls.api.url, calls.ws.url) at it.
 */
package host;

import static com.sendbird.calls.internal.command.Constants.*;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.DirectCallUserRole;
import com.sendbird.calls.RoomState;
import com.sendbird.calls.RoomType;
import com.sendbird.calls.internal.command.DirectCallRequest;
import com.sendbird.calls.internal.command.directcall.AcceptRequest;
import com.sendbird.calls.internal.command.directcall.AnswerRequest;
import com.sendbird.calls.internal.command.directcall.AudioStatusRequest;
import com.sendbird.calls.internal.command.directcall.CancelRequest;
import com.sendbird.calls.internal.command.directcall.CandidateRequest;
import com.sendbird.calls.internal.command.directcall.DeclineRequest;
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsRequest;
import com.sendbird.calls.internal.command.directcall.DialRequest;
import com.sendbird.calls.internal.command.directcall.EndRequest;
import com.sendbird.calls.internal.command.directcall.HoldRequest;
import com.sendbird.calls.internal.command.directcall.OfferRequest;
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsRequest;
import com.sendbird.calls.internal.command.directcall.VideoStatusRequest;
import com.sendbird.calls.internal.command.room.RoomCanceledInvitationRequest;
import com.sendbird.calls.internal.command.room.RoomInvitationAction;
import com.sendbird.calls.internal.model.Candidate;
import com.sendbird.calls.internal.model.TransportPolicy;
import com.sendbird.calls.internal.util.ExtensionsKt;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class CallServer implements AutoCloseable {

    /** The server's own error codes, as its error bodies carry them. */
    public static final int USER_NOT_FOUND = 400201, CALL_NOT_FOUND = 400202, CALL_ENDED = 400203, INVITATION_NOT_FOUND = 400204,
            INVALID_SESSION_TOKEN = 400301, INVALID_ACCESS_TOKEN = 400302, NOT_FOUND = 404000;
    /** The key of the push data that handleFirebaseMessageData reads. */
    public static final String PUSH_KEY = "sendbird_call";
    /** Seconds between the stats logs of a connected call, as the login answer tells the SDK. */
    public static final int STATS_INTERVAL = 1;

    private static final Gson GSON = new Gson();
    private static final Pattern LOGIN = Pattern.compile("/v1/users/([^/]+)/login");
    private static final Pattern INVITATION = Pattern.compile("/v1/rooms/([^/]+)/invitation");
    private static final Pattern CUSTOM_ITEMS = Pattern.compile("/v1/direct_calls/([^/]+)/custom_items");
    private static final Map<String, String> ACKS = new HashMap<>();
    private static final Map<String, DirectCallEndResult> ENDS = Map.of(TYPE_CANCEL, DirectCallEndResult.CANCELED,
            TYPE_DECLINE, DirectCallEndResult.DECLINED, TYPE_END, DirectCallEndResult.COMPLETED,
            TYPE_NO_ANSWER, DirectCallEndResult.NO_ANSWER, TYPE_TIMEOUT, DirectCallEndResult.TIMED_OUT,
            TYPE_CONNECTION_LOST, DirectCallEndResult.CONNECTION_LOST, TYPE_UNKNOWN_END, DirectCallEndResult.UNKNOWN);

    static {
        String[][] pairs = {{TYPE_DIAL, TYPE_DIAL_RESPONSE}, {TYPE_ACCEPT, TYPE_ACCEPT_RESPONSE},
                {TYPE_CANCEL, TYPE_CANCEL_RESPONSE}, {TYPE_DECLINE, TYPE_DECLINE_RESPONSE}, {TYPE_END, TYPE_END_RESPONSE},
                {TYPE_NO_ANSWER, TYPE_NO_ANSWER_RESPONSE}, {TYPE_TIMEOUT, TYPE_TIMEOUT_RESPONSE},
                {TYPE_CONNECTION_LOST, TYPE_CONNECTION_LOST_RESPONSE}, {TYPE_UNKNOWN_END, TYPE_UNKNOWN_END_RESPONSE},
                {TYPE_HOLD, TYPE_HOLD_RESPONSE}, {TYPE_ALIVE, TYPE_ALIVE}};
        for (String[] pair : pairs) ACKS.put(pair[0], pair[1]);
    }

    private static final class User {
        final String id, nickname, accessToken;

        User(String id, String nickname, String accessToken) {
            this.id = id;
            this.nickname = nickname;
            this.accessToken = accessToken;
        }
    }

    private static final class Call {
        final String id = UUID.randomUUID().toString(), shortToken = UUID.randomUUID().toString();
        final String caller, callee;
        final boolean video;
        final JsonObject customItems;
        final long startedAt = System.currentTimeMillis();
        final Map<String, List<JsonObject>> missed = new HashMap<>();
        final Set<String> holders = new LinkedHashSet<>();
        String callerClient, calleeClient, endedBy;
        long acceptedAt, endedAt;
        DirectCallEndResult result;
        JsonObject acceptAck, declineAck;

        Call(String caller, String callee, boolean video, JsonObject customItems) {
            this.caller = caller;
            this.callee = callee;
            this.video = video;
            this.customItems = customItems;
        }

        boolean has(String user) {
            return user.equals(caller) || user.equals(callee);
        }

        String peer(String user) {
            return user.equals(caller) ? callee : caller;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, Remote> remotes = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> rooms = new ConcurrentHashMap<>();
    /** Open room invitations: room id and invitee, to the inviter. */
    private final Map<List<String>, String> invitations = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<Map<String, String>>> pushService = new ConcurrentHashMap<>();
    /** What each user sent: requests by type, REST bodies (logs, stats, summaries) by path. */
    private final Map<String, BlockingQueue<JsonObject>> received = new ConcurrentHashMap<>();

    private static CallServer shared;

    /** The one server of the process, as the call SDK is one per process and points at it. */
    public static synchronized CallServer shared() throws IOException {
        if (shared == null) shared = new CallServer();
        return shared;
    }

    private CallServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("calls.api.url", "http://" + server.getHostName() + ":" + server.getPort());
        System.setProperty("calls.ws.url", "ws://" + server.getHostName() + ":" + server.getPort());
    }

    /** A user who may log in; a null access token lets them in without one. */
    public void addUser(String userId, String nickname, String accessToken) {
        users.put(userId, new User(userId, nickname, accessToken));
    }

    /** Logs the user in as a remote party that the caller drives. */
    public Remote remote(String userId) {
        return remotes.computeIfAbsent(userId, Remote::new);
    }

    /** The next push data the push service holds for the user, as handleFirebaseMessageData takes it. */
    public Map<String, String> takePush(String userId, long timeoutMs) throws InterruptedException {
        return pushes(userId).poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Whether the user's socket is open. */
    public boolean online(String userId) {
        return sockets.containsKey(userId);
    }

    /** The next request of this type, or body sent to this path, that the user sent; null when none came in time. */
    public JsonObject received(String userId, String typeOrPath, long timeoutMs) throws InterruptedException {
        return record(userId, typeOrPath).poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    private BlockingQueue<JsonObject> record(String userId, String typeOrPath) {
        return received.computeIfAbsent(userId + " " + typeOrPath, key -> new LinkedBlockingQueue<>());
    }

    /** Asks the user's SDK to upload its logs up to this level. */
    public void uploadLogs(String userId, String logLevel) {
        JsonObject payload = new JsonObject();
        payload.addProperty("log_level", logLevel);
        deliver(null, userId, message(COMMAND_COMMON, TYPE_UPLOAD_LOGS, payload));
    }

    /** Closes the user's socket (going away): what comes for them until the SDK reconnects waits for the missed-signal sync. */
    public void drop(String userId) {
        WebSocket socket = sockets.remove(userId);
        if (socket != null) socket.close(1001, "Going away");
    }

    private BlockingQueue<Map<String, String>> pushes(String userId) {
        return pushService.computeIfAbsent(userId, id -> new LinkedBlockingQueue<>());
    }

    // ---- transport ----

    private MockResponse serve(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String body = request.getBody().readUtf8();
        Matcher login = LOGIN.matcher(path);
        if (login.matches() && "POST".equals(request.getMethod())) {
            return login(URLDecoder.decode(login.group(1), StandardCharsets.UTF_8), JsonParser.parseString(body).getAsJsonObject());
        }
        JsonObject envelope = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        if (envelope != null && TYPE_DIAL_RECEIVED.equals(string(envelope, "type"))) {
            return reply(dialReceived(envelope.getAsJsonObject("payload"), request.getHeader("sbcall-short-time-token")));
        }
        boolean upgrade = "websocket".equalsIgnoreCase(request.getHeader("Upgrade"));
        String userId = sessions.get(String.valueOf(upgrade ? request.getRequestUrl().queryParameter("sbcall_session_token")
                : request.getHeader("SBCall-Session-Token")));
        if (userId == null) {
            return reply(error(null, INVALID_SESSION_TOKEN, "Invalid session token")).setResponseCode(401);
        }
        if (upgrade) {
            return new MockResponse().withWebSocketUpgrade(new Socket(userId, request.getRequestUrl().queryParameter("sbcall_client_id")));
        }
        if ("/v1/action/direct_call".equals(path) && envelope != null) {
            JsonObject[] ack = new JsonObject[1];
            exchange(userId, request.getHeader("SBCall-Client-Id"), envelope, a -> ack[0] = a);
            return reply(ack[0] != null ? ack[0] : new JsonObject());
        }
        Matcher items = CUSTOM_ITEMS.matcher(path);
        if (items.matches() && envelope != null) {
            return reply(customItems(userId, items.group(1), "DELETE".equals(request.getMethod()), envelope));
        }
        Matcher invitation = INVITATION.matcher(path);
        if (invitation.matches() && envelope != null) {
            return reply(invitation(userId, invitation.group(1), request.getMethod(), envelope));
        }
        if ("/v1/direct_calls/missed_signal".equals(path)) {
            return reply(missedSignals(userId, request.getRequestUrl().queryParameter("call_ids")));
        }
        if (path.startsWith("/v1/sdk/") || path.matches("/v1/direct_calls/[^/]+/summary")) {
            if (envelope != null) record(userId, path).add(envelope);
            return reply(new JsonObject());
        }
        return reply(error(null, NOT_FOUND, "No such path: " + path)).setResponseCode(404);
    }

    private static MockResponse reply(JsonObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    /** One user's socket: requests in, acks and pushes out. */
    private final class Socket extends WebSocketListener {
        final String userId, clientId;

        Socket(String userId, String clientId) {
            this.userId = userId;
            this.clientId = clientId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.put(userId, webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            exchange(userId, clientId, JsonParser.parseString(text.trim()).getAsJsonObject(), ack -> webSocket.send(ack.toString()));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(userId, webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(userId, webSocket);
        }
    }

    /** Handles one request: the ack goes back first, then the pushes it causes go out. */
    private synchronized void exchange(String userId, String clientId, JsonObject request, Consumer<JsonObject> reply) {
        List<Runnable> pushes = new ArrayList<>();
        record(userId, string(request, "type")).add(request);
        JsonObject ack = handle(userId, clientId, request, pushes);
        if (ack != null) reply.accept(ack);
        pushes.forEach(Runnable::run);
    }

    /** Sends a push to the user: by socket, else it waits for the sync and goes to the push service. */
    private void push(Call call, String userId, String cmd, String type, JsonObject payload) {
        deliver(call, userId, message(cmd, type, payload));
    }

    private void deliver(Call call, String userId, JsonObject message) {
        message.addProperty("message_id", UUID.randomUUID().toString());
        Remote remote = remotes.get(userId);
        WebSocket socket = sockets.get(userId);
        if (remote != null) {
            remote.receive(message);
        } else if (socket == null || !socket.send(delivered(message.deepCopy(), "websocket").toString())) {
            if (call != null) call.missed.computeIfAbsent(userId, id -> new ArrayList<>()).add(message);
            JsonObject data = new JsonObject();
            data.add("command", delivered(message.deepCopy(), "push"));
            data.addProperty("receiver_type", "user");
            pushes(userId).add(Map.of(PUSH_KEY, data.toString()));
        }
    }

    private static JsonObject delivered(JsonObject message, String how) {
        JsonObject info = new JsonObject();
        info.addProperty("type", how);
        message.add("delivery_info", info);
        return message;
    }

    // ---- the server's work ----

    private MockResponse login(String userId, JsonObject body) {
        User user = users.get(userId);
        if (user == null) return reply(error(null, USER_NOT_FOUND, "User not found")).setResponseCode(400);
        if (user.accessToken != null && !user.accessToken.equals(string(body, "access_token"))) {
            return reply(error(null, INVALID_ACCESS_TOKEN, "Invalid access token")).setResponseCode(401);
        }
        JsonObject answer = new JsonObject();
        answer.add("user", user(userId, null));
        answer.addProperty("sbcall_session_token", session(userId));
        answer.addProperty("stats_interval", STATS_INTERVAL);
        return reply(answer);
    }

    private String session(String userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }

    private JsonObject handle(String userId, String clientId, JsonObject request, List<Runnable> pushes) {
        String requestId = string(request, "request_id"), cmd = string(request, "cmd"), type = string(request, "type");
        JsonObject payload = request.getAsJsonObject("payload");
        if (TYPE_DIAL.equals(type)) {
            String calleeId = string(payload, "callee_id");
            if (!users.containsKey(calleeId)) return error(requestId, USER_NOT_FOUND, "Callee not found");
            JsonObject items = payload.has("custom_items") ? payload.getAsJsonObject("custom_items") : new JsonObject();
            Call call = new Call(userId, calleeId, payload.get("is_video_call").getAsBoolean(), items);
            call.callerClient = clientId;
            calls.put(call.id, call);
            JsonObject dial = describe(call);
            dial.add("turn_credential", turnCredential(calleeId));
            dial.add("constraints", payload.get("constraints"));
            dial.add("capabilities", payload.get("capabilities"));
            dial.add("custom_items", items.deepCopy());
            dial.addProperty("sbcall_short_lived_token", call.shortToken);
            pushes.add(() -> push(call, calleeId, COMMAND_DIRECT_CALL, TYPE_DIAL, dial));
            return ack(request, describe(call));
        }
        Call call = calls.get(string(payload, "call_id"));
        if (call == null || !call.has(userId)) {
            return error(requestId, CALL_NOT_FOUND, "Call not found");
        }
        String peer = call.peer(userId);
        if (call.result != null) {
            return ENDS.containsKey(type) ? ack(request, ended(call, userId)) : error(requestId, CALL_ENDED, "Call ended");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("call_id", call.id);
        if (TYPE_ACCEPT.equals(type)) {
            if (!userId.equals(call.callee) || call.acceptedAt != 0) return error(requestId, CALL_ENDED, "Call already accepted");
            call.acceptedAt = System.currentTimeMillis();
            call.calleeClient = clientId;
            JsonObject accept = payload.deepCopy();
            accept.add("turn_credential", turnCredential(peer));
            pushes.add(() -> push(call, peer, COMMAND_DIRECT_CALL, TYPE_ACCEPT, accept));
            call.acceptAck = ack(request, answer).getAsJsonObject("payload");
            return ack(request, answer);
        }
        if (ENDS.containsKey(type)) {
            call.result = ENDS.get(type);
            call.endedBy = userId;
            call.endedAt = System.currentTimeMillis();
            if (userId.equals(call.callee)) call.calleeClient = clientId;
            JsonObject end = ended(call, peer);
            pushes.add(() -> push(call, peer, COMMAND_DIRECT_CALL, type, end));
            JsonObject ack = ack(request, ended(call, userId));
            if (TYPE_DECLINE.equals(type)) call.declineAck = ack.getAsJsonObject("payload");
            return ack;
        }
        if (TYPE_HOLD.equals(type)) {
            boolean onHold = payload.get("is_on_hold").getAsBoolean();
            if (onHold) call.holders.add(userId); else call.holders.remove(userId);
            answer.add("holded_by", GSON.toJsonTree(call.holders));
            answer.add("is_relayed", payload.get("was_relayed"));
            JsonObject hold = answer.deepCopy();
            hold.addProperty("is_peer_on_hold", onHold);
            pushes.add(() -> push(call, peer, cmd, type, hold));
        }
        if (COMMAND_SIGNALING.equals(cmd) || COMMAND_MEDIA_STATUS.equals(cmd)) {
            pushes.add(() -> push(call, peer, cmd, type, payload));
        }
        return ACKS.containsKey(type) ? ack(request, answer) : null;
    }

    private synchronized JsonObject dialReceived(JsonObject payload, String shortToken) {
        Call call = calls.get(string(payload, "call_id"));
        if (call == null || !call.shortToken.equals(shortToken)) return error(null, INVALID_SESSION_TOKEN, "Invalid short-lived token");
        JsonObject received = new JsonObject();
        received.addProperty("call_id", call.id);
        push(call, call.caller, COMMAND_DIRECT_CALL, TYPE_DIAL_RECEIVED, received);
        return new JsonObject();
    }

    /** Updates the call's custom items, or deletes some (all when no keys are given), and tells the other party. */
    private synchronized JsonObject customItems(String userId, String callId, boolean delete, JsonObject body) {
        Call call = calls.get(callId);
        if (call == null || !call.has(userId)) return error(null, CALL_NOT_FOUND, "Call not found");
        JsonArray changed = new JsonArray();
        if (delete) {
            JsonArray keys = body.has("keys") ? body.getAsJsonArray("keys") : GSON.toJsonTree(call.customItems.keySet()).getAsJsonArray();
            keys.forEach(key -> { if (call.customItems.remove(key.getAsString()) != null) changed.add(key); });
        } else if (body.has("custom_items")) {
            body.getAsJsonObject("custom_items").entrySet().forEach(item -> { call.customItems.add(item.getKey(), item.getValue()); changed.add(item.getKey()); });
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("call_id", call.id);
        answer.add("custom_items", call.customItems.deepCopy());
        answer.add(delete ? "deleted" : "updated", changed);
        answer.addProperty("affected_at", System.currentTimeMillis());
        push(call, call.peer(userId), COMMAND_MEDIA_STATUS, delete ? TYPE_DELETE_CUSTOM_ITEMS : TYPE_UPDATE_CUSTOM_ITEMS, answer.deepCopy());
        return answer;
    }

    /** The inviter makes a room and invites the user to it. */
    private synchronized String invite(String inviterId, String inviteeId) {
        JsonObject room = new JsonObject();
        String roomId = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        room.addProperty("room_id", roomId);
        room.addProperty("room_type", RoomType.SMALL_ROOM_FOR_VIDEO.getAsString());
        room.add("state", GSON.toJsonTree(RoomState.OPEN));
        room.addProperty("created_at", now);
        room.addProperty("created_by", inviterId);
        room.addProperty("updated_at", now);
        room.add("custom_items", new JsonObject());
        room.add("current_participants", new JsonArray());
        rooms.put(roomId, room);
        invitations.put(List.of(roomId, inviteeId), inviterId);
        roomPush(inviteeId, TYPE_ROOM_INVITATION_SENT, roomId, inviterId, inviteeId);
        return roomId;
    }

    /** The invitee receives, accepts or declines (PUT), or the inviter cancels (DELETE); the other side is told. */
    private synchronized JsonObject invitation(String userId, String roomId, String method, JsonObject body) {
        boolean cancel = "DELETE".equals(method);
        String invitee = cancel ? string(body, "invitee_id") : userId;
        String inviter = invitations.get(List.of(roomId, String.valueOf(invitee)));
        if (inviter == null || !inviter.equals(cancel ? userId : string(body, "inviter_id"))) {
            return error(null, INVITATION_NOT_FOUND, "Invitation not found");
        }
        String action = string(body, "action");
        if (cancel) {
            roomPush(invitee, TYPE_ROOM_INVITATION_CANCELED, roomId, inviter, invitee);
        } else if (RoomInvitationAction.RECEIVE.getAction().equals(action)) {
            roomPush(inviter, TYPE_ROOM_INVITATION_RECEIVED, roomId, inviter, invitee);
            return new JsonObject();
        } else {
            roomPush(inviter, RoomInvitationAction.ACCEPT.getAction().equals(action) ? TYPE_ROOM_INVITATION_ACCEPTED : TYPE_ROOM_INVITATION_DECLINED,
                    roomId, inviter, invitee);
        }
        invitations.remove(List.of(roomId, invitee));
        return new JsonObject();
    }

    private void roomPush(String userId, String type, String roomId, String inviter, String invitee) {
        JsonObject payload = new JsonObject();
        payload.addProperty("room_id", roomId);
        payload.add("inviter", user(inviter, null));
        payload.add("invitee", user(invitee, null));
        payload.add("room", rooms.get(roomId).deepCopy());
        JsonObject message = new JsonObject();
        message.addProperty("version", 1);
        message.addProperty("call_type", CALL_TYPE_ROOM);
        message.addProperty("type", type);
        message.add("payload", payload);
        deliver(null, userId, message);
    }

    /** The signals the user's socket missed for these calls, with what the client needs to replay them. */
    private synchronized JsonObject missedSignals(String userId, String callIds) {
        JsonArray signals = new JsonArray();
        for (String callId : callIds == null ? new String[0] : callIds.split(",")) {
            Call call = calls.get(callId);
            if (call == null || !call.has(userId)) continue;
            JsonObject signal = new JsonObject();
            signal.addProperty("call_id", call.id);
            signal.add("role", GSON.toJsonTree(userId.equals(call.caller) ? DirectCallUserRole.CALLER : DirectCallUserRole.CALLEE));
            signal.addProperty("caller_id", call.callerClient);
            signal.addProperty("callee_id", call.calleeClient);
            signal.add("accept_response", call.acceptAck);
            signal.add("decline_response", call.declineAck);
            JsonArray commands = new JsonArray();
            call.missed.getOrDefault(userId, List.of()).forEach(commands::add);
            call.missed.remove(userId);
            signal.add("commands", commands);
            signals.add(signal);
        }
        JsonObject answer = new JsonObject();
        answer.add("call_signal", signals);
        return answer;
    }

    // ---- messages ----

    private static JsonObject message(String cmd, String type, JsonObject payload) {
        JsonObject message = new JsonObject();
        message.addProperty("version", 1);
        message.addProperty("cmd", cmd);
        message.addProperty("type", type);
        message.add("payload", payload);
        return message;
    }

    private static JsonObject ack(JsonObject request, JsonObject payload) {
        String type = string(request, "type");
        JsonObject ack = message(TYPE_ALIVE.equals(type) ? COMMAND_SIGNALING : string(request, "cmd"), ACKS.get(type), payload);
        ack.addProperty("request_id", string(request, "request_id"));
        return ack;
    }

    private static JsonObject error(String requestId, int code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("error", true);
        error.addProperty("code", code);
        error.addProperty("message", text);
        if (requestId != null) error.addProperty("request_id", requestId);
        return error;
    }

    private JsonObject user(String userId, DirectCallUserRole role) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("nickname", users.get(userId).nickname);
        user.addProperty("profile_url", "");
        user.add("metadata", new JsonObject());
        user.addProperty("is_active", true);
        if (role != null) user.add("role", GSON.toJsonTree(role));
        return user;
    }

    private JsonObject describe(Call call) {
        JsonObject payload = new JsonObject();
        payload.addProperty("call_id", call.id);
        payload.add("caller", user(call.caller, DirectCallUserRole.CALLER));
        payload.add("callee", user(call.callee, DirectCallUserRole.CALLEE));
        payload.addProperty("is_video_call", call.video);
        return payload;
    }

    /** No TURN server stands here: credentials without relays, so the media goes direct. */
    private static JsonObject turnCredential(String userId) {
        JsonObject turn = new JsonObject();
        turn.addProperty("username", userId);
        turn.addProperty("password", UUID.randomUUID().toString());
        turn.add("turn_urls", new JsonArray());
        turn.add("transport_policy", GSON.toJsonTree(TransportPolicy.ALL));
        return turn;
    }

    /** The call's end as the given party sees it (ended_call). */
    private JsonObject ended(Call call, String viewer) {
        JsonObject log = describe(call);
        JsonArray participants = new JsonArray();
        participants.add(log.remove("caller"));
        participants.add(log.remove("callee"));
        log.add("participants", participants);
        log.add("user_role", GSON.toJsonTree(viewer.equals(call.caller) ? DirectCallUserRole.CALLER : DirectCallUserRole.CALLEE));
        log.addProperty("started_at", call.startedAt);
        log.addProperty("ended_at", call.endedAt);
        log.addProperty("duration", call.acceptedAt == 0 ? 0 : call.endedAt - call.acceptedAt);
        log.addProperty("ended_by", call.endedBy);
        log.add("end_result", GSON.toJsonTree(call.result));
        log.add("custom_items", call.customItems.deepCopy());
        JsonObject payload = new JsonObject();
        payload.addProperty("call_id", call.id);
        payload.add("ended_call", log);
        return payload;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /**
     * A remote user, logged in to this server, that a test or the start drives: dial, accept, end.
     * It answers offers and makes its own through the org.webrtc stand-in, and keeps what it received.
     */
    public final class Remote {
        public final String userId;
        private final String clientId = UUID.randomUUID().toString();
        private final ExecutorService loop = Executors.newSingleThreadExecutor();
        private final LinkedList<JsonObject> received = new LinkedList<>();
        private final Map<String, PeerConnection> media = new ConcurrentHashMap<>();

        private Remote(String userId) {
            if (!users.containsKey(userId)) throw new IllegalArgumentException("No such user: " + userId);
            this.userId = userId;
            session(userId);
        }

        /** Dials the user and returns the new call's id. */
        public String dial(String calleeId, boolean video) {
            return string(send(new DialRequest(calleeId, video, true, video, null, List.of(), null)), "call_id");
        }

        public void accept(String callId) {
            send(new AcceptRequest(callId, true, calls.get(callId).video, List.of()));
        }

        /** Ends the call as the SDK does in its state: cancel while dialing, decline while ringing, end once accepted. */
        public void end(String callId) {
            Call call = calls.get(callId);
            send(call.acceptedAt != 0 ? new EndRequest(callId) : userId.equals(call.caller) ? new CancelRequest(callId) : new DeclineRequest(callId));
        }

        /** Puts the call on hold, or takes it off. */
        public void hold(String callId, boolean onHold) {
            hold(callId, onHold, false);
        }

        /** As hold, saying whether its hold was relayed, which the other side's next hold requests echo. */
        public void hold(String callId, boolean onHold, boolean relayed) {
            send(new HoldRequest(callId, onHold, relayed));
        }

        /** Turns the remote's audio, or video, on or off; the other party is told. */
        public void mediaStatus(String callId, boolean video, boolean enabled) {
            send(video ? new VideoStatusRequest(callId, enabled) : new AudioStatusRequest(callId, enabled));
        }

        public void updateCustomItems(String callId, Map<String, String> items) {
            customItems(userId, callId, false, JsonParser.parseString(new UpdateCustomItemsRequest(callId, items).toJson()).getAsJsonObject());
        }

        public void deleteCustomItems(String callId, Set<String> keys) {
            customItems(userId, callId, true, JsonParser.parseString(new DeleteCustomItemsRequest(callId, keys).toJson()).getAsJsonObject());
        }

        /** Invites the user to a new room and returns its id. */
        public String invite(String inviteeId) {
            return CallServer.this.invite(userId, inviteeId);
        }

        public void cancelInvitation(String roomId, String inviteeId) {
            invitation(userId, roomId, "DELETE", JsonParser.parseString(new RoomCanceledInvitationRequest(roomId, inviteeId).toJson()).getAsJsonObject());
        }

        /** Whether the remote's media for the call is connected. */
        public boolean connected(String callId) {
            PeerConnection pc = media.get(callId);
            return pc != null && pc.connectionState() == PeerConnection.PeerConnectionState.CONNECTED;
        }

        /** Waits for a push of this type and returns its payload, or null when none came in time. */
        public JsonObject take(String type, long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            synchronized (received) {
                for (long left = timeoutMs; left > 0; left = end - System.currentTimeMillis()) {
                    for (Iterator<JsonObject> i = received.iterator(); i.hasNext(); ) {
                        JsonObject message = i.next();
                        if (type.equals(string(message, "type"))) {
                            i.remove();
                            return message.getAsJsonObject("payload");
                        }
                    }
                    received.wait(left);
                }
            }
            return null;
        }

        private JsonObject send(DirectCallRequest request) {
            JsonObject json = JsonParser.parseString(request.toJson()).getAsJsonObject();
            JsonObject[] ack = new JsonObject[1];
            exchange(userId, clientId, json, a -> ack[0] = a);
            if (ack[0] != null && ack[0].has("error")) throw new IllegalStateException(string(ack[0], "message"));
            if (ENDS.containsKey(string(json, "type"))) {
                loop.execute(() -> close(string(ack[0].getAsJsonObject("payload"), "call_id")));
            }
            return ack[0] == null ? null : ack[0].getAsJsonObject("payload");
        }

        void receive(JsonObject message) {
            loop.execute(() -> {
                JsonObject payload = message.getAsJsonObject("payload");
                String type = string(message, "type"), callId = string(payload, "call_id");
                if (TYPE_ACCEPT.equals(type)) {
                    PeerConnection pc = connection(callId);
                    SessionDescription offer = step(o -> pc.createOffer(o, new MediaConstraints()));
                    step(o -> pc.setLocalDescription(o, offer));
                    send(new OfferRequest(callId, encode(offer.description), null));
                } else if (TYPE_OFFER.equals(type)) {
                    PeerConnection pc = connection(callId);
                    step(o -> pc.setRemoteDescription(o, new SessionDescription(SessionDescription.Type.OFFER, decode(string(payload, "sdp")))));
                    SessionDescription answer = step(o -> pc.createAnswer(o, new MediaConstraints()));
                    step(o -> pc.setLocalDescription(o, answer));
                    send(new AnswerRequest(callId, encode(answer.description), string(payload, "peer_connection_id")));
                } else if (TYPE_ANSWER.equals(type)) {
                    step(o -> connection(callId).setRemoteDescription(o, new SessionDescription(SessionDescription.Type.ANSWER, decode(string(payload, "sdp")))));
                } else if (ENDS.containsKey(type)) {
                    close(callId);
                }
                synchronized (received) {
                    received.add(message);
                    received.notifyAll();
                }
            });
        }

        /** The remote's side of the call's media: audio, and video on a video call. */
        private PeerConnection connection(String callId) {
            return media.computeIfAbsent(callId, id -> {
                PeerConnection pc = engine().createPeerConnection(new PeerConnection.RTCConfiguration(List.of()), new Quiet() {
                    @Override
                    public void onIceCandidate(IceCandidate c) {
                        loop.execute(() -> send(new CandidateRequest(id, new Candidate(c.sdp, c.sdpMid, c.sdpMLineIndex), null)));
                    }
                });
                RtpTransceiver.RtpTransceiverInit sendRecv = new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
                pc.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, sendRecv);
                if (calls.get(id).video) pc.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, sendRecv);
                return pc;
            });
        }

        private void close(String callId) {
            PeerConnection pc = media.remove(callId);
            if (pc != null) pc.dispose();
        }
    }

    private static PeerConnectionFactory factory;

    /** The engine keeps the options only, so the remote needs no Android context. */
    private static synchronized PeerConnectionFactory engine() {
        if (factory == null) {
            // The real org.webrtc library requires a non-null application context here and throws
            // on null; this call works only because the engine used here keeps the options and
            // nothing else.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(null).createInitializationOptions());
            factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        }
        return factory;
    }

    /** Runs one offer/answer step of the engine and waits for its result. */
    private static SessionDescription step(Consumer<SdpObserver> call) {
        CompletableFuture<SessionDescription> done = new CompletableFuture<>();
        call.accept(new SdpObserver() {
            public void onCreateSuccess(SessionDescription sdp) { done.complete(sdp); }
            public void onSetSuccess() { done.complete(null); }
            public void onCreateFailure(String error) { done.completeExceptionally(new IllegalStateException(error)); }
            public void onSetFailure(String error) { done.completeExceptionally(new IllegalStateException(error)); }
        });
        return done.join();
    }

    private static String encode(String sdp) {
        String[] wire = new String[1];
        ExtensionsKt.encodeSdp(sdp, s -> { wire[0] = s; return Unit.INSTANCE; });
        return wire[0];
    }

    private static String decode(String wire) {
        String[] sdp = new String[1];
        ExtensionsKt.decodeSdp(wire, s -> { sdp[0] = s; return Unit.INSTANCE; });
        return sdp[0];
    }

    /** The engine connects once both descriptions are set; the remote sends its candidate after its description. */
    private static class Quiet implements PeerConnection.Observer {
        public void onSignalingChange(PeerConnection.SignalingState s) {}
        public void onIceConnectionChange(PeerConnection.IceConnectionState s) {}
        public void onIceConnectionReceivingChange(boolean receiving) {}
        public void onIceGatheringChange(PeerConnection.IceGatheringState s) {}
        public void onIceCandidate(IceCandidate candidate) {}
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {}
        public void onAddStream(MediaStream stream) {}
        public void onRemoveStream(MediaStream stream) {}
        public void onDataChannel(DataChannel channel) {}
        public void onRenegotiationNeeded() {}
    }
}
