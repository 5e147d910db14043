/*
 * An X509TrustManager that hands every client check, server check and accepted-issuer request to
 * the platform's default X509 trust manager. That manager is looked up once, when the object is
 * constructed. TrustAllSocketFactory creates one of these for its TLS context and passes itself
 * in, and the reference is kept in outerFactory.
 */
package cn.miretec.musicflow.api;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用系统默认的证书校验<br>
 */
class TrustAllManager
        implements X509TrustManager {
    final TrustAllSocketFactory outerFactory;
    private final X509TrustManager systemTrustManager;

    TrustAllManager(TrustAllSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
        outerFactory = factory;
        systemTrustManager = findSystemTrustManager();
    }

    private static X509TrustManager findSystemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust anchors.
        trustManagerFactory.init((KeyStore) null);
        // The first X509TrustManager returned is used; if there is none, the exception reaches
        // createHttpClient, which then falls back to a default client.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(cert, authType);
    }
    /**
     * Throws CertificateException when the chain does not verify against the default anchors,
     * which aborts the handshake.
     */
    public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(cert, authType);
    }
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
