/*
 * Stand-in for the protection SDK's tracking server (SdkConfig.serverUrl and tiServerUrl): a
 * loopback HTTP server that records each request it receives (method, path with query, body) and
 * answers every path alike, without knowing the SDK's endpoints, with the status and JSON body
 * last set. The body holds only the fields the SDK's callers parse: the data sync check's a, b
 * and c and the threat info answer's a (Gson reads "0" as 0 and 0 as "0").
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TrackingServer implements AutoCloseable {

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String body;

        Received(final String method, final String path, final String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    public final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private final HttpServer server;
    private volatile int status = 200;
    private volatile String body = "{\"a\":\"0\",\"b\":0,\"c\":0}";

    public TrackingServer() throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** The base URL the SDK's paths are appended to. */
    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
    }

    /** Answers the requests that follow with this status (400 and above refuse them) and body. */
    public void answer(final int status, final String body) {
        this.status = status;
        this.body = body;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        this.received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        final byte[] out = this.body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(this.status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    @Override
    public void close() {
        this.server.stop(0);
    }
}
