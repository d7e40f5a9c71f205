/*
 * Adapts an org.apache.http SSLSocketFactory so that its sockets come from SSLContexts built with
 * CertTrustManagers. The no-arg socket uses the default trust manager and the layered socket uses
 * the trust manager for its host. Each public createSocket calls a static vg_createSocket helper
 * and falls back to the context made in the constructor if that helper throws
 * KeyManagementException or NoSuchAlgorithmException. configureSocket then sets the enabled
 * protocols on the result.
 */
package com.caldefen.android.secure.net;

import com.caldefen.android.CertTrustManagers;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@Deprecated
public class StrictSSLSocketFactory extends SSLSocketFactory {
   // Delta-encoded table that the obfuscated strings are decoded from.
   private static final byte[] ENCODED = {13, -15, -96, -55, 15, 8, -4, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 84,
         -78, -1, 79, -72, -7, -4, -1, 0, 7, -12, 2, 63, -72, 11, 6, -20, 75, -51, -13, 10, -14, 3, 6, 5, 54, -69,
         14, 2, -18, 3, 13, 55, -64, 9, -15, 70, -37, -33, 2, 9, 6, -17, 33, 0, 7, -7, -28, 12, -8, 6, -15, 46, -27,
         -2, -17, 5, -3, -7, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 76, -43, -28, 12, -8, 6, -15, 84, -83, 4,
         12, -8, 6, -15, 72, 12, -51, -33, 2, 9, -5, 7, 71, -72, -7, -4, -1, 72, 12, -73, -5, -6, 84, -80, 1, -3, -2,
         72, 12, -66, -13, 0, 3, 7, 4, -13, 78, -65, -20, 1, 5, 44, -41, -3, -4, 14, 60, 9, -72, -7, -4, -1, 58, 26,
         8, -7, -35, 69, -44, -6, 9, 8, 68, -78, -1, -5, 84, -69, -9, 13, -1, -10, 7, 69, -80, -2, 3, -5, 5, 12, -12,
         3, 61, -68, 71, 12, -51, 0, 7, -42, 67, 7, 12, -52, 8, -7, -35, 69, 5, 12, -52, 8, -7, -35, 69, 3, -3, 5,
         12, -52, 8, -7, -35, 69, 3, -4, 15, 8, -4, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 84, -72, -7, -4,
         -1, 8, -7, -35, 69, 3, -4, 8, -7, -35, 69, 3, -3};
   /**
    * Read-only in the code shown; it is combined into decode arguments by subtraction and bitwise
    * OR.
    */
   private static int decodeSeed = 37;
   /**
    * Assigned only in the constructor and used only by the fallback paths of both createSocket
    * overloads.
    */
   private SSLContext sslContext;

   public StrictSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
      // Passes a null KeyStore to the Apache superclass. Socket creation below uses its own
      // SSLContexts.
      super((KeyStore)null);
      // The protocol name uses the same decode arguments as the getInstance calls in both
      // vg_createSocket helpers.
      SSLContext context = SSLContext.getInstance(decode(ENCODED[155], ENCODED[155] >>> 1, ENCODED[16]));
      this.sslContext = context;
      context.init(null, new TrustManager[]{CertTrustManagers.getDefaultTrustManager()}, null);
   }

   // Decodes an obfuscated string from the table.
   private static String decode(int lengthParam, int startParam, int offset) {
      // The result has 76 - lengthParam characters, so 73 gives 3. The first character is 118 -
      // startParam, and each later one subtracts the next entry, starting at table[239 - offset].
      int length = 76 - lengthParam;
      byte[] table = ENCODED;
      int index = 238 - offset;
      int current = 118 - startParam;
      byte[] chars = new byte[length];
      int last = length - 1;
      int position = 0;

      while(true) {
         chars[position] = (byte)current;
         // Incremented before the last-character check, so the final pass also moves the index,
         // though that value is never read.
         index++;
         if(position == last) {
            return new String(chars, 0).intern();
         }

         position++;
         current -= table[index];
      }
   }

   /**
    * Replaces the socket's enabled protocols with three decoded names and returns the same socket.
    */
   private static Socket configureSocket(Socket socket) {
      if(socket instanceof SSLSocket) {
         // If setEnabledProtocols rejects any name with IllegalArgumentException, the cipher-suite
         // call after it is skipped, and the socket keeps the protocols and ciphers it had.
         try {
            ((SSLSocket)socket).setEnabledProtocols(new String[]{decode(ENCODED[110], decodeSeed - 3, 87), decode(ENCODED[155], ENCODED[155] >>> 1, ENCODED[26]), decode(ENCODED[155], ENCODED[155] >>> 1, ENCODED[16])});
            ((SSLSocket)socket).setEnabledCipherSuites(((SSLSocket)socket).getEnabledCipherSuites());
         } catch (IllegalArgumentException exception) {
            decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
            decode(-ENCODED[60], -ENCODED[36], -ENCODED[96]);
            exception.getMessage();
         }
      }

      return socket;
   }

   /**
    * Returns an unconnected socket from a fresh context with the default trust manager. The caller
    * connects it later.
    */
   public static Socket vg_createSocket() throws IOException, NoSuchAlgorithmException, KeyManagementException {
      decode(-ENCODED[117], ENCODED[40], 213);
      decode(decodeSeed | 0x10, ENCODED[26], ENCODED[26] | 0xeb);
      SSLContext context = SSLContext.getInstance(decode(ENCODED[155], ENCODED[155] >>> 1, ENCODED[16]));
      context.init(null, new TrustManager[]{CertTrustManagers.getDefaultTrustManager()}, null);
      return context.getSocketFactory().createSocket();
   }

   public static Socket vg_createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, NoSuchAlgorithmException, KeyManagementException {
      decode(-ENCODED[117], ENCODED[40], 213);
      decode(ENCODED[50] + 1, ENCODED[26], ENCODED[26] | 0x19);
      SSLContext context = SSLContext.getInstance(decode(ENCODED[155], ENCODED[155] >>> 1, ENCODED[16]));
      // Trust here depends on the host name given for the layered connection, not on the default
      // trust manager the constructor uses.
      context.init(null, new TrustManager[]{CertTrustManagers.getTrustManagerForHost(host)}, null);
      return context.getSocketFactory().createSocket(socket, host, port, autoClose);
   }

   @Override
   public Socket createSocket() throws IOException {
      // Only KeyManagementException and NoSuchAlgorithmException lead to the fallback below. An
      // IOException propagates directly.
      try {
         return configureSocket(vg_createSocket());
      } catch (KeyManagementException exception) {
         decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
         decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
      } catch (NoSuchAlgorithmException exception) {
         decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
         decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
      }

      return configureSocket(this.sslContext.getSocketFactory().createSocket());
   }

   @Override
   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
      decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
      decode(ENCODED[26], -ENCODED[10], 162);

      try {
         return configureSocket(vg_createSocket(socket, host, port, autoClose));
      } catch (KeyManagementException exception) {
         decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
         decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
      } catch (NoSuchAlgorithmException exception) {
         decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
         decode(ENCODED[151], -ENCODED[10], -ENCODED[10] | 0xc0);
      }

      // Uses the constructor's default-trust context, so on this path the host-specific trust
      // manager is not applied.
      return configureSocket(this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose));
   }
}
