/*
 * Extends Apache DefaultHttpClient so that its connection manager registers two schemes. One uses
 * the plain socket factory on port 80, and the other uses a StrictSSLSocketFactory with strict
 * hostname verification on port 443. DefaultHttpClient calls createClientConnectionManager itself
 * when it first needs a manager, so callers get this registry just by constructing the client. The
 * scheme names come from decodeString at run time.
 */
package com.caldefen.android.secure.net;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

@Deprecated
public class SecureHttpClient extends DefaultHttpClient {
    
    private static final byte[] lookupTable = new byte[]{29, 7, -101, 90, -13, 1, 62, -73, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -70, 13, 1, -19, 2, 12, 54, -65, 8, -16, 69, -38, -19, 1, -19, 2, 12, 28, -45, -1, 3, 44, -42, 2, 3, -10, -7, -13, -1, 3, -4, -13, -1, 3};

    public SecureHttpClient() {
        super();
    }

    public SecureHttpClient(HttpParams params) {
        super(params);
    }

    /**
     * Any exception while building the factory is caught, and null is returned in its place.
     */
    private static StrictSSLSocketFactory createStrictSocketFactory() {
        StrictSSLSocketFactory sslSocketFactory = null;
        try {
            sslSocketFactory = new StrictSSLSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            decodeString(lookupTable[5] - 1, lookupTable[5] - 1, lookupTable[5] - 1).intern();
            decodeString(lookupTable[5] - 1, lookupTable[5] - 1, lookupTable[5] - 1).intern();
        }

        return sslSocketFactory;
    }
    
    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Builds 44 - lengthSeed bytes, so lengthSeed 40 gives 4. The first byte is
        // valueSeed*5+99. Each later byte subtracts the next table entry and 1, reading from index
        // indexSeed+4 onward.
        byte[] out = new byte[44 - lengthSeed];
        int i = indexSeed + 4;
        byte[] table = lookupTable;
        int j = valueSeed * 5 + 99;
        int k = 0;
        int l = i;
        for (;;) {
            out[k] = ((byte) j);
            if (k == out.length - 1) {
                break;
            }
            k += 1;
            j = j - table[l] - 1;
            l += 1;
        }
        return new String(out, 0);
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme(decodeString(47, lookupTable[5], 40).intern(), PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme(decodeString(lookupTable[41] - 1, lookupTable[5], lookupTable[5] | 38).intern(), createStrictSocketFactory(), 443));
        // SingleClientConnManager hands out one connection at a time and reuses the client's own
        // params.
        return new SingleClientConnManager(getParams(), schemeRegistry);
    }

}
