// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * A connection that negotiates by SDP offer and answer (Unified Plan, one BUNDLE transport).
 * Work runs on its own signaling thread, as in the native library: creating and setting
 * descriptions is asynchronous, and getters wait for the work queued before them. Setting a
 * local description gathers one candidate; once an offer and its answer are both set, ICE and the
 * connection report CONNECTED. No media is sent over the network.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                this.urls = new ArrayList<>(urls);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }
    }

    /** Payload type, codec name and clock rate (with channels) this engine offers, by preference. */
    private static final String[][] AUDIO_CODECS = {{"111", "opus/48000/2"}, {"103", "ISAC/16000"}, {"9", "G722/8000"}, {"0", "PCMU/8000"}};
    /**
     * WebRTC also offers RTX, RED and FEC payloads and RTP header extensions, none of which these
     * lists or the written SDP carry.
     */
    private static final String[][] VIDEO_CODECS = {{"96", "VP8/90000"}, {"98", "VP9/90000"}, {"102", "H264/90000"}};

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final SecureRandom random = new SecureRandom();
    private final String sessionId = Long.toString(Math.abs(random.nextLong()));
    private final String cname = UUID.randomUUID().toString();
    private final String fingerprint;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final Map<RtpTransceiver, Long> ssrcs = new LinkedHashMap<>();
    private Thread signalingThread;
    private final ExecutorService signaling = Executors.newSingleThreadExecutor(r -> signalingThread = new Thread(r, "signaling_thread"));

    private RTCConfiguration configuration;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private String iceUfrag = randomToken(4);
    private String icePwd = randomToken(24);
    private String gatheredUfrag;
    private IceCandidate localCandidate;
    private int sdpVersion = 1;
    private int nextMid;
    private long connectedAtUs;
    private volatile boolean disposed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration configuration, Observer observer) {
        this.factory = factory;
        this.configuration = configuration;
        this.observer = observer;
        try {
            // The fingerprint hashes random text rather than a certificate, and keyType is never
            // read, since no DTLS handshake runs; WebRTC derives the fingerprint from its
            // generated certificate.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(randomToken(32).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            fingerprint = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** Runs on the signaling thread and waits for the result, as the native calls do. */
    private <T> T onSignaling(Callable<T> work) {
        try {
            if (disposed || Thread.currentThread() == signalingThread) return work.call();
            return signaling.submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable work) {
        try {
            if (!disposed) signaling.execute(work);
        } catch (RejectedExecutionException ignored) {
            // Disposed meanwhile: work for a closed connection is dropped.
        }
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        return onSignaling(() -> {
            RtpTransceiver transceiver = new RtpTransceiver(mediaType, init);
            transceivers.add(transceiver);
            return transceiver;
        });
    }

    public List<RtpTransceiver> getTransceivers() {
        return onSignaling(() -> new ArrayList<>(transceivers));
    }

    public SessionDescription getLocalDescription() {
        return onSignaling(() -> localDescription);
    }

    public SessionDescription getRemoteDescription() {
        return onSignaling(() -> remoteDescription);
    }

    public PeerConnectionState connectionState() {
        return onSignaling(() -> connectionState);
    }

    public boolean setConfiguration(RTCConfiguration config) {
        return onSignaling(() -> {
            // Every change is accepted and takes effect at the next gathering; WebRTC returns
            // false for changes it forbids, such as a new bundle or RTCP-mux policy.
            configuration = config;
            return true;
        });
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_LOCAL_OFFER) {
                sdpObserver.onCreateFailure("CreateOffer called in state " + signalingState);
                return;
            }
            if ("true".equals(constraints.find("IceRestart"))) {
                iceUfrag = randomToken(4);
                icePwd = randomToken(24);
            }
            List<Section> sections = new ArrayList<>();
            for (RtpTransceiver t : transceivers) {
                if (t.mid == null) t.mid = Integer.toString(nextMid++);
                sections.add(new Section(t.getMediaType(), t.mid, t.getDirection(), offeredCodecs(t.getMediaType()), t));
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, write(sections, "actpass")));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called in state " + signalingState);
                return;
            }
            List<Section> sections = new ArrayList<>();
            for (Section remote : parse(remoteDescription.description)) {
                RtpTransceiver t = findByMid(remote.mid);
                RtpTransceiver.RtpTransceiverDirection mine = t != null ? t.getDirection() : RtpTransceiver.RtpTransceiverDirection.INACTIVE;
                RtpTransceiver.RtpTransceiverDirection direction = RtpTransceiver.RtpTransceiverDirection.of(
                        mine.sends() && remote.direction.receives(), mine.receives() && remote.direction.sends());
                List<String[]> codecs = new ArrayList<>();
                for (String[] codec : remote.codecs) {
                    for (String[] own : offeredCodecs(remote.kind)) if (own[1].equalsIgnoreCase(codec[1])) codecs.add(codec);
                }
                sections.add(new Section(remote.kind, remote.mid, direction, codecs, t));
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, write(sections, "active")));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            SignalingState next = nextState(sdp.type, true);
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            // Any local SDP is stored as given, without the parsing and validation WebRTC applies
            // before accepting a local description.
            localDescription = sdp;
            changeSignalingState(next);
            sdpObserver.onSetSuccess();
            gather();
            if (next == SignalingState.STABLE) negotiated();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            SignalingState next = nextState(sdp.type, false);
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            // Only m= lines, mids, rtpmaps and directions are read; the remote ICE credentials,
            // fingerprint and candidate lines, which WebRTC applies to the transport, are ignored.
            List<Section> sections = parse(sdp.description);
            if (sections.isEmpty()) {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: no media section");
                return;
            }
            if (sdp.type == SessionDescription.Type.OFFER) {
                for (Section section : sections) adoptTransceiver(section);
            }
            remoteDescription = sdp;
            changeSignalingState(next);
            sdpObserver.onSetSuccess();
            if (next == SignalingState.STABLE) negotiated();
        });
    }

    /** The media section of a remote offer is matched to a transceiver by mid, or gets a new one. */
    private void adoptTransceiver(Section section) {
        if (findByMid(section.mid) != null) return;
        for (RtpTransceiver t : transceivers) {
            if (t.mid == null && t.getMediaType() == section.kind) {
                t.mid = section.mid;
                return;
            }
        }
        RtpTransceiver t = new RtpTransceiver(section.kind, new RtpTransceiver.RtpTransceiverInit(
                section.direction.sends() ? RtpTransceiver.RtpTransceiverDirection.RECV_ONLY : RtpTransceiver.RtpTransceiverDirection.INACTIVE));
        t.mid = section.mid;
        transceivers.add(t);
        // onTrack fires only for a newly created transceiver, even when the remote side does not
        // send; WebRTC fires it for any transceiver, new or matched, whose remote side starts
        // sending.
        observer.onTrack(t);
    }

    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        if (disposed) return null;
        if (type == SessionDescription.Type.OFFER) {
            SignalingState have = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
            return signalingState == SignalingState.STABLE || signalingState == have ? have : null;
        }
        if (type == SessionDescription.Type.ANSWER) {
            SignalingState expected = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
            return signalingState == expected ? SignalingState.STABLE : null;
        }
        // Provisional answers and rollback are refused here; WebRTC accepts both.
        return null;
    }

    private void changeSignalingState(SignalingState next) {
        if (signalingState == next) return;
        signalingState = next;
        observer.onSignalingChange(next);
    }

    /** One candidate per ICE credentials: a host candidate, or a relay one when only relays may be used. */
    private void gather() {
        if (iceUfrag.equals(gatheredUfrag) || transceivers.isEmpty()) return;
        gatheredUfrag = iceUfrag;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        // The only host address is loopback, where WebRTC gathers on every network interface and
        // asks STUN servers for server-reflexive candidates.
        String address = InetAddress.getLoopbackAddress().getHostAddress();
        String type = "host";
        if (configuration.iceTransportsType == IceTransportsType.NONE) {
            address = null;
        } else if (configuration.iceTransportsType != IceTransportsType.ALL) {
            address = null;
            for (IceServer server : configuration.iceServers) {
                for (String url : server.urls) {
                    if (address == null && url.startsWith("turn")) {
                        // The relay address is the TURN server's own host; no allocation is
                        // requested from it as WebRTC would.
                        address = URI.create(url.replaceFirst("^turns?:", "turn://")).getHost();
                        type = "relay";
                    }
                }
            }
        }
        if (address != null) {
            int port = 49152 + random.nextInt(16384);
            String foundation = Integer.toString(Math.abs(random.nextInt()));
            long priority = "host".equals(type) ? 2122260223L : 41885439L;
            RtpTransceiver first = transceivers.get(0);
            localCandidate = new IceCandidate(first.mid != null ? first.mid : "0", 0,
                    "candidate:" + foundation + " 1 udp " + priority + " " + address + " " + port + " typ " + type
                            + " generation 0 ufrag " + iceUfrag + " network-id 1");
            observer.onIceCandidate(localCandidate);
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** An offer and its answer are both applied: directions are settled and the transport is up. */
    private void negotiated() {
        // The answer holds the directions; the offerer sees them from the other side.
        boolean localAnswer = localDescription.type == SessionDescription.Type.ANSWER;
        for (Section section : parse(localAnswer ? localDescription.description : remoteDescription.description)) {
            RtpTransceiver t = findByMid(section.mid);
            if (t != null) t.setCurrentDirection(localAnswer ? section.direction
                    : RtpTransceiver.RtpTransceiverDirection.of(section.direction.receives(), section.direction.sends()));
        }
        // Connection is declared at once, with no remote candidate or connectivity check; WebRTC
        // reaches CONNECTED only after ICE checks succeed.
        if (iceConnectionState == IceConnectionState.CONNECTED) return;
        observer.onIceConnectionChange(iceConnectionState = IceConnectionState.CHECKING);
        observer.onConnectionChange(connectionState = PeerConnectionState.CONNECTING);
        observer.onIceConnectionReceivingChange(true);
        observer.onIceConnectionChange(iceConnectionState = IceConnectionState.CONNECTED);
        observer.onConnectionChange(connectionState = PeerConnectionState.CONNECTED);
        connectedAtUs = System.currentTimeMillis() * 1000;
        factory.onConnected();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return onSignaling(() -> {
            if (remoteDescription == null) return false;
            // Any candidate text is kept; WebRTC parses it and returns false when it is malformed.
            remoteCandidates.add(candidate);
            return true;
        });
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return onSignaling(() -> {
            boolean removed = false;
            for (IceCandidate c : candidates) {
                removed |= remoteCandidates.removeIf(r -> r.sdp.equals(c.sdp));
            }
            return removed;
        });
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        if (callback != null) post(() -> callback.onStatsDelivered(collectStats()));
    }

    /** W3C stats of what this engine holds: transport, candidates, codecs and per-section RTP. */
    private RTCStatsReport collectStats() {
        long now = System.currentTimeMillis() * 1000;
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        boolean connected = iceConnectionState == IceConnectionState.CONNECTED;
        long seconds = connected ? (now - connectedAtUs) / 1_000_000 : 0;
        Map<String, Object> transport = new LinkedHashMap<>();
        transport.put("dtlsState", connected ? "connected" : "new");
        transport.put("iceState", iceConnectionState.name().toLowerCase());
        String localId = connected && localCandidate != null ? candidateStat(stats, now, "local-candidate", localCandidate) : null;
        String remoteId = localId != null && !remoteCandidates.isEmpty() ? candidateStat(stats, now, "remote-candidate", remoteCandidates.get(0)) : null;
        if (remoteId != null) {
            String pairId = "CP" + localId.substring(1) + "_" + remoteId.substring(1);
            Map<String, Object> pair = new LinkedHashMap<>();
            pair.put("transportId", "T01");
            pair.put("localCandidateId", localId);
            pair.put("remoteCandidateId", remoteId);
            pair.put("state", "succeeded");
            pair.put("nominated", true);
            // Round trip time, like loss and jitter below, is a fixed zero; WebRTC measures these
            // from STUN and RTCP traffic.
            pair.put("currentRoundTripTime", 0.0);
            stats.put(pairId, new RTCStats(now, "candidate-pair", pairId, pair));
            transport.put("selectedCandidatePairId", pairId);
        }
        stats.put("T01", new RTCStats(now, "transport", "T01", transport));
        if (localDescription == null || remoteDescription == null) return new RTCStatsReport(now, stats);
        for (Section section : parse(localDescription.description)) {
            RtpTransceiver t = findByMid(section.mid);
            if (t == null || t.getCurrentDirection() == null || section.codecs.isEmpty()) continue;
            boolean audio = section.kind == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
            String[] codec = section.codecs.get(0);
            String codecId = "CIT01_" + codec[0];
            Map<String, Object> codecMembers = new LinkedHashMap<>();
            String[] name = codec[1].split("/");
            codecMembers.put("payloadType", Long.parseLong(codec[0]));
            codecMembers.put("mimeType", (audio ? "audio/" : "video/") + name[0]);
            codecMembers.put("clockRate", Long.parseLong(name[1]));
            if (name.length > 2) codecMembers.put("channels", Long.parseLong(name[2]));
            stats.put(codecId, new RTCStats(now, "codec", codecId, codecMembers));
            // Audio flows in 10 ms buffers through the device module; no video is carried.
            long sent = audio && factory.audioDeviceModule != null ? factory.audioDeviceModule.getRecordedBuffers() : 0;
            long received = audio && factory.audioDeviceModule != null ? factory.audioDeviceModule.getPlayedBuffers() : 0;
            if (t.getCurrentDirection().sends()) {
                Map<String, Object> out = rtpMembers(section, codecId);
                out.put("packetsSent", sent);
                // Bytes are a fixed 960 per buffer and the video counters stay zero; WebRTC
                // reports what its RTP streams actually carried.
                out.put("bytesSent", BigInteger.valueOf(sent * 960));
                if (!audio) {
                    out.put("framesEncoded", 0L);
                    out.put("framesSent", 0L);
                }
                String id = "OT01" + (audio ? "A" : "V") + ssrcs.get(t);
                stats.put(id, new RTCStats(now, "outbound-rtp", id, out));
            }
            if (t.getCurrentDirection().receives()) {
                Map<String, Object> in = rtpMembers(section, codecId);
                in.put("trackIdentifier", t.getReceiver().track().id());
                in.put("packetsReceived", received);
                in.put("bytesReceived", BigInteger.valueOf(received * 960));
                in.put("packetsLost", 0);
                in.put("jitter", 0.0);
                if (audio) {
                    in.put("totalSamplesReceived", BigInteger.valueOf(received * 480));
                    in.put("totalSamplesDuration", seconds * 1.0);
                } else {
                    in.put("framesDecoded", 0L);
                    in.put("framesReceived", 0L);
                    in.put("freezeCount", 0L);
                    in.put("totalFreezesDuration", 0.0);
                }
                String id = "IT01" + (audio ? "A" : "V") + section.mid;
                stats.put(id, new RTCStats(now, "inbound-rtp", id, in));
            }
        }
        return new RTCStatsReport(now, stats);
    }

    private Map<String, Object> rtpMembers(Section section, String codecId) {
        Map<String, Object> members = new LinkedHashMap<>();
        members.put("kind", section.kind == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? "audio" : "video");
        members.put("mid", section.mid);
        members.put("transportId", "T01");
        members.put("codecId", codecId);
        return members;
    }

    /** The stats id of a candidate line, or null when the line is not "candidate:F C proto prio addr port typ T". */
    private String candidateStat(Map<String, RTCStats> stats, long now, String type, IceCandidate candidate) {
        String[] f = candidate.sdp.replaceFirst("^a=", "").split(" ");
        if (f.length < 8 || !f[0].startsWith("candidate:") || !f[3].matches("\\d+") || !f[5].matches("\\d+")) return null;
        String id = "I" + f[0].substring(10);
        Map<String, Object> members = new LinkedHashMap<>();
        members.put("transportId", "T01");
        members.put("protocol", f[2]);
        members.put("priority", Long.parseLong(f[3]));
        members.put("address", f[4]);
        members.put("port", Integer.parseInt(f[5]));
        members.put("candidateType", f[7]);
        stats.put(id, new RTCStats(now, type, id, members));
        return id;
    }

    public void dispose() {
        onSignaling(() -> {
            if (disposed) return null;
            for (RtpTransceiver t : transceivers) t.getReceiver().track().dispose();
            signalingState = SignalingState.CLOSED;
            iceConnectionState = IceConnectionState.CLOSED;
            connectionState = PeerConnectionState.CLOSED;
            disposed = true;
            return null;
        });
        signaling.shutdown();
    }

    private RtpTransceiver findByMid(String mid) {
        for (RtpTransceiver t : transceivers) if (mid != null && mid.equals(t.mid)) return t;
        return null;
    }

    private List<String[]> offeredCodecs(MediaStreamTrack.MediaType kind) {
        List<String[]> codecs = new ArrayList<>();
        Collections.addAll(codecs, kind == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? AUDIO_CODECS : VIDEO_CODECS);
        return codecs;
    }

    /** One m= section: kind, mid, direction and (payload type, codec) pairs. */
    private static final class Section {
        final MediaStreamTrack.MediaType kind;
        final String mid;
        final RtpTransceiver.RtpTransceiverDirection direction;
        final List<String[]> codecs;
        final RtpTransceiver transceiver;

        Section(MediaStreamTrack.MediaType kind, String mid, RtpTransceiver.RtpTransceiverDirection direction, List<String[]> codecs, RtpTransceiver transceiver) {
            this.kind = kind;
            this.mid = mid;
            this.direction = direction;
            this.codecs = codecs;
            this.transceiver = transceiver;
        }
    }

    private static List<Section> parse(String sdp) {
        List<Section> sections = new ArrayList<>();
        MediaStreamTrack.MediaType kind = null;
        String mid = null;
        RtpTransceiver.RtpTransceiverDirection direction = null;
        List<String[]> codecs = new ArrayList<>();
        for (String line : (sdp + "\nm=end").split("\r?\n")) {
            if (line.startsWith("m=")) {
                if (kind != null) sections.add(new Section(kind, mid, direction != null ? direction : RtpTransceiver.RtpTransceiverDirection.SEND_RECV, codecs, null));
                kind = line.startsWith("m=audio") ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
                        : line.startsWith("m=video") ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : null;
                mid = null;
                direction = null;
                codecs = new ArrayList<>();
            } else if (line.startsWith("a=mid:")) {
                mid = line.substring(6).trim();
            } else if (line.startsWith("a=rtpmap:")) {
                String[] f = line.substring(9).trim().split(" ", 2);
                if (f.length == 2) codecs.add(f);
            } else if (line.startsWith("a=") && RtpTransceiver.RtpTransceiverDirection.fromSdp(line.substring(2).trim()) != null) {
                direction = RtpTransceiver.RtpTransceiverDirection.fromSdp(line.substring(2).trim());
            }
        }
        return sections;
    }

    private String write(List<Section> sections, String setup) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n").append("o=- ").append(sessionId).append(' ').append(sdpVersion++).append(" IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n").append("t=0 0\r\n").append("a=group:BUNDLE");
        for (Section s : sections) sdp.append(' ').append(s.mid);
        sdp.append("\r\n").append("a=msid-semantic: WMS\r\n");
        for (Section s : sections) {
            boolean audio = s.kind == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
            sdp.append("m=").append(audio ? "audio" : "video").append(s.codecs.isEmpty() ? " 0" : " 9").append(" UDP/TLS/RTP/SAVPF");
            for (String[] codec : s.codecs) sdp.append(' ').append(codec[0]);
            sdp.append("\r\n").append("c=IN IP4 0.0.0.0\r\n").append("a=rtcp:9 IN IP4 0.0.0.0\r\n")
                    .append("a=ice-ufrag:").append(iceUfrag).append("\r\n").append("a=ice-pwd:").append(icePwd).append("\r\n")
                    .append("a=ice-options:trickle\r\n").append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n")
                    .append("a=setup:").append(setup).append("\r\n").append("a=mid:").append(s.mid).append("\r\n")
                    .append("a=").append(s.direction.sdp).append("\r\n").append("a=rtcp-mux\r\n");
            for (String[] codec : s.codecs) {
                sdp.append("a=rtpmap:").append(codec[0]).append(' ').append(codec[1]).append("\r\n");
                if (codec[1].startsWith("H264/")) {
                    sdp.append("a=fmtp:").append(codec[0]).append(" level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=")
                            .append(factory.videoEncoderFactory.isH264HighProfile() ? "640c1f" : "42e01f").append("\r\n");
                }
            }
            if (s.direction.sends() && s.transceiver != null) {
                Long ssrc = ssrcs.get(s.transceiver);
                if (ssrc == null) ssrcs.put(s.transceiver, ssrc = (long) random.nextInt(Integer.MAX_VALUE));
                MediaStreamTrack track = s.transceiver.getSender().track();
                List<String> streams = s.transceiver.getSender().getStreams();
                if (track != null) sdp.append("a=msid:").append(streams.isEmpty() ? "-" : streams.get(0)).append(' ').append(track.id()).append("\r\n");
                sdp.append("a=ssrc:").append(ssrc).append(" cname:").append(cname).append("\r\n");
            }
        }
        return sdp.toString();
    }
}
