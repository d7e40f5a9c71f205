/*
 * setUp runs the JDK's keytool to make an EC key pair for localhost, valid for one day, in a
 * PKCS12 store. It loads that store into a TLS server socket on a free loopback port, and a daemon
 * thread answers each connection with an empty 200 once the client sends a byte. Tests that need
 * trust point the javax.net.ssl trust store properties at the same store, and tearDown clears
 * them. The tests cover SecureSSLSocketFactory, StrictSSLSocketFactory, SecureHttpClient and
 * SecureHttpUrlConnection, and whether a factory presents the key managers it was built with.
 */
package com.caldefen.android.secure.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.caldefen.android.vguard.VGException;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * The SDK's TLS sockets against a loopback TLS server whose certificate is self-signed, made here:
 * refused while the platform does not trust it, connected once it does.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureSocketFactoriesTest {

    /**
     * Must match the -storepass given to keytool, because the store is loaded with it.
     */
    private static final char[] PASSWORD = "secret".toCharArray();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File store;
    private SSLServerSocket server;

    @Before
    public void setUp() throws Exception {
        store = folder.newFile("server.p12");
        // Only the path is wanted here; keytool creates the file itself.
        store.delete();
        // SAN=dns:localhost lets hostname checks for localhost pass, and -validity 1 keeps the
        // certificate short-lived.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server",
                "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "1").start();
        // An exit code of 0 means the store was written before it is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults. The server only needs
        // its own key to present.
        context.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 picks a free port, with a backlog of 5, bound to loopback only. Tests read the
        // port back through getLocalPort.
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                // try-with-resources closes each connection after a single reply, which matches
                // the Connection: close header.
                try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                    // an accept already waiting took the server's settings before the test set them
                    ((SSLSocket) socket).setWantClientAuth(server.getWantClientAuth());
                    // The read drives the server side of the handshake and waits for the request
                    // to begin before the reply is written.
                    socket.getInputStream().read();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                    // a refused handshake or the closed server
                }
            }
        });
        // A daemon thread blocked in accept never keeps the JVM alive after the tests.
        serving.setDaemon(true);
        serving.start();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the trust properties returns the next test to the platform defaults.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        server.close();
    }

    /**
     * startHandshake makes an untrusted certificate fail here with SSLException rather than at
     * first use.
     */
    private SSLSocket handshake(Socket socket) throws Exception {
        SSLSocket ssl = (SSLSocket) socket;
        ssl.startHandshake();
        return ssl;
    }

    /** Client keys that note their name when the server asks for a client certificate, and offer none. */
    private static KeyManager[] clientKeys(Set<String> asked, String name) {
        // chooseClientAlias records which factory's keys the handshake consulted. Returning null
        // sends no certificate, which a server that only wants client auth still accepts.
        return new KeyManager[]{new X509ExtendedKeyManager() {
            @Override
            public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
                asked.add(name);
                return null;
            }

            @Override
            public String[] getClientAliases(String keyType, Principal[] issuers) { return null; }

            @Override
            public String[] getServerAliases(String keyType, Principal[] issuers) { return null; }

            @Override
            public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) { return null; }

            @Override
            public X509Certificate[] getCertificateChain(String alias) { return null; }

            @Override
            public PrivateKey getPrivateKey(String alias) { return null; }
        }};
    }

    @Test
    public void untrustedServerIsRefused() throws Exception {
        int port = server.getLocalPort();
        // Every client refuses the self-signed certificate: the two socket factories and
        // SecureHttpClient with SSLException, and SecureHttpUrlConnection with VGException.
        assertThrows(SSLException.class, () -> handshake(new SecureSSLSocketFactory().createSocket("localhost", port)));
        assertThrows(SSLException.class, () -> handshake(new StrictSSLSocketFactory()
                .createSocket(new Socket("localhost", port), "localhost", port, true)));
        assertThrows(SSLException.class, () -> new SecureHttpClient().execute(new HttpGet("https://localhost:" + port + "/")));
        assertThrows(VGException.class, () -> SecureHttpUrlConnection.get_urlconnection("https://localhost:" + port + "/", "", app, null));
    }

    @Test
    public void serverThePlatformTrustsIsReached() throws Exception {
        // Pointing the JVM trust store at the server's own store makes its certificate trusted for
        // the clients built after this.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        int port = server.getLocalPort();

        handshake(new SecureSSLSocketFactory().createSocket("localhost", port)).close();
        handshake(new StrictSSLSocketFactory().createSocket(new Socket("localhost", port), "localhost", port, true)).close();
        // Both HTTP clients get the server's empty 200 reply.
        assertEquals(200, new SecureHttpClient().execute(new HttpGet("https://localhost:" + port + "/")).getStatusLine().getStatusCode());
        assertEquals(200, SecureHttpUrlConnection.get_urlconnection("https://localhost:" + port + "/", "", app, null).responseCode);
    }

    @Test
    public void eachFactoryPresentsItsOwnClientKeys() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        // Asking for client certificates makes the handshake consult the client's key managers.
        // The serving thread copies this setting onto each accepted socket.
        server.setWantClientAuth(true);
        int port = server.getLocalPort();
        Set<String> asked = new HashSet<>();

        SecureSSLSocketFactory first = new SecureSSLSocketFactory(clientKeys(asked, "first"), null);
        // Building a second factory must not replace the keys the first one uses, so only "first"
        // should be recorded.
        new SecureSSLSocketFactory(clientKeys(asked, "second"), null);
        handshake(first.createSocket("localhost", port)).close();

        assertEquals(Set.of("first"), asked);
    }
}
