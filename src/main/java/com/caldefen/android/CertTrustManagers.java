/*
 * Builds the X509 trust manager for the SDK's TLS connections from the platform's default
 * TrustManagerFactory. The per-host method passes straight through to the default one. Failures
 * reach callers only as the two declared exceptions.
 */
package com.caldefen.android;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust for the SDK's TLS connections: the platform's trusted certificate authorities, for every
 * host.
 */
public final class CertTrustManagers {

    private CertTrustManagers() {
    }

    public static X509TrustManager getDefaultTrustManager() throws NoSuchAlgorithmException, KeyManagementException {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory load the platform's installed CA certificates.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            // Wrapped so that callers need to handle only the two exceptions the method declares.
            throw new KeyManagementException(e);
        }
        // The first X509 manager in the factory's order is returned and any others are ignored.
        for (final TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyManagementException("no X509TrustManager");
    }

    public static X509TrustManager getTrustManagerForHost(final String host) throws NoSuchAlgorithmException, KeyManagementException {
        // The host plays no part in the choice, so every host gets the same manager.
        return getDefaultTrustManager();
    }
}
