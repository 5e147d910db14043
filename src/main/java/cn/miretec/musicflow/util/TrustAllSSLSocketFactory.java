/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, wired to a
 * TrustAllManager. Both layered and fresh sockets therefore have their certificates checked by
 * that manager instead of by the parent's setup.
 */
package cn.miretec.musicflow.util;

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

public class TrustAllSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Field initializers run after super(truststore) returns and before the rest of the
	 * constructor, so sslContext exists when init is called. The NoSuchAlgorithmException that
	 * getInstance can throw is why the constructor declares that exception.
	 */
	final SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Null key managers and a null random source leave both to the provider's defaults.
		sslContext.init(null, new TrustManager[] { new TrustAllManager(this) },
				null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
