/*
 * Creates TLS client sockets whose certificate checking is chosen per destination host. Each
 * public createSocket overload hands its arguments to a private helper that builds a fresh
 * SSLContext from CertTrustManagers.getTrustManagerForHost and this factory's key managers. If
 * that helper throws KeyManagementException or NoSuchAlgorithmException, the overload opens the
 * socket from the context built in the constructor instead, while IOException passes straight to
 * the caller. Every socket returned goes through inspectSocket, and the cipher-suite lists come
 * from the constructor's context.
 */
package com.caldefen.android.secure.net;

import com.caldefen.android.CertTrustManagers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;
import java.util.Objects;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SecureSSLSocketFactory extends SSLSocketFactory {
   // Delta-encoded table that the obfuscated strings are decoded from.
   private static final byte[] ENCODED = {104, 18, -31, -10, 0, -7, 15, -13, -4, 19, -15, -18, 28, -12, 8, -6, 15, -76, 43,
         33, -2, -9, 5, -7, -71, 72, 7, 4, 1, -72, -12, 73, 5, 6, -84, 80, -1, 3, 2, -72, -12, 41, 37, -9, 15, -51,
         35, 0, 14, -13, 14, 0, -83, 76, 3, -12, -2, 11, -36, 39, 4, 1, -72, -12, 73, 5, 6, -84, 76, 3, -12, -2, 11,
         -28, 31, 3, 2, -75, -9, 72, 7, 4, 1, -58, -26, 12, -2, -63, 72, -11, -6, 20, -75, 51, 13, -10, 14, -3, -6,
         -5, -54, 69, -14, -2, 18, -3, -13, -55, 64, -9, 15, -70, 37, 33, -2, -9, -6, 17, -33, 0, -7, 7, 28, -12, 8,
         -6, 15, -46, 27, 2, 17, -5, 3, 7, 15, -13, -4, 19, -15, -18, 28, -12, 8, -6, 15, -76, 43, 28, -12, 8, -6,
         15, -84, 83, -4, -12, 8, -6, 15, -72, -12, 51, 33, -2, -9, 5, -7, -71, 72, 7, 4, 1, -72, -12, 73, 5, 6, -84,
         80, -1, 3, 2, -72, -12, 66, 13, 0, -3, -7, -4, 13, -78, 65, 20, -1, -5, -44, 41, 3, 4, -14, -60, -9, 72, 7,
         4, 1, -58, -26, 0, -13, 69, 9, -13, 1, 10, -7, -17, -8, 7, -4, 31, -27, 28, -12, 8, -6, 15, 15, -13, -4, 19,
         -15, -18, 28, -12, 8, -6, 15, -76, 33, 37, -9, 15, -51, 35, 0, 14, -13, 14, 0, -83, 72, 7, 4, 1, -72, -12,
         73, 5, 6, -84, 80, -1, 3, 2, -75, -9, 72, 7, 4, 1, -58, -26, 44, 6, -9, -8, -68, 78, 1, 5, -84, 69, 9, -13,
         1, 10, -7, -69, 80, 2, -3, 5, -5, -12, 12, -3, -61, 68, -71, -12, 51, 0, -7, 42, -67, -7, -12, 52, -8, 7,
         35, -69, -5, -12, 52, -8, 7, 35, -69, -3, 3, -5, -12, 52, -8, 7, 35, -69, -3, 4, 9, -13, 1, 10, -7, -17, -8,
         7, -4, 31, -27, 28, -12, 8, -6, 15, -15, -8, 4, 15, -13, -4, 19, -15, -18, 28, -12, 8, -6, 15, -84, 72, 7,
         4, 1, 15, -13, -4, 19, -15, -18, 28, -12, 8, -6, 15, -76, 33, 37, -9, 15, -51, 35, 0, 14, -13, 14, 0, -83,
         65, 3, 0, 14, -13, 14, 0, -71, -12, 73, 5, 6, -84, 80, -1, 3, 2, -72, -12, 41, 37, -9, 15, -51, 35, 0, 14,
         -13, 14, 0, -83, 76, 3, -12, -2, 11, -43, 35, 0, 14, -13, 14, 0, -71, -12, 73, 5, 6, -84, 76, 3, -12, -2,
         11, -28, 31, 3, 2, -75, -9, 72, 7, 4, 1, -58, -26, -8, 7, 35, -69, -3, 4, 15, -13, -4, 19, -15, -18, 28,
         -12, 8, -6, 15, -76, 43, 33, -2, -9, 5, -7, -71, 72, 7, 4, 1, -72, -12, 73, 5, 6, -84, 80, -1, 3, 2, -75,
         -9, 72, 7, 4, 1, -58, -26};
   /**
    * Only read, never reassigned in the code shown; it feeds one decode argument through a bit
    * mask.
    */
   private static int decodeSeed = 100;
   /**
    * The key managers this factory's per-host sockets present. While it is null, no client
    * certificate is offered.
    */
   private final KeyManager[] keyManagers;
   /**
    * Fallback context, built once per factory. The no-arg constructor gives it the default trust
    * manager and the two-arg constructor gives it the caller's trust managers.
    */
   private final SSLContext sslContext;
   /**
    * Socket factory of sslContext. It answers only the cipher-suite queries, so those lists
    * reflect the constructor's context and not the per-host contexts that sockets actually use.
    */
   private final SSLSocketFactory delegate;

   /**
    * Leaves keyManagers null, so the per-host helpers pass null key managers to SSLContext.init as
    * well.
    */
   public SecureSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
      // The protocol name comes from decode with the same arguments used at every getInstance call
      // in this class, so the fallback and per-host contexts all request one protocol.
      this.sslContext = SSLContext.getInstance(decode(452, -ENCODED[34], ENCODED[46] - 1));
      // Null key managers and a null SecureRandom leave both choices to the installed provider's
      // defaults.
      this.sslContext.init(null, new TrustManager[]{CertTrustManagers.getDefaultTrustManager()}, null);
      this.delegate = this.sslContext.getSocketFactory();
      this.keyManagers = null;
   }

   public SecureSSLSocketFactory(KeyManager[] clientKeyManagers, TrustManager[] trustManagers) throws NoSuchAlgorithmException, KeyManagementException {
      // The array is stored as passed, not copied, so later changes the caller makes to it reach
      // every per-host context built after that point.
      this.keyManagers = clientKeyManagers;
      this.sslContext = SSLContext.getInstance(decode(452, -ENCODED[34], ENCODED[46] - 1));
      // Unlike the no-arg constructor, the fallback context here uses the caller's trust managers,
      // while per-host sockets still ignore them and use CertTrustManagers.
      this.sslContext.init(clientKeyManagers, trustManagers, null);
      this.delegate = this.sslContext.getSocketFactory();
   }

   // Decodes an obfuscated string from the table.
   private static String decode(int offset, int lengthParam, int startParam) {
      // The result has 91 - lengthParam characters, so lengthParam must be below 91; for example,
      // 88 gives 3. A value of exactly 91 makes a zero-length array, and the first write then
      // throws ArrayIndexOutOfBoundsException.
      int length = 91 - lengthParam;
      int index = offset + 4;
      byte[] table = ENCODED;
      // The first character needs no table entry. Each later character adds the next delta,
      // starting at table[offset + 5], so character k is the start value plus table[offset+5]
      // through table[offset+4+k].
      int current = 118 - startParam;
      byte[] chars = new byte[length];
      int last = length - 1;
      int position = 0;

      while(true) {
         chars[position] = (byte)current;
         if(position == last) {
            // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into a char
            // from 0 to 255, after (byte)current has wrapped the running sum modulo 256. intern
            // returns the shared canonical instance.
            return new String(chars, 0).intern();
         }

         // The index is advanced before it is read, which is why reading begins one past offset +
         // 4.
         index++;
         position++;
         current += table[index];
      }
   }

   /**
    * Returns its argument in every case. For an SSLSocket it only reads the enabled protocols and
    * changes nothing, and a non-SSL socket skips the block entirely.
    */
   private static Socket inspectSocket(Socket socket) {
      if(socket instanceof SSLSocket) {
         try {
            String[] enabledProtocols = ((SSLSocket)socket).getEnabledProtocols();
            decode(327, ENCODED[31] + 1, ENCODED[117]);
            decode(204, -ENCODED[24], ENCODED[31]);
            Arrays.toString(enabledProtocols);
         } catch (IllegalArgumentException exception) {
            decode(ENCODED[35], ENCODED[41], ENCODED[9]);
            decode(269, decodeSeed & 0xb8, ENCODED[93]);
            exception.getMessage();
         }
      }

      return socket;
   }

   /**
    * Every call initialises a new SSLContext, so trust is decided per socket. It presents this
    * factory's own keyManagers.
    */
   private Socket vg_createSocket(String host, int port) throws IOException, NoSuchAlgorithmException, KeyManagementException {
      decode(ENCODED[36], ENCODED[36] & 0x58, ENCODED[37]);
      decode(343, -ENCODED[24], ENCODED[4]);
      SSLContext context = SSLContext.getInstance(decode(452, -ENCODED[34], ENCODED[46] - 1));
      // Only the trust manager depends on the host. The key managers are the same for every socket
      // this instance creates.
      context.init(keyManagers, new TrustManager[]{CertTrustManagers.getTrustManagerForHost(host)}, null);
      return context.getSocketFactory().createSocket(host, port);
   }

   private Socket vg_createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, NoSuchAlgorithmException, KeyManagementException {
      decode(ENCODED[36], ENCODED[36] & 0x58, ENCODED[37]);
      decode(343, -ENCODED[24], ENCODED[4]);
      SSLContext context = SSLContext.getInstance(decode(452, -ENCODED[34], ENCODED[46] - 1));
      context.init(keyManagers, new TrustManager[]{CertTrustManagers.getTrustManagerForHost(host)}, null);
      return context.getSocketFactory().createSocket(host, port, localAddress, localPort);
   }

   private Socket vg_createSocket(InetAddress address, int port) throws IOException, NoSuchAlgorithmException, KeyManagementException {
      decode(ENCODED[36], ENCODED[36] & 0x58, ENCODED[37]);
      decode(343, -ENCODED[24], ENCODED[4]);
      SSLContext context = SSLContext.getInstance(decode(452, -ENCODED[34], ENCODED[46] - 1));
      // InetAddress.getHostName may need a reverse lookup when the address was built without a
      // name, so this step can block before any TLS work starts.
      context.init(keyManagers, new TrustManager[]{CertTrustManagers.getTrustManagerForHost(address.getHostName())}, null);
      return context.getSocketFactory().createSocket(address, port);
   }

   private Socket vg_createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException, NoSuchAlgorithmException, KeyManagementException {
      decode(ENCODED[36], ENCODED[36] & 0x58, ENCODED[37]);
      decode(343, -ENCODED[24], ENCODED[4]);
      SSLContext context = SSLContext.getInstance(decode(452, -ENCODED[34], ENCODED[46] - 1));
      context.init(keyManagers, new TrustManager[]{CertTrustManagers.getTrustManagerForHost(address.getHostName())}, null);
      return context.getSocketFactory().createSocket(address, port, localAddress, localPort);
   }

   /**
    * Wraps an already connected plain socket in TLS. When autoClose is true, closing the returned
    * socket also closes the underlying one.
    */
   private Socket vg_createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, NoSuchAlgorithmException, KeyManagementException {
      decode(ENCODED[36], ENCODED[36] & 0x58, ENCODED[37]);
      decode(343, -ENCODED[24], ENCODED[4]);
      SSLContext context = SSLContext.getInstance(decode(452, -ENCODED[34], ENCODED[46] - 1));
      context.init(keyManagers, new TrustManager[]{CertTrustManagers.getTrustManagerForHost(host)}, null);
      return context.getSocketFactory().createSocket(socket, host, port, autoClose);
   }

   @Override
   public Socket createSocket(String host, int port) throws IOException {
      decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      decode(458, 49, ENCODED[9]);

      try {
         // Only these two checked exceptions trigger the fallback below. An IOException from the
         // per-host path, for example a refused connection, reaches the caller without a retry.
         return inspectSocket(vg_createSocket(host, port));
      } catch (KeyManagementException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      } catch (NoSuchAlgorithmException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      }

      // The fallback dials the same host and port again from the constructor's context, so it uses
      // the constructor-time trust managers rather than the per-host one.
      return inspectSocket(this.sslContext.getSocketFactory().createSocket(host, port));
   }

   @Override
   public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      decode(ENCODED[28], ENCODED[57], ENCODED[9]);

      try {
         return inspectSocket(vg_createSocket(host, port, localAddress, localPort));
      } catch (KeyManagementException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      } catch (NoSuchAlgorithmException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      }

      return inspectSocket(this.sslContext.getSocketFactory().createSocket(host, port, localAddress, localPort));
   }

   @Override
   public Socket createSocket(InetAddress address, int port) throws IOException {
      decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      decode(223, ENCODED[274], ENCODED[9]);
      Objects.toString(address);

      try {
         return inspectSocket(vg_createSocket(address, port));
      } catch (KeyManagementException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      } catch (NoSuchAlgorithmException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      }

      return inspectSocket(this.sslContext.getSocketFactory().createSocket(address, port));
   }

   @Override
   public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
      decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      decode(362, ENCODED[4], ENCODED[9]);
      address.getHostName();

      try {
         return inspectSocket(vg_createSocket(address, port, localAddress, localPort));
      } catch (KeyManagementException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      } catch (NoSuchAlgorithmException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      }

      // Fallback from the constructor's context, taken only after the per-host helper fails with
      // one of the two caught exceptions.
      return inspectSocket(this.sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort));
   }

   @Override
   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
      decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      decode(129, ENCODED[6], ENCODED[9]);

      try {
         return inspectSocket(vg_createSocket(socket, host, port, autoClose));
      } catch (KeyManagementException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      } catch (NoSuchAlgorithmException exception) {
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
         decode(ENCODED[35], ENCODED[41], ENCODED[9]);
      }

      // On this fallback the given socket is layered a second time, and autoClose is passed
      // through unchanged.
      return inspectSocket(this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose));
   }

   @Override
   public String[] getDefaultCipherSuites() {
      // This comes from the constructor-time factory. It stays the same for all hosts even though
      // sockets come from per-host contexts.
      return this.delegate.getDefaultCipherSuites();
   }

   @Override
   public String[] getSupportedCipherSuites() {
      return this.delegate.getSupportedCipherSuites();
   }
}
