/*
 * The public entry points narrow down to one private send per attempt. sendRequest turns a text
 * body into UTF-8 bytes; sendBytesRequest builds the URL once and loops over attempts; send
 * configures one connection, writes the body and reads the answer through readAll. The retry count
 * and the timeout come from the caller. A status of 400 or more is returned as a normal Response,
 * not thrown.
 */
package com.caldefen.android;

import android.content.Context;
import android.text.TextUtils;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureSSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends one HTTP request to baseUrl + path and returns the status code with the body, whatever
 * the status. https goes through SecureSSLSocketFactory. An I/O failure is tried again up to
 * retry more times and then thrown.
 */
public final class HttpRequestHelper {

    private HttpRequestHelper() {
    }

    public static Response sendRequest(final String baseUrl, final String path, final String contentType, final String body,
                                       final Context context, final String authCode, final int retry, final int timeoutMs,
                                       final String method) throws Exception {
        // A null body stays null, so no output stream is opened and nothing is sent.
        return sendBytesRequest(baseUrl, path, contentType, body == null ? null : body.getBytes(StandardCharsets.UTF_8),
                context, authCode, retry, timeoutMs, method);
    }

    public static Response sendBytesRequest(final String baseUrl, final String path, final String contentType, final byte[] body,
                                            final Context context, final String authCode, final int retry, final int timeoutMs,
                                            final String method) throws Exception {
        final URL url = new URL(baseUrl + (path == null ? "" : path));
        // With retry 2 there are at most 3 attempts; 0 or a negative value allows exactly one.
        // Attempts follow each other with no wait in between.
        for (int attempt = 0; ; attempt++) {
            try {
                return send(url, contentType, body, authCode, timeoutMs, method);
            } catch (IOException e) {
                if (attempt >= retry) {
                    throw e;
                }
            }
        }
    }

    private static Response send(final URL url, final String contentType, final byte[] body, final String authCode,
                                 final int timeoutMs, final String method) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new SecureSSLSocketFactory());
            }
            connection.setRequestMethod(method);
            // The connect timeout and the read timeout are separate limits, so one attempt can
            // take longer than timeoutMs in total.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (!TextUtils.isEmpty(authCode)) {
                connection.setRequestProperty("Authorization", authCode);
            }
            if (body != null) {
                // Output must be enabled before getOutputStream is called; without it the body
                // cannot be written.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            final int code = connection.getResponseCode();
            // getInputStream throws for error statuses, which is why the error stream is read
            // instead. It can be null when the server sent no body.
            final InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, readAll(stream));
        } finally {
            // Runs after every attempt, successful or not, so a retry always opens a new
            // connection.
            connection.disconnect();
        }
    }

    private static byte[] readAll(final InputStream stream) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream, such as an error with no body, gives an empty array rather than an
        // exception.
        if (stream == null) {
            return out.toByteArray();
        }
        try (InputStream in = stream) {
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
