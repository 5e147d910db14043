/*
 * An Apache SSLSocketFactory that makes its sockets from its own TLS context, which holds a
 * TrustAllManager and no key managers, rather than from the socket factory the superclass builds.
 */
package cn.miretec.musicflow.api;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory
        extends SSLSocketFactory {
    /**
     * Initialised after super returns but before the constructor body runs, so the field is ready
     * when init is called.
     */
    final SSLContext sslContext = SSLContext.getInstance("TLS");
    public TrustAllSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManager tm = new TrustAllManager(this);

        // The null arguments mean no client key managers and the default SecureRandom.
        sslContext.init(null, new TrustManager[] {tm}, null);
    }
    @Override
    public Socket createSocket()
            throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over an already connected socket; with autoClose, closing the TLS socket also
        // closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

}
