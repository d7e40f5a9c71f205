/*
 * A queue entry. id stays 0 until DatabaseHandler stores the request or reads it back from the
 * database. method holds an HttpMethod index.
 */
package com.caldefen.android.internal.vguard.cache;

/**
 * A request queued for ProcessHttpRequestIntentService: its type (the service path), its body and
 * its HTTP method.
 */
public class HttpRequest {

    public int id;
    public String requestType;
    public String payload;
    public int method;

    public HttpRequest(final String requestType, final String payload, final int method) {
        this.requestType = requestType;
        this.payload = payload;
        this.method = method;
    }

    public enum HttpMethod {
        GET, POST, PUT, DELETE;

        /**
         * GET is 0, POST 1, PUT 2 and DELETE 3. Reordering the constants would change the meaning
         * of rows that are already stored.
         */
        public int getIndex() {
            return ordinal();
        }
    }
}
